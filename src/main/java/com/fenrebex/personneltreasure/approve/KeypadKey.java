/*
 * Describes the twelve keys of a numeric keypad, each with its label, numeric value, background id
 * and image id.
 */
package com.fenrebex.personneltreasure.approve;

public enum KeypadKey {
    ONE("1", 1, 2131231027, -1),
    TWO("2", 2, 2131231027, -1),
    THREE("3", 3, 2131231027, -1),
    FOUR("4", 4, 2131231027, -1),
    FIVE("5", 5, 2131231027, -1),
    SIX("6", 6, 2131231027, -1),
    SEVEN("7", 7, 2131231027, -1),
    EIGHT("8", 8, 2131231027, -1),
    NINE("9", 9, 2131231027, -1),
    /**
     * EMPTY and DELETE both have an empty label, so callers tell them apart by number: -1 here and
     * -2 for DELETE.
     */
    EMPTY("", -1, 2131099730, -1),
    ZERO("0", 0, 2131231027, -1),
    /**
     * The only key with an image id; every other key holds -1 there.
     */
    DELETE("", -2, 2131231026, 2131231029);

    private final String numberStr;
    private final int number;
    private final int backgroundId;
    private final int srcImgId;

    KeypadKey(String numberStr, int number, int backgroundId, int srcImgId) {
        this.numberStr = numberStr;
        this.number = number;
        this.backgroundId = backgroundId;
        this.srcImgId = srcImgId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getNumber() {
        return number;
    }

    public String getNumberStr() {
        return numberStr;
    }

    public int getSrcImgId() {
        return srcImgId;
    }
}
