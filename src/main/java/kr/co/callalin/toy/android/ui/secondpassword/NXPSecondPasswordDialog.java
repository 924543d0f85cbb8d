/*
 * Hosts one second-password screen in a dialog: the view supplies the content and the presenter
 * the behaviour, and the caller sets both. setView and setPresenter must be called before
 * createView runs, or it fails on a null field. newInstance stores the toy theme and the given
 * status in the arguments.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * 2차 비밀번호 화면 하나를 띄운다. 내용은 뷰가, 동작은 프레젠터가 맡는다.
 */
public class NXPSecondPasswordDialog extends NPDialogBase {

    public static final String TAG = "NXP2ndPasswordDialog";
    private static final String KEY_STATUS = "status";

    private NXPBasePresenter presenter;
    private NXPBaseView view;

    public static NXPSecondPasswordDialog newInstance(Activity activity, int status) {
        NXPSecondPasswordDialog dialog = new NXPSecondPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_STATUS, status);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPresenter(NXPBasePresenter presenter) {
        this.presenter = presenter;
    }

    public void setView(NXPBaseView view) {
        this.view = view;
    }

    @Override
    public View createView() {
        view.setFragment(this);
        presenter.setView(view);
        return view.getView();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so closing on back is left to the view's own onBackPressed.
        view.onBackPressed();
    }
}
