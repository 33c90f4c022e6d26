/*
 * Ties each exam outcome to an image id.
 */
package com.fenrebex.personneltreasure.approve;

public enum ExamResult {
    PASS(2131231032),
    FAIL(2131231031),
    PROGRESSING(2131231028),
    /**
     * Holds -1 instead of an id, so callers of getSrcImgId must handle that value.
     */
    EMPTY(-1);

    private final int srcImgId;

    ExamResult(int srcImgId) {
        this.srcImgId = srcImgId;
    }

    public int getSrcImgId() {
        return srcImgId;
    }
}
