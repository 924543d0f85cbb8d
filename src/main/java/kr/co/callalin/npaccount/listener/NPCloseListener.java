package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * 웹 화면이 닫힐 때 받는 리스너
 */
public interface NPCloseListener {
    void onClose(NXToyCloseResult result);
}
