/*
 * Shows a list of up to four marketing-consent switches (ad push, night push, phone number
 * collection, email) and sends each switch change to the server through the policy manager. After
 * the activity is created, it loads the push settings and then the policy list, builds one item
 * per known policy with a view order from 1 to 4, and sorts the items by that order. A switch tap
 * flips the item's checked value at once and dispatches by view order to a handler; on any failure
 * the handler flips the switch back through the adapter. The progress dialog doubles as a busy
 * flag that blocks closing and repeated term prompts. pushPolicies is shared state that the push
 * handlers change in place before each request and restore when the request fails.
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
import com.callalin.core.util.NXJsonUtil;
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
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.NXPPushPolicy;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Registers itself as the adapter's item click listener, so every switch change in the list
 * arrives at onClickItem.
 */
public class NXPAdInformationDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {

    /**
     * Stores the theme and the menu option in the arguments bundle. createView reads the option
     * back under KEY_OPTIONS without a null check, so the dialog must be built here or given a
     * bundle that carries the option.
     */
    public static NXPAdInformationDialog newInstance(Activity activity, NXPPushMenuOption option) {
        NXPAdInformationDialog d = new NXPAdInformationDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putParcelable(KEY_OPTIONS, option);
        d.setArguments(args);
        return d;
    }

    private NXPTermsManager termsManager;
    private NXPPolicyManager policyManager = null;
    /**
     * The four policy fields stay null until the policy list response contains a policy of that
     * type. The handlers check for null before updating the status or showing a message.
     */
    private NXPPolicy nightPushPolicy = null;
    private NXPPolicy adPushPolicy = null;
    private NXPPolicy phoneNumberPolicy = null;
    private NXPPolicy emailPolicy = null;
    private NPListener resultListener;
    /**
     * Filled from the getPushPolicy response before the policy list request starts. The list
     * handler and both push click handlers read it without a null check, so it must be loaded
     * before any switch is shown.
     */
    private NXPPushPolicies pushPolicies;

    /**
     * Each item carries a view order that is also its kind: 1 ad push, 2 night push, 3 phone
     * number, 4 email. Sorting and click dispatch both depend on these numbers.
     */
    private List<NXPAdInformationItem> adInformationItems;
    private NXPAdInformationListAdapter adInformationListAdapter;

    private NXToyLocaleManager localeManager;

    /**
     * Labels come from the menu option. Any label that is null or empty is replaced by a localized
     * default in createView.
     */
    private String title;
    private String adPushTitleString;
    private String nightPushTitleString;
    private String phoneNumberCollectionTitleString;
    private String emailCollectionTitleString;


    public static final String TAG = "NXPAdInformationDialog";
    public static final String KEY_OPTIONS = "nxp_push_option";

    /**
     * Builds the list view and resolves the labels. It attaches the adapter to an empty list,
     * which the policy list callback fills later.
     */
    @Override
    public View createView() {

        // view set
        NXPSimpleListView simpleListView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);
        NXPPushMenuOption option = getArguments().getParcelable(KEY_OPTIONS);
        title = option.getTitle();
        adPushTitleString = option.getPushLabelName();
        nightPushTitleString = option.getNightPushLabelName();
        phoneNumberCollectionTitleString = option.getSmsLabelName();
        emailCollectionTitleString = option.getEmailLabelName();

        // get localeManager set
        localeManager = NXToyLocaleManager.getInstance(applicationContext);

        if(NXStringUtil.isNull(adPushTitleString)){
            adPushTitleString = localeManager.getString(R.string.npres_push_receive_on_off_setting_title);
        }

        if(NXStringUtil.isNull(nightPushTitleString)){
            nightPushTitleString = localeManager.getString(R.string.npres_night_push_receive_on_off_setting_title);
        }

        if(NXStringUtil.isNull(phoneNumberCollectionTitleString)){
            phoneNumberCollectionTitleString = localeManager.getString(R.string.npres_phone_collect_on_off_setting_title);
        }

        if(NXStringUtil.isNull(emailCollectionTitleString)){
            emailCollectionTitleString = localeManager.getString(R.string.npres_email_receive_on_off_setting_title);
        }

        simpleListView.setTitle(title);

