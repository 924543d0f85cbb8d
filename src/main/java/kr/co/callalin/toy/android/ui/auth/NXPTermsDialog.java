/*
 * Shows the terms the user has not yet agreed to, lets them tick terms one by one or all at once,
 * and returns the outcome to resultListener. The caller builds it with newInstance and sets the
 * list and listener before the view is created, since createView reads the list. The checkboxes
 * and buttons edit the isAgree field of the NXToyTerm objects in agreeTermsList in place. onAgree
 * either hands the list straight back (pre-agreement) or sends it through termsManager.agree,
 * while the back key reports LOGIN_USER_CANCELED after an optional confirmation.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsItem;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 약관 동의 화면 (terms api v2). 사전 동의(preAgreement)면 동의한 약관 목록만 돌려주고, 아니면 서버에 동의한다.
 */
public class NXPTermsDialog extends NPDialogBase implements NXPTermsView.NXPTermsAgreementStateChangeListener, NXPTermsView.NXPTermsAgreementButtonClickListener, NXPTermsView.NXPTermsViewContentsButtonClickListener {
    public static final String TAG = "NXPTermsDialog";

    /**
     * Argument keys: preAgreement picks the local return path in onAgree, and cancelConfirm makes
     * the back key ask before cancelling.
     */
    private static final String KEY_PRE_AGREEMENT = "preAgreement";
    private static final String KEY_CANCEL_CONFIRM = "cancelConfirm";

    /**
     * setAgreeTermsList stores the reference without copying, so ticking a box changes the
     * caller's own NXToyTerm objects; it starts empty so createView works without a list.
     */
    private List<NXToyTerm> agreeTermsList = new ArrayList<>();
    private NPListener resultListener;
    private NXPTermsView termsView;
    private NXToyLocaleManager localeManager;
    private NXPTermsManager termsManager;
    /**
     * Read from the arguments in createView and cleared once the user confirms the cancel prompt,
     * so the next onBackPressed goes straight to the cancel result.
     */
    private boolean cancelConfirmFlag;

    public static NXPTermsDialog newInstance(Activity activity, boolean isPreAgreement, boolean isCancelConfirm) {
        NXPTermsDialog dialog = new NXPTermsDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putBoolean(KEY_PRE_AGREEMENT, isPreAgreement);
        args.putBoolean(KEY_CANCEL_CONFIRM, isCancelConfirm);
        dialog.setArguments(args);
        return dialog;
    }

