/*
 * Checks NPAccount's Google game calls, including connect, achievements, leaderboards, stats and
 * capture. start clears DeviceAccounts and sets the APP_ID meta-data before building the activity.
 * call runs a job with a listener that stores its answer, then drains the main looper so posted
 * callbacks run. Jobs that open a Play Games screen answer only after screenCloses, which replays
 * the screen's result into onActivityResult and drains the looper again. connect puts a Google
 * account on the device, so connecting answers at once without the sign-in screen.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.ellara.mobile2.MainMobile2Activity;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleGameAchievement;
import kr.co.callalin.android.sns.google.NPGoogleGameLeaderboardScore;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Google game platform through NPAccount: connection, achievements, leaderboards, stats, capture; screens' results come back through onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

    /**
     * Meta-data key for the game app id; the last test removes it, after which connect and
     * disconnect both answer 90200.
     */
    private static final String APP_ID = "com.google.android.gms.games.APP_ID";

    private Activity activity;
    private NPAccount account;

    @Before
    public void start() {
        DeviceAccounts.clear();
        // Must be set before the activity is built, and the bundle edited here is the one the
        // package manager serves to the code under test.
        metaData().putString(APP_ID, "804711");
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    private static Bundle metaData() {
        Application application = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo returns the live package info rather than a copy, which is
        // why changes made through metaData reach the application.
        return shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
    }

    /** Runs a job; the reference holds what its listener got. */
    private static AtomicReference<NXToyResult> call(Consumer<NPListener> job) {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        job.accept(result::set);
        // Runs everything posted to the main looper. A job waiting on a screen still leaves the
        // reference empty here until screenCloses.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static <T extends NXToyResult> T answer(Consumer<NPListener> job) {
        // An unchecked cast to whatever the caller's variable expects. It returns null when the
        // job has not answered, so use it only for jobs that answer without a screen.
        return (T) call(job).get();
    }

    private static void assertResult(int code, int tag, NXToyResult result) {
        assertEquals(code, result.errorCode);
        assertEquals(tag, result.requestTag);
    }

    /** Play games' screen (opened for requestCode) closes with resultCode. */
    private Intent screenCloses(int requestCode, int resultCode) {
        // Removes the next activity started for a result. Checking its request code makes sure the
        // expected screen was opened; the result is delivered with no data intent.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.intent;
    }

    private void connect() {
        DeviceAccounts.set(DeviceAccounts.GOOGLE, "g-100", "Mina", "mina@mail.example");
        assertResult(0, 8008, answer(l -> account.connectGamePlatform(activity, l)));
    }

    @Test
    public void connectThroughTheSignInScreenThenDisconnectAndLogout() {
        // With no device account, connect opens the sign-in screen, and cancelling it answers
        // 90201 and leaves the platform off.
        AtomicReference<NXToyResult> cancelled = call(l -> account.connectGamePlatform(activity, l));
        screenCloses(NPGoogleGame.RC_SIGN_IN, Activity.RESULT_CANCELED);
        assertResult(90201, 8008, cancelled.get());
        assertFalse(account.isEnableGamePlatform());

        connect();
        assertTrue(account.isEnableGamePlatform());
        // Connecting while already connected answers again, with errorText "success".
        assertEquals("success", answer(l -> account.connectGamePlatform(activity, l)).errorText);
        assertResult(0, 8009, answer(l -> account.disconnectGamePlatform(activity, l)));
        assertFalse(account.isEnableGamePlatform());
        // A second disconnect, or a second logout, answers not-connected with the same tag as the
        // first.
        assertResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, 8009, answer(l -> account.disconnectGamePlatform(activity, l)));

        connect();
        assertResult(0, 8012, answer(account::logoutGamePlatform));
        assertFalse(account.isEnableGamePlatform());
        assertResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, 8012, answer(account::logoutGamePlatform));
    }

    @Test
    public void achievementsUnlockIncrementSetStepsLoadAndShow() {
        // Registers achievements with 0, 10 and 100 steps. The loaded list keeps this order: index
        // 0 is first_win, 1 is ten_wins, 2 is hundred_wins.
        Achievements.define("first_win", "First win", 0);
        Achievements.define("ten_wins", "Ten wins", 10);
        Achievements.define("hundred_wins", "Hundred wins", 100);
        connect();
        account.unlockAchievement(activity, "first_win");
        account.incrementAchievement(activity, "ten_wins", 4);
        // Increment by 4 and then set to 6 leaves ten_wins at 6 of 10, so setting replaces the
        // count rather than adding to it.
        account.setStepsAchievement(activity, "ten_wins", 6);
        assertResult(0, 8003, answer(l -> account.incrementAchievementImmediate(activity, "hundred_wins", 30, l)));
        // Setting hundred_wins to 100 after an increment of 30 answers 3003; an id never defined
        // answers with the unknown-achievement text.
        assertResult(3003, 8005, answer(l -> account.setStepsAchievementImmediate(activity, "hundred_wins", 100, l)));
        assertEquals("STATUS_ACHIEVEMENT_UNKNOWN", answer(l -> account.unlockAchievementImmediate(activity, "eleven_wins", l)).errorText);

        NXToyAchievementsResult loaded = answer(l -> account.loadAchievementData(activity, true, l));
        assertResult(0, 8002, loaded);
        List<NPGoogleGameAchievement> list = loaded.result.achievements;
        assertEquals("first_win", list.get(0).achievementID);
        assertEquals(0, list.get(0).state);
        assertEquals(6, list.get(1).currentSteps);
        assertEquals(10, list.get(1).totalSteps);
        assertEquals(0, list.get(2).state);

        AtomicReference<NXToyResult> shown = call(l -> account.showAchievement(activity, l));
        // The listener answers only after the achievements screen closes with RESULT_OK, and then
        // gives code 0 with tag 30.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screenCloses(NPGoogleGame.REQUEST_ACHIEVEMENTS, Activity.RESULT_OK).getAction());
        assertResult(0, 30, shown.get());
    }

    @Test
    public void leaderboardScoresAndScreens() {
        connect();
        NXToyLeaderboardScoreResult none = answer(l -> account.loadCurrentPlayerLeaderboardScore(activity, "stage_1", Leaderboards.TIME_SPAN_ALL_TIME, 0, l));
        // Before any submission, the player's score is null rather than zero.
        assertNull(none.result.score);
        assertResult(0, 8006, answer(l -> account.submitScoreImmediate(activity, "stage_1", 1200, l)));
        // Not awaited; the daily load still shows 1200, so the lower 900 does not replace the
        // higher score.
        account.submitScore(activity, "stage_1", 900);

        NXToyLeaderboardScoreResult loaded = answer(l -> account.loadCurrentPlayerLeaderboardScore(activity, "stage_1", Leaderboards.TIME_SPAN_DAILY, 0, l));
        assertResult(0, 8007, loaded);
        NPGoogleGameLeaderboardScore score = loaded.result.score;
        assertEquals(1200, score.rawScore);
        // The display form groups thousands, and the holder name comes from the device account set
        // in connect.
        assertEquals("1,200", score.displayScore);
        assertEquals("Mina", score.scoreHolderDisplayName);

        AtomicReference<NXToyResult> shown = call(l -> account.showLeaderBoard(activity, "stage_1", l));
        // One leaderboard is named by its id extra, while all leaderboards use the
        // VIEW_LEADERBOARDS action; both use the same request code.
        assertEquals("stage_1", screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, Activity.RESULT_OK).getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertResult(0, 30, shown.get());
        call(l -> account.showAllLeaderBoard(activity, l));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, Activity.RESULT_OK).getAction());
    }

    @Test
    public void playerStatsAndScreenCapture() {
        connect();
        NXToyGooglePlayerStatsResult stats = answer(l -> account.getPlayerStats(true, l));
        assertResult(0, 8011, stats);
        assertEquals(1, stats.result.googlePlayerStats.numberOfSessions);

        // the overlay opens; only a refusal is answered
        AtomicReference<NXToyResult> capture = call(l -> account.screenCapture(activity, l));
        assertEquals("com.google.android.gms.games.SHOW_VIDEO_OVERLAY", screenCloses(NPGoogleGame.REQUEST_SCREEN_CAPTURE, Activity.RESULT_OK).getAction());
        // Still null after the overlay closes with RESULT_OK, so starting a capture is not
        // answered; a second request answers at once with the already-started code.
        assertNull(capture.get());
        assertResult(NPGoogleGame.CODE_GOOGLEGAME_CAPTURE_STATE_ALREADY_START, 8010, answer(l -> account.screenCapture(activity, l)));
    }

    @Test
    public void notConnectedAScreensErrorReconnectRequiredAndNotSupported() {
        // Without a connection, stats and the achievements screen answer not-connected at once and
        // open no screen.
        assertResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, 8011, answer(l -> account.getPlayerStats(false, l)));
        assertResult(NPGoogleGame.CODE_GOOGLEGAME_NOT_CONNECTED, 30, answer(l -> account.showAchievement(activity, l)));

        connect();
        AtomicReference<NXToyResult> failed = call(l -> account.showAchievement(activity, l));
        screenCloses(NPGoogleGame.REQUEST_ACHIEVEMENTS, GamesActivityResultCodes.RESULT_NETWORK_FAILURE);
        // A failing screen's result code is passed on as the error code.
        assertResult(GamesActivityResultCodes.RESULT_NETWORK_FAILURE, 30, failed.get());
        AtomicReference<NXToyResult> shown = call(l -> account.showAllLeaderBoard(activity, l));
        screenCloses(NPGoogleGame.REQUEST_LEADERBOARD, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
        // Reconnect-required also drops the connection, as the following isEnableGamePlatform
        // check shows.
        assertEquals("You have been logged out of Google.", shown.get().errorText);
        assertFalse(account.isEnableGamePlatform());

        metaData().remove(APP_ID);
        // A new activity is built after the key is removed, while the NPAccount instance from
        // start is reused with it.
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        assertResult(90200, 8008, answer(l -> account.connectGamePlatform(activity, l)));
        assertResult(90200, 8009, answer(l -> account.disconnectGamePlatform(activity, l)));
    }
}
