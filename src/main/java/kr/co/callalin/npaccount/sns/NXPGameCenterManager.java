/*
 * Routes game-platform requests (connect, disconnect, logout, achievements, leaderboards, screen
 * capture, player stats) to the NPGoogleGame provider, which is fetched from NXPProviderManager
 * again on every call. The provider's (errorCode, errorDetail, Bundle) callbacks are turned into
 * NXToyResult objects, each tagged with an operation-specific request tag. Connect, disconnect and
 * logout fail with CODE_NOT_SUPPORT when no provider exists. Game-service methods instead fail
 * with CODE_GOOGLEGAME_NOT_CONNECTED when the provider is missing or reports not connected. Plain
 * variants only log and return, while Immediate variants and loaders report through a listener
 * that may be null.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no fields besides the singleton. Because each method looks the provider up afresh, a
 * provider registered or removed later takes effect on the next call without resetting anything
 * here.
 */
public class NXPGameCenterManager {

    /**
     * Returns the one shared instance, which is created the first time the holder class below is
     * touched; JVM class initialization makes that creation happen once even under concurrent
     * first calls.
     */
    public static NXPGameCenterManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class for lazy initialization: its static field is initialized only when getInstance
     * first reads it, not when NXPGameCenterManager itself is loaded.
     */
    private static class Singleton {
        private static final NXPGameCenterManager instance = new NXPGameCenterManager();
    }

