package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 배너의 클릭(랜딩 정보), 실패, 닫힘을 받는 리스너
 */
public interface NPBannerListener {
    void onBannerClick(Activity activity, String landingInfo);

    void onFailed(NXToyResult result);

    void onDismissBanner();
}
