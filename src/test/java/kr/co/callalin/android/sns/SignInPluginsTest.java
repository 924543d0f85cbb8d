package kr.co.callalin.android.sns;

import android.app.Activity;
import android.os.Bundle;

import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.naver.NPNaverChannel;
import kr.co.callalin.android.sns.twitter.NPTwitter;
import standin.DeviceAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The plug-ins over outside sign-in SDKs (the login issue joins them to NPAccount.login). */
@RunWith(RobolectricTestRunner.class)
public class SignInPluginsTest {

    private static Object[] answer(java.util.function.Consumer<NPAuthListener> job) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        job.accept((code, text, bundle) -> answer.set(new Object[] {code, text, bundle}));
        return answer.get();
    }

    @Test
    public void eachSignsInTheDeviceAccountGivesItsInfoAndLogsOutOrIsCancelledWithNone() {
        DeviceAccounts.clear();
        Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        NPAuthPlugin[] plugins = {new NPFacebook(activity), new NPTwitter(activity), new NPGoogleSignIn(activity), new NPNaverChannel(activity)};
        int[] cancelCodes = {90201, 90811, 90618, 32005};
        for (int i = 0; i < plugins.length; i++) {
            NPAuthPlugin plugin = plugins[i];
            assertEquals(cancelCodes[i], answer(l -> plugin.login(activity, l))[0]);

            DeviceAccounts.set(plugin.getServiceName(), "id-" + i, "User " + i, "user" + i + "@mail.example");
            Object[] login = answer(l -> plugin.login(activity, l));
            assertEquals(0, login[0]);
            assertEquals("id-" + i, ((Bundle) login[2]).getString(NPAuthPlugin.KEY_ID));
            Bundle info = (Bundle) answer(l -> plugin.getUserInfo(activity, l))[2];
            assertEquals("User " + i, info.getString(NPAuthPlugin.KEY_NAME));
            assertEquals("user" + i + "@mail.example", info.getString(NPAuthPlugin.KEY_EMAIL));

            assertEquals(0, answer(l -> plugin.logout(activity, l))[0]);
            assertFalse(plugin.isConnected());
            assertNotEquals(0, answer(l -> plugin.getUserInfo(activity, l))[0]);
        }
    }
}
