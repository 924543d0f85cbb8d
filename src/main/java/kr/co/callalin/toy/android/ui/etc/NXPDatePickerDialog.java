/*
 * Shows a year/month picker in a dialog, passes the user's choice or cancellation to the listener
 * set with setDatePickerListener, then closes. newInstance puts the toy default theme into the
 * arguments under "android:theme", and createView inflates the picker layout and wires its
 * callbacks. A confirm passes on the year and month and dismisses. A cancel from the view goes
 * through onBackPressed, so the back key and the view's cancel both notify the listener once
 * before the base class closes the dialog.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;

/**
 * 년/월 선택 다이얼로그: 선택(onConfirm)이나 닫기(onCancel)를 알리고 닫는다.
 */
public class NXPDatePickerDialog extends NPDialogBase {

    public static final String TAG = "NXPDatePickerDialog";

    /**
     * May stay null; then picks and cancels are not reported, but the dialog still closes.
     */
    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog dialog = new NXPDatePickerDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }

    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener listener) {
        datePickerListener = listener;
    }

    @Override
    public View createView() {
        NXPDatePickerView view = (NXPDatePickerView) View.inflate(applicationContext, R.layout.nxp_date_picker_view, null);
        view.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                if (datePickerListener != null) {
                    datePickerListener.onConfirm(year, month);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        if (datePickerListener != null) {
            datePickerListener.onCancel();
        }
        super.onBackPressed();
    }
}
