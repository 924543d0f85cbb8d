/*
 * Runs a Daum login page inside a full-screen dialog and hands the redirect that carries the login
 * result to NPDaum's static handler. createView reads the url and clientId arguments, builds the
 * first WebView and loads the url. Pop-up windows that the page opens each get their own WebView
 * appended to webViewList, and only the last WebView in that list is shown in webViewContainer.
 * Back first walks the shown page's history, then closes pop-ups, then reports a user cancel.
 * shouldOverrideUrlLoading catches the URL starting with "daum-" + clientId, parses it into a Uri
 * and posts it as a Message before dismissing.
 */
package kr.co.callalin.android.sns.daum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPDaumLoginWebDialog extends NPDialogBase {

	
	public static final String TAG = "NPDaumLoginWebDialog";
	
	public static final String KEY_URL = "url";
	public static final String KEY_CLIENT_ID = "clientId";
	
	private String clientId;
	private NPAuthListener resultListener;
	
	/**
	 * The theme, url and clientId go into the argument Bundle; createView reads url and clientId
	 * back under KEY_URL and KEY_CLIENT_ID.
	 */
	public static NPDaumLoginWebDialog newInstance(Activity activity , final String url, final String clientId) {
		NPDaumLoginWebDialog	dialog	= new NPDaumLoginWebDialog();
		Bundle	bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString(KEY_URL, url);
		bundle.putString(KEY_CLIENT_ID, clientId);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	/**
	 * When true, onPageFinished leaves the finished view's visibility unchanged.
	 */
	private boolean webViewErrorFlag;
	
	private LinearLayout webViewContainer;
	/**
	 * Works as a stack: index 0 is the main page, and each pop-up window is appended, so the last
	 * element is always the one on screen and the one back navigation acts on.
	 */
	private ArrayList<WebView> webViewList;
	/**
	 * Read once in createView and used for the alert dialog's confirm and yes labels.
	 */
	String locale;


	@Override
	public View createView() {
		final Dialog	dialog	= getDialog();
		dialog.setContentView(R.layout.login);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


		// The list and webViewContainer must both be set before createWebView runs, because it
		// appends to both.
		webViewList = new ArrayList<>();
		final String url = getArguments().getString(KEY_URL);
		this.clientId = getArguments().getString(KEY_CLIENT_ID);


		TextView titleTxtView = (TextView) dialog.findViewById(R.id.title);
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.closeBtn);
		ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.backBtn);

		titleTxtView.setText("Daum Login");
		locale = NXToyCommonPreferenceController.getInstance().getLocale();
		this.webViewContainer = (LinearLayout) dialog.findViewById(R.id.webViewContainer);
		WebView webView = createWebView(dialog.getContext());

		// The back button is hidden, so backing out is done only through onBackPressed.
		backBtn.setVisibility(View.INVISIBLE);

		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; without one, closing just dismisses the dialog.
				if(NPDaumLoginWebDialog.this.resultListener != null){
					NPDaumLoginWebDialog.this.resultListener.onResult(NPAuthPlugin.CODE_USER_CANCEL,"user cancel", null);
					}
				dismiss();
			}
		});
		
		webView.loadUrl(url);
		
		return getView();
	}
	
	/**
	 * Builds a WebView with JavaScript on and multiple windows allowed, so window.open from the
	 * page reaches NXPWebChromeClient.onCreateWindow instead of loading in place; the view is
	 * added to the container and to the end of webViewList.
	 */
	private WebView createWebView(Context context) {
		
		WebView webView = new WebView(context);


		NPWebViewClient npWebViewClient = new NPWebViewClient();

		webView.setWebViewClient(npWebViewClient);
		webView.setWebChromeClient(new NXPWebChromeClient());

		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportMultipleWindows(true);

		// Every new WebView, pop-ups included, wipes all cookies in the app's CookieManager before
		// it loads anything.
		removeCookie();


		webViewContainer.addView(webView);
		webViewList.add(webView);
		return webView;
	}
	class NXPWebChromeClient extends WebChromeClient{
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// The container is emptied so only the new pop-up is visible; the previous WebView
			// stays in webViewList and is shown again when the pop-up closes.
			webViewContainer.removeAllViews();
			WebView newWebView = createWebView(view.getContext());
			// Handing the new WebView through the transport and sending the message completes the
			// window creation; returning true says a window was created.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			webViewContainer.removeAllViews();

			webViewList.remove(window);
			window.loadUrl("about:blank");
			window.clearCache(true);
			window.destroy();


			// With [main, popup], removing popup leaves size 1, so get(0) puts the main page back
			// on screen.
			webViewContainer.addView(webViewList.get(webViewList.size()- 1));
		}

		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult jsResult) {

			// Below API 21 the alert is shown with the SDK's own dialog.

			if(Build.VERSION.SDK_INT < 21 ){

				// Returning true tells the WebView the alert is handled here, so jsResult must be
				// confirmed on both the button and on cancel or the page's script stays blocked.
				new NXPAlertDialog.Builder(getActivity())
						.setMessage(message)
						.setPositiveButton(NXLocalizedString.getText(getActivity(),locale,R.string.confirm), new OnClickListener() {
							@Override
							public void onClick(View v) {
								jsResult.confirm();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								jsResult.confirm();
							}
						})
						.create().show();

				return  true;
			}

			return super.onJsAlert(view, url, message, jsResult);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, final JsResult jsResult) {

			// Below API 21 the confirm is shown with the SDK's own dialog.

			if(Build.VERSION.SDK_INT < 21 ){

				// Yes resolves the page's confirm() as true; No and cancelling the dialog both
				// resolve it as false.
				new NXPAlertDialog.Builder(getActivity())
						.setMessage(message)
						.setPositiveButton(NXLocalizedString.getText(getActivity(),locale,R.string.yes), new OnClickListener() {
							@Override
							public void onClick(View v) {
								jsResult.confirm();
							}
						})
						.setNegativeButton(NXLocalizedString.getText(getActivity(),NXToyCommonPreferenceController.getInstance().getLocale(),R.string.no), new OnClickListener() {
							@Override
							public void onClick(View v) {
								jsResult.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								jsResult.cancel();
							}
						})
						.create().show();
				return  true;
			}

			return super.onJsConfirm(view, url, message, jsResult);
		}
	}
	
	/**
	 * On API 21 and above removeAllCookies runs asynchronously with no callback; below that the
	 * older synchronous call is used.
	 */
	private void removeCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		if(android.os.Build.VERSION.SDK_INT > 20){
			cookieManager.removeAllCookies(null);
		}else{
			cookieManager.removeAllCookie();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a page is loading.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}

		WebView webView = this.webViewList.get(this.webViewList.size() - 1);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {

			// Example: a pop-up with no history and list size 2 is destroyed and the main page is
			// shown again; with only the main page left (size 1), a user cancel is reported and
			// the dialog's default back runs.
			if (this.webViewList.size() > 1) {

				webViewContainer.removeAllViews();

				webViewList.remove(webView);
				// The page is blanked and its cache cleared before destroy releases the WebView.
				webView.loadUrl("about:blank");
				webView.clearCache(true);
				webView.destroy();


				webViewContainer.addView(webViewList.get(webViewList.size() - 1));


			} else {
				if(resultListener != null) {
					this.resultListener.onResult(NPAuthPlugin.CODE_USER_CANCEL,"user cancel", null);
				}
				super.onBackPressed();

			}
		}
	}
	
	class NPWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// progressDialog comes from the base class; it is shown for every page start unless
			// the hosting activity is finishing.
			if(!getActivity().isFinishing()){
				progressDialog.show();
			}
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (webViewErrorFlag)
				return;
			view.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Example: with the URL "daum-abc…#access_token=T&expires_in=3600", the "#" becomes
			// "?", so getQueryParameter can read access_token and expires_in from what was a
			// fragment.
			if (url.startsWith("daum-"+NPDaumLoginWebDialog.this.clientId)) {
				Uri uri = Uri.parse(url.replace("#", "?"));
				String accessToken = uri.getQueryParameter("access_token");
				String expiresIn = uri.getQueryParameter("expires_in");
				String error = uri.getQueryParameter("error");
				
				// Only whether a token arrived is logged, not the token itself.
				ToyLog.v("access_token received:" + (accessToken != null));
				ToyLog.d("expires_in:" + expiresIn);
				
				// 1 marks success and -1 marks an error parameter; the value travels as
				// Message.what.
				int resultCode = 1;
				
				if(error != null) {
					resultCode = -1;
				}
				
				sendDaumChannelInfo(uri, resultCode);
				// Returning true stops the WebView from trying to load the custom-scheme URL.
				dismiss();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			ToyLog.e("errorCode " + errorCode + " description " + description + " url " + failingUrl);
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}



	/**
	 * Posts the Uri as obj and the result code as what; when NPDaum's handler is null nothing is
	 * delivered, although the caller still dismisses the dialog.
	 */
	public void sendDaumChannelInfo(Uri uri , int what){
		if(NPDaum.mDaumOAuthLoginHandler != null){
			Message message = new Message();
			message.obj = uri;
			message.what = what;
			NPDaum.mDaumOAuthLoginHandler.sendMessage(message);
		}
	}
	
	/**
	 * Only this listener hears about a user cancel; success and error go through
	 * sendDaumChannelInfo instead.
	 */
	public void setResultListener (NPAuthListener listener) {
		this.resultListener = listener;
	}

}
