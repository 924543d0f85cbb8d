/*
 * Connects the current account to social-network login plugins and forwards the social features
 * built on them. It links and unlinks a network, reads user info, tokens and connection state,
 * builds friend lists, and passes on Facebook-only features such as invites, sharing, permissions
 * and event logging. Each public method first picks a plugin through getSnsProvider,
 * getLegacySnsProvider or the provider manager's Facebook accessor, and answers with an error
 * result when there is none. Otherwise it chains an asynchronous plugin callback and, for linking
 * and friends, a server request posted through the request postman. The state these calls share
 * lives in the session manager: the current login type and the per-network enable flags that
 * connect and disconnect write and the status query reads.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXAuthResult;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAppLinkDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSNSManager
{

	/**
	 * Filter values for both getFriends overloads. The three-argument overload compares them
	 * ignoring case; the five-argument one compares them exactly.
	 */
	public static final String FRIEND_FILTER_TYPE_FRIENDS = "friends";
	public static final String FRIEND_FILTER_TYPE_INVITES = "invites";

	/**
	 * All callers share this one instance. The class keeps no fields of its own, so the instance
	 * only groups the operations.
	 */
	public static NXPSNSManager getInstance() {
		return Singleton.instance;
	}

	/**
	 * SNS를 연결한다.
	 * 
	 * @param activity SNS 처리에 필요한 Activity를 넣는다.
	 * @param snsType SNS 타입을 명시한다. (facebook, twitter만 지원)
	 * @param listener 결과로 받을 NPListener를 명시한다.
	 */
	public void connectToNpsn(@NonNull final Activity activity, final int snsType, final NPListener listener)
	{
		// SNS Provider 체크
		final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
		// Only the Facebook and Twitter types resolve to a plugin here. Any other type, including
		// guest, Google or VKontakte, ends with an UNSUPPORTED result in fixed English text, and
		// no login is attempted.
		if (snsPlugin == null) {
			if (listener != null) {
				listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type"));
			}
			return;
		}

		final Context applicationContext = activity.getApplicationContext();
		// One result object is created up front and filled in along the way. Every later branch,
		// including the asynchronous callbacks, reports through this same instance, so type,
		// service name and the connect request tag are present on every outcome.
		final NXAuthResult snsResult = new NXAuthResult();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
		snsResult.result.type = snsType;
		snsResult.result.name = snsPlugin.getServiceName();
		snsResult.requestTag = NXToyRequestTag.getSnsConnectCodeFromSnsType(snsType);

		// LOGIN SETTING 체크
		final boolean isGuestDontSnsConnect = !NXPApplicationConfigManager.getInstance().isSupportSnsConnectWithGuest();
		// The session's login type uses the same integer values as snsType, so one comparison
		// tells whether this is the network the user logged in with. For example, a session that
		// logged in with Facebook and asks to connect Facebook stops with SNS_ALREADY_LOGIN.
		int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
		if (currentLoginType == NXToyLoginType.LoginTypeGuest.getValue() && isGuestDontSnsConnect) {			
			snsResult.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
			snsResult.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
			snsResult.errorDetail = "The guest account cannot use the SNS connection.";
			if (listener != null) {
				listener.onResult(snsResult);
			}
			return;
		}
		// 이미 로그인 되어 있으면 SNS 로그인 못함
		if (currentLoginType == snsType) {
			snsResult.errorCode = NXToyErrorCode.SNS_ALREADY_LOGIN.getCode();
			snsResult.errorText = localeManager.getString(R.string.npres_already_login);
			snsResult.errorDetail = "already login";
			if (listener != null) {
				listener.onResult(snsResult);
			}
			return;
		}
		// SNS Login
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// The plugin login runs on the Activity's UI thread. This method returns at once,
				// and the listener is called later from the login and server callbacks.
				snsPlugin.login(activity, new NPAuthListener()
				{
					@Override
					public void onResult(int errorCode, String errorDetail, Bundle bundle) {
						// Error
						if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
							// A failed plugin login keeps the plugin's error code and detail but
							// uses the localized login-failed text. The server is never contacted
							// in this case.
							snsResult.errorCode = errorCode;
							snsResult.errorText = localeManager.getString(R.string.npres_loginfailed);
							snsResult.errorDetail = errorDetail;
							if (listener != null) {
								listener.onResult(snsResult);
							}
							return;
						}

						// The plugin reports the network's member id under KEY_ID. The link
						// request binds that id, together with snsType, to the current account on
						// the server.
						String memID = bundle.getString("KEY_ID");
						NXToyLinkMemIDtoNPSNRequest linkRequest = new NXToyLinkMemIDtoNPSNRequest(memID, snsType);
						NXToyRequestPostman.getInstance().postRequest(linkRequest, new NXToyRequestListener()
						{
							@Override
							public void onComplete(NXToyResult result) {
								// When the server refuses the link, the plugin is logged out again
								// and the session's enable flag for this network is cleared, so
								// the device does not stay signed in to a network the account is
								// not linked to. On success the flag is set;
								// queryAllConnectionStatus later combines it with the plugin's own
								// state.
								if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
									snsPlugin.logout(activity, null);
									snsResult.errorCode = result.errorCode;
									snsResult.errorText = result.errorText;
									snsResult.errorDetail = result.errorDetail;
									NXToySessionManager.getInstance().setSnsEnable(snsType, false);
								} else {
									NXToySessionManager.getInstance().setSnsEnable(snsType, true);
								}
								// The same snsResult is delivered on both paths. Only the failure
								// path overwrites its error fields with the server's values.
								if (listener != null) {
									listener.onResult(snsResult);
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 모든 SNS 로그아웃 처리
	 * 
	 * @param context
	 */
	public void disconnectAll(@NonNull Context context) {
		// Logs out of every registered plugin without waiting for or checking any result. No
		// server unlink is sent and the session enable flags are left as they are.
		List<NPAuthPlugin> list = NXPProviderManager.getInstance().getAllSNSList();
		for (NPAuthPlugin plugin : list) {
			plugin.logout(context, null);
		}
	}

	/**
	 * SNS 로그아웃 처리
	 * 
	 * @param context
	 * @param snsType SNS 타입을 명시한다. (facebook, twitter)
	 * @param listener 결과로 받을 NPAuthListener를 명시한다.
	 */
	public void disconnect(Context context, final int snsType, final NPAuthListener listener)
	{
		// SNS Provider 체크
		final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
		// For an unsupported type this path reports SNS_DONT_DISCONNECT_LOGINED_SNS with a null
		// Bundle, not the UNSUPPORTED code used by the other entry points.
		if (snsPlugin == null) {
			if (listener != null) {
				String msg = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_dont_disconnect_logined_sns, "");
				listener.onResult(NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode(), msg, null);
			}
			return;
		}
		// This is a plain plugin logout. Unlike disconnectFromNpsn it sends no server unlink and
		// leaves the enable flag alone; the plugin calls the caller's listener directly.
		snsPlugin.logout(context, listener);
	}

	/**
	 * SNS 계정 연결을 해제한다.
	 * 
	 * @param context
	 * @param snsType SNS 타입을 명시한다. (facebook, twitter)
	 * @param listener 결과로 받을 NPListener를 명시한다.
	 */
	public void disconnectFromNpsn(Context context, final int snsType, final NPListener listener)
	{
		// SNS Provider 체크
		final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
		if (snsPlugin == null) {
			if (listener != null) {
				listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type"));
			}
			return;
		}
		// Unlike connectToNpsn, the given context is used as is and is not turned into its
		// application context.
		final Context applicationContext = context;
		final NXAuthResult snsResult = new NXAuthResult();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
		snsResult.result.type = snsType;
		snsResult.result.name = snsPlugin.getServiceName();
		snsResult.requestTag = NXToyRequestTag.getSNSDisconnectCodeFromSnsType(snsType);

		// 현재 로그인 타입 확인
		final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
		// The network the session logged in with cannot be unlinked. For example, a Twitter-login
		// session asking to disconnect Twitter gets SNS_DONT_DISCONNECT_LOGINED_SNS, and no logout
		// happens.
		if (snsType == currentLoginType) {
			ToyLog.d("currentLoginType :" + currentLoginType + ", snsType :" + snsType);
			if (listener != null) {
				snsResult.errorCode = NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode();
				snsResult.errorText = localeManager.getStringEx(R.string.npres_dont_disconnect_logined_sns, "");
				snsResult.errorDetail = "Do not logout logined sns";
				listener.onResult(snsResult);
			}
			return;
		}

		// Order matters here: the plugin logout must succeed before the server is asked to unlink.
		// A failed logout therefore leaves both the server link and the enable flag as they were
		// and reports the plugin's text as both text and detail.
		snsPlugin.logout(context, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorText, Bundle bundle) {
				//SNS Logout
				if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					snsResult.errorCode = errorCode;
					snsResult.errorText = errorText;
					snsResult.errorDetail = errorText;
					if (listener != null) {
						listener.onResult(snsResult);
					}
					return;
				}

				//npsn 연결 해제 서버 처리
				NXToyUnlinkMemIDtoNPSNRequest unlinkRequest = new NXToyUnlinkMemIDtoNPSNRequest(snsType);
				// The unlink outcome only changes the error fields that are reported. A server
				// failure does not log the plugin back in.
				NXToyRequestPostman.getInstance().postRequest(unlinkRequest, new NXToyRequestListener()
				{
					@Override
					public void onComplete(NXToyResult result) {
						ToyLog.d("unlink result:" + result);
						if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
							snsResult.errorCode = result.errorCode;
							snsResult.errorText = result.errorText;
							snsResult.errorDetail = result.errorDetail;
						}
						if (listener != null) {
							listener.onResult(snsResult);
						}
					}
				});

				// The enable flag is cleared as soon as the unlink request is posted, without
				// waiting for the server's reply. It is therefore already false even if the unlink
				// later fails.
				NXToySessionManager.getInstance().setSnsEnable(snsType, false);
			}
		});
	}

	/**
	 * SNS Providers 별 UserInfo 호출
	 * 
	 * @param snsType SNS 타입을 명시한다. (facebook, twitter, google, vkontakte)
	 * @param activity User 정보를 받을 Activity 인스턴스
	 * @param listener 완료시 Callback 인터페이스. NXToyUserInfoResult를 전달받는다.
	 */
	public void getUserInfo(final int snsType, final Activity activity , final NPListener listener)
	{
		// With no listener there is nowhere to deliver the result, so the call is dropped after
		// logging. getTokenList, queryAllConnectionStatus and both getFriends overloads follow the
		// same rule.
		if (listener == null) {
			ToyLog.d("getUserInfo listener param is null.");
			return;
		}

		final Context context = activity.getApplicationContext();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
		final NXToyUserInfoResult result = new NXToyUserInfoResult();
		// The user-info holder is allocated before any check, so error results also carry a
		// non-null, empty npsnUserInfo.
		result.result.npsnUserInfo = new NXToyUserInfo();

		result.requestTag = NXToyRequestTag.getSnsUserInfoCodeFromSnsType(snsType);

		// SNS Provider 체크
		NPAuthPlugin provider = getLegacySnsProvider(snsType);
		if (provider == null) {
			result.errorCode = NXToyErrorCode.SNS_GET_USERINFO_FAILED.getCode();
			result.errorText = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
			result.errorDetail = localeManager.getStringEx(R.string.npres_get_userinfo_fail, "");
			listener.onResult(result);
			return;
		}
		provider.getUserInfo(context, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				ToyLog.d("getUserInfo(sns) result.", "errorCode", errorCode, "errorDetail", errorDetail, "bundle", bundle);
				//error
				if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
					result.errorCode = errorCode;
					result.errorText = localeManager.getString(R.string.npres_fbgetting_access_token_failed);
					result.errorDetail = errorDetail;
					listener.onResult(result);
					return;
				}
				if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
					result.errorCode = errorCode;
					result.errorText = localeManager.getString(R.string.npres_twitter_getting_access_token_failed);
					result.errorDetail = errorDetail;
					listener.onResult(result);
					return;
				}

				if (errorCode == NXToyErrorCode.VKONTAKTE_GET_ACCESSTOKEN_FAILED.getCode()) {
					result.errorCode = errorCode;
					result.errorText = localeManager.getString(R.string.npres_vkontakte_getting_access_token_failed);
					result.errorDetail = errorDetail;
					listener.onResult(result);
					return;
				}

				if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					result.errorCode = errorCode;
					result.errorText = errorDetail;
					result.errorDetail = errorDetail;
					listener.onResult(result);
					return;
				}

				//success
				NXToyUserInfo userInfo = result.result.npsnUserInfo;
				userInfo.memType = snsType;
				userInfo.subID = bundle.getString("KEY_ID");
				userInfo.name = bundle.getString("KEY_PERSON_NAME");
				userInfo.pictureUrl = bundle.getString("KEY_PICTURE_URL");
				userInfo.npsn = NXToySessionManager.getInstance().getSession().getNpsn();
				userInfo.email = bundle.getString("KEY_EMAIL");
				userInfo.gender = bundle.getInt("KEY_GENDER");
				userInfo.age_range_max = bundle.getInt("KEY_AGERANGE_MAX");
				userInfo.age_range_min = bundle.getInt("KEY_AGERANGE_MIN");
				userInfo.birthDay = bundle.getString("KEY_BIRTHDAY");
				userInfo.firstName = bundle.getString("KEY_FIRSTNAME");
				userInfo.middleName = bundle.getString("KEY_MIDDLENAME");
				userInfo.lastName = bundle.getString("KEY_LASTNAME");
				userInfo.thirdPartyToken = bundle.getString("KEY_ACCESSTOKEN", "");
				userInfo.fbBizToken = bundle.getString("KEY_FB_BIZ_TOKEN", "");
				
				listener.onResult(result);
			}
		});
	}

	/**
	 * 등록된 SNS별 accessToken 정보를 반환한다.
	 * 
	 * @param activity
	 * @param listener 완료 시 Callback 인터페이스. NXAuthTokenResult를 전달한다.
	 */
	public void getTokenList(@NonNull final Activity activity, final NPListener listener)
	{
		if (listener == null) {
			ToyLog.d("getTokenList listener param is null.");
			return;
		}
		// Tokens are collected one plugin at a time: each getAccessToken callback starts the next
		// plugin. The requests therefore never overlap, and the list keeps the order of the
		// registered plugins.
		final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
		final NXAuthTokenResult result = new NXAuthTokenResult();

		result.requestTag = NXToyRequestTag.GetTokenList.getValue();
		result.result.list = new ArrayList<NXAuthToken>();
		//비어있는 경우. (등록된 sns:0 인경우)
		if (snsList.isEmpty()) {
			listener.onResult(result);
			return;
		}
		final NPAuthPlugin snsPlugin = snsList.get(0);
		snsPlugin.getAccessToken(activity, new NPAuthListener()
		{
			// The anonymous listener keeps its own index and passes itself to the next plugin, so
			// a single object walks the whole list.
			private int index = 0;
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				// Only successful callbacks add a token, and failures are skipped without a
				// report. For example, with three plugins where the second fails, the final list
				// holds two tokens and the result carries no error.
				if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXAuthToken token = new NXAuthToken();
					token.sns = bundle.getString("KEY_SNS_NAME");
					token.accessToken = bundle.getString("KEY_ACCESSTOKEN");
					token.secretToken = bundle.getString("KEY_SECRETTOKEN");
					result.result.list.add(token);
				}

				// After the callback for the last plugin, index equals the list size, and the
				// collected result is handed to the listener.
				index++;
				if (index != snsList.size()) {
					// 다음번쨰 요소 호출
					NPAuthPlugin plugin = snsList.get(index);
					plugin.getAccessToken(activity, this);
				} else {
					// 최종 리턴
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * SNS별 연결 상태를 NXAuthConnectionStatus 목록으로 리턴해줍니다.
	 * 
	 * @param activity Activity인스턴스
	 * @param listener 완료 시 Callback 인터페이스. NXAuthConnectionStatusListResult를 전달한다.
	 */
	public void queryAllConnectionStatus(@NonNull final Activity activity, final NPListener listener)
	{
		if (listener == null) {
			ToyLog.d("getTokenList listener param is null.");
			return;
		}
		// The same one-at-a-time walk as getTokenList, here over isConnect, with one status entry
		// added per plugin callback.
		final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
		final NXAuthConnectionStatusListResult result = new NXAuthConnectionStatusListResult();

		result.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
		result.result.list = new ArrayList<NXAuthConnectionStatus>();
		//비어있는 경우. (등록된 sns:0 인경우)
		if (snsList.isEmpty()) {
			listener.onResult(result);
			return;
		}
		final NPAuthPlugin snsPlugin = snsList.get(0);
		snsPlugin.isConnect(activity, new NPAuthListener()
		{
			private int index = 0;
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				NXAuthConnectionStatus status = new NXAuthConnectionStatus();
				// 소셜서비스 이름
				status.name = snsList.get(index).getServiceName();

				// 페이스북 일 경우
				if (status.name.equals("facebook")) {
					// A network counts as connected only when the plugin reports success and the
					// session enable flag set by connectToNpsn is true. Because && binds tighter
					// than ?:, the whole condition picks 1 or 0. For example, plugin success with
					// a cleared flag yields 0.
					status.type = NXToyLoginType.LoginTypeFaceBook.getValue();
					status.isConnect = (errorCode == NXToyErrorCode.SUCCESS.getCode())
							&& NXToySessionManager.getInstance().getSnsEnable(NXToyLoginType.LoginTypeFaceBook.getValue()) ? 1 : 0;
				}
				// 트위터 일 경우
				else if (status.name.equals("twitter")) {
					status.type = NXToyLoginType.LoginTypeTwitter.getValue();
					status.isConnect = (errorCode == NXToyErrorCode.SUCCESS.getCode())
							&& NXToySessionManager.getInstance().getSnsEnable(NXToyLoginType.LoginTypeTwitter.getValue()) ? 1 : 0;
				}

				// Plugins whose service name is neither facebook nor twitter are still added, with
				// only the name filled in.
				result.result.list.add(status);

				index++;
				if (index != snsList.size()) {
					NPAuthPlugin plugin = snsList.get(index);
					// 다음번쨰 요소 호출
					plugin.isConnect(activity, this);
				} else {
					// 최종 리턴
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 *  SNS 친구 리스트를 조회한다.<br/>
	 *
	 * @param context
	 * @param filterType "invites" 또는 "friends" 로 전달한다.
	 * @param listener 완료 시 Callback 인터페이스. ErrorCode, ErrorDetail 및 Result(NXToyFriendsResult)를 전달한다.
	 */
	public void getFriends(@NonNull Context context, final String filterType, final NPListener listener)
	{
		if (listener == null) {
			ToyLog.d("getFriends(Context, String, NPListener) listener param is null!!");
			return;
		}

		final Context applicationContext = context.getApplicationContext();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
		// This overload takes no snsType: it uses the network the session logged in with. A guest
		// or any login other than Facebook or Twitter gets GET_FRIENDS_FAILED with the detail
		// guest.
		final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();

		// 현재 로그인 타입 확인
		final NPAuthPlugin snsPlugin = getSnsProvider(currentLoginType);
		if (snsPlugin == null) {
			final String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
			final String detailTag = "guest";
			final NXToyFriendsResult result = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeTag, detailTag);
			result.requestTag = NXToyRequestTag.GetFriends.getValue();
			listener.onResult(result);
			return;
		}

		// getFriendsAll returns the complete list in one callback. The hasNext flag it reports is
		// not used here.
		snsPlugin.getFriendsAll(applicationContext, new NPAuthFriendsListener()
		{
			@Override
			public void onResult(int errorCode, String detailTag, boolean hasNext, final List<NPAuthUser> snsFriends) {
				if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					final String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
					final NXToyFriendsResult result = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeTag, detailTag, NXToyRequestTag.GetFriends.getValue());
					listener.onResult(result);
					return;
				}

				// 친구 정보 가져와서 넥슨쪽 서버로 NPSN 가져오기 위한 로직
				List<String> friends = new ArrayList<String>();
				// Member ids are sent in the plugin's order, and the server's npSNs list is
				// matched back to them by position. This is why a size mismatch below fails the
				// whole result.
				for (NPAuthUser friendInfo : snsFriends) {
					friends.add(friendInfo.memID);
				}
				NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(currentLoginType, friends);
				NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
				{
					@Override
					public void onComplete(NXToyResult result) {
						ToyLog.d(result.toString());
						if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
							NXToyFriendsResult failResult = new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail);
							listener.onResult(failResult);
							return;
						}

						NXToyNPSNsResult npsnResult = (NXToyNPSNsResult) result;
						NXToyFriendsResult friendsResult = new NXToyFriendsResult();
						friendsResult.result.friends = new ArrayList<NXToyUserInfo>();
						friendsResult.result.invites = new ArrayList<NXToyUserInfo>();

						List<Long> npsns = npsnResult.result.npSNs;
						if (npsns.size() != snsFriends.size()) {
							ToyLog.e("mismatch friend size from server");
							NXToyNPSNsResult error = new NXToyNPSNsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), "");
							listener.onResult(error);
							return;
						}

						// 게임측 서버에 NPSN 없는 유저는 invite 유저로 처리
						for (int index = 0; index < npsns.size(); index++) {
							NPAuthUser userInfo = snsFriends.get(index);
							long comparedNPSN = npsns.get(index);
							// filterType에 맞지 않는 유저는 제외한다.
							if (FRIEND_FILTER_TYPE_FRIENDS.equalsIgnoreCase(filterType) && comparedNPSN == 0) {
								continue;
							} else if (FRIEND_FILTER_TYPE_INVITES.equalsIgnoreCase(filterType) && comparedNPSN > 0) {
								continue;
							}

							NXToyUserInfo toyFriend = makeFriendUserInfo(userInfo, comparedNPSN, currentLoginType);

							// Placement depends only on the npsn. With an unrecognized filter, the
							// zero entries go to invites and the rest to friends.
							if (comparedNPSN == 0) {
								friendsResult.result.invites.add(toyFriend);
							} else {
								friendsResult.result.friends.add(toyFriend);
							}
						}
						listener.onResult(friendsResult);
					}
				});
			}
		});
	}

	/**
	 * SNS 친구 리스트를 조회한다.
	 * 
	 * @param context
	 * @param snsType SNS 타입을 명시한다. (facebook, twitter)
	 * @param cursor 0보다 크면 다음 페이지를 조회한다.
	 * @param filterType "invites" 또는 "friends" 로 전달한다.
	 * @param listener 완료 시 Callback 인터페이스. NXToyFriendsResult(friends, invites, hasNext)를 전달한다.
	 */
	public void getFriends(@NonNull Context context, final int snsType, int cursor, final String filterType, final NPListener listener)
	{
		if (listener == null) {
			ToyLog.d("getFriends listener param is null!!");
			return;
		}
		
		final NPAuthPlugin provider = getSnsProvider(snsType);
		final Context applicationContext = context.getApplicationContext();
		final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

		// Same Facebook and Twitter restriction as connectToNpsn. Any other type fails with the
		// detail guest before the filter is looked at.
		if (provider == null) {
			final NXToyFriendsResult toyGuestFacebookFriends = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_get_friend_failed), "guest", NXToyRequestTag.GetFriends.getValue());
			listener.onResult(toyGuestFacebookFriends);
			return;
		}

		// Filter values are compared case-sensitively here, so a value such as Friends falls
		// through to the unsupported-filter branch at the end.
		if (FRIEND_FILTER_TYPE_INVITES.equals(filterType)) {
			// facebook은 invite 친구 조회를 지원하지 않는다.
			if (snsType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
				String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
				final NXToyFriendsResult toyFacebookFriends = new NXToyFriendsResult(NXToyErrorCode.FACEBOOK_NOT_SUPPORT.getCode(), localeTag);
				listener.onResult(toyFacebookFriends);
				return;
			}
			
			// The cursor only chooses between the first page (0 or less) and the next page (more
			// than 0); its value is not passed on. For example, cursor 1 and cursor 50 both ask
			// for the next page.
			boolean hasNext = (cursor > 0) ? true : false;
			
			provider.getFriends(applicationContext, hasNext, new NPAuthFriendsListener()
			{
				@Override
				public void onResult(int errorCode, String errorDetail, final boolean hasNext, final List<NPAuthUser> snsFriends) {
					// A Twitter token failure keeps its own code and message. Every other failure
					// is reduced to GET_FRIENDS_FAILED with the plugin's detail.
					if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
						//error : 트위터 토큰 얻어오기 실패
						String localeTag = localeManager.getString(R.string.npres_twitter_getting_access_token_failed);
						NXToyFriendsResult failResult = new NXToyFriendsResult(errorCode, localeTag, errorDetail);
						listener.onResult(failResult);
						return;
					}

					if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
						String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
						NXToyFriendsResult failResult = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeTag, errorDetail);
						listener.onResult(failResult);
						return;
					}

					// 친구 정보 가져와서 넥슨쪽 서버로 NPSN 가져오기 위한 로직
					ArrayList<String> friends = new ArrayList<String>();
					for (NPAuthUser user : snsFriends) {
						friends.add(user.memID);
					}

					NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, friends);
					NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
					{
						@Override
						public void onComplete(NXToyResult result) {
							ToyLog.d(result.toString());
							if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
								NXToyFriendsResult failResult = new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail);
								listener.onResult(failResult);
								return;
							}

							NXToyNPSNsResult npsnResult = (NXToyNPSNsResult) result;
							// linkWithSNS maps an SNS member id to a list of npsns. npSNs lines up
							// index by index with snsFriends; the map may be null.
							Map<String, List<Long>> serverFriends = npsnResult.result.linkWithSNS;
							List<Long> npsns = npsnResult.result.npSNs;
							NXToyFriendsResult friendsResult = new NXToyFriendsResult();
							friendsResult.requestTag = NXToyRequestTag.GetFriends.getValue();
							friendsResult.result.friends = new ArrayList<NXToyUserInfo>();
							friendsResult.result.invites = new ArrayList<NXToyUserInfo>();

							if (npsns.size() != snsFriends.size()) {
								ToyLog.e("mismatch friend size from server");
								NXToyNPSNsResult error = new NXToyNPSNsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), "");
								listener.onResult(error);
								return;
							}

							//게임측 서버에 NPSN 없는 유저는 invite 유저로 처리
							for (int index = 0; index < npsns.size(); index++) {
								long comparedNPSN = npsns.get(index);
								if (comparedNPSN > 0) {
									continue;
								}

								NPAuthUser userInfo = snsFriends.get(index);
								// 다른 계정과 연결된 유저는 invite 목록에서 제외한다.
								if (serverFriends != null && serverFriends.get(userInfo.memID) != null) {
									continue;
								}

								NXToyUserInfo toyFriend = makeFriendUserInfo(userInfo, comparedNPSN, snsType);
								friendsResult.result.invites.add(toyFriend);
							}
							// hasNext repeats the plugin's paging flag as 1 or 0. The caller
							// passes a positive cursor to fetch the following page.
							friendsResult.result.hasNext = hasNext ? 1 : 0;

							listener.onResult(friendsResult);
						}
					});
				}
			});
		}
		else if (FRIEND_FILTER_TYPE_FRIENDS.equals(filterType)) {
			
			boolean hasNext = (cursor > 0) ? true : false;
			
			provider.getFriends(applicationContext, hasNext, new NPAuthFriendsListener()
			{
				@Override
				public void onResult(int errorCode, String errorDetail, final boolean hasNext, final List<NPAuthUser> snsFriends) {
					// Facebook token failures can only arrive in this branch, because the invites
					// branch returns early for Facebook.
					if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
						String localeTag = localeManager.getString(R.string.npres_fbgetting_access_token_failed);
						NXToyFriendsResult failResult = new NXToyFriendsResult(errorCode, localeTag, errorDetail);
						listener.onResult(failResult);
						return;
					}
					if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
						//error : 트위터 토큰 얻어오기 실패
						String localeTag = localeManager.getString(R.string.npres_twitter_getting_access_token_failed);
						NXToyFriendsResult failResult = new NXToyFriendsResult(errorCode, localeTag, errorDetail);
						listener.onResult(failResult);
						return;
					}

					if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
						String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
						NXToyFriendsResult failResult = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeTag, errorDetail);
						listener.onResult(failResult);
						return;
					}

					// 친구 정보 가져와서 넥슨쪽 서버로 NPSN 가져오기 위한 로직
					ArrayList<String> friends = new ArrayList<String>();
					for (NPAuthUser user : snsFriends) {
						friends.add(user.memID);
					}

					NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, friends);
					NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener()
					{
						@Override
						public void onComplete(NXToyResult result) {
							ToyLog.d(result.toString());
							if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
								NXToyFriendsResult fail = new NXToyFriendsResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.GetFriends.getValue());
								listener.onResult(fail);
								return;
							}

							NXToyNPSNsResult npsnResult = (NXToyNPSNsResult) result;
							Map<String, List<Long>> serverFriends = npsnResult.result.linkWithSNS;
							List<Long> npsns = npsnResult.result.npSNs;
							NXToyFriendsResult friendsResult = new NXToyFriendsResult();
							friendsResult.requestTag = NXToyRequestTag.GetFriends.getValue();
							friendsResult.result.friends = new ArrayList<NXToyUserInfo>();
							friendsResult.result.invites = new ArrayList<NXToyUserInfo>();

							if (npsns.size() != snsFriends.size()) {
								ToyLog.e("mismatch friend size from server");
								NXToyFriendsResult error = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeManager.getString(R.string.npres_mismatch_friend_size), "");
								listener.onResult(error);
								return;
							}

							// 친구-연결계정 순서대로 처리한다.
							for (int index = 0; index < npsns.size(); index++) {
								long comparedNPSN = npsns.get(index);
								NPAuthUser userInfo = snsFriends.get(index);
								NXToyUserInfo toyFriend = makeFriendUserInfo(userInfo, comparedNPSN, snsType);

								// 연결되어있으면 친구로 처리한다.
								if (comparedNPSN != 0) {
									friendsResult.result.friends.add(toyFriend);
								}
								// 연결된 계정 처리
								if (serverFriends != null) {
									List<Long> connectedNPSNs = serverFriends.get(userInfo.memID);
									if (connectedNPSNs == null) {
										continue;
									}

									// 다른 계정과 연결된 경우 리스트에 추가해준다.
									for (Long connectedNPSN : serverFriends.get(userInfo.memID)) {
										// Each linked npsn gets a new NXToyUserInfo filled from
										// toyFriend through copyFrom, and only its npsn is then
										// replaced.
										NXToyUserInfo connectedToyFriend = new NXToyUserInfo();
										connectedToyFriend.copyFrom(toyFriend);
										connectedToyFriend.npsn = connectedNPSN;
										friendsResult.result.friends.add(connectedToyFriend);
									}
								}
							}
							// In this branch the invites list is created but stays empty.
							friendsResult.result.hasNext = hasNext ? 1 : 0;

							listener.onResult(friendsResult);
						}
					});
				}
			});
		} else {
			// Any filter other than the exact strings invites and friends, including null, ends
			// here.
			final String localeTag = localeManager.getString(R.string.npres_get_friend_failed);
			final String detailTag = "not supported filter type";
			final NXToyFriendsResult result = new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode(), localeTag, detailTag, NXToyRequestTag.GetFriends.getValue());
			listener.onResult(result);
		}
	}

	/**
	 * 친구에게 초대장을 보낸다.
	 * 
	 * @param activity Activity instance
	 * @param snsType SNS 타입 (facebook으로만 보낸다)
	 * @param ids 초대장을 보낼 SNS id 리스트.
	 * @param title 초대장 제목
	 * @param message 초대장 메시지
	 * @param listener 완료 시 Callback 인터페이스. ErrorCode, ErrorText를 전달한다.
	 */
	public void invite(@NonNull Activity activity, final int snsType, List<String> ids, String title, String message, final NPListener listener)
	{
		// The invite is sent through the Facebook provider. When none is registered, the failure
		// uses SNS_INVITE_FAILED with the user-info-failed message text.
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		Context applicationContext = activity.getApplicationContext();
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
		final NXToyResult result = new NXToyResult();

		if (provider == null) {
			if (listener != null) {
				result.errorCode = NXToyErrorCode.SNS_INVITE_FAILED.getCode();
				result.errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
				result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
				listener.onResult(result);
			} 
			return;
		}
		provider.invite(activity, ids, title, message, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				// The listener is checked only after the invite finishes, so the invite still runs
				// when there is no listener.
				if (listener == null) {
					ToyLog.d("sns invite listener param is null");
					return;
				}

				NXToyResult inviteResult = new NXToyResult();
				// The plugin's outcome is passed on unchanged: its detail string fills both text
				// and detail, and nothing is localized.
				inviteResult.errorCode = errorCode;
				inviteResult.errorText = errorDetail;
				inviteResult.errorDetail = errorDetail;
				listener.onResult(inviteResult);
			}
		});
	}

	/**
	 * Builds the per-friend record used by both getFriends overloads. The SNS member id goes into
	 * both subID and memID, and npsn is whatever the server returned (0 for an invite candidate).
	 * Email, middle name and tokens are not set.
	 */
	private NXToyUserInfo makeFriendUserInfo(NPAuthUser friendInfo, long npsn, int snsType)
	{
		NXToyUserInfo toyFriend = new NXToyUserInfo();
		toyFriend.npsn = npsn;
		toyFriend.subID = friendInfo.memID;
		toyFriend.memID = friendInfo.memID;
		toyFriend.name = friendInfo.name;
		toyFriend.gender = friendInfo.gender;
		toyFriend.pictureUrl = friendInfo.pictureURL;
		toyFriend.age_range_max = friendInfo.agerangeMax;
		toyFriend.age_range_min = friendInfo.agerangeMin;
		toyFriend.birthDay = friendInfo.birthDay;
		toyFriend.memType = snsType;
		toyFriend.firstName = friendInfo.firstName;
		toyFriend.lastName = friendInfo.lastName;
		return toyFriend;
	}

	/**
	 * Resolves the plugin for connect, disconnect and the friend operations. Only the Facebook and
	 * Twitter types are looked up; every other type returns null without asking the provider
	 * manager, and callers treat null as unsupported.
	 */
	@Nullable
	public NPAuthPlugin getSnsProvider(final int snsType)
	{
		final NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);
		switch (loginType) {
			case LoginTypeFaceBook:
			case LoginTypeTwitter:
				return NXPProviderManager.getInstance().getProvider(snsType);
	
			default:
				return null;
		}
	}

	/**
	 * The same lookup widened to the Google and VKontakte types. getUserInfo is its only caller.
	 */
	@Nullable
	private NPAuthPlugin getLegacySnsProvider(final int snsType)
	{
		final NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType);
		switch (loginType) {
			case LoginTypeFaceBook:
			case LoginTypeTwitter:
			case LoginTypeGoogle:
			case LoginTypeVKontakte:
				return NXPProviderManager.getInstance().getProvider(snsType);
	
			default:
				return null;
		}
	}
	
	public void fbAddPermission(Activity activity, List<String> readPermissions, int requestCode, final NPListener listener)
	{
		NXToyRequestTag requestTag = NXToyRequestTag.RequestPermissions;
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();

		// Without a Facebook provider the result is UNSUPPORTED, tagged with RequestPermissions.
		if (provider == null) {
			if (listener != null) {
				NXToyResult unsupported = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", requestTag.getValue());
				listener.onResult(unsupported);
			}
			return;
		}
		
		provider.addPermission(activity, readPermissions, requestCode, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if (listener == null) {
					ToyLog.d("fbAddPermission listener param is null");
					return;
				}
				
				// On failure the text is a fixed English prompt; on success it is empty. The
				// plugin's detail is passed through as the detail.
				final String message = (errorCode == NXToyErrorCode.SUCCESS.getCode() ? "" : "Please agree permission");
				final NXToyResult result = new NXToyResult(errorCode, message, errorDetail);
				result.requestTag = NXToyRequestTag.RequestPermissions.getValue();
				listener.onResult(result);
			}
		});
	}
	
	/**
	 * The logging and app-activation methods from here on share one pattern. Without a Facebook
	 * provider they only log and return; otherwise they forward their arguments unchanged. None of
	 * them reports a result.
	 */
	public void fbLogPurchase(Double purchaseAmount, String currency, String param)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.logPurchase(purchaseAmount, currency, param);
	}
	
	/**
	 * The fbLogEvent overloads differ only in which extra values they forward with the event name.
	 */
	public void fbLogEvent(String eventName)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.logEvent(eventName);
	}
	
	public void fbLogEvent(String eventName, String param)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.logEvent(eventName, param);
	}
	
	public void fbLogEvent(String eventName, double valueToSum)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.logEvent(eventName, valueToSum);
	}
	
	public void fbLogEvent(String eventName, double valueToSum, String param)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.logEvent(eventName, valueToSum, param);
	}
	
	public void fbActivateApp(Application application)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.activateApp(application);
	}
	
	/**
	 * Deprecated variant that forwards activation without an Application instance.
	 */
	@Deprecated
	public void fbActivateApp()
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.activateApp();
	}
	
	@Deprecated
	public void fbDeactivateApp()
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. facebook provider not found.");
			return;
		}
		provider.deactivateApp();
	}
	
	public void fbFetchDeferredAppLink(@NonNull Context context, final NPListener listener)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			if (listener != null) {
				NXToyResult unsupported = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.FetchDeferredAppLink.getValue());
				listener.onResult(unsupported);
			}
			return;
		}
		
		provider.fetchDeferredAppLinkData(context, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				final NXToyAppLinkDataResult result = new NXToyAppLinkDataResult(errorCode, errorDetail, errorDetail);
				result.requestTag = NXToyRequestTag.FetchDeferredAppLink.getValue();
				// The URL is read from KEY_URL only on success. On failure the plugin's detail
				// fills both text and detail, and the url field is left as the constructor set it.
				if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					final String url = bundle.getString("KEY_URL");
					result.result.url = url;
				}
				// The listener is checked only after the fetch completes, so the fetch still runs
				// without one.
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}
	
	public void fbShare(Activity activity, String linkName, String linkDescription, String linkURL, String imageURL, final NPListener listener)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			if (listener != null) {
				NXToyResult unsupported = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareFacebook.getValue());
				listener.onResult(unsupported);
			}
			return;
		}
		
		// The second argument to share is always null here. Only the link name, description, link
		// URL and image URL come from the caller.
		provider.share(activity, null, linkName, linkDescription, linkURL, imageURL, new NPAuthListener()
		{
			@Override
			public void onResult(int errorCode, String errorDetail, Bundle bundle) {
				if (listener != null) {
					final NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail);
					result.requestTag = NXToyRequestTag.ShareFacebook.getValue();
					listener.onResult(result);
				}
			}
		});
	}

	public void fbShareImage(Activity activity, Bitmap image, final NPListener listener)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			if (listener != null) {
				NXToyResult unsupported = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareImageFacebook.getValue());
				listener.onResult(unsupported);
			}
			return;
		}

		provider.shareImage(activity, image, new NPListener()
		{
			@Override
			public void onResult(NXToyResult result) {
				if (listener != null) {
					// The provider already builds an NXToyResult here, so only its request tag is
					// replaced before the result is forwarded.
					result.requestTag = NXToyRequestTag.ShareImageFacebook.getValue();
					listener.onResult(result);
				}
			}
		});
	}

	public void fbGetFriends(@NonNull Context context, int cursor, final NPListener listener)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			if (listener != null) {
				NXToyResult unsupported = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.GetFriends.getValue());
				listener.onResult(unsupported);
			}
			return;
		}

		final Context applicationContext = context.getApplicationContext();

		// Same cursor rule as getFriends: only whether the cursor is greater than 0 matters.
		// Unlike getFriends, no server lookup is made, and the plugin's friends go back as they
		// are in a map result.
		provider.getFriends(applicationContext, cursor > 0, new NPAuthFriendsListener() {
			@Override
			public void onResult(int errorCode, String detailTag, boolean hasNext, List<NPAuthUser> friends) {
				if (listener == null) {
					ToyLog.d("fbGetFriends listener param is null");
					return;
				}

				if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					// A failure keeps the plugin's own error code, not GET_FRIENDS_FAILED,
					// together with the localized friend-failed text.
					final String localeTag = NXToyLocaleManager.getInstance(applicationContext).getStringEx(R.string.npres_get_friend_failed, "");
					final NXToyMapResult result = new NXToyMapResult(errorCode, localeTag, detailTag);
					result.requestTag = NXToyRequestTag.GetFriends.getValue();
					listener.onResult(result);
					return;
				}

				final NXToyMapResult result = new NXToyMapResult();
				result.requestTag = NXToyRequestTag.GetFriends.getValue();
				// The map holds the raw NPAuthUser list under friends and the paging flag as 1 or
				// 0 under hasNext.
				result.result.put("friends", friends);
				result.result.put("hasNext", hasNext ? 1 : 0);

				listener.onResult(result);
			}
		});
	}
	
	public void fbSetIsDebugEnabled(boolean isDebugEnabled)
	{
		NPFacebook provider = NXPProviderManager.getInstance().getFacebookProvider();
		if (provider == null) {
			ToyLog.d("Unsupported type. Facebook provider not found.");
			return;
		}
		// Forwards the debug switch to the Facebook provider. Without a provider the call only
		// logs.
		provider.setIsDebugEnabled(isDebugEnabled);
	}
	
	/**
	 * Initialization-on-demand holder: the JVM runs this static initializer once, on the first
	 * getInstance call, so the instance needs no locking.
	 */
	private static class Singleton
	{
		private static final NXPSNSManager instance = new NXPSNSManager();
	}
}
