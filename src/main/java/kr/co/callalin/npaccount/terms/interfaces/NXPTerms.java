/*
 * Declares the terms operations a caller uses: fetching the terms list, showing a pre-agreement
 * screen or a screen for given terms on an Activity, and agreeing to terms, each answering through
 * an NPListener.
 */
package kr.co.callalin.npaccount.terms.interfaces;

import android.app.Activity;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.toy.listener.NPListener;

public interface NXPTerms {
    void getTermsList(NPListener listener);

    void showPreAgreement(Activity activity, NPListener listener);

    void show(Activity activity, List<NXToyTerm> needAgreeTermsList, boolean isCancelConfirm, NPListener listener);

    void agree(Activity activity, List<NXToyTerm> agreeTermsList, NPListener listener);

    void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener);
}
