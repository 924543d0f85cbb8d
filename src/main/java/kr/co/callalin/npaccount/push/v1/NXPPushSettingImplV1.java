/*
 * Posts a request that switches push delivery on or off for a push key, chosen from the push
 * policies. setPolicy looks only at whether the ad policy is enabled and picks the on or off
 * request. Each request goes through the shared request postman singleton, and its completion
 * callback does the follow-up work. On success the callback stores the agree flag in the common
 * preferences; on failure it sets the result status to the opposite value. The listener, when not
 * null, receives the result in both cases.
 */
package kr.co.callalin.npaccount.push.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v1.NXToyOffPushRequest;
import kr.co.callalin.npaccount.push.request.v1.NXToyOnPushRequest;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV1 implements NXPPushSetting {

    /**
     * Values stored through setPushAgree: 1 after a successful on request, 0 after a successful
     * off request.
     */
    public static final int PUSH_AGREE = 1;
    public static final int PUSH_DISAGREE = 0;

	public NXPPushSettingImplV1() {
	}

	@Override
	public void setPolicy(Context context, @NonNull NXPPushPolicies nxpPushPolicies, String pushKey, NPListener listener) {

        ToyLog.d("setPolicy, policies:" + nxpPushPolicies + " , pushKey:" + pushKey);

        //광고 정책의 활성 여부만으로 푸시 수신을 결정한다.
        if(nxpPushPolicies.getAdPolicy().isEnabled() == false){
            //푸시 안받는 제품
            sendOffPushRequest(context, pushKey, listener);
        } else {
            //푸시 받는 제품.
            sendOnPushRequest(context, pushKey, listener);
        }
	}

	@Override
	public void getPolicy(Context context, NPListener listener) {
	}

    /**
     * Posts an on request for pushKey and reports to the listener from the request's completion
     * callback.
     */
    private void sendOnPushRequest(Context context, String pushKey, final NPListener listener) {

        NXToyOnPushRequest onPushRequest = new NXToyOnPushRequest(pushKey);

        NXToyRequestPostman.getInstance().postRequest(onPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                // The cast relies on the postman returning the result type that matches the
                // request; any other type throws ClassCastException.
                NXToyOnPushResult onPushResult = (NXToyOnPushResult)result;

                // The preference is written only on success, so a failed call leaves the stored
                // agree flag as it was.
                if(onPushResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    onPushResult.result.status = "on";
                    NXToyCommonPreferenceController.getInstance().setPushAgree(PUSH_AGREE);
                } else {
                    //예외처리 없이 이전 상태로 전환한다.
                    onPushResult.result.status = "off";
                }

                // A null listener is allowed; the preference update above has already happened
                // either way.
                if(listener != null) {
					listener.onResult(onPushResult);
				}
            }
        });
    }

    private void sendOffPushRequest(Context context, String pushKey, final NPListener listener) {

        NXToyOffPushRequest offPushRequest = new NXToyOffPushRequest(pushKey);

        NXToyRequestPostman.getInstance().postRequest(offPushRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyOffPushResult offPushResult = (NXToyOffPushResult)result;

                // Mirrors the on path: success stores 0 and status "off", failure reports "on".
                if(offPushResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    offPushResult.result.status = "off";
                    NXToyCommonPreferenceController.getInstance().setPushAgree(PUSH_DISAGREE);
                } else {
                    //예외처리 없이 이전 상태로 전환한다.
                    offPushResult.result.status = "on";
                }

                if(listener != null) {
					listener.onResult(offPushResult);
				}
            }
        });
    }

}
