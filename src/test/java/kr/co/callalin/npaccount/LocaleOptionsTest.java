/*
 * Tests the NPAccount settings calls: locale, country, located country, options, advertising ID,
 * the auth-crash check and the install-referrer relay. Each test gets the server from TestStart
 * and an NPAccount built for a new activity. Asynchronous calls report into got, which
 * TestStart.await reads. Locale and country tests also read and write
 * NXToyCommonPreferenceController directly to show what account reads and stores.
 */
package kr.co.callalin.npaccount;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.NXPInstallReferrerReceiver;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocaleOptionsTest {

    /** A receiver the install referrer receiver's meta-data names. */
    public static class Forwarded extends BroadcastReceiver {
        /**
         * Static because the framework, not the test, creates the receiver instance for each
         * broadcast, so the test can only read what it received through a class field.
         */
        static Intent received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = intent;
        }
    }

    private StandInServer server;
    private NPAccount account;
    private final AtomicReference<NXToyResult> got = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        account = NPAccount.getInstance(Robolectric.buildActivity(MainMobile2Activity.class).setup().get());
    }

    @Test
    public void localeAndCountryAreTheSdks() {
        account.setLocale(NXLocale.LOCALE.JA_JP);
        account.setCountry(NXLocale.COUNTRY.Japan);

        assertEquals(NXLocale.LOCALE.JA_JP, account.getLocale());
        assertEquals(NXLocale.COUNTRY.Japan, account.getCountry());
        // Setting the Japan country yields the two-letter code "JP".
        assertEquals("JP", account.getCountryLetterCode());
    }

    @Test
    public void aSpanishSpeakingCountrysLocaleIsSpanishAndOneSavedBeforeStillReads() {
        account.setLocale(NXLocale.LOCALE.ET_MX);
        // ET_MX is stored as "es_MX".
        assertEquals("es_MX", NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyCommonPreferenceController.getInstance().setLocale("es_AR");
        // Both the "es_" form and the "et_" form saved earlier map back to ET_AR.
        assertEquals(NXLocale.LOCALE.ET_AR, account.getLocale());
        NXToyCommonPreferenceController.getInstance().setLocale("et_AR");
        assertEquals(NXLocale.LOCALE.ET_AR, account.getLocale());
    }

    @Test
    public void aLocaleCodeTheSdkDoesNotKnowIsEtc() {
        NXToyCommonPreferenceController.getInstance().setLocale("tlh_AQ");

        // An unknown locale code gives ETC, not an error or null.
        assertEquals(NXLocale.LOCALE.ETC, account.getLocale());
    }

    @Test
    public void theLocatedCountryComesFromTheServerAndIsKept() throws Exception {
        // The server locates a device by its UUID; this one is placed in "BR".
        server.deviceCountries.put(account.getUUID(), "BR");

        account.loadLocatedCountry(got::set);

        NXToyCountryResult result = (NXToyCountryResult) TestStart.await(got);
        assertEquals(NXToyRequestTag.GetCountry.getValue(), result.requestTag);
        assertEquals("BR", result.result.country);
        // The located country is also saved as the preference's init country flag.
        assertEquals("BR", NXToyCommonPreferenceController.getInstance().getInitCountryFlag());
    }

    @Test
    public void aDeviceTheServerCannotLocateIsRefused() throws Exception {
        // No country is registered for this device's UUID, so the server refuses the request and
        // no flag is saved.
        account.getCountryFromServer(got::set);

        assertEquals(NXToyErrorCode.UNKNOWN_ERROR.getCode(), TestStart.await(got).errorCode);
        assertEquals("", NXToyCommonPreferenceController.getInstance().getInitCountryFlag());
    }

    @Test
    public void optionsKeepOnlyValidLoginTypes() {
        // Of 103, 42 and 9999, only 42 is dropped. The 1 turns Google Sign-In instead of GCID
        // login on, and the 0 leaves NGSM off.
        account.setOptions(new NPOptions(Arrays.asList(103, 42, 9999), 1, 0));

        NPOptions options = account.getOptions();
        assertEquals(Arrays.asList(103, 9999), options.getLoginTypeList());
        assertTrue(options.isGoogleSignInInsteadOfGcidLogin());
        assertFalse(options.isNgsmEnabled());
    }

    @Test
    public void aLoginTypeListOfZeroResetsTheMemberships() {
        account.setOptions(new NPOptions(Arrays.asList(103)));
        // A list holding only 0 clears the kept list instead of being stored.
        account.setOptions(new NPOptions(Arrays.asList(0)));

        assertEquals(Collections.emptyList(), account.getOptions().getLoginTypeList());
    }

    @Test
    public void noOptionsLeaveTheKeptOnes() {
        account.setOptions(new NPOptions(Arrays.asList(103)));
        // Null options are ignored, and the earlier list stays.
        account.setOptions(null);

        assertEquals(Arrays.asList(103), account.getOptions().getLoginTypeList());
    }

    @Test
    public void theAdvertisingIdIsTheDevices() throws Exception {
        account.getAdvertisingId(got::set);

        NXToyAdIdResult result = (NXToyAdIdResult) TestStart.await(got);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetAdId.getValue(), result.requestTag);
        // 36 characters is the length of a UUID in its hyphenated text form.
        assertEquals(36, result.result.adId.length());
    }

    @Test
    public void onlyABrokenSessionIsAnAuthCrash() {
        // The three token or auth codes count as an auth crash; a network error does not.
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()));
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()));
        assertTrue(account.isAuthCrashError(NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED.getCode()));
        assertFalse(account.isAuthCrashError(NXToyErrorCode.INVALID_NETWORK.getCode()));
    }

    @Test
    public void theInstallReferrerIsForwardedToTheReceiversItsMetaDataNames() {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit component sends the broadcast to NXPInstallReferrerReceiver alone.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setComponent(new ComponentName(app, NXPInstallReferrerReceiver.class))
                .putExtra("referrer", "utm_source=store");
        // as shipped: the manifest names no receivers, so it goes to none
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Forwarded.received);

        // The first receiver in the package info is given meta-data naming Forwarded under the
        // "tracker" key, which the referrer receiver reads to find where to forward.
        ActivityInfo receiver = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).receivers[0];
        receiver.metaData = new Bundle();
        receiver.metaData.putString("tracker", Forwarded.class.getName());
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();

        // The forwarded intent keeps the referrer extra.
        assertEquals("utm_source=store", Forwarded.received.getStringExtra("referrer"));
    }
}
