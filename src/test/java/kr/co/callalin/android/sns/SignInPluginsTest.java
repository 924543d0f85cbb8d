/*
 * Runs each outside sign-in plug-in, types 101 to 104, through NPAccount.login against the
 * StandInServer with stubbed device accounts. Server terms and device accounts are cleared first,
 * so the first login for each type finds no account and must be cancelled with that plug-in's
 * code. Once an account is set, login must sign in the server account for that type and id. User
 * info must then give that account's name and email. After logout, the plug-in must report not
 * connected and answer user info with a non-zero code.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The plug-ins over outside sign-in SDKs: NPAccount.login signs their device account in on the server. */
@RunWith(RobolectricTestRunner.class)
public class SignInPluginsTest {

    /**
     * Reads the answer as soon as the job returns, so it suits plug-in calls that answer before
     * returning; otherwise it gives null.
     */
    private static Object[] answer(Consumer<NPAuthListener> job) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        job.accept((code, text, bundle) -> answer.set(new Object[] {code, text, bundle}));
        return answer.get();
    }

    /**
     * Unlike answer, this waits through TestStart.await, for results that may arrive later.
     */
    private static NXToyResult await(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return TestStart.await(result);
    }

    @Test
    public void eachSignsInTheDeviceAccountGivesItsInfoAndLogsOutOrIsCancelledWithNone() throws Exception {
        StandInServer server = TestStart.server();
        server.terms.clear();
        DeviceAccounts.clear();
        Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        int[] types = {101, 102, 103, 104};
        // cancelCodes[i] is the cancel code expected for types[i], so both arrays must keep the
        // same length and order.
        int[] cancelCodes = {90201, 90811, 90618, 32005};
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(type);
            assertEquals(cancelCodes[i], await(l -> account.login(activity, type, l)).errorCode);

            // Keyed by the plug-in's service name, so only this plug-in sees the account.
            DeviceAccounts.set(plugin.getServiceName(), "id-" + i, "User " + i, "user" + i + "@mail.example");
            assertEquals(0, await(l -> account.login(activity, type, l)).errorCode);
            // The session's npsn must be the one the server holds for this type and id.
            assertEquals(server.find(type, "id-" + i).npsn, NXToySessionManager.getInstance().getSession().getNpsn());
            // Slot 2 of the answer is the bundle.
            Bundle info = (Bundle) answer(l -> plugin.getUserInfo(activity, l))[2];
            assertEquals("User " + i, info.getString(NPAuthPlugin.KEY_NAME));
            assertEquals("user" + i + "@mail.example", info.getString(NPAuthPlugin.KEY_EMAIL));

            assertEquals(0, await(account::logout).errorCode);
            assertFalse(plugin.isConnected());
            // Slot 0 is the code: non-zero once the plug-in is logged out.
            assertNotEquals(0, answer(l -> plugin.getUserInfo(activity, l))[0]);
        }
    }
}
