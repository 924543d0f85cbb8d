/*
 * Common contract for second-password views: linked to a presenter and host fragment, supplying
 * the root View.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.view;

import android.app.Fragment;
import android.view.View;

public interface NXPBaseView<P> {
    void setPresenter(P presenter);
    void setFragment(Fragment fragment);
    View getView();
    void onDismiss();
    void onBackPressed();
}
