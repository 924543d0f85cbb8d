/*
 * Reports push events to a server through NXToyRequestPostman: it registers a device token
 * together with the user's country and locale, acknowledges a received message, and records a
 * click on one. Each method builds a request, posts it, and handles the result in a listener that
 * only logs. Failures are neither retried nor passed back to the caller. The push and message
 * identifiers come from the notification Bundle and default to empty strings when absent.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

import java.util.Locale;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.request.v2.NXToyAckRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyClickRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;

public class NXPPushServiceImplV2 implements NXPPushService {

    /**
     * These are the Bundle keys read for the message identifier and the push identifier that ack
     * and click requests send.
     */
    private static final String MESSAGE_ID = "google.message_id";
    private static final String PUSH_ID = "pushId";

    @Override
    public void registerPush(@NonNull Context context, String pushToken) {

        // Nothing is posted when NXStringUtil.isNull reports the token as missing.
        if(NXStringUtil.isNull(pushToken)) {
            ToyLog.d("registerPush failed token is empty.");
            return;
        }

        String localeKey = "";
        String countryKey = "";

        NXToyLocaleManager lm = NXToyLocaleManager.getInstance();

        // Without a locale manager, the codes come from the device's default Locale mapped through
        // NXLocale; for example, a default of en_US passes "en_US" to the locale lookup and "US"
        // to the country lookup.
        if(lm == null) {
            ToyLog.d("LocaleManager is null.");
            localeKey = NXLocale.getLocaleCode(Locale.getDefault().toString()).getLocaleCode();
            countryKey = NXLocale.getCountryCode(Locale.getDefault().getCountry()).getCountryCode();
        } else {
            localeKey = lm.getLocale().getLocaleCode();
            countryKey = lm.getCountry().getCountryCode();
        }

        // The arguments go in token, country, locale order, which differs from the order in which
        // the codes were computed above.
        NXToyTokenRequest tokenRequest = new NXToyTokenRequest(pushToken, countryKey, localeKey);

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(tokenRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                // Any error code other than SUCCESS is logged with its text and then dropped.
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("registerPush failed  errorCode:" + nxToyResult.errorCode + " , errorMessage:" + nxToyResult.errorText);
                    return;
                }

                ToyLog.d("registerPush request was successful. response:" + nxToyResult);
            }
        });
    }

    @Override
    public void handlePushClickEvent(Context context, Bundle bundle) {
        // Both identifiers fall back to "" when the bundle or the key is missing, and the click
        // request is still posted with those values.
        String pushId = parsePushId(bundle);
        String messageId = parseMessageId(bundle);

        NXToyClickRequest clickRequest = new NXToyClickRequest(pushId, messageId);

        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(clickRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("handlePushClickEvent error:" + nxToyResult.errorCode + " , message:" + nxToyResult.errorText);
                    return;
                }

                ToyLog.d("handlePushClickEvent request was successful. response:" + nxToyResult);
            }
        });
    }

    @Override
    public void handlePushReceiveEvent(Context context, Bundle bundle,boolean isBackground) {
        String pushId = parsePushId(bundle);
        String messageId = parseMessageId(bundle);

        NXToyAckRequest ackRequest = new NXToyAckRequest(pushId, messageId);
        NXToyRequestPostman requestPostman = NXToyRequestPostman.getInstance();
        requestPostman.postRequest(ackRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("handlePushReceiveEventEvent error:" + nxToyResult.errorCode + " , message:" + nxToyResult.errorText);
                    return;
                }

                ToyLog.d("handlePushReceiveEvent request was successful. response:" + nxToyResult);
            }
        });
    }

    private String parsePushId(Bundle bundle) {
        if(bundle == null) {
            return "";
        }

        // The two-argument getString returns the default when the key is absent or maps to null,
        // so this method never returns null.
        return bundle.getString(PUSH_ID, "");
    }

    private String parseMessageId(Bundle bundle) {
        if(bundle == null) {
            return "";
        }

        return bundle.getString(MESSAGE_ID,"");
    }
}
