/*
 * Push error codes, each pairing a number from 97001 to 97004 with an English message, which are
 * read through getValue and getMessage.
 */
package kr.co.callalin.npaccount.push;

public enum NXPPushErrorCode {
    UnSupportedVersionError(97001, "This function is not supported in the push version of this app."),
    ParameterInvalid(97002, "Push policies are invalid."),
    // 푸시 서버가 정책을 등록하지 않은 사용자에게 주는 오류
    NotRegisteredNpsn(97003, "Push policies of this user are not registered."),
    /**
     * Used when night push would be on while ad push is off.
     */
    PushSettingNightPushViolation(97004, "Night push can be enabled only while ad push is enabled.");

    private final int value;
    private final String message;

    NXPPushErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
