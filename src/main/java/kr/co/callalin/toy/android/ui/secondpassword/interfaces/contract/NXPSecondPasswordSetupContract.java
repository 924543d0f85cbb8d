/*
 * MVP contract for the second password setup screen. The View only receives texts to display,
 * while the Presenter handles the two actions: unregistering the second password and changing it.
 * Each side is typed to the other through the base interfaces.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

public interface NXPSecondPasswordSetupContract {

    interface Presenter extends NXPBasePresenter<View> {
        void onUnregisterSecondPassword();
        void onChangeSecondPassword();
    }

    interface View extends NXPBaseView<Presenter> {
        void setTitle(String title);
        void setUnregisterDescription(String description);
        void setChangePasswordDescription(String description);
        void setUnregisterButtonText(String text);
        void setChangePasswordButtonText(String text);
    }
}
