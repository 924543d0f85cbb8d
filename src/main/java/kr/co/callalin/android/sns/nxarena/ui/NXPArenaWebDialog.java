/*
 * Hosts a WebView that loads the URL from the fragment arguments. It adds a locale header to the
 * first load and to every link followed, by reloading links itself. During each page load, a
 * progress dialog is shown and the back and close buttons are hidden. They come back when the page
 * finishes. If loading fails, the WebView is hidden and a toast or alert is shown instead. The
 * back action steps through web history before it closes the dialog.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Nexon Arena 접속을 위한 webview
 */
public class NXPArenaWebDialog extends NPDialogBase {
	public static final String TAG = "NXPArenaWebDialog";

    public static final String KEY_URL = "url";

    private WebView webView;
	private FrameLayout webViewContainer;
    private Button backButton;
    private Button closeButton;

	private NPLocalizedStringWrapper stringWrapper;

	/**
	 * Set by onReceivedError and reset at each page start; it stops onPageFinished from showing a
	 * WebView that failed to load.
	 */
	private boolean webViewErrorFlag;

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {

		final NXPArenaWebDialog dialog = new NXPArenaWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		bundle.putString(KEY_URL, url);

		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public View createView() {

        // The layout is set on the Dialog itself, and the WebView is built in code and added to
        // its container.
        initView(getDialog());

		stringWrapper = new NPLocalizedStringWrapper(getActivity());

		final String url = getArguments().getString(KEY_URL);

		// The progress dialog is shown before the first load, so back is ignored until that page
		// finishes.
		progressDialog.show();
		webView.loadUrl(url, getToyExtraHeader());

        return getView();
	}
    private void initView(Dialog dialog) {

		dialog.setContentView(R.layout.nxp_common_web);

		webView = new WebView(getActivity());
        webView.setBackgroundResource(R.color.nxp_color_common_webview_background);
		// JavaScript, window opening, DOM storage and database access are all enabled. The
		// overview-mode and wide-viewport settings make the page fit the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new NXPWebViewClient());

		webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
		webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		backButton = (Button) dialog.findViewById(R.id.btnBack);
		backButton.setOnClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onBackPressed();
			}
		});

        closeButton = (Button) dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new NXClickListener() {

            @Override
            public void onSwallowClick(View v) {

                // Close dismisses at once, with no progress check and no result reported.
                NXPArenaWebDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
		// Back is ignored while a page is loading. After that, each press steps back one page
		// until the history runs out, and only then closes the dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

		if (webView.canGoBack()) {
			webView.goBack();

        } else {
            super.onBackPressed();
        }
    }

	/**
	 * Connection, host-lookup and unknown errors map to a network-check message. Every other code
	 * returns an empty string, which makes onReceivedError fall back to an alert with the
	 * WebView's description.
	 */
	protected String getWebViewClientErrorText(int errorCode) {
		switch (errorCode) {
			case WebViewClient.ERROR_CONNECT:
			case WebViewClient.ERROR_HOST_LOOKUP:
			case WebViewClient.ERROR_UNKNOWN:
				return stringWrapper.getString(R.string.npres_check_network);
			default:
				break;
		}
		return "";
	}

	private Map<String, String> getToyExtraHeader() {
		Map<String, String> map = new HashMap<String, String>();
        // The stored locale is turned into a hyphenated tag for the header, for example "ko_KR"
        // becomes "ko-KR".
        map.put("x-toy-locale", NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
		return map;
	}

	public class NXPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webViewErrorFlag = false;
			// Both buttons are hidden while a page loads; onPageFinished brings them back.
			closeButton.setVisibility(View.INVISIBLE);
            if (backButton != null) {
				backButton.setVisibility(View.INVISIBLE);
            }

			// The progress dialog is not shown once the activity is finishing.
			if (!getActivity().isFinishing()) {
				progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
			// The buttons are restored only if the progress dialog was still showing. If
			// onPageFinished fires twice for one load, the second call leaves the buttons alone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				closeButton.setVisibility(View.VISIBLE);
                checkCanGoBack(view, url);
            }

			// The WebView is shown again only if no error was received since the page started; a
			// failed page stays hidden behind the error message.
			if (!webViewErrorFlag) {
				view.setVisibility(View.VISIBLE);
			}
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reload the requested url with the toy locale header
			webView.loadUrl(url, getToyExtraHeader());
			// Returning true stops the WebView's own load, so each link is loaded only through the
			// call above, with the header.
			return true;
        }

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

			webViewErrorFlag = true;
			// The failed page is hidden; it becomes visible again only after a later page finishes
			// without error.
			view.setVisibility(View.GONE);

			final String errorText = getWebViewClientErrorText(errorCode);
			if (NXStringUtil.isNotNull(errorText)) {
				Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();

			} else {
				NXPArenaUtil.showErrorAlert(getActivity(), description);
			}
		}

        public void checkCanGoBack(WebView view, String url) {
			// This only reveals the back button. Hiding it is left to onPageStarted, so it stays
			// visible whenever there is history to go back to.
			if (view.canGoBack() && backButton != null) {
				backButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
