/*
 * Shows a list of consent switches: one for ad push notifications and, for users whose locale
 * country is Korea and whose device reports a SIM code, one for phone-number collection.
 * createView builds the list with the push row (view order 1), using the stored push preference.
 * activityCreated then fetches the "terms" policies and, depending on the consent status found,
 * adds the phone row (view order 3), sometimes after a permission request and a GET or PUT policy
 * call. Toggling a switch goes through onClickItem, which dispatches to the push or phone handler;
 * each calls the server, shows a result alert, reverts the switch on failure and reports to
 * resultListener. The callbacks share privacyConsignedStatus, isEnabledPhoneNumberCollection and
 * the item list, and sortList needs the adapter that createView creates.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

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
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPAdInformationListAdapter;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.model.NXPAdInformationItem;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.android.ui.constants.NPPermissionRequestCodes;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 푸시 설정 다이얼로그.
 */
public class NPPushSettingDialog extends NPDialogBase implements NXPAdInformationListAdapter.ItemClickListener {

    /**
     * Public tag for this dialog.
     */
    public static final String TAG = "NPPushSettingDialog";

    // 액션 정책코드 (2501:없음, 2505:수집)
    private static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    /**
     * 2505 is both the policy code searched for in the terms result and the code passed to
     * validatePolicy. In a validate result, 2501 turns the phone row on and 2505 turns it off.
     */
    private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

    // Argument key
    public static final String KEY_TITLE = "title";
    /**
     * Argument keys written by newInstance and read in createView. When a title is missing,
     * createView falls back to a localized default.
     */
    public static final String KEY_PUSH_TITLE = "pushTitle";
    public static final String KEY_SMS_TITLE = "smsTitle";

    // 개인정보 총괄 위탁 동의 상태 ( -1 은 값이 없음을 가지고 있음 )
    private int privacyConsignedStatus = -1;

    // 제목
    private String title;

    /**
     * Set in activityCreated; every policy request made by the callbacks goes through it.
     */
    private NPAccount account;
    /**
     * Rows of the list, identified by view order: 1 is push and 3 is phone-number collection. The
     * adapter holds this same list, so rows added later only need sortList to show.
     */
    private List<NXPAdInformationItem> adInformationItems;
    /**
     * Created in createView, so sortList and toggleSwitch calls depend on createView having run.
     */
    private NXPAdInformationListAdapter adInformationListAdapter;
    /**
     * Created lazily by getLocaleManager; use that getter, not the field.
     */
    private NXToyLocaleManager localeManager;
    /**
     * Set in createView and read again by onClickAdPushButton to pick the next push state.
     */
    private NXToyCommonPreferenceController commonPreferenceController;
    /**
     * Optional listener that receives the final result of a toggle. Most call sites check it for
     * null first.
     */
    private NPListener resultListener;
    /**
     * These three singletons are fetched in activityCreated, before any permission or terms flow
     * can start.
     */
    private NXRuntimePermissionManager runtimePermissionManager;
    private NXPPolicyManager policyManager;
    private NXPTermsManager termsManager;

    // 개인정보 총괄 위탁 code
    private int personalInfoConsignmentId = -1;
    // 휴대폰 번호 수집 동의 상태
    private boolean isEnabledPhoneNumberCollection = false;
    // 개인정보 총괄 위탁 title
    private String personalInfoConsignmentTitle = "";
    // CODE_VALIDATE_POLICY_DATA_METHOD(validate policy request parameter)
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    /**
     * Values sent under the "method" key of validatePolicy: get reads the current state, put
     * registers the phone number and delete removes it.
     */
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    private static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    // Menu
    private String adPushTitleString;
    /**
     * Titles of the push row and the phone row, taken from the arguments or from localized
     * defaults.
     */
    private String phoneNumberCollectionTitleString;

    // Add phone number permission popup contain, personal information consignment Policy code
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_NONE = 0;
    /**
     * Values of policy.isTermsAgree for the consignment policy. The field starts at -1, which
     * matches none of them, until a policy is found.
     */
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_AGREE = 1;
    private static final int CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE = 2;

