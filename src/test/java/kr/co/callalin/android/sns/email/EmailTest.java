/*
 * Drives the email login flow under Robolectric. Each test starts NPAccount.login with the email
 * type, then types into the check dialog and the password or sign-up dialog through the Screens
 * helpers. It compares what the listener stored in answer with the accounts on the server. start
 * builds the server, activity, Screens and NPEmail before every test. Tests that need a finished
 * login block in awaitSuccess until answer is set, and every account is added under type 4 with
 * the single address MAIL.
 */
package kr.co.callalin.android.sns.email;

import android.app.Dialog;
import android.os.Bundle;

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

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static kr.co.callalin.android.sns.Screens.textOnceSet;
import static kr.co.callalin.android.sns.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    /**
     * The one address every added, typed and signed-up account uses, so server.find(4, MAIL) finds
     * whichever account a test made.
     */
    private static final String MAIL = "player@mail.example";

    private StandInServer server;
    private MainMobile2Activity activity;
    private Screens screens;
    private NPEmail email;
    /**
     * Holds the result NPAccount.login hands back; it stays null until the flow ends, which
     * several tests assert to show a screen stayed open.
     */
    private final AtomicReference<NXToyResult> answer = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        screens = new Screens(activity);
        // Built directly rather than through NPAccount, for the getUserInfo, logout and isConnect
        // calls.
        email = new NPEmail(activity);
    }

    /** Logs in with email, as Unity does. */
    private void login() {
        NPAccount.getInstance(activity).login(activity, NPAccount.LoginTypeEmail, answer::set);
    }

    /**
     * Adds the account under type 4 with MAIL and a null third argument, then sets its password,
     * so tests can compare its npsn and npToken with the session.
     */
    private StandInServer.Account account(String password) {
        StandInServer.Account account = server.addAccount(4, MAIL, null);
        account.password = password;
        return account;
    }

    /** Logs in: the email on the check screen, then the password (or the sign-up) screen it opens. */
    private Dialog enterEmail(String mail) throws Exception {
        login();
        Dialog check = screens.shown("NPEmailLoginCheckDialog");
        type(check, R.id.etEmailInput, mail);
        click(check, R.id.btContinue);
        return screens.shown("NPEmailLoginDialog");
    }

    /**
     * Blocks in TestStart.await until answer is set and requires errorCode 0, then reads the
     * session the login filled.
     */
    private NXToySession awaitSuccess() throws Exception {
        assertEquals(0, TestStart.await(answer).errorCode);
        return NXToySessionManager.getInstance().getSession();
    }

    @Test
    public void logInHandsBackTheServersSessionAndRemembersTheEmail() throws Exception {
        StandInServer.Account account = account("secret1");
        Dialog login = enterEmail(MAIL);
        assertEquals(MAIL, text(login, R.id.tvEmail));
        type(login, R.id.etPasswordInput, "secret1");
        click(login, R.id.btLogin);

        NXToySession session = awaitSuccess();
        assertEquals(account.npsn, ((NXToyLoginResult) answer.get()).result.npSN);
        assertEquals(account.npToken, session.getNptoken());
        assertEquals(account.npsn, session.getNpsn());
        assertEquals(4, session.getType());
        assertEquals(MAIL, session.getEmailId());

        // A second login reopens the check dialog with MAIL already in its input, showing the
        // address was kept from the first login.
        login();
        assertEquals(MAIL, ((NXInputEditView) screens.shown("NPEmailLoginCheckDialog").findViewById(R.id.etEmailInput)).getText());
    }

    @Test
    public void anUnknownEmailSignsUp() throws Exception {
        Dialog signUp = enterEmail(MAIL);
        type(signUp, R.id.etPasswordInput, "12345");
        click(signUp, R.id.btSignUp);
        // "12345" has five characters and is refused: the warning replaces the field text and the
        // server still has no account, while "123456" below passes.
        assertEquals(activity.getString(R.string.np_email_login_password_length_warning_msg), text(signUp, R.id.etPasswordInput));
        assertNull(server.find(4, MAIL));

        type(signUp, R.id.etPasswordInput, "123456");
        click(signUp, R.id.btSignUp);
        long npsn = awaitSuccess().getNpsn();
        assertEquals(server.find(4, MAIL).npsn, npsn);
        // The server stores the sign-up password exactly as typed.
        assertEquals("123456", server.find(4, MAIL).password);
    }

    @Test
    public void resetPasswordMailsTheAccountThenGoesBackToLogIn() throws Exception {
        StandInServer.Account account = account("secret1");
        click(enterEmail(MAIL), R.id.forgot_btn);
        Dialog reset = screens.shown("NPEmailResetPasswordDialog");
        assertEquals(MAIL, text(reset, R.id.tvEmail));
        click(reset, R.id.btResetPasswd);

        Dialog sent = screens.shown("NPEmailResetPasswordSuccessDialog");
        assertTrue(text(sent, R.id.tvEmail).contains(MAIL));
        // The reset request must leave a verification code on the account, and answer stays null
        // because the reset flow never ends the login.
        assertNotNull(account.verificationCode);
        click(sent, R.id.btResetPasswd);
        assertEquals(MAIL, text(screens.shown("NPEmailLoginDialog"), R.id.tvEmail));
        assertNull(answer.get());
    }

    @Test
    public void userInfoIsTheSignedInAccountsAndLogOutDisconnects() throws Exception {
        StandInServer.Account account = account("secret1");
        // Puts the account's npsn and token into the current session by hand, so getUserInfo can
        // look the account up without logging in through the screens.
        NXToySessionManager.getInstance().getSession().setNpsn(account.npsn);
        NXToySessionManager.getInstance().getSession().setNPToken(account.npToken);
        AtomicReference<Object[]> provider = new AtomicReference<>();
        NPAuthListener listener = (code, text, bundle) -> provider.set(new Object[] {code, text, bundle});
        email.getUserInfo(activity, listener);
        // Index 2 of the listener array is its Bundle; KEY_ID carries the npsn as a decimal
        // string.
        Bundle info = (Bundle) TestStart.await(provider)[2];
        assertEquals(MAIL, info.getString(NPAuthPlugin.KEY_EMAIL));
        assertEquals(String.valueOf(account.npsn), info.getString(NPAuthPlugin.KEY_ID));

        provider.set(null);
        email.logout(activity, listener);
        // provider is read right after each call, so the test relies on logout and isConnect
        // calling the listener before they return; isConnect answers CODE_NOT_SUPPORT.
        assertEquals(0, provider.get()[0]);
        email.isConnect(activity, listener);
        assertEquals(NPAuthPlugin.CODE_NOT_SUPPORT, provider.get()[0]);
    }

    @Test
    public void aWrongPasswordOrABadEmailStaysOnItsScreen() throws Exception {
        account("secret1");
        login();
        Dialog check = screens.shown("NPEmailLoginCheckDialog");
        // "player@" has nothing after the @, so the check screen puts the format warning in its
        // input instead of moving on; dismissing it lets enterEmail open a fresh one.
        type(check, R.id.etEmailInput, "player@");
        click(check, R.id.btContinue);
        assertEquals(activity.getString(R.string.np_email_login_check_email_format_warning_msg), text(check, R.id.etEmailInput));
        check.dismiss();

        Dialog login = enterEmail(MAIL);
        type(login, R.id.etPasswordInput, "secret2");
        click(login, R.id.btLogin);
        // The wrong-password message lands in the password field, read with textOnceSet, while the
        // dialog stays showing and no answer is given.
        assertEquals(activity.getString(R.string.np_email_login_check_password_msg), textOnceSet(login, R.id.etPasswordInput));
        assertTrue(login.isShowing());
        assertNull(answer.get());
    }

    @Test
    public void backGoesToTheEmailScreenAndCloseCancels() throws Exception {
        // Back returns to the check screen without answering; only close ends the login, with
        // CODE_USER_CANCEL, and hides the dialog.
        click(enterEmail(MAIL), R.id.backBtn);
        Dialog check = screens.shown("NPEmailLoginCheckDialog");
        assertNull(answer.get());
        click(check, R.id.closeBtn);
        assertEquals(NPAuthPlugin.CODE_USER_CANCEL, answer.get().errorCode);
        assertFalse(check.isShowing());
    }
}
