package kr.co.callalin.npaccount.auth.result.model;

import kr.co.callalin.android.sns.google.NPGooglePlayerStats;

/**
 * 구글 플레이어 통계 (NPGoogleGame 의 KEY_PLAYER_STATS JSON, NPGooglePlayerStats 와 같은 필드)
 */
public class NXToyGooglePlayerStats extends NPGooglePlayerStats {
}
