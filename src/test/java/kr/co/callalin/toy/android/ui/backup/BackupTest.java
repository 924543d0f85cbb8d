/*
 * Tests the data backup and restore dialogs of NPAccount against the server from TestStart,
 * driving the views through Screens helpers. Backup shows the code the server made for a signed-in
 * guest and gives its result only when closed. Restore takes a 16-character code typed into four
 * boxes, passes two alerts, and then moves the code's account into the session. One shared result
 * reference receives every listener callback.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.Screens;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import standin.StandInServer;
import standin.TestStart;

import static kr.co.callalin.android.sns.Screens.click;
import static kr.co.callalin.android.sns.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Data backup (a code made for the account) and restore (a code from another device moves its account here), through NPAccount. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private StandInServer server;
    private MainMobile2Activity activity;
    private NPAccount account;
    private Screens screens;
    /**
     * signInGuest sets this back to null, so a later null check means the dialog has not reported
     * yet.
     */
    private final AtomicReference<NXToyResult> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = TestStart.server();
        server.terms.clear();
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        screens = new Screens(activity);
    }

    private static NXToySession session() {
        return NXToySessionManager.getInstance().getSession();
    }

    private StandInServer.Account signInGuest() throws InterruptedException {
        // Signs in as a guest (9999), then finds the server account by that type and the device
        // UUID stored in preferences.
        account.login(activity, 9999, result::set);
        assertEquals(0, TestStart.await(result).errorCode);
        result.set(null);
        return server.find(9999, NXToyCommonPreferenceController.getInstance().getUUID());
    }

    /** Types a code into the restore screen's four boxes, four characters each. */
    private static void typeCode(Dialog restore, String code) {
        // A 16-character code is split at 0-3, 4-7, 8-11 and 12-15, one part per box; a shorter
        // code throws StringIndexOutOfBoundsException.
        int[] boxes = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};
        for (int i = 0; i < 4; i++)
            ((EditText) restore.findViewById(boxes[i])).setText(code.substring(i * 4, i * 4 + 4));
    }

    /** The alert shown after the one given, once it is up. */
    private static Dialog alertAfter(Dialog before) throws InterruptedException {
        // Waits through Screens.until for a newest dialog that is not the given one and has the
        // alert's positive button, so an alert laid over the previous screen is found.
        return Screens.until(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.findViewById(R.id.nxp_alert_positive_button) != null ? latest : null;
        });
    }

    @Test
    public void backupShowsTheCodeMadeForThisAccountAndGivesItsResultOnClose() throws Exception {
        StandInServer.Account guest = signInGuest();
        account.showDataBackup(activity, result::set);
        Dialog backup = screens.shown(NPDataBackupDialog.TAG);
        // Reads the code from the server's map, and that code must map to this guest's npsn.
        String code = server.mgTokens.keySet().iterator().next();
        assertEquals(guest.npsn, (long) server.mgTokens.get(code));
        // The screen shows the code in groups of four separated by spaces, e.g. ABCDEFGHIJKLMNOP
        // as ABCD EFGH IJKL MNOP; the (?!$) lookahead keeps a space off the end.
        assertEquals(code.replaceAll("(.{4})(?!$)", "$1 "), text(backup, R.id.mgToken));
        assertEquals("Data backup", text(backup, R.id.title));
        // No result comes before the close; the close button then gives code 0 with the backup
        // request tag.
        assertNull(result.get());
        click(backup, R.id.closeBtn);
        assertEquals(0, result.get().errorCode);
        assertEquals(NXToyRequestTag.DataBackup.getValue(), result.get().requestTag);
    }

    @Test
    public void onlyAGuestAccountIsBackedUp() throws Exception {
        StandInServer.Account member = server.addAccount(4, "kim@mail.example", null);
        // A type-4 account is put straight into the session, so the dialog shows the given title
        // and the not-guest text, hides the code and creates no code on the server.
        session().setNpsn(member.npsn);
        session().setNPToken(member.npToken);
        session().setType(4);
        account.showDataBackup(activity, "Move", result::set);
        Dialog backup = screens.shown(NPDataBackupDialog.TAG);
        assertEquals("Move", text(backup, R.id.title));
        assertEquals("only a guest account can be backed up", text(backup, R.id.descCode));
        assertEquals(View.GONE, backup.findViewById(R.id.mgToken).getVisibility());
        click(backup, R.id.closeBtn);
        assertEquals(NXToyErrorCode.BACKUP_NOT_GUEST_USER.getCode(), result.get().errorCode);
        assertTrue(server.mgTokens.isEmpty());
    }

    @Test
    public void restoreLogsTheGuestOutAndMovesTheCodesAccountOntoThisDevice() throws Exception {
        StandInServer.Account other = server.addAccount(9999, "other-device", null);
        // The code is registered for another device's account before this device signs in as its
        // own guest.
        server.mgTokens.put("K7Q2M9X4B1C8D3F6", other.npsn);
        StandInServer.Account here = signInGuest();
        String hereToken = here.npToken;
        account.showDataRestore(activity, result::set);
        Dialog restore = screens.shown(NPDataRestoreDialog.TAG);
        assertEquals("Data restore", text(restore, R.id.title));
        // The code is typed in lower case and is still accepted against the upper-case code the
        // server holds.
        typeCode(restore, "k7q2m9x4b1c8d3f6");
        click(restore, R.id.dataRestoreCodeLoginBtn);
        // Restore asks for confirmation in one alert and then shows a second alert; each is
        // accepted with its positive button before the result arrives.
        Dialog confirm = alertAfter(restore);
        click(confirm, R.id.nxp_alert_positive_button);
        click(alertAfter(confirm), R.id.nxp_alert_positive_button);

        NXToyMigrationResult restored = (NXToyMigrationResult) TestStart.await(result);
        assertEquals(NXToyRequestTag.DataRestore.getValue(), restored.requestTag);
        assertEquals(other.npsn, restored.result.npsn);
        // The session now holds the other account's npsn and token, with the guest type.
        assertEquals(other.npsn, session().getNpsn());
        assertEquals(other.npToken, session().getNptoken());
        assertEquals(9999, session().getType());
        // this device's guest was logged out (its token expired) and the code's account is now this device's
        assertTrue(!hereToken.equals(here.npToken));
        assertEquals(other, server.find(9999, NXToyCommonPreferenceController.getInstance().getUUID()));
        // The code is used up by the restore, so the server's code map is empty afterwards.
        assertTrue(server.mgTokens.isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedOnTheScreenAndClosingCancels() throws Exception {
        account.showDataRestore(activity, "Restore", result::set);
        Dialog restore = screens.shown(NPDataRestoreDialog.TAG);
        typeCode(restore, "AAAABBBBCCCCDDDD");
        click(restore, R.id.dataRestoreCodeLoginBtn);
        // A code the server does not know shows an error on the restore screen, which stays open
        // with no result yet; closing it then reports RESTORE_CANCEL with the restore request tag.
        assertEquals("the code is not valid", Screens.textOnceSet(restore, R.id.dataRestoreErrorDescription));
        assertNull(result.get());
        click(restore, R.id.closeBtn);
        assertEquals(NXToyErrorCode.RESTORE_CANCEL.getCode(), result.get().errorCode);
        assertEquals(NXToyRequestTag.DataRestore.getValue(), result.get().requestTag);
    }
}
