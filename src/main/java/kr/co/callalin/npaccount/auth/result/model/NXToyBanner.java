package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * 배너 한 장: 이미지, 버튼, 버튼과 이미지의 랜딩 (landType 0 외부 URL, 2 없음, 3 인앱 웹, 그 외 게임에 landInfo 전달)
 */
public class NXToyBanner extends NXClassInfo {
	public int sn;
	public String imgURL;
	public String buttonText;
	public int landType;
	public String landURL;
	public String landInfo;
	public int imgLandType;
	public String imgLandURL;
	public String imgLandInfo;
}
