/*
 * Covers NPAccount entry points around the NXCom login: NXLogin with an id and password, the
 * NPNXComLoginDialog and NPGetNexonSNDialog forms, their TPA buttons, and the sign-up and search
 * web pages. Each test starts from a server holding a type-1 account "nexonplayer" with password
 * "pass1" and NexonSN 1001, and from cleared device accounts. await wraps an NPListener call and
 * blocks for its result. logIn and tapTPA drive forms, and page pulls the WebView out of a web
 * dialog. Settings written through pref, such as setUseTPA, change which screens and buttons
 * appear.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static kr.co.callalin.android.sns.Screens.textOnceSet;
import static kr.co.callalin.android.sns.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nexon.com through NPAccount: NXLogin, the Nexon login screens, NexonSN, sign-up and search pages. */
@RunWith(RobolectricTestRunner.class)
public class NexonComTest {

    private StandInServer server;
    private StandInServer.Account nexon;
    private MainMobile2Activity activity;
    private NPAccount account;
    private Screens screens;
    /**
     * The shared preference controller; start does not reset it, so a test sets every option it
     * needs.
     */
    private final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        DeviceAccounts.clear();
        nexon = server.addAccount(1, "nexonplayer", null);
        nexon.password = "pass1";
        // The key joins account type and id with a colon, matching the account added above; later
        // tests add "103:g-9" and "104:n-1" the same way.
        server.nexonSNs.put("1:nexonplayer", 1001L);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    /**
     * The cast is unchecked: the caller's assignment decides T, so a result of another type fails
     * with ClassCastException only there.
     */
    private static <T extends NXToyResult> T await(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return (T) TestStart.await(result);
    }

    /** Types the id and password into a Nexon login form and clicks log in. */
    private static void logIn(Dialog form, String id, String password) {
        type(form, R.id.etIdInput, id);
        type(form, R.id.etPasswordInput, password);
        click(form, R.id.nplogin_login_btn);
    }

