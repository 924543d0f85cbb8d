/*
 * Shows a list of banners one at a time in a full-screen dialog, each loaded into a web view
 * hosted by the banner view. createView builds the view and its listeners, activityCreated shows
 * the first banner, and each close or back press moves currentBannerIdx forward until the banner
 * manager dismisses the dialog after the last one. setBannerInfoList has to supply the list first,
 * because the listeners, activityCreated and onBackPressed all read it. On a configuration change
 * the view is rebuilt while the same WebView, the current index and the backed-up field values are
 * carried over.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPBannerView;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NPFullBannerDialog extends NPDialogBase {
    /**
     * Land type for which the work-on button stays hidden even when the banner has button text.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;
    public static final String TAG = NPFullBannerDialog.class.getSimpleName();

    private NXBannerManager bannerManager;
    /**
     * Index into bannerList of the banner on screen, also used as the key the view reports back on
     * clicks.
     */
    private int currentBannerIdx;
    private List<NXToyBanner> bannerList;
    private NXPBannerView bannerView;

    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog dialog = new NPFullBannerDialog();

        Bundle args = new Bundle();
        args.putInt( "android:theme", getToyDefaultTheme(activity) );

        dialog.setArguments( args );

        return dialog;
    }

    @Override
    public View createView() {
        // Starting over at the first banner here is why onConfigurationChanged saves and restores
        // the index around its createView call.
        currentBannerIdx = 0;
        bannerManager = NXBannerManager.getInstance(applicationContext);
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        String dontShowText = localeManager.getString(R.string.dont_show_today);
        bannerView = (NXPBannerView) View.inflate(applicationContext, R.layout.nxp_banner_view, null);

        bannerView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Closing does not dismiss outright; it goes through onBackPressed so the next
                // banner is shown if one remains.
                onBackPressed();
            }
        });

        bannerView.setOnBannerClickListener(new NXPBannerView.NXPBannerClickListener() {
            @Override
            public void onClick(int key, int landType) {
                if (key < 0) {
                    ToyLog.d("key is invalid banner key:" + key);
                    return;
                }

                // For example, landType 0 becomes buttonType 1, and landType 1 or 2 becomes
                // buttonType 0.
                int buttonType = landType == 0 ? 1 : 0; // the view's land type and the banner's button type use different values
                bannerManager.clickBanner(getActivity(), NPFullBannerDialog.this, bannerList.get(key), buttonType);
            }
        });

        bannerView.setOnCheckBoxChangeListener(new NXPBannerView.NXPBannerCheckBoxChangeListener() {
            @Override
            public void onChangeCheckBox(boolean isChecked) {
                // Guards against an index that has already run past the last banner, such as 3 in
                // a list of 3.
                if (currentBannerIdx >= bannerList.size()) {
                    ToyLog.d("banner currentIndex is invalid " + " curIndex:" + currentBannerIdx + "  , bannerSize:" + bannerList.size());
                    return;
                }

                if (isChecked) {
                    // The flag is stored per banner serial number, so checking it affects only the
                    // banner currently shown, and unchecking clears the stored date again.
                    String current = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
                    bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, current);
                } else {
                    bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
                }
            }
        });
        bannerView.setCheckBoxButtonText(dontShowText);

        // The banner view itself is passed as the client interface, so page start, finish, error
        // and URL-loading events reach it.
        WebView bannerWebView = createBannerWebView(bannerView);
        bannerView.addBannerWebView(bannerWebView);

        return bannerView;
    }

    private WebView createBannerWebView(NXPWebViewClientInterface webViewClientInterface) {
        // Built with the activity rather than the application context used elsewhere in
        // createView.
        WebView webView = new WebView(getActivity());
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new NXPBannerWebViewClient(webViewClientInterface));
        webView.setBackgroundColor(Color.TRANSPARENT);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode makes the page scale to the width of the web view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        return webView;
    }

    @Override
    protected void activityCreated() {
        // Shows the banner at index 0, which createView set just before.
        loadNextBanner();
    }

    @Override
    public synchronized void onBackPressed() {
        ++currentBannerIdx;
        if (currentBannerIdx < bannerList.size()) {
            loadNextBanner();
        } else {
            Dialog dialog = getDialog();
            bannerManager.dismissBannerDialog(dialog);
        }
    }

    public void setBannerInfoList(List<NXToyBanner> bannerList) {
        this.bannerList = bannerList;
    }

    private void loadNextBanner() {
        NXToyBanner banner = bannerList.get(currentBannerIdx);

        // Both conditions must hold: text present and a land type other than 2.
        if (!NXStringUtil.isNull(banner.buttonText) && banner.landType != WORK_ON_BTN_TYPE_NONE) {
            bannerView.setWorkOnButtonText(banner.buttonText);
            bannerView.setWorkOnButtonVisibility(View.VISIBLE);
        } else {
            bannerView.setWorkOnButtonVisibility(View.GONE);
        }
        // Unchecks the box for every new banner, since its state belongs to the banner that was
        // shown before.
        bannerView.setChecked(false);
        // The index goes along as the banner key so a later click can be mapped back to
        // bannerList.
        bannerView.loadUrl(banner.imgURL, currentBannerIdx);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        // Without a live dialog there is no content view to rebuild.
        if (dialog == null) {
            return;
        }

        // Detaching the existing WebView lets the rebuilt view reuse it with its page already
        // loaded.
        WebView bannerWebView = bannerView.removeBannerWebView();

        // Values of the views the banner view lists are saved here and restored only after the new
        // content view is set.
        List<NXPUIBackupUtil.ViewData> viewDataList = NXPUIBackupUtil.backupViewDataFromDialog(dialog, bannerView.getBackupResouceIdList() );

        // createView resets the index, so keep the banner currently shown
        int savedBannerIdx = currentBannerIdx;
        bannerView = (NXPBannerView) createView();
        currentBannerIdx = savedBannerIdx;
        bannerView.addBannerWebView(bannerWebView);
        // Restores the key so clicks in the rebuilt view still refer to the current banner.
        bannerView.setBannerKey(currentBannerIdx);

        dialog.setContentView(bannerView);

        NXPUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
    }


    /**
     * Passes each of the four web view callbacks on to the given interface when one was supplied.
     */
    private class NXPBannerWebViewClient extends WebViewClient {
        private NXPWebViewClientInterface webViewClientInterface;

        public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
            this.webViewClientInterface = webViewClientInterface;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewClientInterface != null) {
                return webViewClientInterface.shouldOverrideUrlLoading(view, url);
            }

            // Without an interface, URL loading falls back to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
