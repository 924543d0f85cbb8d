/*
 * Calls NPAccountJNISupport's statics, which take the NPAccount instance first, and checks that
 * they give the behavior of the matching NPAccount jobs. Lists and maps are passed as JSON
 * strings, and results come back through listeners. Each test starts from a fresh activity,
 * emptied terms and an emptied device-account store. A test waits through call when the job
 * answers by itself. It passes a listener without waiting when a screen, a permission answer or a
 * service intent must be driven first. signIn and metaData set up session and manifest state
 * directly, so a test can reach a job without going through login or rebuilding the app.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.result.v1.NXToyPushStatusResult;
import kr.co.callalin.npaccount.push.service.ToyLocalPushService;
import kr.co.callalin.npaccount.billing.NXToyBillingResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static kr.co.callalin.android.sns.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.result;

/** Unity's way into the SDK: NPAccountJNISupport's statics with an Activity, JSON strings and listeners, one test per purpose. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount npa;
    private Screens screens;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        DeviceAccounts.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        npa = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    /**
     * Stores the listener's result in an AtomicReference and returns what TestStart.await takes
     * from it, cast unchecked to the caller's result type.
     */
    private static <T extends NXToyResult> T call(Consumer<NPListener> job) throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        return (T) TestStart.await(result);
    }

    /**
     * Makes a type 4 account on the server and writes its npsn, token and type straight into the
     * session. This skips the login flow for jobs that only need a signed-in session.
     */
    private void signIn() {
        StandInServer.Account user = server.addAccount(4, "player@mail.example", "player");
        NXToySessionManager.getInstance().getSession().setNpsn(user.npsn);
        NXToySessionManager.getInstance().getSession().setNPToken(user.npToken);
        NXToySessionManager.getInstance().getSession().setType(4);
    }

    /**
     * Writes a meta-data string into the application info held by Robolectric's package manager,
     * so code reading the manifest's meta-data sees it from then on.
     */
    private void metaData(String key, String value) {
        Application app = activity.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    private static WebView page(Dialog web) {
        // The dialog's page is the first child of its webViewContainer.
        return (WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    @Test
    public void startAndLifecycle() throws Exception {
        NXToyResult entered = call(l -> NPAccountJNISupport.enterToy(npa, activity, l));
        assertEquals(0, entered.errorCode);
        assertEquals(NXToyRequestTag.EnterToy.getValue(), entered.requestTag);
        // Only the numeric error code is passed, and the code for an expired token counts as an
        // auth crash.
        assertTrue(NPAccountJNISupport.isAuthCrashError(npa, NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()));
    }

    @Test
    public void loginAndAccount() throws Exception {
        assertEquals(0, call(l -> NPAccountJNISupport.login(npa, activity, 9999, l)).errorCode);
        assertEquals(9999, NPAccountJNISupport.getLoginType(npa));
        assertEquals(0, call(l -> NPAccountJNISupport.logout(npa, l)).errorCode);
        // After logout the login type returns to -1.
        assertEquals(-1, NPAccountJNISupport.getLoginType(npa));
    }

    @Test
    public void localeOptionsAndIds() {
        NPAccountJNISupport.setCountry(npa, NXLocale.COUNTRY.Japan.getCountryCodeNumber());
        assertEquals(NXLocale.COUNTRY.Japan.getCountryCodeNumber(), NPAccountJNISupport.getCountry(npa));
        // The country is set by number and read back as the two-letter code JP.
        assertEquals("JP", NPAccountJNISupport.getCountryLetterCode(npa));
        NPAccountJNISupport.setLocale(npa, NXLocale.LOCALE.JA_JP.getLocaleCodeNumber());
        assertEquals(NXLocale.LOCALE.JA_JP, npa.getLocale());
        assertEquals(NXLocale.LOCALE.JA_JP.getLocaleCodeNumber(), NPAccountJNISupport.getLocale(npa));

        // Of the types 103 and 42 given in the JSON, only 103 is in getOptions, so the list is
        // filtered rather than stored as given.
        NPAccountJNISupport.setOptions(npa, "{\"defaultLoginTypeList\":[103,42]}");
        assertTrue(NPAccountJNISupport.getOptions(npa).contains("\"defaultLoginTypeList\":[103]"));
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), NPAccountJNISupport.getUUID(npa));
    }

    @Test
    public void analytics() {
        // The first send under a name answers true and a repeat under the same name answers false.
        // sendLog answers false here.
        assertTrue(NPAccountJNISupport.sendOnlyOnceLog(npa, "BridgeFirstRun", "{\"n\":1}"));
        assertFalse(NPAccountJNISupport.sendOnlyOnceLog(npa, "BridgeFirstRun", "{\"n\":1}"));
        assertFalse(NPAccountJNISupport.sendLog(npa, "GameLog", "gold=5"));
    }

    @Test
    public void permissionsComeBackAsTheResultUnityReads() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // The permission names come as a JSON array. Request code 11 is passed on to the
        // activity's permission request, as the shadow's last request shows.
        NPAccountJNISupport.requestPermissions(npa, activity, "[\"" + phone + "\"]", 11, null, answer::set);
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The listener is only answered once the activity gets the permission result for code 11.
        // The code, permissions and grant results are carried back unchanged.
        activity.onRequestPermissionsResult(11, new String[] {phone}, new int[] {PERMISSION_GRANTED});
        NXToyRuntimePermissionResultExt result = (NXToyRuntimePermissionResultExt) answer.get();
        assertEquals(NXToyRequestTag.RequestPermissions.getValue(), result.requestTag);
        assertEquals(11, result.result.requestCode);
        assertArrayEquals(new String[] {phone}, result.result.permissions);
        assertArrayEquals(new int[] {PERMISSION_GRANTED}, result.result.grantResults);
    }

    @Test
    public void pushSettingAnswersAPushStatusAndLocalPushesAreCancelledFromAJsonList() throws Exception {
        signIn();
        // Without the push version meta-data, the setting answers UnSupportedVersionError and
        // pushStatus -1 without opening a screen.
        NXToyPushStatusResult unsupported = call(l -> NPAccountJNISupport.showPushNSmsSetting(npa, activity, l));
        assertEquals(NXPPushErrorCode.UnSupportedVersionError.getValue(), unsupported.errorCode);
        assertEquals(-1, unsupported.result.pushStatus);

        metaData("com.callalin.platform.push.version", "1");
        AtomicReference<NXToyResult> status = new AtomicReference<>();
        NPAccountJNISupport.showPushNSmsSetting(npa, activity, status::set);
        ListView list = screens.shown("NPPushSettingDialog").findViewById(R.id.nxp_simple_list);
        ((CompoundButton) list.getAdapter().getView(0, null, list).findViewById(R.id.nxp_simple_list_item_switch)).performClick();
        NXToyPushStatusResult on = (NXToyPushStatusResult) TestStart.await(status);
        assertEquals(1, on.result.pushStatus);
        assertEquals("on", on.result.status);

        // The JSON id list "[1,3]" becomes the int array {1, 3}. It is sent with
        // CANCEL_LIST_COMMAND in an intent that starts ToyLocalPushService.
        NPAccountJNISupport.cancelLocalPushList(npa, activity, "[1,3]");
        Intent command = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ToyLocalPushService.CANCEL_LIST_COMMAND, command.getIntExtra(ToyLocalPushService.KEY_COMMAND, -1));
        assertArrayEquals(new int[] {1, 3}, command.getIntArrayExtra(ToyLocalPushService.KEY_NOTIFICATION_IDS));
    }

    @Test
    public void aWebPageFromJsonHandsSchemeActionsToUnityAndHelpCenterTakesKeyAndValueLists() throws Exception {
        List<String> actions = new ArrayList<>();
        AtomicReference<NXToyCloseResult> closed = new AtomicReference<>();
        NPAccountJNISupport.showWeb(npa, activity, "{\"url\":\"" + server.url() + "/event\",\"title\":\"Rewards\",\"schemeActions\":[{\"scheme\":\"mygame://\"}]}",
                (scheme, data) -> actions.add(scheme + " " + data), closed::set);
        WebView web = page(screens.shown("NPWebDialogTitleBar"));
        // true from shouldOverrideUrlLoading means the WebView does not load the scheme URL
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mygame://reward?item=3"));
        assertEquals(List.of("mygame:// item=3"), actions);
        NPAccountJNISupport.closeWeb(npa, activity);
        // The close listener is answered with screenName "web", which Screens.until waits for.
        assertEquals("web", Screens.until(closed::get).screenName);

        // The JSON holds two arrays, keys first and then values. A key without a value gets an
        // empty string, so server and zone with only s1 give {"server":"s1","zone":""}.
        NPAccountJNISupport.showHelpCenter(npa, activity, "[[\"server\",\"zone\"],[\"s1\"]]");
        WebView cs = page(screens.shown("NPCSDialog"));
        // gameMetaInfo reaches the page only after onPageFinished, so the finish is fired by hand
        // before the loaded URL is read.
        shadowOf(cs).getWebViewClient().onPageFinished(cs, server.url() + "/cc");
        assertTrue(shadowOf(cs).getLastLoadedUrl().contains("\"gameMetaInfo\":{\"server\":\"s1\",\"zone\":\"\"}"));
    }

    @Test
    public void bannersListAndAPlatesResultReachTheListener() throws Exception {
        // Only a banner of group 5 is asked for. Its landInfo comes back unchanged in the first
        // list entry.
        server.banners.add(result("groupCode", 5, "order", 1, "sn", 12, "landType", 1, "landInfo", "stage=3"));
        NXToyBannerListResult banners = call(l -> NPAccountJNISupport.getBanners(npa, 5, l));
        assertEquals("stage=3", banners.result.bannerList.get(0).landInfo);

        // No plate was kept in this test, so showPlate answers INVALID_ARGS under the GetPlateInfo
        // tag instead of opening a screen.
        NXToyResult plate = call(l -> NPAccountJNISupport.showPlate(npa, activity, 4, "{\"server\":\"s1\"}", l));
        assertEquals(NXToyErrorCode.INVALID_ARGS.getCode(), plate.errorCode);
        assertEquals(NXToyRequestTag.GetPlateInfo.getValue(), plate.requestTag);
    }

    @Test
    public void secondPasswordAndRestore() throws Exception {
        // No sign-in is done in this test, and verifySecondPassword answers
        // SECOND_PASSWORD_USER_NOT_FOUND.
        NXToyResult verify = call(l -> NPAccountJNISupport.verifySecondPassword(npa, activity, l));
        assertEquals(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode(), verify.errorCode);

        NPAccountJNISupport.showDataRestore(npa, activity, "Restore", r -> { });
        // The title string is shown as the restore dialog's title.
        assertEquals("Restore", text(screens.shown("NPDataRestoreDialog"), R.id.title));
    }

    @Test
    public void snsFacebookAndGamePlatform() throws Exception {
        NPAccountJNISupport.fbLogEvent(npa, "level_up", "{\"level\":3}");
        // The event name and its JSON parameters are recorded as one space-joined string in the
        // facebook.events state.
        assertEquals(List.of("level_up {\"level\":3}"), DeviceAccounts.state("facebook.events", ArrayList::new));
        // The permission list is a JSON array, and this answer carries the errorText "Please agree
        // permission".
        NXToyResult denied = call(l -> NPAccountJNISupport.fbAddPermission(npa, activity, "[\"user_friends\"]", 1, l));
        assertEquals("Please agree permission", denied.errorText);

        metaData("com.google.android.gms.games.APP_ID", "804711");
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();  // the game's next start reads it
        // connectGamePlatform needs both the APP_ID meta-data and a device account, set before the
        // call.
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-100", "Mina", "mina@mail.example");
        assertEquals(0, call(l -> NPAccountJNISupport.connectGamePlatform(npa, activity, l)).errorCode);
        NXToyResult logout = call(l -> NPAccountJNISupport.logoutGamePlatform(npa, activity, l));
        assertEquals(0, logout.errorCode);
        // logoutGamePlatform answers with request tag 8012 and leaves isEnableGamePlatform false.
        assertEquals(8012, logout.requestTag);
        assertFalse(NPAccountJNISupport.isEnableGamePlatform(npa));
    }

    @Test
    public void storeTakesProductsAndPaymentAsJson() throws Exception {
        // Billing here needs only the session's npsn, taken from a new type 9999 account.
        NXToySessionManager.getInstance().getSession().setNpsn(server.addAccount(9999, "device", null).npsn);
        // The catalogue holds only gem_100. Of the two ids asked for, the results come in request
        // order: gem_100 valid and gem_999 not.
        IabHelper.setCatalogue("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"1\",\"price_amount_micros\":1000000,"
                + "\"price_currency_code\":\"KRW\",\"title\":\"100 gems\"}");
        NXToyBillingResult products = call(l -> NPAccountJNISupport.billingRequestProducts(npa, "[\"gem_100\",\"gem_999\"]", l));
        assertTrue(products.result.products.get(0).isValid());
        assertFalse(products.result.products.get(1).isValid());

        // Paying for gem_999, which the catalogue lacks, answers error 100303.
        NXToyBillingResult wrong = call(l -> NPAccountJNISupport.billingPayment(npa, activity, "{\"productId\":\"gem_999\"}", l));
        assertEquals(100303, wrong.errorCode);
    }
}
