package kr.co.callalin.npaccount.listener;

/**
 * 푸시(FCM) 초기화 결과 (0 성공, 그 외 Google Play 서비스 상태 코드)
 */
public interface NPGCMListener {
    void onResult(int resultCode);
}
