/*
 * Shows a yes/no confirmation screen with a title, a description, and close and back buttons,
 * whose texts and click handlers the caller sets. initView looks up every child view once, and the
 * fields stay null until it has run, so the setters must only be called after that. The back
 * button starts hidden and appears only once a back handler is given.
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
 * 예/아니오를 묻는 자금결제법 확인 화면 (R.layout.nxp_settlement_fund_confirm_view).
 * 뒤로 버튼은 리스너가 있을 때만 보인다.
 */
public class NXPSettlementFundConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button yesButton;
    private Button noButton;
    private View closeButton;
    private View backButton;

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.settlement_fund_confirm_description);
        yesButton = (Button) findViewById(R.id.settlement_fund_yes);
        noButton = (Button) findViewById(R.id.settlement_fund_no);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        // INVISIBLE rather than GONE, so the header keeps the button's layout space while it is
        // hidden.
        backButton.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setDescriptionText(String text) {
        descriptionTextView.setText(text);
    }

    public void setYesButton(String text, NXClickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(listener);
    }

    public void setNoButton(String text, NXClickListener listener) {
        noButton.setText(text);
        noButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(NXClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnBackButtonClickListener(NXClickListener listener) {
        // The button is made visible whenever this is called, even with a null listener, so a
        // screen that never sets a back handler keeps it hidden.
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }
}
