package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * 플레이트 항목 하나: 코드(notice, faq, url, forum ...), 제목, 코드별 부가 정보 (url, query, forumId, 푸시 설정 라벨 ...)
 */
public class NXToyPlateInfo extends NXClassInfo {
	public String code;
	public String title;
	public Map<String, Object> meta;
}
