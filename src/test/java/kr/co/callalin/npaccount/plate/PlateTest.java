/*
 * Opens NPAccount's plate, game info, my account, terms list and account menu screens, then checks
 * what they show and what reaches their listeners. A plate can only be shown for a group that
 * enterToy kept from the server. keepPlate therefore puts group 3 on the server and waits for
 * enterToy, and tap clicks items by the code in each view's tag. Plate results arrive either
 * through one listener that collects every event, or through the longer showPlate form. That form
 * splits closing and backup results from the rest. Test results are read from dialogs found
 * through Screens or ShadowDialog.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.npaccount.R;
import com.ellara.mobile2.MainMobile2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.toy.android.ui.backup.NPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.result;

/** Plates, game info, my account, the terms list and the account menu, through NPAccount. */
@RunWith(RobolectricTestRunner.class)
public class PlateTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount account;
    private Screens screens;

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    /** The server's plate of group 3, kept by enterToy. */
    private void keepPlate() throws InterruptedException {
        // Group 3 holds items with the codes notice, meta_js and game_data_migration_backup. The
        // meta of meta_js is what the plate listener later gets as JSON.
        server.service.basePlates.put("3", result("group", 3, "title", "Menu", "items", List.of(
                result("code", "notice", "title", "Notice", "meta", result()),
                result("code", "meta_js", "title", "Coupon", "meta", result("coupon", "C7")),
                result("code", "game_data_migration_backup", "title", "Move device", "meta", result()))));
        AtomicReference<NXToyResult> entered = new AtomicReference<>();
        account.enterToy(activity, entered::set);
        // enterToy must finish first, because showPlate is tested against the plate it stored.
        assertEquals(0, TestStart.await(entered).errorCode);
    }

    private StandInServer.Account signInGuest() throws InterruptedException {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.login(activity, 9999, result::set);
        assertEquals(0, TestStart.await(result).errorCode);
        // Returns the server account of type 9999 under this device's UUID, the one the guest
        // login just signed in.
        return server.find(9999, NXToyCommonPreferenceController.getInstance().getUUID());
    }

    /** Taps the plate's item of a code. */
    private static void tap(Dialog plate, String code) {
        ViewGroup items = plate.findViewById(R.id.baseplate_container);
        for (int i = 0; i < items.getChildCount(); i++)
            if (code.equals(((NXToyPlateInfo) items.getChildAt(i).getTag()).code)) {
                // Looper time moves on 700 ms before the click, and the looper is drained after
                // it. This makes the click come at least 700 ms after what ran before, and lets
                // anything it posts run before the test checks results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // An unknown code fails the test rather than being skipped.
        throw new AssertionError("no item " + code);
    }

    private static String pageOf(Dialog web) {
        // Reads the URL last loaded into the first child of the dialog's webViewContainer.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void thePlateEnterToyKeptDoesEachItemsJobAndReportsToThePlateListener() throws Exception {
        keepPlate();
        List<NXToyResult> results = new ArrayList<>();
        // results::add keeps every plate event in order: index 0 is the meta_js click and index 1
        // the second plate's close.
        account.showPlate(activity, 3, Map.of("server", "s1"), results::add);
        Dialog plate = screens.shown(NXPBasePlateDialog.TAG);
        assertEquals("Menu", text(plate, R.id.title));

        tap(plate, "notice");
        // The notice item opens a full-screen web dialog at the server's /notice page.
        assertEquals(server.url() + "/notice", pageOf(screens.shown(NPWebDialogFullScreen.TAG)));

        tap(plate, "meta_js");
        NXToyPlateActionPerformedResult meta = (NXToyPlateActionPerformedResult) results.get(0);
        assertEquals(NXToyRequestTag.PlateButtonClick.getValue(), meta.requestTag);
        // The item's meta arrives as a JSON string, and the plate closes after handing it over.
        assertEquals("{\"coupon\":\"C7\"}", meta.result);
        assertFalse(plate.isShowing());

        account.showPlate(activity, 3, null, results::add);
        click(screens.shown(NXPBasePlateDialog.TAG), R.id.closeBtn);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), results.get(1).requestTag);
    }

    @Test
    public void theLongPlateFormHandsBackupAndClosingToTheirOwnListenersAndRefusesAGroupNotKept() throws Exception {
        keepPlate();
        signInGuest();
        AtomicReference<NXToyCloseResult> closed = new AtomicReference<>();
        AtomicReference<NXToyResult> backup = new AtomicReference<>();
        List<NXToyResult> others = new ArrayList<>();
        // In this form, the close and backup results go to their own listeners. others stays empty
        // through the close checked below.
        account.showPlate(activity, 3, null, closed::set, backup::set, null, others::add);
        Dialog plate = screens.shown(NXPBasePlateDialog.TAG);
        tap(plate, "game_data_migration_backup");
        Dialog backupScreen = screens.shown(NPDataBackupDialog.TAG);
        assertEquals("Move device", text(backupScreen, R.id.title));
        click(backupScreen, R.id.closeBtn);
        // Closing the backup screen, titled with the item's title, reports DataBackup to the
        // backup listener, and the plate has closed too.
        assertEquals(NXToyRequestTag.DataBackup.getValue(), backup.get().requestTag);
        assertFalse(plate.isShowing());

        account.showPlate(activity, 3, null, closed::set, backup::set, null, others::add);
        click(screens.shown(NXPBasePlateDialog.TAG), R.id.closeBtn);
        assertEquals("plate", closed.get().screenName);
        assertTrue(others.isEmpty());

        // Group 4 was never kept, so the single listener gets INVALID_ARGS.
        account.showPlate(activity, 4, null, others::add);
        assertEquals(NXToyErrorCode.INVALID_ARGS.getCode(), others.get(0).errorCode);
    }

    @Test
    public void gameInfoShowsTheServersRatingAndTheFieldsItKnows() throws Exception {
        // Rating 15 is shown as "15 and over". "Unknown" is the one field name here left without
        // an icon.
        server.service.gameInfo.putAll(result("grbRating", 15, "grbField", List.of("Violence", "Horror", "Unknown"),
                "company", "Lanlevel", "companyNo", "120-81-1"));
        account.showGameInfo(activity);
        Dialog info = screens.shown(NPGameInfoDialog.TAG);
        assertEquals("Game", text(info, R.id.title));
        assertEquals("15 and over", text(info, R.id.game_info_age_rating));
        assertEquals("Lanlevel", text(info, R.id.game_info_company_name));
        assertEquals("120-81-1", text(info, R.id.game_info_company_no));
        // the rating's icon and one for each field it knows
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.game_info_grb_icons)).getChildCount());
    }

    @Test
    public void myAccountShowsTheSessionsLoginTypeAndAccount() throws Exception {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Type 1 and the account id are set straight on the session, and the dialog's line is
        // built from both.
        session.setType(1);
        session.setAccountId("hero01");
        account.showMyAccount(activity, "My account");
        Dialog mine = screens.shown(NPUserInfoDialog.TAG);
        assertEquals("My account", text(mine, R.id.title));
        assertEquals("Signed in with the Nexon account hero01", text(mine, R.id.user_info_user_name));
    }

    @Test
    public void theTermsListOpensTheDetailOfTheTermTapped() throws Exception {
        // Added in order, so adapter position 1 is term 6.
        server.terms.add(result("termID", 5, "title", "Terms of service", "optional", 0, "type", new String[0]));
        server.terms.add(result("termID", 6, "title", "Privacy policy", "optional", 0, "type", new String[0]));
        account.showTermsList(activity, "Terms");
        // Waits for a latest dialog that has the simple list, since the list screen appears only
        // after the terms are fetched.
        Dialog list = Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.nxp_simple_list) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("Terms", text(list, R.id.title));
        ListView terms = list.findViewById(R.id.nxp_simple_list);
        assertEquals(2, terms.getAdapter().getCount());
        View privacy = terms.getAdapter().getView(1, null, terms);
        assertEquals("Privacy policy", ((NXPSimpleListArrowItem) privacy).getText());
        privacy.performClick();
        Dialog detail = screens.shown(NPWebDialogTitleBar.TAG);
        assertEquals("Privacy policy", text(detail, R.id.title));
        // The detail dialog takes the term's title and loads the server's /term/text page for its
        // id.
        assertEquals(server.url() + "/term/text/6", pageOf(detail));
    }

    @Test
    public void theAccountMenuMakesACodeForAnotherDeviceOrTakesOneFromIt() throws Exception {
        StandInServer.Account guest = signInGuest();
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        account.showAccountMenu(activity, result::set);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first click picks making a code for another device and the second its iOS option.
        // The server then stores a new mgToken mapped to the guest's npsn.
        click(menu, R.id.account_menu_select_link_other_device_code_btn);
        click(menu, R.id.account_menu_select_ios_link_other_device_btn);
        String message = Screens.until(() -> menu.findViewById(R.id.account_menu_message_text_btn_desc) == null ? null
                : text(menu, R.id.account_menu_message_text_btn_desc));
        // The first key is taken, which relies on this test having made the only token.
        String code = server.mgTokens.keySet().iterator().next();
        assertEquals(guest.npsn, (long) server.mgTokens.get(code));
        // The message shows the code on its own final line.
        assertTrue(message.endsWith("\n" + code));
        click(menu, R.id.closeBtn);
        // Closing the menu ends the call under ShowAccountMenu and carries the token made.
        assertEquals(NXToyRequestTag.ShowAccountMenu.getValue(), result.get().requestTag);
        assertEquals(code, ((NXToyCreateMGTokenResult) result.get()).result.mgToken);

        account.showAccountMenu(activity, result::set);
        // The receive-code button opens the restore dialog instead of making a code.
        click(ShadowDialog.getLatestDialog(), R.id.account_menu_select_receive_code_link_other_device_btn);
        assertNotNull(screens.shown(NPDataRestoreDialog.TAG));
    }
}
