/*
 * Adapts Google Play Games services to the NPAuthPlugin interface. It builds one GoogleApiClient
 * with the Games API, handles sign-in and sign-out, and wraps the achievement, leaderboard,
 * screen-capture and player-stats calls so each result reaches an NPAuthListener as a code, a
 * message and an optional Bundle. Login registers an RC_SIGN_IN handler with
 * NPActivityResultManager and then connects. The connection callbacks in this class then either
 * report success to the stored login listener or launch a resolution activity, whose result comes
 * back through that handler. Screens opened with startActivityForResult report back the same way
 * under their own request codes. Many calls first check that the manifest declares a games app id,
 * and an exception caught around a Games call rebuilds the client and reports not connected.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.stats.Stats;
import com.google.android.gms.games.video.Videos;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * The class is both the connection callback and the failure listener of its own client, so
 * onConnected, onConnectionSuspended and onConnectionFailed below drive sign-in. The three boolean
 * flags and loginListener are the state those callbacks share with login.
 */
public class NPGoogleGame extends NPAuthPlugin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Identifies this plugin by the same key that getAccessToken puts under KEY_SNS_NAME.
     */
    @Override
    public String getServiceName() {
        return NPGoogleGame.SERVICE_NAME;
    }

    public static final int SERVICE_MISSING = 1;
    public static final int SUCCESS = 0;

    public static final String SERVICE_NAME = "googlegame";

    private static final String KEY_CONNECTION_RESULT = "connectionResult";

    // timestamp of when the user last played with
    // the player they are now being prompted to add as a friend
    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

    /**
     * Request codes for startActivityForResult. Each one pairs a launched screen with the
     * NPActivityResultManager callback registered under the same code, so a code shared with
     * another screen would send that screen's result to the wrong handler.
     */
    public static final int RC_SIGN_IN = 9011;
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
    public static final int REQUEST_ACHIEVEMENTS = 9013;
    public static final int REQUEST_LEADERBOARD = 9014;
    public static final int REQUEST_SCREEN_CAPTURE = 9015;

    /**
     * Wrapper that loadAchievementData serializes to JSON, so the copied list appears under an
     * achievements field.
     */
    public class NPGPlusAcheivementResult{
        public List<NPGoogleGameAchievement> achievements;
    }

    /**
     * Wrapper that loadCurrentPlayerLeaderboardScore serializes to JSON, so the copied score
     * appears under a score field.
     */
    public class NPGPlusLeaderboardScoreResult{
        public NPGoogleGameLeaderboardScore score;
    }

    /**
     * Plugin result codes handed to listeners for failures this class detects itself. The
     * Immediate calls pass Games status codes through unchanged instead of using these.
     */
    public final static int CODE_GOOGLEGAME_GET_PERSON_FAILED = 90601;
    public final static int CODE_GOOGLEGAME_GET_TOKEN_FAILED = 90602;
    public final static int CODE_GOOGLEGAME_GET_USERINFO_CONNECT_FAILED = 90603;
    public final static int CODE_GOOGLEGAME_GET_FRIENDS_CONNECT_FAILED = 90604;
    public final static int CODE_GOOGLEGAME_GAME_LOAD_ACHEIVE_FAIL = 90605;
    public final static int CODE_GOOGLEGAME_GET_FRIENDS_LOAD_DATA_FAILED = 90606;
    public final static int CODE_GOOGLEGAME_EXPIRE_TOKEN = 90607;
    public final static int CODE_GOOGLEGAME_LOGIN_GET_USERINFO_FAIL = 90608;
    public final static int CODE_GOOGLEGAME_GET_USERINFO_FAIL = 90609;
    public final static int CODE_GOOGLEGAME_LOGIN_FAIL = 90610;
    public final static int CODE_GOOGLEGAME_NOT_CONNECTED = 90611;
    public final static int CODE_GOOGLEGAME_NOT_SUPPORT_DEVICE = 90613;
    public final static int CODE_GOOGLEGAME_RECOVERABLE_ERROR = 90612;
    public final static int CODE_GOOGLEGAME_LOAD_CURRENT_PLAYER_SCORE_FAIL = 90614;
    public final static int CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START = 90615;

    public final static int CODE_GOOGLEGAME_PLAYER_STATS_FAIL = 90616;
    public final static int CODE_GOOGLEGAME_PLAYER_STATS_NULL = 90617;

    public final static int CODE_GOOGLEGAME_LOGIN_USER_CANCEL = 90618;

    /**
     * A second block of result codes. Login maps Games activity results to NXToyErrorCode values,
     * not to these.
     */
    public final static int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;
    public final static int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;
    public final static int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;
    public final static int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;
    public final static int CODE_GOOGLEGAME_LEFT_ROOM = 10005;
    public final static int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;
    public final static int CODE_GOOGLEGAME_SEND_REQUEST_FAILED = 10007;
    public final static int CODE_GOOGLEGAME_INVALID_ROOM = 10008;

    /**
     * Messages sent together with the matching codes above.
     */
    public final static String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
    public final static String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
    public final static String STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE = "Google screen capture function is already running.";
    public final static String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";




    /* Client for accessing Google APIs */
    /*접속시 사용 api client */
    private GoogleApiClient mGoogleApiClient;

    /* Is there a ConnectionResult resolution in progress? */
    private boolean mResolvingConnectionFailure = false;

    /* Should we automatically resolve ConnectionResults */
    private boolean mAutoStartSignInflow = true;

    /* Is the user's intention to sign in? */
    private boolean mSignInClicked = false;

    /**
     * Listener of the most recent login call that got past its early exits. onConnected and
     * onConnectionFailed report to it, and it is never cleared, so later reconnects report to it
     * again.
     */
    private NPAuthListener loginListener;

    /**
     * Games app id read from the manifest. A null or empty value makes hasGplusAppID false, which
     * several methods treat as Games being unsupported.
     */
    private String gplusAppID;


    //getting result
    private NPActivityResultManager onActivityResultManager;

    /**
     * Activity used to launch resolution intents in onConnectionFailed and to find the popup view
     * whenever the client is rebuilt. Login overwrites it with its own argument.
     */
    private Activity activity;
    /**
     * The superclass gets the application context, while the Activity itself is kept here because
     * createApiClient needs its window and startResolutionForResult needs an Activity.
     */
    public NPGoogleGame(Activity activity) {
        super(activity.getApplicationContext());

        this.activity = activity;

        onActivityResultManager = NPActivityResultManager.getInstance();

        if (gplusAppID == null)
        {
            try
            {
                // GET_META_DATA is required for ai.metaData to carry the manifest meta-data
                // entries. The key read is the manifest entry Play Games uses for the app id.
                ApplicationInfo ai = applicationContext.getPackageManager()
                        .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);

                gplusAppID = ai.metaData.getString("com.google.android.gms.games.APP_ID");
            } catch (PackageManager.NameNotFoundException e)
            {
                // If the package lookup fails, the id stays null, and hasGplusAppID then reports
                // Games as unsupported.
                gplusAppID = null;
            }
        }
        // The client is built here, before any other method can run, so isConnected and the Games
        // calls can use mGoogleApiClient without a null check.
        createApiClient(activity);
    }


    /**
     * Replaces mGoogleApiClient with a new, unconnected client wired to this object's callbacks.
     * It runs at construction and again after failures, so after a rebuild a connect, started by
     * login, is needed before Games calls work.
     */
    private void createApiClient(Activity activity)
    {
        // Games.API needs the Games scope. The popup view is the activity's content view, so Games
        // popups such as sign-in and achievement banners draw over that screen.
        mGoogleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }


    /**
     * Null and empty both count as no id. For example, meta-data without the APP_ID key gives null
     * here.
     */
    private boolean hasGplusAppID()
    {
        return gplusAppID != null && !"".equals(gplusAppID);
    }

    /**
     * Apart from the two early exits, the outcome arrives later: through loginListener from
     * onConnected or onConnectionFailed, or through the RC_SIGN_IN callback when the resolution
     * activity returns.
     */
    @Override
    public void login(@NonNull Activity activity, final NPAuthListener listener) {
        if(hasGplusAppID() == false)
        {
            if(listener != null)
            {
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        // Already connected: reports success at once, without storing the listener or registering
        // a callback.
        if(isConnected())
        {
            if(listener != null)
            {
                ToyLog.d("googleGame isConnected :" + isConnected());
                listener.onResult(0, "success", null);
            }
            return;

        }
        this.activity =activity;
        loginListener = listener;
        // Marks this as a user-requested sign-in, so onConnectionFailed starts the resolution flow
        // even after the one automatic attempt has been used.
        mSignInClicked = true;


        // Registered before connect, so the handler is in place before onConnectionFailed can
        // launch the RC_SIGN_IN resolution.
        onActivityResultManager.registerActivityResultCallback(RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == RC_SIGN_IN)
                {
                    // Both flags are cleared so that a later connection failure can start a fresh
                    // resolution instead of being dropped as already resolving.
                    mSignInClicked = false;
                    mResolvingConnectionFailure = false;

                    // RESULT_OK means the user completed the resolution, so connecting again
                    // should reach onConnected and from there the stored listener.
                    if (resultCode == Activity.RESULT_OK) {

                        mGoogleApiClient.connect();
                        // Puts this handler back under RC_SIGN_IN, so that another resolution
                        // launched after this reconnect is handled the same way.
                        onActivityResultManager.registerActivityResultCallback(RC_SIGN_IN, this);

                    } else {
                        // Games-specific activity results are at or above
                        // RESULT_RECONNECT_REQUIRED, while RESULT_OK (-1) and RESULT_CANCELED (0)
                        // are below it. A back press giving 0 therefore falls to the user-cancel
                        // branch, while RESULT_SIGN_IN_FAILED maps to GOOGLE_GAME_SIGN_IN_FAILED.
                        if(resultCode >= GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                        {

                            if(listener !=null)
                            {
                                String errMsg = "";
                                // Every branch of the switch below assigns errorCode, including
                                // default, so this starting value is never reported.
                                int errorCode = CODE_GOOGLEGAME_NOT_SUPPORT_DEVICE;
                                switch(resultCode)
                                {
                                    case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
                                        errMsg = "The GoogleApiClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                                        errMsg = "the game is not properly configured to access the Games service.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_INVALID_ROOM:
                                        errMsg = "a RealTimeWaitingRoom cannot be displayed because the room does not exist.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_INVALID_ROOM.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_LEFT_ROOM:
                                        errMsg = "the user explicitly chose to \"leave the room\" from the real-time multiplayer \"waiting room\" screen.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_LEFT_ROOM.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                                        errMsg = "the game is not licensed to the user.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
                                        errMsg = "the server request resulted in a network error.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED:
                                        errMsg = "sending a request from the \"send request\" screen failed.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_SEND_REQUEST_FAILED.getCode();
                                        break;
                                    case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                                        errMsg = "The attempt to sign in to the Games service failed.";
                                        errorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                                        break;
                                    // Any other Games code is reported as CODE_UNKNOWN_ERROR, with
                                    // the raw result code appended to the message.
                                    default:
                                        errMsg = "unknown error. google error code:" + resultCode;
                                        errorCode = CODE_UNKNOWN_ERROR;
                                        break;
                                }

                                listener.onResult(errorCode, errMsg, null);
                            }
                        }
                        else
                        {
                            if(listener != null)
                            {
                                listener.onResult(CODE_USER_CANCEL, "user cancel", null);
                            }
                        }
                    }
                }
            }
        });


        // The call is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();

    }

    /**
     * Signs out of Games first and disconnects only inside the sign-out callback, so the listener
     * hears success after the client is down. mSignInClicked is cleared so that any earlier login
     * request no longer counts.
     */
    @Override
    public void logout(Context context, NPAuthListener listener) {
        mSignInClicked = false;
        if (isConnected())
        {
            ToyLog.d("hasConnectd Games.API " + mGoogleApiClient.hasConnectedApi(Games.API));
            ToyLog.d("getAppid " + Games.getAppId(mGoogleApiClient));
            try {
                // The sign-out status is not inspected; the client is disconnected and success
                // reported whatever it says.
                Games.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        mGoogleApiClient.disconnect();

                        if(listener != null)
                        {
                            listener.onResult(0, "", null);
                        }
                    }
                });
            }catch (Exception e)
            {
                // If signOut throws, the client is rebuilt unconnected and the listener still
                // receives code 0.
                ToyLog.d(e.toString());
                createApiClient(activity);
                if(listener != null)
                {
                    listener.onResult(0, "", null);
                }
            }
        } else {
            // When not connected, nothing is signed out and the listener gets
            // CODE_GOOGLEGAME_NOT_CONNECTED.
            ToyLog.d("not connected listener:" + listener);
            if(listener != null)
            {
                listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    /**
     * Unlike logout, this only disconnects the client and never calls Games.signOut. Without an
     * app id it reports CODE_NOT_SUPPORT first.
     */
    public void disconnect(NPAuthListener listener)
    {
        if(hasGplusAppID() == false)
        {
            if(listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();

            if(listener != null)
            {
                listener.onResult(0, "", null);
            }
        }
        else
        {
            ToyLog.d("mGoogleApiClient null");
            if(listener != null)
            {
                listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    /**
     * Returns the current player id when connected, otherwise an empty string.
     */
    public String getGcId() {
        String id = "";

        if(isConnected())
        {
            id = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        }

        return id;
    }

    /**
     * Empty when not connected. When connected, a display name that NXStringUtil.isNull flags is
     * also replaced with an empty string.
     */
    public String getName() {
        String name = "";

        if (isConnected()) {
            name = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();

            if(NXStringUtil.isNull(name))
            {
                name = "";
            }
        }

        return name;
    }

    /**
     * Fills the Bundle synchronously from the client's current player. The picture URL is empty
     * when the player has no icon, and the last-played-with timestamp is stored as a decimal
     * string, so 1500 becomes "1500".
     */
    @Override
    public void getUserInfo(Context context, final NPAuthListener listener)
    {
        if (isConnected()) {
            Player currentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);

            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", Games.Players.getCurrentPlayerId(mGoogleApiClient));
            bundle.putString("KEY_PERSON_NAME", getName());
            bundle.putString("KEY_PICTURE_URL", (currentPlayer.getIconImageUri() == null) ? "" : currentPlayer.getIconImageUri().toString());
            bundle.putString(LAST_PLAYED_WITH_TIMESTAMP, "" + currentPlayer.getLastPlayedWithTimestamp());
            listener.onResult(0, "", bundle);
            ToyLog.d("getUserInfo " +  Games.Players.getCurrentPlayerId(mGoogleApiClient));
        } else
        {
            listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, "api client not connected", null);
        }
    }

    /**
     * Always reports CODE_NOT_SUPPORT, with false and no data, whatever isNext is.
     */
    @Override
    public void getFriends(Context context,boolean isNext, final NPAuthFriendsListener listener)
    {
        listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
    }

    /**
     * Does not query the client. It returns the service name and a fixed token string, whether or
     * not a player is connected.
     */
    @Override
    public void getAccessToken(Context context , NPAuthListener listener) {
        Bundle bundle = new Bundle();

        bundle.putString("KEY_SNS_NAME", NPGoogleGame.SERVICE_NAME);
        bundle.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");

        listener.onResult(0, "", bundle);
    }

    @Override
    public void isConnect(Context context , NPAuthListener listener) {
        if(isConnected())
        {
            listener.onResult(0, "", null);
        }
        else
        {
            listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, "not connected", null);
        }
    }

    /**
     * Delegates to the client, which the constructor has already built.
     */
    @Override
    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }

    /**
     * Fire-and-forget unlock: no result is reported, and because no listener is passed, a throwing
     * call only logs and rebuilds the client in onExecutionError.
     */
    public void unlockAchievement(@NonNull Activity activity,
                                  String achievementID)
    {
        ToyLog.d("achievementID " + achievementID);

        try
        {
            // Points Games popups at this activity's content view, so the unlock banner shows over
            // the current screen rather than the one the client was built with.
            Games.setViewForPopups(mGoogleApiClient, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            Games.Achievements.unlock(mGoogleApiClient, achievementID);
        } catch (Exception e)
        {
            onExecutionError(e, null);
        }
    }

    /**
     * Like unlockAchievement, but it waits for the server result and passes its Games status code
     * and GamesStatusCodes string to the listener. Success arrives as code 0.
     */
    public void unlockAchievementImmediate(@NonNull Activity activity,
                                  String achievementID, final NPAuthListener listener)
    {
        ToyLog.d("achievementID " + achievementID);

        try
        {
            Games.setViewForPopups(mGoogleApiClient, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            PendingResult<Achievements.UpdateAchievementResult> result = Games.Achievements.unlockImmediate(mGoogleApiClient, achievementID);

            result.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                @Override
                public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
                    if(listener != null)
                    {
                        listener.onResult(updateAchievementResult.getStatus().getStatusCode(), GamesStatusCodes.getStatusString(updateAchievementResult.getStatus().getStatusCode()), null);
                    }
                }
            });
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * Adds numSteps to an incremental achievement without a result callback. Errors surface only
     * as exceptions, which go to onExecutionError with no listener.
     */
    public void incrementAchievement(Activity activity,
                                     String achievementId, int numSteps) {
        ToyLog.d("achievementID " + achievementId);

        try
        {
            Games.Achievements.increment(
                    mGoogleApiClient, achievementId, numSteps);
        } catch (Exception e)
        {
            onExecutionError(e, null);
        }
    }

    /**
     * Waits for the increment result and passes its Games status code and status string to the
     * listener unchanged.
     */
    public void incrementAchievementImmediate(Activity activity,
    String achievementId, int numSteps, final NPAuthListener listener) {
        ToyLog.d("achieveMentID " + achievementId);

        try
        {
            PendingResult<Achievements.UpdateAchievementResult> pendingResult = Games.Achievements.incrementImmediate(mGoogleApiClient, achievementId, numSteps);
            pendingResult.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                @Override
                public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
                    if(listener != null)
                    {
                        listener.onResult(updateAchievementResult.getStatus().getStatusCode(), GamesStatusCodes.getStatusString(updateAchievementResult.getStatus().getStatusCode()), null);
                    }
                }
            });
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * Sets the step count of an incremental achievement instead of adding to it, with no result
     * callback.
     */
    public void setStepsAchievement(Activity activity,
                                    String achievementId, int numSteps) {
        ToyLog.d("achievementID " + achievementId);

        try
        {

            Games.Achievements.setSteps(
                    mGoogleApiClient, achievementId, numSteps);
        } catch (Exception e)
        {
            onExecutionError(e, null);
        }
    }

    /**
     * Waits for the set-steps result and passes its Games status code and status string to the
     * listener unchanged.
     */
    public void setStepsAchievementImmediate(Activity activity,
    String achievementID, int numSteps, final NPAuthListener listener) {
        ToyLog.d("achievementID " + achievementID);

        try
        {
            Games.Achievements.setStepsImmediate(mGoogleApiClient, achievementID, numSteps).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                @Override
                public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
                    if(listener != null)
                    {
                        listener.onResult(updateAchievementResult.getStatus().getStatusCode(), GamesStatusCodes.getStatusString(updateAchievementResult.getStatus().getStatusCode()), null);
                    }
                }
            });
        }catch (Exception e)
        {
            onExecutionError(e, listener);
        }

    }

    /**
     * Runs on every successful connect, including reconnects from onConnectionSuspended and
     * connects after an RC_SIGN_IN result, and each time it reports success to the stored login
     * listener.
     */
    @Override
    public void onConnected(Bundle bundle) {
        ToyLog.d("NPGoogleGame, onConnected");
        if(loginListener != null)
        {
            loginListener.onResult(0, "", null);
        }

    }

    /**
     * Reconnects straight away. A successful reconnect calls onConnected again, and so the stored
     * login listener too.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        ToyLog.d("NPGoogleGame, onConnectionSuspended");
        mGoogleApiClient.connect();
    }

    /**
     * Starts at most one resolution at a time. The first failure after construction resolves
     * automatically; later ones do so only when login has set mSignInClicked. The in-progress flag
     * is cleared again when the RC_SIGN_IN result arrives or when the resolution cannot be
     * started.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        ToyLog.d("NPGoogleGame, onConnectionFailed, mResolvingConnetionFailure:" + mResolvingConnectionFailure);

        // A resolution activity is already showing, and its RC_SIGN_IN result will reconnect or
        // report, so this failure is dropped.
        if (mResolvingConnectionFailure) {
            // already resolving
            return;
        }

        ToyLog.d("signinClicked :" + mSignInClicked + "  autoStartSigninFlow:" + mAutoStartSignInflow);
        // If the sign in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInflow) {
            // Both triggers are used up here. A later failure while neither is set falls through
            // this if and reaches no listener.
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;


            if (connectionResult.hasResolution()) {
                try {
                    ToyLog.d("connectionResult.startResolutionForResult");
                    // Launches the sign-in or repair activity on the stored activity. Its result
                    // comes back as RC_SIGN_IN to the handler login registered.
                    connectionResult.startResolutionForResult(activity, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.

                    ToyLog.d("IntentSender.SendIntentException e:" + e.toString());
                    // If the resolution intent cannot be sent, the code tries another connect and
                    // clears the flag, since no resolution activity is showing.
                    mGoogleApiClient.connect();
                    mResolvingConnectionFailure = false;
                }
            }
            else{
                ToyLog.d("not resolvable... so show an error message loginListener:" + loginListener);

                if(loginListener != null)
                {
                    // Unresolvable failures go to the listener with the ConnectionResult error
                    // code and message, not a plugin code.
                    loginListener.onResult(connectionResult.getErrorCode(), connectionResult.getErrorMessage(), null);
                }
                mResolvingConnectionFailure = false;
            }


        }

    }

    /**
     * Loads all achievements; forceReload asks Games to bypass its local cache. Each one is copied
     * into an NPGoogleGameAchievement, and the list is delivered as JSON under KEY_ACH_LIST.
     */
    public void loadAchievementData(Activity activity, boolean forceReload, final NPAuthListener listener)
    {
        try {
            Games.Achievements.load(mGoogleApiClient, forceReload).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(@NonNull Achievements.LoadAchievementsResult loadAchievementsResult) {
                    if(loadAchievementsResult.getStatus().isSuccess())
                    {
                        AchievementBuffer buffer = loadAchievementsResult.getAchievements();

                        NPGPlusAcheivementResult npgAchieveMentList = new NPGPlusAcheivementResult();
                        ArrayList<NPGoogleGameAchievement> achieveList = new ArrayList<NPGoogleGameAchievement>();
                        Iterator<Achievement> iter = buffer.iterator();

                        while(iter.hasNext())
                        {
                            NPGoogleGameAchievement achievement = new NPGoogleGameAchievement();
                            Achievement gamesAchievement = iter.next();
                            ToyLog.d(gamesAchievement.toString());
                            achievement.achievementID = gamesAchievement.getAchievementId();
                            achievement.name = gamesAchievement.getName();
                            achievement.type = gamesAchievement.getType();
                            achievement.state = gamesAchievement.getState();
                            // Only incremental achievements carry step counts. Standard ones keep
                            // whatever step values a new NPGoogleGameAchievement starts with.
                            if(gamesAchievement.getType() == Achievement.TYPE_INCREMENTAL)
                            {
                                achievement.currentSteps = gamesAchievement.getCurrentSteps();
                                achievement.totalSteps = gamesAchievement.getTotalSteps();
                            }
                            achieveList.add(achievement);
                        }

                        // Every needed field has been copied out before the buffer is closed and
                        // releases its data.
                        buffer.close();

                        npgAchieveMentList.achievements = achieveList;
                        String achievementsJson = NXJsonUtil.toJsonString(npgAchieveMentList);

                        ToyLog.d(achievementsJson);

                        Bundle bundle = new Bundle();

                        bundle.putString("KEY_ACH_LIST", achievementsJson);

                        listener.onResult(0, "", bundle);
                    }
                    else{
                        ToyLog.d("loadAchievementData error message:" + loadAchievementsResult.getStatus().getStatusMessage());
                        // A failed load reports the plugin code together with the Games status
                        // message.
                        listener.onResult(CODE_GOOGLEGAME_GAME_LOAD_ACHEIVE_FAIL, loadAchievementsResult.getStatus().getStatusMessage(), null);
                    }
                }
            });
        }
        catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * Opens the Games achievements screen. Without an app id it returns without calling the
     * listener.
     */
    public void showAchievement(@NonNull final Activity activity, final NPAuthListener listener) {
        if(hasGplusAppID() == false)
        {
            return;
        }

        try {


            onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, new NPActivityResultManager.ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {


                    // Codes at or above RESULT_RECONNECT_REQUIRED are Games errors. Anything
                    // below, such as RESULT_CANCELED when the user backs out, is reported as
                    // success with code 0.
                    if(resultCode >= GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                    {
                        // After this code the client must reconnect, so logout ends the session,
                        // with no listener of its own, and the caller is told the player was
                        // logged out.
                        if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                        {
                            logout(activity, null);
                            if(listener != null)
                            {
                                listener.onResult(resultCode, "You have been logged out of Google.", null);
                            }
                        }
                        else if(listener != null)
                        {
                            listener.onResult(resultCode, "google error code:" + resultCode, null);
                        }
                    }
                    else{
                        if(listener != null)
                        {
                            listener.onResult(0, "", null);
                        }
                    }
                }
            });

            // The callback is registered before launch, so the result finds its handler. An
            // exception while getting the intent lands in onExecutionError.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }

    }

    /**
     * Fire-and-forget score submission. Without an app id it returns silently, and exceptions go
     * to onExecutionError with no listener.
     */
    public void submitScore(Activity activity,
    String leaderboardID, long score)
    {
        ToyLog.d("leaderBoardID " + leaderboardID + " " + score);

        if(hasGplusAppID() == false)
        {
            return;
        }

        try {
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    leaderboardID, score);
        } catch (Exception e)
        {
            onExecutionError(e, null);
        }

    }

    /**
     * Waits for the submit result and passes its Games status code and status string to the
     * listener. Without an app id the listener is never called.
     */
    public void submitScoreImmediate(Activity activity,
                            String leaderboardID, long score, final NPAuthListener listener)
    {
        ToyLog.d("leaderBoardID " + leaderboardID + " " + score);

        if(hasGplusAppID() == false)
        {
            return;
        }

        try
        {
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient,
                    leaderboardID, score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {
                    if(listener != null)
                    {
                        listener.onResult(submitScoreResult.getStatus().getStatusCode(), GamesStatusCodes.getStatusString(submitScoreResult.getStatus().getStatusCode()), null);
                    }
                }
            });
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * An id accepted by NXStringUtil.isNotNull opens that leaderboard; otherwise the list of all
     * leaderboards opens. Results are mapped the same way as in showAchievement.
     */
    public void showLeaderBoard(@NonNull final Activity activity, String leaderboardId, final NPAuthListener listener)
    {
        ToyLog.d("leaderBoardID " + leaderboardId);
        if(hasGplusAppID() == false)
        {
            return;
        }

        try {
            onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, new NPActivityResultManager.ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if(resultCode >= GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                    {
                        if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
                        {
                            logout(activity, null);
                            if(listener != null)
                            {
                                listener.onResult(resultCode, "You have been logged out of Google.", null);
                            }
                        }
                        else if(listener != null)
                        {
                            listener.onResult(resultCode, "google error code:" + resultCode, null);
                        }
                    }
                    else{
                        if(listener != null)
                        {
                            listener.onResult(0, "", null);
                        }
                    }
                }
            });

            if(NXStringUtil.isNotNull(leaderboardId)) {
                activity.startActivityForResult(
                        Games.Leaderboards.getLeaderboardIntent(
                                mGoogleApiClient, leaderboardId),
                        REQUEST_LEADERBOARD);
            }
            else{
                activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
            }
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }

    }

    /**
     * Delegates to showLeaderBoard with an empty leaderboard id, to open the all-leaderboards
     * screen.
     */
    public void showAllLeaderBoard(@NonNull final Activity activity, final NPAuthListener listener)
    {
        showLeaderBoard(activity, "", listener);
    }

    /**
     * span and leaderboardCollection go straight to Games, which expects its LeaderboardVariant
     * time-span and collection constants.
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int span, int leaderboardCollection, final NPAuthListener listener)
    {
        if(hasGplusAppID() == false)
        {
            return;
        }

        try {
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, leaderboardId, span, leaderboardCollection).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {

                    if(loadPlayerScoreResult.getStatus().isSuccess())
                    {
                        NPGPlusLeaderboardScoreResult npgScoreResult = new NPGPlusLeaderboardScoreResult();

                        // A successful load can still carry no score. That case reports success
                        // with an empty KEY_PLAYER_SCORE, so callers must check the string as well
                        // as the code.
                        LeaderboardScore score = loadPlayerScoreResult.getScore();

                        if(score != null)
                        {
                            ToyLog.d("current score:" + score.toString());

                            NPGoogleGameLeaderboardScore npgScore = new NPGoogleGameLeaderboardScore();

                            npgScore.displayRank = score.getDisplayRank();
                            npgScore.displayScore = score.getDisplayScore();
                            npgScore.rank = score.getRank();
                            npgScore.rawScore = score.getRawScore();
                            npgScore.scoreHolderDisplayName = score.getScoreHolderDisplayName();
                            // Image URIs become strings, and a missing one becomes an empty
                            // string, so the JSON has no null URL fields.
                            npgScore.scoreHolderHiResImageUrl = (score.getScoreHolder().getHiResImageUri() == null) ? "" : score.getScoreHolder().getHiResImageUri().toString();
                            npgScore.scoreHolderIconImageUrl = (score.getScoreHolder().getIconImageUri() == null) ? "" : score.getScoreHolder().getIconImageUri().toString();
                            npgScore.scoreTag = score.getScoreTag();
                            npgScore.timestampMillis = score.getTimestampMillis();

                            npgScoreResult.score = npgScore;
                            String scoreJson = NXJsonUtil.toJsonString(npgScoreResult);

                            ToyLog.d("" + scoreJson);

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PLAYER_SCORE", scoreJson);
                            listener.onResult(0, "", bundle);

                        }
                        else
                        {
                            ToyLog.d("current score null");
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PLAYER_SCORE", "");
                            listener.onResult(0, "", bundle);
                        }

                    }
                    else
                    {
                        ToyLog.d("loadCurrentPlayerLeaderboardScore error message:" + loadPlayerScoreResult.getStatus().getStatusMessage());
                        // A failed load reports the plugin code together with the Games status
                        // message.
                        listener.onResult(CODE_GOOGLEGAME_LOAD_CURRENT_PLAYER_SCORE_FAIL, loadPlayerScoreResult.getStatus().getStatusMessage(), null);
                    }
                }
            });
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * Reads the capture state first and opens the capture overlay only when it is not already
     * visible. The listener hears 0 whenever the overlay activity returns, whatever its result
     * code.
     */
    public void screenCapture(@NonNull final Activity activity, final NPAuthListener listener)
    {
        if(hasGplusAppID() == false)
        {
            return;
        }

        try {
            Games.Videos.getCaptureState(mGoogleApiClient).setResultCallback(new ResultCallback<Videos.CaptureStateResult>() {
                @Override
                public void onResult(@NonNull Videos.CaptureStateResult captureStateResult) {

                    // Status code 0 is Games success. Any other status goes to the listener with
                    // its message, and appending an empty string turns a null message into "null".
                    if(captureStateResult.getStatus().getStatusCode() == 0)
                    {
                        if(captureStateResult.getStatus().isSuccess() && !captureStateResult.getCaptureState().isOverlayVisible())
                        {
                            Intent screenCaptureIntent = Games.Videos.getCaptureOverlayIntent(mGoogleApiClient);

                            // Registered before startActivityForResult, so the overlay's
                            // REQUEST_SCREEN_CAPTURE result reaches this handler.
                            onActivityResultManager.registerActivityResultCallback(REQUEST_SCREEN_CAPTURE, new NPActivityResultManager.ActivityResultCallback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if(listener != null)
                                    {
                                        listener.onResult(0, "", null);
                                    }
                                }
                            });

                            activity.startActivityForResult(screenCaptureIntent, REQUEST_SCREEN_CAPTURE);
                        }
                        else{
                            // A visible overlay is reported as capture already started.
                            if(listener != null)
                            {
                                listener.onResult(CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START, STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE, null);
                            }
                        }
                    }
                    else{
                        if(listener != null)
                        {
                            listener.onResult(captureStateResult.getStatus().getStatusCode(), captureStateResult.getStatus().getStatusMessage() + "", null);
                        }
                    }



                }
            });
        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }

    /**
     * Loads Games player stats, copies the ten values into NPGooglePlayerStats and sends them as
     * JSON under KEY_PLAYER_STATS. Without an app id it returns without calling the listener.
     */
    public void getPlayerStats(boolean forceReload, final NPAuthListener listener)
    {
        if(hasGplusAppID() == false)
        {
            return;
        }
        try {

            Games.Stats.loadPlayerStats(mGoogleApiClient, forceReload).setResultCallback(new ResultCallback<Stats.LoadPlayerStatsResult>() {
                @Override
                public void onResult(@NonNull Stats.LoadPlayerStatsResult loadPlayerStatsResult) {

                    if(loadPlayerStatsResult.getStatus().isSuccess())
                    {
                        PlayerStats playerStats = loadPlayerStatsResult.getPlayerStats();

                        // A successful load with null stats gets its own code, separate from a
                        // Games failure.
                        if(playerStats != null)
                        {
                            ToyLog.d("player stats is not null");
                            NPGooglePlayerStats stats = new NPGooglePlayerStats();

                            stats.averageSessionLength = playerStats.getAverageSessionLength();
                            stats.churnProbability = playerStats.getChurnProbability();
                            stats.daysSinceLastPlayed = playerStats.getDaysSinceLastPlayed();
                            stats.highSpenderProbability = playerStats.getHighSpenderProbability();
                            stats.numberOfPurchases = playerStats.getNumberOfPurchases();
                            stats.numberOfSessions = playerStats.getNumberOfSessions();
                            stats.sessionPercentile = playerStats.getSessionPercentile();
                            stats.spendPercentile = playerStats.getSpendPercentile();
                            stats.spendProbability = playerStats.getSpendProbability();
                            stats.totalSpendNext28Days = playerStats.getTotalSpendNext28Days();

                            String playerStatsString = NXJsonUtil.toJsonString(stats);

                            ToyLog.d("" + playerStatsString);

                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PLAYER_STATS", playerStatsString);
                            if(listener != null)
                            {
                                listener.onResult(0, "", bundle);
                            }

                        }
                        else{
                            ToyLog.d("player stats is null");
                            if(listener != null)
                            {
                                listener.onResult(CODE_GOOGLEGAME_PLAYER_STATS_NULL, STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
                            }

                        }
                    }
                    else
                    {
                        ToyLog.d("get player stats error message:" + loadPlayerStatsResult.getStatus().getStatusMessage());
                        if(listener != null)
                        {
                            // A failed load reports the plugin code together with the Games status
                            // message.
                            listener.onResult(CODE_GOOGLEGAME_PLAYER_STATS_FAIL, loadPlayerStatsResult.getStatus().getStatusMessage(), null);
                        }
                    }
                }
            });

        } catch (Exception e)
        {
            onExecutionError(e, listener);
        }
    }


    /**
     * Shared handler for exceptions from Games calls. It logs, rebuilds the client through
     * createApiClient, and reports CODE_GOOGLEGAME_NOT_CONNECTED whatever the exception was. The
     * new client starts unconnected, so isConnected stays false until a later login connects it.
     */
    private void onExecutionError(Exception e, NPAuthListener listener)
    {
        ToyLog.d(e.toString());
        // The rebuild uses the activity field, not the activity the failing method received.
        createApiClient(activity);

        if(listener != null)
        {
            listener.onResult(CODE_GOOGLEGAME_NOT_CONNECTED, STR_GOOGLEGAME_NOT_CONNECTED, null);
        }
    }



}
