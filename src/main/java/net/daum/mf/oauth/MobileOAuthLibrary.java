/*
 * Singleton that runs an OAuth implicit-grant flow and then makes authorized resource requests.
 * authorize builds the authorization URL, stores the listener, client id and scheme suffix, and
 * opens the URL in a browsable activity. handleUrlScheme later parses the redirect back into the
 * app and reports an error or stores a new AccessTokenStore; either way it ends by clearing the
 * pending listener. requestResourceWithPath needs an unexpired token in that store and hands the
 * token to an OAuthRequestAsyncTask. initialize supplies the context and client id that the other
 * methods read.
 */
package net.daum.mf.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.mf.oauth.impl.AccessTokenStore;
import net.daum.mf.oauth.impl.Logging;
import net.daum.mf.oauth.impl.OAuthRequestAsyncTask;
import net.daum.mf.oauth.impl.OAuthUtils;

/**
 *
 * @description OAuth 인증과 Resource 요청에 사용되는 Class
 *
 */


public class MobileOAuthLibrary {

	public interface OAuthListener {

		void onAuthorizeSuccess();

		void onAuthorizeFail(OAuthError.OAuthErrorCodes errorCode,
				String errorMessage);

		void onRequestResourceSuccess(String responseBody);

		void onRequestResourceFail(OAuthError.OAuthErrorCodes errorCode,
				String errorMessage);
	}

	/**
	 * Volatile, so a thread passing the unlocked null check in getInstance sees a fully
	 * constructed object.
	 */
	private static volatile MobileOAuthLibrary instance = null;

	private AccessTokenStore accessTokenStore;
	private Context context;
	private String clientId;
	private String urlSchemeSuffix;

	private AtomicBoolean isInit = new AtomicBoolean(false);

	private OAuthListener oAuthListener;

	public static MobileOAuthLibrary getInstance() {
		if (instance == null) {
			synchronized (MobileOAuthLibrary.class) {
				if (instance == null) {
					instance = new MobileOAuthLibrary();
				}
			}
		}
		return instance;
	}

	private MobileOAuthLibrary() {

	}

	public void initialize(Context context, String clientId) {
		// getAndSet lets only the first call after construction or uninitialize take effect; later
		// calls with another client id are ignored.
		if (!isInit.getAndSet(true)) {
			this.context = context.getApplicationContext();
			accessTokenStore = new AccessTokenStore(context, clientId);
			this.clientId = clientId;
		}
	}

	/**
	 * Resetting isInit lets initialize run again; clientId and urlSchemeSuffix are left as they
	 * were.
	 */
	public void uninitialize() {
		this.context = null;
		this.accessTokenStore = null;
		this.isInit.set(false);
		this.oAuthListener = null;
	}

	public boolean isAuthorized() {
		// False before initialize, after uninitialize, or if the store was never created.
		if (accessTokenStore == null) {
			return false;
		}
		return !accessTokenStore.isExpired();
	}

	public void expireAuthorization() {
		if (accessTokenStore != null) {
			accessTokenStore.removeToken(this.context);
		}
	}

