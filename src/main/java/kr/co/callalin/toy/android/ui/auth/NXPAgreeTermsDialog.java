/*
 * Fetches the current "app" terms, shows only the ones still undecided, and records the user's
 * choices through the terms manager. Control runs from activityCreated to onComplete. On the Korea
 * locale it then makes a policy request that can append the terms of one unagreed policy, and
 * onShowTermsView runs on the UI thread. The buttons lead to onAgree. It rewrites isOptional from
 * each term's agreement, drops declined nightpush terms and checks required terms. It then either
 * hands back the list (saveTermsListFlag) or calls agree. agreeTermsList holds every fetched term,
 * and displayedTermsList holds the shown subset as the same objects, so checkbox edits reach both.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.NXToast;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAgreeTermsDialog extends NPDialogBase implements NXToyRequestListener, NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener, NXPTermsView.NXPTermsViewContentsButtonClickListener {
    public static final String TAG = "NXPAgreeTermsDialog";

    /**
     * Hour offset applied to the agreement time returned by the server before it is shown in the
     * toast.
     */
    public static final int UTC_KOREA = 9;
    /**
     * Format of the agreeAt value in the agree result.
     */
    public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
    /**
     * Date format shown in the push-agreement toast.
     */
    public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";

    /**
     * Terms whose isAgree is still TERMS_NONE after updateAgreementOfTermsState; these are the
     * ones drawn in the view.
     */
    private List<NXToyTerm> displayedTermsList;
    /**
     * Every fetched term plus any appended policy terms. It is created in onComplete, so the
     * methods that read it assume the terms request succeeded first.
     */
    private List<NXToyTerm> agreeTermsList;

    /**
     * Policy code whose terms are appended to the list when the policy is not yet agreed.
     */
    private static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;
    private static final String KEY_ADDITIONAL_TERMS_LIST = "additionalTermsList";

    /**
     * Receives the cancel, failure and success results.
     */
    private NPListener resultListener;

    /**
     * 약관 뷰
     */
    private NXPTermsView termsView;

    /**
     * 로케일 매니저
     */
    private NXToyLocaleManager localeManager;

    /**
     *  약관 매니저
     */
    private NXPTermsManager termsManager;

    /** 정책 매니저 */
    private NXPPolicyManager policyManager;

    /**
     * 확인 취소 알럿을 보여줄지 여부
     */
    private boolean cancelConfirmFlag = false;

    /**
     * 동의 시 토스트를 보여줄지 여부
     */
    private boolean viewToastFlag = false;

    /** termsList만 리턴합니다 */
    private boolean saveTermsListFlag = false;

    private static final int FAKE_TERM_ID = -1;

    /**
     * requiredTermIds must be an ArrayList or null, because of the cast. These IDs are later
     * excluded from automatic agreement in updateAgreementOfTermsState.
     */
    public static NXPAgreeTermsDialog newInstance(Activity activity, List<Integer> requiredTermIds){
        NXPAgreeTermsDialog dialog = new NXPAgreeTermsDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST, (ArrayList<Integer>) requiredTermIds);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        termsManager = NXPTermsManager.getInstance();
        policyManager = NXPPolicyManager.getInstance();

        displayedTermsList = new ArrayList<>();

        termsView = (NXPTermsView)View.inflate(applicationContext, R.layout.nxp_terms_view,null);
        // The view stays hidden with both buttons disabled until onShowTermsView decides there is
        // something to show. If there is nothing, the dialog closes without ever showing it.
        termsView.setVisibility(View.GONE);
        // 하단 버튼 클릭 이벤트 콜백 리스너
        termsView.setTermsAgreementButtonClickListener(this);

        // 약관 클릭시 체크박스를 체크하여주는 이벤트 콜백 리스너
        termsView.setTermsAgreementStateChangeListener(this);

        // 약관 클릭시 상세 약관 보여주는 이벤트 콜백 리스너
        termsView.setTermsViewContentButtonClickListener(this);

        // 약관 제목설정
        termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));

        // 약관설명
        termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));

        // 왼쪽 버튼 텍스트 설정
        termsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));

        // 왼쪽 버튼 비활성화
        termsView.setLeftButtonEnabled(false);

        // 오른쪽 버튼 텍스트 설정
        termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));

        // 오른쪽 버튼 비활성화
        termsView.setRightButtonEnabled(false);

        // close 버튼 클릭 리스너 설정
        termsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        return termsView;
    }

    @Override
    protected void activityCreated() {
        // Progress stays up until onComplete fails or onShowTermsView has run. This also makes
        // onBackPressed ignore the back key during loading.
        showProgressDialog();

        // 현재 유지약관 리스트 받아오기.
        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
        // The response comes back to onComplete on this dialog.
        NXToyRequestPostman.getInstance().postRequest(request, this);
    }

    @Override
    public void onBackPressed() {
        if(isShowingProgressDialog()){
            return;
        }
        // With the flag set, the alert's confirm button clears the flag and calls onBackPressed
        // again, so the second pass takes the cancel branch.
        if(cancelConfirmFlag){
            showCancelConfirmAlert();
        }else    {
            if(resultListener != null){
                String cancelMessage = localeManager.getString(R.string.npres_logincancel);
                resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage, NXToyRequestTag.AgreeTerms.getValue()));
            }
            super.onBackPressed();
        }
    }

    public void setResultListener(NPListener listener){
        resultListener = listener;
    }

    public void setSaveTermsListFlag(boolean flag) {
        saveTermsListFlag = flag;
    }

    public void setIsCancelConfirmFlag(boolean isCancelConfirmDialog){
        this.cancelConfirmFlag = isCancelConfirmDialog;
    }

    private void updateAgreementOfTermsState()  {
        // Example: with requiredTermIds [3] and terms 3 and 5 both having isOptional -1, term 5
        // becomes TERMS_AGREE and is hidden, while term 3 keeps its state. Terms with isOptional 0
        // are never touched here. A null argument leaves every term as fetched.
        List<Integer> additionalTermIds = getArguments().getIntegerArrayList(KEY_ADDITIONAL_TERMS_LIST);
        if(additionalTermIds == null)   {
            return ;
        }
        for (NXToyTerm term : agreeTermsList){
            boolean isTermAdded = false;
            for (int i = 0; i < additionalTermIds.size(); i++) {
                if (additionalTermIds.get(i) == term.termID) {
                    isTermAdded = true;
                    break;
                }
            }
            // 추가 약관 목록에 없는 약관은 동의 처리
            if(term.isOptional != 0 && !isTermAdded)
                term.isAgree = NXPTermsManager.TERMS_AGREE;
        }
    }

    private boolean isAgreeAllTerms()   {
        // Only a term with isOptional -1 still at TERMS_NONE counts as missing. An empty list, or
        // terms set to TERMS_DISAGREE, pass.
        if(agreeTermsList.isEmpty())    {
            return true;
        }
        for (NXToyTerm term : agreeTermsList){
            if(term.isOptional == -1 && term.isAgree == NXPTermsManager.TERMS_NONE)   {
                return false;
            }
        }
        return true;
    }

    private void showToastOfPushAgreement(String date)    {
        // An empty date is replaced by today's date in yyyy-MM-dd, and the result fills the
        // {%DATE} placeholder.
        if(date.equals(""))
            date = NXDateUtil.getTodayDateString(DATE_FORMAT_TYPE_B);

        String enabledMessage = localeManager.getString(R.string.npres_ad_information_toast_on).replace("{%DATE}", date);

        NXToast.makeText(applicationContext, enabledMessage, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY).show();
    }

    private void showCancelConfirmAlert() {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
        builder.setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        cancelConfirmFlag = false;
                        onBackPressed();
                    }
                })
                .setNegativeButton(localeManager.getString(R.string.npres_cancel), null);

        NXPAlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onComplete(NXToyResult result) {
        // On a failed terms request, progress is cleared, the error goes to the caller as is, and
        // the dialog closes.
        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
            dismissProgressDialog();
            if(resultListener != null){
                resultListener.onResult(result);
            }
            dismiss();
            return;
        }

        agreeTermsList= new ArrayList<>();
        // On success the result is read as a terms-list result, because the request sent in
        // activityCreated asks for the terms list.
        NXToyTermsListResult.ResultSet retResultSet = ((NXToyTermsListResult)result).result;
        agreeTermsList.addAll(retResultSet.terms);

        // The policy request is made only on the Korea locale; other locales go straight to
        // showing the terms.
        if(localeManager.getCountry() == NXLocale.COUNTRY.Korea)    {
            policyManager.getPolicyListV1(applicationContext, "terms", new NPListener() {

                @Override
                public void onResult(NXToyResult result) {
                    if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        NXToyPolicyResult policyResult = (NXToyPolicyResult) result;
                        List<NXToyPolicy> policyList = policyResult.result.policy;
                        if(policyList != null && policyList.size() != 0) {
                            for(NXToyPolicy policy : policyList) {
                                // Only terms with code 2505, a non-null terms list and
                                // isTermsAgree 0 are appended. They are set to isOptional 0 and
                                // optional, so onAgree later rewrites them to 1 or 2.
                                if(policy.terms != null && policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 0) {
                                    for(NXToyTerm term : policy.terms)
                                    {
                                        term.isOptional = 0;
                                        term.optional = NXPTermsManager.TERMS_TYPE_OPTIONAL;
                                    }
                                    agreeTermsList.addAll(policy.terms);
                                }
                            }
                        }
                    }
                    // Runs whether or not the policy request succeeded, so a policy failure only
                    // means no terms are appended.
                    runOnUiThread(new Runnable()    {
                        @Override
                        public void run() {
                            onShowTermsView();
                            dismissProgressDialog();
                        }
                    });
                }
            });
        }
        else    {
            runOnUiThread(new Runnable()    {
                @Override
                public void run() {
                    onShowTermsView();
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onShowTerms(String title, int termID) {
        termsManager.showTermsDetail(getActivity(), termID);
    }

    @Override
    public void onCheckBoxClick(NXToyTerm clickedTerm, NXPTermsItem termsItem) {
        int status, drawableId;
        for (NXToyTerm term : agreeTermsList){
            if (clickedTerm.termID == term.termID && clickedTerm.isOptional == term.isOptional){
                if(clickedTerm.isAgree == NXPTermsManager.TERMS_AGREE) {
                    status = 0;
                    drawableId = R.drawable.terms_disagreement;
                }
                else    {
                    status = 1;
                    drawableId = R.drawable.terms_agreement;
                }

                term.isAgree  = (status == 0)? NXPTermsManager.TERMS_DISAGREE : NXPTermsManager.TERMS_AGREE;
                termsItem.setCheckBoxBackgroundResource(drawableId);
                break;
            }
        }

        if(termsManager.isAgreeAllRequiredTerms(agreeTermsList))   {
            termsView.setLeftButtonEnabled(true);
        }
        else    {
            termsView.setLeftButtonEnabled(false);
        }
    }

    @Override
    public void onRightButtonClick() {
        // Draws every checkbox as agreed. It then marks as TERMS_AGREE each term in agreeTermsList
        // whose ID appears among the displayed terms; terms that were not displayed keep their
        // state.
        termsView.setAllCheckBoxBackgroundResource(R.drawable.terms_agreement);
        Map<Integer, NXToyTerm> termsMap = termsManager.termsListToTermsMap(displayedTermsList);
        for(NXToyTerm currentTerm : agreeTermsList) {
            NXToyTerm term = termsMap.get(currentTerm.termID);
            if(term != null)
                currentTerm.isAgree = NXPTermsManager.TERMS_AGREE;
        }

        onAgree();
    }

    @Override
    public void onLeftButtonClick() {
        onAgree();
    }

    /**
     * 동의하기 버튼 클릭시 약관에 대한 값들을 정의.
     */
    private void onAgree(){
        // Example: a term with isOptional 0 and TERMS_AGREE gets isOptional 1. One with
        // TERMS_DISAGREE gets isOptional 2, and if its type contains "nightpush" it is also
        // removed from agreeTermsList before sending. Terms with other isOptional values pass
        // through unchanged.
        ArrayList<NXToyTerm> excludedNightPushTerms = new ArrayList<NXToyTerm>();

        // isOptional이 0인 약관은 동의여부에 따라 isOptional 값을 변경해준다.
        for (NXToyTerm term : agreeTermsList){
            if(term.isOptional != 0)   {
                continue;
            }
            if(term.isAgree == NXPTermsManager.TERMS_AGREE) {
                // 동의한 약관
                term.isOptional = 1;
                continue;
            }
            else {
                // 미동의한 약관. nightpush 약관은 목록에서 제외한다.
                term.isOptional = 2;
                if (term.type != null && term.type.contains("nightpush"))
                    excludedNightPushTerms.add(term);
            }
        }

        agreeTermsList.removeAll(excludedNightPushTerms);
        ToyLog.d("currentTermList : "+ agreeTermsList);

        if (agreeTermsList == null)   {
            return;
        }
        // The dialog stays open so the user can change choices and press again.
        if(!isAgreeAllTerms())  {
            // 필수 약관 중 미동의 약관이 있는 경우.
            Toast.makeText(applicationContext, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
            return;
        }

        // termsList만 리턴한다면, agree를 호출하지 않고 리턴
        if(saveTermsListFlag) {
            // The list is returned without an agree call. Titles and contents are blanked on the
            // same objects held in agreeTermsList, and the toast shows today's date because there
            // is no server time.
            NXToyTermResult retTermResult = new NXToyTermResult();
            retTermResult.errorCode = NXToyErrorCode.SUCCESS.getCode();
            retTermResult.errorText = "";
            retTermResult.errorDetail = "";
            retTermResult.result.terms = agreeTermsList;

            for(NXToyTerm term : agreeTermsList) {
                term.contents = "";
                term.title = "";
            }

            if (viewToastFlag) {
                showToastOfPushAgreement("");
            }
            resultListener.onResult(retTermResult);
            dismiss();
            return;
        }

        // Handled on the UI thread. On success, agreeAt in yyyyMMddHHmmss is shifted by UTC_KOREA
        // hours and reformatted to yyyy-MM-dd for the toast, then the result is passed on and the
        // dialog closes. On failure, a toast such as "Fail(5)" for errorText "Fail" and code 5
        // appears, and the dialog stays open.
        NPListener agreeResultListener = new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // 동의 결과는 UI 스레드에서 처리
                NXPAgreeTermsDialog.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();

                        if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                            NXToyAgreeTermResult toyAgreeResult = (NXToyAgreeTermResult)result;

                            if(viewToastFlag) {
                                String date = NXDateUtil.formattedDate(NXDateUtil.changeHour(toyAgreeResult.result.agreeAt,DATE_FORMAT_TYPE_A,UTC_KOREA),DATE_FORMAT_TYPE_A,DATE_FORMAT_TYPE_B);
                                showToastOfPushAgreement(date);
                            }
                            resultListener.onResult(toyAgreeResult);
                            dismiss();
                        }
                        else{
                            ToyLog.d("NXToyAgreeTermResult :"+result.toString());
                            String message = String.format(result.errorText+"(%d)", result.errorCode);
                            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        // Progress blocks the back key until the agree callback dismisses it.
        showProgressDialog();
        termsManager.agree(getActivity(), agreeTermsList, agreeResultListener);
    }

    private void onShowTermsView() {
        // With no terms at all, the caller gets the empty list when saveTermsListFlag is set.
        // Otherwise agree is called with the empty list and success is reported regardless of its
        // result. The dialog closes right away without waiting for that callback.
        if(agreeTermsList.isEmpty())    {
            if(saveTermsListFlag) {
                NXToyTermResult retTermResult = new NXToyTermResult();
                retTermResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                retTermResult.result.terms = agreeTermsList;
                if(resultListener != null){
                    resultListener.onResult(retTermResult);
                }
            } else {
                termsManager.agree(getActivity(), agreeTermsList, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        if(resultListener != null){
                            resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.AgreeTerms.getValue()));
                        }
                    }
                });
            }
            dismiss();
            return;
        }
        // Must run before the loop, because it turns non-required extra terms into TERMS_AGREE and
        // so keeps them out of displayedTermsList.
        updateAgreementOfTermsState();

        for (NXToyTerm term : agreeTermsList){
            // 아직 동의하지 않은 약관만 화면에 표시
            if(term.isAgree != NXPTermsManager.TERMS_NONE) {
                continue;
            }
            else {
                displayedTermsList.add(term);
                // Only displayed terms can turn on the toast.
                if(term.type != null && term.type.contains("toast")) {
                    viewToastFlag = true;
                }
            }
        }

        // When every term is already decided, the full list is sent once, success is reported
        // whatever agree returns, and the view is never shown.
        if(displayedTermsList.isEmpty()) {
            // 동의할 약관이 하나도 없을 경우는 동의api 한번만 호출
            termsManager.agree(getActivity(), agreeTermsList, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    resultListener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.AgreeTerms.getValue()));
                }
            });
            dismiss();
            return;
        }
        termsView.setVisibility(View.VISIBLE);
        termsView.setTermsList(displayedTermsList, NXToyLocaleManager.getInstance().getCountry());
        // The start button opens already enabled if no required term is missing; the accept-all
        // button is always enabled.
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        termsView.setRightButtonEnabled(true);
    }
}
