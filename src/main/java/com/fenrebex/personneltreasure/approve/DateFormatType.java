/*
 * Holds one date pattern string per display mode, read through getFormatType.
 */
package com.fenrebex.personneltreasure.approve;

public enum DateFormatType {

    MONTH("yyyy-MM"),
    DATE("yyyy-MM-dd EEEE"),
    TIME("HH:mm"),
    BOTH("yyyy-MM-dd HH:mm EEEE"),
    /**
     * Same pattern as DATE, so code that reads only getFormatType cannot tell the two apart.
     */
    HALF_DAY("yyyy-MM-dd EEEE");

    private final String formatType;

    DateFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getFormatType() {
        return formatType;
    }
}
