package kr.co.callalin.npaccount.listener;

/**
 * 푸시(FCM) 초기화 후 이 기기의 푸시 토큰을 받는 리스너
 */
public interface NXPPushTokenListener {
    void onResult(String pushToken);
}
