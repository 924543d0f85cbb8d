/*
 * Email login plugin that chains dialogs: a check dialog asks for the email, then a sign-in dialog
 * opens for registered addresses or a sign-up dialog for new ones. login prefills the check dialog
 * with the last successful email, kept in the "nxpEmailUserInfo" preferences, and a successful
 * result saves that email again. queryNpsn follows the same path with CODE_USING_TYPE_GET_NPSN,
 * where an unregistered email yields NPSN_NOT_FOUND instead of a sign-up. CODE_BACK_CLICK from a
 * sign-in or sign-up dialog reopens the earlier step rather than calling the listener. Failures
 * are sent to the listener as an NXToyResult serialized to JSON under KEY_TOY_RESULT.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NPEmail extends NPAuthPlugin {
	public static String SERVICE_NAME = "email";

	/**
	 * Key in the plugin's own preferences, which logout blanks and isConnect reads; this is
	 * separate from the lastLoginedEmailId value.
	 */
	private static final String NPSNS_PREF_EMAIL = "email";
	/**
	 * Result code the sign-in and sign-up dialogs report for back; the flow reopens the previous
	 * dialog instead of passing it on.
	 */
	public static final int CODE_BACK_CLICK = 90204;

	public final static String KEY_TOY_RESULT		= "toyresult";
	public final static String KEY_TOY_SESSION		= "toysession";

	public NPEmail(Context context) {
		super(context);
	}


	/**
	 * usingType values: LOGIN runs the full sign-in or sign-up flow, while GET_NPSN only allows
	 * sign-in and reports unregistered emails as not found.
	 */
	public static final int CODE_USING_TYPE_LOGIN = 0;
	public static final int CODE_USING_TYPE_GET_NPSN = 1;

	@Override
	public boolean isConnected() {
		// Always false; the callback form isConnect checks the stored email instead.
		return false;
	}

	@Override
	public void login(final Activity activity, final NPAuthListener listener) {
		// Returns "" when no login has succeeded yet; checkEmailId prefills the dialog only for a
		// non-null value.
		String lastEmailId = getLastEmailId(activity);
		checkEmailId(activity,lastEmailId,extraData,listener);

	}


	@Override
	public void logout(Context context, NPAuthListener listener) {
		// Blanking the stored email makes isConnect report 90200; the last email used for prefill
		// is left as it is.
		getEditor().putString(NPSNS_PREF_EMAIL, "").commit();
		if (listener != null) {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public void getUserInfo(final Context context, final NPAuthListener listener) {
		NXToySession session = null;
		if(NXStringUtil.isNotNull(extraData)){
			session = NXJsonUtil.fromObject(extraData,NXToySession.class);
		}else{
			session = new NXToySession();
		}

		// The request uses the token of the current session, whatever extraData holds.
		String token = NXToySessionManager.getInstance().getSession().getNptoken();

		NXToyGetEmailUserInfoRequest request = new NXToyGetEmailUserInfoRequest(token);

		NXToyRequestPostman.getInstance().postRequest(request,new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				Bundle bundle = new Bundle();
				// The bundle is filled only on success; on failure the listener still gets an
				// empty bundle along with the error code and text.
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
					NXToyEmailUserInfoResult infoResult = (NXToyEmailUserInfoResult) result;
					bundle.putString("KEY_ID", infoResult.extend.id);
					bundle.putString("KEY_EMAIL", infoResult.email);
				}
				listener.onResult(result.errorCode,result.errorText,bundle);
			}
		});
	}

	@Override
	public void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener) {
		listener.onResult(CODE_NOT_SUPPORT, null, false, null);
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		Bundle bundle  = new Bundle();
		// Email login has no SNS tokens, so both are empty strings with result 0.
		bundle.putString("KEY_ACCESSTOKEN", "");
		bundle.putString("KEY_SECRETTOKEN", "");
		listener.onResult(0, null, bundle);
	}


	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		String email = getPref().getString(NPSNS_PREF_EMAIL, "");

		// An empty or unset email gives 90200, anything else gives 0.
		if(NXStringUtil.isNull(email)){
			listener.onResult(90200,null,null);
		}else{
			listener.onResult(0, null, null);
		}
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}


	public void queryNpsn(final Activity activity, final  NPAuthListener listener){
		NPEmailLoginCheckDialog dialog = NPEmailLoginCheckDialog.newInstance(activity,extraData);
		dialog.setResultListener(new NPEmailLoginCheckDialog.NXPEmailLoginCheckListener() {
			@Override
			public void onComplete(int errorCode, String errorText, final boolean isEmailRegistered, final String emailId) {
				Bundle result = new Bundle();
				if(errorCode == NXToyErrorCode.SUCCESS.getCode()){

					// The next dialog is opened on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(isEmailRegistered){
								signIn(activity,CODE_USING_TYPE_GET_NPSN,emailId,extraData,listener);
							}else{
								signUp(activity,CODE_USING_TYPE_GET_NPSN,emailId,extraData,listener);
							}

						}
					});

				}else{
					// The failure is wrapped with the email login type so callers can parse it
					// like other results.
					result.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(new NXToyResult(errorCode,errorText,errorText, NXToyLoginType.LoginTypeEmail.getValue())));
					listener.onResult(errorCode,errorText,result);
				}
			}
		});

		dialog.showDialog(activity, "NPEmailLoginCheckDialog");

	}

	private void checkEmailId(final Activity activity, final String lastLoginedEmailId, final String session, final NPAuthListener listener) {

		final NPEmailLoginCheckDialog dialog = NPEmailLoginCheckDialog.newInstance(activity,session);
		dialog.setResultListener(new NPEmailLoginCheckDialog.NXPEmailLoginCheckListener() {
			@Override
			public void onComplete(int errorCode, String errorText,final boolean isEmailRegistered, final String emailId) {
				final Bundle result = new Bundle();
				if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {

					// Wraps the caller's listener so a successful sign-in or sign-up saves the
					// email before the result goes on.
					final NPAuthListener emailLoginCompleteListener = new NPAuthListener() {
						@Override
						public void onResult(int resultCode, String resultText, Bundle resultBundle) {
							if(resultCode == NXToyErrorCode.SUCCESS.getCode()){
								saveLastEmailId(activity,emailId);
							}
							listener.onResult(resultCode,resultText,resultBundle);
						}
					};


					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isEmailRegistered) {
								signIn(activity,CODE_USING_TYPE_LOGIN,emailId,session,emailLoginCompleteListener);
							} else {
								signUp(activity,CODE_USING_TYPE_LOGIN,emailId,session,emailLoginCompleteListener);
							}

						}
					});
				}else{
					result.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(new NXToyResult(errorCode,errorText,errorText, NXToyLoginType.LoginTypeEmail.getValue())));
					listener.onResult(errorCode,errorText,result);
				}
			}
		});

		if(NXStringUtil.isNotNull(lastLoginedEmailId)){
			dialog.setEmailId(lastLoginedEmailId);
		}

		dialog.showDialog(activity,"NPEmailLoginCheckDialog");
	}

	private void signUp(final Activity activity,final int usingType ,final String emailId, final String session,final NPAuthListener listener){

		// In the NPSN flow no sign-up dialog appears; the listener gets NPSN_NOT_FOUND with a null
		// bundle.
		if(usingType == CODE_USING_TYPE_GET_NPSN){
			NXToyResult result = new NXToyResult(NXToyErrorCode.NPSN_NOT_FOUND.getCode(),"npsn not found","npsn not found");
			result.requestTag = NXToyRequestTag.GetNPSN.getValue();
			if(listener!= null){
				listener.onResult(NXToyErrorCode.NPSN_NOT_FOUND.getCode(),"npsn not found",null);
			}

		}else{
			NPEmailSignUpDialog dialog = NPEmailSignUpDialog.newInstance(activity,emailId,session);
			dialog.setResultListener(new NPEmailListener() {
				@Override
				public void onComplete(int resultCode, String resultText, Bundle resultBundle) {
					// Back from sign-up reopens the check dialog prefilled with the same email;
					// the listener is not called yet.
					if(resultCode == CODE_BACK_CLICK){
						checkEmailId(activity,emailId,session,listener);
						return;
					}

					// Ensures every result reaching the listener carries KEY_TOY_RESULT, even when
					// the dialog supplies no bundle.
					if(resultBundle == null){
						NXToyResult result = new NXToyResult(resultCode,resultText,resultText,NXToyLoginType.LoginTypeEmail.getValue());
						resultBundle = new Bundle();
						resultBundle.putString(KEY_TOY_RESULT,NXJsonUtil.toJsonString(result));
					}

					if(listener != null){
						listener.onResult(resultCode,resultText,resultBundle);
					}
				}
			});

			dialog.showDialog(activity, "NPEmailLoginDialog");
		}



	}

	private void signIn(final Activity activity,final int usingType ,final String emailId,final String session ,final NPAuthListener listener){

		NPEmailLoginDialog dialog = NPEmailLoginDialog.newInstance(activity,usingType,emailId,session);
		dialog.setResultListener(new NPEmailListener() {
			@Override
			public void onComplete(int resultCode, String resultText, Bundle resultBundle) {
				if(resultCode == CODE_BACK_CLICK){
					// In the NPSN flow back restarts queryNpsn, whose check dialog is not
					// prefilled; in the login flow the check dialog reopens with the email just
					// used.
					if(usingType == CODE_USING_TYPE_GET_NPSN){
						queryNpsn(activity,listener);
						return;
					}
					checkEmailId(activity,emailId,session,listener);
					return;
				}

				if(resultBundle == null){
					NXToyResult result = new NXToyResult(resultCode,resultText,resultText,NXToyLoginType.LoginTypeEmail.getValue());
					resultBundle = new Bundle();
					resultBundle.putString(KEY_TOY_RESULT,NXJsonUtil.toJsonString(result));
				}

				if(listener != null){
					listener.onResult(resultCode,resultText,resultBundle);
				}
			}
		});
		dialog.showDialog(activity, "NPEmailLoginDialog");
	}

	private void saveLastEmailId(Activity activity,String emailId){
		// A preferences file apart from the plugin's own storage, so logout does not clear this
		// value.
		SharedPreferences pref= activity.getSharedPreferences("nxpEmailUserInfo", Activity.MODE_PRIVATE);
		pref.edit().putString("lastLoginedEmailId",emailId).commit();
	}

	private String getLastEmailId(Activity activity){
		SharedPreferences pref= activity.getSharedPreferences("nxpEmailUserInfo", Activity.MODE_PRIVATE);
		return pref.getString("lastLoginedEmailId","");
	}
}
