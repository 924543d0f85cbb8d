package kr.co.callalin.mdev.android.web;

/**
 * 파일 선택 결과 (취소, 실패는 null)
 */
public interface NXPFileChooserListener {
    void onReceiveResult(String result);
}
