/*
 * Carries four text values (the watermark text, its color, depth and font size) through getters
 * and setters, with no parsing, range checks or defaults.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

/**
 * 功能描述: 水印设置
 */

public class WatermarkEntity {

    /**
     * Each field is null until its setter runs, so callers need a null check before using any of
     * them.
     */
    private String color;
    private String depth;
    private String fontSize;
    private String watermark;

    public String getColor() {
        return color;
    }

    public String getDepth() {
        return depth;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }
}
