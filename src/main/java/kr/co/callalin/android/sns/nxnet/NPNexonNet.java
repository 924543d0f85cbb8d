/*
 * Ticket-based login plugin. login shows NPNXNetAuthDialog. On a successful close, the ticket is
 * traded for an access token, the token for a user id, and both are saved through the session
 * manager before the listener receives them. logout, getUserInfo and isConnect send
 * token-authenticated requests, while isConnected and getAccessToken only read the stored session.
 */
package kr.co.callalin.android.sns.nxnet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxnet.api.request.HttpMethod;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetGetTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetRequestListener;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetRequestType;
import kr.co.callalin.android.sns.nxnet.api.request.NPNXNetSessionRequest;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSessionManager;
import kr.co.callalin.android.sns.nxnet.ui.NPNXNetAuthDialog;

/**
 *  NX Net 로그인 플러그인
 *  NPNXNetAuthDialog 가 받은 ticket 으로 NX Net API 의 access token 과 user id 를 받아 세션에 저장한다.
 */
public class NPNexonNet extends NPAuthPlugin {
	public static final String SERVICE_NAME = "nxnet";
	public static final String NX_NET_REDIRECT_URI = "https://accounts.service.example/auth/ticket";

	private NPNXNetInfo nxNetInfo;

	public NPNexonNet(Activity activity) {
		super(activity);
		nxNetInfo = new NPNXNetInfo(NXToyApplicationInfoUtil.getServiceID(activity), NX_NET_REDIRECT_URI);
	}

	/** NX Net API 의 에러 코드(1~20)를 NXToyErrorCode.NXNET_* 로 바꾼다. */
	public static int getNXNetErrorCode(int code) {
		// Codes outside 1 to 20, including 0 and negatives, all map to NXNET_UNKNOWN.
		if (code < 1 || code > 20) {
			return NXToyErrorCode.NXNET_UNKNOWN.getCode();
		}
		// Maps onto a contiguous run starting at NXNET_AUTH_FAIL: code 1 gives NXNET_AUTH_FAIL
		// itself, code 5 its value plus 4, and code 20 its value plus 19.
		return NXToyErrorCode.NXNET_AUTH_FAIL.getCode() - 1 + code;
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void login(Activity activity, final NPAuthListener listener) {
		final NPNXNetAuthDialog dialog = new NPNXNetAuthDialog(activity, nxNetInfo);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The dialog's result fields are read only after dismissal. Any non-success code
				// goes to the listener with a null bundle, and no token request is made.
				if (dialog.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onResult(dialog.errorCode, dialog.errorDetail, null);
					return;
				}
				getToken(dialog.bundle.getString(NPNXNetAuthDialog.CODE_TICKET), listener);
			}
		});
		dialog.show();
	}

	/**
	 * Two chained requests: the token request, then a user id request made with that token. The
	 * session is saved only after both succeed, and onSuccess cuts the chain at the first failure.
	 */
	private void getToken(String ticket, final NPAuthListener listener) {
		NPNXNetGetTokenRequest request = new NPNXNetGetTokenRequest(applicationContext, ticket, nxNetInfo.getProductId());
		request.setListener(onSuccess(listener, new NPNXNetRequestListener() {
			@Override
			public void onComplete(NPNXNetResult result) {
				// A new session object, not the stored one, so nothing is persisted if the user id
				// lookup fails.
				final NPNXNetSession session = new NPNXNetSession();
				session.accessToken = result.accessToken;
				// access token 으로 user id 를 받아 세션을 저장한다.
				request(NPNXNetRequestType.getUserId, HttpMethod.GET, session, onSuccess(listener, new NPNXNetRequestListener() {
					@Override
					public void onComplete(NPNXNetResult result) {
						session.userId = result.userId;
						getSessionManager().setSession(session);

						Bundle data = new Bundle();
						data.putString(KEY_ID, session.userId);
						data.putString(KEY_ACCESSTOKEN, session.accessToken);
						listener.onResult(0, "", data);
					}
				}));
			}
		}));
		request.execAsync();
	}

	@Override
	public void logout(Context context, final NPAuthListener listener) {
		// The stored session is removed on any response, even a failed one. The listener receives
		// the raw result code and text, because this path does not go through onSuccess.
		request(NPNXNetRequestType.logout, HttpMethod.POST, getSessionManager().getSession(), new NPNXNetRequestListener() {
			@Override
			public void onComplete(NPNXNetResult result) {
				getSessionManager().remove();
				if (listener != null) listener.onResult(result.errorCode, result.errorText, null);
			}
		});
	}

	@Override
	public void getUserInfo(Context context, final NPAuthListener listener) {
		// The user id comes from the stored session, not the response; only the profile name is
		// read from the reply.
		final NPNXNetSession session = getSessionManager().getSession();
		request(NPNXNetRequestType.getProfilename, HttpMethod.GET, session, onSuccess(listener, new NPNXNetRequestListener() {
			@Override
			public void onComplete(NPNXNetResult result) {
				Bundle data = new Bundle();
				data.putString(KEY_ID, session.userId);
				data.putString(KEY_NAME, result.profileName);
				listener.onResult(0, "", data);
			}
		}));
	}

	@Override
	public void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener) {
		// Friend lists are not offered here, so the call answers at once with CODE_NOT_SUPPORT and
		// no users.
		listener.onResult(CODE_NOT_SUPPORT, null, false, null);
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		// Reads only the stored token, so an expired token still counts as connected; isConnect
		// asks the server instead.
		if (isConnected()) {
			Bundle data = new Bundle();
			data.putString(KEY_SNS_NAME, SERVICE_NAME);
			data.putString(KEY_ACCESSTOKEN, getSessionManager().getSession().accessToken);
			listener.onResult(0, "", data);
		} else {
			listener.onResult(NXToyErrorCode.NXNET_NOT_CONNECT.getCode(), "nxnet not connected", null);
		}
	}

	@Override
	public void isConnect(Context context, final NPAuthListener listener) {
		request(NPNXNetRequestType.validateToken, HttpMethod.GET, getSessionManager().getSession(), onSuccess(listener, new NPNXNetRequestListener() {
			@Override
			public void onComplete(NPNXNetResult result) {
				listener.onResult(0, "", null);
			}
		}));
	}

	@Override
	public boolean isConnected() {
		return NXStringUtil.isNotNull(getSessionManager().getSession().accessToken);
	}

	private NPNXNetSessionManager getSessionManager() {
		return NPNXNetSessionManager.getInstance(applicationContext.getApplicationContext());
	}

	/**
	 * Shared sender for token-authenticated calls. It wraps the session in an
	 * NPNXNetSessionRequest, which adds the bearer header, and runs it asynchronously with the
	 * given listener.
	 */
	private void request(NPNXNetRequestType type, HttpMethod method, NPNXNetSession session, NPNXNetRequestListener requestListener) {
		NPNXNetSessionRequest request = new NPNXNetSessionRequest(applicationContext, type, method, session);
		request.setListener(requestListener);
		request.execAsync();
	}

	/** 성공한 응답만 next 로 넘기고, 실패는 listener 로 바로 전달한다. */
	private static NPNXNetRequestListener onSuccess(final NPAuthListener listener, final NPNXNetRequestListener next) {
		// In getToken, for example, a failed token request stops here, so no user id request is
		// ever sent.
		return new NPNXNetRequestListener() {
			@Override
			public void onComplete(NPNXNetResult result) {
				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onResult(result.errorCode, result.errorText, null);
				} else {
					next.onComplete(result);
				}
			}
		};
	}
}