	public void handleUrlScheme(Uri url) {

		// the callback url carries the access token, so only its scheme is logged
		Logging.debug("handleUrlScheme : " + url.getScheme() + ", oAuthListener : " + oAuthListener);

		// With no pending authorize, the callback is dropped; a second delivery of the same URL is
		// ignored because the listener was cleared after the first.
		if (oAuthListener == null) {
			return;
		}

		// The scheme must match the callback built from clientId and the suffix saved by the last
		// authorize.
		if (OAuthUtils.isAuthrizationCallbackUrl(url.getScheme(), this.clientId, this.urlSchemeSuffix)) {
			// Implicit-grant results arrive in the fragment; turning "#" into "?" lets
			// getQueryParameter read them, so "#error=access_denied" becomes
			// "?error=access_denied".
			String urlString = url.toString().replace("#", "?");
			Uri uri = Uri.parse(urlString);

			String error = uri.getQueryParameter("error");
			String errorDescription = uri.getQueryParameter("error_description");
			boolean hasErrorDescription = !TextUtils.isEmpty(errorDescription);

			// Each known error string maps to its own code; a non-empty error_description from the
			// server replaces the default message.
			if (error != null) {
				if (error.equals("invalid_request")) {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorInvalidAuthorizationRequest,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageInvalidAuthorizationRequest : errorDescription
							);
				} else if (error.equals("unauthorized_client")) {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorUnauthorizedClient,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageUnauthorizedClient : errorDescription
							);
				} else if (error.equals("access_denied")) {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorAccessDenied,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageAccessDenied : errorDescription
							);
				} else if (error.equals("unsupported_response_type")) {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorUnsupportedResponseType,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageUnsupportedResponseType : errorDescription
							);
				} else if (error.equals("invalid_scope")) {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorInvalidScope,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageInvalidScope : errorDescription
							);
				} else {
					oAuthListener.onAuthorizeFail(
							OAuthError.OAuthErrorCodes.OAuthErrorUnknown,
							!hasErrorDescription ? OAuthError.OAuthErrorMessageUnknown : errorDescription
							);
				}
			} else {
				// With no error, the parsed URI is given to a new AccessTokenStore, replacing the
				// previous store.
				accessTokenStore = new AccessTokenStore(context, this.clientId, uri);
				oAuthListener.onAuthorizeSuccess();
			}

		} else {
			// A scheme that is not this client's callback is reported as an invalid request.
			oAuthListener.onAuthorizeFail(
					OAuthError.OAuthErrorCodes.OAuthErrorInvalidAuthorizationRequest,
					OAuthError.OAuthErrorMessageInvalidAuthorizationRequest
					);
		}

		// Reached on every path past the null check, so each authorize gets at most one callback.
		oAuthListener = null;
	}

	public void authorize(Activity fromActivity, OAuthListener listener) {
		// Uses the client id from initialize or the last authorize, with no scheme suffix.
		authorize(fromActivity, listener, this.clientId, null);
	}
	
	public void authorize(Activity fromActivity, OAuthListener oAuthListener,
			String clientId, String uriSchemeSuffix) {

		// Bad arguments throw instead of calling back, since a null listener could not be told.
		if (oAuthListener == null || TextUtils.isEmpty(clientId)) {
			throw new IllegalArgumentException(
					OAuthError.OAuthErrorMessageInvalidAuthorizationRequest);
		}
		
		String authorizeUrl;
		try {
			// Only redirect_uri is URL-encoded; clientId is inserted as given.
			authorizeUrl = String
					.format("https://apis.daum.net/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s",
							clientId, URLEncoder.encode(
									OAuthUtils.getAuthrizationCallbackUrl(
											clientId, uriSchemeSuffix), "utf-8")

					);
		} catch (UnsupportedEncodingException e) {
			oAuthListener.onAuthorizeFail(
					OAuthError.OAuthErrorCodes.OAuthErrorInvalidAuthorizationRequest,
					e.getMessage());
			return;
		}

		Logging.debug("authorize url : " + authorizeUrl + ", oAuthListener : " + oAuthListener + ", clientId : " + clientId + ", urlSchemeSuffix : " + uriSchemeSuffix);

		// State is saved only after the URL is built, so an encoding failure leaves any earlier
		// pending listener in place.
		this.oAuthListener = oAuthListener;
		this.clientId = clientId;
		this.urlSchemeSuffix = uriSchemeSuffix;

		Intent i = new Intent();
		PackageManager packageManager = fromActivity.getPackageManager();
		try {
			// If the package is installed the intent is restricted to it; otherwise
			// NameNotFoundException leaves the intent open to any browsable handler.
			packageManager.getPackageInfo("net.daum.android.daum", 1);
			i.setPackage("net.daum.android.daum");
		} catch (PackageManager.NameNotFoundException e) {

		}

		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse(authorizeUrl));

		fromActivity.startActivity(i);

	}

	public void requestResourceWithPath(Context context, OAuthListener listener, String path) {

		Logging.debug("requestResourceWithPath path : " + path + ", oAuthListener : " + listener);

		if (listener == null || TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException(OAuthError.OAuthErrorMessageInvalidResourceRequest);
		}

		// An invalid or expired token is reported through the listener on the calling thread,
		// without a network request.
		if (!isAuthorized()) {
			listener.onRequestResourceFail(OAuthError.OAuthErrorCodes.OAuthErrorInvalidToken, OAuthError.OAuthErrorMessageInvalidToken);
			return;
		}

		// The token is read now; the request runs in the async task, which reports to the
		// listener.
		OAuthRequestAsyncTask at = new OAuthRequestAsyncTask(context, listener, path, this.accessTokenStore.getAccessToken());
		at.execute();
	}
}
