/*
 * Tests NPAccount's SMS check, its policy read and validate calls, and the settlement-fund dialogs
 * under Robolectric. The tests seed and inspect the maps of a StandInServer. Before each test,
 * signIn adds an account and writes its npsn, token and type 4 into the singleton session, so
 * every NPAccount call runs as that user. Listener-based calls return through call(), or through
 * an AtomicReference passed to TestStart.await. The dialog tests find each screen by its fragment
 * tag and idle the main looper so posted UI work runs before they check or click anything.
 */
package kr.co.callalin.npaccount.policy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /**
     * signIn replaces these fields before every test, so no test sees another test's server
     * account or activity.
     */
    private StandInServer server;
    private StandInServer.Account user;
    private Activity activity;
    private NPAccount account;

    @Before
    public void signIn() throws Exception {
        server = TestStart.server();
        // The first argument, 4, matches the session type that is set a few lines below.
        user = server.addAccount(4, "player@mail.example", "player");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(user.npToken);
        session.setType(4);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    /**
     * Passes result::set as the NPListener, so whatever the call delivers lands in the reference;
     * TestStart.await then returns it to the test.
     */
    private NXToyResult call(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return TestStart.await(result);
    }

    /**
     * Writes the operator and line-1 number into Robolectric's shadow TelephonyManager; the
     * settlement tests pass an empty number.
     */
    private void simCard(String operator, String phoneNumber) {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator(operator);
        shadowOf(telephony).setLine1Number(phoneNumber);
    }

    /**
     * Sets all three SMS prerequisites at once: the Korea country setting, a SIM with a number,
     * and the READ_PHONE_STATE grant.
     */
    private void inKoreaWithPhonePermission() {
        account.setCountry(NXLocale.COUNTRY.Korea);
        simCard("45005", "01012345678");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void smsIsEnabledOnceTheConsignedPhoneNumberIsCollected() throws Exception {
        inKoreaWithPhonePermission();
        server.phoneConsignments.put(user.npsn, 1);
        // The server holds a consignment for this npsn but no phone number yet, so isEnable is
        // expected to be false.
        assertFalse(((NXToyGetSmsEnabledResult) call(l -> account.getSmsEnabled(activity, l))).result.isEnable);

        server.phoneNumbers.put(user.npsn, "01012345678");
        NXToyGetSmsEnabledResult enabled = (NXToyGetSmsEnabledResult) call(l -> account.getSmsEnabled(activity, l));
        assertEquals(0, enabled.errorCode);
        assertTrue(enabled.result.isEnable);
    }

    @Test
    public void smsNeedsKoreaAndThePhonePermission() throws Exception {
        server.phoneNumbers.put(user.npsn, "01012345678");
        // Neither the country nor the permission is set here, so isEnable is false even though the
        // number is stored.
        assertFalse(((NXToyGetSmsEnabledResult) call(l -> account.getSmsEnabled(activity, l))).result.isEnable);

        account.setCountry(NXLocale.COUNTRY.Korea);
        // With Korea set but READ_PHONE_STATE not granted, the call fails with error code 92000
        // rather than just reporting false.
        NXToyGetSmsEnabledResult denied = (NXToyGetSmsEnabledResult) call(l -> account.getSmsEnabled(activity, l));
        assertEquals(92000, denied.errorCode);
        assertFalse(denied.result.isEnable);
    }

    @Test
    public void thePhonePolicyIsReadThenValidatedByCode() throws Exception {
        inKoreaWithPhonePermission();
        // The first policy returned for "terms" is expected to be code 2505, not yet agreed to
        // (isTermsAgree 0).
        NXToyPolicyResult policy = (NXToyPolicyResult) call(l -> account.getPolicy("terms", l));
        assertEquals(2505, policy.result.policy.get(0).code);
        assertEquals(0, policy.result.policy.get(0).isTermsAgree);

        Map<String, Object> data = new HashMap<>();
        data.put("phone", "01012345678");
        data.put("method", "put");
        // Validating code 2505 with a "put" of the phone number answers with code 2501 and makes
        // the server store the number for this npsn.
        NXToyValidatePolicyResult collected = (NXToyValidatePolicyResult) call(l -> account.validatePolicy(2505, data, l));
        assertEquals(2501, collected.result.code);
        assertEquals("01012345678", server.phoneNumbers.get(user.npsn));

        // The same data sent with code 2599 is rejected with error 10005.
        assertEquals(10005, call(l -> account.validatePolicy(2599, data, l)).errorCode);
    }

    /**
     * Idles the main looper once, so queued fragment transactions run, then looks up the fragment
     * by tag; the result is null if it has not been added yet.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Advances the looper clock by 700 ms before clicking, so tasks delayed within that window run
     * first, then idles again so the click's own posted work finishes.
     */
    private static void click(Dialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The buyer enters the birth month in the settlement screen and confirms it. */
    private void enterBirthMonth(int year, int month) throws InterruptedException {
        // Before a birth month is entered, the confirm button must be disabled.
        Dialog fund = awaitDialog("NPFundsSettlementDialog");
        assertFalse(fund.findViewById(R.id.settlement_fund_confirm).isEnabled());
        click(fund, R.id.settlement_fund_birthday);
        // The picker dialog only exists after tapping the birthday field, which is why it is
        // looked up after the click.
        Dialog picker = dialog("NXPDatePickerDialog").getDialog();
        ((NumberPicker) picker.findViewById(R.id.number_pciker_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.number_pciker_month)).setValue(month);
        click(picker, R.id.number_picker_ok_btn);
        // The field shows the month without padding: 1990 and 4 give "1990 / 4".
        assertEquals(year + " / " + month, ((TextView) fund.findViewById(R.id.settlement_fund_birthday)).getText().toString());
        click(fund, R.id.settlement_fund_confirm);
        // Confirming opens an alert, which is the latest dialog; its positive button completes the
        // entry.
        click(ShadowDialog.getLatestDialog(), R.id.nxp_alert_positive_button);
    }

    /**
     * Polls up to 2000 times, idling the looper and sleeping 10 ms each time, until the fragment
     * exists and its dialog is showing; otherwise it fails with an AssertionError naming the tag.
     */
    private Dialog awaitDialog(String tag) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing())
                return fragment.getDialog();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError(tag + " is not shown");
    }

    @Test
    public void anAdultBuyerEntersTheBirthMonthOnceThenConfirmsTheItem() throws Exception {
        // An empty line-1 number is enough here; the settlement flow sets no country or
        // permission.
        simCard("44010", "");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showSettlementFund(activity, "Gem x100", "980 JPY", "gem100", result::set);
        enterBirthMonth(1990, 4);
        // The server stores the month zero-padded, so 1990 and 4 become "199004".
        assertEquals("199004", server.births.get(user.npsn));

        click(awaitDialog("NPFundsSettlementItemConfirmDialog"), R.id.settlement_fund_yes);
        // This overload takes a product id, and the result echoes back the name, price and id that
        // were passed in.
        NXToyFundsSettlementPolicyResult bought = (NXToyFundsSettlementPolicyResult) TestStart.await(result);
        assertEquals(0, bought.errorCode);
        assertEquals("Gem x100", bought.result.itemName);
        assertEquals("980 JPY", bought.result.itemPrice);
        assertEquals("gem100", bought.result.productId);
    }

    @Test
    public void aMinorWithoutConsentIsRefused() throws Exception {
        simCard("44010", "");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showSettlementFund(activity, "Gem x100", "980 JPY", result::set);
        // A birth year twelve years before the current year leads to the consent dialog instead of
        // the item confirmation.
        enterBirthMonth(Calendar.getInstance().get(Calendar.YEAR) - 12, 1);
        click(awaitDialog("NPSettlementFundConfirmDialog"), R.id.settlement_fund_no);
        NXToyFundsSettlementPolicyResult refused = (NXToyFundsSettlementPolicyResult) TestStart.await(result);
        assertEquals(10103, refused.errorCode);
        // The three-argument overload carries no product id, and the refusal returns an empty one
        // with error 10103.
        assertEquals("", refused.result.productId);
    }

    @Test
    public void aKnownAdultOnlyConfirmsAndClosingCancels() throws Exception {
        simCard("44010", "");
        // With a birth month already stored, the flow skips birth entry and opens the item
        // confirmation directly.
        server.births.put(user.npsn, "198001");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showSettlementFund(activity, "Gem x100", "980 JPY", result::set);
        Dialog confirm = awaitDialog("NPFundsSettlementItemConfirmDialog");
        // Because there is no birth step to return to, the back button is invisible.
        assertEquals(android.view.View.INVISIBLE, confirm.findViewById(R.id.backBtn).getVisibility());
        click(confirm, R.id.closeBtn);
        // Closing the confirmation instead of answering yields error 10102.
        assertEquals(10102, TestStart.await(result).errorCode);
    }

    @Test
    public void settlementNeedsASignedInUser() throws Exception {
        // A session type of -1 makes the call fail with 5001 before any dialog; the result still
        // carries the item name.
        NXToySessionManager.getInstance().getSession().setType(-1);
        NXToyFundsSettlementPolicyResult result = (NXToyFundsSettlementPolicyResult) call(l -> account.showSettlementFund(activity, "Gem", "1", l));
        assertEquals(5001, result.errorCode);
        assertEquals("Gem", result.result.itemName);
    }
}
