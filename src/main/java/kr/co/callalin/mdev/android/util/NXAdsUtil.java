/*
 * Looks up the device advertising identifier off the main thread and hands an NXToyAdIdResult back
 * on the main looper. getAdvertisingIdAfterCaching wraps the caller's listener and calls
 * getAdvertisingId. On success it writes the id into the shared common preferences before
 * forwarding the same result. getCachedAdvertisingId reads that preference back without doing any
 * lookup.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.io.IOException;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXAdsUtil {

    /**
     * Fetches the Advertising ID on a background thread and delivers the result
     * to the listener on the main thread. The ad id is null on failure.
     *
     * @param context  context
     * @param listener receives an NXToyAdIdResult
     */
    public static void getAdvertisingId(final Context context, final NPListener listener) {

        // The Handler is bound to the main looper before the worker starts, so the callback runs
        // on the main thread whichever thread called this method.
        final Handler adIdHandler = new Handler(Looper.getMainLooper());

        Thread getAdIdThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // These start as failure values and are overwritten only when an Info object comes
                // back. A null Info therefore yields the failure code, a null id, limit-tracking
                // true and an empty errorString.
                String adId = null;
                boolean isLimitAdTrackingEnabled = true;

                int errorCode = NXToyErrorCode.GOOGLE_GET_ADVERTISING_FAILED.getCode();
                String errorString = "";

                try {
                    // This call blocks on Google Play services and must not run on the main
                    // thread, which is why it lives in a worker thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    if (null != adInfo) {
                        adId = adInfo.getId();
                        isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

                        errorCode = NXToyErrorCode.SUCCESS.getCode();
                        errorString = "success";
                    }
                } catch (IOException e) {
                    ToyLog.d("getAdvertisingId IOException:" + e.getMessage());
                    errorString = "getAdvertisingId IOException :" + e.getMessage();
                } catch (GooglePlayServicesNotAvailableException e) {
                    ToyLog.d("google play service not available!!");
                    errorString = "google play service not available!!";
                } catch (GooglePlayServicesRepairableException e) {
                    ToyLog.d("Google Play Services is not installed, up-to-date, or enabled");
                    errorString = "Google Play Services is not installed, up-to-date, or enabled";
                } catch (Exception exception) {
                    ToyLog.d("getAdvertisingId Exception :" + exception.getMessage());
                    errorString = "getAdvertisingId Exception :" + exception.getMessage();
                }

                // With a null listener the lookup still runs, but its result is dropped.
                if (null != listener) {
                    final NXToyAdIdResult adIdResult = new NXToyAdIdResult();
                    adIdResult.requestTag = NXToyRequestTag.GetAdId.getValue();
                    adIdResult.errorCode = errorCode;
                    adIdResult.errorText = errorString;
                    adIdResult.errorDetail = errorString;
                    adIdResult.result.adId = adId;
                    adIdResult.result.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;

                    // Posting at the front of the queue runs the callback ahead of messages
                    // already waiting on the main looper.
                    adIdHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(adIdResult);
                        }
                    });
                }
            }
        });
        getAdIdThread.setPriority(Thread.MAX_PRIORITY);
        getAdIdThread.start();
    }

    public static void getAdvertisingIdAfterCaching(final Context context, final NPListener listener) {

        // The success check uses the result's errorCode. The cast is valid because
        // getAdvertisingId only delivers an NXToyAdIdResult. On failure nothing is written, so any
        // previously cached id stays in place.
        NPListener adIdResultListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (NXToyErrorCode.SUCCESS.getCode() == result.errorCode) {
                    NXToyAdIdResult adIdResult = (NXToyAdIdResult) result;
                    NXToyCommonPreferenceController.getInstance().setAdvertisingId(adIdResult.result.adId);
                }

                // The caller gets the same result object after caching, so it can read the stored
                // id at once.
                if (null != listener) {
                    listener.onResult(result);
                }
            }
        };

        getAdvertisingId(context, adIdResultListener);
    }

    public static String getCachedAdvertisingId() {
        return NXToyCommonPreferenceController.getInstance().getAdvertisingId();
    }
}
