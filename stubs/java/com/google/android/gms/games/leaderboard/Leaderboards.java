// Stand-in for Google Play games services' Leaderboards (not served on Maven Central): keeps every submitted score
// in memory and ranks each player's best (higher is better) among the players of this device, over the time span
// asked.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.DeviceAccounts;

/**
 * Stores every submission with its time and picks each player's best only when loading, so a rank
 * is one plus the number of bests strictly above, and ties share a rank.
 */
public class Leaderboards {

    public static final int TIME_SPAN_DAILY = 0;
    public static final int TIME_SPAN_WEEKLY = 1;
    public static final int TIME_SPAN_ALL_TIME = 2;

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Unlike the real result, it gives no score submission data, only the status.
     */
    public interface SubmitScoreResult {
        Status getStatus();
    }

    public interface LoadPlayerScoreResult {
        Status getStatus();

        LeaderboardScore getScore();
    }

    private static final class Submitted {
        final DeviceAccounts.Account player;
        final long score;
        final long time = System.currentTimeMillis();

        Submitted(DeviceAccounts.Account player, long score) {
            this.player = player;
            this.score = score;
        }
    }

    private static List<Submitted> scores(String leaderboardId) {
        return DeviceAccounts.state("games.leaderboard." + leaderboardId, ArrayList::new);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        scores(leaderboardId).add(new Submitted(client.getPlayerAccount(), score));
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        submitScore(client, leaderboardId, score);
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<SubmitScoreResult>(() -> status);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        client.getPlayerAccount();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").setPackage("com.google.android.gms")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        client.getPlayerAccount();
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").setPackage("com.google.android.gms");
    }

    /** The player's best score in the span and its rank; the collection is this device's players either way. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId,
                                                                                 int span, int leaderboardCollection) {
        DeviceAccounts.Account me = client.getPlayerAccount();
        // Daily and weekly spans are rolling 24-hour and 7-day windows back from now, not the
        // fixed reset times of the real service.
        long since = span == TIME_SPAN_DAILY ? System.currentTimeMillis() - DAY
                : span == TIME_SPAN_WEEKLY ? System.currentTimeMillis() - 7 * DAY : Long.MIN_VALUE;
        Map<DeviceAccounts.Account, Submitted> best = new LinkedHashMap<>();
        for (Submitted submitted : scores(leaderboardId)) {
            Submitted former = best.get(submitted.player);
            if (submitted.time >= since && (former == null || submitted.score > former.score))
                best.put(submitted.player, submitted);
        }
        Submitted mine = best.get(me);
        LeaderboardScore score = null;
        if (mine != null) {
            long rank = 1;
            for (Submitted other : best.values())
                if (other.score > mine.score)
                    rank++;
            score = new LeaderboardScore(rank, mine.score, new Player(me), mine.time);
        }
        final LeaderboardScore found = score;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public LeaderboardScore getScore() {
                return found;
            }
        });
    }
}
