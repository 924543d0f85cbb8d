/*
 * Shows a dialog of share buttons and sends one text, built from a title, content and URL, to the
 * app the user picks. newInstance packs the theme and the three strings into the arguments, and
 * createView reads them back into fields and builds a button adapter sorted by each target's type
 * number. Every button shares one click listener. It reads the button's tag and sends SMS and
 * email to their own intent builders, and sends the rest to share by package name. Each path
 * reports success with that type number to the result listener, if one is set, and then dismisses
 * the dialog.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPShareView;
import kr.co.callalin.toy.listener.NPListener;

public class NPShareDialog extends NPDialogBase {

	public static final String TAG = "NPShareDialog";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_URL = "url";

	private NXPShareView shareView;

	/**
	 * The title, content and URL are stored under the KEY_ constants, which createView reads back
	 * through getArguments. The theme is stored under the "android:theme" key.
	 */
	public static NPShareDialog newInstance(Activity activity, String title,
			String content, String url) {
		NPShareDialog dialog = new NPShareDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(activity));
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_CONTENT, content);
		bundle.putString(KEY_URL, url);
		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public View createView() {
		shareView = (NXPShareView) View.inflate(applicationContext, R.layout.nxp_share_view, null);

		title = getArguments().getString(KEY_TITLE);
		content = getArguments().getString(KEY_CONTENT);

		shareTypeButtonList = new ArrayList<NPShareDialog.ShareType>();
		shareTypeButtonList.add(ShareType.LINE);
		shareTypeButtonList.add(ShareType.BAND);
		shareTypeButtonList.add(ShareType.SMS);
		shareTypeButtonList.add(ShareType.EMAIL);
		shareTypeButtonList.add(ShareType.FACEBOOK);
		shareTypeButtonList.add(ShareType.TWITTER);

		// Sorts ascending by type number, so the buttons show as FACEBOOK(0), TWITTER(1), LINE(2),
		// BAND(3), SMS(4), EMAIL(5) whatever the add order above. Subtraction cannot overflow with
		// these small values.
		Collections.sort(shareTypeButtonList, new Comparator<ShareType>() {
			@Override
			public int compare(ShareType o1, ShareType o2) {
				return o1.getType() - o2.getType();
			}
		});

		NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

		url = getArguments().getString(KEY_URL);

		shareView.setTitle(NXToyCommonPreferenceController.getInstance().getServiceTitle());
		shareView.setDescriptionText(nxToyLocaleManager.getString(R.string.npshare_text));
		// Each button this adapter produces is wired to shareSnsClickListener, which is the only
		// route into share, SMS and Email.
		shareListAdapter = new NXPShareTypeListAdapter(getActivity(), R.layout.nxp_share_button, shareTypeButtonList);
		shareView.setListAdapter(shareListAdapter);

		shareView.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				dismiss();
			}
		});

		return shareView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Rebuilds the whole view, re-reading the arguments and making a new adapter, so the
			// layout for the new configuration is inflated. The shareView field is replaced as
			// well.
			shareView = (NXPShareView) createView();
			dialog.setContentView(shareView);
		}
	}

	public void setResultListener(NPListener resultListener) {
		this.resultListener = resultListener;
	}
	
	/**
	 * Targets a single package with ACTION_SEND text/plain. Facebook goes through NPFacebook
	 * instead of the intent, but only when its app can handle the intent. Otherwise the store page
	 * is opened. Success is reported in all three branches.
	 */
	private void share(int shareAppNo, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// With title "A", content "B" and url "u", the text is "[A]\nB\nu". A null field appears
		// as "null" through string concatenation.
		String shareText = "[" + title + "]\n" + content + "\n" + url;
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setPackage(packageName);
		if (NXActivityUtil.isIntentAvailable(getActivity(), intent)) {
			if (packageName.equals(ShareType.FACEBOOK.getPackageName())) {
				NPFacebook nxToyFacebook = new NPFacebook(getActivity());
				// Hands the dialog's saved instance state to NPFacebook along with the raw title,
				// content and URL rather than the joined text.
				nxToyFacebook.share(getActivity(), getDialog().onSaveInstanceState(), title, content, url);
			} else {
				startActivity(intent);
			}
		} else {
			// App not installed: open its store page instead
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));  
			// SINGLE_TOP stops a second copy of the store activity from stacking if it is already
			// on top.
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(it);
		}
		
		if (resultListener != null) {
			NXToyShareResult shareResult = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			shareResult.result.shareAppNo = shareAppNo;
			resultListener.onResult(shareResult);
		}
		dismiss();
	}
	
	/**
	 * Opens the messaging app through an smsto: URI with no recipient and puts the text in the
	 * "sms_body" extra. It then reports success and dismisses the dialog, like share.
	 */
	private void SMS(int shareAppNo) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));

		String shareText = "[" + title + "]\n" + content + "\n" + url;
		smsIntent.putExtra("sms_body", shareText);
		startActivity(smsIntent);
		if (resultListener != null) {
			NXToyShareResult shareResult = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			shareResult.result.shareAppNo = shareAppNo;
			resultListener.onResult(shareResult);
		}
		dismiss();
	}

	private void Email(int shareAppNo) {
		// Uses a mailto: URI with no address and no subject, so only the body text is prefilled.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		String shareText = "[" + title + "]\n" + content + "\n" + url;
		emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(emailIntent);
		if (resultListener != null) {
			NXToyShareResult shareResult = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			shareResult.result.shareAppNo = shareAppNo;
			resultListener.onResult(shareResult);
		}
		dismiss();
	}

	/**
	 * May stay null; every result path checks it before calling onResult.
	 */
	private NPListener resultListener;

	private NXClickListener shareSnsClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			
			// The adapter sets the tag to the ShareType's int type, so for example tag 4 leads to
			// SMS. SMS and email return early because they are not package-based.
			int btnType = Integer.parseInt(v.getTag().toString());
			if(btnType == ShareType.SMS.getType()) {
				SMS(btnType);
				return;
			}else if(btnType == ShareType.EMAIL.getType()) {
				Email(btnType);
				return;
			}

			// The four remaining types each map to their enum's package name, which share then
			// uses to target the intent and to detect Facebook.
			String packageName = "";
			if(btnType == ShareType.BAND.getType()) {
				packageName = ShareType.BAND.getPackageName();
			}else if(btnType == ShareType.LINE.getType()) {
				packageName = ShareType.LINE.getPackageName();
			}else if(btnType == ShareType.TWITTER.getType()) {
				packageName = ShareType.TWITTER.getPackageName();
			}else if(btnType == ShareType.FACEBOOK.getType()) {
				packageName = ShareType.FACEBOOK.getPackageName();
			}
		
			share(btnType, packageName);
		}
	};

	private String url;
	private String content;
	private String title;

	private List<ShareType> shareTypeButtonList;

	private NXPShareTypeListAdapter shareListAdapter;

	/**
	 * The type is both the sort key and the button tag used for routing. For SMS and EMAIL the
	 * packageName value is never read, because those types are routed by number before any package
	 * lookup. resId is the button background selector.
	 */
	public enum ShareType {
		BAND(3, "com.nhn.android.band", R.drawable.btn_share_band_selector),
		LINE(2, "jp.naver.line.android", R.drawable.btn_share_line_selector),
		TWITTER(1, "com.twitter.android", R.drawable.btn_share_tw_selector),
		FACEBOOK(0, "com.facebook.katana", R.drawable.btn_share_fb_selector),
		SMS(4, "sms", R.drawable.btn_share_sms_selector),
		EMAIL(5, "email", R.drawable.btn_share_email_selector);

		int	type;
		String	packageName;
		int			resId;
		
		ShareType(int type, String packageName, int resId) {
			this.type 		= type;
			this.packageName = packageName;
			this.resId 		= resId;
		}
		public int getType() {
			return type;
		}
		
		public String getPackageName() {
			return packageName;
		}
		
		public int getResId() {
			return resId;
		}
	}

	/**
	 * Builds one Button per ShareType, reusing convertView when the list recycles a row.
	 */
	private class NXPShareTypeListAdapter extends ArrayAdapter<ShareType> {
		
		private int layoutResId;

		public NXPShareTypeListAdapter(Context context, int textViewResourceId, List<ShareType> shareButtonTypeList) {
			super(context, textViewResourceId, shareButtonTypeList);
			layoutResId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareType shareButtonType = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
			}

			// The cast assumes the root of the share button layout is a Button.
			Button btnShareImage = (Button) convertView;
			if (btnShareImage == null) {
				return convertView;
			}

			if ( shareButtonType != null ) {
				btnShareImage.setBackgroundResource(shareButtonType.getResId());
				// The tag holds the type number that shareSnsClickListener parses back. The button
				// text is the enum constant's name, for example "FACEBOOK".
				btnShareImage.setTag(shareButtonType.getType());
				btnShareImage.setOnClickListener(shareSnsClickListener);
				btnShareImage.setText(shareButtonType.toString());
			}

			return convertView;
		}
	}

	
}
