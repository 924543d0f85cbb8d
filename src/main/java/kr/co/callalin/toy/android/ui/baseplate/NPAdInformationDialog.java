/*
 * Shows a dialog of advertising-consent switches: a push switch built from the stored push
 * preference, plus phone-number and email collection switches added once the policy list loads
 * from the server. createView builds the list with the push item. activityCreated then requests
 * policies, stores the phone and email policies in fields and re-sorts the list by view order. A
 * switch tap goes through onClickItem, which flips the item's model state and dispatches on view
 * order to a handler that sends the matching policy request, sometimes after terms agreement or a
 * phone-permission prompt. Each request shows a progress dialog; its callback dismisses it and
 * either reports failure and calls the adapter's toggleSwitch for the item, or shows a dated
 * message.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Registers itself as the adapter's item-click listener, so every switch tap arrives at
 * onClickItem.
 */
public class NPAdInformationDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {

    public static final String TAG = NPAdInformationDialog.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the push menu options; createView reads them back
     * and uses them without a null check, so the dialog must be created through newInstance.
     */
    public static final String KEY_OPTIONS = "nxp_push_option";

    /**
     * Packs the activity's default theme and the options parcel into the arguments bundle before
     * returning the new dialog.
     */
    public static NPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption options) {
        NPAdInformationDialog dialog = new NPAdInformationDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putParcelable(NPAdInformationDialog.KEY_OPTIONS, options);

        dialog.setArguments(bundle);

        return dialog;
    }

    private NXToyLocaleManager localeManager;
    private NXToyCommonPreferenceController commonPreferenceController;

    /**
     * Optional; when it is null, closing the dialog reports nothing.
     */
    private NPListener resultListener;

    private String title;
    private String adPushTitleString;
    private String phoneNumberCollectionTitleString;
    private String emailCollectionTitleString;

    /**
     * Backing list shared with the adapter: it is appended to and sorted in place, and the adapter
     * is notified afterwards rather than being given a new list.
     */
    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;

    @Override
    public View createView() {
        NXPSimpleListView view = (NXPSimpleListView) View.inflate(applicationContext, R.layout.nxp_simple_list_view, null);
        NXPPushMenuOption options = getArguments().getParcelable(KEY_OPTIONS);

        title = options.getTitle();
        adPushTitleString = options.getPushLabelName();
        phoneNumberCollectionTitleString = options.getSmsLabelName();
        emailCollectionTitleString = options.getEmailLabelName();

        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        adInformationItems = new ArrayList();

        // Each label falls back to a localized default when NXStringUtil.isNull reports the
        // option's label missing.
        if(NXStringUtil.isNull(adPushTitleString)){
            adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
        }

        if(NXStringUtil.isNull(phoneNumberCollectionTitleString)){
            phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
        }

        if(NXStringUtil.isNull(emailCollectionTitleString)){
            emailCollectionTitleString = localeManager.getString(R.string.npres_email_receive_on_off_setting_title);
        }

        // 광고수신 푸시
        boolean isPushAgree = (commonPreferenceController.getPushAgree() == 1);
        // Only the push item exists at this point. Its view order 1 keeps it first after sortList,
        // and it starts checked only when the stored push preference equals 1.
        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isPushAgree));

        view.setTitle(title);
        // The close button goes through onBackPressed, so the result listener is notified the same
        // way as for a back press.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);
        view.setListAdapter(adInformationListAdapter);

        return view;
    }

    @Override
    protected void activityCreated() {
        // Policy loading starts here, after createView, because its callback appends to the
        // adapter's list and notifies the adapter.
        displayedAdInformationPolicies();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a progress dialog is showing, so the dialog cannot close
        // while a request callback is still pending.
        if(isShowingProgressDialog()){
            return;
        }

        if(resultListener != null){
            // Closing is reported as success with the ShowPushMenu tag, whatever the switches did.
            resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.ShowPushMenu.getValue()));
        }

        super.onBackPressed();
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    // 단말번호, 이메일수양
    private NXPPolicyManager policyManager;
    /**
     * Assigned in displayedAdInformationPolicies and used by the click handlers.
     */
    private NXPTermsManager termsManager;
    /**
     * Filled only when the policy list holds a policy of that type. The phone and email list items
     * are created in the same branches, so a tap on those items finds these fields set. If two
     * policies share a type, the field keeps the last one, but both items are added.
     */
    private NXPPolicy phoneNumberPolicy;
    private NXPPolicy emailPolicy;

    private void displayedAdInformationPolicies(){
        policyManager = NXPPolicyManager.getInstance();
        termsManager = NXPTermsManager.getInstance();

        showProgressDialog();
        policyManager.getPolicyListV2(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                // On failure, the alert's confirm button closes the whole dialog, and so does
                // cancelling the alert (see showAlertDialog).
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    showAlertDialog(result.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, null);
                    return;
                }

                // The cast assumes that a successful result from getPolicyListV2 is an
                // NXToyGetPolicyListResult.
                List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;

                // With no policies only the push item remains, but the adapter is still notified.
                if(policyList == null || policyList.isEmpty()){
                    ToyLog.d("policyList is empty.  policyList:"+policyList);
                    adInformationListAdapter.notifyDataSetChanged();
                    return;
                }

                for(final NXPPolicy policy : policyList){
                    final int type = policy.getType();
                    int status = policy.getStatus();

                    // Policy types other than phone number and email add nothing to the list.
                    if (type == NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER){
                        phoneNumberPolicy = policy;
                        boolean isAgree = checkPolicyStatus(status);
                        adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isAgree));
                    } else if (type == NXPPolicyManager.CODE_POLICY_TYPE_EMAIL) {
                        emailPolicy = policy;
                        boolean isAgree = checkPolicyStatus(status);
                        adInformationItems.add(new NXPAdInformationItem(4, emailCollectionTitleString, isAgree));
                    }
                }
                // Policies arrive in server order, so sorting by view order restores push (1),
                // phone (3), email (4); items added as 1, 4, 3 end up as 1, 3, 4.
                sortList();
            }
        });

    }

    private void sortList(){
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem o1, NXPAdInformationItem o2) {
                // The subtraction cannot overflow, because the only view orders used are 1, 3 and
                // 4.
                return o1.getAdInformationViewOrder() - o2.getAdInformationViewOrder();
            }
        });
        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the request argument from the stored preference, not from the switch: a preference of
     * 0 sends 1, and any other value sends 2. The callback picks the on or off message by whether
     * the result's request tag equals OnPush.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem){
        final NPListener adagreeListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("agree push result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                    // On failure, toggleSwitch is called on the item that onClickItem flipped
                    // before the request.
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                int messageResId = result.requestTag == NXToyRequestTag.OnPush.getValue() ? R.string.npres_push_receive_on : R.string.npres_push_receive_off;
                String message = makeFormattedMessage(messageResId);
                showAlertDialog(message, null, null);
            }
        };

        int agreeStatus = commonPreferenceController.getPushAgree();

        ToyLog.d("agree status(push) : " + agreeStatus);

        showProgressDialog();
        if (agreeStatus == 0) {
            policyManager.setPushPolicy(getActivity(), 1, adagreeListener);
        } else {
            policyManager.setPushPolicy(getActivity(), 2, adagreeListener);
        }
    }

    /**
     * Chooses a path from getPolicyStatus and the READ_PHONE_STATE permission. POLICY_NONE
     * refuses. POLICY_DISAGREE shows terms agreement and then the permission confirmation. A
     * missing permission goes straight to the confirmation. Otherwise the device number is read
     * and sent. Every path that sends ends in putPhoneNumberPolicy or deletePhoneNumberPolicy,
     * chosen by whether the stored policy status is POLICY_AGREE.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem){
        final NPListener phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("validate policy result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                // Nothing more is updated when no phone policy was loaded.
                if (phoneNumberPolicy == null) {
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) result;
                // The stored status is replaced by the server's isSubscription value, so the next
                // tap chooses between put and delete correctly; a value of 1 counts as agreed.
                phoneNumberPolicy.setStatus(phoneNumberPolicyResult.result.isSubscription);
                boolean isAgreed = phoneNumberPolicyResult.result.isSubscription == 1;

                String message = null;
                // No message is shown when the policy's toast flag for that direction is off.
                if (isAgreed && phoneNumberPolicy.getIsAgreeToast()) {
                    message = makeFormattedMessage(R.string.npres_phone_collect_on);
                } else if (!isAgreed && phoneNumberPolicy.getIsDisagreeToast()) {
                    message = makeFormattedMessage(R.string.npres_phone_collect_off);
                } else {
                    return;
                }
                showAlertDialog(message, null, null);
            }
        };

        // 로그인 동의 약관을 불러온다.
        final List<NXToyTerm> loginTerms = termsManager.getLoginTermsList();

        // 서버에서 받은 phoneNumber 정책 리스트와 로그인 동의 리스트를 비교하여
        // 1. 정책  2. 약관  3. 정책/약관에 따른 실행(isUsing) 여부를 판단한다.
        int status = policyManager.getPolicyStatus(loginTerms, phoneNumberPolicy);
        // Permission is checked once, at tap time, before any branch runs.
        boolean isGrantedPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");

        // Receives the phone number obtained after the permission step. On failure it also clears
        // the stored has-phone-number flag for the current session's npsn.
        final NPListener permissionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), false);
                    return;
                }

                NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result;

                showProgressDialog();
                if (phoneNumberPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {  // 받고 있었으면 받지 않음
                    policyManager.deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                } else {  // 받지 않고 있었으면 받음
                    policyManager.putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                }
            }
        };

        // Ignores the result it is given and continues with setPhoneNumberPolicy, whose outcome
        // goes to permissionListener.
        final NPListener permissionConfirmListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                showProgressDialog();
                policyManager.setPhoneNumberPolicy(getActivity(), permissionListener);
            }
        };

        // POLICY_NONE means the feature cannot be used, so the tap is refused with a toast.
        if(status == NXPPolicyManager.POLICY_NONE){
            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
            adInformationListAdapter.toggleSwitch(adInformationItem);
        }else if(status == NXPPolicyManager.POLICY_DISAGREE){ // 필요한 약관을 동의해야한다.  // 약관을 전부 동의하면 permission 과정으로 넘어간다.
            // The terms callback shows FAILED_GET_PHONE_NUMBER as a toast and any other error as
            // an alert; on success it moves on to the permission confirmation.
            termsManager.showTermsAgreementFromPolicyDialog(getActivity(), phoneNumberPolicy.getTermsList(), loginTerms, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    // 전화번호를 가져오지 못함.
                    if(result.errorCode == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()) {
                        showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                        adInformationListAdapter.toggleSwitch(adInformationItem);
                        return;
                    }else if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){  // Push SMS 연결 에러발생.
                        showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                        adInformationListAdapter.toggleSwitch(adInformationItem);
                        return;
                    }
                    // 전화번호 사용 받게됨
                    policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
                }
            });
        } else {
            if (!isGrantedPermission) {  // 전화번호 권한 없음
                policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
            }else{
                // The number is read again for the request itself; an empty number stops the flow
                // before the progress dialog appears.
                if (NXStringUtil.isNull(NXTelephonyUtil.getPhoneNumber(getActivity()))) {
                    showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                showProgressDialog();
                if(phoneNumberPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE){
                    policyManager.deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
                } else {
                    policyManager.putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
                }
            }
        }
    }

    /**
     * Turning the switch off needs no checks: an agreed policy is deleted at once. Turning it on
     * needs a status other than POLICY_NONE and a non-empty session email, and it goes through
     * terms agreement when the status is POLICY_DISAGREE.
     */
    private void onClickEmailButton(final NXPAdInformationItem adInformationItem){
        final NPListener emailCollectionListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("validate policy result : " + result.toString());

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                if (emailPolicy == null) {
                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) result;
                emailPolicy.setStatus(emailPolicyResult.result.isSubscription);
                boolean isAgreed = emailPolicyResult.result.isSubscription == 1;

                String message = null;
                if (isAgreed && emailPolicy.getIsAgreeToast()) {
                    message = makeFormattedMessage(R.string.npres_email_receive_on);
                } else if (!isAgreed && emailPolicy.getIsDisagreeToast()) {
                    message = makeFormattedMessage(R.string.npres_email_receive_off);
                } else {
                    return;
                }
                showAlertDialog(message, null, null);
            }
        };

        // 현재 사용자에 저장된 이메일 아이디를 가져온다.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Stays empty when there is no session; the agree path then refuses, while the delete path
        // sends the empty value.
        String emailId = "";
        if (session != null) {
            emailId = session.getEmailId();
        }

        if (emailPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {
            showProgressDialog();
            policyManager.deleteEmailPolicy(emailId, emailCollectionListener);
        } else {

            // 로그인 동의 약관을 불러온다.
            List<NXToyTerm> loginTerms = termsManager.getLoginTermsList();

            // 서버에서 받은 email 정책 리스트와 로그인 동의 리스트를 비교하여
            // 1. 정책  2. 약관  3. 정책/약관에 따른 실행(isUsing) 여부를 판단한다.
            int status = policyManager.getPolicyStatus(loginTerms, emailPolicy);

            if(status == NXPPolicyManager.POLICY_NONE){
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
                adInformationListAdapter.toggleSwitch(adInformationItem);
                return;
            }

            if (NXStringUtil.isNull(emailId)) {
                ToyLog.d("No email to collect.");
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_email_can_not_activated_reception));
                adInformationListAdapter.toggleSwitch(adInformationItem);
                return;
            }

            // Copied into a final local so that the terms callback can capture it.
            final String email = emailId;

            // 필요한 약관 동의하지 않았던 경우 약관동의 페이지로 이동한다.
            if (status == NXPPolicyManager.POLICY_DISAGREE) {
                // A pending request blocks opening a second terms dialog; toggleSwitch is called
                // for the item instead.
                if(isShowingProgressDialog()){
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                // The progress dialog stays up while the terms dialog is open; the callback
                // dismisses it and shows it again only for the follow-up request.
                showProgressDialog();
                termsManager.showTermsAgreementFromPolicyDialog(getActivity(), emailPolicy.getTermsList(), loginTerms, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        dismissProgressDialog();
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                            adInformationListAdapter.toggleSwitch(adInformationItem);
                            return;
                        }

                        showProgressDialog();
                        policyManager.putEmailPolicy(email, emailCollectionListener);
                    }
                });
            } else { // 동의 안했었으나 정책과 약관을 모두 허용한 경우는 바로 이메일 수신 동의를 요청한다.
                showProgressDialog();
                policyManager.putEmailPolicy(emailId, emailCollectionListener);
            }
        }
    }

    /**
     * Loads the localized text and replaces every {%DATE} placeholder with today's date in
     * year-month-day form; text without the placeholder comes back unchanged.
     */
    private String makeFormattedMessage(int resId){
        String today = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        String message = localeManager.getStringEx(resId, "");
        message = message.replace("{%DATE}", today);
        return message;
    }

    /**
     * Does nothing once the dialog has no activity. Builds the alert on the UI thread, because
     * callers include request callbacks. When no cancel listener is given, cancelling falls back
     * to the confirm action, so both ways of dismissing behave alike.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAlertDialog alertDialog = new NXPAlertDialog.Builder(activity)
                        .setMessage(resultMsg)
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                if (onClickListener != null) {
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
                                    if(onClickListener != null) {
                                        onClickListener.onClick(null);
                                    }
                                }
                            }
                        })
                        .create();

                alertDialog.show();
            }
        });
    }

    private void showToastWithPolicyEnabledError(final String errorMessage){
        // Empty messages are dropped; other messages are posted to the UI thread as a short toast.
        if(NXStringUtil.isNotNull(errorMessage)){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            };
            runOnUiThread(runnable);
        }
    }

    private boolean checkPolicyStatus(int status){
        // True only for POLICY_AGREE; any other status shows the switch off.
        return status == NXPPolicyManager.POLICY_AGREE ? true : false;
    }

    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem item) {
        if(v.isChecked() == item.isChecked()){
            return;
        }

        v.setEnabled(false);
        item.setChecked(!item.isChecked());

        switch (item.getAdInformationViewOrder()){
            case 1:
                onClickAdPushButton(item);
                break;
            case 3:
                onClickSmsButton(item);
                break;
            case 4:
                onClickEmailButton(item);
                break;
        }

        // Re-enabling is timed and is not tied to the request finishing.
        getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
    }
}
