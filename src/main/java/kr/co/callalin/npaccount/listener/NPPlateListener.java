package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 플레이트(메뉴) 화면의 동작 결과를 받는 리스너
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
