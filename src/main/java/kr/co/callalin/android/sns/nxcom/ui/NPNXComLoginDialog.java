/*
 * Shows a login dialog that collects an ID and password, then either hands the login to an
 * injected NPNexonComDialogEvent handler or, in GET_NPSN mode, posts an NXToyGetNPSNRequest
 * itself. Callers build it through newInstance, whose arguments carry the mode, an optional
 * session JSON and a prefilled ID. createView reads these back, wires the input and button
 * listeners, and starts with login disabled. Results reach the caller through resultListener as an
 * error code plus a Bundle holding the result JSON under KEY_TOY_RESULT. The handler and listener
 * should be set before the user acts, because the login paths call resultListener directly.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPNXComLoginDialog extends NPDialogBase {
	
	public static final String TAG = "NPNXComLoginDialog";
	
	/**
	 * Argument keys written by newInstance and read in createView; nxLogin also puts
	 * KEY_NEXON_ACCOUNT_ID into the success Bundle.
	 */
	public static final String KEY_MODE                     = "mode";
	public static final String KEY_EXTRA_DATA               = "extraData";
	public static final String KEY_NEXON_ACCOUNT_ID         = "key_nexon_id";
	
	/**
	 * KEY_TOY_RESULT holds a JSON-serialized result in every result Bundle this class builds;
	 * KEY_TOY_SESSION holds the session JSON on the NPSN path.
	 */
	public static final String KEY_TOY_RESULT               = "toyresult";
	public static final String KEY_TOY_SESSION               = "toysession";

	/**
	 * Only CODE_USING_TYPE_GET_NPSN changes behavior here, by hiding sign-up and routing to
	 * getNXUserNPSN; LOGIN and RECOVERY both go through nxLogin.
	 */
	public static final int CODE_USING_TYPE_LOGIN     		= 0;
	public static final int CODE_USING_TYPE_GET_NPSN		= 1;
	public static final int CODE_USING_TYPE_RECOVERY   		= 2;

	private int mode = CODE_USING_TYPE_LOGIN;

	private NPGoogleSignIn googleSignIn;
	private NPAuthListener resultListener;
	private NXPNexonLoginView nexonLoginView;
	/**
	 * Parsed from KEY_EXTRA_DATA in createView. It is passed to the handler on login, and its
	 * service ID is copied into the session built for extra authentication.
	 */
	private NXToySession session;
	private NPNexonComDialogEvent eventHandler;
	
	private String localeCode;
	
	/**
	 * Host callbacks that perform the real login and side flows. The async ones answer through the
	 * given NPAuthListener, whose Bundle this dialog expects to carry KEY_TOY_RESULT JSON.
	 */
	public interface NPNexonComDialogEvent {
		public void onLogin(Activity activity, String id, byte[] pw, NXToySession session, NPAuthListener result);
		public void onPrepareNXAuth(Activity activity, NXToySession session, NPAuthListener result);
		public void onNeedShowNXAuth(Activity activity, NXToySession session, String appcrypt, NPAuthListener result);
		public void onSignUpNXCom(Activity activity);
		public void onSearchID(Activity activity);
		public void onSearchPassword(Activity activity);
	}
	
	/**
	 * Stores the options as fragment arguments so they survive recreation. A null nexonId or
	 * extraData is read back as an empty string, because Bundle.getString with a default also
	 * returns the default for null values.
	 */
	public static NPNXComLoginDialog newInstance(Activity activity, int mode, String nexonId, String extraData) {
		NPNXComLoginDialog gameNexonDialog = new NPNXComLoginDialog();

		Bundle options = new Bundle();
		options.putInt("android:theme", getToyDefaultTheme(activity));
		options.putInt(KEY_MODE, mode);
		options.putString(KEY_EXTRA_DATA, extraData);
		options.putString(KEY_NEXON_ACCOUNT_ID, nexonId);

		gameNexonDialog.setArguments(options);
		return gameNexonDialog;
	}

	@Override
	public View createView() {
		nexonLoginView = (NXPNexonLoginView)View.inflate(applicationContext, R.layout.nxp_nexon_login_view, null);

		// Must run before any login, since nxLogin and getNXUserNPSN use the session field.
		setSession(getArguments().getString(KEY_EXTRA_DATA, ""));
		mode = getArguments().getInt(KEY_MODE, CODE_USING_TYPE_LOGIN);
		
		localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

		nexonLoginView.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_id_hint));

		// Login is enabled only when both fields are non-empty. Each listener checks its own text
		// through s and the other field through the view, so typing in either field re-evaluates
		// the pair.
		nexonLoginView.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					nexonLoginView.setLoginButtonEnabled(false);
				} else {
					boolean enable = !nexonLoginView.getPasswordText().isEmpty();
					nexonLoginView.setLoginButtonEnabled(enable);
				}
			}
		});

		nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_pw_hint));
		nexonLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clears any earlier server error as soon as the password is edited, so a stale
				// message does not stay next to a new attempt.
				nexonLoginView.setErrorMessage("");

				if (s.length() == 0) {
					nexonLoginView.setLoginButtonEnabled(false);
				} else {
					boolean enable = !nexonLoginView.getIdText().isEmpty();
					nexonLoginView.setLoginButtonEnabled(enable);
				}
			}
		});

		String id = getArguments().getString(KEY_NEXON_ACCOUNT_ID, "");
		if (NXStringUtil.isNotNull(id)) {
			nexonLoginView.setIdText(id);
		}

		// In NPSN mode only an existing account is looked up, so the sign-up entry is hidden.
		if (mode == CODE_USING_TYPE_GET_NPSN) {
			nexonLoginView.setSignUpVisibility(View.GONE);
		}

		nexonLoginView.setLoginButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_login), new NXClickListener() {
			@Override
			protected void onSwallowClick(View target) {
				Context context = target.getContext();

				// 기본적으로 네트워크 체크
				if (!NXDeviceUtil.isAvailableNetwork(context)) {
					Toast.makeText(context, NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
					return;
				}

				// Copies the password as bytes before the field is cleared, so the text is no
				// longer in the view while the request runs. The completion paths later zero this
				// array.
				byte[] pw = nexonLoginView.getPasswordTextToBytes();

				nexonLoginView.clearPasswordText();

				onLogin(nexonLoginView.getIdText(), pw);
			}
		});

		nexonLoginView.setSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_description), new NXClickListener() {
			@Override
			public void onSwallowClick(View target) {
				signUpNXCom();
			}
		});

		nexonLoginView.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchid_btn), new NXClickListener() {
			@Override
			public void onSwallowClick(View target) {
				searchID();
			}
		});

		nexonLoginView.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchpw_btn), new NXClickListener() {
			@Override
			public void onSwallowClick(View target) {
				searchPassword();
			}
		});

		nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View target) {
				onBackPressed();
			}
		});

		// Forces the initial disabled state even when an ID was prefilled, because the password
		// field starts empty.
		nexonLoginView.setLoginButtonEnabled(false);

		return nexonLoginView;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a request's progress dialog is up, so an in-flight login cannot be
		// cancelled from here.
		if (isShowingProgressDialog())
			return;

		NXToyResult toyResult;
		// Reports CODE_USER_CANCEL with a serialized result before the base class handles back.
		if (resultListener != null) {
			Bundle bundle = new Bundle();

			toyResult = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user canceled", "");
			bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));

			resultListener.onResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", bundle);
		}

		super.onBackPressed();
	}

	@Override
	public void dismiss() {
		// Empties both fields and drops the view reference. The null check makes a second dismiss
		// skip this part.
		if (nexonLoginView != null) {
			nexonLoginView.setIdText("");
			nexonLoginView.clearPasswordText();
			nexonLoginView = null;
		}

		super.dismiss();
	}

	public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
		this.googleSignIn = googleSignIn;
	}

	public void setResultListener(NPAuthListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setEventHandler(NPNexonComDialogEvent eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	/**
	 * A null or empty string yields a new NXToySession rather than a parse attempt.
	 */
	private void setSession(String jsonString) {
		if (NXStringUtil.isNotNull(jsonString)) {
			session = NXJsonUtil.fromObject(jsonString, NXToySession.class);
		} else {
			session = new NXToySession();
		}
	}

	private void onLogin(final String id, final byte[] pw) {
		nexonLoginView.setErrorMessage("");

		// Only the ID is trimmed; the password bytes are passed unchanged.
		final String strID = id.trim();

		if (mode == CODE_USING_TYPE_GET_NPSN) {
			getNXUserNPSN(strID, pw);
		} else {
			nxLogin(strID, pw);
		}
	}

	private void nxLogin(final String id, final byte[] pw) {
		if (eventHandler == null) {
			return;
		}

		// The progress dialog is hidden inside the handler's callback, which is moved to the UI
		// thread first.
		showProgressDialog();
		
		eventHandler.onLogin(getActivity(), id, pw, session, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorMessage, Bundle result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						
						// Zeroes the same array the handler received, once the handler has
						// reported back.
						Arrays.fill(pw, (byte) 0);

						// The handler's Bundle must hold KEY_TOY_RESULT parseable as
						// NXToyLoginResult, because the failure branches read its errorText.
						final NXToyLoginResult toyResult = NXJsonUtil.fromObject(result.getString(KEY_TOY_RESULT), NXToyLoginResult.class);
						result.getString(KEY_TOY_SESSION);

						// Code 0 adds the ID to the Bundle, forwards it and closes. NEED_AUTH asks
						// yes/no, and yes starts processGoNXAuth. The three account-state codes
						// are forwarded and close the dialog. Any other code shows the error text
						// and keeps the dialog open for a retry.
						if (errorCode == 0) {
							result.putString(KEY_NEXON_ACCOUNT_ID, id);
							resultListener.onResult(0, "", result);
							
							dismiss();
						} else if (errorCode == NXToyErrorCode.NEED_AUTH.getCode()) {
							String title = NXLocalizedString.getText(applicationContext, localeCode, R.string.nxauth2_text);
							
							String negative = NXLocalizedString.getText(applicationContext, localeCode, R.string.no);
							String positive = NXLocalizedString.getText(applicationContext, localeCode, R.string.yes);
	
							new NXPAlertDialog.Builder(getActivity()).setMessage(title)
							.setNegativeButton(negative, null).setPositiveButton(positive, new NXClickListener() {
								@Override
								public void onSwallowClick(View target) {
									processGoNXAuth(toyResult);
								}
							}).create().show();
						
						} else if (errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode() ||
								   errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode() ||
								   errorCode == NXToyErrorCode.USING_NPSN_USER.getCode()) {
							resultListener.onResult(errorCode, toyResult.errorText, result);
							dismiss();
							
						} else {
							nexonLoginView.setErrorMessage(toyResult.errorText);
						}
					}
				});
			}
		});
	}

	/**
	 * Builds a fresh session from the login result's npSN, npToken and umKey, typed as NXCom login
	 * and carrying the dialog's service ID, and asks the handler to prepare extra authentication.
	 * On success the encrypt value from NXToyNXKEncryptResult goes to onNeedShowNXAuth; otherwise
	 * its error text is shown.
	 */
	private void processGoNXAuth(NXToyResult toyResult) {
		if (eventHandler == null) {
			return;
		}

		// The cast holds because nxLogin passes the NXToyLoginResult it parsed from the handler's
		// Bundle.
		final NXToyLoginResult loginResult = (NXToyLoginResult)toyResult;

		NXToySession session = new NXToySession();
		session.setNpsn(loginResult.result.npSN);
		session.setNPToken(loginResult.result.npToken);
		session.setUMKey(loginResult.result.umKey);
		session.setType(NXToyLoginType.LoginTypeNXCom.getValue());
		session.setServiceId(this.session.getServiceId());

		showProgressDialog();
		
		eventHandler.onPrepareNXAuth(getActivity(), session, new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorMessage, Bundle result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						
						NXToyNXKEncryptResult encryptResult = NXJsonUtil.fromObject(result.getString(KEY_TOY_RESULT), NXToyNXKEncryptResult.class);
						if (errorCode == 0) {
							eventHandler.onNeedShowNXAuth(getActivity(), NPNXComLoginDialog.this.session, encryptResult.result.encrypt, new NPAuthListener() {
								@Override
								public void onResult(int errorCode, String errorMessage, Bundle result) {
								}
							});
						} else {
							nexonLoginView.setErrorMessage(encryptResult.errorText);
						}
					}
				});
			}
		});
	}

	/**
	 * Works in two stages. The postman listener stores temporary login info when the request
	 * succeeds and zeroes the password. It then delegates to getNPSNRequestCompletionCallback,
	 * which builds the caller's Bundle and picks the outcome.
	 */
	private void getNXUserNPSN(final String id, final byte[] pw) {
		showProgressDialog();

		final NXToyRequestListener getNPSNRequestCompletionCallback = new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult toyResult) {
				dismissProgressDialog();

				Bundle bundle = new Bundle();
				bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));
				// The session JSON includes the temporary login info that the postman listener
				// attached on success.
				bundle.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
				
				// Success and NPSN_NOT_FOUND both forward the Bundle and close the dialog; every
				// other code keeps it open with the message.
				if (toyResult.errorCode == 0) {
					resultListener.onResult(0, toyResult.errorText, bundle);
					dismiss();
				} else if (toyResult.errorCode == NXToyErrorCode.NPSN_NOT_FOUND.getCode()) {
					// NPSN 조회시 에러 발생하더라도 콜백을 전달해주도록 합니다.
					resultListener.onResult(toyResult.errorCode, toyResult.errorText, bundle);
					dismiss();
				} else {
					// Only this branch touches the view, so only it is moved onto the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							nexonLoginView.setErrorMessage(toyResult.errorText);
						}
					});
				}
			}
		};

		NXToyGetNPSNRequest request = new NXToyGetNPSNRequest(id, new String(pw), NXToyLoginType.LoginTypeNXCom.getValue());

		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

			@Override
			public void onComplete(NXToyResult toyResult) {
				if (toyResult.errorCode == 0) {
					NXToyNpsnResult npsnResult = (NXToyNpsnResult)toyResult;

					Map<String,Object> loginParamMap = new HashMap<String, Object>();
					loginParamMap.put("id", id);
					loginParamMap.put("pw", new String(pw));
					loginParamMap.put("loginType", NXToyLoginType.LoginTypeNXCom.getValue());
					
					// Attaches the ID, password and login type to the session, keyed by the NPSN
					// the server returned.
					session.setTempUserLoginInfoForNpsn(npsnResult.result.npsn, loginParamMap);
				}

				// Runs for success and failure alike, before the outcome is handled.
				Arrays.fill(pw, (byte) 0);

				getNPSNRequestCompletionCallback.onComplete(toyResult);
			}
		});
	}

	/**
	 * Each side-flow entry point does nothing when no handler is set; otherwise it passes the
	 * hosting Activity to the matching callback.
	 */
	public void signUpNXCom() {
		if (eventHandler == null) {
			return;
		}
		
		eventHandler.onSignUpNXCom(getActivity());
	}

	private void searchID() {
		if (eventHandler == null) {
			return;
		}
		
		eventHandler.onSearchID(getActivity());
	}

	private void searchPassword() {
		if (eventHandler == null) {
			return;
		}
		
		eventHandler.onSearchPassword(getActivity());
	}
	
	
}
