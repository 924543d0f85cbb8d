/*
 * Tests the Daum login plug-in through its web dialog, against a StandInServer that maps Daum
 * tokens and session ids to users. Each test puts the client id in the package meta-data before
 * the activity starts. login then opens the dialog, checks that the page loaded the server's
 * authorize URL with that client id, and passes a redirect to the page's WebViewClient. Plug-in
 * answers go to one shared reference that await checks against an expected code and then clears.
 * Login results go to result, which is cleared before each login.
 */
package kr.co.callalin.android.sns.daum;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaumTest {

    /**
     * Used both in the meta-data and in the redirect scheme daum-<client id>://oauth that the
     * tests send.
     */
    private static final String CLIENT_ID = "5ca1ab1e";

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPDaum daum;
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    /**
     * Keeps the code and the bundle and drops the text, so await's slot 1 is the bundle.
     */
    private final NPAuthListener listener = (code, text, bundle) -> answer.set(new Object[] {code, bundle});
    private final AtomicReference<NXToyResult> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        Application application = RuntimeEnvironment.getApplication();
        // The value is written into the stored package info before the activity is built, so the
        // plug-in can read DAUM_OAUTH_CLIENT_ID from the meta-data.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("DAUM_OAUTH_CLIENT_ID", CLIENT_ID);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        // The provider registered for the Daum channel type, cast to reach NPDaum's codes and
        // token calls.
        daum = (NPDaum) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeDaumChannel.getValue());
    }

    /** Logs in with Daum as Unity does: the login dialog opens, then its page sends the redirect; gives the login's result. */
    private NXToyResult login(String redirect) throws InterruptedException {
        result.set(null);
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeDaumChannel.getValue(), result::set);
        WebView page = page();
        // The dialog must have loaded the server's authorize URL for a token response with this
        // client id.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/oauth2/authorize?response_type=token&client_id=" + CLIENT_ID));
        // true means the client handled the redirect itself instead of loading it as a page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        return TestStart.await(result);
    }

    private WebView page() {
        // Runs pending main-looper work so the dialog fragment is added and shown before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        NPDaumLoginWebDialog dialog = (NPDaumLoginWebDialog) activity.getFragmentManager().findFragmentByTag("NPDaumLoginWebDialog");
        // The WebView is the first child of the dialog's container.
        return (WebView) ((LinearLayout) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    private Object[] await(int code) throws InterruptedException {
        Object[] got = TestStart.await(answer);
        // Fails the test when the plug-in answered with any other code.
        assertEquals(code, got[0]);
        answer.set(null);
        return got;
    }

    @Test
    public void loginThroughTheWebDialogSignsInTheDaumUserOfTheTokenThePageSent() throws Exception {
        server.daumTokens.put("tok-1", "daum-user-1");
        // The token travels in the fragment after #, and the server maps tok-1 to daum-user-1.
        assertEquals(0, login("daum-" + CLIENT_ID + "://oauth#access_token=tok-1&expires_in=3600").errorCode);
        // The session must be the server account of type 5 for that Daum user.
        assertEquals(server.find(5, "daum-user-1").npsn, NXToySessionManager.getInstance().getSession().getNpsn());
        assertEquals(5, NXToySessionManager.getInstance().getSession().getType());

        // the token is kept: a provider made at the next start has it
        new NPDaum(activity).getAccessToken(activity, listener);
        // The kept token is given back with the Bearer prefix.
        assertEquals("Bearer tok-1", ((Bundle) await(0)[1]).getString(NPAuthPlugin.KEY_ACCESSTOKEN));
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        server.daumTokens.put("tok-2", "daum-user-2");
        login("daum-" + CLIENT_ID + "://oauth#access_token=tok-2&expires_in=3600");
        // Cleared so the logout's result is not confused with the login's.
        result.set(null);
        NPAccount.getInstance(activity).logout(result::set);
        assertEquals(0, TestStart.await(result).errorCode);
        assertFalse(daum.isConnected());
        daum.getAccessToken(activity, listener);
        // After logout the token is gone, so getAccessToken fails with CODE_DAUM_GET_TOKEN_FAILED.
        await(NPDaum.CODE_DAUM_GET_TOKEN_FAILED);
    }

    @Test
    public void userInfoReauthorisesWithTheDaumSessionCookieElseTheTokenHasExpired() throws Exception {
        server.daumSessions.put("sid-7", "daum-user-7");
        // With the daum_session cookie on .daum.net, getUserInfo obtains a new token, which the
        // server maps to the session's user, daum-user-7.
        CookieManager.getInstance().setCookie(".daum.net", "daum_session=sid-7");
        daum.getUserInfo(activity, listener);
        String token = ((Bundle) await(0)[1]).getString(NPAuthPlugin.KEY_ACCESSTOKEN);
        assertEquals("daum-user-7", server.daumTokens.get(token));

        // With the cookies removed, user info fails with CODE_DAUM_TOKEN_EXPIRED and no bundle.
        CookieManager.getInstance().removeAllCookies(null);
        daum.getUserInfo(activity, listener);
        assertNull(await(NPDaum.CODE_DAUM_TOKEN_EXPIRED)[1]);
    }

    @Test
    public void closedOrRefusedLoginGivesNoToken() throws Exception {
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeDaumChannel.getValue(), result::set);
        // Called only to run the looper and bring the dialog up; the returned WebView is not used.
        page();
        ((NPDaumLoginWebDialog) activity.getFragmentManager().findFragmentByTag("NPDaumLoginWebDialog"))
                .getDialog().findViewById(R.id.closeBtn).performClick();
        assertEquals(NPAuthPlugin.CODE_USER_CANCEL, TestStart.await(result).errorCode);

        // A redirect with error=access_denied ends the login with CODE_DAUM_ACCESS_DENIED and
        // leaves the plug-in disconnected.
        assertEquals(NPDaum.CODE_DAUM_ACCESS_DENIED, login("daum-" + CLIENT_ID + "://oauth#error=access_denied").errorCode);
        assertFalse(daum.isConnected());
    }
}
