/*
 * Bridges a native caller to NPAccount through static methods, and returns asynchronous outcomes
 * through one native callback. The caller's Activity is held weakly in sActivity, and init or
 * setActivity must store one before anything reaches npaInstance, which dereferences it. Most
 * entry points wrap the NPAccount call in a Runnable handed to runOnUiThread, so the work runs on
 * the main thread while the call returns at once; getters, log senders and a few setters instead
 * call NPAccount synchronously and return its value. Structured arguments arrive as JSON strings
 * and are decoded with Gson or NXJsonUtil. Results flow into the shared listener, which serializes
 * them and hands tag, error code and JSON to native onResult; small adapters first turn banner,
 * close, scheme and permission events into tagged NXToyResult objects.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.auth.result.NXToyBannerClickResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

public class NPAForUnreal  {
    /**
     * Weak so this static field does not keep a destroyed Activity alive, which means get() may
     * return null. The field itself stays null until setActivity receives a non-null activity, and
     * npaInstance, getActivity and the two result hooks call sActivity.get() without checking, so
     * init or setActivity must have stored an activity before any other call.
     */
    private static WeakReference<Activity> sActivity;
    /**
     * Single callback shared by every NPAccount call and adapter in this class. It logs the result
     * and then posts to the main thread, so native onResult is invoked there even when a result is
     * reported from another thread. The native side receives only the tag, the error code and the
     * JSON, so the tag is the only separately passed field that identifies which request produced
     * a result.
     */
    private static NPListener listener = new NPListener()
    {
        @Override
        public void onResult(NXToyResult result) {
            ToyLog.d("NPAForUnreal " + result.toString());
            NPAForUnreal.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gson.toJson(Object) serializes by the runtime class, so subclass fields such
                    // as a banner click's landInfo or a permission result's grantResults appear in
                    // the JSON even though the parameter is typed NXToyResult. A new Gson is built
                    // for each result.
                    NPAForUnreal.onResult(result.requestTag, result.errorCode, new Gson().toJson(result));
                }
            });
        }
    };

    /**
     * While null, npaInstance uses the getInstance overload without a service id; a non-null value
     * set through setServiceID selects the other overload on every later call.
     */
    private static String serviceID = null;

    /**
     * Stores the activity and then calls npaInstance once, so the NPAccount instance is obtained
     * for this activity before any Runnable is posted; the returned instance is discarded.
     */
    public static void init(Activity pluginActivity){
        NPAForUnreal.setActivity(pluginActivity);
        ToyLog.d("NPAForUnreal getInstance " + pluginActivity);
        npaInstance();
    }

    public static void setActivity(Activity activity){
        if(activity == null){
            ToyLog.d("setActivity param(activity) is null");
            return;
        }

        // Replaces the reference only when none exists, when the old activity was collected, or
        // when a different activity arrives; passing the same activity again keeps the existing
        // WeakReference. A null argument is logged and ignored, leaving the previous activity in
        // place.
        if (sActivity == null || sActivity.get() == null || !sActivity.get().equals(activity)) {
            sActivity = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Takes effect on the next npaInstance call. Runnables that are already posted also resolve
     * the instance only when they run, so they pick up the new value too.
     */
    public static void setServiceID(String param){
        serviceID = param;
    }
    /**
     * Nothing is cached here: every call asks NPAccount.getInstance again, with the current
     * serviceID and whatever activity sActivity still holds, which may be null if that activity
     * was collected.
     */
    public static NPAccount npaInstance()
    {
        if (serviceID == null) {
            return NPAccount.getInstance(sActivity.get());
        }else{
            return NPAccount.getInstance(sActivity.get(), serviceID);
        }
    }

    /**
     * Returns null once the weakly held activity has been collected; the Runnables below pass this
     * value on to NPAccount as is.
     */
    public static Activity getActivity() {
        return sActivity.get();
    }

    /**
     * The stored activity is refreshed before delegating, so NPAccount receives the activity that
     * actually got the result; outcomes travel through the shared listener to native onResult.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPAForUnreal.setActivity(activity);
        ToyLog.d("NPAForUnreal onActivityResult activity:" + activity);
        NPAForUnreal.npaInstance().onActivityResult(sActivity.get(), requestCode, resultCode, data, listener);
    }

    /**
     * npaInstance is touched first, which also requires sActivity to be set. With a live activity,
     * Activity.runOnUiThread runs the Runnable immediately when already on the UI thread and
     * queues it otherwise. Once the activity is gone the Runnable is always queued on the main
     * looper instead, so the work still reaches the main thread.
     */
    public static void runOnUiThread(Runnable runnable){
        npaInstance();
        Activity activity = NPAForUnreal.getActivity();
        if (activity == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }else{
            activity.runOnUiThread(runnable);
        }
    }

    //region client interface

    public static void enterToy(final Activity activity){
        // Methods that receive an Activity call init first, so the NPAccount call inside the
        // Runnable uses that activity rather than an earlier one; methods without one rely on
        // whatever activity is already stored.
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().enterToy(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * Runs on the calling thread and returns the NPAccount value directly, unlike the posted calls
     * around it.
     */
    public static int getLoginType(){
        return npaInstance().getLoginType();
    }

    public static void login(final Activity activity, final int logintype){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().login(NPAForUnreal.getActivity(), logintype, listener);
            }
        });
    }

    /**
     * Passes no activity; the outcome still reaches native through the shared listener.
     */
    public static void logout(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().logout(listener);
            }
        });
    }

    public static void unregisterService(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unregisterService(listener);
            }
        });
    }

    public static void recoverUser(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().recoverUser(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void showTermsOfAgree(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showTermsOfAgree(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * Decodes placeholder arguments from one of two JSON shapes into a Map. A JSON object becomes
     * a Gson Map directly. An array must hold exactly two arrays, keys then values, which are
     * zipped in key order into a LinkedHashMap; surplus values are dropped and missing ones become
     * "". For example [["a","b","c"],[1,"x"]] yields {a=1.0, b=x, c=""}, the 1 becoming a Double
     * because Gson decodes untyped numbers that way. Null, empty or unusable input returns null.
     */
    private static Map convertParamToMap(String jsonreturnplacelholder){
        Map plateParams=null;
        if(jsonreturnplacelholder != null && !jsonreturnplacelholder.isEmpty()){
            try {
                Gson gson = new Gson();

                JsonElement jsonElement= gson.fromJson(jsonreturnplacelholder, JsonElement.class);
                // Parsing yields null when the text holds no JSON value, such as whitespace only.
                if(jsonElement == null)
                    return null;

                if(jsonElement.isJsonArray()){
                    List dataList = gson.fromJson(jsonElement, List.class);
                    if(dataList == null)
                        return null;

                    // Any other length, for example a flat array ["a","b","c"], is rejected rather
                    // than guessed at.
                    if(dataList.size() != 2)
                        return null;

                    // If either entry is not itself an array the cast throws; the catch below
                    // absorbs it, and because plateParams is assigned only later, null is
                    // returned.
                    List keyList = (List) dataList.get(0);
                    List valueList = (List) dataList.get(1);
                    if(keyList == null || keyList.isEmpty())
                        return null;

                    if(valueList == null)
                        return null;

                    plateParams = new LinkedHashMap();
                    for(int i=0;i<keyList.size() ;i++){
                        // Keys beyond the end of the values list get an empty string, so every key
                        // is kept; three keys with one value give two empty entries.
                        if(i < valueList.size())
                            plateParams.put(keyList.get(i), valueList.get(i));
                        else
                            plateParams.put(keyList.get(i), "");
                    }
                }else {
                    // A JSON object becomes a map here; a bare primitive makes fromJson throw,
                    // which is caught and leaves null.
                    plateParams = gson.fromJson(jsonElement, Map.class);
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so callers get null and NPAccount receives a
                // null placeholder map.
                e.printStackTrace();
            }
        }

        return plateParams;

    }

    /**
     * Decoding happens inside the Runnable on the main thread; plate results are forwarded to the
     * shared listener unchanged.
     */
    public static void showPlate(final int group, final String jsonreturnplacelholder){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToyLog.d(jsonreturnplacelholder);
                Map replacePlaceholder = convertParamToMap(jsonreturnplacelholder);
                npaInstance().showPlate(NPAForUnreal.getActivity(), group, replacePlaceholder, new NPPlateListener() {
                    @Override
                    public void onActionPerformedResult(NXToyResult nxToyResult) {
                        listener.onResult(nxToyResult);
                    }
                });
            }
        });
    }

    /**
     * The close result has its requestTag overwritten with ShowNotice before forwarding. showWeb
     * and showOfferwall tag the same close result type as CloseWeb and ShowOfferwall, so the tag
     * is what distinguishes which screen closed.
     */
    public static void showNotice(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showNotice(NPAForUnreal.getActivity(), new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult closeresult) {
                        closeresult.requestTag = NXToyRequestTag.ShowNotice.getValue();
                        listener.onResult(closeresult);
                    }
                });
            }
        });
    }

    /**
     * No listener is passed, so nothing is reported back to native for this screen; the same holds
     * for showForum, showHelpCenter, showTermsList, showGameInfo and the other calls below that
     * take no listener argument.
     */
    public static void showFAQ(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showFAQ(NPAForUnreal.getActivity());
            }
        });
    }

    public static void showForum(final int forum){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showForum(NPAForUnreal.getActivity(), forum);
            }
        });
    }

    /**
     * Same two-shape decoding as showPlate; an empty or unreadable string leaves the help center
     * with a null map.
     */
    public static void showHelpCenter(final String jsonreturnplacelholder){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map replacePlaceholder = convertParamToMap(jsonreturnplacelholder);

                npaInstance().showHelpCenter(NPAForUnreal.getActivity(), replacePlaceholder);
            }
        });
    }

    public static void showTermsList(final String specificKey){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showTermsList(NPAForUnreal.getActivity(), specificKey);
            }
        });
    }

    public static void showGameInfo(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showGameInfo(NPAForUnreal.getActivity());
            }
        });
    }

    public static void getUserInfo(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getUserInfo(listener);
            }
        });
    }

    public static void showPushNSmsSetting(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showPushNSmsSetting(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void showDataBackup(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showDataBackup(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void showDataRestore(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showDataRestore(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * Delegates with an empty POST body.
     */
    public static void showWeb(final String title, final String url){
        NPAForUnreal.showWeb(title, url, "");
    }

    public static void showWeb(final String title, final String url, final String postData){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showWeb(NPAForUnreal.getActivity(), title, url, postData);
            }
        });
    }

    /**
     * Unlike most entry points, decoding and listener setup run on the calling thread before
     * anything is posted. A null argument sends a null web info to NPAccount; any other input must
     * decode to an object, because getSchemeActions is called on the result directly.
     */
    public static void showWeb(final String jsonreturnplacelholder) {
        final NXPWebInfo nxpWebInfo;
        if(jsonreturnplacelholder == null)
            nxpWebInfo=null;
        else {
            nxpWebInfo = NXJsonUtil.<NXPWebInfo>fromObject(jsonreturnplacelholder, NXPWebInfo.class);
            List<NXPWebInfo.NXPSchemeAction> schemeActionList = nxpWebInfo.getSchemeActions();
            if (schemeActionList != null && !schemeActionList.isEmpty()) {
                // Each scheme action gets its own adapter, but all of them report through the
                // shared listener with the same SchemeAction tag, so the scheme string is what
                // tells them apart.
                for (NXPWebInfo.NXPSchemeAction schemeAction : schemeActionList) {
                    schemeAction.setSchemeActionListener(new NXPWebSchemeActionListener() {
                        @Override
                        public void actionPerformed(String scheme, String schemeData) {
                            // For scheme "game" and data "x=1" the result map is {scheme=game,
                            // schemeData=x=1}; errorCode is not set here.
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.put("scheme", scheme);
                            result.put("schemeData", schemeData);
                            NXToyMapResult mapresult = new NXToyMapResult();
                            mapresult.result = result;
                            mapresult.requestTag = NXToyRequestTag.SchemeAction.getValue();
                            listener.onResult(mapresult);
                        }
                    });
                }
            }
        }

        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showWeb(NPAForUnreal.getActivity(), nxpWebInfo, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult closeResult) {
                        // Tagged CloseWeb so that closing the web view is distinguishable from the
                        // scheme action events above.
                        closeResult.requestTag = NXToyRequestTag.CloseWeb.getValue();
                        listener.onResult(closeResult);
                    }
                });
            }
        });
    }

    public static void closeWeb(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().closeWeb();
            }
        });
    }

    public static void showEventWeb(final String url){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showEventWeb(NPAForUnreal.getActivity(), url);
            }
        });
    }

    /**
     * Adapts banner events into tagged results: a click becomes a success result tagged
     * BannerClick carrying the landing info, a failure is forwarded unchanged, and a dismissal
     * becomes a success tagged BannerClosed with "banner close" as both texts.
     */
    public static void showBanner(final Activity activity, final int groupcode){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showBanner(NPAForUnreal.getActivity(), groupcode, new NPBannerListener() {
                    @Override
                    public void onBannerClick(Activity activity, String landingInfo) {
                        NXToyBannerClickResult bannerclickresult = new NXToyBannerClickResult();
                        bannerclickresult.requestTag = NXToyRequestTag.BannerClick.getValue();
                        bannerclickresult.errorCode = 0;
                        bannerclickresult.errorDetail = "";
                        bannerclickresult.errorText = "";
                        bannerclickresult.result.landInfo = landingInfo;

                        listener.onResult(bannerclickresult);
                    }

                    @Override
                    public void onFailed(NXToyResult nxToyResult) {
                        listener.onResult(nxToyResult);
                    }

                    @Override
                    public void onDismissBanner() {
                        NXToyResult result = new NXToyResult();
                        result.requestTag = NXToyRequestTag.BannerClosed.getValue();
                        result.errorCode = 0;
                        result.errorDetail = "banner close";
                        result.errorText = "banner close";
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Called directly on the caller's thread without posting to the main thread; the banner list
     * still arrives through the shared listener.
     */
    public static void getBanners(final int groupcode) {
        npaInstance().getBanners(groupcode, listener);
    }

    /**
     * Maps the four ending-banner events to EndingBannerExit, EndingBannerClick, the forwarded
     * failure and EndingBannerClosed. The success cases all carry errorCode 0 and empty texts, so
     * only the tag distinguishes exiting from dismissing.
     */
    public static void showEndingBanner(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showEndingBanner(NPAForUnreal.getActivity(), new NPEndingBannerListener() {

                    @Override
                    public void onExit(Activity arg0) {
                        NXToyResult endingExit = new NXToyResult();
                        endingExit.requestTag = NXToyRequestTag.EndingBannerExit.getValue();
                        endingExit.errorCode = 0;
                        endingExit.errorDetail = "";
                        endingExit.errorText = "";
                        listener.onResult(endingExit);
                    }

                    @Override
                    public void onBannerClick(Activity activity, String landingInfo) {
                        NXToyBannerClickResult bannerclickresult = new NXToyBannerClickResult();
                        bannerclickresult.requestTag = NXToyRequestTag.EndingBannerClick.getValue();
                        bannerclickresult.errorCode = 0;
                        bannerclickresult.errorDetail = "";
                        bannerclickresult.errorText = "";
                        bannerclickresult.result.landInfo= landingInfo;
                        listener.onResult(bannerclickresult);
                    }

                    @Override
                    public void onFailed(NXToyResult nxToyResult) {
                        listener.onResult(nxToyResult);
                    }

                    @Override
                    public void onDismissBanner() {
                        NXToyResult result = new NXToyResult();
                        result.requestTag = NXToyRequestTag.EndingBannerClosed.getValue();
                        result.errorCode = 0;
                        result.errorDetail = "";
                        result.errorText = "";
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * The two overloads differ only in whether an item name is passed on to NPAccount.
     */
    public static void showSettlementFund(final String itemCode, final String priceInfo){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showSettlementFund(NPAForUnreal.getActivity(), itemCode, priceInfo, listener);
            }
        });
    }

    public static void showSettlementFund(final String itemCode, final String priceInfo, final String itemName){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showSettlementFund(NPAForUnreal.getActivity(), itemCode, priceInfo, itemName, listener);
            }
        });
    }

    /**
     * Forwards to commonShare; no listener is passed, so no result returns to native.
     */
    public static void share(final String title, final String description, final String image){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().commonShare(NPAForUnreal.getActivity(), title, description, image);
            }
        });
    }

    /**
     * NPAccount takes snsType before startIndex, the reverse of this method's parameter order, so
     * swapping them here would silently send the wrong values.
     */
    public static void getFriends(final int startIndex, final int snsType, final String paramKey){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getFriends(snsType, startIndex, paramKey, listener);
            }
        });
    }

    /**
     * The non-final gcmid is copied into a final local so that the anonymous Runnable can capture
     * it.
     */
    public static void pushInit(final Activity activity, String gcmid){
        NPAForUnreal.init(activity);
        final String senderId = gcmid;

        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().gcmInit(NPAForUnreal.getActivity(), senderId);
            }
        });
    }

    /**
     * init runs first so that the SMS check uses the passed activity.
     */
    public static void getSmsEnabled(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSmsEnabled(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void getPushPolicy(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getPushPolicy(listener);
            }
        });
    }

    /**
     * The JSON is decoded into NXPPushPolicies inside the Runnable, on the main thread; nothing
     * here catches a Gson parse error, so it is raised there and not to the caller.
     */
    public static void setPushPolicy(final String policies){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsonTransferPolicies = policies;
                NXPPushPolicies pushPolicies = new Gson().fromJson(jsonTransferPolicies, NXPPushPolicies.class);


                npaInstance().setPushPolicy(pushPolicies, listener);
            }
        });
    }

    /**
     * This and the log senders below run synchronously on the calling thread and return the
     * NPAccount boolean directly; nothing is posted and the shared listener is not involved.
     */
    public static boolean sendFunnel(final String functionName, final String functionValue){
        return npaInstance().sendFunnel(functionName, functionValue);
    }

    public static boolean sendFunnel(final String functionName){
        return npaInstance().sendFunnel(functionName);
    }

    public static boolean sendNXLog(final String version, final String uniqueKey) {
        return npaInstance().sendNXLog(version, uniqueKey);
    }

    public static boolean sendStageLog(final int stageCode, final String appVersion) {
        return npaInstance().sendStageLog(stageCode, appVersion);
    }

    public static boolean sendErrorLog(final int errorCode, final String appVersion) {
        return npaInstance().sendErrorLog(errorCode, appVersion);
    }

    public static boolean sendLog(final String version, final String uniqueKey) {
        return npaInstance().sendLog(version, uniqueKey);
    }

    public static boolean sendOnlyOnceLog(final String version, final String uniqueKey) {
        return npaInstance().sendOnlyOnceLog(version, uniqueKey);
    }

    /**
     * Returns nothing, unlike the extra-info setter below, which passes on the NPAccount boolean.
     */
    public static void setNexonAnalyticsUserInfo(final String type, final String userInfo) {
        npaInstance().setNexonAnalyticsUserInfo(type, userInfo);

    }

    public static boolean setNexonAnalyticsUserExtraInfo(final String key, final String value) {
        return npaInstance().setNexonAnalyticsUserExtraInfo(key, value);
    }

    /**
     * Refreshes the activity first, then shows the push menu with its results going to native.
     */
    public static void showPushMenu(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showPushMenu(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * Gson decodes the notification inside the Runnable, so a decode failure surfaces on the main
     * thread, not to the caller.
     */
    public static void dispatchLocalPush(final String jsonPushData){

        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().dispatchLocalPush(NPAForUnreal.getActivity(), new Gson().fromJson(jsonPushData, NPNotificationData.class));
            }
        });
    }

    /**
     * Goes straight to NPNotification with the raw JSON string rather than through the account
     * instance, which runOnUiThread still touches before posting.
     */
    public static void dispatchLocalPushList(final String jsonPushDataList){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPNotification.dispatchList(NPAForUnreal.getActivity(), jsonPushDataList);
            }
        });
    }

    public static void cancelLocalPush(final int notificationId){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().cancelLocalPush(NPAForUnreal.getActivity(), notificationId);
            }
        });
    }

    /**
     * Expects a JSON array of ints, so "[3,7]" becomes int[]{3,7}. The TypeToken makes the
     * elements Integer; a raw List type would give Doubles, and the unboxing below would then
     * fail.
     */
    public static void cancelLocalPushList(final String notificationIds){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToyLog.d(notificationIds);
                Type type=new TypeToken<ArrayList<Integer>>(){}.getType();
                List<Integer> idList = (List<Integer>) NXJsonUtil.fromObject(notificationIds, type);
                ToyLog.d(idList.toString());
                // Unboxes into a primitive array because NPNotification.cancel is called with
                // int[].
                int[] ids=new int[idList.size()];
                for(int i=0;i<idList.size();i++)
                    ids[i]=idList.get(i);

                NPNotification.cancel(NPAForUnreal.getActivity(), ids);
            }
        });
    }

    public static void cancelAllLocalPush(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().cancelAllLocalPush(NPAForUnreal.getActivity());
            }
        });
    }

    /**
     * Country and locale cross the native boundary as code numbers: the setters convert a number
     * through NXLocale and the getters convert back, all synchronously on the caller's thread.
     */
    public  static void setCountry(final int countryCodeNumber){
        npaInstance().setCountry(NXLocale.getCountryFromCodeNumber(countryCodeNumber));
    }

    public static int getCountry(){
        return npaInstance().getCountry().getCountryCodeNumber();
    }

    public static String getCountryLetterCode() {
        return npaInstance().getCountryLetterCode();
    }

    /**
     * Unlike getCountry, this asks asynchronously and reports through the shared listener.
     */
    public static void getCountryFromServer(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getCountryFromServer(listener);
            }
        });
    }

    public static void loadLocatedCountry(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().loadLocatedCountry(listener);
            }
        });
    }

    public static void setLocale(final int localeCodeNumber){
        npaInstance().setLocale(NXLocale.getLocaleFromCodeNumber(localeCodeNumber));
    }

    public static int getLocale(){
        return npaInstance().getLocale().getLocaleCodeNumber();
    }

    public static void getSnsTokenList(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSnsTokenList(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void snsConnect(final int snsType){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().snsConnect(NPAForUnreal.getActivity(), snsType, listener);
            }
        });
    }

    public static void snsDisConnect(final int snsType){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().snsDisconnect(NPAForUnreal.getActivity(), snsType, listener);
            }
        });
    }

    /**
     * NPAccount takes snsType before the activity here, unlike the other sns calls.
     */
    public static void getSnsUserInfo(final int snsType){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSnsUserInfo(snsType, NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void getSnsConnectionStatus(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getSnsConnectionStatus(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void getServiceInfo(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getServiceInfo(listener);
            }
        });
    }

    //endregion

    //region Game Platform

    public static void showAchievement(){
        // These game-platform calls report through the listener only where one is passed;
        // setStepsAchievement, unlockAchievement, incrementAchievement and submitScore pass none,
        // so native gets no result from them.
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAchievement(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void setStepsAchievement(final String achievementCode, final int steps) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().setStepsAchievement(NPAForUnreal.getActivity(), achievementCode, steps);
            }
        });
    }

    public static void unlockAchievement(final String achievementCode){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unlockAchievement(NPAForUnreal.getActivity(), achievementCode);
            }
        });
    }

    public static void incrementAchievement(final String achievementCode, final int incrementValue) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().incrementAchievement(NPAForUnreal.getActivity(), achievementCode, incrementValue);
            }
        });
    }

    /**
     * Only exactly 1 means force reload; 0, 2 and -1 all become false. Other int flags in this
     * class, such as those in showToday and billingRestore, treat any nonzero value as true, so
     * callers must send 1 here.
     */
    public static void loadAchievementData(final int forceReload) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean reload;
                if(forceReload == 1)
                    reload =true;
                else
                    reload =false;

                npaInstance().loadAchievementData(NPAForUnreal.getActivity(), reload, listener);
            }
        });
    }

    public static void showAllLeaderBoard(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAllLeaderBoard(NPAForUnreal.getActivity(), listener);
            }
        });
    }



    public static void showLeaderBoard(final String leaderBoardCode){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showLeaderBoard(NPAForUnreal.getActivity(), leaderBoardCode, listener);
            }
        });
    }

    public static void submitScore(final String leaderBoardCode, final long score){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().submitScore(NPAForUnreal.getActivity(), leaderBoardCode, score);
            }
        });
    }

    //endregion

    //region Immediate Game Platform

    public static void incrementAchievementImmediate(final String achievementCode, final int incrementValue) {
        // The Immediate variants mirror the calls above but pass the shared listener, so their
        // outcomes do reach native onResult.
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().incrementAchievementImmediate(NPAForUnreal.getActivity(), achievementCode, incrementValue, listener);
            }
        });
    }

    public static void unlockAchievementImmediate(final String achievementCode){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().unlockAchievementImmediate(NPAForUnreal.getActivity(), achievementCode, listener);
            }
        });
    }

    public static void setStepsAchievementImmediate(final String achievementCode, final int steps) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().setStepsAchievementImmediate(NPAForUnreal.getActivity(), achievementCode, steps, listener);
            }
        });
    }

    public static void submitScoreImmediate(final String leaderBoardCode, final long score){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().submitScoreImmediate(NPAForUnreal.getActivity(), leaderBoardCode, score, listener);
            }
        });
    }

    /**
     * Both ints are passed through unchanged; their meaning is set by NPAccount.
     */
    public static void loadCurrentPlayerLeaderboardScore(final String leaderboardCode, final int timeSpace, final int leaderboardCollection){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().loadCurrentPlayerLeaderboardScore(NPAForUnreal.getActivity(), leaderboardCode, timeSpace, leaderboardCollection, listener);
            }
        });
    }

    //endregion

    //region Facebook

    public static void fbActivateApp(){
        // Needs a live stored activity, since it calls getApplication on it rather than passing
        // the activity on.
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbActivateApp(NPAForUnreal.getActivity().getApplication());
            }
        });
    }

    public static void fbDeactivateApp(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbDeactivateApp();
            }
        });
    }

    /**
     * The parameters string goes to NPAccount exactly as received; no decoding happens here.
     */
    public static void fbLogPurchase(final double purchaseAmount, final String currency, final String parameters){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogPurchase(purchaseAmount, currency, parameters);
            }
        });
    }

    public static void fbLogEvent(final String eventName) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final double valueToSum) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, valueToSum);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final String parameters){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, parameters);
            }
        });
    }

    public static void fbLogEvent(final String eventName, final double valueToSum, final String parameters){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbLogEvent(eventName, valueToSum, parameters);
            }
        });
    }

    public static void fbFetchDeferredAppLink() {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbFetchDeferredAppLink(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void fbShare(final String title, final String description, final String contentURL, final String imageURL) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().fbShare(NPAForUnreal.getActivity(), title, description, contentURL, imageURL, listener);
            }
        });
    }

    //endregion

    public static void setPushAgreement(final int isAgreed) {
        // The int is passed on as is, not converted to a boolean.
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().setPushAgreement(isAgreed, listener);
            }
        });
    }

    /**
     * Decoding runs in the Runnable, and a null argument is replaced by an empty string before
     * decoding. The permission callback packs the request code and the parallel permissions and
     * grantResults arrays into one result tagged RequestPermissions.
     */
    public static void requestPermissions(final String nxpRequestPermissionInfo, final int requestCode) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRequestPermissionInfo permissionInfo;

                if(nxpRequestPermissionInfo != null)
                    permissionInfo = NXJsonUtil.<NXPRequestPermissionInfo>fromObject(nxpRequestPermissionInfo, NXPRequestPermissionInfo.class);
                else
                    permissionInfo = NXJsonUtil.<NXPRequestPermissionInfo>fromObject("", NXPRequestPermissionInfo.class);

                npaInstance().requestPermissions(NPAForUnreal.getActivity(), permissionInfo, requestCode, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        NXToyRuntimePermissionResultExt result = new NXToyRuntimePermissionResultExt();
                        result.requestTag = NXToyRequestTag.RequestPermissions.getValue();
                        result.result.requestCode = requestCode;
                        result.result.permissions = permissions;
                        result.result.grantResults = grantResults;

                        listener.onResult(result);
                    }
                });
            }
        });
    }

    //region payment
    public static boolean isAvailableOfferwall(){
        // Synchronous check on the calling thread.
        return npaInstance().isAvailableOfferwall();
    }
    public static void showOfferwall(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The close result is tagged ShowOfferwall before forwarding, as in showNotice.
                npaInstance().showOfferwall(NPAForUnreal.getActivity(), new NPCloseListener() {

                    @Override
                    public void onClose(NXToyCloseResult closeresult) {
                        closeresult.requestTag = NXToyRequestTag.ShowOfferwall.getValue();
                        listener.onResult(closeresult);
                    }
                });
            }
        });
    }

    public static void connectGamePlatform(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().connectGamePlatform(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void disconnectGamePlatform() {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().disconnectGamePlatform(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void getPromotion(final String placementId) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getPromotion(NPAForUnreal.getActivity(), placementId, listener);
            }
        });
    }

    /**
     * Any nonzero includeImmediateResult becomes true and 0 becomes false; the one-argument
     * overload calls the NPAccount overload without the flag.
     */
    public static void getPromotion(final String placementId, final int includeImmediateResult) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isIncludeReward = includeImmediateResult != 0;
                npaInstance().getPromotion(NPAForUnreal.getActivity(), placementId, isIncludeReward, listener);
            }
        });
    }

    public static void showPromotion(final String placementId) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showPromotion(NPAForUnreal.getActivity(), placementId, listener);
            }
        });
    }

    //endregion

    //region etc..

    public static boolean isAuthCrashError(final int errorCode) {
        // These two checks run synchronously and return the NPAccount value.
        return npaInstance().isAuthCrashError(errorCode);
    }

    public static boolean isEnableGamePlatform(){
        return npaInstance().isEnableGamePlatform();
    }

    public static void screenCapture() {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().screenCapture(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * As in loadAchievementData, only exactly 1 forces a reload.
     */
    public static void getPlayerStats(final int forceReload){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean reload;
                if(forceReload == 1)
                    reload =true;
                else
                    reload =false;

                npaInstance().getPlayerStats(reload, listener);
            }
        });
    }

    public static void logoutGamePlatform(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().logoutGamePlatform(listener);
            }
        });
    }

    public static void getAdvertisingId(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getAdvertisingId(listener);
            }
        });
    }

    public static void showAccountMenu(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showAccountMenu(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * The one-argument form passes no listener; the two-argument form below adds the dont-show
     * flag and the listener.
     */
    public static void showToday(final int date){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().showToday(NPAForUnreal.getActivity(), date);
            }
        });
    }

    public static void showToday(final int date, final int useDontShow){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean dontShow;

                // Any nonzero value, such as 1 or -1, turns the flag on.
                if(useDontShow != 0)
                    dontShow = true;
                else
                    dontShow = false;

                npaInstance().showToday(NPAForUnreal.getActivity(), date, dontShow, listener);
            }
        });
    }

    /**
     * Expects a JSON array such as ["gem100","gem500"]. A parse failure is logged, and NPAccount
     * is still called with a null list. With the raw List type Gson keeps strings as String, but
     * it would decode numeric ids as Double despite the List<String> cast.
     */
    public static void billingRequestProducts(final String jsonproductids){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<String> productIds = null;
                try {
                    productIds = (List<String>) gson.fromJson(jsonproductids, List.class);
                }catch(Exception ex){
                    ToyLog.e("In billingRequestProducts exception:" + ex.toString());
                }

                npaInstance().billingRequestProducts(productIds, listener);
            }
        });
    }

    /**
     * Decode errors are logged, and a null payment info is still handed to NPAccount.
     */
    public static void billingPayment(final String paymentInfoStr){
        ToyLog.d("paymentInfoStr:"+paymentInfoStr);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfo nxpPaymentInfo = null;
                try {
                    nxpPaymentInfo = NXJsonUtil.<NXPPaymentInfo>fromObject(paymentInfoStr, NXPPaymentInfo.class);
                }catch(Exception ex){
                    ToyLog.e("In billingPayment exception:" + ex.toString());
                }

                npaInstance().billingPayment(nxpPaymentInfo, NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * The stamp token is passed through as received.
     */
    public static void billingFinish(final String stampToken){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().billingFinish(stampToken, listener);
            }
        });
    }

    public static void billingRestore(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().billingRestore(listener);
            }
        });
    }

    /**
     * Any nonzero value shows progress; the no-argument overload calls a different NPAccount
     * method that takes no activity.
     */
    public static void billingRestore(final int isShowProgress){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showProgress;
                if(isShowProgress != 0)
                    showProgress = true;
                else
                    showProgress = false;

                npaInstance().billingRestore(NPAForUnreal.getActivity(), showProgress, listener);
            }
        });
    }

    public static void resolveAlreadyLoginedUser(){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().resolveAlreadyLoginedUser(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    /**
     * Synchronous, and unlike the other hooks it does not refresh the stored activity.
     */
    public static void onNewIntent(final Intent intent){
        NPAForUnreal.npaInstance().onNewIntent(intent);
    }

    /**
     * Refreshes the stored activity before passing the permission result on; no listener is
     * involved, since this NPAccount call takes none.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        NPAForUnreal.setActivity(activity);
        ToyLog.d("NPAForUnreal onActivityResult activity:" + activity);
        NPAForUnreal.npaInstance().onRequestPermissionsResult(sActivity.get(), requestCode, permissions, grantResults);
    }

    /**
     * Parses a JSON object into a Map and sends it tagged RecvRemoteNotification. On any failure a
     * fresh NXToyMapResult with the same tag and no map is sent instead, so the native side still
     * gets a callback with that tag. A JSON array fails the Map decode and takes that path.
     */
    public static void sendMessageToUnreal(final String jsonstring){
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map map;
                NXToyMapResult mapResult = new NXToyMapResult();
                try{
                    Gson gson = new Gson();
                    map = gson.fromJson(jsonstring, Map.class);
                    mapResult.result = map;
                    mapResult.requestTag = NXToyRequestTag.RecvRemoteNotification.getValue();
                    listener.onResult(mapResult);
                }catch(Exception ex){
                    ex.printStackTrace();
                    ToyLog.d("jsonstring to metaData exception:" + ex.toString());
                    mapResult = new NXToyMapResult();
                    mapResult.requestTag = NXToyRequestTag.RecvRemoteNotification.getValue();
                    listener.onResult(mapResult);
                }
            }
        });


    }

    public static void webShop(final int shopID) {
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPAccount toyInstance = npaInstance();
                toyInstance.webShop(NPAForUnreal.getActivity(), shopID, listener);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. A null decode result is skipped, leaving the
     * existing options untouched; malformed JSON is printed, logged and ignored.
     */
    public static void setOptions(final String jsonOptions){
        NPOptions options= null;
        try{
            options = new Gson().fromJson(jsonOptions, NPOptions.class);
            ToyLog.d("NPOptions:" + options);
            if(options!=null)
                npaInstance().setOptions(options);
        }catch(Exception ex){
            ex.printStackTrace();
            ToyLog.d("jsonstring to NPOption exception:" + ex.toString());
        }
    }

    /**
     * Returns the current options as a JSON string, the reverse of setOptions.
     */
    public static String getOptions(){
        Gson gson = new Gson();
        return gson.toJson(npaInstance().getOptions());
    }

    /**
     * Like the other Activity-taking calls below, stores the activity through init before posting
     * the request, whose result goes to the shared listener.
     */
    public static void getNexonSN(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getNexonSN(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void getNexonSNByNaverChannel(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().getNexonSNByNaverChannel(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void setupSecondPassword(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().setupSecondPassword(NPAForUnreal.getActivity(), listener);
            }
        });
    }

    public static void verifySecondPassword(final Activity activity){
        NPAForUnreal.init(activity);
        NPAForUnreal.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npaInstance().verifySecondPassword(NPAForUnreal.getActivity(), listener);
            }
        });
    }
    //endregion

    public static native void onResult(int requestTag, int errorCode, String jsonresult);
}
