/*
 * Robolectric tests that drive NPAccount's web-page entry points against the local server from
 * TestStart.server(). Each test checks what the dialog loads, which headers, post data or scripts
 * it sends, and what results reach the game's callbacks. Before every test, start() resets that
 * server, points the app's server setting at it, and fills the shared session with npsn 123, token
 * "token-1" and type 1. It then builds a resumed MainMobile2Activity. The helpers share one flow:
 * shown() finds a dialog fragment by tag, page() reads the ShadowWebView of its current WebView,
 * and click() taps a view and then drains the main looper.
 */
package kr.co.callalin.toy.android.ui.board;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyWebShopResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private StandInServer server;
    private Activity activity;
    private NPAccount account;
    /**
     * The session singleton is filled in start(); some tests change its type or account id partway
     * through to see how the page reacts.
     */
    private NXToySession session;
    /**
     * Tests write the customer-service, offerwall, client-id and today-date values here before
     * calling NPAccount, and the assertions then expect those values in the page URLs.
     */
    private final NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();

    @Before
    public void start() throws Exception {
        // Runs first, so the server-URL meta-data and the device id are in place before the
        // activity and NPAccount are created.
        server = TestStart.server();
        session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(123);
        session.setNPToken("token-1");
        session.setType(1);
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    private NPWebDialogBase shown(String tag) {
        // Idles the main looper first so a dialog whose showing was posted is attached before the
        // lookup. The assertion fails, naming the tag, if the fragment is missing, not added or
        // its dialog is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        NPWebDialogBase dialog = (NPWebDialogBase) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " is shown", dialog != null && dialog.isAdded() && dialog.getDialog().isShowing());
        return dialog;
    }

    private static ShadowWebView page(NPWebDialogBase dialog) {
        return shadowOf(dialog.currentWebView);
    }

    private static void click(View view) {
        // Advances the looper clock 700 ms before tapping, and idles afterwards so work queued by
        // the click runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeAndFaqOpenThePageServersBoards() {
        AtomicReference<NXToyCloseResult> closed = new AtomicReference<>();
        account.showNotice(activity, closed::set);
        NPWebDialogBase notice = shown(NPWebDialogFullScreen.TAG);
        assertEquals(server.url() + "/notice", page(notice).getLastLoadedUrl());
        // Closing through the close button reports the CloseWeb request tag to the listener given
        // to showNotice.
        click(notice.getDialog().findViewById(R.id.btnClose));
        assertEquals(NXToyRequestTag.CloseWeb.getValue(), closed.get().requestTag);

        account.showFAQ(activity);
        assertEquals(server.url() + "/faq", page(shown(NPWebDialogFullScreen.TAG)).getLastLoadedUrl());
    }

    @Test
    public void aWebPageHandsItsSchemeActionsToTheGameAndClosesOnCloseWeb() {
        NXPWebInfo webInfo = new NXPWebInfo(server.url() + "/event?tag=spring");
        webInfo.setTitle("Rewards");
        webInfo.setHeader("x-game", "g1");
        List<String> actions = new ArrayList<>();
        // an anonymous listener, as the bridges give it (JSON leaves it out of the dialog's arguments)
        webInfo.addSchemeAction("mygame://", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {
                actions.add(scheme + " " + data);
            }
        });
        AtomicReference<NXToyCloseResult> closed = new AtomicReference<>();
        account.showWeb(activity, webInfo, closed::set);

        NPWebDialogBase web = shown(NPWebDialogTitleBar.TAG);
        assertEquals("Rewards", ((TextView) web.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("g1", page(web).getLastAdditionalHttpHeaders().get("x-game"));
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(web.currentWebView, "MyGame://reward?item=3"));
        assertEquals(Arrays.asList("mygame:// item=3"), actions);

        // The close is delivered only after the looper idles, and its result carries screenName
        // "web".
        account.closeWeb();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("web", closed.get().screenName);
    }

    @Test
    public void aPostedPageHandsAnUnknownSchemeToTheSystem() {
        // Given post data, the dialog posts "code=AB12" to the URL instead of loading it, so
        // getLastLoadedUrl stays null.
        account.showWeb(activity, "Coupon", server.url() + "/event", "code=AB12");
        NPWebDialogBase web = shown(NPWebDialogTitleBar.TAG);
        assertEquals("code=AB12", web.getPostData());
        assertNull(page(web).getLastLoadedUrl());

        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(web.currentWebView, server.url() + "/faq"));
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(web.currentWebView, "market://details?id=x"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=x", started.getDataString());
    }

    @Test
    public void anEventPageCarriesTheSessionHeaders() {
        // The tag becomes the query: "spring" gives /event?tag=spring. The session is sent as
        // headers, with npsn 123 as the string "123", the token, and "Android_" plus the OS
        // release.
        account.showEventWeb(activity, "spring");
        NPWebDialogBase event = shown(NPWebDialogFullScreen.TAG);
        assertEquals(server.url() + "/event?tag=spring", page(event).getLastLoadedUrl());
        Map<String, String> headers = page(event).getLastAdditionalHttpHeaders();
        assertEquals("123", headers.get("x-toy-npsn"));
        assertEquals("token-1", headers.get("x-toy-nptoken"));
        assertEquals("Android_" + Build.VERSION.RELEASE, headers.get("x-toy-os"));
    }

    @Test
    public void theForumSignsInThroughThePageServer() {
        // The forum loads through /auth with client_id, npsn, np_token and redirect_uri
        // /forum/<id>. For forum 3 and client-1 that gives the URL below, and the client id is
        // also sent as a header.
        prefs.setServiceClientId("client-1");
        account.showForum(activity, 3);
        NPWebDialogBase forum = shown(NPForumDialog.TAG);
        assertEquals(server.url() + "/auth?client_id=client-1&npsn=123&np_token=token-1&redirect_uri=/forum/3",
                page(forum).getLastLoadedUrl());
        assertEquals("client-1", page(forum).getLastAdditionalHttpHeaders().get("x-toy-client-id"));
    }

    @Test
    public void theHelpCenterGivesItsPageTheGamesInfoAndAnEmailUsersAddress() {
        // With the email login type, the account id is passed to the page as emailAddr.
        session.setType(NPAccount.LoginTypeEmail);
        session.setAccountId("player@mail.example");
        account.showHelpCenter(activity, Map.of("server", "s1"));
        NPWebDialogBase cs = shown(NPCSDialog.TAG);
        String url = page(cs).getLastLoadedUrl();
        assertEquals(server.url() + "/cc", url);

        // The info script is loaded only after onPageFinished. It is a javascript:npaInfo call
        // that holds the given map as gameMetaInfo, so {"server":"s1"} appears verbatim.
        page(cs).getWebViewClient().onPageFinished(cs.currentWebView, url);
        String script = page(cs).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:npaInfo") && script.contains("\"gameMetaInfo\":{\"server\":\"s1\"}"));
        assertTrue(script.contains("{\"emailAddr\":\"player@mail.example\"}"));

        // Type 1 is not the email type, so the same script now carries an empty emailAddr.
        session.setType(1);
        page(cs).getWebViewClient().onPageFinished(cs.currentWebView, url);
        assertTrue(page(cs).getLastLoadedUrl().contains("{\"emailAddr\":\"\"}"));
    }

    @Test
    public void customerServiceOpensTheInquiryPageWithTheDeviceAndTheQuestions() {
        List<NXToyResult> results = new ArrayList<>();
        // With no customer-service URL set, showCustomerService opens NPCSDialog at /cc, and its
        // close reports screenName "customerCenter".
        account.showCustomerService(activity, null, results::add);
        NPWebDialogBase cs = shown(NPCSDialog.TAG);
        assertEquals(server.url() + "/cc", page(cs).getLastLoadedUrl());
        click(cs.getDialog().findViewById(R.id.btnClose));

        // Once a URL is set, NPNCSDialog opens it and appends P1 as the device model and P2 as
        // "Android OS" plus the release. Each question follows in order as P3, P4, form-encoded,
        // so "lost item" becomes "lost+item".
        prefs.setCustomerService(server.url() + "/inquiry?game=7");
        account.showCustomerService(activity, Map.of("questionInfos", Arrays.asList("lost item", "hero 1")), results::add);
        NPWebDialogBase ncs = shown(NPNCSDialog.TAG);
        assertEquals(server.url() + "/inquiry?game=7&P1=" + Build.MODEL + "&P2=Android+OS" + Build.VERSION.RELEASE
                + "&P3=lost+item&P4=hero+1", page(ncs).getLastLoadedUrl());
        click(ncs.getDialog().findViewById(R.id.btnClose));
        // Both closes arrive in order on the same listener: the /cc page first, then the inquiry
        // page.
        assertEquals("customerCenter", ((NXToyCloseResult) results.get(0)).screenName);
        assertEquals("ncs", ((NXToyCloseResult) results.get(1)).screenName);
    }

    @Test
    public void anInquiryUploadsThePickedImageToTheServerOfTheSetting() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 7};
        Files.write(image.toPath(), bytes);
        // The read-storage permission is granted before the picker is opened from the page.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs.setCustomerService(server.url() + "/inquiry?game=7");
        account.showCustomerService(activity, null);
        NPWebDialogBase ncs = shown(NPNCSDialog.TAG);

        // the page's "attach" button calls window.Android.open(elementId)
        Object gallery = page(ncs).getJavascriptInterface("Android");
        // Reflection calls the bridge object's open(String) just as the page's script would.
        // "files" is the element id that the upload result is later appended to.
        Method open = gallery.getClass().getMethod("open", String.class);
        open.setAccessible(true);
        open.invoke(gallery, "files");
        // The request code of the started pick is passed back to onActivityResult, together with a
        // file URI for the image, so the result matches that request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        account.onActivityResult(activity, pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // Screens.until repeats the lambda until the WebView's last URL is a javascript: script,
        // then returns that script.
        String script = Screens.until(() -> page(ncs).getLastLoadedUrl().startsWith("javascript:") ? page(ncs).getLastLoadedUrl() : null);
        // The server must have received the exact bytes under the picked file's name. The script
        // then appends an element with value '1' and that name into #files.
        assertArrayEquals(bytes, server.uploads.get("shot.png"));
        assertTrue(script, script.startsWith("javascript:$(\"#files\").append(") && script.contains("value='1'>") && script.contains("shot.png"));
    }

    @Test
    public void todayIsNotShownAgainOnTheDayItsBoxIsTicked() throws Exception {
        // A stored date of 20000101 is not today, so group 7's page is still shown.
        prefs.setNotShowDateForShowToday(7, "20000101");
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showToday(activity, 7, true, result::set);
        NPWebDialogBase today = shown(NPShowTodayDialog.TAG);
        assertEquals(server.url() + "/today?groupCode=7", page(today).getLastLoadedUrl());
        // Ticking the box closes the page with screenName "today" and the ShowToday tag, and
        // stores today's date as yyyyMMdd for group 7.
        click(today.getDialog().findViewById(R.id.dontShowTodayLayout));

        assertEquals("today", ((NXToyCloseResult) result.get()).screenName);
        assertEquals(NXToyRequestTag.ShowToday.getValue(), result.get().requestTag);
        assertEquals(NXDateUtil.getCurrentTimeFormat("yyyyMMdd"), prefs.getNotShowDateForShowToday(7));

        // With today's date now stored, a second call opens no dialog and reports error code 90030
        // to the listener.
        account.showToday(activity, 7, true, result::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90030, result.get().errorCode);
        assertNull(activity.getFragmentManager().findFragmentByTag(NPShowTodayDialog.TAG));
    }

    @Test
    public void theShopsMetaLinkAndItsCloseComeBackToTheGame() {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.webShop(activity, 5, result::set);
        NPWebDialogBase shop = shown(NPShopDialog.TAG);
        assertEquals(server.url() + "/shop?shopId=5", page(shop).getLastLoadedUrl());

        assertTrue(page(shop).getWebViewClient().shouldOverrideUrlLoading(shop.currentWebView,
                "webshop://shop.mp.vendor.example?linktype=META&link=item42"));
        assertEquals("item42", ((NXToyWebShopResult) result.get()).result.meta);
        assertEquals(NXToyRequestTag.WebShop.getValue(), result.get().requestTag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isAdded());

        // Reopening and closing with the button instead gives the CloseWeb tag and screenName
        // "webshop".
        account.webShop(activity, 5, result::set);
        click(shown(NPShopDialog.TAG).getDialog().findViewById(R.id.btnClose));
        assertEquals("webshop", ((NXToyCloseResult) result.get()).screenName);
        assertEquals(NXToyRequestTag.CloseWeb.getValue(), result.get().requestTag);
    }

    @Test
    public void aCustomWebShowsOverTheGameLoadsAndCloses() {
        List<NXToyResult> results = new ArrayList<>();
        // showCustomWeb adds an NXPCustomWebView as the decor view's last child. The Rect's top,
        // 20, becomes its top margin.
        account.showCustomWeb(activity, new Rect(10, 20, 30, 40), results::add);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        NXPCustomWebView web = (NXPCustomWebView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(20, ((FrameLayout.LayoutParams) web.getLayoutParams()).topMargin);

        account.goCustomWebUrl(server.url() + "/offerwall?user=123", null, results::add);
        assertEquals(server.url() + "/offerwall?user=123", shadowOf(web).getLastLoadedUrl());
        // Page-finished is fired by hand, since the shadow WebView fetches nothing. The listener
        // then holds three results in order: ShowCustomWeb, GoCustomWebUrl, CloseCustomWeb.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/offerwall?user=123");
        account.closeCustomWeb(results::add);
        assertNull(web.getParent());

        assertEquals(3, results.size());
        assertEquals(NXToyRequestTag.ShowCustomWeb.getValue(), results.get(0).requestTag);
        assertEquals(NXToyRequestTag.GoCustomWebUrl.getValue(), results.get(1).requestTag);
        assertEquals(NXToyRequestTag.CloseCustomWeb.getValue(), results.get(2).requestTag);
    }

    @Test
    public void theOfferwallNeedsTheAddressEnterToyKeeps() {
        AtomicReference<NXToyCloseResult> closed = new AtomicReference<>();
        // With no offerwall URL stored, availability is false and showOfferwall reports error code
        // 95101 to the listener.
        assertFalse(account.isAvailableOfferwall());
        account.showOfferwall(activity, closed::set);
        assertEquals(95101, closed.get().errorCode);

        prefs.setOfferwall(server.url() + "/offerwall?user=123");
        assertTrue(account.isAvailableOfferwall());
        account.showOfferwall(activity, closed::set);
        assertEquals(server.url() + "/offerwall?user=123", page(shown(NPWebDialogFullScreen.TAG)).getLastLoadedUrl());
    }
}
