/*
 * Groups int request codes as public static constants with no methods or state. One block uses
 * hexadecimal values and two blocks use decimal values, and the three blocks sit in separate
 * numeric ranges.
 */
package kr.co.callalin.toy.android.ui.constants;

public class NPRequestCodes {

    /**
     * The hexadecimal codes are all distinct and run from 0x9813 to 0x9829, with 0x9818
     * unassigned; declaration order does not follow numeric order, so check the whole block before
     * adding a value.
     */
    public static final int REQ_EMAIL_LOGIN = 0x0000981D;
    public static final int REQ_EMAIL_SIGNUP = 0x0000981E;
    public static final int REQ_RECOVERY_NXCOM = 0x00009819;
    public static final int REQ_RECOVERY_FACEBOOK = 0x0000981A;
    public static final int REQ_RECOVERY_GOOGLEPLUS = 0x0000981B;
    public static final int REQ_GETNEXONSN_CODE = 0x00009817;
    public static final int REQ_LOGINSELECT_CODE = 0x00009815;
    public static final int REQ_DAUM_LOGIN = 0x0000981C;
    public static final int REQ_GET_NPSN_CODE = 0x00009820;
    public static final int REQ_SAVE_AGREETERM_CODE = 0x0000981F;
    public static final int REQ_ADDITIONAL_AGREETERM_CODE = 0x00009825;
    public static final int REQ_EMAIL_GET_NPSN_CODE = 0x00009821;
    public static final int REQ_NXONEID_EMAIL_LOGIN = 0x00009823;
    public static final int REQ_NXONEID_EMAIL_SIGNUP = 0x00009824;
    public static final int REQ_NXONEID_GET_NPSN_CODE = 0x00009822;
    public static final int REQ_DAUM_CODE = 0x00009827;
    public static final int REQ_GCID_AGREETERM_CODE = 0x00009828;
    public static final int REQ_GCID_ADDITIONAL_AGREETERM_CODE = 0x00009829;

    public static final int REQ_NXAUTH_CODE = 0x00009816;

    public static final int REQ_AGREETERM_CODE = 0x00009814;

    public static final int REQ_SETTLEMENT_FUND = 0x00009826;

    public static final int REQ_NXCOM_CODE = 0x00009813;

    /**
     * Backup codes start at 100000 and restore codes at 110000, each counting up by one; the three
     * backup values equal the codes in NPPermissionRequestCodes.
     */
    public static final int REQ_BACKUP_EMAIL_CHECK = 100000;
    public static final int REQ_BACKUP_EMAIL_SUCCESS = 100001;
    public static final int REQ_BACKUP_EMAIL_FAIL = 100002;
    public static final int REQ_RESTORE_EMAIL_CHECK = 110000;
    public static final int REQ_RESTORE_CHECK = 110001;
    public static final int REQ_RESTORE_COMPLETE = 110002;

    /**
     * At 9001, this value sits below both the hexadecimal block and the decimal blocks, so it
     * matches none of them.
     */
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9001;

}
