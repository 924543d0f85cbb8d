package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 플레이트 항목(meta_js)을 눌렀을 때 게임에 주는 결과: result 는 항목 meta 의 JSON
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {

	public String result;

	/**
	 * Uses the three-argument base constructor, so this class passes no request tag.
	 */
	public NXToyPlateActionPerformedResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
