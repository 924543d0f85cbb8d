/*
 * Robolectric tests of the chooser dialog that commonShare opens. start() clears the device
 * accounts, sets the service title, builds MainMobile2Activity and calls commonShare with a title,
 * body and link. It then idles the looper so the NPShareDialog is showing. TEXT is what the SMS
 * choice must carry: the title in brackets, then the body and link on separate lines. choose()
 * taps one grid cell, checks that the dialog closed and returns the intent the activity started.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.npaccount.NPAccount;
import standin.DeviceAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String TEXT = "[Raid]\nJoin the raid tonight\nhttps://game.example/raid";

    private MainMobile2Activity activity;
    private Dialog dialog;

    @Before
    public void start() {
        // Clears the device accounts first, so no signed-in account is present unless a test sets
        // one.
        DeviceAccounts.clear();
        NXToyCommonPreferenceController.getInstance().setServiceTitle("Bhgrts");
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        NPAccount.getInstance(activity).commonShare(activity, "Raid", "Join the raid tonight", "https://game.example/raid");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(NPShareDialog.TAG)).getDialog();
    }

    /** Taps the choice's button; the started intent. */
    private Intent choose(int position) {
        GridView grid = dialog.findViewById(R.id.share_type_Info);
        grid.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void commonShareShowsTheChoicesAndSmsSendsTheText() {
        assertEquals("Bhgrts", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Share the game with your friends", ((TextView) dialog.findViewById(R.id.npshare_title)).getText().toString());
        GridView grid = dialog.findViewById(R.id.share_type_Info);
        // The choices are laid out in this fixed order. The other tests rely on it: index 0 is the
        // first choice, 2 the third and 4 the SMS choice.
        String[] order = {"FACEBOOK", "TWITTER", "LINE", "BAND", "SMS", "EMAIL"};
        for (int i = 0; i < order.length; i++)
            assertEquals(order[i], ((Button) grid.getChildAt(i)).getText().toString());

        // The SMS choice sends ACTION_SENDTO to "smsto:" with the whole TEXT in sms_body.
        Intent sms = choose(4);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(TEXT, sms.getStringExtra("sms_body"));
    }

    @Test
    public void facebookSharesThroughNPFacebook() {
        // The first choice's share goes through NPFacebook.ACTION_SHARE, carrying the title and
        // link but not the full text. For that, an account of its kind is signed in and a resolver
        // is registered for its app's plain-text share.
        DeviceAccounts.set(DeviceAccounts.FACEBOOK, "fb-1", "Mina", "mina@mail.example");
        ResolveInfo facebookApp = new ResolveInfo();
        facebookApp.activityInfo = new ActivityInfo();
        facebookApp.activityInfo.packageName = "com.facebook.katana";
        facebookApp.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana"), facebookApp);

        Intent shared = choose(0);
        assertEquals(NPFacebook.ACTION_SHARE, shared.getAction());
        assertEquals("Raid", shared.getStringExtra(NPFacebook.EXTRA_TITLE));
        assertEquals("https://game.example/raid", shared.getStringExtra(NPFacebook.EXTRA_LINK));
    }

    @Test
    public void anAppNotInstalledOpensItsStorePage() {
        Intent store = choose(2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.naver.line.android", store.getDataString());
    }
}
