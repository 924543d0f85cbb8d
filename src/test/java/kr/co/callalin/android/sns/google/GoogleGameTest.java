/*
 * Checks a Google Play games login started through NPAccount.login. The games app id is written
 * into the application's metadata before the activity is built. The login starts the sign-in
 * activity with RC_SIGN_IN, and the test picks a device account and feeds back RESULT_OK. It then
 * compares the session with the server's account and reads the provider's user info. The answer
 * helper wraps any NPAuthListener call, drains the main looper and returns what the listener got.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Google Play games as a login: through NPAccount.login (the game platform's jobs: npaccount.sns.GamePlatformTest). */
@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {

    /**
     * The metadata key that the games app id is stored under.
     */
    private static final String APP_ID = "com.google.android.gms.games.APP_ID";

    private MainMobile2Activity activity;
    private NPGoogleGame game;

    @Before
    public void start() {
        // Clears device accounts so only the account set during the test can come back from the
        // sign-in screen.
        DeviceAccounts.clear();
        metaData().putString(APP_ID, "804711");
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        game = NXPProviderManager.getInstance().getGoogleGameProvider();
    }

    private static Bundle metaData() {
        Application application = RuntimeEnvironment.getApplication();
        // Reaches through Robolectric's package manager shadow to this package's mutable
        // PackageInfo, so a value put into its metaData bundle is seen by later lookups.
        return shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
    }

    /** Runs a job; {code, text, bundle} its listener got. */
    private static Object[] answer(Consumer<NPAuthListener> job) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        job.accept((code, text, bundle) -> answer.set(new Object[] {code, text, bundle}));
        // Idling the main looper runs posted work first, so a listener called from a posted task
        // has set answer; if it was never called, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer.get();
    }

    private static String string(Object[] answer, String key) {
        return ((Bundle) answer[2]).getString(key);
    }

    @Test
    public void loginThroughTheSignInScreenSignsInTheAccountPickedWithItsUserInfo() throws Exception {
        StandInServer server = TestStart.server();
        server.terms.clear();
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeGameCenter.getValue(), login::set);
        shadowOf(Looper.getMainLooper()).idle();
        // The login is still waiting on the sign-in activity, so it has not answered yet.
        assertNull(login.get());
        // the sign-in screen: the account picked there comes back with RESULT_OK
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-7", "Joon", "joon@mail.example");
        // The sign-in intent is taken from the activity's started-for-result queue, and its
        // request code must be RC_SIGN_IN.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NPGoogleGame.RC_SIGN_IN, screen.requestCode);
        // Delivers RESULT_OK with no data back to the activity, which is what completes the login.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals(0, TestStart.await(login).errorCode);
        // The server holds the account under type 9998 and id "g-7", and its npsn must be the one
        // now in the session.
        assertEquals(server.find(9998, "g-7").npsn, NXToySessionManager.getInstance().getSession().getNpsn());

        Object[] user = answer(l -> game.getUserInfo(activity, l));
        assertEquals("g-7", string(user, "KEY_ID"));
        assertEquals("Joon", string(user, "KEY_PERSON_NAME"));
        // The picture URL handed back carries the picked account id, g-7.
        assertEquals("https://google.example/g-7/picture", string(user, "KEY_PICTURE_URL"));
    }
}
