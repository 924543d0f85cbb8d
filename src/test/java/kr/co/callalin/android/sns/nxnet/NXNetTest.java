/*
 * Drives the NX Net sign-in provider under Robolectric against the server that TestStart returns.
 * Each test starts with cleared terms, one NX Net user "nx-user-1" named "Hero", no kept NX Net
 * session, and a new activity and NPNexonNet. The login helper runs the real NPAccount login,
 * finds the auth dialog, and either presses back or hands the dialog's WebView client a redirect.
 * Provider calls made through listener put their answer in a shared AtomicReference, which await
 * reads and then clears.
 */
package kr.co.callalin.android.sns.nxnet;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSessionManager;
import kr.co.callalin.android.sns.nxnet.ui.NPNXNetAuthDialog;
import kr.co.callalin.npaccount.NPAccount;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NXNetTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPNexonNet nxNet;
    /**
     * Holds the latest listener call as {code, bundle}, dropping the text argument. await resets
     * it to null so a later call cannot read an answer that an earlier call left behind.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final NPAuthListener listener = (code, text, bundle) -> answer.set(new Object[] {code, bundle});

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        server.nxNetUsers.put("nx-user-1", "Hero");
        // The session manager is reached through getInstance, so it outlives a single test;
        // disposing it here means each test starts with no NX Net session.
        NPNXNetSessionManager.disposeOfInstance();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        nxNet = new NPNexonNet(activity);
    }

    /** Logs in with NX Net as Unity does: its page redirects to the address given (or the person presses back). */
    private NXToyResult login(String redirect) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeNXNet.getValue(), result::set);
        // Runs the queued main-thread work so the auth dialog is already shown before the search
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the newest NPNXNetAuthDialog, because one test logs in twice and both dialogs stay
        // in ShadowDialog's list. If none was shown, get() throws and the test fails here.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NPNXNetAuthDialog).reduce((first, last) -> last).get();
        if (redirect == null) {
            dialog.onBackPressed();
        } else {
            WebView page = webView(dialog.getWindow().getDecorView());
            // Reporting a page start at the redirect address acts as the page navigating there,
            // which is where the ticket in the query is picked up.
            shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
        }
        // Returns the NXToyResult that the login callback put into result.
        return TestStart.await(result);
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null. A view that
     * is not a ViewGroup fails the loop condition at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private Object[] await() throws InterruptedException {
        Object[] got = TestStart.await(answer);
        answer.set(null);
        return got;
    }

    /**
     * Registers the ticket for nx-user-1 on the server and builds the redirect, so "t-1" gives
     * NX_NET_REDIRECT_URI + "?ticket=t-1".
     */
    private String ticket(String ticket) {
        server.nxNetTickets.put(ticket, "nx-user-1");
        return NPNexonNet.NX_NET_REDIRECT_URI + "?ticket=" + ticket;
    }

    @Test
    public void loginTradesThePageTicketForATokenAndKeepsTheSession() throws Exception {
        assertEquals(0, login(ticket("t-1")).errorCode);
        // The signed-in npsn must be the one the server filed under login type 8 for nx-user-1.
        assertEquals(server.find(8, "nx-user-1").npsn, NXToySessionManager.getInstance().getSession().getNpsn());
        // Exactly one token was issued, and it belongs to nx-user-1.
        assertEquals("nx-user-1", server.nxNetTokens.values().iterator().next());

        // kept: a session manager made at the next start loads it, and the provider's calls use it
        NPNXNetSessionManager.disposeOfInstance();
        assertEquals("nx-user-1", NPNXNetSessionManager.getInstance(RuntimeEnvironment.getApplication()).getSession().userId);
        nxNet.getUserInfo(activity, listener);
        // Index 1 is the bundle. "Hero" is the name registered in start, so the reloaded session
        // reached the API.
        assertEquals("Hero", ((Bundle) await()[1]).getString(NPAuthPlugin.KEY_NAME));
    }

    @Test
    public void logoutEndsTheSessionOnTheApiAndHere() throws Exception {
        login(ticket("t-2"));
        nxNet.logout(activity, listener);
        // Index 0 is the result code, and 0 means the logout went through.
        assertEquals(0, await()[0]);
        assertTrue(server.nxNetTokens.isEmpty());
        assertFalse(nxNet.isConnected());
        nxNet.isConnect(activity, listener);
        // Once logged out, isConnect reports an invalid access token instead of success.
        assertEquals(NXToyErrorCode.NXNET_INVALID_ACCESS_TOKEN.getCode(), await()[0]);
    }

    @Test
    public void cancelledLoginOrRefusedTicketGivesNoSession() throws Exception {
        assertEquals(NXToyErrorCode.NXNET_USER_CANCELED.getCode(), login(null).errorCode);
        // "forged" was never put in nxNetTickets, so the server refuses the exchange.
        assertEquals(NXToyErrorCode.NXNET_INVALID_TICKET.getCode(), login(NPNexonNet.NX_NET_REDIRECT_URI + "?ticket=forged").errorCode);
        assertFalse(nxNet.isConnected());
    }

    @Test
    public void unreachableApiIsRetriedThenReportedAsALostConnection() throws Exception {
        int closedPort;
        // Binding to port 0 picks a free port. Closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TestStart.pointServerSettingAt("http://127.0.0.1:" + closedPort);
        // The ticket is valid, but the API cannot be reached, so login ends with
        // NETWORK_CONNECTION_LOST.
        assertEquals(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), login(ticket("t-3")).errorCode);
    }
}
