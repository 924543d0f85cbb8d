/*
 * Declares the paired presenter and view interfaces for the pending second-password screen, each
 * typed against the other through the generic base interfaces so presenter and view can hold
 * references to one another.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

public interface NXPSecondPasswordPendingContract{

    /**
     * The presenter side supplies the help-center action, the resend-email action and the email
     * address the view displays.
     */
    interface Presenter extends NXPBasePresenter<View>{
        void showCS();
        void onResendEmail();
        String getEmailId();
    }

    interface View extends NXPBaseView<Presenter>{
        void setTitle(String title);
        void setTopDescription(String description);
        void setEmailId(String emailId);
        void setResendRegisteredEmailDescription(String description, String keyword);
        void setCSButtonText(String text);
    }
}
