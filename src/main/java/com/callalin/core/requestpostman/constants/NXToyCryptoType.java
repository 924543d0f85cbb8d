/*
 * Enumerates request crypto modes, each carrying a fixed integer code read through getValue.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyCryptoType {
    NONE(0),
    COMMON(1),
    NPSN(2);
    
    private int value;

    NXToyCryptoType(int type) {
        this.value = 0;
        this.value = type;
    }

    public int getValue() {
        return this.value;
    }
}
