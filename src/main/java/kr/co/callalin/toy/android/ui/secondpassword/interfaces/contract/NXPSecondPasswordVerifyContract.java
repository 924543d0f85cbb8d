/*
 * Pairs the presenter and view of the second-password check. The presenter takes the entered
 * password, gives the email id and state, and can switch to the change-password screen. The view
 * sets its texts, shows or hides the soft keyboard and can clear the typed password.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

public interface NXPSecondPasswordVerifyContract {

    interface Presenter extends NXPBasePresenter<View> {
        void showChangePasswordView();
        String getEmailId();
        NXPSecondPasswordState getStatus();
        void onVerifySecondPassword(String password);
    }

    interface View extends NXPBaseView<Presenter> {
        void setDefaultDisplayUI(int orientation, int viewType);
        void setTitle(String title);
        void setErrorText(String errorText);
        void setSubDescriptionText(String subDescription);
        void setChangePasswordButtonText(String buttonText);
        void showSoftKeyboard();
        void hideSoftKeyboard();
        void resetInputPassword();
    }
}
