/*
 * Presents a dialog where the user picks a login method, runs the chosen login and reports the
 * outcome to one result listener. newInstance packs the vendor list and a mode flag into the
 * arguments, and createView reads them back to build either the default vendor-button view or the
 * TPA view, which adds an id/password form. Vendor buttons call onLogin, which hides the view,
 * shows a progress dialog and starts a login that answers through loginListener. On success the
 * result goes to resultListener and the dialog closes. Some error codes lead to recovery, resolve
 * or channeling-agreement steps, and any other error gets a toast. A showing progress dialog
 * blocks both onLogin and onBackPressed, so only one operation runs at a time.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginSelectView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

/**
 * Acts as the view's button listener, so vendor buttons reach onLogin and the close button reaches
 * onClose.
 */
public class NXPLoginSelectDialog extends NPDialogBase implements NXPLoginSelectView.NXPLoginButtonClickListener {
    public static final String TAG = "NXPLoginSelectDialog";
    /**
     * Argument key for the boolean that makes createView build the TPA view instead of the default
     * view.
     */
    public static final String KEY_NEXON_TPA_MODE = "nexonTPAMode";
    /**
     * Argument key for the integer list of login types to show; newInstance always stores it.
     */
    public static final String KEY_MEMBERSHIP_INFO = "useMembershipInfo";
    private NXPLoginSelectView loginSelectView;
    /**
     * Receives the final login, recovery or cancel result; while null, all of these results are
     * dropped, so set it before the dialog can deliver one.
     */
    private NPListener resultListener;
    private NXToyLocaleManager localeManager;
    /**
     * Read from the arguments in createView, then sorted by sortDisplayPriority and, in TPA mode,
     * pruned of the LoginTypeNXCom entry.
     */
    private ArrayList<Integer> membershipList;


