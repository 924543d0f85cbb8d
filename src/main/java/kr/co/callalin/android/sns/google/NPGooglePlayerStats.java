/*
 * Plain holder of player statistics: session length and counts, days since last play, purchase
 * count, and spend and churn probabilities or percentiles.
 */
package kr.co.callalin.android.sns.google;

/**
 * 구글 플레이어 통계 (KEY_PLAYER_STATS JSON)
 */
public class NPGooglePlayerStats {
    public float averageSessionLength;
    public float churnProbability;
    public int daysSinceLastPlayed;
    public float highSpenderProbability;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
    public float spendProbability;
    public float totalSpendNext28Days;
}
