/*
 * Shows the options screen for an already registered second password, offering either to change it
 * or to unregister it. It is a passive MVP view: its presenter, set through setPresenter, fills
 * the title, descriptions and button texts. The presenter also receives the change, unregister and
 * cancel actions from the two buttons, the close icon and the back key. The hosting dialog from
 * setFragment is used only by onDismiss to close the screen. initView must have run before the
 * setters, since it looks up every widget they write to.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;

public class NXPSecondPasswordSetupView extends NXPLinearLayout implements NXPSecondPasswordSetupContract.View {

    private TextView titleTextView;

    private TextView unregisterDescriptionTextView;
    private TextView changePasswordDescriptionTextView;

    private Button unregisterButton;
    private Button changePasswordButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordSetupContract.Presenter setupPresenter;

    /**
     * Routes the change, unregister and close clicks by view id to the matching presenter call;
     * any other id is ignored.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.nxp_second_password_setup_change_password_button) {
                setupPresenter.onChangeSecondPassword();
            } else if (viewId == R.id.nxp_second_password_setup_unregister_button) {
                setupPresenter.onUnregisterSecondPassword();
            } else if (viewId == R.id.closeBtn) {
                setupPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordSetupView(Context context) {
        super(context);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the setup layout with no parent view, so the caller is responsible for attaching
     * the result.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_setup_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);

        unregisterDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_unregister_description);
        changePasswordDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_change_password_description);

        unregisterButton = (Button) findViewById(R.id.nxp_second_password_setup_unregister_button);
        changePasswordButton = (Button) findViewById(R.id.nxp_second_password_setup_change_password_button);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // INVISIBLE hides the back arrow but keeps its space in the layout; it gets no click
        // listener.
        backImageButton.setVisibility(View.INVISIBLE);

        changePasswordButton.setOnClickListener(onClickListener);
        unregisterButton.setOnClickListener(onClickListener);
        closeImageButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setPresenter(NXPSecondPasswordSetupContract.Presenter presenter) {
        setupPresenter = presenter;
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
        // Depends on setFragment having been called first, since secondPasswordDialog is null
        // until then.
        secondPasswordDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back key is handled the same way as the close icon, through
        // setupPresenter.onCancel().
        setupPresenter.onCancel();
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setUnregisterDescription(String unregisterDescription) {
        unregisterDescriptionTextView.setText(unregisterDescription);
    }

    @Override
    public void setChangePasswordDescription(String changePasswordDescription) {
        changePasswordDescriptionTextView.setText(changePasswordDescription);
    }

    @Override
    public void setUnregisterButtonText(String text) {
        unregisterButton.setText(text);
    }

    @Override
    public void setChangePasswordButtonText(String text) {
        changePasswordButton.setText(text);
    }
}
