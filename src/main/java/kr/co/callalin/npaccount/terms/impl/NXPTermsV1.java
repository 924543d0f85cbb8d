/*
 * Runs the first-version terms flow: it fetches the terms list, shows NXPAgreeTermsDialog for
 * pre-agreement or for given term IDs, and posts agreements. Each server call goes through the
 * NXToyRequestPostman singleton and answers asynchronously to an NPListener. Before posting, agree
 * removes the terms whose isOptional is set. On success it stores the returned NP token in the
 * session. If an optional term was seen, it then records that value through NXPPolicyManager
 * before answering the caller.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAgreeTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV1 implements NXPTerms {
    @Override
    public void getTermsList(final NPListener listener) {
        // Built with the fixed argument "app"; the server result, error or not, goes to the
        // listener unchanged and is dropped when the listener is null.
        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void showPreAgreement(final Activity activity, NPListener listener) {
        // A null term-ID list plus the save flag below is what sets this dialog apart from the one
        // built in show.
        NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, null);
        dialog.setResultListener(listener);
        dialog.setSaveTermsListFlag(true);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void show(final Activity activity, List<NXToyTerm> needAgreeTermsList, boolean isCancelConfirm, NPListener listener) {
        // Only each term's termID reaches the dialog; an empty input list gives the dialog an
        // empty ID list.
        ArrayList<Integer> termIds = new ArrayList<>();
        for (NXToyTerm term : needAgreeTermsList) {
            termIds.add(term.termID);
        }

        NXPAgreeTermsDialog dialog = NXPAgreeTermsDialog.newInstance(activity, termIds);
        dialog.setResultListener(listener);
        dialog.setIsCancelConfirmFlag(isCancelConfirm);
        dialog.showDialog(activity, "NXPAgreeTermsDialog");
    }

    @Override
    public void agree(final Activity activity, final List<NXToyTerm> agreeTerms, final NPListener listener) {
        // Stays -1 unless some term has an isOptional other than -1; with several such terms, the
        // last one in list order wins, e.g. values 0 then 1 leave 1.
        int isOptionalTerms = -1;

        List<NXToyTerm> isOptionalTermsList = new ArrayList<>();

        for (NXToyTerm term : agreeTerms) {
            if (term.isOptional != -1) {
                ToyLog.d("optional terms:"+term);
                isOptionalTermsList.add(term);
                isOptionalTerms = term.isOptional;
            }
        }

        if (isOptionalTermsList.size() > 0) {
            ToyLog.d("before remove : "+agreeTerms);
            // This shortens the caller's own list, so only the remaining terms are sent and the
            // caller sees the reduced list afterwards.
            agreeTerms.removeAll(isOptionalTermsList);
            ToyLog.d("after remove : "+agreeTerms);
        }

        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(agreeTerms);

        final int isOptionalTerms_ = isOptionalTerms;
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult agreeTermsResult) {

                // On failure the session token and policy state are left as they were and the raw
                // error result is returned.
                if (agreeTermsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(agreeTermsResult);
                } else {
                    NXToyAgreeTermResult result = (NXToyAgreeTermResult) agreeTermsResult;
                    // The cast reaches the NP token, which is stored in the current session before
                    // any policy step.
                    NXToySessionManager.getInstance().getSession().setNPToken(result.result.npToken);

                    final NXPPolicyManager instance = NXPPolicyManager.getInstance();

                    // The policy call's own result is ignored; once it answers, the listener gets
                    // the original agree result.
                    if (isOptionalTerms_ != -1) {
                        instance.setPersonalInformationConsingenmentState(activity, isOptionalTerms_, new NPListener() {
                            @Override
                            public void onResult(NXToyResult result) {
                                listener.onResult(agreeTermsResult);
                            }
                        });

                    } else {
                        listener.onResult(agreeTermsResult);
                    }
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener) {
        // Only logs; no request is made and the listener is not called.
        ToyLog.d("Not using this API. AgreeTermsWithoutUpdateToyToken API is only used terms version 2");
    }
}
