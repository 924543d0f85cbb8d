/*
 * A single Robolectric test that boots the app and only prints what came up; it asserts nothing,
 * so startup trouble shows only as an exception. It gets the server from TestStart.server() first,
 * then builds and resumes MainMobile2Activity. Finally it prints the server URL, the application
 * class, the service id, the session and the NPAccount instance.
 */
package standin;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.session.NXToySessionManager;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.callalin.npaccount.NPAccount;

/** The program's start (README): the manifest's Application and launcher Activity, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Called before the activity is built, so the server-URL meta-data is in place when the
        // app starts.
        StandInServer server = TestStart.server();
        Application application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();

        System.out.println("stand-in server: " + server.url());
        System.out.println("application: " + application.getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + " resumed");
        System.out.println("service id: " + NXPApplicationConfigManager.getInstance().getServiceId());
        System.out.println("session: " + NXToySessionManager.getInstance().getSession());
        System.out.println("NPAccount: " + NPAccount.getInstance(activity));
    }
}
