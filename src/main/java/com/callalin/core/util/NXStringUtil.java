/*
 * Static string helpers. Every check goes through isNull first, so null and the empty string
 * behave alike and never throw.
 */
package com.callalin.core.util;

import java.util.regex.Pattern;

public final class NXStringUtil {

    /**
     * A match needs at least one dot after the @ and a final label of two or more letters.
     * isValidEmail requires the whole string to match, while containsEmail accepts a match
     * anywhere inside the string.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");

    private NXStringUtil() {
    }

    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    public static boolean isNumeric(String value) {
        // Accepts only digits with an optional leading minus, so "-12" passes but "+12", "1.5" and
        // " 12" fail. There is no range check, so numbers too large for an int still pass.
        return isNotNull(value) && value.matches("-?\\d+");
    }

    public static boolean isValidEmail(String value) {
        return isNotNull(value) && EMAIL_PATTERN.matcher(value).matches();
    }

    public static boolean containsEmail(String value) {
        return isNotNull(value) && EMAIL_PATTERN.matcher(value).find();
    }

    /**
     * 이메일의 로컬 부분을 앞 두 글자만 남기고 가린다. ex) abcdef@mail.com -> ab****@mail.com
     */
    public static String getMaskedEmail(String email) {
        if (isNull(email))
            return email;

        int at = email.indexOf('@');
        if (at < 0)
            return mask(email, 2);

        return mask(email.substring(0, at), 2) + email.substring(at);
    }

    /**
     * 전화번호의 마지막 네 자리를 가린다. ex) 010-1234-5678 -> 010-1234-****
     */
    public static String getMaskedPhoneNumber(String phoneNumber) {
        if (isNull(phoneNumber))
            return phoneNumber;

        StringBuilder masked = new StringBuilder(phoneNumber);
        int hidden = 0;
        // Scanning from the end masks digits only and skips separators until four are hidden. With
        // fewer than four digits, all of them are masked; for example "12-3" becomes "**-*".
        for (int i = masked.length() - 1; i >= 0 && hidden < 4; i--) {
            if (Character.isDigit(masked.charAt(i))) {
                masked.setCharAt(i, '*');
                hidden++;
            }
        }
        return masked.toString();
    }

    private static String mask(String value, int visible) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
            masked.append(i < visible ? value.charAt(i) : '*');
        return masked.toString();
    }
}
