/*
 * Runs the arena account sign-up form. createView inflates the view, wires the back, close and
 * create buttons, and builds the agreement text with tappable terms and privacy links. A create
 * tap checks the email format and a minimum password length of 8 locally, then onSignUp posts the
 * sign-up request. Server error codes are routed to the id field, the password field or an alert,
 * and success opens the verification-code dialog. Whatever outcome ends the flow is reported once
 * through invokeResult, and while the progress dialog shows, back and close taps are ignored.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSignUpArenaAccountRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaCreateAccountView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaCreateAccountDialog extends NPDialogBase {

    /**
     * Set in createView and set to null in dismiss, after its id and password text have been
     * wiped.
     */
    private NXPArenaCreateAccountView createAccountView;
    /**
     * Receives at most one result, because invokeResult sets it to null after the first call.
     */
    private NPAuthListener resultListener;
    public static final String TAG = "NXPArenaCreateAccountDialog";

    /**
     * Only the toy default theme goes into the arguments; the caller must still attach a listener
     * with setResultListener.
     */
    public static NXPArenaCreateAccountDialog newInstance(Activity activity) {
        NXPArenaCreateAccountDialog instance = new NXPArenaCreateAccountDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View createView() {
        createAccountView = (NXPArenaCreateAccountView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_create_account_view, null);
        createAccountView.setBackButtonListener(new NXClickListener(){
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        createAccountView.setCloseButtonListener(new NXClickListener(){
            @Override
            public void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        // Read once here for the agreement text; the create-button checks read the locale again at
        // click time.
        String language = NXToyCommonPreferenceController.getInstance().getLocale();

        ArrayList<NXPArenaUtil.NXClickableSpan> clickableSpanList = new ArrayList<>();
        // Pairs the localized terms-of-use link text with a span that opens the terms URL through
        // NXPArenaUtil.showWeb; the privacy entry below follows the same pattern.
        clickableSpanList.add(new NXPArenaUtil.NXClickableSpan(NXLocalizedString.getText(getActivity(), language, R.string.npres_auth_arena_terms_of_use_link), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getTermURL());
            }
        }));
        clickableSpanList.add(new NXPArenaUtil.NXClickableSpan(NXLocalizedString.getText(getActivity(), language, R.string.npres_auth_arena_privacy_policy_link), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getPolicyURL());
            }
        }));
        Spannable spannable = NXPArenaUtil.makeSpannable(NXLocalizedString.getText(getActivity(), language, R.string.npres_auth_arena_login_description), clickableSpanList);
        createAccountView.setAgreementMessageSpannable(spannable);

        createAccountView.setCreateButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The untrimmed id text is checked, but onSignUp gets the trimmed text; a bad
                // email shows the id error and returns before the password is checked.
                if(!NXStringUtil.isValidEmail(createAccountView.getIdText())) {
                    createAccountView.setIdErrorMessage(NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_need_id));
                    return;
                }

                // A 7-character password is rejected with the password error, while 8 characters
                // pass on to sign-up.
                if(createAccountView.getPasswordLength() < 8) {
                    createAccountView.setPasswordInputErrorMessage(NXLocalizedString.getText(getActivity(),
                            NXToyCommonPreferenceController.getInstance().getLocale(),
                            R.string.npres_auth_arena_need_pw));
                    return;
                }

                // The password goes on as bytes, not as a String.
                onSignUp(createAccountView.getIdText().trim(), createAccountView.getPasswordTextToBytes());
            }
        });

        // The button starts disabled, and nothing in this class enables it again.
        createAccountView.setCreateAccountButtonEnabled(false);

        return createAccountView;
    }

    @Override
    public void onBackPressed() {
        // While a request or the verification dialog is running, back is ignored, so no cancel
        // result is reported mid-flow.
        if(isShowingProgressDialog()) {
            return;
        }
        // Reports CODE_BACK_CLICK before the base class handles the back press; if a result was
        // already sent, the listener is null and nothing is reported.
        invokeResult(NXPArena.CODE_BACK_CLICK, "user cancel", new Bundle());
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Wipes the id and password from the view before dropping it, and the null check makes a
        // second dismiss skip this step.
        if(createAccountView != null) {
            createAccountView.setIdText("");
            createAccountView.clearPasswordText();
            createAccountView = null;
        }
        super.dismiss();
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Uses the same progress guard as back, reports CODE_CLOSE_CLICK, then dismisses.
     */
    private void onPressCloseButton() {
        if(isShowingProgressDialog()) {
            return;
        }
        invokeResult(NXPArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    private void onSignUp(final String emailId, final byte[] password) {
        // The progress dialog blocks back and close until onComplete dismisses it.
        showProgressDialog();

        NXPSignUpArenaAccountRequest request = new NXPSignUpArenaAccountRequest(emailId, password, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // The password field is cleared after every response, but the byte array is still
                // handed to the verification dialog on success.
                createAccountView.clearPasswordText();

                int resultCode = result.errorCode;
                // All four id-related error codes show the server text under the id field.
                if(resultCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() ||
                        resultCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode() ||
                        resultCode == NXToyErrorCode.ARENA_AUTH_ALREADY_EXIST_ID.getCode() ||
                        resultCode == NXToyErrorCode.ARENA_AUTH_ALREADY_EXIST_ID_IN_OTHER_MEMBERSHIP.getCode()) {
                    createAccountView.setIdErrorMessage(result.errorText);
                } else if(resultCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    createAccountView.setPasswordInputErrorMessage(result.errorText);
                } else if(resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success, the flow moves on to entering the emailed verification code,
                    // carrying the same email and password bytes.
                    showVerificationCodeView(emailId, password);
                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                }

            }
        });
    }

    private void showVerificationCodeView(final String emailId, final byte[] password) {
        // Progress stays up while the child dialog is open, so this dialog's back and close do
        // nothing until the child reports.
        showProgressDialog();

        NXPArenaVerificationCodeDialog dialog = NXPArenaVerificationCodeDialog.newInstance(getActivity(), emailId, password);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle payload) {
                dismissProgressDialog();

                // Back in the child returns to this form without reporting anything to the
                // listener.
                if(resultCode == NXPArena.CODE_BACK_CLICK) {
                    return;
                } else if(resultCode == NXPArena.CODE_CLOSE_CLICK) {
                    // Progress was already dismissed above, so the close guard passes and this
                    // dialog closes too with CODE_CLOSE_CLICK.
                    onPressCloseButton();
                    return;
                }

                if(resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // Forwards the child's success and payload, which clears the listener; the
                    // onBackPressed call that follows therefore only closes the dialog, and its
                    // CODE_BACK_CLICK goes nowhere.
                    invokeResult(resultCode, resultMessage, payload);
                    onBackPressed();
                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), resultMessage);
                }
            }
        });

        dialog.showDialog(getActivity(), "NXPArenaVerificationCodeDialog");
    }

    /**
     * Delivers a result only once: the listener is cleared after the first call, so later back or
     * close taps report nothing.
     */
    private void invokeResult(int code, String message, Bundle payload) {

        if(resultListener != null) {
            resultListener.onResult(code, message, payload);
            resultListener = null;
        }
    }

}
