/*
 * Runs NPAccount's second-password jobs end to end against the server that TestStart provides. The
 * tests fill dialog fields and click buttons through the Screens helpers, then read the answer
 * that reaches the NPListener. signIn adds an email account to the server and puts its npsn, token
 * and UM key into the shared session before building the activity, so every job runs for that
 * user. A test seeds a server record where it needs one, starts a job, waits for the screen by a
 * view id it expects, and acts on it. result then waits for the listener and clears the answer for
 * the next job, and the server's record fields are checked directly.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Dialog;
import android.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static kr.co.callalin.android.sns.Screens.textOnceSet;
import static kr.co.callalin.android.sns.Screens.type;
import static kr.co.callalin.android.sns.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecondPasswordTest {

    /**
     * Serves as both the sign-in address and the second-password email, so the pending screen is
     * expected to show it.
     */
    private static final String MAIL = "player@mail.example";

    private StandInServer server;
    private StandInServer.Account account;
    private MainMobile2Activity activity;
    private NPAccount npAccount;
    /**
     * Filled by listener and emptied by result, so each job's answer is told apart from the one
     * before.
     */
    private final AtomicReference<NXToyResult> answer = new AtomicReference<>();
    private final NPListener listener = answer::set;

    @Before
    public void signIn() throws Exception {
        server = TestStart.server();
        account = server.addAccount(NXToyLoginType.LoginTypeEmail.getValue(), MAIL, "player");
        // The session is a singleton, so these values must be in place before the activity and
        // NPAccount are built; the last test changes its type to signed out.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(account.npsn);
        session.setNPToken(account.npToken);
        session.setUMKey(account.umKey);
        session.setType(NXToyLoginType.LoginTypeEmail.getValue());
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        npAccount = NPAccount.getInstance(activity);
    }

    /**
     * Replaces any record for the account with password "135790" in the given state. It returns
     * the object held in the server's map, so tests can watch its failures, mail and state fields
     * change while the dialogs run.
     */
    private StandInServer.SecondPassword secondPassword(NXPSecondPasswordState state) {
        StandInServer.SecondPassword second = new StandInServer.SecondPassword();
        second.email = MAIL;
        second.password = "135790";
        second.state = state;
        server.secondPasswords.put(account.npsn, second);
        return second;
    }

    /** The second-password screen shown once it holds the view (the screen before it may still be closing). */
    private Dialog screen(int viewId) throws InterruptedException {
        // until keeps polling while the lambda returns null. One fragment tag hosts the register,
        // verify and pending screens, so the view id is what shows the expected screen is up
        // rather than the one before it.
        return until(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXP2ndPasswordDialog");
            Dialog dialog = fragment == null ? null : fragment.getDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
        });
    }

    /** Clicks a button of the message box or confirmation shown on top, once it is up. */
    private void clickBox(int buttonId) throws InterruptedException {
        click(until(() -> {
            // getLatestDialog is the most recently shown dialog; waiting for the button id makes
            // sure the box on top is the expected one and not a screen beneath it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null ? dialog : null;
        }), buttonId);
    }

    private static void enterPassword(Dialog verify, String password) {
        ((EditText) verify.findViewById(R.id.nxp_second_password_verify_password_edit_text)).setText(password);
    }

    private static void clickResendLink(Dialog pending) {
        TextView link = pending.findViewById(R.id.nxp_second_password_pending_view_resend_description);
        Spanned text = (Spanned) link.getText();
        // Resend is a ClickableSpan inside the description text rather than a button, so the first
        // span is clicked directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
    }

    private NXToySecondPasswordResult result(int errorCode, int requestTag, NXPSecondPasswordState state) throws InterruptedException {
        // Blocks until the listener has answered. authStatus is compared with the state's value,
        // and the answer is reset to null so a later result call waits for a new one.
        NXToySecondPasswordResult result = (NXToySecondPasswordResult) TestStart.await(answer);
        assertEquals(errorCode, result.errorCode);
        assertEquals(requestTag, result.requestTag);
        assertEquals(state.getValue(), result.result.authStatus);
        answer.set(null);
        return result;
    }

    /**
     * Fills both password fields and then confirms; when they differ, the screen stays open with
     * an error (see the reset test).
     */
    private void typeNewPassword(Dialog register, String password, String confirmation) {
        type(register, R.id.nxp_second_password_register_input_password, password);
        type(register, R.id.nxp_second_password_register_input_confirm_password, confirmation);
        click(register, R.id.nxp_second_password_register_confirm);
    }

    // ---- jobs ----

    @Test
    public void setupRegistersAPasswordThatWaitsForItsMail() throws Exception {
        npAccount.setupSecondPassword(activity, listener);
        Dialog register = screen(R.id.nxp_second_password_register_input_email);
        // The email and password typed here are what the server is checked to have stored once the
        // pending screen closes.
        type(register, R.id.nxp_second_password_register_input_email, MAIL);
        typeNewPassword(register, "135790", "135790");
        clickBox(R.id.nxp_second_password_register_confirm_confirm_button);

        Dialog pending = screen(R.id.nxp_second_password_pending_email);
        assertEquals(MAIL, text(pending, R.id.nxp_second_password_pending_email));
        // Closing the pending screen is what ends the job: the answer is code 0 in state
        // Processing.
        click(pending, R.id.closeBtn);
        result(0, NXToyRequestTag.SetupSecondPassword.getValue(), NXPSecondPasswordState.Processing);
        StandInServer.SecondPassword second = server.secondPasswords.get(account.npsn);
        assertEquals("135790", second.password);
        assertEquals(NXPSecondPasswordState.Processing, second.state);

        // Opening the mail on the server side is what moves the record from Processing to
        // Registered.
        server.openSecondPasswordMail(account.npsn);
        assertEquals(NXPSecondPasswordState.Registered, second.state);
    }

    @Test
    public void verifyTellsTheTriesLeftAfterAWrongPassword() throws Exception {
        secondPassword(NXPSecondPasswordState.Registered);
        npAccount.verifySecondPassword(activity, listener);
        Dialog verify = screen(R.id.nxp_second_password_verify_password_edit_text);
        enterPassword(verify, "000000");
        // After one wrong entry, the error text is formatted with the tries left,
        // SECOND_PASSWORD_TRIES - 1. textOnceSet waits for the text to change before reading it.
        assertEquals(String.format(activity.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), StandInServer.SECOND_PASSWORD_TRIES - 1),
                textOnceSet(verify, R.id.nxp_second_password_verify_description_or_error));

        enterPassword(verify, "135790");
        result(0, NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Registered);
        // A correct password sets the server's failure count back to 0.
        assertEquals(0, server.secondPasswords.get(account.npsn).failures);
    }

    // ---- rules ----

    @Test
    public void tooManyWrongPasswordsLockUntilTheResetMailIsOpened() throws Exception {
        StandInServer.SecondPassword second = secondPassword(NXPSecondPasswordState.Registered);
        npAccount.verifySecondPassword(activity, listener);
        Dialog verify = screen(R.id.nxp_second_password_verify_password_edit_text);
        for (int tries = 1; tries <= StandInServer.SECOND_PASSWORD_TRIES; tries++) {
            // A copy of tries, because the lambda can capture only an effectively final value.
            int counted = tries;
            enterPassword(verify, "000000");
            // Each wrong entry waits until the server has counted it and the field is cleared, so
            // the next entry is not sent while the previous one is still in flight.
            until(() -> second.failures == counted && text(verify, R.id.nxp_second_password_verify_password_edit_text).isEmpty() ? true : null);
        }

        // After the last allowed failure, the verify screen gives way to the pending screen with
        // the locked title.
        Dialog locked = screen(R.id.nxp_second_password_pending_email);
        assertEquals(activity.getString(R.string.npres_second_password_pending_view_title_text_locked), text(locked, R.id.title));
        clickResendLink(locked);
        clickBox(R.id.nxp_alert_positive_button);
        // Confirming the resend makes the server record a "reset" mail.
        assertEquals("reset", second.mail);
        click(locked, R.id.closeBtn);
        // Closing while locked reports the locked-cancelled code and state Locked, not success.
        result(NXToyErrorCode.SECOND_PASSWORD_VERIFY_LOCKED_CANCELLED.getCode(), NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Locked);

        server.openSecondPasswordMail(account.npsn);
        assertEquals(NXPSecondPasswordState.Reset, second.state);
    }

    @Test
    public void aResetPasswordIsSetAgainWithAMatchingConfirmationThenVerified() throws Exception {
        StandInServer.SecondPassword second = secondPassword(NXPSecondPasswordState.Reset);
        npAccount.verifySecondPassword(activity, listener);
        // With the record in Reset, verify opens the register screen under the change-password
        // title instead of the verify screen.
        Dialog change = screen(R.id.nxp_second_password_register_input_password);
        assertEquals(activity.getString(R.string.npres_second_password_register_view_change_password_title_text), text(change, R.id.title));
        typeNewPassword(change, "246801", "246800");
        // A confirmation that differs by one digit keeps the screen open, and the invalid-password
        // message is read back from the confirmation field.
        assertEquals(activity.getString(R.string.npres_second_password_register_view_error_msg_password_invalid),
                text(change, R.id.nxp_second_password_register_input_confirm_password));

        typeNewPassword(change, "246801", "246801");
        clickBox(R.id.nxp_second_password_register_confirm_confirm_button);
        // Two boxes follow the confirm: first the confirmation, then an alert; the server holds
        // the new password only after both.
        clickBox(R.id.nxp_alert_positive_button);
        assertEquals("246801", second.password);

        Dialog verify = screen(R.id.nxp_second_password_verify_password_edit_text);
        enterPassword(verify, "246801");
        result(0, NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Registered);
    }

    @Test
    public void setupChangesByMailAndUnregistersOnlyAfterThePassword() throws Exception {
        StandInServer.SecondPassword second = secondPassword(NXPSecondPasswordState.Registered);
        npAccount.setupSecondPassword(activity, listener);
        // With a registered password, setup shows the change and unregister buttons; change sends
        // a reset mail and answers Registered, so nothing changes until that mail is used.
        click(screen(R.id.nxp_second_password_setup_change_password_button), R.id.nxp_second_password_setup_change_password_button);
        Dialog pending = screen(R.id.nxp_second_password_pending_email);
        assertEquals(activity.getString(R.string.npres_second_password_pending_view_title_text_reset), text(pending, R.id.title));
        assertEquals("reset", second.mail);
        click(pending, R.id.closeBtn);
        result(0, NXToyRequestTag.SetupSecondPassword.getValue(), NXPSecondPasswordState.Registered);

        npAccount.setupSecondPassword(activity, listener);
        click(screen(R.id.nxp_second_password_setup_unregister_button), R.id.nxp_second_password_setup_unregister_button);
        // Unregister first asks for the current password on the verify screen; only after it and
        // the alert is the server record removed.
        Dialog verify = screen(R.id.nxp_second_password_verify_password_edit_text);
        enterPassword(verify, "135790");
        clickBox(R.id.nxp_alert_positive_button);
        result(0, NXToyRequestTag.SetupSecondPassword.getValue(), NXPSecondPasswordState.Unregistered);
        assertNull(server.secondPasswords.get(account.npsn));
    }

    @Test
    public void aRequiredRegistrationWaitsForItsMailAndResendsIt() throws Exception {
        // With registration required and the record in Processing, verify opens the pending screen
        // at once; resending records a "register" mail, and closing reports the
        // processing-cancelled code.
        server.secondPasswordRequired = true;
        StandInServer.SecondPassword second = secondPassword(NXPSecondPasswordState.Processing);
        npAccount.verifySecondPassword(activity, listener);
        Dialog pending = screen(R.id.nxp_second_password_pending_email);
        clickResendLink(pending);
        clickBox(R.id.nxp_alert_positive_button);
        assertEquals("register", second.mail);
        click(pending, R.id.closeBtn);
        result(NXToyErrorCode.SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED.getCode(), NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Processing);
    }

    @Test
    public void noScreenWhenNotSignedInNotRequiredOrNotUsed() throws Exception {
        // No record and nothing required: verify answers 0 and Unregistered.
        npAccount.verifySecondPassword(activity, listener);
        result(0, NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Unregistered);

        // When the server does not release the feature, setup shows only an alert, and confirming
        // it reports the not-released code.
        server.secondPasswordReleased = false;
        npAccount.setupSecondPassword(activity, listener);
        clickBox(R.id.nxp_alert_positive_button);
        result(NXToyErrorCode.SECOND_PASSWORD_NOT_RELEASED.getCode(), NXToyRequestTag.SetupSecondPassword.getValue(), NXPSecondPasswordState.Unregistered);

        // Once the session type is signed out, verify reports user-not-found; the final check is
        // that no second-password dialog fragment was ever added.
        NXToySessionManager.getInstance().getSession().setType(NXToyLoginType.LoginTypeNotLogined.getValue());
        npAccount.verifySecondPassword(activity, listener);
        result(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(), NXToyRequestTag.VerifySecondPassword.getValue(), NXPSecondPasswordState.Unregistered);
        assertTrue(activity.getFragmentManager().findFragmentByTag("NXP2ndPasswordDialog") == null);
    }
}
