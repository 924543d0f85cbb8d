/*
 * Shows the screen telling the user that a second password is waiting on email confirmation. It is
 * a passive MVP view: a presenter set through setPresenter fills its texts and receives every user
 * action. The CS button, the close button, the back key and a tap on a keyword inside the resend
 * description are each forwarded to that presenter. The hosting dialog set through setFragment is
 * used only to dismiss the screen. Widgets are looked up in initView, so that must have run before
 * any setter, and the presenter must be set before any click arrives.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordPendingView extends NXPLinearLayout implements NXPSecondPasswordPendingContract.View {

    private TextView titleTextView;
    private TextView emailIdTextView;
    private TextView topDescription;
    private TextView resendRegisteredEmailTextView;

    private TextView csButton;
    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    /**
     * Host dialog assigned in setFragment; it stays null until then, so onDismiss depends on
     * setFragment having been called first.
     */
    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordPendingContract.Presenter pendingPresenter;

    /**
     * Shared by the CS button and the close button; it branches on the clicked view's id and
     * leaves any other id unhandled.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.nxp_second_password_pending_cs_button) {
                pendingPresenter.showCS();
            } else if (viewId == R.id.closeBtn) {
                pendingPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordPendingView(Context context) {
        super(context);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the pending layout with no parent view, so the caller is responsible for attaching
     * the result.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_pending_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        topDescription = (TextView) findViewById(R.id.nxp_second_password_pending_confirm_description);
        emailIdTextView = (TextView) findViewById(R.id.nxp_second_password_pending_email);
        resendRegisteredEmailTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend_description);

        csButton = (TextView) findViewById(R.id.nxp_second_password_pending_cs_button);
        csButton.setOnClickListener(onClickListener);
        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);

        closeImageButton.setOnClickListener(onClickListener);
        // INVISIBLE hides the back arrow but keeps its space in the layout, unlike GONE.
        backImageButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPresenter(NXPSecondPasswordPendingContract.Presenter presenter) {
        pendingPresenter = presenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException for any Fragment that is not an
        // NXPSecondPasswordDialog.
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back key is treated exactly like the close button: both end in
        // pendingPresenter.onCancel().
        pendingPresenter.onCancel();
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setTopDescription(String topDescription) {
        this.topDescription.setText(topDescription);
    }

    @Override
    public void setEmailId(String emailId) {
        emailIdTextView.setText(emailId);
    }

    @Override
    public void setResendRegisteredEmailDescription(String description, String keyword) {
        Spannable spannable = new SpannableString(description);

        // keyword must occur in description, because indexOf returns -1 otherwise and setSpan
        // rejects the negative start. Only the first occurrence is styled; e.g. description "Did
        // not get it? Resend" with keyword "Resend" gives start 16 and end 22.
        final int start = description.indexOf(keyword);
        final int end = start + keyword.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                pendingPresenter.onResendEmail();
            }
        };

        // All four spans share one range, so only the keyword is clickable, underlined, bold and
        // black; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the spans.
        spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(NXResourcesUtil.getColorByResId(getContext(), R.color.nxp_color_black_normal)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        resendRegisteredEmailTextView.setText(spannable);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so
        // onResendEmail would never be reached.
        resendRegisteredEmailTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setCSButtonText(String text) {
        csButton.setText(text);
    }
}
