package kr.co.callalin.android.sns.daum;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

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
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaumTest {

    private static final String CLIENT_ID = "5ca1ab1e";

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPDaum daum;
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final NPAuthListener listener = (code, text, bundle) -> answer.set(new Object[] {code, bundle});

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("DAUM_OAUTH_CLIENT_ID", CLIENT_ID);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        daum = new NPDaum(activity);
    }

    /** Opens the login dialog, then its page sends the redirect; gives the login's answer. */
    private Object[] login(String redirect) throws InterruptedException {
        answer.set(null);
        daum.login(activity, listener);
        WebView page = page();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/oauth2/authorize?response_type=token&client_id=" + CLIENT_ID));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        return TestStart.await(answer);
    }

    private WebView page() {
        shadowOf(Looper.getMainLooper()).idle();
        NPDaumLoginWebDialog dialog = (NPDaumLoginWebDialog) activity.getFragmentManager().findFragmentByTag("NPDaumLoginWebDialog");
        return (WebView) ((LinearLayout) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    private Object[] await(int code) throws InterruptedException {
        Object[] got = TestStart.await(answer);
        assertEquals(code, got[0]);
        answer.set(null);
        return got;
    }

    @Test
    public void loginThroughTheWebDialogGivesTheTokenThePageSent() throws Exception {
        Bundle bundle = (Bundle) login("daum-" + CLIENT_ID + "://oauth#access_token=tok-1&expires_in=3600")[1];
        assertEquals("DAUM_CHANNEL_LOGIN", bundle.getString(NPAuthPlugin.KEY_ID));
        assertEquals("tok-1", bundle.getString(NPAuthPlugin.KEY_ACCESSTOKEN));

        // the token is kept: a provider made at the next start has it
        new NPDaum(activity).getAccessToken(activity, listener);
        assertEquals("Bearer tok-1", ((Bundle) await(0)[1]).getString(NPAuthPlugin.KEY_ACCESSTOKEN));
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        login("daum-" + CLIENT_ID + "://oauth#access_token=tok-2&expires_in=3600");
        answer.set(null);
        daum.logout(activity, listener);
        await(0);
        assertFalse(daum.isConnected());
        daum.getAccessToken(activity, listener);
        await(NPDaum.CODE_DAUM_GET_TOKEN_FAILED);
    }

    @Test
    public void userInfoReauthorisesWithTheDaumSessionCookieElseTheTokenHasExpired() throws Exception {
        server.daumSessions.put("sid-7", "daum-user-7");
        CookieManager.getInstance().setCookie(".daum.net", "daum_session=sid-7");
        daum.getUserInfo(activity, listener);
        String token = ((Bundle) await(0)[1]).getString(NPAuthPlugin.KEY_ACCESSTOKEN);
        assertEquals("daum-user-7", server.daumTokens.get(token));

        CookieManager.getInstance().removeAllCookies(null);
        daum.getUserInfo(activity, listener);
        assertNull(await(NPDaum.CODE_DAUM_TOKEN_EXPIRED)[1]);
    }

    @Test
    public void closedOrRefusedLoginGivesNoToken() throws Exception {
        daum.login(activity, listener);
        page();
        ((NPDaumLoginWebDialog) activity.getFragmentManager().findFragmentByTag("NPDaumLoginWebDialog"))
                .getDialog().findViewById(R.id.closeBtn).performClick();
        await(NPAuthPlugin.CODE_USER_CANCEL);

        assertEquals(NPDaum.CODE_DAUM_ACCESS_DENIED, login("daum-" + CLIENT_ID + "://oauth#error=access_denied")[0]);
        assertFalse(daum.isConnected());
    }
}
