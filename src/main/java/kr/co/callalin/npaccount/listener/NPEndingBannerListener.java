package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/**
 * 종료 배너 리스너: 배너 리스너에 게임 종료(onExit)를 더한다
 */
public interface NPEndingBannerListener extends NPBannerListener {
    void onExit(Activity activity);
}
