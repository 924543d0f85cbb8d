/*
 * Before each test, the server's terms and the shadow's static received list are cleared, and a
 * new activity, a Screens helper and NPAForUnreal.init are set up. Each test calls the bridge
 * statics and reads the reply with received(tag), which polls ShadowNPAForUnreal for a record of
 * {tag, errorCode, JSON}. Screens.shown finds a dialog by name, and click presses a view in it.
 * Some groups first log in through loginGuest or call enterToy.
 */
package kr.co.callalin.npaccount;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.npaccount.R;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.ellara.mobile2.MainMobile2Activity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.result;

/** The Unreal bridge: each purpose group's statics called as the engine calls them, read where the engine's native onResult receives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNPAForUnreal.class)
public class NPAForUnrealTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private Screens screens;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        // received is static on the shadow, so results from an earlier test would otherwise match
        // a later test's tag.
        ShadowNPAForUnreal.received.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        screens = new Screens(activity);
        // Binds the bridge to this test's activity before any other static is called.
        NPAForUnreal.init(activity);
    }

    /** The result of the tag the engine received (idling the main looper, 20 s at most), its errorCode checked against the JSON's. */
    private static JsonObject received(NXToyRequestTag tag) throws InterruptedException {
        // Returns the first record whose tag matches, so when a tag repeats, the earliest result
        // is the one checked.
        Object[] got = Screens.until(() -> ShadowNPAForUnreal.received.stream().filter(r -> (int) r[0] == tag.getValue()).findFirst().orElse(null));
        assertTrue("no result of " + tag, got != null);
        JsonObject json = JsonParser.parseString((String) got[2]).getAsJsonObject();
        // The code passed to onResult on its own must equal the errorCode inside the JSON.
        assertEquals(got[1], json.get("errorCode").getAsInt());
        return json;
    }

    private static int code(JsonObject json) {
        return json.get("errorCode").getAsInt();
    }

    private void loginGuest() throws InterruptedException {
        // Logs in with type 9999 and requires code 0.
        NPAForUnreal.login(activity, 9999);
        assertEquals(0, code(received(NXToyRequestTag.Login)));
    }

    @Test
    public void startAndLifecycle() throws Exception {
        NPAForUnreal.enterToy(activity);
        assertEquals(0, code(received(NXToyRequestTag.EnterToy)));

        Intent[] got = new Intent[1];
        NPActivityResultManager.getInstance().registerActivityResultCallback(77, (requestCode, resultCode, data) -> got[0] = data);
        Intent data = new Intent("picked");
        // -1 is Activity.RESULT_OK. The bridge must pass the call on to the callback registered
        // for code 77 with the same Intent.
        NPAForUnreal.onActivityResult(activity, 77, -1, data);
        assertEquals(data, got[0]);
    }

    @Test
    public void loginAndAccount() throws Exception {
        NPAForUnreal.login(activity, 9999);
        long npsn = received(NXToyRequestTag.Login).getAsJsonObject("result").get("npSN").getAsLong();
        // The returned npSN matches the server's record for type 9999 and this device's UUID.
        assertEquals(server.find(9999, NPAForUnreal.npaInstance().getUUID()).npsn, npsn);
        assertEquals(9999, NPAForUnreal.getLoginType());

        NPAForUnreal.getUserInfo(activity);
        // GetUserInfo nests the npsn under npsnUserInfo, and it matches the login's.
        assertEquals(npsn, received(NXToyRequestTag.GetUserInfo).getAsJsonObject("result").getAsJsonObject("npsnUserInfo").get("npsn").getAsLong());
    }

    @Test
    public void localeOptionsAndIds() throws Exception {
        // Locales and countries cross the bridge as code numbers, as the engine sends them.
        NPAForUnreal.setLocale(NXLocale.LOCALE.JA_JP.getLocaleCodeNumber());
        assertEquals(NXLocale.LOCALE.JA_JP.getLocaleCodeNumber(), NPAForUnreal.getLocale());
        NPAForUnreal.setCountry(NXLocale.COUNTRY.Japan.getCountryCodeNumber());
        assertEquals("JP", NPAForUnreal.getCountryLetterCode());

        // Options go in as JSON, and getOptions returns JSON with the same keys and values.
        NPAForUnreal.setOptions("{\"defaultLoginTypeList\":[103,9999],\"googleSignInInsteadOfGcidLogin\":1,\"useNgsm\":0}");
        JsonObject options = JsonParser.parseString(NPAForUnreal.getOptions()).getAsJsonObject();
        assertEquals("[103,9999]", options.get("defaultLoginTypeList").toString());
        assertEquals(1, options.get("googleSignInInsteadOfGcidLogin").getAsInt());

        NPAForUnreal.getAdvertisingId();
        assertEquals(36, received(NXToyRequestTag.GetAdId).getAsJsonObject("result").get("adId").getAsString().length());
    }

    @Test
    public void analytics() {
        // A once-only log with a given name is accepted the first time and refused the second,
        // even though the payload differs.
        assertTrue(NPAForUnreal.sendOnlyOnceLog("FirstRun", "{\"n\":1}"));
        assertFalse(NPAForUnreal.sendOnlyOnceLog("FirstRun", "{\"n\":2}"));
        assertTrue(NPAForUnreal.sendStageLog(3, "stage three"));
    }

    @Test
    public void permissions() throws Exception {
        String phone = Manifest.permission.READ_PHONE_STATE;
        // The map is keyed by permission, and -1 is PERMISSION_DENIED. 7 is the engine's request
        // code.
        NPAForUnreal.requestPermissions("{\"title\":\"Phone\",\"requestPermissionsHashMap\":{\"" + phone + "\":{\"permission\":\"" + phone + "\",\"grantResult\":-1}}}", 7);
        click(screens.shown("NXPPermissionDialog"), R.id.permission_confirm);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Android's answer is relayed through the bridge with the code Android was asked with; 0
        // is PERMISSION_GRANTED.
        NPAForUnreal.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, new int[] {0});

        JsonObject result = received(NXToyRequestTag.RequestPermissions).getAsJsonObject("result");
        // The result reports the engine's own code 7.
        assertEquals(7, result.get("requestCode").getAsInt());
        assertEquals("[\"" + phone + "\"]", result.get("permissions").toString());
        assertEquals("[0]", result.get("grantResults").toString());
    }

    @Test
    public void pushLocalPushPoliciesAndTerms() throws Exception {
        loginGuest();
        // The policy JSON sets adPolicy enabled, and GetPushPolicy returns it under policies.
        NPAForUnreal.setPushPolicy("{\"adPolicy\":{\"key\":\"1\",\"enable\":true},\"gamePolicies\":{}}");
        assertEquals(0, code(received(NXToyRequestTag.SetPushPolicy)));
        NPAForUnreal.getPushPolicy();
        assertTrue(received(NXToyRequestTag.GetPushPolicy).getAsJsonObject("result").getAsJsonObject("policies")
                .getAsJsonObject("adPolicy").get("enable").getAsBoolean());

        // A message sent to the engine arrives as a RecvRemoteNotification result carrying its
        // deepLink.
        NPAForUnreal.sendMessageToUnreal("{\"deepLink\":\"raid\"}");
        assertEquals("raid", received(NXToyRequestTag.RecvRemoteNotification).getAsJsonObject("result").get("deepLink").getAsString());
    }

    @Test
    public void boardsAndWeb() throws Exception {
        NPAForUnreal.showWeb("{\"url\":\"" + server.url() + "/event\",\"title\":\"Rewards\",\"schemeActions\":[{\"scheme\":\"mygame://\"}]}");
        Dialog web = screens.shown("NPWebDialogTitleBar");
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0);
        // The link is handled instead of loaded, and its query "item=3" reaches the engine as
        // schemeData.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mygame://reward?item=3"));
        assertEquals("item=3", received(NXToyRequestTag.SchemeAction).getAsJsonObject("result").get("schemeData").getAsString());

        NPAForUnreal.closeWeb();
        // CloseWeb puts screenName at the top level of the JSON, not under result.
        assertEquals("web", received(NXToyRequestTag.CloseWeb).get("screenName").getAsString());
    }

    @Test
    public void bannersPromotionAndPlates() throws Exception {
        // The banner sits in group 5, so showBanner(5) picks it up.
        server.banners.add(result("groupCode", 5, "order", 1, "sn", 12, "imgURL", "https://img.example/12.png",
                "buttonText", "Go", "landType", 1, "landURL", "stage=3", "landInfo", "stage=3"));
        NPAForUnreal.showBanner(activity, 5);
        click(screens.shown("NPFullBannerDialog"), R.id.bannerWorkOnButtonLayout);
        // Pressing the banner's button reports its landInfo.
        assertEquals("stage=3", received(NXToyRequestTag.BannerClick).getAsJsonObject("result").get("landInfo").getAsString());

        server.service.basePlates.put("3", result("group", 3, "title", "Menu", "items", List.of()));
        // enterToy runs after the plate is registered and is awaited before showPlate.
        NPAForUnreal.enterToy(activity);
        received(NXToyRequestTag.EnterToy);
        // Parameters are passed as [[keys],[values]]; a key without a value gets "", so channel is
        // blank here.
        NPAForUnreal.showPlate(3, "[[\"server\",\"channel\"],[\"s1\"]]");
        Dialog plate = screens.shown("NXPBasePlateDialog");
        assertEquals("{\"server\":\"s1\",\"channel\":\"\"}",
                activity.getFragmentManager().findFragmentByTag("NXPBasePlateDialog").getArguments().getString("params"));
        click(plate, R.id.closeBtn);
        // Closing the plate reports PlateClosed with code 0.
        assertEquals(0, code(received(NXToyRequestTag.PlateClosed)));
    }

    @Test
    public void secondPasswordAndBackup() throws Exception {
        loginGuest();
        // Runs after the login above and reports code 0.
        NPAForUnreal.verifySecondPassword(activity);
        assertEquals(0, code(received(NXToyRequestTag.VerifySecondPassword)));

        NPAForUnreal.showDataBackup();
        // Closing the backup dialog reports DataBackup with code 0.
        click(screens.shown("NPDataBackupDialog"), R.id.closeBtn);
        assertEquals(0, code(received(NXToyRequestTag.DataBackup)));
    }

    @Test
    public void snsAndGamePlatform() throws Exception {
        loginGuest();
        NPAForUnreal.getSnsConnectionStatus();
        assertEquals(0, code(received(NXToyRequestTag.GetSnsConnectionStatus)));
        // The game platform reports disabled in this setup.
        assertFalse(NPAForUnreal.isEnableGamePlatform());
    }

    @Test
    public void store() throws Exception {
        // Puts one in-app product, "gem_100", in the billing catalogue that the request below
        // reads.
        IabHelper.setCatalogue("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"₩1,200\","
                + "\"price_amount_micros\":1200000000,\"price_currency_code\":\"KRW\",\"title\":\"100 gems\"}");
        NPAForUnreal.billingRequestProducts("[\"gem_100\"]");
        // The reply lists products under result; the first entry is the requested one.
        JsonObject gem = received(NXToyRequestTag.BillingRequestProduct).getAsJsonObject("result").getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("gem_100", gem.get("productId").getAsString());
    }
}