    /** Clicks the TPA button in a slot of a Nexon login form (slot0 Facebook, slot1 Google, slot2 Naver). */
    private static void tapTPA(Dialog form, int slot) {
        // Gives the form 700 ms of main-looper time before clicking the slot's first child, then
        // idles so work the click posted runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((ViewGroup) form.findViewById(slot)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView page(String tag) throws InterruptedException {
        Dialog dialog = screens.shown(tag);
        // shown waits for the dialog by tag; its WebView is the first child of webViewContainer.
        return (WebView) ((ViewGroup) dialog.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void nxLoginSignsInTheNexonAccountAndRefusesAWrongPassword() throws Exception {
        // A wrong password ends with EMAIL_LOGIN_PASSWORD_INVALID and leaves login type -1; the
        // right one sets type 1 and the session's account id.
        assertEquals(NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID.getCode(), await(l -> account.NXLogin(activity, "nexonplayer", "pass2", l)).errorCode);
        assertEquals(-1, account.getLoginType());
        NXToyLoginResult result = await(l -> account.NXLogin(activity, "nexonplayer", "pass1", l));
        assertEquals(nexon.npsn, result.result.npSN);
        assertEquals(1, account.getLoginType());
        assertEquals("nexonplayer", NXToySessionManager.getInstance().getSession().getAccountId());

        // A password holding a quote and a backslash still logs in, so NXLogin passes these
        // characters on intact.
        nexon.password = "pa\"ss\\1";
        assertEquals(nexon.npsn, ((NXToyLoginResult) await(l -> account.NXLogin(activity, "nexonplayer", "pa\"ss\\1", l))).result.npSN);
    }

    @Test
    public void theNexonLoginScreenNeedsAnIdAndRemembersIt() throws Exception {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, 1, result::set);
        Dialog form = screens.shown("NPNXComLoginDialog");
        type(form, R.id.etPasswordInput, "pass1");
        // With only a password typed the log-in button stays disabled.
        assertFalse(form.findViewById(R.id.nplogin_login_btn).isEnabled());
        logIn(form, "nexonplayer", "pass1");
        assertEquals(nexon.npsn, ((NXToyLoginResult) TestStart.await(result)).result.npSN);

        // This second login uses an empty listener only to see the remembered id filled in.
        account.login(activity, 1, r -> { });
        assertEquals("nexonplayer", ((NXInputEditView) screens.shown("NPNXComLoginDialog").findViewById(R.id.etIdInput)).getText());
    }

    @Test
    public void theTPALoginScreenLogsInWithTheNexonIdAfterTheRealNameAuthTheServiceNeeds() throws Exception {
        // With nxkATL at 2 and the account unverified, logging in on the select screen stops at an
        // alert instead of finishing.
        server.service.nxkATL = 2;
        nexon.verified = false;
        pref.setUseTPA(true);
        // A JSON array of the membership types 1 and 103.
        pref.setUseMemberships("[1,103]");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, result::set);
        Dialog screen = screens.shown(NXPLoginSelectDialog.TAG);
        logIn(screen, "nexonplayer", "pass1");
        Dialog alert = Screens.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.nxp_alert_positive_button) == null ? null : ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.nxauth2_text), text(alert, R.id.nxp_alert_message));
        click(alert, R.id.nxp_alert_positive_button);
        WebView auth = page("NPNXComUserAuthWebDialog");
        String url = Screens.until(() -> shadowOf(auth).getLastLoadedUrl());
        // "appcrypt=" is 9 characters, so the substring starts at the parameter's value, which is
        // Base64-decoded and searched for the account's npsn.
        String appcrypt = url.substring(url.indexOf("appcrypt=") + 9);
        assertTrue(new String(Base64.decode(appcrypt, Base64.DEFAULT)).contains("\"npsn\":" + nexon.npsn));

        // Once the account is verified, the same log in on the still-open screen succeeds with the
        // npres_loginsuccess text and login type 1.
        nexon.verified = true;
        logIn(screen, "nexonplayer", "pass1");
        assertEquals(activity.getString(R.string.npres_loginsuccess), TestStart.await(result).errorText);
        assertEquals(1, account.getLoginType());
    }

    @Test
    public void getNexonSNAsksTheIdAndPasswordAndAnEmptyIdIsNotSent() throws Exception {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.getNexonSN(activity, result::set);
        Dialog form = screens.shown("NPGetNexonSNDialog");
        // An id of only spaces counts as empty: the need-id message replaces the password field
        // and nothing reaches the server.
        logIn(form, "   ", "pass1");
        assertEquals(activity.getString(R.string.nplogin_need_id), text(form, R.id.etPasswordInput));
        logIn(form, "nexonplayer", "pass2");
        assertEquals("wrong password", textOnceSet(form, R.id.etPasswordInput));
        logIn(form, "nexonplayer", "pass1");
        NXToyNexonSNResult sn = (NXToyNexonSNResult) TestStart.await(result);
        // The NexonSN comes back both as a number and as the string "1001".
        assertEquals(1001L, sn.result.nexonSN);
        assertEquals("1001", sn.result.nexonSNString);
    }

    @Test
    public void aNexonSNFoundWithAGoogleAccountIsKeptForLoginByLastNexonSN() throws Exception {
        // Before any getNexonSN there is nothing kept, so loginByLastNexonSN fails with
        // LAST_NEXONSN_NOT_FOUND.
        assertEquals(NXToyErrorCode.LAST_NEXONSN_NOT_FOUND.getCode(), await(l -> account.loginByLastNexonSN(activity, l)).errorCode);
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-9", "Mina", "mina@mail.example");
        server.nexonSNs.put("103:g-9", 1001L);
        pref.setUseTPA(true);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.getNexonSN(activity, result::set);
        // Slot1 picks the device Google account g-9, which the server maps to 1001 through
        // "103:g-9".
        tapTPA(screens.shown("NPGetNexonSNDialog"), R.id.slot1);
        assertEquals(1001L, ((NXToyNexonSNResult) TestStart.await(result)).result.nexonSN);

        // The kept NexonSN now lets loginByLastNexonSN sign in with type 103 and that account's
        // npsn.
        assertEquals(0, await(l -> account.loginByLastNexonSN(activity, l)).errorCode);
        assertEquals(103, account.getLoginType());
        assertEquals(server.find(103, "g-9").npsn, NXToySessionManager.getInstance().getSession().getNpsn());
    }

    @Test
    public void getNexonSNFromTheWebTradesTheTokenOfTheTPAPage() throws Exception {
        server.tpaTokens.put("tpa-token-1", 1001L);
        pref.setUseTPA(true);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        // With the false argument the Google slot opens a web page in an NPDialogBase dialog, and
        // the result comes from the page's callback.
        account.getNexonSN(activity, false, result::set);
        tapTPA(screens.shown("NPGetNexonSNDialog"), R.id.slot1);
        WebView page = page("NPDialogBase");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://login.account.example/login/app/google?scheme=nxp&state="));
        // Handing the client the nxp callback URL returns true, so it takes the URL over; the
        // token it carries is mapped to 1001 by the server.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nxp://NexonComTPAAuth?token=tpa-token-1"));
        assertEquals(1001L, ((NXToyNexonSNResult) TestStart.await(result)).result.nexonSN);
    }

    @Test
    public void getNexonSNByNaverChannelSignsInTheNaverAccount() throws Exception {
        // With no DeviceAccounts.NAVER account set, the call ends with
        // NAVERCHN_LOGIN_USER_CANCELED.
        assertEquals(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(), await(l -> account.getNexonSNByNaverChannel(activity, l)).errorCode);
        DeviceAccounts.set(DeviceAccounts.NAVER, "n-1", "Joon", "joon@mail.example");
        server.nexonSNs.put("104:n-1", 1001L);
        NXToyGetNexonSNByMembershipIdResult sn = await(l -> account.getNexonSNByNaverChannel(activity, l));
        assertEquals(NXToyRequestTag.GetNexonSNByNaverChannel.getValue(), sn.requestTag);
        // This result type keeps the NexonSN as the string "1001" and tags itself
        // GetNexonSNByNaverChannel.
        assertEquals("1001", sn.result.nexonSN);
    }

    @Test
    public void signUpOpensTheJoinPagesAndSearchTheFindPage() throws Exception {
        server.service.nxkATL = 2;
        account.login(activity, 1, r -> { });
        Dialog form = screens.shown("NPNXComLoginDialog");
        click(form, R.id.nplogin_searchpw_btn);
        // The search button opens the find-password page in a web dialog.
        assertEquals("https://member.account.example/mobile/find/findpwd.aspx?pagetype=2", shadowOf(page("NPNXComSearchIDPWDialog")).getLastLoadedUrl());

        click(form, R.id.nplogin_join_btn);
        Dialog signUp = screens.shown("NPNXComSignUpSelectDialog");
        click(signUp, R.id.nxjoin_email_btn);
        // The email sign-up leaves the app: until polls for the started activity, whose data is
        // the join URL.
        Intent browser = Screens.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("https://signup.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=1", browser.getDataString());

        // with Play services and a Google account: the join page for it, whose verification popup calls the page back
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing a package named com.google.android.gms makes Play services appear present, so
        // the Google sign-up button opens the in-app join page.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-5", "Mina", "mina@mail.example");
        click(signUp, R.id.nxjoin_gplus_btn);
        WebView join = page("NPNXComSignUpWebDialog");
        String url = Screens.until(() -> shadowOf(join).getLastLoadedUrl());
        // The appcrypt value after its 9-character prefix is Base64-decoded and must contain the
        // Google account's email.
        assertTrue(new String(Base64.decode(url.substring(url.indexOf("appcrypt=") + 9), Base64.DEFAULT)).contains("mina@mail.example"));
        shadowOf(join).getWebViewClient().shouldOverrideUrlLoading(join, "nxp://authpopup/?openurl=https://member.account.example/verify.aspx?protocol=webkit&code=7");
        WebView popup = page("NPNXComSignUpUserAuthWebDialog");
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "nxp://authsuccess/?callbackfunc=onVerified&result=ok");
        // The popup's authsuccess callback runs callbackfunc with result on the join page, so
        // onVerified and ok become javascript:onVerified('ok');.
        assertEquals("javascript:onVerified('ok');", shadowOf(join).getLastLoadedUrl());
    }
}
