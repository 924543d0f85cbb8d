/*
 * Holds the current player's leaderboard score, tagged LoadCurrentPlayerScore.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.android.sns.google.NPGoogleGameLeaderboardScore;

/**
 * 리더보드의 현재 플레이어 점수 (NPGoogleGame 의 KEY_PLAYER_SCORE JSON)
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Starts at code 0 with empty strings and an allocated ResultSet.
	 */
	public NXToyLeaderboardScoreResult() {
		super(0, "", "", NXToyRequestTag.LoadCurrentPlayerScore.getValue());
		result = new ResultSet();
	}

	/**
	 * Static nested, so it can be created without an outer instance; score stays null until set.
	 */
	public static class ResultSet extends NXClassInfo {
		public NPGoogleGameLeaderboardScore score;
	}
}
