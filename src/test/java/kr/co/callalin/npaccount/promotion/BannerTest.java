/*
 * Tests NPAccount's placement banners, ending banner and promotions under Robolectric against a
 * StandInServer whose banner list, promotion map and click counts the tests seed and read.
 * Listener callbacks are recorded as strings in events and consumed in order by next(). Screens
 * finds dialogs by tag, clicks views and waits for conditions. The tests reach banner and
 * promotion pages through the WebView inside each dialog's container, and stand in for user taps
 * on a page by calling the WebViewClient's shouldOverrideUrlLoading with the custom scheme URL.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyPromotionShowContentClickResult;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.result;

/** Banners (a placement's, the ending one) and promotions, reached through NPAccount. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private StandInServer server;
    private Activity activity;
    private NPAccount account;
    private Screens screens;
    /**
     * A copy-on-write list, so appends from callbacks and reads in next() can interleave without
     * locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback becomes one event string, such as "click stage=3" or "failed 90001", so tests
     * can assert both which callback fired and in what order.
     */
    private final NPEndingBannerListener listener = new NPEndingBannerListener() {
        public void onExit(Activity activity) { events.add("exit"); }
        public void onBannerClick(Activity activity, String landingInfo) { events.add("click " + landingInfo); }
        public void onFailed(NXToyResult result) { events.add("failed " + result.errorCode); }
        public void onDismissBanner() { events.add("dismissed"); }
    };

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    private void banner(int placement, int order, int sn, int landType, String land) {
        server.banners.add(result("groupCode", placement, "order", order, "sn", sn, "imgURL", "https://img.example/" + sn + ".png",
                "buttonText", "Go " + sn, "landType", landType, "landURL", land, "landInfo", land));
    }

    /**
     * Waits through Screens.until until an event exists, then removes and returns the oldest one,
     * so repeated calls return events in the order they arrived.
     */
    private String next() throws InterruptedException {
        String event = Screens.until(() -> events.isEmpty() ? null : events.get(0));
        events.remove(0);
        return event;
    }

    /**
     * Assumes the WebView is the container's first child.
     */
    private static WebView page(Dialog screen, int container) {
        return (WebView) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
    }

    private static String bannerImage(Dialog screen) {
        // Banner images are loaded as HTML through loadDataWithBaseURL, so tests search that HTML
        // for the image URL.
        return shadowOf(page(screen, R.id.bannerWebviewContainer)).getLastLoadDataWithBaseURL().data;
    }

    // ---- a placement's banners ----

    @Test
    public void aBannerShownCountsItsClickAndHandsBackItsLanding() throws Exception {
        // Placement 5 has sn 11 with order 2 and sn 12 with order 1; placement 6 must not appear,
        // and sn 12 is shown first because it has the lower order.
        banner(5, 2, 11, 1, "shop");
        banner(5, 1, 12, 1, "stage=3");
        banner(6, 1, 13, 1, "other");
        account.showBanner(activity, 5, listener);
        Dialog screen = screens.shown("NPFullBannerDialog");
        assertTrue(bannerImage(screen).contains("https://img.example/12.png"));
        assertEquals("Go 12", Screens.text(screen, R.id.bannerWorkOnButtonTextView));

        Screens.click(screen, R.id.bannerWorkOnButtonLayout);
        assertEquals("click stage=3", next());
        assertFalse(screen.isShowing());
        // A button click on sn 12 shows up on the server as {1: 1}; the landing test below shows
        // an image click is counted under key 0 instead.
        assertEquals(Map.of(1, 1), Screens.until(() -> server.bannerClicks.get(12)));
    }

    @Test
    public void closingShowsTheNextBannerThenDismisses() throws Exception {
        // landType 2 with no landing hides the action button, as the visibility check confirms.
        banner(7, 1, 21, 2, null);
        banner(7, 2, 22, 2, null);
        account.showBanner(activity, 7, listener);
        Dialog screen = screens.shown("NPFullBannerDialog");
        assertEquals(View.GONE, screen.findViewById(R.id.bannerWorkOnButtonLayout).getVisibility());

        // The first close swaps in sn 22 in the same dialog; only the close on the last banner
        // dismisses it and reports "dismissed".
        Screens.click(screen, R.id.closeBtn);
        assertTrue(bannerImage(screen).contains("/22.png"));
        Screens.click(screen, R.id.closeBtn);
        assertEquals("dismissed", next());
        assertFalse(screen.isShowing());
    }

    @Test
    public void getBannersListsThePlacementsBannersInOrder() throws Exception {
        banner(5, 2, 11, 1, "shop");
        banner(5, 1, 12, 1, "stage=3");
        banner(6, 1, 13, 1, "other");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.getBanners(5, result::set);
        NXToyBannerListResult list = (NXToyBannerListResult) TestStart.await(result);
        assertEquals(NXToyRequestTag.GetBannerList.getValue(), list.requestTag);
        // The list is sorted by order and limited to placement 5, so it is [12, 11]; the first
        // entry's landInfo is "stage=3".
        assertEquals(List.of(12, 11), list.result.bannerList.stream().map(banner -> banner.sn).collect(Collectors.toList()));
        assertEquals("stage=3", list.result.bannerList.get(0).landInfo);
    }

    @Test
    public void aPlacementWithoutBannersFails() throws Exception {
        banner(6, 1, 13, 1, "other");
        // Placement 9 has no banners, so the failure callback reports 90001.
        account.showBanner(activity, 9, listener);
        assertEquals("failed 90001", next());
    }

    @Test
    public void aBannerNotToBeShownTodayIsLeftOut() throws Exception {
        banner(8, 1, 31, 2, null);
        account.showBanner(activity, 8, listener);
        Dialog screen = screens.shown("NPFullBannerDialog");
        // Tapping the layout, not the box itself, toggles the "don't show today" checkbox.
        Screens.click(screen, R.id.dontShowTodayLayout);
        assertTrue(((CheckBox) screen.findViewById(R.id.dontShowTodayCheckBox)).isChecked());
        Screens.click(screen, R.id.closeBtn);
        assertEquals("dismissed", next());

        account.showBanner(activity, 8, listener);
        // After the banner is closed with the box checked, showing the same placement again fails
        // with 90002 instead of opening a screen.
        assertEquals("failed 90002", next());
    }

    @Test
    public void landingsOpenAnInAppPageOrTheBrowser() throws Exception {
        // sn 41 uses landType 3 and sn 42 uses landType 0, so the two landings take different
        // paths.
        banner(5, 1, 41, 3, "https://event.example/page");
        banner(5, 2, 42, 0, "https://www.example/news");
        account.showBanner(activity, 5, listener);
        Dialog screen = screens.shown("NPFullBannerDialog");

        WebView banner = page(screen, R.id.bannerWebviewContainer);
        // Simulates a tap on the image page; returning true means the URL was handled in-app, and
        // an in-app web dialog opens on the landing while the banner stays up.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "npbanner://clickimg"));
        Dialog web = screens.shown("NPWebDialogFullScreen");
        assertEquals("https://event.example/page", shadowOf(page(web, R.id.webViewContainer)).getLastLoadedUrl());
        assertTrue(screen.isShowing());

        Screens.click(screen, R.id.closeBtn);
        // Closing moves to sn 42, whose button sends an ACTION_VIEW intent to the browser.
        Screens.click(screen, R.id.bannerWorkOnButtonLayout);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example/news", browser.getDataString());
        assertEquals(Map.of(0, 1), Screens.until(() -> server.bannerClicks.get(41)));
        assertEquals(Map.of(1, 1), Screens.until(() -> server.bannerClicks.get(42)));
        // Neither landing reports to the listener; only the server click counts record them.
        assertTrue(events.isEmpty());
    }

    // ---- the ending banner (its setting comes from enterToy) ----

    @Test
    public void theEndingBannersClicksAreCountedAndLand() throws Exception {
        // The ending banner is read from a JSON string in the common preferences, not from the
        // server's banner list; its image URL points at the server's /none.png.
        NXToyCommonPreferenceController.getInstance().setEndingBanner(new Gson().toJson(result("sn", 51, "imgURL", server.url() + "/none.png",
                "imgLandType", 1, "imgLandInfo", "event=7", "buttonText", "News", "landType", 0, "landURL", "https://www.example/news")));
        account.showEndingBanner(activity, listener);
        Dialog screen = screens.shown("NXPClosingBannerDialog");
        assertEquals("News", Screens.text(screen, R.id.closingBannerCustomButton));

        Screens.click(screen, R.id.closingBannerCustomButton);
        // The custom button opens landURL in the browser and leaves the screen showing.
        assertEquals("https://www.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // An image tap reports imgLandInfo ("event=7") to the listener and closes the screen.
        Screens.click(screen, R.id.closingBannerImageView);
        assertEquals("click event=7", next());
        assertFalse(screen.isShowing());
        // The lambda returns null until both click kinds are counted, so until waits for {0: 1, 1:
        // 1}.
        assertEquals(Map.of(0, 1, 1, 1), Screens.until(() -> server.bannerClicks.getOrDefault(51, Map.of()).size() == 2 ? server.bannerClicks.get(51) : null));
    }

    @Test
    public void withoutAnEndingBannerTheScreenOffersExitAndClose() throws Exception {
        // An empty preference string means no banner, so only the exit and close actions remain.
        NXToyCommonPreferenceController.getInstance().setEndingBanner("");
        account.showEndingBanner(activity, listener);
        Dialog screen = screens.shown("NXPClosingBannerDialog");
        assertEquals(View.GONE, screen.findViewById(R.id.closingBannerCustomButton).getVisibility());
        assertEquals("Quit game", Screens.text(screen, R.id.closingBannerExitButton));

        Screens.click(screen, R.id.closingBannerExitButton);
        // The exit button reports "exit" without closing; the close button then reports
        // "dismissed".
        assertEquals("exit", next());
        Screens.click(screen, R.id.closeBtn);
        assertEquals("dismissed", next());
        assertFalse(screen.isShowing());
    }

    // ---- promotion ----

    @Test
    public void getPromotionTellsItIsReadyOrHandsBackItsMeta() throws Exception {
        // Promotions are keyed by placement name, and each holds a pid and a meta string.
        server.promotions.put("lobby", result("pid", "gem_pack", "meta", "gems=100"));
        AtomicReference<NXToyResult> ready = new AtomicReference<>(), withMeta = new AtomicReference<>(), none = new AtomicReference<>();
        account.getPromotion(activity, "lobby", ready::set);
        assertEquals(0, TestStart.await(ready).errorCode);
        assertEquals(NXToyRequestTag.GetPromotion.getValue(), ready.get().requestTag);

        // The overload with true answers with the PromotionMeta tag and the meta string instead of
        // a bare readiness result.
        account.getPromotion(activity, "lobby", true, withMeta::set);
        NXToyPromotionShowContentClickResult promotion = (NXToyPromotionShowContentClickResult) TestStart.await(withMeta);
        assertEquals(NXToyRequestTag.PromotionMeta.getValue(), promotion.requestTag);
        assertEquals("gems=100", promotion.result.meta);

        account.getPromotion(activity, "shop", none::set);
        // An unknown placement fails with 95001.
        assertEquals(95001, TestStart.await(none).errorCode);
    }

    @Test
    public void showPromotionHandsBackTheClickedContentAndItsClose() throws Exception {
        AtomicReference<NXToyResult> notLoaded = new AtomicReference<>(), loaded = new AtomicReference<>();
        account.showPromotion(activity, "lobby", notLoaded::set);
        // Read with get() rather than await, since the not-loaded error is expected to be
        // delivered before showPromotion returns.
        assertEquals(95001, notLoaded.get().errorCode);

        server.promotions.put("lobby", result("pid", "gem_pack", "meta", "gems=100"));
        account.getPromotion(activity, "lobby", loaded::set);
        TestStart.await(loaded);
        List<NXToyResult> results = new CopyOnWriteArrayList<>();
        // showPromotion reports twice, once for a content click and once when the page is closed,
        // so its results are collected in a list.
        account.showPromotion(activity, "lobby", results::add);
        Dialog web = screens.shown("NPWebDialogFullScreen");
        WebView page = page(web, R.id.webViewContainer);
        // The page URL is built from the server URL and the pid: /promotion/gem_pack.
        assertEquals(server.url() + "/promotion/gem_pack", shadowOf(page).getLastLoadedUrl());

        // Simulates the page's click link, which yields the PromotionPid result carrying the pid.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nppromotion://click"));
        NXToyPromotionShowContentClickResult click = (NXToyPromotionShowContentClickResult) results.get(0);
        assertEquals(NXToyRequestTag.PromotionPid.getValue(), click.requestTag);
        assertEquals("gem_pack", click.result.pid);
        Screens.click(web, R.id.btnClose);
        assertEquals(NXToyRequestTag.ShowPromotion.getValue(), results.get(1).requestTag);
    }
}
