package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * 플레이트(메뉴) 한 그룹: 제목과 항목들 (enterToy 가 그룹별로 저장한다)
 */
public class NXToyBasePlate extends NXClassInfo {
	public String title;
	public int group;
	public List<NXToyPlateInfo> items;
}
