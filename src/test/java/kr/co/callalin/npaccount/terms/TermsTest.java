/*
 * Exercises the terms-of-agreement dialogs shown through NPAccount and NXPTermsManager under
 * Robolectric. The tests click the dialogs' views and check the results, the preferences saved and
 * the agreements the server records. Dialogs only appear once the main looper has run, so
 * awaitDialog idles the looper until the named fragment shows its rows. Without setTermsApiVer(2)
 * the tests expect NXPAgreeTermsDialog; with it they expect NXPTermsDialog.
 */
package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import standin.DeviceAccounts;
import standin.StandInServer;
import standin.TestStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    private StandInServer server;
    private Activity activity;
    private NPAccount account;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        // Resets the session to npsn 0 and type -1 before the activity starts, so that terms are
        // handled for a user who is not signed in.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(0);
        session.setType(-1);
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
    }

    private Dialog awaitDialog(String tag) throws InterruptedException {
        // Tries up to 2000 times, idling the main looper and sleeping 10 ms each time, until the
        // fragment's dialog is showing and its terms container has at least one row. Otherwise it
        // fails with an error naming the tag.
        for (int i = 0; i < 2000; i++) {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()
                    && fragment.getDialog().findViewById(R.id.npterms_terms) != null
                    && ((ViewGroup) fragment.getDialog().findViewById(R.id.npterms_terms)).getChildCount() > 0)
                return fragment.getDialog();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError(tag + " is not shown");
    }

    private static void click(android.view.View view) {
        // Runs the main-looper tasks due within the next 700 ms before the click, and the idle
        // afterwards runs whatever the click posted, so the caller sees the click's effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the n-th term shown. */
    private static LinearLayout term(Dialog dialog, int index) {
        // Rows are the children of the npterms_terms container, counted from 0 in the order they
        // are shown.
        return (LinearLayout) ((ViewGroup) dialog.findViewById(R.id.npterms_terms)).getChildAt(index);
    }

    @Test
    public void termsAgreedBeforeSignInAreSavedForLater() throws Exception {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showTermsOfAgree(activity, result::set);
        Dialog terms = awaitDialog("NXPAgreeTermsDialog");
        // This flow shows three terms, and "agree all" must mark each of them with isAgree 1.
        assertEquals(3, ((ViewGroup) terms.findViewById(R.id.npterms_terms)).getChildCount());
        click(terms.findViewById(R.id.npterms_agree_all));

        NXToyTermResult agreed = (NXToyTermResult) TestStart.await(result);
        assertEquals(NXToyRequestTag.SaveTermsOfAgree.getValue(), agreed.requestTag);
        assertEquals(3, agreed.result.terms.size());
        for (NXToyTerm term : agreed.result.terms)
            assertEquals(1, term.isAgree);
        // With no account signed in, the agreement is kept in preferences; the saved JSON includes
        // termID 3.
        assertTrue(NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree());
        assertTrue(NXToyCommonPreferenceController.getInstance().getSaveTerms().contains("\"termID\":3"));

        // the next sign-in of a new account takes the saved agreement without the terms screen
        DeviceAccounts.set(DeviceAccounts.FACEBOOK, "fb-1", "Mina", null);
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        account.login(activity, 101, login::set);
        assertEquals(0, TestStart.await(login).errorCode);
        // On sign-in no agreement dialog appears, and the server records all three terms as agreed
        // for the new npsn. The TreeMap sorts the entries so the string is stable.
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPAgreeTermsDialog"));
        long npsn = NXToySessionManager.getInstance().getSession().getNpsn();
        assertEquals("{1=1, 2=1, 3=1}", new java.util.TreeMap<>(server.termsAgreements.get(npsn)).toString());
    }

    @Test
    public void version2StartsOnceTheRequiredTermsAreCheckedAndLeavesTheOptionalOneRefused() throws Exception {
        NXToyCommonPreferenceController.getInstance().setTermsApiVer(2);
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showTermsOfAgree(activity, result::set);
        Dialog terms = awaitDialog("NXPTermsDialog");
        // "Agree and start" stays disabled until the first two rows are checked. The third row is
        // left unchecked and comes back with isAgree 2 instead of 1.
        assertFalse(terms.findViewById(R.id.npterms_agree_and_start).isEnabled());
        click(term(terms, 0).findViewById(R.id.npterms_item_checkbox));
        click(term(terms, 1).findViewById(R.id.npterms_item_checkbox));
        assertTrue(terms.findViewById(R.id.npterms_agree_and_start).isEnabled());
        click(terms.findViewById(R.id.npterms_agree_and_start));

        List<NXToyTerm> agreed = ((NXToyTermResult) TestStart.await(result)).result.terms;
        assertEquals(1, agreed.get(0).isAgree);
        assertEquals(1, agreed.get(1).isAgree);
        assertEquals(2, agreed.get(2).isAgree);
    }

    @Test
    public void closingTheTermsIsAFailureToSave() throws Exception {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showTermsOfAgree(activity, result::set);
        click(awaitDialog("NXPAgreeTermsDialog").findViewById(R.id.closeBtn));
        // Closing with the close button reports error code 99001 and leaves the agreement flag
        // unset.
        assertEquals(99001, TestStart.await(result).errorCode);
        assertFalse(NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree());
    }

    @Test
    public void aTermsContentsOpensItsPageInAFullScreenWebDialog() throws Exception {
        account.showTermsOfAgree(activity, r -> { });
        // The view link of row 1 opens a full-screen web dialog that loads that term's page,
        // /term/2 on the server.
        click(term(awaitDialog("NXPAgreeTermsDialog"), 1).findViewById(R.id.npterms_item_view));

        DialogFragment web = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPWebDialogFullScreen");
        WebView page = (WebView) ((ViewGroup) web.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals(server.url() + "/term/2", shadowOf(page).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns false for another term page, so such links load inside
        // the same WebView.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/term/3"));

        click(web.getDialog().findViewById(R.id.btnClose));
        // After the close button the web dialog's fragment is no longer added.
        assertFalse(web.isAdded());
    }

    @Test
    public void aSignedInUserAgreesToTheTermsOnTheServerAndGetsANewToken() throws Exception {
        // Puts a type-4 account the server knows into the session, with its npsn and token, so the
        // agreement is sent for that account.
        StandInServer.Account user = server.addAccount(4, "player@mail.example", "player");
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        session.setNPToken(user.npToken);
        session.setType(4);
        NXToyCommonPreferenceController.getInstance().setTermsApiVer(2);
        NXPTermsManager manager = NXPTermsManager.getInstance();
        AtomicReference<NXToyResult> list = new AtomicReference<>();
        // The terms list must arrive before goTermsAgree, which takes those terms; the old token
        // is kept to compare against after agreeing.
        manager.getTermsList(list::set);
        String oldToken = user.npToken;

        AtomicReference<NXToyResult> result = new AtomicReference<>();
        manager.goTermsAgree(activity, ((NXToyTermsListResult) TestStart.await(list)).result.terms, true, result::set);
        click(awaitDialog("NXPTermsDialog").findViewById(R.id.npterms_agree_all));

        NXToyAgreeTermResult agreed = (NXToyAgreeTermResult) TestStart.await(result);
        assertEquals(0, agreed.errorCode);
        // Agreeing replaces the account's token on the server and the session takes the new one.
        // Term 3 is recorded as 1, and didCheckAllTerms accepts the session's login terms.
        assertNotEquals(oldToken, user.npToken);
        assertEquals(user.npToken, session.getNptoken());
        assertEquals(Integer.valueOf(1), server.termsAgreements.get(user.npsn).get(3));
        assertTrue(manager.didCheckAllTerms(session.getLoginTermsList()));
    }
}
