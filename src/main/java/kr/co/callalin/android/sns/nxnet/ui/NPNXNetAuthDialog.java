/*
 * Full-screen dialog that runs a web login in a WebView. It clears cookies, opens the login page
 * with the product id and redirect URI taken from NPNXNetInfo, and watches each page load. When a
 * navigation starts at the redirect URI, it takes the ticket parameter from the query, records
 * success and dismisses itself; a back press records a user cancel instead. The outcome is left in
 * the public errorCode, errorDetail and bundle fields for reading after dismissal.
 */
package kr.co.callalin.android.sns.nxnet.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import kr.co.callalin.android.sns.nxnet.NPNXNetInfo;
import kr.co.callalin.mdev.android.view.NXProgressDialog;

public class NPNXNetAuthDialog extends Dialog {

	public static final String NX_NET_LOGIN_URL = "https://accounts.service.example/auth/login";
	public static final String NX_NET_LOGIN_PARAM_PROD_ID = "prod_id";
	public static final String NX_NET_LOGIN_PARAM_REDIRECT_URI = "redirect_uri";
	public static final String CODE_TICKET = "ticket";

	private Activity activity;
	private WebView mWebView;
	private FrameLayout mContent;
	private NPNXNetInfo nxNetInfo;
	private NXProgressDialog progressDialog;
	
	/**
	 * These keep their defaults (0 and null) until the redirect handler or onBackPressed sets
	 * them.
	 */
	public int errorCode;
	public String errorDetail;
	public Bundle bundle;
	
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			ToyLog.d("NXMP SDK URL: " + url);
			// Checked when loading starts, so the ticket is read from the URL without waiting for
			// the redirect page.
			if (url.startsWith(nxNetInfo.getRedirectUri())) {
				
				// urlParts[1] is the text after the first '?', up to any second one; with no '?',
				// the empty query yields an empty map and the bundle holds a null ticket.
				String[] urlParts = url.split("\\?");
				HashMap<String, String> map = parseQueryString(urlParts.length > 1 ? urlParts[1] : "");
				errorCode = NXToyErrorCode.SUCCESS.getCode();
				errorDetail = "";
				
				bundle = new Bundle ();
				bundle.putString(CODE_TICKET, map.get(CODE_TICKET));
				
				dismiss ();
				return;
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			// Hides the spinner shown in onCreate once any page finishes loading.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	public NPNXNetAuthDialog(Context context) {
		super(context);
	}

	@SuppressLint("InlinedApi")
	public NPNXNetAuthDialog(Activity activity, NPNXNetInfo nxNetInfo) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.nxNetInfo = nxNetInfo;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ToyLog.d("onDetachedFromWindow");		
	}

	private void stopWebview() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.stopLoading();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// A back press reports NXNET_USER_CANCELED and clears any ticket bundle.
		errorCode = NXToyErrorCode.NXNET_USER_CANCELED.getCode();
		errorDetail = "cancel";
		
		bundle = null;
		dismiss ();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		mContent = new FrameLayout(getContext());
		// Cookies are cleared before the WebView is created and the login page is loaded.
		removeCookie();
		progressDialog = new NXProgressDialog(activity);
		progressDialog.show();

		// Inset in pixels, applied on all four sides of the WebView container.
		int padding = 20;
		setUpWebView(padding);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setUpWebView(final int margin) {
		LinearLayout webViewContainer = new LinearLayout(getContext());
		mWebView = new WebView(getContext());

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(webViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getUrl());
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	private String getUrl() {
		// For example, product id P and redirect URI R give the login URL followed by
		// "?prod_id=P&redirect_uri=R", with the values inserted as they are.
		return String.format("%s?%s=%s&%s=%s", NX_NET_LOGIN_URL, NX_NET_LOGIN_PARAM_PROD_ID, nxNetInfo.getProductId(), NX_NET_LOGIN_PARAM_REDIRECT_URI, nxNetInfo.getRedirectUri());
	}

	@SuppressWarnings("deprecation")
	private void removeCookie() {
		CookieManager mCookieManager = CookieManager.getInstance();
		// API 21 and up use removeAllCookies with no completion callback; older levels use the
		// deprecated call.
		if (Build.VERSION.SDK_INT > 20) {
			mCookieManager.removeAllCookies(null);
		} else {
			mCookieManager.removeAllCookie();
		}
	}
	
	public static HashMap<String, String> parseQueryString(String queryString) {
		HashMap<String, String> values = new HashMap<String, String>();

		// Only pairs that split into exactly two parts are kept: "ticket=ab%3D&x" gives
		// {ticket=ab=}, while "x", "a=" and "a=b=c" are skipped, and an empty query gives an empty
		// map.
		for (String keyVal : queryString.split ("&")) {
			String [] keyValue = keyVal.split("=");
			if (keyValue.length == 2) {
				try {
					// A decoding failure leaves that key out; a repeated key keeps its last value.
					values.put (keyValue[0], URLDecoder.decode(keyValue[1], "UTF8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		return values;
	}
}
