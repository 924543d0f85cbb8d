/*
 * Keeps one shared NXPSecondPassword object behind a lazily created singleton and turns its
 * callbacks into NXToySecondPasswordResult objects for a caller's NPListener. The two flows that
 * take an Activity first reject sessions that are not logged in. They then fetch the second
 * password info and use the released and required flags to decide whether to answer at once.
 * Otherwise they hand the status to NXPSecondPasswordViewHandler, which drives the screens. The
 * other methods each forward one request, map success to the SUCCESS code or copy the failing
 * code, text and detail, and tag each result with a request tag. Every listener is optional: a
 * null listener only drops the result.
 */
package kr.co.callalin.npaccount.secondpassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordViewHandler;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordManager {
	
	/**
	 * The holder class defers creating the manager until getInstance first reads instance, and JVM
	 * class initialisation makes that creation happen once even when threads race.
	 */
	private static class Singleton {
		private static final NXPSecondPasswordManager instance = new NXPSecondPasswordManager();
	}
	
	public static NXPSecondPasswordManager getInstance() {
		return NXPSecondPasswordManager.Singleton.instance;
	}

	/**
	 * Every getter and request method delegates to this one object, and all callers of getInstance
	 * share it.
	 */
	private NXPSecondPassword secondPassword;
	
	private NXPSecondPasswordManager() {
		secondPassword = new NXPSecondPassword();
	}
	
	/**
	 * These getters send no request of their own here; they only forward to the shared object.
	 */
	public NXPSecondPasswordState getStatus() {
		return secondPassword.getStatus();
	}
	public String getEmailId() {
		return secondPassword.getEmailId();
	}
	public NXToyTerm getTerms() {
		return secondPassword.getTerms();
	}
	public boolean isRequired() {
		return secondPassword.isRequired();
	}
	public int getRemainedCount() {
		return secondPassword.getRemainedCount();
	}
	
	
	/**
	 * 2차비밀번호 프로세스 (로그인, 인증)
	 * 콘텐츠에서 로그인 완료 후 해당 메서드 호출한다.
	 * activity : Activity
	 * listener : 2차 비밀번호 결과를 전달해줍니다. 
	 */
	public void verifySecondPassword(Activity activity, final NPListener resultListener) {
		NXToySessionManager.getInstance().getSession().getType();
		
		
		// 미로그인 사용자 체크 
		if (isNotLoginedUser()) {
			// A caller that is not logged in gets SECOND_PASSWORD_USER_NOT_FOUND, a localised
			// message and authStatus Unregistered, and no info lookup is started.
			NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode()
					, NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user)
					, ""
					, NXToyRequestTag.VerifySecondPassword.getValue());
			result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
			if (resultListener != null) {
				resultListener.onResult(result);
			}
			return;
		}
		
		// 2차 비밀번호 정보 조회 및 처리 
		secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
			
			// The order of checks matters: a not-released feature returns first, then the
			// optional-and-unregistered case, and only after both is a verify screen shown.
			@Override
			public void onSuccess(final NXPSecondPasswordState status) {	
				// This SUCCESS result is used only by the two early exits below; the screen path
				// builds its answer from the handler's response instead.
				final NXToySecondPasswordResult result = new NXToySecondPasswordResult( NXToyErrorCode.SUCCESS.getCode()
						, ""
						, ""
						, NXToyRequestTag.VerifySecondPassword.getValue());
								
				// 미사용 계정이면 미등록 상태로 결과 전달 
				if (!secondPassword.isReleased()) {
					// When the feature is not released, the caller gets SUCCESS with authStatus
					// Unregistered whatever status the lookup reported.
					if(resultListener != null){
						result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
						resultListener.onResult(result);
					}
					return;
				}
				
				// 2차 비밀번호가 필수가 아니고 미등록인 경우 처리 
				if (secondPassword.isRequired() == false && status==NXPSecondPasswordState.Unregistered) {
					// For example, required false with status Unregistered returns SUCCESS
					// carrying Unregistered's value, while required true with Unregistered falls
					// through to the verify screen.
					if(resultListener != null){
						result.result.authStatus = status.getValue();
						resultListener.onResult(result);
					}
					return;
				}
				
				// 뷰 모드 0 : 인증
				doProcessBySecondPasswordStatus(activity,status, NXPSecondPasswordViewHandler.REQUEST_TYPE_VERIFY, new NPListener() {
					
					// The handler's response is cast to NXToySecondPasswordResult, so the view
					// handler must report that type. Only the request tag is rewritten to
					// VerifySecondPassword; the code and authStatus pass through unchanged.
					@Override
					public void onResult(NXToyResult response) {
						NXToySecondPasswordResult nxpResult = (NXToySecondPasswordResult)response;
						nxpResult.requestTag = NXToyRequestTag.VerifySecondPassword.getValue();
						if (resultListener != null) {
							ToyLog.d("Verify second password (Success) : " + response.toString());
							resultListener.onResult(nxpResult);
						}
					}
				});
				
			}
			
			@Override
			public void onFail(NXToyResult result) {
				// Any lookup failure is reported as SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND
				// with authStatus Unregistered. The original error text is kept, and the detail
				// field holds the original result's string form.
				if (resultListener != null) {
					NXToySecondPasswordResult newResult = new NXToySecondPasswordResult(
							NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND.getCode()
                            , result.errorText
                            , result.toString()
							, NXToyRequestTag.VerifySecondPassword.getValue());
					newResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
					ToyLog.d("Verify second password (Fail) : " + result.toString());
					resultListener.onResult(newResult);
				}
			}
		});
	}
	
	/**
     * 2차 비밀번호 설정 및 보호계정 프로세스
     * activity : Activity
     * listener    : 2차 비밀번호 결과를 전달해줍니다. 
	 */
	public void setupSecondPassword(final Activity activity, final NPListener resultListener) {
		// 미로그인 사용자 체크 
		if (isNotLoginedUser()) {
			// Same early exit as the verify flow, but tagged SetupSecondPassword.
			NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_USER_NOT_FOUND.getCode()
					, NXToyLocaleManager.getInstance().getString(R.string.npres_second_password_error_message_not_login_user)
					, ""
					, NXToyRequestTag.SetupSecondPassword.getValue());
			result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
			if (resultListener != null) {
				resultListener.onResult(result);
			}
			return;
		}
		
		// 2차 비밀번호 정보 조회 및 처리 
		secondPassword.getSecondPasswordInfo(new NXPSecondPassword.NXPSecondPasswordListener() {
			@Override
			public void onSuccess(final NXPSecondPasswordState status) {
				
				// 미사용 계정이면 얼럿 팝업 
				if (!secondPassword.isReleased()) {
					// Unlike verification, an unreleased feature is shown to the user. The
					// SECOND_PASSWORD_NOT_RELEASED result is built first and delivered only when
					// the user taps the positive button or cancels the dialog, so the listener
					// hears nothing until then.
					final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
					final NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_NOT_RELEASED.getCode()
							, localeManager.getString(R.string.npres_second_password_error_message_not_used)
							, localeManager.getString(R.string.npres_second_password_error_message_not_used)
							, NXToyRequestTag.SetupSecondPassword.getValue());
					result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
					new NXPAlertDialog.Builder(activity)
                    .setMessage(localeManager.getString(R.string.npres_second_password_error_message_not_used))
                    .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultListener != null) {
								resultListener.onResult(result);
							}
						}
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    	@Override
                    	public void onCancel(DialogInterface dialog) {
                    		if (resultListener != null) {
								resultListener.onResult(result);
							}
                    	}
                    })
                    .create().show();
					return;
				}
				
				// 뷰 모드 1 : 설정
				doProcessBySecondPasswordStatus(activity, status, NXPSecondPasswordViewHandler.REQUEST_TYPE_SETUP, new NPListener() {
					
					@Override
					public void onResult(NXToyResult response) {
						// A fresh SUCCESS result replaces the handler's response and copies only
						// its authStatus, so the handler's own code and texts are not forwarded to
						// the caller.
						NXToySecondPasswordResult result = new NXToySecondPasswordResult( NXToyErrorCode.SUCCESS.getCode()
								, ""
								, ""
								, NXToyRequestTag.SetupSecondPassword.getValue());
						result.result.authStatus = ((NXToySecondPasswordResult)response).result.authStatus;
						if (resultListener != null) {
							ToyLog.d("Setup second password (Success) : " + response.toString());
							resultListener.onResult(result);
						}
						
					}
				});
				
			}
			@Override
			public void onFail(NXToyResult result) {
				if (resultListener != null) {
					// Unlike the verify flow, a setup lookup failure keeps the original error
					// code, text and detail and sets no authStatus.
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.SetupSecondPassword.getValue());
					ToyLog.d("Setup second password (Fail) : " + result.toString());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * 2차 비밀번호 획득후 화면처리
	 * status에 따라 분기해서 2차 비밀번호 해당 화면을 동작 시킨다.
	 */
	public void doProcessBySecondPasswordStatus(Activity activity, NXPSecondPasswordState status, int requestType, NPListener callback) {
		// Each call builds a new view handler for the given activity, status and mode and passes
		// the callback straight to it. requestType selects the verify or setup mode used by the
		// two flows above.
		new NXPSecondPasswordViewHandler(activity, requestType, status).doProcess(callback);
	}
	
	/**
	 * The email and password go to the shared object as given. Success reports only SUCCESS with
	 * no authStatus, and a failure passes the lower layer's code, text and detail through.
	 */
	public void registerSecondPassword(final String emailId, final String password, final NPListener resultListener){
		secondPassword.registerSecondPassword(emailId, password, new NXPSecondPassword.NXPSecondPasswordListener() {

			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){	
					NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.RegisterSecondPassword.getValue());
					resultListener.onResult(result);					
				}
			}
			
			@Override
			public void onFail(NXToyResult result) {
				if(resultListener != null){
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.RegisterSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * Success is reported as a plain NXToyResult, not an NXToySecondPasswordResult, so a listener
	 * must check the type before casting. Failures do use NXToySecondPasswordResult.
	 */
	public void unreigsterSecondPassword(final NPListener resultListener){
		secondPassword.unregisterSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {

			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){	
					NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.UnregisterSecondPassword.getValue());
					resultListener.onResult(result);					
				}
			}
			
			@Override
			public void onFail(NXToyResult result) {
				if(resultListener != null){
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.UnregisterSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * Takes no arguments and only forwards to the shared object. Success carries no authStatus,
	 * and a failure copies the lower layer's code, text and detail.
	 */
	public void sendSecondPasswordRegisteredEmail(final NPListener resultListener) {
		secondPassword.sendSecondPasswordRegisteredEmail(new NXPSecondPassword.NXPSecondPasswordListener() {

			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){	
					NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.UnregisterSecondPassword.getValue());
					resultListener.onResult(result);					
				}
			}
			
			@Override
			public void onFail(NXToyResult result) {
				if(resultListener != null){
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.UnregisterSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * Same forwarding shape as the methods above: SUCCESS with empty texts on success, or the
	 * lower layer's code, text and detail on failure, both tagged ResetSecondPassword.
	 */
	public void resetSecondPassword(final NPListener resultListener) {
		secondPassword.resetSecondPassword(new NXPSecondPassword.NXPSecondPasswordListener() {

			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){	
					NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.ResetSecondPassword.getValue());
					resultListener.onResult(result);					
				}
			}
			
			@Override
			public void onFail(NXToyResult result) {
				if(resultListener != null){
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.ResetSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * newPassword is passed on with no check at this layer; this method adds only the result
	 * wrapping and the SetSecondPassword tag.
	 */
	public void setSecondPassword(String newPassword, final NPListener resultListener) {
		secondPassword.setSecondPassword(newPassword, new NXPSecondPassword.NXPSecondPasswordListener() {
			
			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){
					NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.SetSecondPassword.getValue());
					resultListener.onResult(result);
				}
				
			}
			
			@Override
			public void onFail(NXToyResult result) {
				if (resultListener != null) {
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.SetSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * This overload checks a typed password directly. Unlike the Activity overload above, it does
	 * no login check, no info lookup and shows no screen.
	 */
	public void verifySecondPassword(String password, final NPListener resultListener) {
		secondPassword.verifySecondPassword(password, new NXPSecondPassword.NXPSecondPasswordListener() {

			@Override
			public void onSuccess(NXPSecondPasswordState status) {
				if(resultListener != null){
					NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
							, ""
							, ""
							, NXToyRequestTag.SetSecondPassword.getValue());
					resultListener.onResult(result);
				}
			}

			@Override
			public void onFail(NXToyResult result) {
				if(resultListener != null){
					NXToySecondPasswordResult result2 = new NXToySecondPasswordResult(result.errorCode
							, result.errorText
							, result.errorDetail
							, NXToyRequestTag.SetSecondPassword.getValue());
					resultListener.onResult(result2);
				}
			}
		});
	}
	
	/**
	 * Both the default login type and the explicit not-logged-in type count as no user. For
	 * example, a session whose type equals LoginTypeNotLogined returns true, and any type matching
	 * neither returns false and is treated as logged in.
	 */
	private boolean isNotLoginedUser(){
		int sessionType = NXToySessionManager.getInstance().getSession().getType();
		if (sessionType == NXToyLoginType.LoginTypeDefault.getValue()
				||sessionType == NXToyLoginType.LoginTypeNotLogined.getValue()) {
			return true;
		} 		
		return false;
	}

}
