package kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces;

import android.view.View;

/**
 * 계정 메뉴 화면: 버튼(뒤로 포함)과 닫기 버튼의 클릭을 받는다
 */
public interface NXPAccountMenuOnClickListener {
    void setOnClickListener(View.OnClickListener onClickListener);

    void setCloseButtonClickListener(View.OnClickListener onClickListener);
}
