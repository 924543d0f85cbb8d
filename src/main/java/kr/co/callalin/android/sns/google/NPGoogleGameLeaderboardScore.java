/*
 * Plain holder of one player's leaderboard entry: rank and score, both raw and formatted for
 * display, the holder's name and image URLs, a tag and a timestamp.
 */
package kr.co.callalin.android.sns.google;

/**
 * 리더보드의 현재 플레이어 점수 (KEY_PLAYER_SCORE JSON 의 score)
 */
public class NPGoogleGameLeaderboardScore {
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
    public String scoreTag;
    public long timestampMillis;
}
