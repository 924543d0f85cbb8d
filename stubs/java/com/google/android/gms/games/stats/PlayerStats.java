// Stand-in for Google Play games services' PlayerStats (not served on Maven Central): what the stand-in can know of
// the player (sessions); the predictions Play games computes on its side are unset (-1) here, no purchases.
package com.google.android.gms.games.stats;

public class PlayerStats {

    public static final float UNSET_VALUE = -1.0f;

    private final float averageSessionLength;
    private final int daysSinceLastPlayed;
    private final int numberOfSessions;

    PlayerStats(float averageSessionLength, int daysSinceLastPlayed, int numberOfSessions) {
        this.averageSessionLength = averageSessionLength;
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfSessions = numberOfSessions;
    }

    public float getAverageSessionLength() {
        return averageSessionLength;
    }

    public int getDaysSinceLastPlayed() {
        return daysSinceLastPlayed;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }

    public int getNumberOfPurchases() {
        return 0;
    }

    public float getChurnProbability() {
        return UNSET_VALUE;
    }

    public float getHighSpenderProbability() {
        return UNSET_VALUE;
    }

    public float getSessionPercentile() {
        return UNSET_VALUE;
    }

    public float getSpendPercentile() {
        return UNSET_VALUE;
    }

    public float getSpendProbability() {
        return UNSET_VALUE;
    }

    public float getTotalSpendNext28Days() {
        return UNSET_VALUE;
    }
}
