/*
 * Exercises the NXPArena login screens. login() starts NPAccount.login with LoginTypeNXArena, and
 * tests type into dialogs found by tag, then check the login result, the listener's answer and the
 * server's account under type 107 and MAIL. Passwords are kept on the server as NXCrypto.sha512
 * hashes from hash, so the tests compare hashes and never plain text. verify reads each
 * verification code from the server account when it runs. start must build the server, activity,
 * Screens and NXPArena first.
 */
package kr.co.callalin.android.sns.nxarena;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaCreateAccountDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static kr.co.callalin.android.sns.Screens.textOnceSet;
import static kr.co.callalin.android.sns.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {

    private static final String MAIL = "player@arena.example";

    private StandInServer server;
    private MainMobile2Activity activity;
    private Screens screens;
    private NXPArena arena;
    /**
     * Gets {code, text, bundle} from listener, which screens shown outside NPAccount.login answer;
     * login holds NPAccount.login's result, and both stay null until answered.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final NPAuthListener listener = (code, text, bundle) -> answer.set(new Object[] {code, text, bundle});
    private final AtomicReference<NXToyResult> login = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        screens = new Screens(activity);
        arena = new NXPArena(activity);
    }

    private static String hash(String password) {
        // Hashes the password's default-charset bytes with NXCrypto.sha512, the form the server
        // account is given and later compared in.
        return NXCrypto.sha512(password.getBytes());
    }

    private StandInServer.Account account(String password) {
        StandInServer.Account account = server.addAccount(107, MAIL, null);
        // The server gets the hash, yet typing the plain password logs in, so the comparison on
        // login is between hashes.
        account.password = hash(password);
        return account;
    }

    /** Logs in with NX Arena, as Unity does. */
    private void login() {
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXArena.getValue(), login::set);
    }

    /**
     * Fills both fields and clicks log in without waiting; callers then await through signedIn or
     * read the screen.
     */
    private void logIn(String password) throws Exception {
        login();
        Dialog login = screens.shown("NXPArenaLoginDialog");
        type(login, R.id.nexon_arena_login_id_input_edit_view, MAIL);
        type(login, R.id.nexon_arena_login_password_input_edit_view, password);
        click(login, R.id.nexon_arena_login_button);
    }

    private static String idOf(Dialog login) {
        return ((NXInputEditView) login.findViewById(R.id.nexon_arena_login_id_input_edit_view)).getText();
    }

    /** Types the code the server mailed and clicks verify. */
    private void verify(Dialog screen, int input, int button) {
        // The code is looked up when verify runs, so after a resend it types the newest code.
        type(screen, input, server.find(107, MAIL).verificationCode);
        click(screen, button);
    }

    private NXToySession signedIn() throws Exception {
        assertEquals(0, TestStart.await(login).errorCode);
        return NXToySessionManager.getInstance().getSession();
    }

    @Test
    public void logInHandsBackTheServersSessionAndRemembersTheId() throws Exception {
        StandInServer.Account account = account("password1");
        logIn("password1");
        NXToySession session = signedIn();
        assertEquals(account.npsn, session.getNpsn());
        assertEquals(account.npToken, session.getNptoken());
        // 107 is both the type the account was added under and the session type after login.
        assertEquals(107, session.getType());
        assertEquals(MAIL, session.getAccountId());

        // A second login reopens the dialog with MAIL already in the id field.
        login();
        assertEquals(MAIL, idOf(screens.shown("NXPArenaLoginDialog")));
    }

    @Test
    public void anUnverifiedAccountEntersItsCodeThenSignsInWithTheSamePassword() throws Exception {
        StandInServer.Account account = account("password1");
        // With the account unverified and a known code, logging in opens the verification dialog
        // instead of finishing; verify types "123456" and the login then completes and marks the
        // account verified.
        account.verified = false;
        account.verificationCode = "123456";
        logIn("password1");
        verify(screens.shown("NXPArenaVerificationCodeDialog"), R.id.nexon_arena_verify_code_code_edit_text, R.id.nexon_arena_verify_code_verify);
        assertEquals(account.npsn, signedIn().getNpsn());
        assertTrue(account.verified);
    }

    @Test
    public void createAccountMailsACodeResendsItAndVerifiesIt() throws Exception {
        // Shown directly, not through NPAccount.login, so its result reaches answer through
        // listener and login stays untouched.
        NXPArenaCreateAccountDialog create = NXPArenaCreateAccountDialog.newInstance(activity);
        create.setResultListener(listener);
        create.showDialog(activity, NXPArenaCreateAccountDialog.TAG);
        Dialog screen = screens.shown(NXPArenaCreateAccountDialog.TAG);
        type(screen, R.id.nexon_arena_create_account_id_input_edit_view, MAIL);
        type(screen, R.id.nexon_arena_create_account_password_input_edit_view, "password1");
        click(screen, R.id.nexon_arena_create_account_create);

        Dialog code = screens.shown("NXPArenaVerificationCodeDialog");
        // Keeps the first code; clicking the field's right button must replace it on the server.
        String sent = server.find(107, MAIL).verificationCode;
        click(code, R.id.nxp_common_edit_text_right_btn);
        // Polls until the latest dialog has an alert message view, which is the resend
        // confirmation.
        Dialog alert = Screens.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.nxp_alert_message) == null ? null : ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.npres_auth_arena_send_verification_code_success), text(alert, R.id.nxp_alert_message));
        assertNotEquals(sent, server.find(107, MAIL).verificationCode);
        // After the resend the old code is refused with the server's message, so only the newest
        // code is accepted.
        type(code, R.id.nexon_arena_verify_code_code_edit_text, sent);
        click(code, R.id.nexon_arena_verify_code_verify);
        assertEquals("wrong verification code", textOnceSet(code, R.id.tvMessageArea));

        verify(code, R.id.nexon_arena_verify_code_code_edit_text, R.id.nexon_arena_verify_code_verify);
        Object[] result = TestStart.await(answer);
        assertEquals(0, result[0]);
        // Success hands back the email under KEY_EMAIL_ID_TO_PASS_BUNDLE, and the server account
        // ends verified with the hash of the password typed at creation.
        assertEquals(MAIL, ((Bundle) result[2]).getString(NXPArena.KEY_EMAIL_ID_TO_PASS_BUNDLE));
        assertTrue(server.find(107, MAIL).verified);
        assertEquals(hash("password1"), server.find(107, MAIL).password);
    }

    @Test
    public void resetPasswordSendsACodeVerifiesItAndSetsTheNewPassword() throws Exception {
        account("password1");
        login();
        click(screens.shown("NXPArenaLoginDialog"), R.id.nexon_arena_login_reset_password_button);
        Dialog send = screens.shown("NXPArenaSendCodeDialog");
        type(send, R.id.nexon_arena_send_code_id_edit_text, MAIL);
        click(send, R.id.nexon_arena_send_code_send_code);

        Dialog reset = screens.shown("NXPArenaResetPasswordDialog");
        type(reset, R.id.nexon_arena_reset_password_password_edit_text, "password2");
        // The confirm field differs from the password, so reset puts the mismatch warning in the
        // confirm field and the placeholder code is never checked.
        type(reset, R.id.nexon_arena_reset_password_confirm_edit_text, "password3");
        type(reset, R.id.nexon_arena_reset_password_code_edit_text, "000000");
        click(reset, R.id.nexon_arena_reset_password_reset);
        assertEquals(activity.getString(R.string.npres_auth_arena_passwords_do_not_match), text(reset, R.id.nexon_arena_reset_password_confirm_edit_text));

        type(reset, R.id.nexon_arena_reset_password_password_edit_text, "password2"); // the mismatch cleared both
        type(reset, R.id.nexon_arena_reset_password_confirm_edit_text, "password2");
        // The real code resets the password and returns to the login dialog, whose id is filled
        // only later, so until polls for a non-empty id.
        verify(reset, R.id.nexon_arena_reset_password_code_edit_text, R.id.nexon_arena_reset_password_reset);
        Dialog screen = screens.shown("NXPArenaLoginDialog");
        assertEquals(MAIL, Screens.until(() -> idOf(screen).isEmpty() ? null : idOf(screen)));
        assertEquals(hash("password2"), server.find(107, MAIL).password);
        // Resetting the password does not end the login, so no result has been handed back.
        assertNull(login.get());
    }

    @Test
    public void createAccountOpensTheArenaPageWithTheLocale() throws Exception {
        login();
        // The create-account button opens a web dialog whose first WebView child loads the account
        // page.
        click(screens.shown("NXPArenaLoginDialog"), R.id.nexon_arena_login_create_account_button);
        ViewGroup container = (ViewGroup) screens.shown("NXPArenaWebDialog").findViewById(R.id.webViewContainer);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals("https://www.arena-portal.example/account/en/create", shadowOf(page).getLastLoadedUrl());
        // The header holds the preference locale with underscores turned into hyphens, so "en_US"
        // would be sent as "en-US".
        assertEquals(NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"),
                shadowOf(page).getLastAdditionalHttpHeaders().get("x-toy-locale"));
    }

    @Test
    public void userInfoAndLogOutAnswerSuccess() {
        // Called without a login; answer is read straight away, so both calls must answer code 0
        // before returning.
        arena.getUserInfo(activity, listener);
        assertEquals(0, answer.get()[0]);
        answer.set(null);
        arena.logout(activity, listener);
        assertEquals(0, answer.get()[0]);
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordStaysOnTheLogInScreenAndCloseCancels() throws Exception {
        account("password1");
        login();
        Dialog screen = screens.shown("NXPArenaLoginDialog");
        type(screen, R.id.nexon_arena_login_id_input_edit_view, MAIL);
        // With only the id typed the log-in button stays disabled, and typing a password enables
        // it.
        assertFalse(screen.findViewById(R.id.nexon_arena_login_button).isEnabled());
        type(screen, R.id.nexon_arena_login_password_input_edit_view, "password9");
        click(screen, R.id.nexon_arena_login_button);
        // The server's wrong-password text replaces the password field, and no login result is
        // given.
        assertEquals("wrong password", textOnceSet(screen, R.id.nexon_arena_login_password_input_edit_view));
        assertNull(login.get());

        click(screen, R.id.closeBtn);
        // Close ends the login with CODE_USER_CANCEL.
        assertEquals(NPAuthPlugin.CODE_USER_CANCEL, login.get().errorCode);
    }
}
