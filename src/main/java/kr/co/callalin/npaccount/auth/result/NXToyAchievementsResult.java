/*
 * Wraps a list of Google game achievements under the LoadAchievementData tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.android.sns.google.NPGoogleGameAchievement;

/**
 * 구글 게임 업적 목록 (NPGoogleGame 의 KEY_ACH_LIST JSON)
 */
public class NXToyAchievementsResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Starts with code 0, empty text and detail, and an empty ResultSet whose achievements list is
	 * still null, so readers must check it before iterating.
	 */
	public NXToyAchievementsResult() {
		super(0, "", "", NXToyRequestTag.LoadAchievementData.getValue());
		result = new ResultSet();
	}

	public static class ResultSet extends NXClassInfo {
		public List<NPGoogleGameAchievement> achievements;
	}
}
