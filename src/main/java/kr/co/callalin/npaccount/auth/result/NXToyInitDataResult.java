package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.model.NXToyService;

/**
 * 게임 시작시 받는 서비스 설정 (로그인 종류, TPA, 오퍼월, 종료 배너, 플레이트, 고객센터, 약관/정책 API 버전)과 로그인 사용자의 약관 동의 상태
 */
public class NXToyInitDataResult extends NXToyResult {

	public ResultSet result;

	public NXToyInitDataResult() {
		super(0, "", "", NXToyRequestTag.GetInitData.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public NXToyService service;
		public String offerwall;
		public String customerService;
		public JsonElement endingBanner;
		public Map<String, JsonElement> basePlates;
		public List<NXToyTerm> termsAgree;
		public int pollingAPI;
	}
}
