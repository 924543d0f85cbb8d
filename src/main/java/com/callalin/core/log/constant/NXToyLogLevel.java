/*
 * Log levels with an int from getValue, rising from DEVELOP to ERROR.
 */
package com.callalin.core.log.constant;

public enum NXToyLogLevel {
    DEVELOP(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    ERROR(6);

    private int value;

    NXToyLogLevel(int inputValue) {
        value = inputValue;
    }

    public int getValue() {
        return value;
    }
}