        // Closing goes through onBackPressed, so the progress guard and the result listener apply
        // to the close button as well.
        simpleListView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The adapter holds this same list instance. Later code adds to it and calls
        // notifyDataSetChanged, so it must be changed in place and never replaced.
        adInformationItems = new ArrayList<NXPAdInformationItem>();
        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);
        simpleListView.setListAdapter(adInformationListAdapter);

        return simpleListView;
    }

    @Override
    protected void activityCreated() {
        // The managers are fetched here, before the first request. Click handlers use them only
        // after items exist.
        termsManager = NXPTermsManager.getInstance();
        policyManager = NXPPolicyManager.getInstance();
        showProgressDialog();
        policyManager.getPushPolicy(getActivity(), new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                dismissProgressDialog();
                // On success it stores the push settings and chains the policy list request. On
                // failure the alert's confirm button, or cancelling it, closes the dialog.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult) result;
                    pushPolicies = getPushPolicyResult.result.policies;

                    // Chained here so that pushPolicies is already set when the policy list
                    // callback reads the ad and night settings.
                    displayedAdInformationPolicies();

                } else {
                    String msg = localeManager.getString(R.string.npres_request_failed);
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }, null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a request shows progress, back presses are ignored, so the dialog cannot close in
        // the middle of a request.
        if(isShowingProgressDialog())
            return;

        if(resultListener != null){
            // Reports SUCCESS with the ShowPushMenu tag on every close, whatever the switches were
            // changed to.
            resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.ShowPushMenu.getValue()));
        }
        super.onBackPressed();
    }

    public void setResultListener(NPListener listener){
        this.resultListener = listener;
    }

    /**
     * Second load step. It turns the server policy list into list items, using pushPolicies for
     * the two push rows.
     */
    private void displayedAdInformationPolicies() {
        final Activity activity = getActivity();
        // The callback of the first request can arrive after the dialog is detached. In that case
        // there is nothing to fill and it only logs.
        if (activity == null) {
            ToyLog.d("In displayedAdInformationPolicies, activity is null");
            return;
        }

        showProgressDialog();
        policyManager.getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) result;

                    List<NXPPolicy> policyList = policyListResult.result.policyList;
                    // With a null or empty list, only the ad push row is added, from the push
                    // settings. It returns before sortList, so it notifies the adapter itself.
                    if (policyList == null || policyList.isEmpty()) {
                        ToyLog.d("policyList is empty.  policyList:" + policyList);

                        // Example: ad push enabled maps to POLICY_AGREE, so checkPolicyStatus
                        // returns true and the row starts checked.
                        boolean isAdChecked = checkPolicyStatus(pushPolicies.getAdPolicy().isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isAdChecked));

                        adInformationListAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Each recognised type stores its policy and adds one item. Other types are
                    // skipped. If a type appears twice, it adds two rows and the field keeps the
                    // later policy.
                    for (NXPPolicy policy : policyList) {
                        int policyType = policy.getType();
                        int status = policy.getStatus();
                        if (NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER == policyType) {
                            phoneNumberPolicy = policy;
                            boolean isChecked = checkPolicyStatus(status);
                            adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, isChecked));
                        } else if (NXPPolicyManager.CODE_POLICY_TYPE_EMAIL == policyType) {
                            emailPolicy = policy;
                            boolean isChecked = checkPolicyStatus(status);
                            adInformationItems.add(new NXPAdInformationItem(4, emailCollectionTitleString, isChecked));
                        } else if (NXPPolicyManager.CODE_POLICY_TYPE_AD_PUSH == policyType) {
                            adPushPolicy = policy;
                            // For both push rows, the stored policy status is overwritten from the
                            // push settings. The server's push on/off state therefore decides the
                            // checked value, not the status in the list.
                            adPushPolicy.setStatus(pushPolicies.getAdPolicy().isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                            boolean isAdChecked = checkPolicyStatus(adPushPolicy.getStatus());
                            adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isAdChecked));
                        } else if(NXPPolicyManager.CODE_POLICY_TYPE_NIGHT_PUSH == policyType) {
                            nightPushPolicy = policy;
                            nightPushPolicy.setStatus(pushPolicies.getNightPolicy().isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                            boolean isNightChecked = checkPolicyStatus(nightPushPolicy.getStatus());
                            adInformationItems.add(new NXPAdInformationItem(2, nightPushTitleString, isNightChecked));
                        }
                    }

                    // Makes sure an ad push row exists even when the list has no ad push type. In
                    // that case adPushPolicy stays null and the ad handler later skips status
                    // updates and messages.
                    if (null == adPushPolicy) {
                        boolean isAdChecked = checkPolicyStatus(pushPolicies.getAdPolicy().isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isAdChecked));
                    }

                    // With ad push off, the night push row, if present, is disabled and unchecked.
                    if(!pushPolicies.getAdPolicy().isEnabled()){
                        setEnabledNightPushPolicy(false);
                    }
                } else {
                    // Shows the server's error text. Confirming or cancelling closes the dialog,
                    // and the early return skips sorting.
                    showAlertDialog(result.errorText, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    }, null);

                    return;
                }

                sortList();
            }
        });
    }

    /**
     * Sorts the rows in ascending view order. Subtraction cannot overflow because the orders are 1
     * to 4; for example, items added as 3, 1, 2 end up as 1, 2, 3.
     */
    private void sortList(){
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem o1, NXPAdInformationItem o2) {
                return o1.getAdInformationViewOrder() - o2.getAdInformationViewOrder();
            }
        });

        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * If the ad push terms are not yet agreed, it agrees them first without waiting for a result.
     * Then it flips the ad push setting and saves all push settings.
     */
    private void onClickAdPushButton(final NXPAdInformationItem adInformationItem) {

        if (adPushPolicy != null) {
            // 이용약관 동의가 되어 있지 않다면 동의한다.
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            if (policyManager.getPolicyStatus(loginTermsList, adPushPolicy) != NXPPolicyManager.POLICY_AGREE) {
                List<NXToyTerm> toyTermsList = termsManager.changeTermsAgreementStatus(loginTermsList, adPushPolicy.getTermsList());
                termsManager.agreeTermsWithoutUpdateToyToken(toyTermsList, null);
            }
        }

        // Snapshot taken before the change. On failure it is parsed back with NXJsonUtil into a
        // new object, which replaces pushPolicies entirely.
        final String prevPushPoliciesJsonStr = pushPolicies.toString();
        NXPPushPolicy adPolicy = pushPolicies.getAdPolicy();
        // With no ad push setting, nothing is sent and the switch is reverted at once.
        if (adPolicy == null) {
            ToyLog.d("ad push Policy is null!!");
            adInformationListAdapter.toggleSwitch(adInformationItem);
            return;
        }
        showProgressDialog();
        // Changes the shared settings before the request. On success the changed object is already
        // the saved state.
        pushPolicies.setEnableAdPolicy(!adPolicy.isEnabled());
        policyManager.setPushPolicy(getActivity(), pushPolicies, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("agree push result : " + result.toString());
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    pushPolicies = NXJsonUtil.fromObject(prevPushPoliciesJsonStr, NXPPushPolicies.class);
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                NXPPushPolicy updatedAdPushPolicy = pushPolicies.getAdPolicy();
                // The night push row follows the new ad push state: it is enabled with ad push on,
                // and disabled and unchecked with ad push off.
                setEnabledNightPushPolicy(updatedAdPushPolicy.isEnabled());

                if (adPushPolicy == null) {
                    return;
                }

                adPushPolicy.setStatus(updatedAdPushPolicy.isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                String msg = "";
                // A confirmation is shown only when the policy's agree or disagree toast flag asks
                // for it; otherwise the callback ends silently.
                if (updatedAdPushPolicy.isEnabled() && adPushPolicy.getIsAgreeToast()) {
                    msg = makeFormattedMessage(R.string.npres_push_receive_on);
                } else if (!updatedAdPushPolicy.isEnabled() && adPushPolicy.getIsDisagreeToast()) {
                    msg = makeFormattedMessage(R.string.npres_push_receive_off);
                } else {
                    return;
                }
                showAlertDialog(msg, null, null);
            }
        });
    }

    /**
     * Acts only on the first item with view order 2. Disabling also unchecks it, while enabling
     * leaves its checked state as it was.
     */
    private void setEnabledNightPushPolicy(boolean enable){
        for(NXPAdInformationItem item : adInformationItems){
            if(item.getAdInformationViewOrder() == 2){
                item.setEnabled(enable);

                if(!enable){
                    item.setChecked(false);
                }

                adInformationListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same flow as the ad push handler, but it saves the previous night push flag instead of a
     * full snapshot, and reverts just that flag on failure.
     */
    private void onClickNightPushButton(final NXPAdInformationItem adInformationItem){
        if (nightPushPolicy != null) {
            // 이용약관 동의가 되어 있지 않다면 동의한다.
            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            if (policyManager.getPolicyStatus(loginTermsList, nightPushPolicy) != NXPPolicyManager.POLICY_AGREE) {
                List<NXToyTerm> toyTermsList = termsManager.changeTermsAgreementStatus(loginTermsList, nightPushPolicy.getTermsList());
                termsManager.agreeTermsWithoutUpdateToyToken(toyTermsList, null);
            }
        }

        NXPPushPolicy nxpNightPushPolicy = pushPolicies.getNightPolicy();

        if (null == nxpNightPushPolicy) {
            ToyLog.d("night push Policy is null!!");
            adInformationListAdapter.toggleSwitch(adInformationItem);
            return;
        }

        final boolean prevPushStatus = nxpNightPushPolicy.isEnabled();
        // Flips the night setting object held inside pushPolicies, so the following setPushPolicy
        // call sends the new value with the rest of the settings.
        nxpNightPushPolicy.setEnabled(!nxpNightPushPolicy.isEnabled());

        showProgressDialog();

        policyManager.setPushPolicy(getActivity(), pushPolicies, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                dismissProgressDialog();
                ToyLog.d("agree night push result : " + result.toString());
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Reverts the same night setting object that was flipped before the request.
                    pushPolicies.getNightPolicy().setEnabled(prevPushStatus);
                    showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                if (nightPushPolicy == null) {
                    return;
                }

                // Reads the flipped object, which stays current on success. Enabled maps to
                // POLICY_AGREE and disabled to POLICY_DISAGREE.
                nightPushPolicy.setStatus(nxpNightPushPolicy.isEnabled() ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE);
                String msg = "";
                if (nxpNightPushPolicy.isEnabled() && nightPushPolicy.getIsAgreeToast()) {
                    msg = makeFormattedMessage(R.string.npres_night_push_receive_on);
                } else if (!nxpNightPushPolicy.isEnabled() && nightPushPolicy.getIsDisagreeToast()) {
                    msg = makeFormattedMessage(R.string.npres_night_push_receive_off);
                } else {
                    return;
                }
                showAlertDialog(msg, null, null);
            }
        });
    }

    /**
     * Phone number consent. It may run as a chain: terms agreement, then a permission
     * confirmation, then a phone number lookup, then a put or delete of the number on the server.
     * Each step's failure reverts the switch.
     */
    private void onClickSmsButton(final NXPAdInformationItem adInformationItem) {
        /**
         * 휴대전화번호 수집
         */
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

                if (phoneNumberPolicy == null) {
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberResult = (NXToyPhoneNumberPolicyResult) result;
                phoneNumberPolicy.setStatus(phoneNumberResult.result.isSubscription);
                String phoneNumberPolicyToastMsg = "";
                // Example: isSubscription 1 means the number is now collected, and shows the "on"
                // message if the agree toast flag is set.
                boolean isCollectPhone = (phoneNumberResult.result.isSubscription == 1);
                if (isCollectPhone && phoneNumberPolicy.getIsAgreeToast()) {
                    phoneNumberPolicyToastMsg = makeFormattedMessage(R.string.npres_phone_collect_on);
                } else if (!isCollectPhone && phoneNumberPolicy.getIsDisagreeToast()) {
                    phoneNumberPolicyToastMsg = makeFormattedMessage(R.string.npres_phone_collect_off);
                } else {
                    return;
                }

                showAlertDialog(phoneNumberPolicyToastMsg, null, null);
            }
        };

        List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
        // This status, derived from the login terms, picks one of the four branches below.
        int phoneNumberPolicyStatus = policyManager.getPolicyStatus(loginTermsList, phoneNumberPolicy);

        boolean isPermissionGranted =
                NXRuntimePermissionManager.getInstance().checkGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");

        // Receives the phone number lookup result. On failure it shows a toast, reverts the
        // switch, and clears the stored has-phone-number flag for the session's npsn.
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
                // Deletes when the policy is currently agreed and puts otherwise, so each tap
                // toggles the server state.
                if (phoneNumberPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {
                    policyManager.deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                } else {
                    policyManager.putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, phoneNumberCollectionListener);
                }
            }
        };
        // Runs after the permission confirmation dialog. It starts the phone number lookup without
        // checking this result's error code.
        final NPListener permissionConfirmListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                showProgressDialog();
                policyManager.setPhoneNumberPolicy(getActivity(), permissionListener);
            }
        };
        // > 프로세스 휴대전화번호 정책 > 휴대전화번호 정책 변경

        if (phoneNumberPolicyStatus == NXPPolicyManager.POLICY_NONE) { // Policy not exists

            // The terms do not cover this policy, so the switch cannot change. It shows a toast
            // and reverts.
            showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
            adInformationListAdapter.toggleSwitch(adInformationItem);

        } else if (phoneNumberPolicyStatus == NXPPolicyManager.POLICY_DISAGREE) { // Policy terms not agreed

            // Blocks a second terms prompt while one is already in progress; the tap is reverted.
            if (isShowingProgressDialog()) {
                adInformationListAdapter.toggleSwitch(adInformationItem);
                return;
            }
            showProgressDialog();

            termsManager.showTermsAgreementFromPolicyDialog(getActivity(), phoneNumberPolicy.getTermsList(), loginTermsList, new NPListener() {
                @Override
                public void onResult(final NXToyResult result) {
                    dismissProgressDialog();

                    // A failed phone number lookup gets its own toast. Any other error gets the
                    // generic alert, and both revert the switch.
                    if (result.errorCode == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode()) {
                        showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                        adInformationListAdapter.toggleSwitch(adInformationItem);
                        return;
                    } else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                        adInformationListAdapter.toggleSwitch(adInformationItem);
                        return;
                    }

                    // After the terms are agreed, it always passes through the permission
                    // confirmation, even when the permission is already granted.
                    policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);
                }
            });

        } else if (!isPermissionGranted) {

            // Terms are agreed but the permission is missing, so it asks for confirmation before
            // looking up the number.
            policyManager.showPhonePermissionConfirmationDialog(getActivity(), permissionConfirmListener);

        } else if (isPermissionGranted) {

            // 전화번호가 없으면 오류 메시지 처리
            if (NXStringUtil.isNull(NXTelephonyUtil.getPhoneNumber(getActivity()))) {
                // Permission is granted but the device reports no number, so it does not collect
                // and reverts the switch.
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_phone_number_not_using_msg));
                adInformationListAdapter.toggleSwitch(adInformationItem);
                return;
            }

            showProgressDialog();
            // With the permission already granted, it reads the number directly and skips the
            // confirmation dialog and the lookup request.
            if (phoneNumberPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {
                policyManager.deletePhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
            } else {
                policyManager.putPhoneNumberPolicy(NXTelephonyUtil.getPhoneNumber(getActivity()), phoneNumberCollectionListener);
            }
        }
    }

    /**
     * Email consent. Turning it off deletes right away, while turning it on checks the terms and
     * the email ID first.
     */
    private void onClickEmailButton(final NXPAdInformationItem adInformationItem) {

        /**
         * 이메일 수신 정책 변경
         */
        final NPListener emailCollectionListener = new NPListener() {
            // Final step shared by every email path. A status of 1 from isSubscription means email
            // reception is on.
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
                String emailPolicyToastMsg = "";
                boolean isCollectEmail = (emailPolicyResult.result.isSubscription == 1);
                if (isCollectEmail && emailPolicy.getIsAgreeToast()) {
                    emailPolicyToastMsg = makeFormattedMessage(R.string.npres_email_receive_on);
                } else if (!isCollectEmail && emailPolicy.getIsDisagreeToast()) {
                    emailPolicyToastMsg = makeFormattedMessage(R.string.npres_email_receive_off);
                } else {
                    return;
                }

                showAlertDialog(emailPolicyToastMsg, null, null);
            }
        };

        NXToySession session = NXToySessionManager.getInstance().getSession();
        // With no session, the email ID is an empty string.
        final String emailID = (session != null) ? session.getEmailId() : "";
        // The delete path runs before any terms or empty-email check, so it also runs with an
        // empty email ID.
        if (emailPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) { // 이용 중 > 삭제 시도

            showProgressDialog();
            policyManager.deleteEmailPolicy(emailID, emailCollectionListener);

        } else { // 미이용 중 > 약관 체크 > 등록 시도

            List<NXToyTerm> loginTermsList = termsManager.getLoginTermsList();
            final int emailPolicyStatus = policyManager.getPolicyStatus(loginTermsList, emailPolicy);
            if (emailPolicyStatus == NXPPolicyManager.POLICY_NONE) { // Policy not exists

                // The terms do not cover this policy, so the switch cannot change. It shows a
                // toast and reverts.
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_policy_terms_not_using_msg));
                adInformationListAdapter.toggleSwitch(adInformationItem);

            } else if (NXStringUtil.isNull(emailID)) { // 이메일 아이디가 빈 문자열일 경우 수신 설정 불가로 처리 한다.

                // Without an email ID there is nothing to register, so it shows a toast and
                // reverts.
                ToyLog.d("No email to collect.");
                showToastWithPolicyEnabledError(localeManager.getString(R.string.npres_email_can_not_activated_reception));
                adInformationListAdapter.toggleSwitch(adInformationItem);

            } else if (emailPolicyStatus == NXPPolicyManager.POLICY_DISAGREE) { // Policy terms not agreed

                // Blocks a second terms prompt while one is already in progress; the tap is
                // reverted.
                if (isShowingProgressDialog()) {
                    adInformationListAdapter.toggleSwitch(adInformationItem);
                    return;
                }

                showProgressDialog();
                // The email is registered only after the terms dialog reports success.
                termsManager.showTermsAgreementFromPolicyDialog(getActivity(), emailPolicy.getTermsList(), loginTermsList, new NPListener() {
                    @Override
                    public void onResult(final NXToyResult result) {
                        dismissProgressDialog();
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showAlertDialog(localeManager.getString(R.string.npres_push_sms_error), null, null);
                            adInformationListAdapter.toggleSwitch(adInformationItem);

                            return;
                        }
                        showProgressDialog();
                        policyManager.putEmailPolicy(emailID, emailCollectionListener);
                    }
                });
            } else { // Policy terms agreed

                // 이메일 수신 동의하기
                showProgressDialog();
                // Terms are already agreed, so it registers the email directly.
                policyManager.putEmailPolicy(emailID, emailCollectionListener);
            }
        }
    }

    /**
     * Fills a localized template by replacing every "{%DATE}" with today's date in year-month-day
     * form; a template without the placeholder is returned unchanged.
     */
    private String makeFormattedMessage(int resId) {
        String currentDate = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");
        return localeManager.getStringEx(resId, "").replace("{%DATE}", currentDate);
    }

    /**
     * Does nothing for a null or empty message. Otherwise it posts to the UI thread, because it is
     * called from request callbacks.
     */
    private void showToastWithPolicyEnabledError(final String msg) {
        if (NXStringUtil.isNotNull(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * If the dialog is detached, nothing is shown and neither listener ever runs. This includes
     * the error paths that expect the alert to close the dialog.
     */
    private void showAlertDialog(String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NXPAlertDialog.Builder(activity)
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
                                // On cancel, it prefers the cancel listener and otherwise calls
                                // the click listener with a null view. Dismissing an error alert
                                // with back therefore acts like confirming it.
                                if (onCancelListener != null) {
                                    onCancelListener.onCancel(dialog);
                                } else if (onClickListener != null) {
                                    onClickListener.onClick(null);
                                }
                            }
                        }).create().show();
            }
        });
    }

    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem adInformationItem) {
        // Returns when the switch already matches the item, so only a real change starts a
        // request.
        if (v.isChecked() == adInformationItem.isChecked()) {
            return;
        }

        // 두번 클릭 막기 위해서.
        v.setEnabled(false);

        // 클릭한 항목의 check 값을 반대로 바꿔준다.
        adInformationItem.setChecked(!adInformationItem.isChecked());

        // View orders outside 1 to 4 only flip the stored value and start no request.
        switch (adInformationItem.getAdInformationViewOrder()){
            case 1:
                onClickAdPushButton(adInformationItem);
                break;
            case 2:
                onClickNightPushButton(adInformationItem);
                break;
            case 3:
                onClickSmsButton(adInformationItem);
                break;
            case 4:
                onClickEmailButton(adInformationItem);
                break;
        }

        // 600ms 후에 두 번 클릭 처리를 풀어준다.
        getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
    }

    /**
     * Only POLICY_AGREE counts as checked; POLICY_DISAGREE, POLICY_NONE and any other value give
     * false.
     */
    private boolean checkPolicyStatus(int status) {
        return NXPPolicyManager.POLICY_AGREE == status;
    }
}
