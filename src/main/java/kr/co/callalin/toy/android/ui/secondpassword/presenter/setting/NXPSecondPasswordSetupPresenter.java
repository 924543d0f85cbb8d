/*
 * Presents the second-password settings screen, which offers to unregister or change the password
 * and reports the outcome to an action listener. setView gives the view a reference back to this
 * presenter and fills its texts from the locale manager. setActionListener must run before any
 * outcome, because onCancel, onSuccess and onFail each call the listener and then dismiss the
 * view. Unregister and change both end through onSuccess with a result whose authStatus tells the
 * caller which action happened.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordSetupPresenter implements NXPSecondPasswordSetupContract.Presenter {
    /**
     * Used only as the context for the alert dialogs built in showMessageBox.
     */
    private Activity activity;

    private NXPSecondPasswordManager secondPasswordManager;
    private NXToyLocaleManager localeManager;
    private NXPSecondPasswordState status;

    private NXPSecondPasswordSetupContract.View setupView;

    private NXPActionListener finishListener;

    public NXPSecondPasswordSetupPresenter(final Activity activity) {
        this.activity = activity;

        // Both managers are shared singletons fetched once; the locale manager supplies every
        // string this presenter puts on the view and in dialogs.
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public void setView(NXPSecondPasswordSetupContract.View view) {
        setupView = view;
        // The view gets its presenter reference before any text is set; the five texts that follow
        // are localized lookups.
        setupView.setPresenter(this);

        setupView.setTitle(localeManager.getString(R.string.npres_second_password_setup_view_title_text));
        setupView.setUnregisterDescription(localeManager.getString(R.string.npres_second_password_setup_view_unregister_description));
        setupView.setChangePasswordDescription(localeManager.getString(R.string.npres_second_password_setup_view_change_password_description));
        setupView.setUnregisterButtonText(localeManager.getString(R.string.npres_second_password_setup_view_unregister_button_text));
        setupView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_setup_view_change_password_button_text));
    }

    @Override
    public void setActionListener(NXPActionListener listener) {
        finishListener = listener;
    }

    @Override
    public void onCancel() {
        // Cancelling is not treated as an error here: the caller receives a SUCCESS code with
        // authStatus Registered.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();
        // The listener is told first and the view dismissed after; finishListener is null until
        // setActionListener runs, so that call must come earlier or this line throws
        // NullPointerException.
        finishListener.onCancel(result);
        setupView.onDismiss();
    }

    @Override
    public void onSuccess(NXToyResult result) {
        finishListener.onSuccess(result);
        setupView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        finishListener.onFail(result);
        setupView.onDismiss();
    }

    @Override
    public void showMessageBox(final String message,
                               final View.OnClickListener positiveClickListener,
                               final View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder
                .setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);
        // The negative button is added only when a listener is given, so passing null yields a
        // single-button dialog.
        if (negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }
        // When the dialog is cancelled instead of clicked, the negative action runs if present,
        // otherwise the positive one; with both null, as in the failure case of
        // onChangeSecondPassword, cancelling does nothing more.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(null);
                } else if (positiveClickListener != null){
                    positiveClickListener.onClick(null);
                }
            }
        });

        builder.create().show();

    }

    @Override
    public void onUnregisterSecondPassword() {
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        // No manager call is made here; the presenter only reports SUCCESS with authStatus
        // Unregistered through onSuccess, which notifies the listener and dismisses the view.
        result.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
        onSuccess(result);
    }

    @Override
    public void onChangeSecondPassword() {
        // The call is asynchronous, so the settings view stays open until the manager calls back.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // On failure a one-button message is shown, the listener is not called and the
                // view stays open; on success the result carries authStatus Reset.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message = localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message);
                    showMessageBox(message, null, null);
                    return ;
                }

                NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();
                onSuccess(secondPasswordResult);
            }
        });
    }

}