    /**
     * Signs in to the game platform through the provider's login, which is started inside
     * activity.runOnUiThread. The not-supported failure is delivered synchronously on the caller's
     * thread, before any UI work. The login outcome arrives later, through the provider callback.
     */
    public void connect(@NonNull final Activity activity, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        // Only a null provider counts as unsupported here; connection state is not checked, since
        // connecting is the point of this call.
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                // The third argument is an empty detail string, so callers see the reason only in
                // the error text.
                listener.onResult(new NXToyResult(NPAuthPlugin.CODE_NOT_SUPPORT,
                        "Google play game service is not supported.", "", NXToyRequestTag.ConnectGamePlatform.getValue()));
            }
            return;
        }

        // runOnUiThread runs the block at once if already on the main thread, otherwise posts it.
        // In either case login starts on the main thread, whichever thread connect was called
        // from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleGame.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                        // The provider's errorCode is passed through unchanged. The Bundle it
                        // supplies is ignored by this method.
                        ToyLog.d("errorCode: " + errorCode + ", errorDetail:" + errorDetail);
                        if (listener != null) {
                            // errorDetail fills both the text and detail slots of the result, so
                            // the two are always equal for provider-reported outcomes.
                            NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue());
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike connect and logout, disconnect takes no Activity and calls the provider directly on
     * the caller's thread, with no main-thread hop.
     */
    public void disconnect(final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Same unsupported gate as connect, but the result carries the DisconnectGamePlatform tag
        // so callers can tell which request failed.
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NPAuthPlugin.CODE_NOT_SUPPORT,
                        "Google play game service is not supported.", "", NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
            return;
        }

        // The provider's code and detail are forwarded as they are. Any Bundle content is dropped.
        googleGame.disconnect(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.DisconnectGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Logs out through the provider with the given Activity, on the caller's thread. Failure and
     * success results carry the LogoutGamePlatform tag.
     */
    public void logout(@NonNull final Activity activity, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // A missing provider yields CODE_NOT_SUPPORT synchronously, matching connect and
        // disconnect rather than the not-connected code the game-service methods use.
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                listener.onResult(new NXToyResult(NPAuthPlugin.CODE_NOT_SUPPORT,
                        "Google play game service is not supported.", "", NXToyRequestTag.LogoutGamePlatform.getValue()));
            }
            return;
        }

        googleGame.logout(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.LogoutGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Answers false when no provider is registered and otherwise defers to the provider's own
     * isConnected. It never throws for a missing provider.
     */
    public boolean isConnected() {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        boolean isEnabledGamePlatform = false;
        if (googleGame != null) {
            isEnabledGamePlatform = googleGame.isConnected();
        }
        // Logs the provider object itself (null when absent) together with the answer.
        ToyLog.d("NPGoogleGame:" + googleGame + ", isEnabledGamePlatform " + isEnabledGamePlatform);
        return isEnabledGamePlatform;
    }

    /**
     * Shared gate for all game-service calls: true when the provider is null or disconnected. A
     * false result therefore guarantees googleGame is non-null for the code after the check.
     */
    private boolean isNotConnected(NPGoogleGame googleGame) {
        if (googleGame == null || !googleGame.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * 게임서비스 관련 메소드
     */

    public void showAchievement(@NonNull final Activity activity, final NPListener listener) {
        // Opens the provider's achievements screen. When the gate fails, the listener receives
        // CODE_GOOGLEGAME_NOT_CONNECTED with the GameServiceScreen tag synchronously and the
        // provider is never called.
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // showAllLeaderBoard and showLeaderBoard use the same GameServiceScreen tag, so a listener
        // shared by these screens cannot tell them apart by tag alone.
        googleGame.showAchievement(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Sets an achievement's step count without a listener. When not connected it only logs, and
     * the caller has no way to learn that the update was skipped.
     */
    public void setStepsAchievement(Activity activity, String id, int steps) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        // id and steps are handed to the provider unchecked; this method does no range or null
        // validation of its own.
        googleGame.setStepsAchievement(activity, id, steps);
    }

    /**
     * Listener-reporting counterpart of setStepsAchievement. It has the same gate, but failures go
     * to the listener tagged SetStepsAchievementImmediate instead of only to the log.
     */
    public void setStepsAchievementImmediate(Activity activity, String id, int steps, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
            return;
        }

        googleGame.setStepsAchievementImmediate(activity, id, steps, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SetStepsAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Unlocks an achievement by id with no result reporting. When disconnected the request is
     * dropped after a debug log.
     */
    public void unlockAchievement(@NonNull final Activity activity, String id) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGame.unlockAchievement(activity, id);
    }

    /**
     * Reporting counterpart of unlockAchievement. Both the gate failure and the provider outcome
     * carry the UnlockAchievementImmediate tag.
     */
    public void unlockAchievementImmediate(@NonNull final Activity activity, String id, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
            return;
        }

        googleGame.unlockAchievementImmediate(activity, id, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.UnlockAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Passes steps to the provider's increment call, in contrast to setStepsAchievement, which
     * calls the provider's set method. No listener is involved.
     */
    public void incrementAchievement(Activity activity, String id, int steps) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGame.incrementAchievement(activity, id, steps);
    }

    /**
     * Reporting counterpart of incrementAchievement, tagged IncrementAchievementImmediate. The
     * gate failure is delivered synchronously, the provider result later.
     */
    public void incrementAchievementImmediate(Activity activity, String id, int steps, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
            return;
        }

        googleGame.incrementAchievementImmediate(activity, id, steps, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.IncrementAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Loads achievement data and returns a typed NXToyAchievementsResult on every path, including
     * the not-connected gate. forceReload is passed to the provider unchanged.
     */
    public void loadAchievementData(final Activity activity, final boolean forceReload, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                NXToyAchievementsResult result = new NXToyAchievementsResult();
                result.errorCode = NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED;
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                listener.onResult(result);
            }
            return;
        }

        // The result is built in full before the listener null check, so parsing and locale lookup
        // run even when nobody will receive the result.
        googleGame.loadAchievementData(activity, forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                NXToyAchievementsResult result = new NXToyAchievementsResult();
                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                // On success only requestTag and result are set here; errorCode and errorText keep
                // whatever NXToyAchievementsResult starts with.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The success path reads the Bundle without a null check, so a provider
                    // reporting success must supply one holding the KEY_ACH_LIST JSON.
                    String achievementsJson = bundle.getString("KEY_ACH_LIST");
                    result.result = NXJsonUtil.fromObject(achievementsJson, NXToyAchievementsResult.ResultSet.class);
                } else {
                    // The application context is taken from the captured Activity at callback
                    // time, only for the localized message lookup.
                    Context context = activity.getApplicationContext();
                    // The provider's own error code is replaced by a fixed load-failure code. Only
                    // the provider's detail string survives, in errorDetail.
                    result.errorCode = NPGoogleGame.CODE_GOOGLEGAME_GAME_LOAD_ACHEIVE_FAIL;
                    result.errorText = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_load_achievement_data_fail, "");
                    result.errorDetail = errorDetail;
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Opens the provider's screen listing all leaderboards, behind the same connection gate and
     * with the shared GameServiceScreen tag.
     */
    public void showAllLeaderBoard(@NonNull final Activity activity, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        googleGame.showAllLeaderBoard(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Opens a single leaderboard by id. The result shape and tag are identical to
     * showAllLeaderBoard.
     */
    public void showLeaderBoard(@NonNull final Activity activity, String id, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        googleGame.showLeaderBoard(activity, id, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Submits a score without any reporting. A disconnected provider means the score is dropped
     * after a debug log.
     */
    public void submitScore(Activity activity, String id, long score) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGame.submitScore(activity, id, score);
    }

    /**
     * Reporting counterpart of submitScore. The long score reaches the provider unchanged, and
     * outcomes carry the SubmitScoreImmediate tag.
     */
    public void submitScoreImmediate(Activity activity, String id, long score, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
            return;
        }

        googleGame.submitScoreImmediate(activity, id, score, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SubmitScoreImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Loads the current player's score for one leaderboard. timeSpan and collection are forwarded
     * without interpretation. The gate failure is already a typed NXToyLeaderboardScoreResult.
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leadBoardId, int timeSpan, int collection, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
                result.errorCode = NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED;
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                listener.onResult(result);
            }
            return;
        }

        googleGame.loadCurrentPlayerLeaderboardScore(activity, leadBoardId, timeSpan, collection, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // The result type depends on the outcome: success yields
                // NXToyLeaderboardScoreResult, while a provider failure yields a plain
                // NXToyResult. A listener must check errorCode before casting.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                    String scoreJson = bundle.getString("KEY_PLAYER_SCORE");
                    ToyLog.d("score json:" + scoreJson);
                    // An empty or missing KEY_PLAYER_SCORE entry leaves result.result unset while
                    // still reporting success, so success does not guarantee score data.
                    if (NXStringUtil.isNotNull(scoreJson)) {
                        result.result = NXJsonUtil.fromObject(scoreJson, NXToyLeaderboardScoreResult.ResultSet.class);
                    }
                    // On success the callback's second argument is copied into both errorText and
                    // errorDetail.
                    result.errorCode = errorCode;
                    result.errorText = errorText;
                    result.errorDetail = errorText;
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    // A plain NXToyResult is used for failures, with the provider's code kept
                    // as-is rather than remapped as in loadAchievementData.
                    NXToyResult result = new NXToyResult();
                    result.errorCode = errorCode;
                    result.errorText = errorText;
                    result.errorDetail = errorText;
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Asks the provider to capture the screen. The not-connected gate reports to the listener like
     * the other methods.
     */
    public void screenCapture(@NonNull final Activity activity, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "", NXToyRequestTag.ScreenCapture.getValue()));
            }
            return;
        }

        googleGame.screenCapture(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // Only non-success codes reach the listener; a successful capture produces no
                // callback at all from this method.
                if(errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    if(listener != null) {
                        NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ScreenCapture.getValue());
                        listener.onResult(result);
                    }
                }

            }
        });
    }

    /**
     * Fetches player statistics without an Activity. forceReload goes straight to the provider.
     * The gate failure uses the three-argument NXToyGooglePlayerStatsResult constructor with an
     * empty detail.
     */
    public void getPlayerStats(final boolean forceReload, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(googleGame)) {
            if (listener != null) {
                NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED,
                        "Not connected to google play game service.", "");
                result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                listener.onResult(result);
            }
            return;
        }

        googleGame.getPlayerStats(forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // As with the leaderboard score load, success and failure produce different result
                // classes for the same GetPlayerStats tag.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(errorCode, errorDetail, errorDetail);
                    result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                    String playerStatsJson = bundle.getString("KEY_PLAYER_STATS");
                    ToyLog.d("playerStats json:" + playerStatsJson);
                    // The parsed stats are written into the existing result.result object rather
                    // than replacing it. When the JSON is absent, googlePlayerStats stays unset
                    // while errorCode still shows success.
                    if (NXStringUtil.isNotNull(playerStatsJson)) {
                        result.result.googlePlayerStats = NXJsonUtil.fromObject(playerStatsJson, NXToyGooglePlayerStats.class);
                    }

                    if(listener != null) {
                        listener.onResult(result);
                    }

                }else {
                    // Failures are wrapped as plain NXToyResult with the provider code and detail
                    // unchanged.
                    if(listener != null) {
                        NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GetPlayerStats.getValue());
                        listener.onResult(result);
                    }
                }
            }
        });
    }
}