    /**
     * Stores the theme and the three titles as fragment arguments. Null titles are allowed,
     * because createView replaces them with localized strings.
     */
    public static NPPushSettingDialog newInstance(Activity activity, String title, String adTitle, String adPhoneNumberTitle) {

        NPPushSettingDialog dialog = new NPPushSettingDialog();
        Bundle args = new Bundle();
        // Theme id from getToyDefaultTheme for this activity, stored under the "android:theme"
        // key.
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putString(KEY_PUSH_TITLE, adTitle);
        args.putString(KEY_SMS_TITLE, adPhoneNumberTitle);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the manager on first use from applicationContext and reuses it afterwards.
     */
    private NXToyLocaleManager getLocaleManager() {
        if(localeManager == null) {
            localeManager = NXToyLocaleManager.getInstance(applicationContext);
        }

        return localeManager;
    }

    @Override
    public View createView() {
        // The list view supplies the title bar, the close button and the list host.
        NXPSimpleListView simpleListView = (NXPSimpleListView) View.inflate(getActivity(), R.layout.nxp_simple_list_view, null);

        // Relies on the arguments set by newInstance. A missing key yields "", and the checks
        // below replace missing titles.
        title = getArguments().getString(KEY_TITLE, "");
        adPushTitleString = getArguments().getString(KEY_PUSH_TITLE, "");
        phoneNumberCollectionTitleString = getArguments().getString(KEY_SMS_TITLE, "");

        // No push title was passed, so use the localized default.
        if (NXStringUtil.isNull(adPushTitleString)) {
            adPushTitleString = getLocaleManager().getString(R.string.npres_push_receive_on_off_setting_title);
        }

        if (NXStringUtil.isNull(phoneNumberCollectionTitleString)) {
            phoneNumberCollectionTitleString = getLocaleManager().getString(R.string.npres_phone_collect_on_off_setting_title);
        }

        simpleListView.setTitle(title);
        simpleListView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // A fresh list on every createView. The phone row is added later by the policy callbacks.
        adInformationItems = new ArrayList<>();
        commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // Only a stored value of 1 counts as agreed. Any other value shows the push switch off.
        boolean isPushAgree = (commonPreferenceController.getPushAgree() == 1);

        // Push row with view order 1, which always sorts first.
        adInformationItems.add(new NXPAdInformationItem(1, adPushTitleString, isPushAgree));

        // The adapter wraps the same list instance, so rows added later appear after
        // notifyDataSetChanged.
        adInformationListAdapter = new NXPAdInformationListAdapter(getActivity(), adInformationItems);
        adInformationListAdapter.setOnItemClickListener(this);
        simpleListView.setListAdapter(adInformationListAdapter);
        return simpleListView;
    }

    @Override
    protected void activityCreated() {
        // Runs after createView, so the adapter already exists when
        // displayPhoneNumberCollectionStatus adds rows and sorts.
        account = NPAccount.getInstance(getActivity());
        policyManager = NXPPolicyManager.getInstance();
        termsManager = NXPTermsManager.getInstance();
        runtimePermissionManager = NXRuntimePermissionManager.getInstance();
        displayPhoneNumberCollectionStatus();
    }

    @Override
    public void onBackPressed() {

        /**
         * 진행 다이얼로그가 노출되고 있다면 백키 이벤트를 처리하지 않는다.
         */
        if (isShowingProgressDialog() == true) {
            // Back is swallowed while a request is in flight, so the dialog stays open until its
            // callback runs.
            return;
        }

        super.onBackPressed();
    }

    /**
     * May be left unset. Most result paths skip notification when it is null.
     */
    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Telephony manager를 통한 SIM Code 구하기 ( MNC, MCC )
     */
    private void displayPhoneNumberCollectionStatus() {
        // Telephony manager를 통한 SIM Code 구하기 ( MNC, MCC )
        String mnc = NXTelephonyUtil.getMnc(getActivity().getApplicationContext());
        // The phone row is skipped only when both codes are missing. If either one is present, the
        // Korea check comes next.
        String mcc = NXTelephonyUtil.getMcc(getActivity().getApplicationContext());

        // No SIM codes: sort the push-only list and stop.
        if (NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)) {
            sortList();
            return;
        }

        // 한국을 사용하는 유저만 표시
        if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
            // Outside Korea the phone row is never added.
            sortList();
            return;
        }

        /**
         * 개인 정보 총괄 위탁 Policy 조회 결과
         */
        NPListener policyListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Closes the progress dialog opened just before getPolicy.
                dismissProgressDialog();

