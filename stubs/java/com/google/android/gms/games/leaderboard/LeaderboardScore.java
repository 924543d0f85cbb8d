// Stand-in for Google Play games services' LeaderboardScore (not served on Maven Central): a player's best score
// on a leaderboard and its rank.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

import java.text.NumberFormat;

/**
 * Display strings are plain locale numbers, not the leaderboard's configured format as in Play
 * games, and the tag is always null.
 */
public class LeaderboardScore {

    private final long rank;
    private final long rawScore;
    private final Player scoreHolder;
    private final long timestampMillis;

    LeaderboardScore(long rank, long rawScore, Player scoreHolder, long timestampMillis) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.scoreHolder = scoreHolder;
        this.timestampMillis = timestampMillis;
    }

    public String getDisplayRank() {
        return NumberFormat.getInstance().format(rank);
    }

    public String getDisplayScore() {
        return NumberFormat.getInstance().format(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
