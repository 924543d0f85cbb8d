/*
 * Drives NPAccount end to end under Robolectric against the server object that TestStart returns.
 * Each test gets a fresh activity and an emptied terms list and device-account store, then calls
 * an account job and checks three places it leaves traces: the result given to the listener, the
 * session and common preferences on the client, and the account records on the server. Most jobs
 * are awaited at once through await. Jobs that raise a dialog get their listener without waiting.
 * The test drives the screen through Screens and only then waits, because the result comes after
 * the screen is answered.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.result;

/** Login and account through NPAccount: the game's start, the login screen, guest and provider logins, the account's jobs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount account;
    private Screens screens;
    /**
     * Taken once from getInstance. Tests both write it (memberships, TPA) to shape the login
     * screen and read what enterToy and login stored in it.
     */
    private final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        // Emptied so that the only terms shown after sign-in or enterToy are the ones a test adds
        // through addTerm.
        server.terms.clear();
        // Cleared so that a provider login only finds the device accounts this test sets.
        DeviceAccounts.clear();
        // setup() runs the activity through its full start-up lifecycle before NPAccount is bound
        // to it.
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    /**
     * Hands the job a listener that stores its result in an AtomicReference and returns what
     * TestStart.await takes from it. The cast to the caller's type is unchecked, so a result of
     * another class only fails where the caller assigns it.
     */
    private static <T extends NXToyResult> T await(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return (T) TestStart.await(result);
    }

    private static NXToySession session() {
        return NXToySessionManager.getInstance().getSession();
    }

    /**
     * Looks the server account up again on each call, by login type 9999 and this device's UUID.
     * Fields such as withdrawing and npToken therefore show the server's state after the latest
     * job.
     */
    private StandInServer.Account guest() {
        return server.find(9999, pref.getUUID());
    }

    private void addTerm(int id) {
        // A required term (optional 0) with an empty type array. Its id is the key later checked
        // in server.termsAgreements.
        server.terms.add(result("termID", id, "title", "Terms " + id, "optional", 0, "type", new String[0]));
    }

    /** The login screen's button of a login type. */
    private static View button(Dialog screen, int loginType) {
        // Matches each child's tag against the boxed login type with equals, so children tagged
        // with another type or with null are skipped. Returns null when no button has the type,
        // which makes a following performClick throw.
        ViewGroup buttons = screen.findViewById(R.id.midContainer);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (Integer.valueOf(loginType).equals(buttons.getChildAt(i).getTag()))
                return buttons.getChildAt(i);
        return null;
    }

    private Dialog termsShown() throws InterruptedException {
        Dialog terms = screens.shown("NXPAgreeTermsDialog");
        // Polls until the terms container has at least one child, so the agree-all or close click
        // lands only after the terms list has been filled.
        return Screens.until(() -> ((ViewGroup) terms.findViewById(R.id.npterms_terms)).getChildCount() > 0 ? terms : null);
    }

    @Test
    public void enterToyFillsThePreferencesFromTheServersService() throws Exception {
        // These service values are what enterToy fetches. The assertions check each one copied
        // into preferences, with map values kept as JSON strings; for example, plate "7" becomes
        // {"group":7,"title":"Menu"}.
        server.service.useMemberships = List.of(9999, 103);
        server.service.termsApiVer = 2;
        server.service.offerwall = "https://offerwall.example/1";
        server.service.customerService = "https://cs.example/1";
        server.service.endingBanner.put("imgURL", "https://banner.example/end.png");
        server.service.basePlates.put("7", result("group", 7, "title", "Menu"));
        NXToyResult result = await(l -> account.enterToy(activity, l));
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.EnterToy.getValue(), result.requestTag);
        assertEquals(List.of(9999, 103), pref.getDefaultLoginTypeList());
        // useTPA and the client id "client-1" are not set by this test, so they come from the
        // server's own service values.
        assertFalse(pref.useTPA());
        assertEquals(2, pref.getTermsApiVer());
        assertEquals("client-1", pref.getServiceClientId());
        assertEquals("https://offerwall.example/1", pref.getOfferwall());
        assertEquals("https://cs.example/1", pref.getCustomerService());
        assertEquals("{\"imgURL\":\"https://banner.example/end.png\"}", pref.getEndingBanner());
        assertEquals("{\"group\":7,\"title\":\"Menu\"}", pref.getBasePlate("7"));
    }

    @Test
    public void aMaintenanceAnswerIsGivenAgainWithoutAskingForAMinute() throws Exception {
        server.service.maintenance = true;
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode(), await(l -> account.enterToy(activity, l)).errorCode);
        // The second call still answers maintenance after the flag is cleared, so the earlier
        // answer is reused without asking the server. The test checks only an immediate repeat,
        // not how long the reuse lasts.
        server.service.maintenance = false;
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode(), await(l -> account.enterToy(activity, l)).errorCode);
    }

    @Test
    public void enterToyAsksASignedInUserForTheTermsAddedSince() throws Exception {
        // Signing in before term 4 exists makes term 4 unagreed for this user, so enterToy raises
        // the terms screen.
        await(l -> account.login(activity, 9999, l));
        addTerm(4);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.enterToy(activity, result::set);
        click(termsShown(), R.id.npterms_agree_all);
        assertEquals(0, TestStart.await(result).errorCode);
        // Agreements are kept on the server per npsn and then per term id, with 1 recorded for
        // agree-all.
        assertEquals(Integer.valueOf(1), server.termsAgreements.get(guest().npsn).get(4));
    }

    @Test
    public void theLoginScreenShowsTheServicesTypesLogsInThePickedOneAndCloseCancels() throws Exception {
        // Memberships [9999,4] with TPA off give a screen with exactly these two buttons, which
        // the child count below relies on.
        pref.setUseMemberships("[9999,4]");
        pref.setUseTPA(false);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, result::set);
        Dialog screen = screens.shown(NXPLoginSelectDialog.TAG);
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.midContainer)).getChildCount());
        assertEquals(activity.getString(R.string.nplogin_type_guest_btn), ((Button) button(screen, 9999)).getText().toString());
        // Type 9999 is the button labelled with the guest text, and picking it signs in the
        // account that guest() finds.
        button(screen, 9999).performClick();
        NXToyLoginResult login = (NXToyLoginResult) TestStart.await(result);
        assertEquals(activity.getString(R.string.npres_loginsuccess), login.errorText);
        assertEquals(guest().npsn, session().getNpsn());

        // The reference is reset so the cancel check reads only the second login's answer. It is
        // read with get() and no wait, since closing the screen delivers the cancel at once.
        result.set(null);
        account.login(activity, result::set);
        click(screens.shown(NXPLoginSelectDialog.TAG), R.id.closeBtn);
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), result.get().errorCode);
    }

    @Test
    public void guestLoginSignsInTheDeviceAndSavesTheSession() throws Exception {
        NXToyLoginResult first = await(l -> account.login(activity, 9999, l));
        assertEquals(0, first.errorCode);
        assertEquals(guest().npsn, first.result.npSN);
        assertEquals(guest().npToken, session().getNptoken());
        assertEquals(9999, account.getLoginType());
        // A second login of the same type on the same device returns the same npSN and reports
        // isNewUser as 0.
        NXToyLoginResult again = await(l -> account.login(activity, 9999, l));
        assertEquals(first.result.npSN, again.result.npSN);
        assertEquals(0, again.result.isNewUser);
    }

    @Test
    public void termsNotAgreedAreAskedAfterSignInAndClosingThemLeavesNoSession() throws Exception {
        addTerm(1);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, 9999, result::set);
        click(termsShown(), R.id.npterms_agree_all);
        assertEquals(0, TestStart.await(result).errorCode);
        assertEquals(Integer.valueOf(1), server.termsAgreements.get(guest().npsn).get(1));

        // Term 1 was agreed in the first round, so term 2 is the only unagreed one and the terms
        // screen opens again.
        addTerm(2);
        result.set(null);
        account.login(activity, 9999, result::set);
        click(termsShown(), R.id.closeBtn);
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), TestStart.await(result).errorCode);
        // A login type of -1 shows that closing the terms screen left no session, even though
        // sign-in had already reached the server.
        assertEquals(-1, account.getLoginType());
    }

    @Test
    public void anUnregisteredUserLoggingInAgainIsRecoveredFromTheLoginScreen() throws Exception {
        await(l -> account.login(activity, 9999, l));
        // Unregistering marks the guest as withdrawing on the server and clears the local login
        // type.
        NXToyResult unregistered = await(account::unregisterService);
        assertEquals(NXToyRequestTag.UnregisterSVC.getValue(), unregistered.requestTag);
        assertEquals(-1, account.getLoginType());
        assertTrue(guest().withdrawing);

        pref.setUseMemberships("[9999]");
        pref.setUseTPA(false);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, result::set);
        // Picking the guest button again clears withdrawing and restores the same npsn.
        // recoverUser afterwards answers INVALID_ARGS.
        button(screens.shown(NXPLoginSelectDialog.TAG), 9999).performClick();
        assertEquals(0, TestStart.await(result).errorCode);
        assertFalse(guest().withdrawing);
        assertEquals(guest().npsn, session().getNpsn());
        assertEquals(NXToyErrorCode.INVALID_ARGS.getCode(), await(l -> account.recoverUser(activity, l)).errorCode);
    }

    @Test
    public void aGuestLinksANewAccountAndResolvesOneAnotherUserHas() throws Exception {
        // Registers a device account so the type 103 login has one to use.
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-1", "Mina", "mina@mail.example");
        long guestNpsn = ((NXToyLoginResult) await(l -> account.login(activity, 9999, l))).result.npSN;
        // Signed in as guest, type 103 links to that guest: npSN stays the guest's and
        // loginResultType is 1.
        NXToyLoginResult linked = await(l -> account.login(activity, 103, l));
        assertEquals(guestNpsn, linked.result.npSN);
        assertEquals(1, linked.result.loginResultType);
        assertEquals(103, account.getLoginType());

        await(account::logout);
        long newGuest = ((NXToyLoginResult) await(l -> account.login(activity, 9999, l))).result.npSN;
        // The device account now belongs to the first npsn, so the new guest's type 103 login
        // answers USING_NPSN_USER_NEED_RESOLVE. The new guest's session is kept until
        // resolveAlreadyLoginedUser switches it to the first npsn with type 103.
        assertEquals(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode(), await(l -> account.login(activity, 103, l)).errorCode);
        assertEquals(newGuest, session().getNpsn());
        assertEquals(0, await(l -> account.resolveAlreadyLoginedUser(activity, l)).errorCode);
        assertEquals(guestNpsn, session().getNpsn());
        assertEquals(103, account.getLoginType());
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheServer() throws Exception {
        await(l -> account.login(activity, 9999, l));
        String token = session().getNptoken();
        NXToyResult result = await(account::logout);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.Logout.getValue(), result.requestTag);
        assertEquals(-1, account.getLoginType());
        // The token is read before logout. The server's token for the guest differs afterwards, so
        // logout changed it on the server as well as clearing the local type.
        assertNotEquals(token, guest().npToken);
    }

    @Test
    public void userInfoAndServiceInfoComeFromTheServer() throws Exception {
        await(l -> account.login(activity, 9999, l));
        NXToyUserInfoResult user = await(account::getUserInfo);
        assertEquals(guest().npsn, user.result.npsnUserInfo.npsn);
        assertEquals(9999, user.result.npsnUserInfo.memType);

        // Changed after login, so a value of 2 in the answer shows that getServiceInfo asks the
        // server rather than reusing what enterToy stored.
        server.service.nxkATL = 2;
        NXToyServiceInfoResult service = await(account::getServiceInfo);
        assertEquals(2, service.result.nxkATL);
        assertEquals("client-1", service.result.clientId);
    }

    @Test
    public void kakaoSignsInWithTheIdAndTokenGivenAndAnUnknownTypeIsUnsupported() throws Exception {
        // loginForKakao takes the id and token from the caller, and the server keeps the account
        // under type 9001 and that id. Type 9004 is answered UNSUPPORTED.
        assertEquals(0, await(l -> account.loginForKakao(activity, "kakao-1", "kakao-token", l)).errorCode);
        assertEquals(server.find(9001, "kakao-1").npsn, session().getNpsn());
        assertEquals(9001, account.getLoginType());
        assertEquals(NXToyErrorCode.UNSUPPORTED.getCode(), await(l -> account.login(activity, 9004, l)).errorCode);
    }
}
