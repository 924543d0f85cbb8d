/*
 * Checks the runtime-permission flows in NPAccount and the click debounce in NXClickListener under
 * Robolectric. One flow shows an NXPPermissionDialog built from NXPRequestPermissionInfo; the
 * other shows a rationale alert before Android is asked. systemAnswers plays Android's part: it
 * reads the shadow activity's last request and feeds the app's current grants back through
 * onRequestPermissionsResult. The listener stores {code, permissions, grants} in answer, and
 * assertAnswer expects exactly one entry, for the phone permission.
 */
package kr.co.callalin.mdev.android.permission;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.android.ui.permission.NXPPermissionDialog;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * The single permission used in every request below.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private MainMobile2Activity activity;
    private final AtomicReference<Object[]> answer = new AtomicReference<>();
    private final NPRuntimePermissionListener listener = (code, permissions, grants) -> answer.set(new Object[] {code, permissions, grants});

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Android's own permission screen: answers the last request with the app's grants, through the activity. */
    private void systemAnswers() {
        // The shadow records only requests the activity actually made. The result is null until
        // one is made, and the next line would then throw.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++)
            grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    private void assertAnswer(int code, int grant) {
        assertEquals(code, answer.get()[0]);
        assertArrayEquals(new String[] {PHONE}, (String[]) answer.get()[1]);
        assertArrayEquals(new int[] {grant}, (int[]) answer.get()[2]);
    }

    @Test
    public void permissionScreenExplainsThenTheGrantReachesTheGame() {
        // The permission enters the info as PERMISSION_DENIED, and the dialog lists it with an
        // "[Optional]" prefix.
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder().setTitle("Phone").setCautionText("Settings can change it")
                .addPermission(PHONE, PERMISSION_DENIED, "to read your number").build();
        NPAccount.getInstance(activity).requestPermissions(activity, info, 7, listener);
        idle();

        Dialog screen = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NXPPermissionDialog.TAG)).getDialog();
        assertEquals("Phone", text(screen, R.id.permission_header));
        assertEquals("[Optional] " + PHONE + " : to read your number", text(screen, R.id.permission_contents));
        assertEquals("Settings can change it", text(screen, R.id.permission_footer));
        // While the explanation is on screen, Android has not been asked yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        screen.findViewById(R.id.permission_confirm).performClick();
        idle();
        // Confirming dismisses the screen, and the request to Android follows.
        assertFalse(screen.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        systemAnswers();
        assertAnswer(7, PERMISSION_GRANTED);
    }

    @Test
    public void rationaleComesFirstAndADenialReachesTheGame() {
        // Passing a rationale text makes the alert come before any system request.
        NPAccount.getInstance(activity).requestPermissions(activity, new String[] {PHONE}, 9, "We need your number", listener);
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("We need your number", text(alert, R.id.nxp_alert_message));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        alert.findViewById(R.id.nxp_alert_positive_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        // This result carries request code 8, not the code of the request just made, and claims a
        // grant; the listener must not receive it.
        activity.onRequestPermissionsResult(8, new String[] {PHONE}, new int[] {PERMISSION_GRANTED});
        assertNull(answer.get());
        systemAnswers();
        // The real answer arrives with the game's code 9 and the denial read from the shadow
        // application.
        assertAnswer(9, PERMISSION_DENIED);

        // asked before and Android shows no rationale any more ("don't ask again"): no alert, straight to Android
        NPAccount.getInstance(activity).requestPermissions(activity, new String[] {PHONE}, 10, "We need your number", listener);
        // The request goes straight to Android, with code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No new dialog was shown, so the latest one is still the first alert.
        assertEquals(alert, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDoubleTapIsOneClick() {
        AtomicInteger clicks = new AtomicInteger();
        View button = new View(activity);
        // NXClickListener receives the View's clicks and passes the ones it accepts on to
        // onSwallowClick.
        button.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                clicks.incrementAndGet();
            }
        });
        button.performClick();
        // A second click made right away is swallowed, so the count stays at 1.
        button.performClick();
        assertEquals(1, clicks.get());
        // After 600 ms of main-looper time has passed, the next click is accepted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.performClick();
        assertEquals(2, clicks.get());
    }
}
