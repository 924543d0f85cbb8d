// Stand-in for Google Play games services' Stats (not served on Maven Central): the player's stats from the
// sessions the stand-in GoogleApiClient kept.
package com.google.android.gms.games.stats;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Stats {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public interface LoadPlayerStatsResult {
        Status getStatus();

        PlayerStats getPlayerStats();
    }

    /**
     * This stub ignores forceReload and recomputes the stats from the kept sessions on every call,
     * while Play games services uses that flag to skip its cached data.
     */
    public PendingResult<LoadPlayerStatsResult> loadPlayerStats(GoogleApiClient client, boolean forceReload) {
        long[] sessions = GoogleApiClient.sessionsOf(client.getPlayerAccount());
        long now = System.currentTimeMillis();
        float averageMinutes = (sessions[1] + now - sessions[2]) / (float) sessions[0] / 60000f;
        int daysSinceLastPlayed = sessions[3] == 0 ? 0 : (int) ((now - sessions[3]) / DAY);
        final PlayerStats stats = new PlayerStats(averageMinutes, daysSinceLastPlayed, (int) sessions[0]);
        return new PendingResult<LoadPlayerStatsResult>(new LoadPlayerStatsResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public PlayerStats getPlayerStats() {
                return stats;
            }
        });
    }
}