    public void setAgreeTermsList(List<NXToyTerm> termsList) {
        agreeTermsList = termsList;
    }

    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }

    @Override
    public View createView() {
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        termsManager = NXPTermsManager.getInstance();
        cancelConfirmFlag = getArguments().getBoolean(KEY_CANCEL_CONFIRM);

        termsView = (NXPTermsView) View.inflate(applicationContext, R.layout.nxp_terms_view, null);
        termsView.setTermsAgreementButtonClickListener(this);
        termsView.setTermsAgreementStateChangeListener(this);
        termsView.setTermsViewContentButtonClickListener(this);
        termsView.setTitleText(localeManager.getString(R.string.npterms_terms_header));
        termsView.setDescriptionTextView(localeManager.getString(R.string.npres_terms_description_text));
        termsView.setLeftButtonText(localeManager.getString(R.string.npterms_start_btn));
        termsView.setRightButtonText(localeManager.getString(R.string.npterms_agree_all_and_start_btn));
        termsView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // 아직 동의하지 않은 약관만 보인다
        List<NXToyTerm> displayedTermsList = new ArrayList<>();
        // Terms already agreed are hidden, but the full list is still used for the required check;
        // with three terms of which one is agreed, two rows are shown and the hidden one still
        // counts as agreed.
        for (NXToyTerm term : agreeTermsList) {
            if (term.isAgree != NXPTermsManager.TERMS_AGREE) {
                displayedTermsList.add(term);
            }
        }
        termsView.setTermsList(displayedTermsList, localeManager.getCountry());
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
        // Enabled from the start because this button marks every term agreed before calling
        // onAgree.
        termsView.setRightButtonEnabled(true);
        return termsView;
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog shows, the back key does nothing, so the user cannot cancel a
        // request in flight.
        if (isShowingProgressDialog()) {
            return;
        }

        if (cancelConfirmFlag) {
            new NXPAlertDialog.Builder(getActivity())
                    .setMessage(localeManager.getString(R.string.npres_term_cancel_confirm_msg))
                    .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            // Clearing the flag first makes the recursive call skip the prompt and
                            // deliver the cancel result; the negative button only closes the
                            // prompt.
                            cancelConfirmFlag = false;
                            onBackPressed();
                        }
                    })
                    .setNegativeButton(localeManager.getString(R.string.npres_cancel), null)
                    .show();
            return;
        }

        if (resultListener != null) {
            String cancelMessage = localeManager.getString(R.string.npres_logincancel);
            resultListener.onResult(new NXToyResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelMessage, cancelMessage, NXToyRequestTag.AgreeTerms.getValue()));
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckBoxClick(NXToyTerm clickedTerm, NXPTermsItem termsItem) {
        // Any value other than TERMS_AGREE counts as not agreed, so one click turns it into
        // TERMS_AGREE and the next into TERMS_DISAGREE.
        boolean agree = clickedTerm.isAgree != NXPTermsManager.TERMS_AGREE;
        clickedTerm.isAgree = agree ? NXPTermsManager.TERMS_AGREE : NXPTermsManager.TERMS_DISAGREE;
        termsItem.setCheckBoxBackgroundResource(agree ? R.drawable.terms_agreement : R.drawable.terms_disagreement);
        // Rechecked after every click so the left button follows the required terms, hidden ones
        // included.
        termsView.setLeftButtonEnabled(termsManager.isAgreeAllRequiredTerms(agreeTermsList));
    }

    @Override
    public void onShowTerms(String title, int termsID) {
        termsManager.showTermsDetail(getActivity(), termsID);
    }

    @Override
    public void onRightButtonClick() {
        // Hidden, already agreed terms are marked too, so the list passed on holds every term as
        // agreed.
        termsView.setAllCheckBoxBackgroundResource(R.drawable.terms_agreement);
        for (NXToyTerm term : agreeTermsList) {
            term.isAgree = NXPTermsManager.TERMS_AGREE;
        }
        onAgree();
    }

    @Override
    public void onLeftButtonClick() {
        onAgree();
    }

    private void onAgree() {
        // Both buttons end here; if a required term is still unticked, a toast explains and
        // nothing is returned or sent.
        if (!termsManager.isAgreeAllRequiredTerms(agreeTermsList)) {
            Toast.makeText(applicationContext, localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
            return;
        }

        // 고르지 않은 선택 약관은 미동의
        for (NXToyTerm term : agreeTermsList) {
            if (term.isAgree != NXPTermsManager.TERMS_AGREE) {
                term.isAgree = NXPTermsManager.TERMS_DISAGREE;
            }
        }

        // Pre-agreement skips the server: the same list is wrapped in an NXToyTermResult and the
        // dialog closes.
        if (getArguments().getBoolean(KEY_PRE_AGREEMENT)) {
            NXToyTermResult termResult = new NXToyTermResult();
            termResult.result.terms = agreeTermsList;
            resultListener.onResult(termResult);
            dismiss();
            return;
        }

        showProgressDialog();
        termsManager.agree(getActivity(), agreeTermsList, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // The answer is handled on the UI thread because the progress dialog, toast and
                // dismiss all touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // On failure the dialog stays open for another try; the toast appends the
                        // code, so errorText "Failed" with code 5 shows "Failed(5)".
                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            Toast.makeText(applicationContext, String.format(result.errorText + "(%d)", result.errorCode), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only a successful answer is forwarded, unchanged, before the dialog
                        // closes.
                        resultListener.onResult(result);
                        dismiss();
                    }
                });
            }
        });
    }
}
