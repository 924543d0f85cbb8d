package standin;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** The program's start for a test: the stand-in server running and the server setting pointed at it. */
public final class TestStart {

    private static StandInServer server;

    private TestStart() {
    }

    public static synchronized StandInServer server() throws Exception {
        // One server serves every test in the JVM, and it is reset on every call.
        if (server == null)
            server = new StandInServer();
        server.reset();
        pointServerSettingAt(server.url());
        // the device's ANDROID_ID (uuid2), which a real device always has and Robolectric leaves unset
        NXToyCommonPreferenceController.getInstance().setUUID2("device-android-id");
        return server;
    }

    public static void pointServerSettingAt(String url) {
        Application application = RuntimeEnvironment.getApplication();
        PackageManager pm = application.getPackageManager();
        // Writes into the package info that the framework hands out, so later reads of the
        // application's meta-data see the URL.
        shadowOf(pm).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("com.callalin.platform.ServerURL", url);
    }

    /** Idles the main looper, where results are delivered, until the reference is set (at most 20 s). */
    public static <T> T await(AtomicReference<T> reference) throws InterruptedException {
        // Gives null when the 20 s run out with the reference still unset.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (reference.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Lets background threads make progress between idles.
            Thread.sleep(10);
        }
        return reference.get();
    }
}
