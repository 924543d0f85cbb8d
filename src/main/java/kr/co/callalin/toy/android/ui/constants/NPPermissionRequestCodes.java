/*
 * Holds four fixed int codes, counting up by one from 100000, as public static constants with no
 * state or behavior.
 */
package kr.co.callalin.toy.android.ui.constants;

public class NPPermissionRequestCodes {
    public static final int REQUEST_TOY_PERMISSIONS = 100000;
    public static final int REQUEST_PHONE_NUMBER_PERMISSION = 100001;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 100002;
    public static final int REQUEST_GET_ACCOUNT = 100003;
}
