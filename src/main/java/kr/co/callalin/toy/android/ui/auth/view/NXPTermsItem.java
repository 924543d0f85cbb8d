/*
 * A terms-agreement row that finds its title label, view-terms button and checkbox button in its
 * layout, then forwards text, click listeners, checkbox background and bottom margin to them
 * through setters. Each setter does nothing while its child reference is null.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPTermsItem extends NXPLinearLayout {
    private LinearLayout termsItemLinearLayout;
    private TextView termsTitleTextView;
    private Button viewTermsButton;
    private Button checkBoxButton;


    public NXPTermsItem(Context context) {
        super(context);
    }


    public NXPTermsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public NXPTermsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * None of the constructors here call this, so the fields stay null until it runs. findViewById
     * also returns null for any id the layout lacks, which is why every setter checks its field
     * first.
     */
    @Override
    protected void initView() {
        termsItemLinearLayout = (LinearLayout) findViewById(R.id.npterms_item);
        termsTitleTextView = (TextView) findViewById(R.id.npterms_item_title);
        viewTermsButton = (Button) findViewById(R.id.npterms_item_view);
        checkBoxButton = (Button) findViewById(R.id.npterms_item_checkbox);
    }


    public void setOnCheckBoxClickListener(View.OnClickListener listener) {
        if (checkBoxButton != null) {
            checkBoxButton.setOnClickListener(listener);
        }
    }


    public void setOnTermsViewButtonClickListener(View.OnClickListener listener) {
        if (viewTermsButton != null) {
            viewTermsButton.setOnClickListener(listener);
        }
    }


    public void setTermsTitle(String title) {
        if (termsTitleTextView != null) {
            termsTitleTextView.setText(title);
        }
    }


    /**
     * The checkbox state is shown only through this background. The view keeps no checked flag, so
     * callers track it and swap the drawable.
     */
    public void setCheckBoxBackgroundResource(int resId) {
        if (checkBoxButton != null) {
            checkBoxButton.setBackgroundResource(resId);
        }
    }


    /**
     * The row's layout params must be LinearLayout.LayoutParams or the cast throws. The value is
     * in pixels: 16 sets bottomMargin to 16px.
     */
    public void setLayoutMarginBottom(int marginPx) {
        if (termsItemLinearLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) termsItemLinearLayout.getLayoutParams();
            layoutParams.bottomMargin = marginPx;
            // Setting the same params object again makes the view request a new layout, so the
            // changed margin takes effect.
            termsItemLinearLayout.setLayoutParams(layoutParams);
        }
    }
}
