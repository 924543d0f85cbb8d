/*
 * Runs the second-password check on the screen for removing the second password. Setting the view
 * applies the unregister layout and texts. A typed password is verified first, and only a
 * successful check leads to the unregister request. Cancelling asks for confirmation before
 * reporting through the inherited finish listener. Cancel and a failed unregister report the
 * Registered status, and a successful unregister reports Unregistered.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForUnregisterPresenter extends NXPSecondPasswordVerifyPresenter{


    public NXPSecondPasswordVerifyForUnregisterPresenter(final Activity activity) {
        super(activity);
        // Set after the parent constructor; setView later passes this value to pick the unregister
        // variant of the layout.
        viewType = VIEW_TYPE_UNREGISTER;
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        super.setView(view);
        // Runs only after the parent's setView has handled the view, and uses the current screen
        // orientation together with the unregister view type.
        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);

        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
        verifyView.setSubDescriptionText(localeManager.getString(R.string.npres_second_password_unregister_input_password_description));
    }

    @Override
    public void onCancel() {
        final NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        // Cancelling leaves the second password in place, so the result still reports the
        // Registered status.
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        String message = localeManager.getString(R.string.npres_second_password_error_message_unregister_verify_close);
        // The first listener confirms the cancel. It reports the result, clears the typed
        // password, hides the keyboard and dismisses the screen. The second listener is empty, so
        // choosing it leaves the screen as it was.
        showMessageBox(message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishListener.onCancel(result);
                verifyView.resetInputPassword();
                verifyView.hideSoftKeyboard();
                verifyView.onDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Only the SUCCESS code moves on to the unregister request; every other code goes
                // to the shared error handling instead.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    unregisterSecondPassword();
                } else {
                    doProcessErrorResult(result);
                }
            }
        });
    }

    private void unregisterSecondPassword() {
        secondPasswordManager.unreigsterSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Copies the server's code and texts into a second-password result so that an auth
                // status can be attached to it.
                final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(result.errorCode, result.errorText, result.errorDetail);
                if (secondPasswordResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // A failed unregister keeps the password, so the status stays Registered.
                    // onFail runs only once the user taps the error box.
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

                    showMessageBox(secondPasswordResult.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFail(secondPasswordResult);
                        }
                    }, null);

                } else {
                    showMessageBox(localeManager.getString(R.string.npres_second_password_unregister_success_msg), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            // The Unregistered status is set inside the click handler, just before
                            // onSuccess, after the user acknowledges the success message.
                            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                            onSuccess(secondPasswordResult);
                        }
                    }, null);
                }
            }
        });
    }

}
