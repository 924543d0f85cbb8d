/*
 * Exposes operations of an NPAccount instance as flat static methods that take that instance as
 * their first argument and otherwise accept only primitives, strings and listener objects. Most
 * methods that take an Activity use Activity.runOnUiThread to move the real call onto the main
 * thread, so they can return before the work starts and report outcomes only through the listener
 * passed in. Methods without an Activity, and a few that have one, call NPAccount directly on the
 * caller's thread. Structured arguments arrive as JSON text and are turned into objects with
 * NXJsonUtil. Query-style parameters go through convertParamToMap, which accepts either a JSON
 * object or a pair of parallel key and value arrays. Some methods also wrap the caller's listener
 * so that results come back in a different shape from the one NPAccount produces.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.graphics.Rect;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;
import kr.co.callalin.npaccount.push.result.v1.NXToyPushStatusResult;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Has no fields and every method is static, so nothing is shared between calls. The class can
 * serve any number of NPAccount instances, each passed in explicitly.
 */
public class NPAccountJNISupport {

    /**
     * Returns NPAccount's own verdict for the given error code, computed synchronously on the
     * caller's thread with no conversion of the code.
     */
    public static boolean isAuthCrashError(NPAccount npAccount, int errorCode) {
        return npAccount.isAuthCrashError(errorCode);
    }

    /**
     * Runs on the caller's thread. The registration outcome reaches npListener from inside
     * NPAccount rather than as a return value.
     */
    public static void registerPush(NPAccount npAccount, NPListener npListener) {
        npAccount.registerPush(npListener);
    }

    public static void unregisterPush(NPAccount npAccount, NPListener npListener) {
        npAccount.unregisterPush(npListener);
    }

