/*
 * Robolectric tests drive the push features of NPAccount against the StandInServer from
 * TestStart.server() and check both the listener results and what the server recorded. Each test
 * starts from signIn, which adds an account to the server, writes its npsn, token and type 4 into
 * the shared session, then sets up MainMobile2Activity. Asynchronous results land in
 * AtomicReference holders read through TestStart.await, while until polls a condition and drains
 * the main looper so posted UI work and callbacks can run. Incoming messages go straight into a
 * new NXPFcmMessagingService, and menus are found by fragment tag and driven by clicking the
 * switches in their list rows.
 */
package kr.co.callalin.npaccount.push;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.locale.NXLocale;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.gcm.NXPFcmMessagingService;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared server whose maps and event lists (pushEvents, pushPolicies, pushTokens,
     * phoneNumbers, emailCollections) the tests read directly in their assertions.
     */
    private StandInServer server;
    private StandInServer.Account user;
    /**
     * Kept after setup so a tapped notification's intent can be delivered with newIntent.
     */
    private ActivityController<MainMobile2Activity> controller;
    private Activity activity;
    private NPAccount account;

    /**
     * The session is filled before the activity is set up and before NPAccount.getInstance, so
     * every test begins as a signed-in type 4 user; pushPoliciesNeedASignedInUser then sets the
     * type to -1 to undo this.
     */
    @Before
    public void signIn() throws Exception {
        server = TestStart.server();
        user = server.addAccount(4, "player@mail.example", "player");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(user.npToken);
        session.setType(4);
        controller = Robolectric.buildActivity(MainMobile2Activity.class).setup();
        activity = controller.get();
        account = NPAccount.getInstance(activity);
    }

    /**
     * Writes the push version meta-data into the package info Robolectric keeps for this app.
     * Without this call, showPushNSmsSetting and setPushAgreement answer UnSupportedVersionError;
     * with "1", showPushMenu does instead.
     */
    static void pushVersion(Activity activity, String version) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.callalin.platform.push.version", version);
    }

    /**
     * Registers a bare package with the shadow package manager; the token tests install
     * "com.google.android.gms" this way before calling gcmInit.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Adapts an API that takes an NPListener: the listener is result::set, so a later callback
     * would overwrite an earlier one, and TestStart.await waits on that reference.
     */
    private NXToyResult call(java.util.function.Consumer<kr.co.callalin.toy.listener.NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return TestStart.await(result);
    }

    /**
     * Up to 2000 rounds, each idling the main looper and then sleeping 10 ms, so roughly 20
     * seconds at most. It returns silently once the limit is reached, leaving the caller's next
     * assertion to report the failure.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Copies each data entry into a Bundle and adds google.message_id so the RemoteMessage carries
     * that id. A new service is created for each call and onMessageReceived runs on the test
     * thread.
     */
    private void receive(Map<String, String> data, String messageId) {
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        bundle.putString("google.message_id", messageId);
        Robolectric.buildService(NXPFcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void aPushInTheForegroundGoesToUnityAndIsAcknowledged() throws Exception {
        // sentMessages is static, so it is cleared to make index 0 belong to this test.
        UnityPlayer.sentMessages.clear();
        Map<String, String> data = server.sendPush(user, "Raid", "The boss is up", "{\"deepLink\":\"raid\"}");
        data.put("msgType", "2");
        receive(data, "m-1");
        // The ack reaches the server asynchronously, so the test polls before reading pushEvents.
        until(() -> !server.pushEvents.isEmpty());
        assertEquals(Map.of("type", "ack", "pushId", data.get("pushId"), "messageId", "m-1", "npsn", user.npsn), server.pushEvents.get(0));
        assertEquals("OnReceiveNotification", UnityPlayer.sentMessages.get(0)[1]);
        assertEquals(data.get("meta"), UnityPlayer.sentMessages.get(0)[2]);
    }

    @Test
    public void aPushOfAnotherGroupIsDropped() throws Exception {
        UnityPlayer.sentMessages.clear();
        Map<String, String> data = server.sendPush(user, "Raid", "The boss is up", "{}");
        data.put("msgType", "3");
        receive(data, "m-2");
        // Nothing arrives to wait for, so a fixed pause plus a looper drain gives any asynchronous
        // work its chance before both lists are checked for emptiness.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.pushEvents.isEmpty());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void aPushInTheBackgroundIsANotificationWhoseTapReachesTheServerAsAClick() throws Exception {
        // A non-interactive screen makes the message take the notification path instead of the
        // foreground Unity path.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Map<String, String> data = server.sendPush(user, "Raid", "The boss is up", "{}");
        receive(data, "m-3");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("The boss is up", shadowOf(notification).getContentText().toString());
        // Waiting for the first event means the click can be read at index 1.
        until(() -> server.pushEvents.size() == 1);

        // The intent saved in the notification's PendingIntent is replayed into the running
        // activity as a tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        until(() -> server.pushEvents.size() == 2);
        assertEquals("click", server.pushEvents.get(1).get("type"));
        assertEquals("m-3", server.pushEvents.get(1).get("messageId"));
    }

    /**
     * Polls until a fragment with the tag has been added, since the menus open asynchronously.
     */
    private DialogFragment dialog(String tag) throws InterruptedException {
        until(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static ListView list(DialogFragment dialog) {
        return (ListView) dialog.getDialog().findViewById(R.id.nxp_simple_list);
    }

    /**
     * Asks the adapter for a new row view with no view to reuse, so isChecked reflects the
     * adapter's state at the time of the call, and returns that row's switch.
     */
    private static CompoundButton row(DialogFragment dialog, int position) {
        ListView list = list(dialog);
        View row = list.getAdapter().getView(position, null, list);
        return (CompoundButton) row.findViewById(R.id.nxp_simple_list_item_switch);
    }

    @Test
    public void pushMenuOfVersion2TurnsAdPushAndTextMessagesOn() throws Exception {
        // The country, SIM operator, line-1 number, READ_PHONE_STATE grant and a phoneConsignments
        // value of 1 are what this test expects to yield a three-row menu whose row 2 submits the
        // phone number.
        account.setCountry(NXLocale.COUNTRY.Korea);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("45005");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server.phoneConsignments.put(user.npsn, 1);
        server.pushPolicies.put(user.npsn, new HashMap<>(Map.of("1", false, "2", false)));

        AtomicReference<NXToyResult> closed = new AtomicReference<>();
        account.showPushMenu(activity, closed::set);
        DialogFragment menu = dialog("NXPPushSettingDialog");
        until(() -> list(menu).getAdapter().getCount() == 3);
        assertFalse(row(menu, 2).isChecked());

        // Row 0 maps to server policy "1" and row 2 to the stored phone number.
        row(menu, 0).performClick();
        until(() -> server.pushPolicies.get(user.npsn).get("1"));
        row(menu, 2).performClick();
        until(() -> server.phoneNumbers.containsKey(user.npsn));
        assertEquals("01012345678", server.phoneNumbers.get(user.npsn));
        // Advances the main looper clock by 700 ms so delayed work posted by the dialog runs
        // before the switch states are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(row(menu, 0).isChecked());
        assertTrue(row(menu, 2).isChecked());

        ((kr.co.callalin.toy.android.ui.NPDialogBase) menu).onBackPressed();
        // Backing out of the menu reports to the listener with the ShowPushMenu request tag.
        assertEquals(NXToyRequestTag.ShowPushMenu.getValue(), TestStart.await(closed).requestTag);
    }

    /**
     * With policy API version 2 and an email id in the session, the menu is NXPAdInformationDialog
     * with four rows: row 0 sets policy "1" and row 3 sets email collection.
     */
    @Test
    public void withPolicyApi2ThePushMenuListsTheServersPolicies() throws Exception {
        NXToyCommonPreferenceController.getInstance().setPolicyApiVer(2);
        NXToySessionManager.getInstance().getSession().setEmailId(user.userId);
        server.pushPolicies.put(user.npsn, new HashMap<>(Map.of("1", false, "2", false)));
        account.showPushMenu(activity, r -> { });
        DialogFragment menu = dialog("NXPAdInformationDialog");
        until(() -> list(menu).getAdapter().getCount() == 4);
        row(menu, 0).performClick();
        until(() -> server.pushPolicies.get(user.npsn).get("1"));
        assertTrue(server.pushPolicies.get(user.npsn).get("1"));
        row(menu, 3).performClick();
        until(() -> server.emailCollections.getOrDefault(user.npsn, false));
        assertTrue(server.emailCollections.get(user.npsn));
    }

    /**
     * The version 1 dialog answers its listener with an NXToyOnPushResult when row 0 turns push
     * on, and server policy "1" becomes true.
     */
    @Test
    public void pushSettingOfVersion1AnswersWithTheNewStatus() throws Exception {
        pushVersion(activity, "1");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showPushNSmsSetting(activity, result::set);
        DialogFragment setting = dialog("NPPushSettingDialog");
        row(setting, 0).performClick();
        assertEquals("on", ((NXToyOnPushResult) TestStart.await(result)).result.status);
        assertTrue(server.pushPolicies.get(user.npsn).get("1"));
    }

    @Test
    public void eachPushMenuBelongsToItsPushVersion() throws Exception {
        // With no version meta-data, showPushNSmsSetting is rejected; after setting version "1",
        // showPushMenu is rejected.
        assertEquals(NXPPushErrorCode.UnSupportedVersionError.getValue(), call(l -> account.showPushNSmsSetting(activity, l)).errorCode);
        pushVersion(activity, "1");
        assertEquals(NXPPushErrorCode.UnSupportedVersionError.getValue(), call(l -> account.showPushMenu(activity, l)).errorCode);
    }

    @Test
    public void pushInitGivesThisInstallsTokenWhichRegisterPushHandsToTheServerAndUnregisterTakesBack() throws Exception {
        // The first gcmInit call, using the single-callback overload with an empty last argument,
        // is expected to report 90602.
        install("com.google.android.gms");
        AtomicReference<Integer> failed = new AtomicReference<>();
        account.gcmInit(activity, failed::set, false, "");
        assertEquals(90602, (int) TestStart.await(failed));

        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<String> token = new AtomicReference<>();
        // With "4321" the init reports 0 and hands back a token ending in ":FCM:4321", which
        // registerPush then stores on the server under this install's UUID.
        account.gcmInit(activity, token::set, code::set, false, "4321");
        assertEquals(0, (int) TestStart.await(code));
        assertTrue(token.get().endsWith(":FCM:4321"));

        assertEquals(NXToyRequestTag.RegisterPush.getValue(), call(account::registerPush).requestTag);
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        until(() -> server.pushTokens.containsKey(uuid));
        assertEquals(token.get(), server.pushTokens.get(uuid).get("pushToken"));
        assertEquals(user.npsn, server.pushTokens.get(uuid).get("npsn"));

        // Unregistering removes the UUID's entry from pushTokens.
        NXToyResult unregistered = call(account::unregisterPush);
        assertEquals(0, unregistered.errorCode);
        assertEquals(NXToyRequestTag.UnregisterPush.getValue(), unregistered.requestTag);
        assertFalse(server.pushTokens.containsKey(uuid));
    }

    @Test
    public void unrealsPushInitAlsoRegistersTheToken() throws Exception {
        install("com.google.android.gms");
        account.gcmInit(activity, "4321");
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        until(() -> server.pushTokens.containsKey(uuid));
        assertTrue(server.pushTokens.get(uuid).get("pushToken").toString().endsWith(":FCM:4321"));
    }

    /**
     * No package is installed here; init reports 1 and registerPush then fails with 10005.
     */
    @Test
    public void withoutPlayServicesNorPlayStoreThereIsNoToken() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        account.gcmInit(activity, code::set, true, "4321");
        assertEquals(1, (int) TestStart.await(code));
        assertEquals(10005, call(account::registerPush).errorCode);
    }

    /**
     * A new user's ad and night policies both start disabled; after setPushPolicy succeeds,
     * getPushPolicy returns them enabled, along with the "raid" game policy.
     */
    @Test
    public void aNewUsersPushPoliciesAreOffUntilSet() throws Exception {
        NXToyGetPushPolicyResult fresh = (NXToyGetPushPolicyResult) call(account::getPushPolicy);
        assertEquals(0, fresh.errorCode);
        assertFalse(fresh.result.policies.getAdPolicy().isEnabled());
        assertFalse(fresh.result.policies.getNightPolicy().isEnabled());

        NXPPushPolicies policies = new NXPPushPolicies();
        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(true);
        policies.setGamePolicyEnable("raid", true);
        NXToyResult set = call(l -> account.setPushPolicy(policies, l));
        assertEquals(0, set.errorCode);
        assertEquals(NXToyRequestTag.SetPushPolicy.getValue(), set.requestTag);

        NXToyGetPushPolicyResult got = (NXToyGetPushPolicyResult) call(account::getPushPolicy);
        assertTrue(got.result.policies.getAdPolicy().isEnabled());
        assertTrue(got.result.policies.getNightPolicy().isEnabled());
        assertTrue(got.result.policies.getGamePolicy("raid").isEnabled());
    }

    @Test
    public void nightPushIsRefusedWhileAdPushIsOff() throws Exception {
        server.pushPolicies.put(user.npsn, new java.util.HashMap<>(java.util.Map.of("1", false, "2", false)));
        // getPushPolicy runs first and its result is ignored before the refused setPushPolicy
        // call.
        call(account::getPushPolicy);
        NXPPushPolicies policies = new NXPPushPolicies();
        policies.setEnableAdPolicy(false);
        policies.setEnableNightPolicy(true);
        // Night push on with ad push off is refused with PushSettingNightPushViolation, and server
        // policy "2" stays false.
        assertEquals(NXPPushErrorCode.PushSettingNightPushViolation.getValue(), call(l -> account.setPushPolicy(policies, l)).errorCode);
        assertFalse(server.pushPolicies.get(user.npsn).get("2"));
    }

    @Test
    public void pushPoliciesNeedASignedInUser() throws Exception {
        // A session type of -1 makes getPushPolicy fail with 5001 while still tagging the result
        // GetPushPolicy.
        NXToySessionManager.getInstance().getSession().setType(-1);
        NXToyResult result = call(account::getPushPolicy);
        assertEquals(5001, result.errorCode);
        assertEquals(NXToyRequestTag.GetPushPolicy.getValue(), result.requestTag);
    }

    @Test
    public void pushAgreementTurnsPushOnAndOffInVersion1Only() throws Exception {
        // Before the version is set, setPushAgreement is refused. Under version "1", an agreement
        // of 1 turns policy "1" on and stores getPushAgree as 1, and an agreement of 0 turns it
        // off.
        assertEquals(NXPPushErrorCode.UnSupportedVersionError.getValue(), call(l -> account.setPushAgreement(1, l)).errorCode);

        pushVersion(activity, "1");
        NXToyOnPushResult on = (NXToyOnPushResult) call(l -> account.setPushAgreement(1, l));
        assertEquals("on", on.result.status);
        assertTrue(server.pushPolicies.get(user.npsn).get("1"));
        assertEquals(1, NXToyCommonPreferenceController.getInstance().getPushAgree());

        NXToyOffPushResult off = (NXToyOffPushResult) call(l -> account.setPushAgreement(0, l));
        assertEquals("off", off.result.status);
        assertFalse(server.pushPolicies.get(user.npsn).get("1"));
    }
}
