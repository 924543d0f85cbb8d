package kr.co.callalin.android.sns.email;

import android.os.Bundle;

/**
 * 이메일 로그인 화면들이 결과를 돌려주는 리스너
 */
public interface NPEmailListener {
	void onComplete(int resultCode, String resultText, Bundle resultBundle);
}
