/*
 * Shows a login dialog for an Arena account and turns the entered id and password into a sign-in
 * request for the session passed in as JSON when the dialog was created. The login button handler
 * checks the network, reads the id and the password bytes, clears the password field and calls
 * onLogin. onLogin hashes the password, posts the request and, on success, fills the session and
 * saves the id in private preferences. Each error code either marks a field, opens an alert,
 * starts a verification-code dialog that calls onLogin again, or shows a generic alert. Final and
 * cancel outcomes go through invokeResult, which notifies the listener at most once.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaLoginDialog";

    /**
     * Argument key under which newInstance stores the session JSON that getSession parses on each
     * login attempt.
     */
    private static final String KEY_EXTRA_DATA = "extraData";
    /**
     * Private preference file and key that hold the last account id that signed in successfully;
     * createView prefills the id field from it.
     */
    private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
    private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";

    private NXPArenaLoginView loginView;
    /**
     * Notified at most once: invokeResult clears this after the first call, so a later cancel or
     * result is dropped.
     */
    private NPAuthListener resultListener;

    /**
     * Builds the dialog with the toy default theme for the activity and the session JSON under
     * extraData; no listener is attached here, so setResultListener must be called before a result
     * can be delivered.
     */
    public static NXPArenaLoginDialog newInstance(Activity activity, String extraData) {
        NXPArenaLoginDialog loginDialog = new NXPArenaLoginDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_EXTRA_DATA, extraData);

        loginDialog.setArguments(args);

        return loginDialog;
    }

    @Override
    public View createView() {
        // The view is inflated with the application context, not the activity, and kept in
        // loginView so the request callback can mark field errors on it.
        loginView = (NXPArenaLoginView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_login_view, null);

        SharedPreferences sharedPreferences = getArenaSharedPreference();
        // With no application context the preference is null and the id field starts empty.
        String accountId = sharedPreferences == null ? "" : sharedPreferences.getString(ARENA_ACCOUNT_ID_SHARED_KEY, "");

        loginView.setIdText(accountId);
        loginView.setLoginButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                Context context = view.getContext();

                // Without a network the click only shows a localized toast; the typed password
                // stays in the field and no request is made.
                if (!NXDeviceUtil.isAvailableNetwork(context)) {
                    Toast.makeText(context,
                            NXLocalizedString.getText(context,
                                    NXToyCommonPreferenceController.getInstance().getLocale(),
                                    R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                    return;
                }

                String accountIdText = loginView.getIdText().trim();
                byte[] passwordBytes = loginView.getPasswordTextToBytes();

                // The field is cleared before the request is sent, so any failed attempt means
                // retyping the password; the bytes live on only in passwordBytes.
                loginView.clearPasswordText();

                onLogin(accountIdText, passwordBytes);
            }
        });
        loginView.setCreateAccountButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                showSignUpView();
            }
        });
        loginView.setForgotPasswordButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                showForgotPasswordView();
            }
        });
        loginView.setCloseButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        loginView.setBackButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        loginView.setLoginButtonEnabled(false);
        return loginView;
    }

    @Override
    public void onBackPressed() {
        // While a request or child dialog holds the progress dialog, back and close do nothing, so
        // a cancel can't be reported while a login result is still pending.
        if (isShowingProgressDialog()) {
            return;
        }

        // The cancel bundle carries a JSON NXToyResult under "toyresult", the same key the login
        // result uses, so the listener can read both outcomes the same way.
        Bundle bundle = new Bundle();
        bundle.putString("toyresult", NXJsonUtil.toJsonString(new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", "user cancel")));

        invokeResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", bundle);
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Blanks the id and password fields and drops the view before the dialog goes away;
        // loginView is null from here on.
        if (loginView != null) {
            loginView.setIdText("");
            loginView.clearPasswordText();
            loginView = null;
        }

        super.dismiss();
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    /**
     * Returns the session parsed from extraData, or a new empty session when that argument is null
     * or empty; each call parses anew, so onLogin keeps one instance and changes it in the
     * callback.
     */
    private NXToySession getSession() {
        String strSession = getArguments().getString(KEY_EXTRA_DATA, "");

        if (NXStringUtil.isNotNull(strSession)) {
            return NXJsonUtil.fromObject(strSession, NXToySession.class);
        } else {
            return new NXToySession();
        }
    }

    /**
     * Signs in with the trimmed id and the raw password bytes; called from the login button and
     * again after a successful verification code, each time with a fresh session parsed from the
     * arguments.
     */
    private void onLogin(final String accountIdText, byte[] passwordBytes) {
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        final String uuid = preferenceController.getUUID();
        final String uuid2 = preferenceController.getUUID2();

        // Both device identifiers are required; if either is missing, a toast is shown and no
        // progress dialog or request is started.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            NXPArenaUtil.showToastMessage(getActivity(), "UUID is null");
            return;
        }

        showProgressDialog();

        final NXToySession session = getSession();

        // Only the SHA-512 digest of the password goes into the request and into the temporary
        // login info; the raw bytes are handed on only to the verification dialog.
        final String password = NXCrypto.sha512(passwordBytes);

        // Example: a guest session with npsn 12345 sends "12345"; a session of any other type
        // sends "0".
        String npsn = "0";
        // Only a guest session sends its current npsn
        if (session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            npsn = String.valueOf(session.getNpsn());
        }

        NXToySignInRequest request = new NXToySignInRequest(npsn, accountIdText, password, uuid, uuid2, NXToyLoginType.LoginTypeNXArena.getValue(), new NXToySignInRequestOptionalBody(getActivity(), accountIdText, null));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The progress dialog is closed first so back and close work again on every path
                // below, including those that keep the dialog open.
                dismissProgressDialog();
                NXToyLoginResult toyLoginResult = (NXToyLoginResult) result;
                // Wipe the plain password bytes once answered; the verification retry still signs in with them
                if (result.errorCode != NXToyErrorCode.ARENA_AUTH_NEED_ARENA_VERIFICATION.getCode()) {
                    Arrays.fill(passwordBytes, (byte) 0);
                }

                // On success the session gets the new npsn, token and key, and its type changes to
                // Arena; the same object is serialized into the result bundle below.
                if (result.errorCode == 0) {
                    NXToyLoginResult.ResultSet resultSet = toyLoginResult.result;
                    session.setNpsn(resultSet.npSN);
                    session.setNPToken(resultSet.npToken);
                    session.setUMKey(resultSet.umKey);
                    session.setType(NXToyLoginType.LoginTypeNXArena.getValue());
                    session.setAccountId(accountIdText);

                    // The account id is always stored; it is also kept as the email id only when
                    // it has a valid email format.
                    if (NXStringUtil.isValidEmail(accountIdText)) {
                        session.setEmailId(accountIdText);
                    }

                    SharedPreferences sharedPreference = getArenaSharedPreference();

                    if (sharedPreference != null) {
                        // commit writes synchronously, so the id is on disk before the dialog
                        // dismisses and is prefilled next time.
                        sharedPreference.edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, accountIdText).commit();
                    }
                }

                // Only SUCCESS and the two resolve cases fall through to reporting the result and
                // dismissing; every other case returns and keeps the dialog open.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
                    case SUCCESS:
                        break;
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    case USING_NPSN_USER_NEED_RESOLVE: {
                        // Keep the login info so the account can be resolved afterwards
                        HashMap<String, Object> tempUserLoginInfo = new HashMap<String, Object>();
                        tempUserLoginInfo.put("id", accountIdText);
                        tempUserLoginInfo.put("pw", password);
                        tempUserLoginInfo.put("loginType", NXToyLoginType.LoginTypeNXArena.getValue());
                        // The id goes under "email" whether or not it has an email format.
                        tempUserLoginInfo.put("email", accountIdText);

                        session.setTempUserLoginInfo(tempUserLoginInfo);
                    }
                    break;
                    case ARENA_AUTH_NEED_ARENA_VERIFICATION: {
                        // For this code the password bytes were not wiped above, so the
                        // verification dialog can pass the same array back into onLogin.
                        showVerificationCodeView(accountIdText, passwordBytes);
                        return;
                    }
                    case ARENA_AUTH_INVALID_ID_FORMAT:
                    case ARENA_AUTH_NOT_AVAILABLE_ID: {
                        // Id and password errors show the server text under the matching field,
                        // and the dialog stays open for another attempt.
                        loginView.setIdErrorMessage(result.errorText);
                        return;
                    }
                    case ARENA_AUTH_WRONG_PASSWORD: {
                        loginView.setPasswordErrorMessage(result.errorText);
                        return;
                    }
                    case ARENA_AUTH_PASSWORD_RESET_REQUIRED: {
                        Activity activity = getActivity();
                        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

                        // The negative button's handler is empty, so it only closes the alert; the
                        // positive one starts the send-code flow.
                        new NXPAlertDialog.Builder(activity)
                                .setMessage(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_description))
                                .setTitle(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_title))
                                .setNegativeButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_cancel), new NXClickListener() {
                                    @Override
                                    protected void onSwallowClick(View view) {

                                    }
                                })
                                .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_reset_password), new NXClickListener() {
                                    @Override
                                    public void onSwallowClick(View view) {
                                        showForgotPasswordView();
                                    }
                                })
                                .create()
                                .show();
                        return;
                    }
                    case ARENA_AUTH_REACTIVATION_REQUIRED: {
                        Activity activity = getActivity();
                        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

                        new NXPAlertDialog.Builder(activity)
                                .setMessage(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required))
                                .setTitle(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_title))
                                .setNegativeButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_cancel), new NXClickListener() {
                                    @Override
                                    protected void onSwallowClick(View view) {

                                    }
                                })
                                .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_reactivate), new NXClickListener() {
                                    @Override
                                    public void onSwallowClick(View view) {
                                        // Reactivation uses the same send-code flow as a password
                                        // reset.
                                        showForgotPasswordView();
                                    }
                                })
                                .create()
                                .show();
                        return;
                    }
                    default:
                        // Any other code, including unknown ones, shows the server text in an
                        // alert and keeps the dialog open.
                        NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                        return;
                }

                // For the two resolve codes, errorCode is nonzero here and the session carries the
                // temporary login info but no new token.
                Bundle bundle = new Bundle();
                bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
                bundle.putString("toysession", NXJsonUtil.toJsonString(session));
                invokeResult(result.errorCode, result.errorText, bundle);

                // The listener is notified before dismiss clears the fields.
                dismiss();
            }
        });
    }

    private void showSignUpView() {
        NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getCreateAccountURL());
    }

    /**
     * The progress dialog blocks this dialog's back and close until the send-code dialog reports
     * back.
     */
    private void showForgotPasswordView() {
        showProgressDialog();

        NXPArenaSendCodeDialog sendCodeDialog = NXPArenaSendCodeDialog.newInstance(getActivity());

        sendCodeDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                dismissProgressDialog();

                // The user closed the flow
                if (resultCode == NXPArena.CODE_CLOSE_CLICK) {
                    // The progress dialog is already closed, so onBackPressed goes ahead and
                    // reports a user cancel, closing this dialog too.
                    onBackPressed();
                    return;
                }

                // The email from the send-code result is put into the id field; the password field
                // stays empty, and any other result changes nothing.
                if (resultCode == NXToyErrorCode.SUCCESS.getCode() && data != null) {
                    String emailId = data.getString("KEY_EMAIL_ID", "");
                    loginView.setIdText(emailId);
                }
            }
        });
        sendCodeDialog.showDialog(getActivity(), "NXPArenaSendCodeDialog");
    }

    /**
     * Opens the verification-code dialog for this email and password bytes; on success the login
     * is retried with them, and on close the login dialog is cancelled.
     */
    private void showVerificationCodeView(final String email, byte[] password) {
        showProgressDialog();

        NXPArenaVerificationCodeDialog codeDialog = NXPArenaVerificationCodeDialog.newInstance(getActivity(), email, password);

        codeDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                dismissProgressDialog();

                // The user closed the flow
                if (resultCode == NXPArena.CODE_CLOSE_CLICK) {
                    onBackPressed();
                    return;
                }

                // Any result other than success or close leaves the login dialog open and does
                // nothing else.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    return;
                }

                onLogin(email, password);
            }
        });
        codeDialog.showDialog(getActivity(), "NXPArenaVerificationCodeDialog");
    }

    /**
     * Delivers the result once and then clears the listener, so a later back press after a result
     * reports nothing.
     */
    private void invokeResult(int resultCode, String resultMessage, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultMessage, bundle);
            resultListener = null;
        }
    }

    private SharedPreferences getArenaSharedPreference() {
        // MODE_PRIVATE keeps the saved id readable only by this app; with no application context,
        // callers get null and skip reading or saving.
        return applicationContext != null ? applicationContext.getSharedPreferences(NXPArenaLoginDialog.ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE) : null;
    }
}
