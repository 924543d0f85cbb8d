/*
 * Shows a list of policy terms for the user to accept, and sends the agreement only when every
 * listed term is accepted. setTermsList must supply both lists before createView runs. createView
 * copies the policy terms into displayedTermsList for the view. Checkbox clicks then flip isAgree
 * on the matching policyTermsList objects, which are the same objects the view shows. The back key
 * and the left button report a user-canceled AgreeTerms result. The agree request's result is
 * passed on unchanged before the dialog closes.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.listener.NPListener;

/**
 *  광고성 정보 전송 동의 약관
 */
public class NXPAdInformationConsignmentDialog extends NPDialogBase implements NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener,NXPTermsView.NXPTermsViewContentsButtonClickListener {

    public static final String TAG = "NXPAdInformationConsignmentDialog";
    /**
     * Shallow copy of policyTermsList, built in createView. It holds the same term objects, so
     * state changes made through either list are seen by both.
     */
    private List<NXToyTerm> displayedTermsList;
    /**
     * Terms the user must accept. This must be non-null before createView, onCheckBoxClick or
     * onRightButtonClick iterates it, or those calls throw NullPointerException.
     */
    private List<NXToyTerm> policyTermsList;
    /**
     * Not shown to the user; it is only combined with the accepted policy terms in
     * changeTermsAgreementStatus.
     */
    private List<NXToyTerm> agreeTermsList;
    private NPListener resultListener;

    /**
     * 로케일 매니저
     */
    private NXToyLocaleManager localeManager;

    /**
     *  약관 매니저
     */
    private NXPTermsManager termsManager;

    /**
     * Puts only the theme into the arguments; the term lists still have to be given through
     * setTermsList.
     */
    public static NXPAdInformationConsignmentDialog newInstance(Activity activity){
        NXPAdInformationConsignmentDialog dialog = new NXPAdInformationConsignmentDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        termsManager = NXPTermsManager.getInstance();
        displayedTermsList = new ArrayList<>();
        // Fails with NullPointerException if setTermsList was not called before the view is
        // created.
        for (NXToyTerm term : policyTermsList){
            displayedTermsList.add(term);
        }
        NXPTermsView view = (NXPTermsView)View.inflate(applicationContext, R.layout.nxp_terms_view,null);
        
        // close 버튼 사용안함
        view.setCloseButtonVisibility(View.INVISIBLE);

        // 약관 클릭시 체크박스를 체크하여주는 이벤트 콜백 리스너
        view.setTermsAgreementStateChangeListener(this);

        // 하단 버튼 클릭 이벤트 콜백 리스너
        view.setTermsAgreementButtonClickListener(this);

        // 약관 클릭시 상세 약관 보여주는 이벤트 콜백 리스너
        view.setTermsViewContentButtonClickListener(this);

        // 약관 제목설정
        view.setTitleText(localeManager.getString(R.string.npterms_terms_header));

        // 약관설명
        view.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));

        // 오른쪽 버튼 텍스트 설정
        view.setRightButtonText(localeManager.getString(R.string.npterms_agree_btn));

        // 왼쪽 버튼 텍스트 설정
        view.setLeftButtonText(localeManager.getString(R.string.npterms_disagree_btn));

        // 왼쪽 버튼 활성화
        view.setLeftButtonEnabled(true);

        // 약관 리스트 추가.
        view.setTermsList(displayedTermsList, NXToyLocaleManager.getInstance().getCountry());
        return view;
    }

    @Override
    public void onBackPressed() {

        // While the agree request's progress dialog is visible, the back key is ignored, so a
        // cancel result is not reported for an agreement that is being sent.
        if(progressDialog != null && progressDialog.isShowing()){
            return;
        }

        NXToyResult retToyResult = new NXToyResult();
        retToyResult.errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
        retToyResult.errorText = localeManager.getString(R.string.npres_logincancel);
        retToyResult.errorDetail = localeManager.getString(R.string.npres_logincancel);
        retToyResult.requestTag = NXToyRequestTag.AgreeTerms.getValue();
        if(resultListener != null){
            resultListener.onResult(retToyResult);
        }
        // The listener hears of the cancel first, then the base class handles the back key.
        super.onBackPressed();
    }

    public void setResultListener(NPListener listener){
        resultListener = listener;
    }

    /**
     * Stores the caller's lists by reference, so the isAgree changes made here are visible to the
     * caller.
     */
    public void setTermsList(List<NXToyTerm> agreeTermsList, List<NXToyTerm> policyTermsList){
        this.agreeTermsList = agreeTermsList;
        this.policyTermsList = policyTermsList;
    }

    @Override
    public void onCheckBoxClick(NXToyTerm clickedTerm, NXPTermsItem termsItem) {
        for (NXToyTerm term : policyTermsList){
            // Matches by termID and stops at the first match. A clicked term whose ID is not in
            // policyTermsList changes nothing.
            if (clickedTerm.termID == term.termID){
                int status; int drawableId;
                // Toggles the state. A term that is TERMS_AGREE becomes TERMS_DISAGREE and gets
                // the disagreement drawable. A term in any other state becomes TERMS_AGREE and
                // gets the agreement drawable.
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
    }

    @Override
    public void onShowTerms(String title, int termID) {
        termsManager.showTermsDetail(getActivity(), termID);
    }

    @Override
    public void onRightButtonClick() {
        boolean canAgreeTerms = true;
        for (NXToyTerm term : policyTermsList){
            // A single term that is not TERMS_AGREE blocks the request: a toast asks for agreement
            // and no request is sent.
            if(term.isAgree != NXPTermsManager.TERMS_AGREE)   {
                canAgreeTerms = false;
                ToyLog.d("Not Agree to all terms");
                Toast.makeText(applicationContext, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
                break;
            }
        }
        if(canAgreeTerms)   {
            progressDialog.show();
            // The list actually sent is whatever changeTermsAgreementStatus builds from the extra
            // agree terms and the accepted policy terms.
            List<NXToyTerm> changedPolicyTermsList = termsManager.changeTermsAgreementStatus(agreeTermsList, policyTermsList);
            termsManager.agreeTermsWithoutUpdateToyToken(changedPolicyTermsList, new NPListener(){

                @Override
                public void onResult(NXToyResult result) {
                    // Every result, success or error, goes to the caller unchanged, and the dialog
                    // closes either way.
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(resultListener != null){
                        resultListener.onResult(result);
                    }
                    dismiss();
                }

            });
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The disagree button takes the same cancel path as the back key.
        onBackPressed();
    }

}
