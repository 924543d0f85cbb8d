/*
 * Shows the birth year/month input screen: a title, a description, a birthday text that works as a
 * clickable field, a confirm button and a close button. initView finds the children once, so the
 * setters work only after it has run. The caller fills in the birthday with setBirthDay and
 * decides when confirm becomes usable with setConfirmButtonEnabled.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 자금결제법 생년월 입력 화면 (R.layout.nxp_settlement_fund_view)
 */
public class NXPSettlementFundView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView birthDayTextView;
    private Button confirmButton;
    private View closeButton;

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.settlement_fund_description);
        birthDayTextView = (TextView) findViewById(R.id.settlement_fund_birthday);
        confirmButton = (Button) findViewById(R.id.settlement_fund_confirm);
        closeButton = findViewById(R.id.closeBtn);
        // The back button is not kept in a field and no setter shows it, so it stays hidden on
        // this screen.
        findViewById(R.id.backBtn).setVisibility(INVISIBLE);
        // Confirm starts disabled; only setConfirmButtonEnabled(true) lets the user press it.
        confirmButton.setEnabled(false);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setDescriptionText(String text) {
        descriptionTextView.setText(text);
    }

    public void setBirthDay(String birthDay) {
        birthDayTextView.setText(birthDay);
    }

    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setConfirmButton(String text, NXClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    /**
     * The birthday is a TextView, not an editable field, so its value changes only through
     * setBirthDay, for example from whatever this click listener opens.
     */
    public void setOnBirthDayEditTextClickListener(NXClickListener listener) {
        birthDayTextView.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(NXClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
