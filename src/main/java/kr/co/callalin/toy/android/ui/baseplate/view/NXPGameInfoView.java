/*
 * Fills a game information screen: initView looks up the title, icon row, age rating, service
 * title, company name and number views and hides the back button, and the setters write into those
 * views, so they work only after initView has run. addGrbFieldRating appends rating or content
 * icons to a row, and closing is left to the listener given to setOnCloseButtonClickListener.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 게임 정보 화면 (R.layout.nxp_game_info_view): 등급과 내용 정보 아이콘, 등급, 게임 제목, 제공 업체, 사업자 번호
 */
public class NXPGameInfoView extends NXPLinearLayout {

    private TextView titleTextView;
    private LinearLayout grbIconContainer;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;
    private View closeButton;

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        grbIconContainer = (LinearLayout) findViewById(R.id.game_info_grb_icons);
        ageRatingTextView = (TextView) findViewById(R.id.game_info_age_rating);
        serviceTitleTextView = (TextView) findViewById(R.id.game_info_service_title);
        companyNameTextView = (TextView) findViewById(R.id.game_info_company_name);
        companyNoTextView = (TextView) findViewById(R.id.game_info_company_no);
        closeButton = findViewById(R.id.closeBtn);
        // INVISIBLE rather than GONE keeps the back button's space, so the title stays where the
        // layout puts it.
        findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * 등급 또는 내용 정보 아이콘을 하나 더한다. 알 수 없는 값(0)은 건너뛴다.
     */
    public void addGrbFieldRating(int drawableRes) {
        // 0 is never a valid Android resource id, so a missing rating adds nothing.
        if (drawableRes == 0) {
            return;
        }
        // Each call appends a new ImageView and none are removed, so two calls with the same id
        // show the icon twice.
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        grbIconContainer.addView(icon);
    }

    public void setAgeRating(String ageRating) {
        ageRatingTextView.setText(ageRating);
    }

    public void setServiceTitleText(String serviceTitle) {
        serviceTitleTextView.setText(serviceTitle);
    }

    public void setCompanyNameText(String companyName) {
        companyNameTextView.setText(companyName);
    }

    public void setCompanyNoText(String companyNo) {
        companyNoTextView.setText(companyNo);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