                // On failure nothing is parsed, and privacyConsignedStatus keeps its previous
                // value. With the initial -1, the final else branch runs and no phone row is
                // added.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyPolicyResult policyResult = (NXToyPolicyResult) result;
                    // Only the first policy with code 2505 is used. Its first term supplies the id
                    // and title for the consignment dialog.
                    List<NXToyPolicy> policys = policyResult.result.policy;

                    if (policys != null && policys.size() > 0) {

                        for (NXToyPolicy policy : policys) {

                            if (policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                personalInfoConsignmentId = policy.terms.get(0).termID;
                                personalInfoConsignmentTitle = policy.terms.get(0).title;
                                // Copies the server consent state: 0, 1 or 2 as defined by the
                                // CODE_PERSONAL_INFO_CONSIGNMENT constants.
                                privacyConsignedStatus = policy.isTermsAgree;
                                break;
                            }
                        }

                    }
                }
                // No consent yet, or consent refused: the phone row is shown off. Toggling it
                // later opens the consignment dialog instead of calling validate directly.
                if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
                    // Add phone number collection
                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                    // Sort after adding so the phone row (order 3) lands after the push row (order
                    // 1).
                    sortList();
                } else if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_AGREE) {
                    /**
                     * 휴대폰 번호 수집 여부 확인정책
                     */
                    NPListener collectionPhoneNumberListener = new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            // Result of the GET, or of the PUT made after the permission flow.
                            ToyLog.d("get collection phone number Policy result : " + result);

                            // The cast assumes validatePolicy returns this result type for code
                            // 2505.
                            NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;

                            if (validatePolicyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                int status = validatePolicyResult.result.code;
                                // 2501 turns the row on and 2505 turns it off. Any other code
                                // leaves the flag at its last value, false at first.
                                if (status == CODE_POLICY_NONE_TARGET_USER) {
                                    isEnabledPhoneNumberCollection = true;
                                } else if (status == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                                    isEnabledPhoneNumberCollection = false;
                                }

                                // Add phone number collection
                                adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString,
                                        isEnabledPhoneNumberCollection));

                                // The row is added only on success, with the state decided above.
                                sortList();
                            } else {
                                // special case
                                if (account.isAuthCrashError(validatePolicyResult.errorCode)) {
                                    // Auth-crash errors are handed straight to resultListener and
                                    // the dialog closes without a phone row.
                                    resultListener.onResult(validatePolicyResult);
                                    dismiss();
                                } else {
                                    // Other errors are only logged, and the phone row is not
                                    // added.
                                    ToyLog.d("Get validate phone number policy information error : " + result);
                                }
                            }
                        }
                    };

                    // With permission granted and a readable number, GET reads the current
                    // collection state. Otherwise the permission is requested first.
                    if (hasPermissionReadPhoneState()) {
                        validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_GET, collectionPhoneNumberListener);
                    } else {
                        // Confirmation add phone number permission (Personal information consignment agree : Agree)
                        grantPhoneNumberPermission(new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {

                                // Permission denied or no phone number: show the row off without
                                // calling the server.
                                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                    adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString, false));
                                    sortList();
                                } else {
                                    // Permission granted and a number was read: PUT registers it,
                                    // and the row shows on only if that succeeds.
                                    validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, new NPListener() {
                                        @Override
                                        public void onResult(NXToyResult result) {
                                            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                                isEnabledPhoneNumberCollection = true;
                                            } else {
                                                isEnabledPhoneNumberCollection = false;
                                            }

                                            // Add phone number collection
                                            adInformationItems.add(new NXPAdInformationItem(3, phoneNumberCollectionTitleString,
                                                    isEnabledPhoneNumberCollection));

                                            sortList();
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // Any other status, including -1 when no 2505 policy was found, leaves the
                    // list without a phone row.
                    sortList();
                }

            }
        };

        // The progress dialog also blocks the back key until the policy callback dismisses it.
        showProgressDialog();
        // Requests the policies under the "terms" type. The result is handled by policyListener
        // above.
        account.getPolicy("terms", policyListener);
    }

    /**
     * 개인정보 총괄 위탁 제출
     */
    private void setPersonalInformationConsignmentStatus(final NPListener listener) {
        // Sends the consignment consent with an empty phone. privacyConsignedStatus is set to
        // AGREE by the caller just before this call.
        Map<String, Object> values = new HashMap<>();
        values.put("phone", "");
        values.put("method", CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        values.put("isTermsAgree", privacyConsignedStatus);
        // The wrapper passes the result through unchanged to the caller's listener.
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, values, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    /**
     * privacy consigned agree popup
     */
    private void showPersonalInformationConsignmentDialog(final NPListener listener) {
        // Uses the term id and title captured from the 2505 policy. If none was found, these are
        // still -1 and "".
        termsManager.showPersonalInformationConsignment(getActivity(), personalInfoConsignmentTitle, personalInfoConsignmentId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Clears the error text before the result is inspected.
                result.errorText = "";
                // Declining stores DISAGREE and reports a -1 code. onClickSmsButton's listener
                // treats that as failure, so it shows the error alert and flips the switch back.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE;
                    listener.onResult(new NXToyResult(-1, "", ""));
                    return;
                }
                // Must be set before setPersonalInformationConsignmentStatus, because that call
                // sends this value as isTermsAgree.
                privacyConsignedStatus = CODE_PERSONAL_INFO_CONSIGNMENT_AGREE;

                setPersonalInformationConsignmentStatus(new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // After consent is saved, continue to the phone-permission
                            // confirmation. The final PUT result then reaches the original
                            // listener.
                            showPhoneNumberCollectionConfirmDialog(listener);
                        } else {
                            // Saving consent failed, so the chain stops and the caller gets that
                            // failure.
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Confirmation add phone number permission (Personal information consignment agree : Agree)
     */
    private void showPhoneNumberCollectionConfirmDialog(final NPListener listener) {

        //부가정보동의를 위한 핸드폰번호 수집 여부 Popup
        policyManager.showPhonePermissionConfirmationDialog(getActivity(), new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                // Phone number permission get
                grantPhoneNumberPermission(new NPListener() {
                    // The confirmation dialog's result is not examined here; the permission
                    // request follows whatever it reports.
                    @Override
                    public void onResult(NXToyResult result) {

                        // Permission granted and a number was read, so PUT registers the number
                        // under the collection policy.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, listener);
                        } else {
                            // The failure, either a denied permission or a missing number, is
                            // passed on unchanged.
                            listener.onResult(result);
                            ToyLog.d("Disagree collection phone number or not found phone number.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the phone state permission and reads the phone number.
     *
     * @param listener Contain action can do after if permission granted or not
     */
    private void grantPhoneNumberPermission(final NPListener listener) {
        // Only READ_PHONE_STATE is requested. The number is read again after it is granted.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // The request is made with a dedicated request code. Its outcome arrives in the listener
        // below.
        runtimePermissionManager.requestPermissionsWithoutExplanation(getActivity(), permissions, NPPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION, new NXRuntimePermissionListener() { // 전화 상태 권한 확인
            @Override
            public void onResult(int requestCode, String[] grantedPermission, int[] grantResult) {

                /**
                 * 전화 상태 권한 획득 성공
                 */
                if ( grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED ) {

                    // 다시한번 전화번호 확인
                    String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());

                    // phoneNumber가 공백이거나 null 아니라면
                    if ( NXStringUtil.isNotNull(phoneNumber) ) {

                        // Set phone number to request data
                        NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(NXToyErrorCode.SUCCESS.getCode(), "success", "");
                        // Carries the number in the result. validatePhoneNumberCollectionPolicy
                        // reads the number from the device again rather than from here.
                        phoneNumberResult.result.phoneNumber = (phoneNumber);

                        // The listener is optional for every outcome of this method.
                        if(listener != null) {
                            listener.onResult(phoneNumberResult);
                        }
                    } else {
                        ToyLog.d("Not found phone number");
                        if(listener != null) {
                            // Permission granted but no number could be read: reported as
                            // FAILED_GET_PHONE_NUMBER.
                            listener.onResult( new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                        }
                    }

                }
                /**
                 * 전화 상태 권한 획득 실패
                 */
                else { // 실패 메세지 후 처리
                    // On denial, an alert is shown first. The listener receives PERMISSION_DENIED
                    // only when that alert's button is clicked.
                    runtimePermissionManager.showPermissionAlert(getActivity(), getLocaleManager().getString(R.string.npres_runtime_permission_message_after), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The denial result carries the same localized message in both
                            // errorText and errorDetail.
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = getLocaleManager().getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = getLocaleManager().getString(R.string.npres_runtime_permission_denied_msg);

                            ToyLog.d(result.toString());

                            if(listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Whether the phone state permission is granted and a phone number can be read.
     */
    private boolean hasPermissionReadPhoneState() {
        // True only if the permission is granted and a non-empty number is readable. A granted
        // permission with no number returns false, so callers go through the permission flow
        // again.
        if(runtimePermissionManager.checkGrantedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == true) {
            if(NXStringUtil.isNotNull(NXTelephonyUtil.getPhoneNumber(getActivity()))) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Validate phone number collection policy.
     *
     * @param validatePolicyMethod
     * @param listener
     */
    private void validatePhoneNumberCollectionPolicy(String validatePolicyMethod, final NPListener listener) {
        // The phone number is read from the device on each call. Method is one of get, put or
        // delete.
        HashMap<String, Object> values = new HashMap<>();
        values.put("phone", NXTelephonyUtil.getPhoneNumber(getActivity()));
        values.put("method", validatePolicyMethod);
        // Always targets policy 2505. The listener receives the raw server result.
        account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, values, listener);
    }

    private String getStringResource(int resId) {
        // Falls back to an empty string when no localized value is found.
        return getLocaleManager().getStringEx(resId, "");
    }

    private String makeFormattedMessage(String message) {
        // Replaces the {%DATE} placeholder with today's date formatted as yyyy-MM-dd. A message
        // without the placeholder comes back unchanged.
        return message.replace("{%DATE}", NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd"));
    }

    /**
     * Sorts ascending by view order, then refreshes. Every path that adds a row ends here.
     */
    private void sortList() {
        Collections.sort(adInformationItems, new Comparator<NXPAdInformationItem>() {
            @Override
            public int compare(NXPAdInformationItem lhs, NXPAdInformationItem rhs) {
                // Subtraction is safe for the small order values used here (1 and 3).
                return lhs.getAdInformationViewOrder() - rhs.getAdInformationViewOrder();
            }
        });

        // Needed because rows are added to the list behind the adapter's back.
        adInformationListAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing once the dialog has no activity, for example after it has been dismissed.
     */
    private void showAlertDialog(final String resultMsg, final View.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        final Activity activity = getActivity();

        if(activity == null) {
            return;
        }

        // Callbacks may arrive off the main thread, so the alert is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity)
                        .setMessage(resultMsg)
                        .setPositiveButton(getStringResource(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                // A null click listener makes the confirm button only close the
                                // alert.
                                if (onClickListener != null) {
                                    onClickListener.onClick(view);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancel gives priority to onCancelListener. Without one,
                                // onClickListener runs with a null view, so cancelling reports the
                                // result just like confirming.
                                if(onCancelListener != null) {
                                    onCancelListener.onCancel(dialog);
                                    return;
                                }

                                if(onClickListener == null) {
                                    return;
                                }

                                onClickListener.onClick(null);
                            }
                        });

                // Each call builds and shows a new alert.
                builder.create().show();
            }
        });
    }

    /**
     * Changes push consent on the server, based on the stored preference rather than on the switch
     * state.
     */
    private void onClickAdPushButton(final NXPAdInformationItem item) {

        final NPListener policyListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // Closes the progress dialog opened before setPushPolicy.
                dismissProgressDialog();
                ToyLog.d("agree push result : " + result.toString());
                // On failure, toggleSwitch reverts the optimistic flip that onClickItem made to
                // the item.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String resultMsg = getLocaleManager().getString(R.string.npres_push_sms_error);
                    showAlertDialog(resultMsg, null, null);
                    adInformationListAdapter.toggleSwitch(item);
                    return;
                }

                // Outside Korea no confirmation message is shown, and the result goes straight to
                // resultListener.
                if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    return;
                }

                String msg = "";
                // The message depends on which request tag came back. Any other tag leaves the
                // message empty.
                if (result.requestTag == NXToyRequestTag.OnPush.getValue()) {
                    // 수신 설정
                    msg = getLocaleManager().getString(R.string.npres_push_receive_on);
                } else if (result.requestTag == NXToyRequestTag.OffPush.getValue()) {
                    // 미수신 설정
                    msg = getLocaleManager().getString(R.string.npres_push_receive_off);
                }

                // The date is filled into the message. resultListener is notified only when this
                // alert is confirmed or cancelled.
                String resultMsg = makeFormattedMessage(msg);
                showAlertDialog(resultMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(resultListener != null) {
                            resultListener.onResult(result);
                        }
                    }
                }, null);
            }
        };

        // Reads the current preference to decide the direction: 0 requests 1 (agree), and any
        // other value requests 2. For example, a stored 1 sends 2.
        int pushAgree = commonPreferenceController.getPushAgree();
        ToyLog.d("agree status(push) : " + pushAgree);

        // Blocks the back key until policyListener dismisses the progress dialog.
        showProgressDialog();
        if (pushAgree == 0) {
            policyManager.setPushPolicy(getActivity(), 1, policyListener); // 1 : 미동의 -> 동의
        } else {
            policyManager.setPushPolicy(getActivity(), 2, policyListener); // 2 : 동의 -> 미동의
        }
    }

    /**
     * Changes phone-number collection consent. The path depends on consignment consent and on
     * permission.
     */
    private void onClickSmsButton(final NXPAdInformationItem item) {
        final NPListener phoneNumberCollectionListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // Single sink for the results of every branch of this method.
                ToyLog.d("validate policy result : " + result.toString());

                // Failures, including a declined consignment dialog or a denied permission, show
                // the error alert and revert the switch.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String resultMsg = getLocaleManager().getString(R.string.npres_push_sms_error);
                    showAlertDialog(resultMsg, null, null);
                    adInformationListAdapter.toggleSwitch(item);
                    return;
                }

                // Outside Korea the result is forwarded at once. isEnabledPhoneNumberCollection is
                // flipped only on the Korean path below.
                if (getLocaleManager().getCountry() != NXLocale.COUNTRY.Korea) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                    return;
                }

                // The message follows the old state: on leads to the off message. The flag is then
                // inverted to match the server.
                String msg = isEnabledPhoneNumberCollection ? getStringResource(R.string.npres_phone_collect_off)
                        : getStringResource(R.string.npres_phone_collect_on);

                isEnabledPhoneNumberCollection = !isEnabledPhoneNumberCollection;
                String resultMsg = makeFormattedMessage(msg);
                showAlertDialog(resultMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(resultListener != null) {
                            resultListener.onResult(result);
                        }
                    }
                }, null);
            }
        };

        // Without consignment consent, the consignment dialog runs first and continues to the
        // permission and PUT steps. A status of -1 takes the else branch.
        if (privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_NONE || privacyConsignedStatus == CODE_PERSONAL_INFO_CONSIGNMENT_DISAGREE) {
            showPersonalInformationConsignmentDialog(phoneNumberCollectionListener);

        } else {
            NPListener addPhoneNumberListener = new NPListener() {
                @Override
                public void onResult(NXToyResult addPhoneNumberResult) {
                    // DELETE when collection is currently on, PUT when it is off.
                    if (addPhoneNumberResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) { // CURD type by collection phone number status
                        if (isEnabledPhoneNumberCollection) {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_DELETE, phoneNumberCollectionListener);
                        } else {
                            validatePhoneNumberCollectionPolicy(CODE_VALIDATE_POLICY_DATA_METHOD_PUT, phoneNumberCollectionListener);
                        }
                    } else {
                        // Permission or number failures go to the shared listener, which shows the
                        // error and reverts the switch.
                        phoneNumberCollectionListener.onResult(addPhoneNumberResult);
                    }
                }
            };

            // If permission is granted and the number is known, the confirmation dialog is skipped
            // by passing a synthetic success.
            if(hasPermissionReadPhoneState()) {
                addPhoneNumberListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
            } else {
                // Confirmation add phone number permission (Personal information consignment agree : Agree)
                showPhoneNumberCollectionConfirmDialog(addPhoneNumberListener);
            }


        }
    }

    /**
     * Called by the adapter when a switch changes. It flips the item optimistically and starts the
     * matching server request.
     */
    @Override
    public void onClickItem(final CompoundButton v, NXPAdInformationItem item) {
        // When the switch already matches the item, for example after toggleSwitch reverts it, no
        // request is sent.
        if(v.isChecked() == item.isChecked()) {
            return;
        }

        // Disable the switch for a short while after it changes
        v.setEnabled(false);

        // Optimistic flip; failure handlers undo it through adInformationListAdapter.toggleSwitch.
        item.setChecked(!item.isChecked());

        final int adInformationViewOrder = item.getAdInformationViewOrder();

        // View order 1 is push and 3 is phone collection. Other orders only flip the item.
        switch (adInformationViewOrder) {
            case 1:
                onClickAdPushButton(item);
                break;
            case 3:
                onClickSmsButton(item);
                break;
        }

        // Re-enables the switch after 600 ms, whether or not the request has finished.
        getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 600);
    }
}
