/*
 * An immutable error value that can only be built through the two static factories, because the
 * constructor is private. toString renders it in a brace-delimited key:value form.
 */
package com.callalin.platform.store.billing;

/**
 * 결제 API 의 error (code, message, description)
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    private Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public static Error createError(Constants.ErrorCode errorCode) {
        // The ErrorCode's getMessage fills both message and description, so the two fields are
        // equal for errors made this way.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "{code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
