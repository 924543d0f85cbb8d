/*
 * Reads the SIM operator code and the line number from TelephonyManager, and returns "" where the
 * service or value is missing. getMcc and getMnc split the same getSimOperator string, which holds
 * the MCC digits followed by the MNC digits.
 */
package kr.co.callalin.mdev.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.callalin.core.log.ToyLog;

public class NXTelephonyUtil {

    // SIM 사업자 코드 (MCC 3자리 + MNC) 의 앞 3자리, 없으면 ""
    public static String getMcc(Context context) {
        String simOperator = getSimOperator(context);
        // For example, "12345" gives "123"; any string shorter than 3 characters gives "".
        return simOperator.length() >= 3 ? simOperator.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String simOperator = getSimOperator(context);
        // Everything after the first 3 characters is returned, so "12345" gives "45" and "123456"
        // gives "456". A string of exactly 3 characters gives "".
        return simOperator.length() > 3 ? simOperator.substring(3) : "";
    }

    /**
     * 전화번호, READ_PHONE_STATE 권한이 없거나 번호가 없으면 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return "";
        }
        // getLine1Number throws SecurityException without the phone-state permission; the
        // exception is caught and logged, and "" is returned, so callers never see the exception.
        try {
            String phoneNumber = telephonyManager.getLine1Number();
            return phoneNumber == null ? "" : phoneNumber;
        } catch (SecurityException e) {
            ToyLog.d("READ_PHONE_STATE permission denied");
            return "";
        }
    }

    private static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        return simOperator == null ? "" : simOperator;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
