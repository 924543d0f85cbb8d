package kr.co.callalin.toy.android.ui.secondpassword.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 2차 비밀번호 화면 하나가 끝났을 때 결과를 받는다 (취소, 성공, 실패)
 */
public interface NXPActionListener {
    void onCancel(NXToyResult result);
    void onSuccess(NXToyResult result);
    void onFail(NXToyResult result);
}
