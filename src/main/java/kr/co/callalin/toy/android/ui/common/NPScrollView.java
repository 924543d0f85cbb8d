/*
 * ScrollView whose touch scrolling is off until setScrollEnabled(true) is called.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * setScrollEnabled(true) 일 때만 터치로 스크롤되는 ScrollView
 */
public class NPScrollView extends ScrollView {

    private boolean scrollEnabled = false;

    public NPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, super is not called and false is returned, so touches are neither
        // intercepted nor consumed and pass on unchanged.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
