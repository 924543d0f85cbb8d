/*
 * Shows a list of push-notification switches and saves each change to the server. newInstance
 * stores the theme and menu option in the arguments. createView reads the labels back and builds
 * an empty list. activityCreated fetches the push policies and adds the ad row, plus the night row
 * when the locale country is Korea. displayPhoneNumberCollectionStatus may then add a
 * phone-number-collection row after a terms lookup and a policy check. onClickItem sends each
 * switch change to the handler for that row's view order. The handlers share pushPolicies, the row
 * list, privacyConsignedStatus and isEnabledPhoneNumberCollection. The ad and night handlers
 * change the local policy before the request and flip it back if the request fails.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.android.ui.constants.NPPermissionRequestCodes;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The adapter calls back into onClickItem whenever a row's switch changes, because this dialog
 * registers itself as the adapter's item click listener in createView.
 */
public class NXPPushSettingDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener{
    public static final String TAG = "NXPPushSettingDialog";
    public static final String KEY_OPTIONS = "nxp_push_option";
    /**
     * When a "get" validation of the phone-number policy returns this result code, the phone row
     * is shown as collection enabled.
     */
    private static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    /**
     * Used three ways: it selects the matching entry in the "terms" policy list, it is the policy
     * id sent by every validatePolicy call here, and as a validation result code it marks
     * collection as disabled.
     */
    private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    /**
     * Values sent under the "method" key of a validation request: get reads the current state, put
     * turns collection on, delete turns it off.
     */
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";
    /**
     * Compared with privacyConsignedStatus, which is copied from the server's isTermsAgree; NONE
     * and DISAGREE both send a phone-row tap through the consignment dialog first.
     */
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_NONE = 0;
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_AGREE = 1;
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE = 2;
    private String title;

    private String adPushTitleString;
    private String nightPushTitleString;
    private String phoneNumberCollectionTitleString;

    /**
     * Set only after getPushPolicy succeeds. The rows that lead to the click handlers are added
     * only on that success path, so the handlers can dereference it.
     */
    private NXPPushPolicies pushPolicies;
    /**
     * Rows are identified by view order: 1 ad push, 2 night push, 3 phone-number collection.
     * setEnabledNightPushPolicy, sortList and onClickItem all rely on these values.
     */
    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;

    private NPListener resultListener;
    private NXRuntimePermissionManager runtimePermissionManager;
    private NXPTermsManager termsManager;
    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPrefCtl;
    private NPAccount account;

    /**
     * Stays -1 until a "terms" policy with code 2505 is found. In
     * displayPhoneNumberCollectionStatus a -1 falls to the final branch, which adds no phone row.
     */
    private int privacyConsignedStatus = -1;//0: open personal info collection popup, 1: agree 2: disagree
    /**
     * Both this id and personalInfoConsignmentTitle come from the first term of the matched policy
     * and are handed to the consignment dialog.
     */
    private int personalInfoConsignmentId = -1;
    /**
     * Holds the server's collection state as last known here. It decides between delete and put on
     * a tap, and makePhoneNumberCollectionListener flips it only after a successful request.
     */
    private boolean isEnabledPhoneNumberCollection = false;
    private String personalInfoConsignmentTitle = "";

    /**
     * createView reads KEY_OPTIONS from these arguments without a fallback, so the dialog must be
     * built through this factory. The theme is stored under the "android:theme" key.
     */
    public static NXPPushSettingDialog newInstance(Activity activity, NXPPushMenuOption pushOptions){
        NXPPushSettingDialog dialog = new NXPPushSettingDialog();
        Bundle bundle = new Bundle();

        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putParcelable(KEY_OPTIONS, pushOptions);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView() {
        // Reads the menu option stored by newInstance; its labels may be empty and are filled in
        // just below.
        NXPSimpleListView simpleListView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);
        NXPPushMenuOption pushMenuOption = getArguments().getParcelable(KEY_OPTIONS);
        title = pushMenuOption.getTitle();
        adPushTitleString = pushMenuOption.getPushLabelName();
        nightPushTitleString = pushMenuOption.getNightPushLabelName();
        phoneNumberCollectionTitleString = pushMenuOption.getSmsLabelName();

        localeManager = NXToyLocaleManager.getInstance(getActivity());

        // Whenever NXStringUtil.isNull reports an option label as missing, the localized default
        // text for that row is used instead.
        if(NXStringUtil.isNull(adPushTitleString)){
            adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
        }

        if(NXStringUtil.isNull(nightPushTitleString)){
            nightPushTitleString = localeManager.getString(R.string.npres_night_push_receive_on_off_setting_title);
        }

        if(NXStringUtil.isNull(phoneNumberCollectionTitleString)){
            phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
        }

        simpleListView.setTitle(title);
        simpleListView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        // Rows are added later, from the request callbacks, and each addition is followed by
        // notifyDataSetChanged through sortList or setEnabledNightPushPolicy.
        adInformationItems = new ArrayList<NXPAdInformationItem>();
        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);
        simpleListView.setListAdapter(adInformationListAdapter);

