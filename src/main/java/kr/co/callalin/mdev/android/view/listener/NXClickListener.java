/*
 * Debounces clicks using elapsedRealtime, which keeps counting during sleep and ignores wall-clock
 * changes.
 */
package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * clickEventDelayTime(ms) 안의 연속 클릭은 삼키고, 한 번의 클릭만 onSwallowClick 으로 넘긴다.
 */
public abstract class NXClickListener implements View.OnClickListener {

    private long clickEventDelayTime = 600;

    /**
     * Starting at Long.MIN_VALUE / 2 makes the first difference huge without overflowing, so the
     * first click always passes. For example, now = 5000 gives a difference of about 4.6e18.
     */
    private long lastClickTime = Long.MIN_VALUE / 2;

    protected abstract void onSwallowClick(View v);

    public void setClickEventDelayTime(int clickEventDelayTime) {
        this.clickEventDelayTime = clickEventDelayTime;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A swallowed click does not move lastClickTime, so the window is measured from the last
        // accepted click.
        if (now - lastClickTime < clickEventDelayTime) {
            return;
        }
        lastClickTime = now;
        onSwallowClick(v);
    }
}
