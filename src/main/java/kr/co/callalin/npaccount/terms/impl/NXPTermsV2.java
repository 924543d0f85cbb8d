/*
 * Runs the second-version terms flow with NXPTermsDialog: it fetches the terms list, shows it for
 * pre-agreement or shows a caller-given list, and posts agreements. Requests go through the
 * NXToyRequestPostman singleton and answer asynchronously through an NPListener. On success, both
 * agree and agreeTermsWithoutUpdateToyToken write the sent list and the returned npToken into the
 * session and save it. agree also sets the phone-number flag for the session's npsn. All given
 * terms are posted as they are, with no optional terms filtered out.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV2 implements NXPTerms {
    @Override
    public void getTermsList(final NPListener listener) {
        // Every result, success or error, is passed straight through; with a null listener it is
        // discarded.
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
    public void showPreAgreement(final Activity activity, final NPListener listener) {

        // Pre-agreement fetches the terms itself rather than taking them from the caller, then
        // answers with either an empty result or the dialog.
        getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // An error result is forwarded unchanged to the listener and no dialog is shown.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() && listener != null) {
                    listener.onResult(result);
                    return;
                }

                final NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;

                //약관 목록 보여줌
                if (termsListResult.result.terms == null || termsListResult.result.terms.isEmpty()) {
                    if (listener != null) {

                        // When the server lists no terms, no dialog appears; the listener instead
                        // gets a new NXToyTermResult with an empty terms list and the requestTag
                        // copied from the list request.
                        NXToyTermResult result_ = new NXToyTermResult();
                        ArrayList<NXToyTerm> list = new ArrayList<>();
                        result_.result.terms = list;
                        result_.requestTag = result.requestTag;
                        listener.onResult(result_);
                    }
                } else {

                    // The dialog is built and shown inside runOnUiThread, which runs it on the
                    // activity's UI thread whatever thread delivered this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The third argument is where show passes isCancelConfirm;
                            // pre-agreement always passes false there and true as the second.
                            NXPTermsDialog dialog = NXPTermsDialog.newInstance(activity, true, false);
                            dialog.setAgreeTermsList(termsListResult.result.terms);
                            dialog.setResultListener(listener);
                            dialog.showDialog(activity, "NXPTermsDialog");
                        }
                    });

                }
            }
        });
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> needAgreeTermsList, boolean isCancelConfirm, NPListener listener) {
        // The dialog gets the caller's term objects directly, and the listener set below receives
        // its result.
        NXPTermsDialog dialog = NXPTermsDialog.newInstance(activity, false, isCancelConfirm);
        //약관 리스트를 넣는다
        dialog.setAgreeTermsList(needAgreeTermsList);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agree(final Activity activity, final List<NXToyTerm> termsList, final NPListener listener)
    {
        NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(termsList);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The session is changed only on success; the listener gets the result either way.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) result;
                    NXToySessionManager manager = NXToySessionManager.getInstance();
                    // The session keeps the full list that was sent, the new npToken replaces the
                    // old one, and saveSession persists both.
                    manager.getSession().setLoginTermsList(termsList);
                    manager.getSession().setNPToken(agreeTermResult.result.npToken);
                    manager.saveSession();

                    // The flag is keyed by the session's npsn, which is read after the session
                    // update above.
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(NXToySessionManager.getInstance().getSession().getNpsn(), true);
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(final List<NXToyTerm> termsList, final NPListener listener) {
        // On success the sent list and the returned npToken go into the session, which is then
        // saved; unlike agree, the phone-number flag is left alone.
        NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXPAgreeTermsWithoutUpdateToyTokenResult resultData = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    NXToySessionManager manager = NXToySessionManager.getInstance();
                    manager.getSession().setLoginTermsList(termsList);
                    manager.getSession().setNPToken(resultData.result.npToken);
                    manager.saveSession();
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