        return simpleListView;
    }

    @Override
    protected void activityCreated() {
        // Several of these singletons are used only inside later callbacks, so they must be set
        // here before the first request is sent.
        termsManager = NXPTermsManager.getInstance();
        runtimePermissionManager = NXRuntimePermissionManager.getInstance();
        commonPrefCtl = NXToyCommonPreferenceController.getInstance();
        account = NPAccount.getInstance(getActivity());

        // While the progress dialog is up, onBackPressed returns early, so the user cannot close
        // the dialog in the middle of the request.
        showProgressDialog();
        account.getPushPolicy(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                // On failure no rows are added. The alert's confirm button, and also its cancel
                // through showAlertDialog's fallback, close the dialog via onBackPressed.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    String message = localeManager.getString(R.string.npres_request_failed);
                    showAlertDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, null);
                    return;
                }

                NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult)result;
                pushPolicies = getPushPolicyResult.result.policies;

                NXPPushPolicy adPolicy = pushPolicies.getAdPolicy();
                // The ad row is always added with the server's state. adPolicy is dereferenced
                // without a check, so a successful result is expected to contain it.
                adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, adPolicy.isEnabled()));

                // The night row exists only for the Korea locale. A missing night policy shows the
                // switch as off instead of failing.
                if (localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
                    NXPPushPolicy nightPolicy = pushPolicies.getNightPolicy();
                    boolean isEnabledNightPolicy = (nightPolicy == null) ? false : (nightPolicy.isEnabled()) ? true : false;
                    adInformationItems.add(new NXPAdInformationItem(2, nightPushTitleString, isEnabledNightPolicy));
                }

                // With ad push off, the night row is shown disabled and unchecked. Outside Korea
                // there is no order-2 row, so the call changes nothing.
                if (adPolicy.isEnabled() == false) {
                    setEnabledNightPushPolicy(false);
                }

                // This may add the phone row asynchronously. Each of its branches ends in
                // sortList, which also refreshes the rows added above.
                displayPhoneNumberCollectionStatus();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Otherwise the result listener always gets a SUCCESS result tagged ShowPushMenu before
        // the dialog closes, even when the policy fetch failed.
        if(isShowingProgressDialog()){
            return;
        }

        if(resultListener != null){
            resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.ShowPushMenu.getValue()));
        }
        super.onBackPressed();
    }

    /**
     * Acts on the first row with view order 2 only. Enabling leaves the checked state alone, while
     * disabling also clears it. The adapter is refreshed only when such a row exists.
     */
    private void setEnabledNightPushPolicy(boolean enabled){
        for (NXPAdInformationItem adInformationItem: adInformationItems){
            if(adInformationItem.getAdInformationViewOrder() == 2){
                adInformationItem.setEnabled(enabled);
                if(enabled == false){
                    adInformationItem.setChecked(false);
                }
                adInformationListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Flips the ad policy locally, then sends the whole pushPolicies object. Example: the policy
     * is on and the user turns it off; onClickItem has already unchecked the row, the policy
     * becomes off and is sent. If the request fails, the policy goes back to on and toggleSwitch
     * restores the switch.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {
        final NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("agree push result : " + result.toString());
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    // Rollback: the local policy and the switch both go back to the state they had
                    // before the tap.
                    pushPolicies.getAdPolicy().setEnabled(!pushPolicies.getAdPolicy().isEnabled());
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                // update 야간 푸시 수신 정책
                NXPPushPolicy adPolicy = pushPolicies.getAdPolicy();
                // The on/off text follows the new state, and the night row is enabled or disabled
                // to match the ad policy.
                String statusText = (adPolicy.isEnabled()) ? getStringResource(R.string.npres_push_receive_on) : getStringResource(R.string.npres_push_receive_off);
                setEnabledNightPushPolicy(adPolicy.isEnabled());
                String message = makeFormattedMessage(statusText);

                showAlertDialog(message, null, null);
            }
        };

        showProgressDialog();
        pushPolicies.getAdPolicy().setEnabled(!pushPolicies.getAdPolicy().isEnabled());  // INFO: toggle push policy
        NXPPush.setPolicy(getActivity(), pushPolicies, listener);
    }

    /**
     * Without consent (NONE or DISAGREE), the tap goes through the consignment dialog, which ends
     * in a put request. With consent, the request is delete when collection is on and put when it
     * is off. When the permission is missing or no number can be read, the confirmation dialog
     * runs first and its result is passed to permissionResultListener.
     */
    private void onClickSmsButton(NXPAdInformationItem adInformationItem) {
        final NPListener listener = makePhoneNumberCollectionListener(adInformationItem);

        if(privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE ||
                privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE){
            showPersonalInformationConsignmentDialog(listener);

        }else{
            NPListener permissionResultListener = new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                        if(isEnabledPhoneNumberCollection){
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_DELETE, listener);
                        }else{
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, listener);
                        }

                    }else{
                        listener.onResult(result);
                    }
                }
            };

            if(hasPermissionReadPhoneState()){
                // A made-up success result lets the permission-already-held case reuse the same
                // branch as a granted request.
                permissionResultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            }else{
                showPhoneNumberCollectionConfirmDialog(permissionResultListener);
            }
        }
    }

    /**
     * Same pattern as the ad handler: the night policy is flipped locally, sent, and flipped back
     * together with the switch if the request fails.
     */
    private void onClickNightPushButton(final NXPAdInformationItem adInformationItem) {
        final NPListener listener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("agree night push result : " + result.toString());
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);

                    pushPolicies.getNightPolicy().setEnabled(!pushPolicies.getNightPolicy().isEnabled());
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                String statusText = (pushPolicies.getNightPolicy().isEnabled()) ? getStringResource(R.string.npres_night_push_receive_on) : getStringResource(R.string.npres_night_push_receive_off);
                String message = makeFormattedMessage(statusText);

                showAlertDialog(message, null, null);
            }
        };

        // With no night policy from the server, an error alert is shown and the switch goes back
        // without any request.
        if(pushPolicies.getNightPolicy() == null){
            showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
            adInformationListAdapter.toggleSwitch(adInformationItem);
            return;
        }

        showProgressDialog();
        pushPolicies.getNightPolicy().setEnabled(!pushPolicies.getNightPolicy().isEnabled());  // INFO: toggle ad night push policy
        NXPPush.setPolicy(getActivity(), pushPolicies, listener);
    }

    /**
     * The listener set here gets the SUCCESS result from onBackPressed and, in the auth-crash
     * branch of the phone-row setup, the failing validation result.
     */
    public void setResultListener(NPListener resultListener){
        this.resultListener = resultListener;
    }

    // Policy of phone number collection
    private void displayPhoneNumberCollectionStatus() {
        String mnc = NXTelephonyUtil.getMnc(getActivity().getApplicationContext());
        String mcc = NXTelephonyUtil.getMcc(getActivity().getApplicationContext());
        // Both network codes must be missing to skip the row; one readable code is enough to
        // continue.
        if(NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)){
            sortList();
            return;
        }

        if(localeManager.getCountry() != NXLocale.COUNTRY.Korea){
            sortList();
            return;
        }

        showProgressDialog();
        account.getPolicy("terms", new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                // A failed request leaves privacyConsignedStatus unchanged, which is -1 on the
                // first load, so the final else branch runs.
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    List<NXToyPolicy> policies = ((NXToyPolicyResult)result).result.policy;
                    if(policies != null && policies.size() != 0){
                        for(NXToyPolicy policy : policies){
                            if(policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER){
                                // Only the first term of the matched policy is used for the
                                // consignment id and title.
                                personalInfoConsignmentId = policy.terms.get(0).termID;
                                personalInfoConsignmentTitle = policy.terms.get(0).title;
                                privacyConsignedStatus = policy.isTermsAgree;
                                break;
                            }
                        }
                    }
                }

                if(privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE ||
                        privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                    sortList();

                }else if(privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_AGREE) {

                    final NPListener validatePolicyListener = new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            ToyLog.d("get collection phone number Policy result : " + result.toString());

                            NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;
                            if (validatePolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                // Codes 2501 and 2505 map to enabled and disabled. Any other
                                // success code keeps the flag's current value when the row is
                                // added.
                                if (validatePolicyResult.result.code == CODE_POLICY_NONE_TARGET_USER) {
                                    isEnabledPhoneNumberCollection = true;

                                } else if (validatePolicyResult.result.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                    isEnabledPhoneNumberCollection = false;
                                }

                                adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isEnabledPhoneNumberCollection));
                                sortList();

                            } else if (account.isAuthCrashError(validatePolicyResult.errorCode)) {
                                resultListener.onResult(validatePolicyResult);
                                dismiss();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), localeManager.getString(R.string.npres_push_sms_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };

                    // With the permission and a readable number, the state is fetched at once.
                    // Otherwise permission is requested first, and a denial or missing number adds
                    // the row as unchecked.
                    if (hasPermissionReadPhoneState()) {
                        validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, validatePolicyListener);
                        return;

                    } else {
                        grantPhoneNumberPermission(new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, validatePolicyListener);

                                } else {
                                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                                    sortList();
                                }
                            }
                        });
                    }

                } else {
                    sortList();
                }
            }
        });
    }

    /**
     * Records consent on the server as a put for policy 2505 with an empty phone value and
     * isTermsAgree set to the current privacyConsignedStatus. The caller sets that status to AGREE
     * just before calling, and the result is passed on unchanged.
     */
    private void setPersonalInformationConsignmentStatus(final NPListener listener){
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("phone", "");
        requestData.put("method", "put");
        requestData.put("isTermsAgree", privacyConsignedStatus);

        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, requestData, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * A failed or declined consignment sets the status to DISAGREE and gives the listener error -1
     * with empty text, so makePhoneNumberCollectionListener shows an empty toast and reverts the
     * switch. Acceptance sets AGREE, saves it, then continues to the confirmation dialog and a
     * put.
     */
    private void showPersonalInformationConsignmentDialog(final NPListener listener){
        termsManager.showPersonalInformationConsignment(getActivity(), personalInfoConsignmentTitle, personalInfoConsignmentId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // The text is cleared so it cannot reach the toast shown by
                // makePhoneNumberCollectionListener.
                result.errorText = "";

                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE;
                    listener.onResult(new NXToyResult(-1, "", ""));

                }else{
                    //위탁자 개인정보보호법 동의
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_AGREE;
                    setPersonalInformationConsignmentStatus(new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                                showPhoneNumberCollectionConfirmDialog(listener);
                            }else{
                                listener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any result from the confirmation dialog leads straight to the permission request. A denied
     * permission or an unreadable number goes to the listener as is; a granted one leads to a put
     * validation.
     */
    private void showPhoneNumberCollectionConfirmDialog(final NPListener listener) {
        NXPPolicyManager.getInstance().showPhonePermissionConfirmationDialog(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                //전화번호 수집동의 - 동의
                grantPhoneNumberPermission(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, listener);

                        }else{
                            listener.onResult(result);
                            ToyLog.d("Disagree collection phone number or not found phone number.");
                        }
                    }
                });
            }
        });
    }

    /**
     * A granted permission with a readable number gives a success result carrying the number. A
     * granted permission without a number gives FAILED_GET_PHONE_NUMBER. A denial shows an alert,
     * and the listener gets PERMISSION_DENIED only when that alert's button is clicked. The
     * listener may be null.
     */
    private void grantPhoneNumberPermission(final NPListener listener) {
        String[] permissions = { Manifest.permission.READ_PHONE_STATE };
        runtimePermissionManager.requestPermissionsWithoutExplanation(getActivity(), permissions, NPPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                // Android can deliver an empty grantResults array, for example when the request is
                // interrupted; here that counts as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
                    if(NXStringUtil.isNotNull(phoneNumber)){
                        NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(NXToyErrorCode.SUCCESS.getCode(), "success", "");
                        result.result.phoneNumber = phoneNumber;

                        if(listener != null){
                            listener.onResult(result);
                        }

                    }else{
                        ToyLog.d("Not found phone number");
                        if(listener != null){
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                        }
                    }

                }else{
                    runtimePermissionManager.showPermissionAlert(getActivity(), localeManager.getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = localeManager.getString(R.string.npres_runtime_permission_denied_msg);
                            ToyLog.d(result.toString());

                            if(listener != null){
                                listener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted and a phone number can also be read. A
     * granted device with no readable number is treated like a missing permission.
     */
    private boolean hasPermissionReadPhoneState(){
        boolean isGrant = runtimePermissionManager.checkGrantedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if(isGrant){
            String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
            if(NXStringUtil.isNotNull(phoneNumber)){
                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }
    }

    /**
     * Sends the device's current phone number with the given method for policy 2505. The listener
     * receives the raw validation result.
     */
    private void validatePhoneNumberCollectionPolicy(String validatePolicyMethod, NPListener policyListener){
        HashMap<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("phone", NXTelephonyUtil.getPhoneNumber(getActivity()));
        requestData.put("method", validatePolicyMethod);
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, requestData, policyListener);
    }

    /**
     * Sorts rows by ascending view order, so rows added out of sequence still show in order.
     * Example: orders 1, 3, 2 become 1, 2, 3.
     */
    private void sortList(){
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>(){
            @Override
            public int compare(NXPAdInformationItem o1, NXPAdInformationItem o2) {
                return (o1.getAdInformationViewOrder() - o2.getAdInformationViewOrder());
            }
        });
        adInformationListAdapter.notifyDataSetChanged();
    }

    private String getStringResource(int resourceId){
        return localeManager.getStringEx(resourceId, "");
    }

    /**
     * Only the "{%DATE}" token is replaced. Example: "Set on {%DATE}" becomes "Set on " followed
     * by today's date in yyyy-MM-dd form. Text without the token comes back unchanged.
     */
    private String makeFormattedMessage(String message) {
        String dateText = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        if(message.contains("{%DATE}")){
            message = message.replace("{%DATE}", dateText);
        }
        return message;
    }

    /**
     * Does nothing once the dialog is detached from its activity. The alert is built on the UI
     * thread, since callers run inside request callbacks. If no cancel listener is given,
     * cancelling calls onClickListener with a null view, so cancel acts like confirm.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener){
        Activity activity = getActivity();
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(resultMsg)
                        .setPositiveButton(getStringResource(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                if(onClickListener != null){
                                    onClickListener.onClick(v);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(onCancelListener != null){
                                    onCancelListener.onCancel(dialog);

                                }else{
                                    if(onClickListener == null){
                                        return;
                                    }
                                    onClickListener.onClick(null);
                                }
                            }
                        }).create()
                        .show();
            }
        });
    }

    /**
     * Used for failed phone-collection requests; the message is the result's errorText, which may
     * be empty.
     */
    private void showToast(final String message, final int showTime){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, showTime).show();
            }
        });
    }

    /**
     * On success, the message is chosen from the old state before the flag is flipped. Example:
     * collection is on and the user turns it off; delete succeeds, the "off" text is shown and the
     * flag becomes false. On failure the error text is toasted and the switch is reverted.
     */
    private NPListener makePhoneNumberCollectionListener(final NXPAdInformationItem adInformationItem){
        return new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("validate policy result : " + result.toString());
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    String statusText = (isEnabledPhoneNumberCollection) ? getStringResource(R.string.npres_phone_collect_off) :  getStringResource(R.string.npres_phone_collect_on);
                    isEnabledPhoneNumberCollection = !isEnabledPhoneNumberCollection;
                    String message = makeFormattedMessage(statusText);

                    showAlertDialog(message, null, null);
                    return;
                }

                showToast(result.errorText, Toast.LENGTH_SHORT);
                adInformationListAdapter.toggleSwitch(adInformationItem);
            }
        };
    }

    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem item) {
        if(v.isChecked() == item.isChecked()){
            return;
        }

        v.setEnabled(false);

        item.setChecked(!item.isChecked());
        int viewOrder = item.getAdInformationViewOrder();
        switch(viewOrder){
            case 1:
                onClickAdPushButton(item);
                break;

            case 2:
                onClickNightPushButton(item);
                break;

            case 3:
                onClickSmsButton(item);
                break;
        }

        // The switch is enabled again after 600 ms whether or not the request has finished; this
        // only limits repeated taps.
        getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
    }
}