    /**
     * runOnUiThread runs the Runnable at once when already on the main thread and otherwise queues
     * it. Called from another thread, this method therefore returns before gcmInit begins. isSkip
     * and senderID are forwarded exactly as given.
     */
    public static void pushInit(final NPAccount npAccount, final Activity activity, final NPGCMListener gcmListener, final boolean isSkip, final String senderID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.gcmInit(activity, gcmListener, isSkip, senderID);
            }
        });
    }

    /**
     * Same as the overload above but also forwards pushTokenListener to gcmInit, so the caller
     * supplies two separate callback objects for the one initialization.
     */
    public static void pushInit(final NPAccount npAccount, final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener gcmListener, final boolean isSkip, final String senderID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.gcmInit(activity, pushTokenListener, gcmListener, isSkip, senderID);
            }
        });
    }

    /**
     * Posts login to the UI thread. Because the work is queued, the outcome is reported only
     * through npLoginListener and never as a return value.
     */
    public static void login(final NPAccount npAccount, final Activity activity, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.login(activity, npLoginListener);
            }
        });
    }

    /**
     * Like the overload above, with loginType passed through as an int. Its meaning and valid
     * range are decided by NPAccount, not checked here.
     */
    public static void login(final NPAccount npAccount, final Activity activity, final int loginType, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.login(activity, loginType, npLoginListener);
            }
        });
    }

    /**
     * Forwards an externally obtained user ID and access token on the UI thread. Nothing here
     * checks either string for null or emptiness before NPAccount sees it.
     */
    public static void loginForKakao(final NPAccount npAccount, final Activity activity, final String kakaoUserID, final String accessToken, final NPListener npLoginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loginForKakao(activity, kakaoUserID, accessToken, npLoginListener);
            }
        });
    }

    /**
     * Called directly on the caller's thread because this method has no Activity to post through.
     * Any threading requirement is left to NPAccount.
     */
    public static void unregisterService(NPAccount npAccount, NPListener npListener) {
        npAccount.unregisterService(npListener);
    }

    /**
     * Posted to the UI thread. The result arrives through npListener after the Runnable has run.
     */
    public static void recoverUser(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.recoverUser(activity, npListener);
            }
        });
    }


    /**
     * Synchronous forward on the caller's thread. Completion is signalled through npListener.
     */
    public static void logout(NPAccount npAccount, NPListener npListener) {

        npAccount.logout(npListener);
    }

    /**
     * Direct forward with no Activity involved. User data comes back only through npListener.
     */
    public static void getUserInfo(NPAccount npAccount, NPListener npListener) {

        npAccount.getUserInfo(npListener);
    }

    /**
     * AccountType and accessToken are passed through unchanged. This overload omits listIndex,
     * which the next overload adds.
     */
    public static void getFriends(NPAccount npAccount, int AccountType, String accessToken, NPListener npListener) {

        npAccount.getFriends(AccountType, accessToken, npListener);
    }

    /**
     * Adds listIndex to the forwarded call. The argument order here matches NPAccount.getFriends
     * exactly.
     */
    public static void getFriends(NPAccount npAccount, int AccountType, int listIndex, String accessToken, NPListener npListener) {

        npAccount.getFriends(AccountType, listIndex, accessToken, npListener);
    }

    public static void setDisableLoginTypes(final NPAccount npAccount, final int[] disableLoginTypes) {

    }
    /**
     * Maps onto NPAccount.commonShare on the UI thread, passing title, content and url in the same
     * order they arrive.
     */
    public static void share(final NPAccount npAccount, final Activity activity, final String title, final String content, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.commonShare(activity, title, content, url);
            }
        });
    }

    /**
     * The banner is shown from the UI thread. groupCode selects what NPAccount displays, and
     * npBannerListener receives the banner callbacks.
     */
    public static void showBanner(final NPAccount npAccount , final Activity activity, final int groupCode, final NPBannerListener npBannerListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showBanner(activity, groupCode, npBannerListener);
            }
        });
    }

    /**
     * Only fetches banner data, with no UI, so it runs directly on the caller's thread.
     */
    public static void getBanners(NPAccount npAccount, int groupCode, NPListener npListener) {
        npAccount.getBanners(groupCode, npListener);
    }

    /**
     * The ID and password strings are captured by the Runnable and held until it runs on the UI
     * thread. They are then handed to NPAccount unchanged.
     */
    public static void NXLogin(final NPAccount npAccount, final Activity activity, final String NexonID, final String NexonPW, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.NXLogin(activity, NexonID, NexonPW, npListener);
            }
        });
    }

    /**
     * npAccount and npListener are not declared final but are never reassigned. That makes them
     * effectively final, which the anonymous Runnable needs in order to capture them.
     */
    public static void getNexonSN(NPAccount npAccount, final Activity activity, NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSN(activity, npListener);
            }
        });
    }

    /**
     * Same as the overload above with forceNativeLogin forwarded as given. The same
     * effectively-final capture rule applies to its parameters.
     */
    public static void getNexonSN(NPAccount npAccount, final Activity activity, final boolean forceNativeLogin, NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSN(activity, forceNativeLogin, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The result reaches npListener once NPAccount finishes.
     */
    public static void getNexonSNByNaverChannel(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getNexonSNByNaverChannel(activity, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread so that any screen NPAccount opens is created on the main thread.
     */
    public static void loginByLastNexonSN(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loginByLastNexonSN(activity, npListener);
            }
        });
    }

    /**
     * Synchronous read on the caller's thread that returns NPAccount's current login type as an
     * int.
     */
    public static int getLoginType(NPAccount npAccount) {
        return npAccount.getLoginType();
    }

    /**
     * Shows the notice without a close callback. The next overload adds one.
     */
    public static void showNotice(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showNotice(activity);
            }
        });
    }

    /**
     * Same as the overload above, with closeListener passed so the caller can learn when the
     * notice is dismissed.
     */
    public static void showNotice(final NPAccount npAccount, final Activity activity, final NPCloseListener closeListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showNotice(activity, closeListener);
            }
        });
    }

    /**
     * Posted to the UI thread with no listener, so the caller gets no completion signal.
     */
    public static void showFAQ(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showFAQ(activity);
            }
        });
    }

    /**
     * category is forwarded as a plain int with no range check here.
     */
    public static void showForum(final NPAccount npAccount, final Activity activity, final int category) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showForum(activity, category);
            }
        });
    }

    @Deprecated
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String title, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showWeb(activity, title, url);
            }
        });
    }

    /**
     * Deprecated variant that also passes postData through unchanged alongside the title and url.
     */
    @Deprecated
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String title, final String url, final String postData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showWeb(activity, title, url, postData);
            }
        });
    }

    /**
     * Reads webInfo as JSON describing an NXPWebInfo. The caller's single scheme listener is
     * attached to each scheme action before the page is shown on the UI thread.
     */
    public static void showWeb(final NPAccount npAccount, final Activity activity, final String webInfo, final NXPWebSchemeActionListener schemeActionListener, final NPCloseListener npCloseListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the Runnable. A malformed webInfo only prints a stack
                // trace and leaves nxpWebInfo null, and that null is still passed on to
                // NPAccount.showWeb.
                NXPWebInfo nxpWebInfo = null;
                try {
                    nxpWebInfo = NXJsonUtil.fromObject(webInfo, NXPWebInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (nxpWebInfo != null) {
                    // Each scheme action gets its own forwarding listener, and all of them call
                    // the one schemeActionListener with the scheme and host. Actions are left
                    // untouched when the JSON lists none or no listener was given.
                    if (nxpWebInfo.getSchemeActions() != null && schemeActionListener != null) {
                        for (NXPWebInfo.NXPSchemeAction action : nxpWebInfo.getSchemeActions()) {
                            action.setSchemeActionListener(new NXPWebSchemeActionListener() {
                                @Override
                                public void actionPerformed(String scheme, String host) {
                                    schemeActionListener.actionPerformed(scheme, host);
                                }
                            });
                        }
                    }
                }

                // Runs whether or not parsing succeeded, so NPAccount receives either the
                // populated object or null.
                npAccount.showWeb(activity, nxpWebInfo, npCloseListener);
            }
        });
    }

    /**
     * The activity is used only to reach the UI thread. NPAccount.closeWeb itself takes no
     * arguments.
     */
    public static void closeWeb(final NPAccount npAccount, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.closeWeb();
            }
        });
    }

    /**
     * eventTag is forwarded as given. NPAccount decides which page it selects.
     */
    public static void showEventWeb(final NPAccount npAccount, final Activity activity, final String eventTag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showEventWeb(activity, eventTag);
            }
        });
    }

    /**
     * Posted to the UI thread. endingBannerListener receives NPAccount's callbacks for the ending
     * banner.
     */
    public static void showEndingBanner(final NPAccount npAccount, final Activity activity, final NPEndingBannerListener endingBannerListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showEndingBanner(activity, endingBannerListener);
            }
        });
    }

    /**
     * queryParam is converted on the caller's thread before posting. If convertParamToMap returns
     * null for empty, malformed or mismatched input, that null goes to NPAccount as is.
     */
    public static void showCustomerService(final NPAccount npAccount, final Activity activity, String queryParam) {
        final Map param = convertParamToMap(queryParam);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showCustomerService(activity, param);
            }
        });
    }

    /**
     * Same conversion as the overload above, plus a plate listener forwarded unchanged to
     * NPAccount.
     */
    public static void showCustomerService(final NPAccount npAccount, final Activity activity, final String queryParam, final NPPlateListener plateListener) {
        final Map param = convertParamToMap(queryParam);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showCustomerService(activity, param, plateListener);
            }
        });
    }

    /**
     * Uses the same query conversion as showCustomerService. For example, [["k"],["v"]] reaches
     * NPAccount as the map {k=v}.
     */
    public static void showHelpCenter(final NPAccount npAccount, final Activity activity, String queryParam) {
        final Map param = convertParamToMap(queryParam);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showHelpCenter(activity, param);
            }
        });
    }

    /**
     * Maps the numeric code to an NXLocale.COUNTRY on the caller's thread and hands that enum to
     * NPAccount. The code-to-enum table lives in NXLocale.
     */
    public static void setCountry(final NPAccount npAccount, int countryCode) {
        NXLocale.COUNTRY country = NXLocale.getCountryFromCodeNumber(countryCode);

        npAccount.setCountry(country);
    }

    /**
     * Reads NPAccount's country enum and converts it back to its numeric code, the same form that
     * setCountry accepts.
     */
    public static int getCountry(final NPAccount npAccount) {
        NXLocale.COUNTRY country = npAccount.getCountry();

        return country.getCountryCodeNumber();
    }

    public static String getCountryLetterCode(final NPAccount npAccount) {
        return npAccount.getCountryLetterCode();
    }

    /**
     * Converts the numeric code through NXLocale.getLocaleFromCodeNumber before storing, mirroring
     * setCountry.
     */
    public static void setLocale(final NPAccount npAccount, int localeCode) {
        NXLocale.LOCALE locale = NXLocale.getLocaleFromCodeNumber(localeCode);

        npAccount.setLocale(locale);
    }

    /**
     * Returns the locale's numeric code, the same representation that setLocale takes.
     */
    public static int getLocale(final NPAccount npAccount) {
        NXLocale.LOCALE locale = npAccount.getLocale();

        return locale.getLocaleCodeNumber();
    }



    /**
     * Passes the raw param string unchanged to NPNotification.dispatch with a true flag. This runs
     * on the caller's thread, not the UI thread.
     */
    public static void dispatchLocalPush(NPAccount npAccount, Activity activity, String param) {
        NPNotification.dispatch(activity, param, true);
    }

    /**
     * List form of dispatchLocalPush. The param string goes to NPNotification.dispatchList with
     * the same true flag.
     */
    public static void dispatchLocalPushList(NPAccount npAccount, Activity activity, String param) {
        NPNotification.dispatchList(activity, param, true);
    }

    /**
     * Cancels one notification by its integer ID through NPNotification on the caller's thread.
     */
    public static void cancelLocalPush(NPAccount npAccount, Activity activity, int notificationID){
        NPNotification.cancel(activity, notificationID);
    }

    public static void cancelLocalPushList(NPAccount npAccount, Activity activity, String param) {
        ToyLog.d(param);
        List<Integer> notificationIDs;
        // Expects a JSON array of integers. The anonymous TypeToken keeps the element type, so the
        // items come back as Integer; for example "[3,7]" gives the list [3, 7].
        notificationIDs = NXJsonUtil.fromObject(param, new TypeToken<ArrayList<Integer>>(){}.getType());
        ToyLog.d(notificationIDs.toString());

        int[] cancelIDs = new int[notificationIDs.size()];

        // Copies the list into a primitive array for NPNotification.cancel, unboxing each element.
        // Continuing the example, [3, 7] becomes the int array {3, 7}.
        for (int i = 0; i < notificationIDs.size(); i++ ) {
            cancelIDs[i] = notificationIDs.get(i);
        }

        NPNotification.cancel(activity, cancelIDs);
    }

    /**
     * Cancels every pending local notification through NPNotification on the caller's thread.
     */
    public static void cancelAllLocalPush(NPAccount npAccount, Activity activity) {
        NPNotification.cancelAll(activity);
    }

    /**
     * Posted to the UI thread. The result is delivered through npListener.
     */
    public static void showAchievement(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showAchievement(activity, npListener);
            }
        });
    }

    /**
     * Has no listener, so the caller gets no outcome. The Immediate variant below takes an
     * NPListener for that.
     */
    public static void setStepsAchievement(final NPAccount npAccount, final Activity activity, final String achievementID, final int steps) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setStepsAchievement(activity, achievementID, steps);
            }
        });
    }

    /**
     * Same as setStepsAchievement but forwards npListener, so the result of setting the steps is
     * reported back.
     */
    public static void setStepsAchievementImmediate(final NPAccount npAccount, final Activity activity, final String achievementID, final int steps, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setStepsAchievementImmediate(activity, achievementID, steps, npListener);
            }
        });
    }

    /**
     * Fire-and-forget unlock on the UI thread with no result callback.
     */
    public static void unlockAchievement(final NPAccount npAccount, final Activity activity, final String achievementID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.unlockAchievement(activity, achievementID);
            }
        });
    }

    /**
     * Listener-taking counterpart of unlockAchievement. Its outcome is reported through
     * npListener.
     */
    public static void unlockAchievementImmediate(final NPAccount npAccount, final Activity activity, final String achievementID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.unlockAchievementImmediate(activity, achievementID, npListener);
            }
        });
    }

    /**
     * numSteps is forwarded unchanged. Its meaning as an increment, rather than an absolute value,
     * is decided by NPAccount.
     */
    public static void incrementAchievement(
            final NPAccount npAccount,
            final Activity activity,
            final String achievementId,
            final int numSteps) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {                npAccount.incrementAchievement(activity, achievementId, numSteps);
            }
        });
    }

    /**
     * Same forward as incrementAchievement, plus npListener to receive the outcome.
     */
    public static void incrementAchievementImmediate(
            final NPAccount npAccount,
            final Activity activity,
            final String achievementId,
            final int numSteps,
            final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.incrementAchievementImmediate(activity, achievementId, numSteps, npListener);
            }
        });
    }

    /**
     * forceReload is passed through so NPAccount can choose whether to refetch. The data comes
     * back through npListener.
     */
    public static void loadAchievementData(
            final NPAccount npAccount,
            final Activity activity,
            final boolean forceReload,
            final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loadAchievementData(activity, forceReload, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. npListener receives the outcome of showing all leaderboards.
     */
    public static void showAllLeaderBoard(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showAllLeaderBoard(activity, npListener);
            }
        });
    }

    /**
     * leaderboardID selects the board. Nothing here validates it before forwarding.
     */
    public static void showLeaderBoard(final NPAccount npAccount, final Activity activity, final String leaderboardID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showLeaderBoard(activity, leaderboardID, npListener);
            }
        });
    }

    /**
     * score is a long and is forwarded without narrowing. No listener is taken, so the caller gets
     * no result.
     */
    public static void submitScore(final NPAccount npAccount, final Activity activity, final String leaderboardId, final long score) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.submitScore(activity, leaderboardId, score);
            }
        });
    }

    /**
     * Same as submitScore but reports back through npListener.
     */
    public static void submitScoreImmediate(final NPAccount npAccount, final Activity activity, final String leaderboardId, final long score, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.submitScoreImmediate(activity, leaderboardId, score, npListener);
            }
        });
    }

    /**
     * leaderBoardSpan and leaderboardCollection are plain ints forwarded unchanged. Their valid
     * values are defined by NPAccount.
     */
    public static void loadCurrentPlayerLeaderboardScore(final NPAccount npAccount, final Activity activity, final String leaderboardID, final int leaderBoardSpan, final int leaderboardCollection, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.loadCurrentPlayerLeaderboardScore(activity, leaderboardID, leaderBoardSpan, leaderboardCollection, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. npListener reports whether the connection succeeded.
     */
    public static void connectGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.connectGamePlatform(activity, npListener);
            }
        });
    }

    /**
     * Mirror of connectGamePlatform for disconnecting, also posted to the UI thread.
     */
    public static void disconnectGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.disconnectGamePlatform(activity, npListener);
            }
        });
    }

    /**
     * The activity is used only to reach the UI thread. NPAccount.logoutGamePlatform receives just
     * the listener.
     */
    public static void logoutGamePlatform(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.logoutGamePlatform(npListener);
            }
        });
    }

    /**
     * Synchronous query on the caller's thread, returning NPAccount's answer directly.
     */
    public static boolean isEnableGamePlatform(final NPAccount npAccount) {
        return npAccount.isEnableGamePlatform();
    }

    /**
     * Capturing runs from the UI thread. The result is delivered to npListener.
     */
    public static void screenCapture(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.screenCapture(activity, npListener);
            }
        });
    }

    /**
     * Runs directly on the caller's thread. needToReload is forwarded as given.
     */
    public static void getPlayerStats(final NPAccount npAccount, boolean needToReload, NPListener npListener) {
        npAccount.getPlayerStats(needToReload, npListener);
    }

    /**
     * Adapts a plain NPListener to the NPPlateListener that NPAccount expects. Query parameters
     * are converted before posting.
     */
    public static void showPlate(final NPAccount npAccount, final Activity activity, int groupCode, String queryParamJson, final NPListener plateListener) {
        final Map queryParam = convertParamToMap(queryParamJson);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each onActionPerformedResult call is forwarded to plateListener.onResult with
                // the same result object, unchanged.
                npAccount.showPlate(activity,
                        groupCode,
                        queryParam,
                        new NPPlateListener() {
                            @Override
                            public void onActionPerformedResult(NXToyResult npResult) {
                                plateListener.onResult(npResult);
                            }
                        });
            }
        });
    }

    /**
     * Full overload: the close, backup, restore and plate listeners are all forwarded as given,
     * with no adapting.
     */
    public static void showPlate(final NPAccount npAccount, final Activity activity, int groupCode, String queryParamJson,
                                 final NPCloseListener npCloseListener,
                                 final NPListener dataBackupListener,
                                 final NPListener dataRestoreListener,
                                 final NPPlateListener plateListener) {
        final Map queryParam = convertParamToMap(queryParamJson);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showPlate(activity, groupCode, queryParam, npCloseListener, dataBackupListener, dataRestoreListener, plateListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The user's response reaches npListener.
     */
    public static void showTermsOfAgree(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showTermsOfAgree(activity, npListener);
            }
        });
    }

    /**
     * type selects the external account to connect and is forwarded as an int.
     */
    public static void snsConnect(final NPAccount npAccount, final Activity activity, final int type, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.snsConnect(activity, type, npListener);
            }
        });
    }

    /**
     * Counterpart of snsConnect with the same int type convention.
     */
    public static void snsDisconnect(final NPAccount npAccount, final Activity activity, final int type, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.snsDisconnect(activity, type, npListener);
            }
        });
    }

    /**
     * Reports connection status through npListener after running on the UI thread.
     */
    public static void getSnsConnectionStatus(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsConnectionStatus(activity, npListener);
            }
        });
    }

    /**
     * The forwarded call takes type before activity, the reverse of this method's parameter order.
     */
    public static void getSnsUserInfo(final NPAccount npAccount,  final Activity activity,final int type, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsUserInfo(type, activity, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The token list arrives through npListener.
     */
    public static void getSnsTokenList(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSnsTokenList(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread with no Activity. The country arrives through npListener.
     */
    public static void loadLocatedCountry(final NPAccount npAccount, final NPListener npListener) {
        npAccount.loadLocatedCountry(npListener);
    }

    /**
     * Synchronous pass-through of NPAccount's UUID string.
     */
    public static String getUUID(final NPAccount npAccount) { return npAccount.getUUID(); }

    /**
     * Posted to the UI thread. This overload uses no custom title.
     */
    public static void showDataBackup(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataBackup(activity, npListener);
            }
        });
    }

    /**
     * Same as showDataBackup above, with backupTitle forwarded for NPAccount to use.
     */
    public static void showDataBackup(final NPAccount npAccount, final Activity activity,final String backupTitle, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataBackup(activity, backupTitle, npListener);
            }
        });
    }

    /**
     * Restore counterpart of showDataBackup, with no custom title.
     */
    public static void showDataRestore(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataRestore(activity, npListener);
            }
        });
    }

    /**
     * Restore counterpart of the titled backup overload. restoreTitle is forwarded unchanged.
     */
    public static void showDataRestore(final NPAccount npAccount, final Activity activity,final String restoreTitle, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showDataRestore(activity, restoreTitle, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The resolution outcome is reported through npListener.
     */
    public static void resolveAlreadyLoginedUser(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.resolveAlreadyLoginedUser(activity, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. npListener receives NPAccount's result.
     */
    public static void enterToy(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.enterToy(activity, npListener);
            }
        });
    }

    /**
     * itemName and itemPrice are both strings and are forwarded without parsing the price.
     */
    public static void showSettlementFund(final NPAccount npAccount, final Activity activity, final String itemName, final String itemPrice, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showSettlementFund(activity, itemName, itemPrice, npListener);
            }
        });
    }

    /**
     * Same as the overload above with productID forwarded as well.
     */
    public static void showSettlementFund(final NPAccount npAccount, final Activity activity, final String itemName, final String itemPrice, final String productID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showSettlementFund(activity, itemName, itemPrice, productID, npListener);
            }
        });

    }

    /**
     * Shows the push and SMS settings screen and converts whatever result NPAccount returns into
     * an NXToyPushStatusResult before the caller's listener sees it.
     */
    public static void showPushNSmsSetting(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPListener npPushListener = new NPListener() {
                    @Override
                    public void onResult(NXToyResult npToyResult) {
                        // The four shared fields are copied first, so an error code and text reach
                        // npListener even when the result type carries no push details.
                        NXToyPushStatusResult statusResult = new NXToyPushStatusResult();

                        statusResult.errorCode = npToyResult.errorCode;
                        statusResult.errorText = npToyResult.errorText;
                        statusResult.errorDetail = npToyResult.errorDetail;
                        statusResult.requestTag = npToyResult.requestTag;
                        // pushStatus starts at -1 and stays there when the result is neither an
                        // on-result nor an off-result.
                        statusResult.result.pushStatus = -1;

                        // An NXToyOnPushResult sets pushStatus to 1 and an NXToyOffPushResult sets
                        // it to 0. In both cases createdAt and status are copied from the source.
                        if (npToyResult instanceof NXToyOnPushResult) {
                            statusResult.result.createdAt = ((NXToyOnPushResult) npToyResult).result.createdAt;
                            statusResult.result.status = ((NXToyOnPushResult) npToyResult).result.status;

                            statusResult.result.pushStatus = 1;
                        } else if (npToyResult instanceof NXToyOffPushResult) {
                            statusResult.result.createdAt = ((NXToyOffPushResult) npToyResult).result.createdAt;
                            statusResult.result.status = ((NXToyOffPushResult) npToyResult).result.status;

                            statusResult.result.pushStatus = 0;
                        }

                        // Exactly one converted result is delivered for each result NPAccount
                        // reports.
                        npListener.onResult(statusResult);
                    }
                };

                npAccount.showPushNSmsSetting(activity, npPushListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The menu outcome reaches npListener.
     */
    public static void showPushMenu(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showPushMenu(activity, npListener);
            }
        });
    }

    /**
     * Runs directly on the caller's thread. Service info arrives through npListener.
     */
    public static void getServiceInfo(final NPAccount npAccount, final NPListener npListener) {
        npAccount.getServiceInfo(npListener);
    }

    /**
     * Runs on the caller's thread. The ID arrives asynchronously through npListener.
     */
    public static void getAdvertisingId(final NPAccount npAccount, final NPListener npListener) {
        npAccount.getAdvertisingId(npListener);
    }

    /**
     * Parses productCodeList as a JSON array on the caller's thread, for example ["a","b"]. If
     * parsing throws, productCodes stays null and is still passed on.
     */
    public static void billingRequestProducts(final NPAccount npAccount, String productCodeList, NPListener npListener) {
        List productCodes = null;

        try {
            productCodes = NXJsonUtil.fromObject(productCodeList, List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        npAccount.billingRequestProducts(productCodes, npListener);
    }

    public static void billingPayment(final NPAccount npAccount, final Activity activity, String nxpPaymentInfo_JSON, NPListener npListener) {
        // These final copies let the anonymous Runnable capture the JSON text and the listener.
        final String paymentInfoString = nxpPaymentInfo_JSON;
        final NPListener paymentListner = npListener;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPPaymentInfo nxpPaymentInfo = null;
                // Parsing and the payment call share one try block. If parsing throws,
                // billingPayment is skipped and the listener is never called; an exception from
                // billingPayment itself is also caught and only printed.
                try {
                    nxpPaymentInfo = NXJsonUtil.fromObject(paymentInfoString, NXPPaymentInfo.class);
                    npAccount.billingPayment(nxpPaymentInfo, activity, paymentListner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Listener-only restore that runs on the caller's thread.
     */
    public static void billingRestore(final NPAccount npAccount, NPListener npListener) {
        npAccount.billingRestore(npListener);
    }

    /**
     * Posted to the UI thread, with showProgressIndicator copied into a final local so the
     * Runnable can capture it.
     */
    public static void billingRestore(final NPAccount npAccount, final Activity activity, boolean showProgressIndicator, NPListener npListener) {
        final boolean showIndicator = showProgressIndicator;
        final NPListener billingRestoreListener = npListener;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.billingRestore(activity, showIndicator, billingRestoreListener);
            }
        });
    }

    /**
     * The activity serves only to post to the UI thread. The stamp token string is forwarded
     * unchanged.
     */
    public static void billingFinishForServerless(final NPAccount npAccount, final Activity activity, String stampToken, NPListener npListener) {
        final String stampTokenStr = stampToken;
        final NPListener finishidListener = npListener;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.billingFinishForServerless(stampTokenStr, finishidListener);
            }
        });
    }

    /**
     * On a parse exception options stays null, and that null is still handed to
     * NPAccount.setOptions.
     */
    public static void setOptions(final NPAccount npAccount, final String NPOptions_JSON) {
        NPOptions options = null;
        try {
            options = NXJsonUtil.fromObject(NPOptions_JSON, NPOptions.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        npAccount.setOptions(options);
    }

    /**
     * Returns the current options as a JSON string produced by NXJsonUtil.toJsonString, the same
     * utility that setOptions uses to read them.
     */
    public static String getOptions(final NPAccount npAccount) {
        return NXJsonUtil.toJsonString(npAccount.getOptions());
    }

    /**
     * minorUnitPurchaseAmount, currency and purchaseType go straight through. No unit conversion
     * happens here.
     */
    public static void fbLogPurchase(final NPAccount npAccount, double minorUnitPurchaseAmount, String currency, String purchaseType) {
        npAccount.fbLogPurchase(minorUnitPurchaseAmount, currency, purchaseType);
    }

    public static void fbLogEvent(final NPAccount npAccount, String eventName) {
        npAccount.fbLogEvent(eventName);
    }

    /**
     * parametersJSON stays a string. This class does not parse it.
     */
    public static void fbLogEvent(final NPAccount npAccount, String eventName, String parametersJSON) {
        npAccount.fbLogEvent(eventName, parametersJSON);
    }

    /**
     * valueToSum is forwarded as a double with no rounding.
     */
    public static void fbLogEvent(final NPAccount npAccount, String eventName, double valueToSum) {
        npAccount.fbLogEvent(eventName, valueToSum);
    }

    /**
     * Combines a summed value with a parameter string. Both are passed unchanged.
     */
    public static void fbLogEvent(final NPAccount npAccount, String eventName, double valueToSum, String parameters) {
        npAccount.fbLogEvent(eventName, valueToSum, parameters);
    }

    /**
     * Synchronous forward on the caller's thread.
     */
    public static void fbActivateApp(final NPAccount npAccount) {
        npAccount.fbActivateApp();
    }

    public static void fbDeactivateApp(final NPAccount npAccount) {
        npAccount.fbDeactivateApp();
    }

    /**
     * Posted to the UI thread. The link result arrives through npListener.
     */
    public static void fbFetchDeferredAppLink(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.fbFetchDeferredAppLink(activity, npListener);
            }
        });
    }

    /**
     * Unlike most Activity-taking methods, this one calls NPAccount directly on the caller's
     * thread without runOnUiThread.
     */
    public static void fbShare(final NPAccount npAccount, final Activity activity, String contentTitle, String contentDescription, String contentUrl, String imageUrl, final NPListener npListener) {
        npAccount.fbShare(activity, contentTitle, contentDescription, contentUrl, imageUrl, npListener);
    }

    /**
     * listIndex is forwarded as given. Friends arrive through npListener.
     */
    public static void fbGetFriends(final NPAccount npAccount, int listIndex, NPListener npListener) {
        npAccount.fbGetFriends(listIndex, npListener);
    }

    public static void fbSetIsDebugEnabled(final NPAccount npAccount, boolean debugMode) {
        npAccount.fbSetIsDebugEnabled(debugMode);
    }

    /**
     * pushAgreement is a plain int forwarded unchanged. The outcome comes back through npListener.
     */
    public static void setPushAgreement(final NPAccount npAccount, int pushAgreement, NPListener npListener) {
        npAccount.setPushAgreement(pushAgreement, npListener);
    }

    /**
     * Reads a JSON array of permission names, asks NPAccount to request them with an optional
     * rationale, and repackages the raw callback into one result object.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity, String permissions,
                                          final int requestCode, String rationaleMessage,
                                          final NPRuntimePermissionListenerJNISupport runtimePermissionListener) {
        // These final copies let the Runnable capture the JSON text and the rationale message.
        final String requestPermissions = permissions;
        final String customRationaleMessage = rationaleMessage;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] deniedPermissions = null;

                try {
                    // Despite its name, deniedPermissions holds every permission parsed from the
                    // request, for example a two-element array from a two-item JSON list. On a
                    // parse exception it stays null and is still forwarded.
                    List<String> deniedPermissionList = NXJsonUtil.fromObject(requestPermissions, List.class);
                    deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                npAccount.requestPermissions(activity, deniedPermissions, requestCode, customRationaleMessage,
                        new NPRuntimePermissionListener() {
                            @Override
                            public void onResult(int requestCode, String permissions[], int[] grantResults) {
                                NXToyRuntimePermissionResultExt permissionResultExt = new NXToyRuntimePermissionResultExt();
                                permissionResultExt.result.grantResults = grantResults;
                                permissionResultExt.result.permissions = permissions;
                                permissionResultExt.result.requestCode = requestCode;

                                runtimePermissionListener.onResult(permissionResultExt);
                            }
                        });
            }
        });
    }

    /**
     * Alternative form in which the whole request is described by one JSON object, parsed into
     * NXPRequestPermissionInfo on the UI thread.
     */
    public static void requestPermissions(final NPAccount npAccount, final Activity activity,
                                          String requestPermissionDataArray_JSON, final int requestCode, final NPRuntimePermissionListenerJNISupport runtimePermissionListener) {
        final String requestPermissionDataArrayJSON = requestPermissionDataArray_JSON;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPRequestPermissionInfo requestPermissionInfo = null;
                try {
                    // On a parse exception requestPermissionInfo stays null and is still handed to
                    // NPAccount.
                    requestPermissionInfo = NXJsonUtil.fromObject(requestPermissionDataArrayJSON, NXPRequestPermissionInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uses the same repackaging of requestCode, permissions and grantResults as the
                // overload above.
                npAccount.requestPermissions(activity, requestPermissionInfo, requestCode, new NPRuntimePermissionListener() {
                    @Override
                    public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                        NXToyRuntimePermissionResultExt permissionResultExt = new NXToyRuntimePermissionResultExt();

                        permissionResultExt.result.grantResults = grantResults;
                        permissionResultExt.result.permissions = permissions;
                        permissionResultExt.result.requestCode = requestCode;

                        runtimePermissionListener.onResult(permissionResultExt);
                    }
                });
            }
        });
    }

    /**
     * placementID is not final but is effectively final, which lets the Runnable capture it.
     */
    public static void getPromotion(final NPAccount npAccount, final Activity activity, String placementID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getPromotion(activity, placementID, npListener);
            }
        });
    }

    /**
     * Adds imageCache, forwarded as given, to the same UI-thread call as the overload above.
     */
    public static void getPromotion(final NPAccount npAccount, final Activity activity, String placementID, boolean imageCache, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getPromotion(activity, placementID, imageCache, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The outcome is delivered through npListener.
     */
    public static void showPromotion(final NPAccount npAccount, final Activity activity, String placementID, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showPromotion(activity, placementID, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The menu result reaches npListener.
     */
    public static void showAccountMenu(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showAccountMenu(activity, npListener);
            }
        });
    }

    /**
     * placeId is forwarded unchanged. This overload takes no listener.
     */
    public static void showToday(final NPAccount npAccount, final Activity activity, int placeId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showToday(activity, placeId);
            }
        });
    }

    /**
     * Adds checkBoxVisible and a listener to the same call as the overload above.
     */
    public static void showToday(final NPAccount npAccount, final Activity activity, int placeId, boolean checkBoxVisible, NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showToday(activity, placeId, checkBoxVisible, npListener);
            }
        });
    }

    /**
     * gameCode is an int forwarded unchanged. The result reaches npListener.
     */
    public static void webShop(final NPAccount npAccount, final Activity activity, int gameCode, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.webShop(activity, gameCode, npListener);
            }
        });
    }

    /**
     * The permission list is parsed inside the Runnable. A parse exception leaves fbPermissionList
     * null, which is still forwarded together with listIndex.
     */
    public static void fbAddPermission(final NPAccount npAccount, final Activity activity, String fbPermissions_json, final int listIndex, final NPListener npListener) {
        final String fbPermissions = fbPermissions_json;


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List fbPermissionList = null;
                try {
                    fbPermissionList = NXJsonUtil.fromObject(fbPermissions, List.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                npAccount.fbAddPermission(activity, fbPermissionList, listIndex, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. The enabled state arrives through npListener.
     */
    public static void getSmsEnabled(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.getSmsEnabled(activity, npListener);
            }
        });
    }

    /**
     * Runs on the caller's thread. The policy comes back through npListener.
     */
    public static void getPushPolicy(final NPAccount npAccount, NPListener npListener) {
        npAccount.getPushPolicy(npListener);
    }

    /**
     * Parses policies_json into NXPPushPolicies on the caller's thread before forwarding it.
     */
    public static void setPushPolicy(final NPAccount npAccount, String policies_json, NPListener npListener) {
        NXPPushPolicies policyData = null;
        policyData = NXJsonUtil.fromObject(policies_json, NXPPushPolicies.class);
        npAccount.setPushPolicy(policyData, npListener);
    }

    /**
     * Returns NPAccount's boolean directly. These logging methods all run synchronously on the
     * caller's thread.
     */
    public static boolean sendFunnel(final NPAccount npAccount, String logString) {
        return npAccount.sendFunnel(logString);
    }

    /**
     * Same as the overload above with an extra game string forwarded.
     */
    public static boolean sendFunnel(final NPAccount npAccount, String logString, String game) {
        return npAccount.sendFunnel(logString, game);
    }

    /**
     * source and json are both passed as strings. No JSON parsing happens here.
     */
    public static boolean sendNXLog(final NPAccount npAccount, String source, String json) {
        return npAccount.sendNXLog(source, json);
    }

    public static boolean sendLog(final NPAccount npAccount, String source, String json) {
        return npAccount.sendLog(source, json);
    }

    /**
     * Whether the log is really sent only once is decided by NPAccount. This method just returns
     * its boolean.
     */
    public static boolean sendOnlyOnceLog(final NPAccount npAccount, String source, String json) {
        return npAccount.sendOnlyOnceLog(source, json);
    }

    /**
     * progress and title go straight through, and NPAccount's boolean is returned.
     */
    public static boolean sendStageLog(final NPAccount npAccount, int progress, String title) {
        return npAccount.sendStageLog(progress, title);
    }

    /**
     * Returns whatever NPAccount reports for sending the error code and description.
     */
    public static boolean sendErrorLog(final NPAccount npAccount, int errorCode, String description) {
        return npAccount.sendErrorLog(errorCode, description);
    }

    /**
     * Returns nothing, unlike the extra-info variant below, which returns a boolean.
     */
    public static void setNexonAnalyticsUserInfo(final  NPAccount npAccount, String key, String value) {
        npAccount.setNexonAnalyticsUserInfo(key, value);
    }

    /**
     * Returns NPAccount's boolean for the key and value pair.
     */
    public static boolean setNexonAnalyticsUserExtraInfo(final NPAccount npAccount, String key, String value) {
        return npAccount.setNexonAnalyticsUserExtraInfo(key, value);
    }

    /**
     * Synchronous availability check on the caller's thread.
     */
    public static boolean isAvailableOfferwall(final NPAccount npAccount) {
        return npAccount.isAvailableOfferwall();
    }

    /**
     * The listener here is an NPCloseListener despite its name. It is forwarded unchanged.
     */
    public static void showOfferwall(final NPAccount npAccount, final Activity activity, final NPCloseListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.showOfferwall(activity, npListener);
            }
        });
    }

    /**
     * Posted to the UI thread. Setup completion arrives through npListener.
     */
    public static void setupSecondPassword(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.setupSecondPassword(activity, npListener);
            }
        });

    }

    /**
     * Posted to the UI thread. The verification result reaches npListener.
     */
    public static void verifySecondPassword(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.verifySecondPassword(activity, npListener);
            }
        });
    }

    /**
     * Turns a flattened rectangle string into margins and opens the custom web view on the UI
     * thread.
     */
    public static void showCustomWeb(final NPAccount npAccount, final Activity activity, String marginParam, final NPListener npListener) {

        // This final copy lets the Runnable capture the margin text.
        final String marginJson = marginParam;

        // flattened rect string -> Rect object, zero margins when it cannot be parsed

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToyLog.dd( "marginParam :" + marginJson);
                // Rect.unflattenFromString expects the form produced by Rect.flattenToString, four
                // integers separated by spaces. For example, "10 20 30 40" gives left 10, top 20,
                // right 30 and bottom 40.
                Rect margin = Rect.unflattenFromString(marginJson);

                if ( margin == null ) {
                    margin = new Rect(0, 0, 0, 0);
                }


                npAccount.showCustomWeb(activity, margin, npListener);
            }
        });
    }

    /**
     * Converts query text into a map in one of two shapes: a JSON object, or a two-element array
     * of parallel key and value arrays. It returns null for null or empty input and for arrays
     * that do not fit that pattern.
     */
    private static Map<String, Object> convertParamToMap( String originalParam ) {
        if( originalParam == null || originalParam.isEmpty() )
            return null;

        Map<String, Object> finalMap = null ;

        try {
            // The text is first read as a generic JsonElement so that the two accepted shapes can
            // be told apart before converting.
            JsonElement jsonElement = NXJsonUtil.fromObject(originalParam, JsonElement.class);

            if( jsonElement == null  )
                return null;

            if( jsonElement.isJsonArray() ) {
                List<Object> convertedList = NXJsonUtil.fromObject(jsonElement, List.class);

                // convertedList.get(0) = key , convertedList.get(1) = value;
                // convert to Map<>

                if( convertedList == null )
                    return null;

                // Anything other than exactly two inner elements yields null, for example [["a"]]
                // or three arrays.
                if (convertedList.size() != 2)
                    return null;

                // These casts are unchecked. If either element is not a list, the resulting
                // ClassCastException is caught below and null is returned, because finalMap has
                // not been assigned yet.
                List<String> keyList = (List<String>) convertedList.get(0);
                List<String> valueList = (List<String>) convertedList.get(1);

                // With no keys there is nothing to build, so null is returned rather than an empty
                // map.
                if( keyList == null || keyList.isEmpty() ) {
                    return null;
                }

                // An empty value list is still accepted, and every key then receives an empty
                // string.
                if( valueList == null )
                    return null;

                // LinkedHashMap keeps the keys in the order they were listed.
                finalMap = new LinkedHashMap<>();

                // Pairs keys and values by index. Keys beyond the last value get "" and extra
                // values are ignored, so [["a","b","c"],["1","2"]] becomes {a=1, b=2, c=""}; a
                // repeated key keeps its first position but takes the later value.
                for (int i=0; i<keyList.size(); i++) {
                    if( i < valueList.size())
                        finalMap.put(keyList.get(i), valueList.get(i));
                    else
                        finalMap.put(keyList.get(i), "");
                }
            } else {

                // Any non-array element, such as {"a":"1"}, is handed to NXJsonUtil for direct
                // conversion to a Map.
                finalMap = NXJsonUtil.fromObject(jsonElement, Map.class);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers never see a failure thrown from
            // this method.
            e.printStackTrace();
        }

        return finalMap;
    }

    /**
     * The activity serves only to reach the UI thread. url and postData are forwarded unchanged.
     */
    public static void goCustomWebUrl(final NPAccount npAccount, final Activity activity, final String url, final String postData, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.goCustomWebUrl(url, postData, npListener);
            }
        });
    }

    /**
     * The activity is used only for posting. NPAccount.closeCustomWeb receives just the listener.
     */
    public static void closeCustomWeb(final NPAccount npAccount, final Activity activity, final NPListener npListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npAccount.closeCustomWeb(npListener);
            }
        });
    }
}
