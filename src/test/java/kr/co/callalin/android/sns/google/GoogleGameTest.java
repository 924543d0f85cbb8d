package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.ellara.mobile2.MainMobile2Activity;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Google Play games: login through NPAccount; the games jobs through NPGoogleGame (the SNS issue joins them to NPAccount). */
@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {

    private static final String APP_ID = "com.google.android.gms.games.APP_ID";

    private MainMobile2Activity activity;
    private NPGoogleGame game;

    @Before
    public void start() {
        DeviceAccounts.clear();
        metaData().putString(APP_ID, "804711");
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        game = NXPProviderManager.getInstance().getGoogleGameProvider();
    }

    private static Bundle metaData() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
    }

    /** Runs a job; the reference holds {code, text, bundle} once the listener got them. */
    private static AtomicReference<Object[]> call(Consumer<NPAuthListener> job) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        job.accept((code, text, bundle) -> answer.set(new Object[] {code, text, bundle}));
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private static Object[] answer(Consumer<NPAuthListener> job) {
        return call(job).get();
    }

    private static String string(Object[] answer, String key) {
        return ((Bundle) answer[2]).getString(key);
    }

    /** Play games' screen (opened for requestCode) closes with resultCode. */
    private ShadowActivity.IntentForResult screenCloses(int requestCode, int resultCode) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void connect() {
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-100", "Mina", "mina@mail.example");
        assertEquals(0, answer(l -> game.login(activity, l))[0]);
    }

    /** Logs in with Play games as Unity does. */
    private AtomicReference<NXToyResult> login() {
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        NPAccount.getInstance(activity).login(activity, NXToyLoginType.LoginTypeGameCenter.getValue(), login::set);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginThroughTheSignInScreenSignsInTheAccountPickedThenUserInfoAndLogout() throws Exception {
        StandInServer server = TestStart.server();
        server.terms.clear();
        AtomicReference<NXToyResult> login = login();
        screenCloses(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_CANCELED);
        assertEquals(90201, login.get().errorCode);

        login = login();
        assertNull(login.get());
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-7", "Joon", "joon@mail.example");
        screenCloses(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK);
        assertEquals(0, TestStart.await(login).errorCode);
        assertEquals(server.find(9998, "g-7").npsn, NXToySessionManager.getInstance().getSession().getNpsn());

        Object[] user = answer(l -> game.getUserInfo(activity, l));
        assertEquals("g-7", string(user, "KEY_ID"));
        assertEquals("Joon", string(user, "KEY_PERSON_NAME"));
        assertEquals("https://google.example/g-7/picture", string(user, "KEY_PICTURE_URL"));

        assertEquals(0, answer(l -> game.logout(activity, l))[0]);
        assertFalse(game.isConnected());
        assertEquals(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, answer(l -> game.getUserInfo(activity, l))[0]);
    }

    @Test
    public void achievementsUnlockStepLoadAndShow() throws Exception {
        Achievements.define("first_win", "First win", 0);
        Achievements.define("ten_wins", "Ten wins", 10);
        connect();
        assertEquals(0, answer(l -> game.unlockAchievementImmediate(activity, "first_win", l))[0]);
        game.incrementAchievement(activity, "ten_wins", 4);
        game.setStepsAchievement(activity, "ten_wins", 6);
        Object[] unknown = answer(l -> game.incrementAchievementImmediate(activity, "eleven_wins", 1, l));
        assertEquals("STATUS_ACHIEVEMENT_UNKNOWN", unknown[1]);

        JSONArray list = new JSONObject(string(answer(l -> game.loadAchievementData(activity, true, l)), "KEY_ACH_LIST")).getJSONArray("achievements");
        assertEquals("{\"achievementID\":\"first_win\",\"name\":\"First win\",\"type\":0,\"state\":0,\"currentSteps\":0,\"totalSteps\":0}", list.getString(0));
        assertEquals("{\"achievementID\":\"ten_wins\",\"name\":\"Ten wins\",\"type\":1,\"state\":1,\"currentSteps\":6,\"totalSteps\":10}", list.getString(1));
        assertEquals("STATUS_ACHIEVEMENT_UNLOCKED", answer(l -> game.setStepsAchievementImmediate(activity, "ten_wins", 10, l))[1]);

        AtomicReference<Object[]> shown = call(l -> game.showAchievement(activity, l));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screenCloses(NPGoogleGame.REQUEST_ACHIEVEMENTS, Activity.RESULT_OK).intent.getAction());
        assertEquals(0, shown.get()[0]);
    }

    @Test
    public void leaderboardScoresAndScreens() throws Exception {
        connect();
        Object[] none = answer(l -> game.loadCurrentPlayerLeaderboardScore(activity, "stage_1", Leaderboards.TIME_SPAN_ALL_TIME, 0, l));
        assertEquals("", string(none, "KEY_PLAYER_SCORE"));
        assertEquals(0, answer(l -> game.submitScoreImmediate(activity, "stage_1", 1200, l))[0]);
        game.submitScore(activity, "stage_1", 900);

        Object[] loaded = answer(l -> game.loadCurrentPlayerLeaderboardScore(activity, "stage_1", Leaderboards.TIME_SPAN_DAILY, 0, l));
        JSONObject score = new JSONObject(string(loaded, "KEY_PLAYER_SCORE")).getJSONObject("score");
        assertEquals(1200, score.getLong("rawScore"));
        assertEquals(1, score.getLong("rank"));
        assertEquals("1,200", score.getString("displayScore"));
        assertEquals("Mina", score.getString("scoreHolderDisplayName"));
        assertEquals("https://google.example/g-100/picture", score.getString("scoreHolderIconImageUrl"));

        AtomicReference<Object[]> shown = call(l -> game.showLeaderBoard(activity, "stage_1", l));
        Intent screen = screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, Activity.RESULT_OK).intent;
        assertEquals("stage_1", screen.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(0, shown.get()[0]);
        call(l -> game.showAllLeaderBoard(activity, l));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, Activity.RESULT_OK).intent.getAction());
    }

    @Test
    public void playerStatsAndScreenCapture() throws Exception {
        connect();
        JSONObject stats = new JSONObject(string(answer(l -> game.getPlayerStats(true, l)), "KEY_PLAYER_STATS"));
        assertEquals(1, stats.getInt("numberOfSessions"));
        assertEquals(-1, stats.getDouble("churnProbability"), 0);

        AtomicReference<Object[]> capture = call(l -> game.screenCapture(activity, l));
        assertEquals("com.google.android.gms.games.SHOW_VIDEO_OVERLAY", screenCloses(NPGoogleGame.REQUEST_SCREEN_CAPTURE, Activity.RESULT_OK).intent.getAction());
        assertEquals(0, capture.get()[0]);
        Object[] again = answer(l -> game.screenCapture(activity, l));
        assertEquals(NPGoogleGame.CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START, again[0]);
    }

    @Test
    public void notConnectedReconnectRequiredAndNoAppId() {
        assertEquals(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, answer(l -> game.getPlayerStats(false, l))[0]);
        assertEquals(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, answer(l -> game.logout(activity, l))[0]);

        connect();
        AtomicReference<Object[]> shown = call(l -> game.showAllLeaderBoard(activity, l));
        screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        assertEquals("You have been logged out of Google.", shown.get()[1]);
        assertFalse(game.isConnected());

        metaData().remove(APP_ID);
        assertEquals(90200, answer(l -> new NPGoogleGame(activity).login(activity, l))[0]);
    }
}
