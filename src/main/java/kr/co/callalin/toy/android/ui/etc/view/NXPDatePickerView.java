/*
 * Shows a year and month picker with OK and close buttons, and reports the choice to a registered
 * callback. initView reads the current date and sets each wheel's range and starting value from
 * it. It also turns the wheel text black and points both buttons at one shared click listener.
 * That listener reads the wheels only when a button is clicked and passes the values to whatever
 * listener is set at that moment. If no listener is set, a click is only logged.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.callalin.core.log.ToyLog;
import com.callalin.npaccount.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPDatePickerView extends NXPLinearLayout {
    private NXPDatePcikerListener datePickerListener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        Calendar now = GregorianCalendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);

        yearPicker = (NumberPicker) findViewById(R.id.number_pciker_year);
        if (yearPicker != null) {
            // The range ends at last year and spans 150 years, and the default is 21 years back;
            // for example, in 2024 the wheel runs 1874–2023 and starts at 2003.
            yearPicker.setMaxValue(year - 1);
            yearPicker.setMinValue(year - 150);
            yearPicker.setValue(year - 21);
            // With wrapping off, scrolling stops at the ends instead of jumping from the oldest
            // year to the newest.
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, Color.BLACK);
        }

        monthPicker = (NumberPicker) findViewById(R.id.number_pciker_month);
        if (monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Calendar.MONTH counts from 0, so adding 1 lines the current month up with the 1–12
            // range shown on the wheel.
            monthPicker.setValue(month + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, Color.BLACK);
        }

        View okBtn = findViewById(R.id.number_picker_ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }
    }

    // NumberPicker has no public setter for the wheel paint, so it is recolored via reflection
    private void setTextColor(NumberPicker picker, int color) {
        // Only an EditText child triggers the recolor. If the paint field cannot be found or read,
        // the exception is ignored and both the wheel and the text keep their default colors.
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    picker.invalidate();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Each call replaces the previous listener, and passing null makes both buttons only log.
     */
    public void setOnDatePickerListener(NXPDatePcikerListener listener) {
        datePickerListener = listener;
    }

    /**
     * One instance serves both the OK and close buttons and tells them apart by view id.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {

        @Override
        protected void onSwallowClick(View v) {
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }
            int id = v.getId();
            if (id == R.id.number_picker_ok_btn) {
                // The month is passed 1-based as it appears on the wheel, not in Calendar's
                // 0-based form.
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (id == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);

        void onCancel();
    }
}
