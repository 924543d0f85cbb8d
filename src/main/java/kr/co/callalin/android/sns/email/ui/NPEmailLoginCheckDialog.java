/*
 * Asks the user for an email address, checks it locally, then asks the server whether that address
 * already has an account and passes the answer to an NXPEmailLoginCheckListener. newInstance puts
 * the theme and a JSON session string into the arguments, and createView reads them back and wires
 * up the view. Both the continue button and the keyboard Done action lead to onContinue. A
 * successful check reports the registered flag with the address and dismisses the dialog. A server
 * error leaves the dialog open with a toast, and closing reports a cancel instead.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginCheckDialog extends NPDialogBase implements TextView.OnEditorActionListener {

    public final static String TAG = "NPEmailLoginCheckDialog";

    private NXPEmailLoginCheckView emailLoginCheckView;
    private NXPEmailLoginCheckListener resultListener;

    private NXToySession session;
    private NPLocalizedStringWrapper stringWrapper;

    private String emailId;

    public final static String KEY_SESSION = "session";

    /**
     * The session is passed as a JSON string and turned back into an NXToySession by setSession
     * when the view is created.
     */
    public static NPEmailLoginCheckDialog newInstance(Activity activity, String session) {
        NPEmailLoginCheckDialog nxpDialog = new NPEmailLoginCheckDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_SESSION, session);
        nxpDialog.setArguments(args);

        return nxpDialog;
    }

    @Override
    public View createView() {

        emailLoginCheckView = (NXPEmailLoginCheckView) View.inflate(applicationContext, R.layout.nxp_email_login_check_view, null);

        setSession(getArguments().getString(KEY_SESSION));
        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginCheckView.setBackButtonInvisible();
        emailLoginCheckView.setTitle(stringWrapper.getString(R.string.nplogin_type_email_btn));

        // The continue button stays enabled only while the field holds at least one character;
        // emptying the field also clears any earlier format warning.
        emailLoginCheckView.setEditListener(new NXInputEditView.NPTextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					emailLoginCheckView.setContinueButtonEnabled(true);
				} else {
					emailLoginCheckView.setErrorMessage("");
					emailLoginCheckView.setContinueButtonEnabled(false);
				}
			}
		});

        emailLoginCheckView.setEditorActionListener(this);
        emailLoginCheckView.setEditHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
		emailLoginCheckView.setContinueButtonEnabled(false);

        // An address given through setEmailId before the view is built is filled in, and the
        // button is enabled at once because the field is no longer empty.
        if (NXStringUtil.isNotNull(emailId)){
            emailLoginCheckView.setIdText(emailId);
			emailLoginCheckView.setContinueButtonEnabled(true);
        }
        emailLoginCheckView.setContinueButton(stringWrapper.getString(R.string.np_btn_continue), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onContinue();
			}
		});
        emailLoginCheckView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });

        return emailLoginCheckView;
    }

    public void onCloseBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel with isRegister false and an empty address; without a listener the
        // dialog just closes through the base class.
        if(resultListener != null){
            Bundle bundle = new Bundle();
            NXToyResult result = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user canceled", "");
            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));

            resultListener.onComplete(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", false, "");
        }

        super.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the Done action submits. Returning true consumes it, while any other action returns
		// false so the default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onContinue();
			return true;
		}
		return false;
    }

    public void setResultListener(NXPEmailLoginCheckListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private void onContinue() {
		String email = emailLoginCheckView.getEmailText();

		// Both checks must pass. For example, a well-formed 51-character address fails the length
		// check, and isValidEmail is not even called because && stops at the first false.
		boolean isEmailValid = email.length() <= 50 && NXStringUtil.isValidEmail(email);

		if (isEmailValid) {
			// The progress dialog stays up until the request callback dismisses it, whichever way
			// the request ends.
			progressDialog.show();

            NXToyIsRegisteredNPAARequest request = new NXToyIsRegisteredNPAARequest(email);
            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult nxToyResult) {
                    progressDialog.dismiss();
                    if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyCheckEmailAccountRegisteredResult checkAccountResult = (NXToyCheckEmailAccountRegisteredResult) nxToyResult;
                        // The server reports registration as an integer, and only the value 1
                        // counts as registered; any other value gives false.
                        boolean isRegister = (checkAccountResult.result.isRegistered == 1);
                        resultListener.onComplete(checkAccountResult.errorCode, checkAccountResult.errorText, isRegister, email);
                        NPEmailLoginCheckDialog.this.dismiss();
                    } else {
                        // On a server error the dialog stays open with the typed address, so the
                        // user can retry.
                        showToastMessage(nxToyResult.errorText);
                    }
                }
            });

		} else {
			emailLoginCheckView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_email_format_warning_msg));
		}
    }

    private void showToastMessage(final String message) {
        Activity activity = getActivity();
        // Skips the toast when the fragment is no longer attached to an activity, and posts it to
        // the UI thread so it can be called from the request callback.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void setSession(String strSession) {
        // When isNotNull rejects the string, a fresh NXToySession is used instead of parsing.
        if (NXStringUtil.isNotNull(strSession)) {
            session = NXJsonUtil.fromObject(strSession, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    /**
     * On success this receives the server error code and text, the registered flag and the checked
     * address. On cancel it receives CODE_USER_CANCEL, false and an empty address.
     */
    public static interface NXPEmailLoginCheckListener {
        void onComplete(int result, String errorMsg, boolean isRegister, String emailId);
    }
}
