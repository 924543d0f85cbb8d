package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NXPBannerView extends NXPRelativeLayout implements NXPWebViewClientInterface {
	
	public static final int CLICK_BUTTON =  0;
	public static final int CLICK_IMAGE = 1;
	
	private TextView dontshowTodayText;
	private View workOnButtonLayout;
	private CheckBox dontShowTodayCheckBox;
	private TextView workOnButtonTextView;
	private ProgressBar progressBar;
	private RelativeLayout webviewContainer;
	
	private View.OnClickListener closeButtonClickListener;
	private NXPBannerClickListener bannerClickListener;
	private NXPBannerCheckBoxChangeListener checkBoxChangeListener;
	
	private WebView bannerWebView;
	
	/**
	 * Key reported with every click; setBannerKey or loadUrl replaces it, so a click before either
	 * reports this initial value.
	 */
	private int bannerKey = -1017;
	
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING_TYPE = "UTF8";
	private static final String formattedHtml = 
			"<html><head>" + 
			"<meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\">" + 
			"</head><body style='margin:0;padding:0; background-color:#454545;'>"
				+ "<script>function c(){"+
						"document.location.href='npbanner://clickimg';"+
				"}</script>"
			 	+ "<style type='text/css'>img { width: 100%% ; height: auto; }</style>"
			 	+ "<img onclick='c()' src=\"%s\"/>"
			 + "</body></html>";
	

	/**
	 * Shared by the close button, the action button layout and the checkbox row; it picks the
	 * action by the clicked view's id and ignores any other id.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {
		
		@Override
		protected void onSwallowClick(View v) {
			
			int id = v.getId();
			if( id == R.id.closeBtn){
				if(closeButtonClickListener != null){
					closeButtonClickListener.onClick(v);
				}
				
			} else if( id == R.id.bannerWorkOnButtonLayout ){
				
				if(bannerClickListener != null){
					bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
				}
				
			} else if( id == R.id.dontShowTodayLayout ){
				// The whole row toggles the checkbox, so tapping the label also flips it and
				// notifies the listener.
				toggleCheckBox();
			}
		}
	};

	public NXPBannerView(Context context) {
		super(context);
	}
	
	public NXPBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Flips the checkbox and passes the new state to checkBoxChangeListener; nothing happens if
	 * the layout has no checkbox.
	 */
	private void toggleCheckBox(){
		
		if( dontShowTodayCheckBox != null ){
			boolean isChecked = !dontShowTodayCheckBox.isChecked();
			dontShowTodayCheckBox.setChecked(isChecked);
			
			if( checkBoxChangeListener != null ){
				checkBoxChangeListener.onChangeCheckBox(isChecked);
			}
		}
	}
	
	public void setChecked(boolean checked){
		
		if(dontShowTodayCheckBox != null){
			dontShowTodayCheckBox.setChecked(checked);
		}
	}

	/**
	 * Returns a fixed list of five view ids from this layout.
	 */
	public List<Integer> getBackupResouceIdList() {
		return Arrays.asList(R.id.bannerProgressBar, R.id.dontShowTodayCheckBox, R.id.dontShowTodayText, R.id.bannerWorkOnButtonTextView, R.id.bannerWorkOnButtonLayout);
	}

	@Override
	protected void initView() {
		// A lookup returns null when the inflated layout lacks that id, which is why every later
		// use of these fields is null-checked.
		webviewContainer = (RelativeLayout) findViewById(R.id.bannerWebviewContainer);
		progressBar = (ProgressBar) findViewById(R.id.bannerProgressBar);
		dontShowTodayCheckBox = (CheckBox) findViewById(R.id.dontShowTodayCheckBox);
		dontshowTodayText = (TextView) findViewById(R.id.dontShowTodayText);
		workOnButtonTextView = (TextView)findViewById(R.id.bannerWorkOnButtonTextView);
		
		workOnButtonLayout = findViewById(R.id.bannerWorkOnButtonLayout);
		if( workOnButtonLayout != null ){
			workOnButtonLayout.setOnClickListener(onSwallowClickListener);
		}
		
		View closeButtonView = findViewById(R.id.closeBtn);
		if( closeButtonView != null ){
			closeButtonView.setOnClickListener(onSwallowClickListener);
		}
		
		View dontShowTodayLayout = findViewById(R.id.dontShowTodayLayout);
		if( dontShowTodayLayout != null ){
			dontShowTodayLayout.setOnClickListener(onSwallowClickListener);
		}
		
		onSwallowClickListener.setClickEventDelayTime(300);
	}
	
	/**
	 * Null input is ignored, and if the container is missing the WebView is not stored either, so
	 * loadUrl later finds bannerWebView null and returns early.
	 */
	public void addBannerWebView(WebView webView){

		if( webView == null ){
			return;
		}
		
		if( webviewContainer != null ){
			bannerWebView = webView;
			webviewContainer.addView(bannerWebView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
	
	@Nullable
	public WebView removeBannerWebView(){
		
		if( webviewContainer == null ){
			return null;
		}
		
		webviewContainer.removeView(bannerWebView);
		
		WebView resultWebView = bannerWebView;
		bannerWebView = null;
		
		return resultWebView;
	}
	
	public void setBannerKey(int bannerKey) {
		this.bannerKey = bannerKey;
	}
	
	/**
	 * Stores bannerKey before loading so both button and image clicks on this banner report it;
	 * the URL goes verbatim into the img src.
	 */
	public void loadUrl(String bannerImageUrl, int bannerKey){
		
		if( bannerWebView == null ){
			ToyLog.d("In loadBanner, bannerWebView is null");
			return;
		}
		
		this.bannerKey = bannerKey;
		
		bannerWebView.loadDataWithBaseURL(null, String.format(formattedHtml, bannerImageUrl), MIME_TYPE, ENCODING_TYPE, null);
	}
	
	public void showProgrees(){
		if( progressBar != null ){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void stopProgress(){
		if( progressBar != null ){
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}
	
	public void setOnCloseButtonClickListener(View.OnClickListener listener){
		closeButtonClickListener = listener;
	}
	
	public void setOnBannerClickListener(NXPBannerClickListener bannerClickListener){
		this.bannerClickListener = bannerClickListener;
	}
	
	public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener checkBoxChangeListener){
		this.checkBoxChangeListener = checkBoxChangeListener;
	}
	
	public void setWorkOnButtonText(CharSequence charSequence){
		
		if( workOnButtonTextView != null ){
			workOnButtonTextView.setText(charSequence);
		}
	}
	
	public CharSequence getWorkOnButtonText(){
		if(workOnButtonTextView == null){
			return "";
		}
		
		return workOnButtonTextView.getText();
	}
	
	public void setWorkOnButtonVisibility(int visible){
		
		if( workOnButtonLayout == null ){
			return;
		}
		
		workOnButtonLayout.setVisibility(visible);
	}
	public void setCheckBoxButtonText(CharSequence charSequence){
		
		if( dontshowTodayText != null ){
			dontshowTodayText.setText(charSequence);
		}
	}
	
	/**
	 * Returns false when the layout has no checkbox, so callers cannot tell a missing checkbox
	 * from an unchecked one.
	 */
	public boolean isCheckedDontShowToday(){
		
		if( dontShowTodayCheckBox == null ){
			ToyLog.d("dontShowTodyCheckBox is null.");
			return false;
		}
		
		return dontShowTodayCheckBox.isChecked();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if( progressBar != null ){
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if( progressBar != null ){
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.startsWith("npbanner://clickimg")){
			
			if(bannerClickListener != null){
				bannerClickListener.onClick(bannerKey, CLICK_IMAGE);
			}
			
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ToyLog.e("onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl);
	}
	
	public interface NXPBannerClickListener {
		
		/**
		 * 
		 * @param bannerKey
		 * @param clickType Button : View.OnClickListener, image : Webview click event
		 */
		public void onClick(int bannerKey, int clickType);
		
	}
	
	/**
	 * Receives the new state only for toggles made by tapping the checkbox row; setChecked does
	 * not call it.
	 */
	public interface NXPBannerCheckBoxChangeListener {
		public void onChangeCheckBox(boolean isChecked);
	}
}
