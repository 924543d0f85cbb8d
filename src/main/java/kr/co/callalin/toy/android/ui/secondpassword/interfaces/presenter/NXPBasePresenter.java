/*
 * Common contract for second-password presenters: they receive their view and an action listener,
 * report cancel, success or failure, and show a message box with positive and negative click
 * handlers.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter;

import android.view.View;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;

public interface NXPBasePresenter<V> {
    void setView(V view);
    void setActionListener(NXPActionListener listener);
    void onCancel();
    void onSuccess(NXToyResult result);
    void onFail(NXToyResult result);
    void showMessageBox(String message, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener);
}