    /**
     * Shared completion handler for vendor logins, resolve and forwarded id/password results; it
     * switches to the UI thread because callers may answer on any thread.
     */
    private NPListener loginListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // Success text replaces the server text so the listener always gets the
                    // localized login-success string.
                    if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);

                        if(resultListener != null) {
                            resultListener.onResult(result);
                        }

                        dismiss();
                    } else {
                        Activity activity = getActivity();
                        // Without a live activity or view no alert can be shown, so the failure is
                        // turned into a cancel through onBackPressed; the progress dialog was
                        // dismissed just above, so that guard lets it through.
                        if(activity == null || getView() == null) {
                            onBackPressed();
                            return;
                        }
                        // onLogin made the view invisible before starting the login, so any
                        // failure must show it again before routing the error.
                        getView().setVisibility(View.VISIBLE);

                        if( result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) {
                            recoverUser(activity);
                        } else if(result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) {
                            resolveAlreadyLoginedUser(activity);
                        } else if(result.errorCode == NXToyErrorCode.NEED_CHANNELING_AGREE.getCode()) {
                            showChannelingGuideAlert(activity, result);
                        } else {
                            // Appends the code to the server text, e.g. errorText "Login failed"
                            // with code 503 gives the toast "Login failed(503)".
                            String errorMessage = String.format(result.errorText + "(%d)", result.errorCode);
                            Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    };


    /**
     * session and localeCode are set only in createTPAView; the default view leaves them null and
     * never reads them.
     */
    private NXToySession session;
    private String localeCode;
    /**
     * Handles only the recoverUser result; unlike loginListener it has no special error codes and
     * does not touch view visibility, since recovery starts with the view already visible again.
     */
    private NPListener recoverUserListener = new NPListener() {
        @Override
        public void onResult(final NXToyResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = localeManager.getString(R.string.npres_loginsuccess);
                        result.errorDetail = localeManager.getString(R.string.npres_loginsuccess);

                        if (resultListener != null) {
                            resultListener.onResult(result);
                        }

                        dismiss();
                    } else {
                        String errorMessage = String.format(result.errorText + "(%d)", result.errorCode);
                        Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Shorthand for the non-TPA form, which builds the default vendor-button view.
     */
    public static NXPLoginSelectDialog newInstance(Activity activity, List<Integer> membershipList) {
        return newInstance(activity, membershipList, false);
    }

    /**
     * Show login select dialog.
     * @param activity Activity used to resolve the dialog theme
     * @param membershipList The list of login vendors you want to show (LoginType) ex) Arrays.asList(1, 2, 3);
     * @param isNXPTPA please set it to false. It is a variable to show the specific ui of NXP internal.
     * @return Return instance
     */
    public static NXPLoginSelectDialog newInstance(Activity activity, List<Integer> membershipList, boolean isNXPTPA) {
        // The JSON round trip turns any List<Integer> into the ArrayList<Integer> type that
        // putIntegerArrayList takes.
        ArrayList<Integer> useMembershipInfo = (ArrayList<Integer>) NXJsonUtil.fromObject(NXJsonUtil.toJsonString(membershipList), new TypeToken<ArrayList<Integer>>() {
        }.getType());
        NXPLoginSelectDialog dialog = new NXPLoginSelectDialog();

        Bundle args = new Bundle();
        // The theme goes in under the "android:theme" key, read from the given activity at
        // creation time.
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putBoolean(KEY_NEXON_TPA_MODE, isNXPTPA);
        args.putIntegerArrayList(KEY_MEMBERSHIP_INFO, useMembershipInfo);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView() {
        Bundle bundle = getArguments();
        boolean isNXPTPA = bundle.getBoolean(KEY_NEXON_TPA_MODE, false);
        // Unboxed values from this list are compared with login type ints, so it holds the raw
        // login type numbers passed to newInstance.
        membershipList = bundle.getIntegerArrayList(KEY_MEMBERSHIP_INFO);

        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        // Only the flag chooses the layout; both branches also register this dialog as the view's
        // button listener.
        if (isNXPTPA) {
            loginSelectView = createTPAView();
        } else {
            loginSelectView = createDefaultView();
        }

        return loginSelectView;
    }

    public NXPLoginSelectView createTPAView() {
        final NXPLoginSelectView view = (NXPLoginSelectView) View.inflate(applicationContext, R.layout.nxp_login_select_nexon_tpa_view, null);

        // Sorting happens before the list goes to the view, so buttons follow display priority
        // instead of the caller's order.
        NPLoginUIUtil.sortDisplayPriority(NXToyLoginType.LoginTypeDefault.getValue(), membershipList);

        view.setIsTPAMode(true);
        view.initTPAView();
        view.setTPAMembershipList(membershipList);

        // remove nexon login button.
        for(int i = 0; i < membershipList.size(); i++) {
            if (membershipList.get(i) == NXToyLoginType.LoginTypeNXCom.getValue()) {
                membershipList.remove(i);
                break;
            }
        }

        view.setLoginViewStateChangeListener(this);

        session = NXToySessionManager.getInstance().getSession();
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();

        view.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_id_hint));
        view.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener(){

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The login button is enabled only when both fields hold text; e.g. id "abc" with
                // an empty password keeps it disabled.
                if(charSequence.length() == 0){
                    view.setNexonLoginButtonEnabled(false);
                } else {
                    final boolean buttonEnabled = !view.getPasswordText().isEmpty();
                    view.setNexonLoginButtonEnabled(buttonEnabled);
                }
            }
        });
        view.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_pw_hint));
        view.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any password edit clears the last error message, so an old failure text
                // disappears once the user retypes.
                view.setErrorMessage("");

                if(charSequence.length() == 0){
                    view.setNexonLoginButtonEnabled(false);
                } else {
                    final boolean buttonEnabled = !view.getIdText().isEmpty();
                    view.setNexonLoginButtonEnabled(buttonEnabled);
                }
            }
        });

        // The NXCom provider serves the id prefill, the sign-up and search dialogs and the extra
        // NEED_AUTH step, all through this one reference.
        final NPNexonCom nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        String nxId = nexonCom.getCachedNexonAccountId();
        // Prefills the id field with the cached account id; an empty or null id leaves the field
        // blank.
        if(NXStringUtil.isNotNull(nxId)) {
            view.setIdText(nxId);
        }

        view.setNexonLoginButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_login), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                final Context context = v.getContext();

                // Checks the network before the progress dialog or credential reads, so an offline
                // tap costs only a toast.
                if (!NXDeviceUtil.isAvailableNetwork(context)) {
                    Toast.makeText(context, NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                    return;
                }

                String id = view.getIdText().trim();
                // The password is read as bytes and the field is cleared before the call, so the
                // text does not stay on screen during the request.
                final byte[] pwd = view.getPasswordTextToBytes();

                showProgressDialog();
                view.clearPasswordText();
                view.setErrorMessage("");

                NPAccount.getInstance(getActivity()).NXLogin(getActivity(), id, pwd, new NPListener() {
                    @Override
                    public void onResult(final NXToyResult toyResult) {
                        dismissProgressDialog();

                        // Zeroes the password bytes as soon as any result arrives, whatever the
                        // error code.
                        Arrays.fill(pwd, (byte)0);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(toyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    // success login
                                    loginListener.onResult(toyResult);
                                }
                                else if(toyResult.errorCode == NXToyErrorCode.NEED_AUTH.getCode()){
                                    // NEED_AUTH results come back as NXToyLoginResult, whose npSN,
                                    // npToken and umKey feed the temporary session below.
                                    final NXToyLoginResult toyLoginResult = (NXToyLoginResult)toyResult;

                                    String authText = NXLocalizedString.getText(applicationContext, localeCode, R.string.nxauth2_text);
                                    String dialogNegativeText = NXLocalizedString.getText(applicationContext, localeCode, R.string.no);
                                    String dialogPositiveText = NXLocalizedString.getText(applicationContext, localeCode, R.string.yes);

                                    new NXPAlertDialog.Builder(getActivity())
                                        .setMessage(authText)
                                        .setNegativeButton(dialogNegativeText, null)
                                        .setPositiveButton(dialogPositiveText, new NXClickListener() {
                                            @Override
                                            public void onSwallowClick(View v) {
                                                // Builds a separate session from the login result
                                                // for prepareNexonAuth; only the service id comes
                                                // from the session saved in createTPAView.
                                                NXToySession session = new NXToySession();
                                                session.setNpsn(toyLoginResult.result.npSN);
                                                session.setNPToken(toyLoginResult.result.npToken);
                                                session.setUMKey(toyLoginResult.result.umKey);
                                                session.setType(NXToyLoginType.LoginTypeNXCom.getValue());
                                                session.setServiceId(NXPLoginSelectDialog.this.session.getServiceId());

                                                showProgressDialog();
                                                nexonCom.prepareNexonAuth(getActivity(), session, new NPAuthListener() {
                                                    @Override
                                                    public void onResult(final int resultCode, String resultMsg, Bundle bundle) {
                                                        dismissProgressDialog();
                                                        // The bundle's "toyresult" JSON is parsed before the
                                                        // code is checked, because the failure path also
                                                        // needs its errorText.
                                                        final NXToyNXKEncryptResult result = NXJsonUtil.fromObject(bundle.getString("toyresult"), NXToyNXKEncryptResult.class);
                                                        if(resultCode == 0){
                                                            // On resultCode 0 the encrypt value from the prepare
                                                            // step goes to showNXAuth together with the dialog's
                                                            // stored session.
                                                            nexonCom.showNXAuth(getActivity(), NXPLoginSelectDialog.this.session, result.result.encrypt, new NPAuthListener() {
                                                                @Override
                                                                public void onResult(final int resultCode, String resultMsg, Bundle bundle) {

                                                                }
                                                            });
                                                        } else {
                                                            view.setErrorMessage(result.errorText);
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                        .create()
                                        .show();
                                }
                                else if ((toyResult.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()) || (toyResult.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()) || (toyResult.errorCode == NXToyErrorCode.USING_NPSN_USER.getCode())) {
                                    // These codes go through loginListener: withdrawal starts
                                    // recovery, need-resolve starts resolve, and USING_NPSN_USER
                                    // reaches its generic toast branch.
                                    loginListener.onResult(toyResult);
                                } else {
                                    // Other failures stay inline in the form's error line instead
                                    // of a toast, leaving the dialog open for another try.
                                    view.setErrorMessage(toyResult.errorText);
                                }
                            }
                        });
                    }
                });
            }
        });

        view.setSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_description), new NXClickListener(){
            @Override
            public void onSwallowClick(View v) {
                nexonCom.showSignUpDialog(getActivity());
            }
        });
        view.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchid_btn), new NXClickListener(){
            @Override
            public void onSwallowClick(View v) {
                nexonCom.showSearchIDDialog(getActivity());
            }
        });
        view.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchpw_btn), new NXClickListener(){
            @Override
            public void onSwallowClick(View v) {
                nexonCom.showSearchPasswordDialog(getActivity());
            }
        });

        // Starts disabled even when an id was prefilled, since the password is empty until the
        // text listeners enable it.
        view.setNexonLoginButtonEnabled(false);

        return view;
    }

    public NXPLoginSelectView createDefaultView() {
        final NXPLoginSelectView view = (NXPLoginSelectView) View.inflate(applicationContext, R.layout.nxp_login_select_view, null);
        view.setTitleText(localeManager.getString(R.string.nplogin_login));
        view.setDescriptionText(localeManager.getString(R.string.np_login_guide_msg));
        // Same priority sort as the TPA view; the default view keeps the whole list, including any
        // LoginTypeNXCom entry.
        NPLoginUIUtil.sortDisplayPriority(NXToyLoginType.LoginTypeDefault.getValue(), membershipList);
        view.setMembershipList(membershipList);
        view.setLoginViewStateChangeListener(this);

        return view;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a login or recovery shows progress, so no cancel is
        // reported in the middle of a request.
        if (isShowingProgressDialog()) {
            return;
        }

        if(resultListener != null){
            String cancelMessage = localeManager.getString(R.string.npres_logincancel);
            // Reports LOGIN_USER_CANCELED with the localized cancel text as both errorText and
            // errorDetail, tagged as a Login request.
            resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage, NXToyRequestTag.Login.getValue()));
        }
        super.onBackPressed();
    }

    @Override
    public void onLogin(String loginTypeString) {
        if (isShowingProgressDialog()) {
            ToyLog.d("Another Login operation is in progress..");
            return;
        }

        int loginType = 0;

        try {
            // The view passes the login type as a string; text that is not a number becomes
            // LoginTypeNotLogined, which hits the default branch and only logs.
            loginType = Integer.parseInt(loginTypeString);
        } catch (Exception e) {
            loginType = NXToyLoginType.LoginTypeNotLogined.getValue();
            ToyLog.d("tag is not number type. exception:" + e.toString());
        }

        // Only the listed types start a login; any other converted type is logged and ignored,
        // leaving the view visible.
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
            case LoginTypeGoogle:
            case LoginTypeTwitter:
            case LoginTypeGuest:
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
            case LoginTypeNXNet:
            case LoginTypeGameCenter:
            case LoginTypeDaumChannel:
            case LoginTypeNXCom:
            case LoginTypeEmail:
            case LoginTypeVKontakte:
            case LoginTypeNXArena:
                showProgressDialog();
                // The view is hidden while a vendor login runs and shown again by loginListener
                // only on failure; on success the dialog is dismissed.
                getView().setVisibility(View.INVISIBLE);
                NPAccount.getInstance(getActivity()).login(getActivity(), loginType, loginListener);
                break;
            default:
                ToyLog.d("login type is invalid!! loginType:" + loginType);
                break;
        }
    }

    @Override
    public void onClose() {
        // The close button takes the same path as back, including the progress guard and the
        // cancel result.
        onBackPressed();
    }

    /**
     * A later call replaces the earlier listener; passing null silences every result and cancel.
     */
    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }

    /**
     * Recovery answers through recoverUserListener, which finishes the flow on success or toasts
     * the error.
     */
    private void recoverUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount.getInstance(activity).recoverUser(activity, recoverUserListener);
    }

    /**
     * Resolve answers through loginListener, so its success or failure takes the same path as a
     * first login.
     */
    private void resolveAlreadyLoginedUser(@NonNull Activity activity) {
        showProgressDialog();
        NPAccount.getInstance(activity).resolveAlreadyLoginedUser(activity, loginListener);
    }

    private void showChannelingGuideAlert(Activity activity, NXToyResult result) {
        try {
            // errorDetail must be JSON with channelingErrorMessage and channelingUrl; a parse
            // error or a missing key lands in the catch and shows a plain toast.
            JSONObject jsonObject = new JSONObject(result.errorDetail);
            String channelingErrorMessage = jsonObject.getString("channelingErrorMessage");
            final String channelingUrl = jsonObject.getString("channelingUrl");
            if (NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
                new NXPAlertDialog.Builder(activity).setMessage(channelingErrorMessage)
                        .setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
                                // Opens the agreement URL in an external viewer; the dialog stays
                                // open so the user can pick a login again afterwards.
                                startActivity(intent);
                            }
                        }).setNegativeButton(localeManager.getString(R.string.npres_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create().show();
            } else {
                Toast.makeText(applicationContext, result.errorText, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ToyLog.d("showChannelingGuideAlert Exception :" + e);
            Toast.makeText(applicationContext, result.errorText, Toast.LENGTH_SHORT).show();
        }
    }
}
