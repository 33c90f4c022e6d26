/*
 * Pairs a display name with a raw id. It is built either empty and filled by setters, or in one
 * step by the two-argument constructor.
 */
package com.fenrebex.personneltreasure.bean.talent;

public class RemindLanguageType {

    private String name;
    private int rawId;

    public RemindLanguageType() {
    }

    public String getName() {
        return name;
    }

    public int getRawId() {
        return rawId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public RemindLanguageType(String name, int rawId) {
        this.name = name;
        this.rawId = rawId;
    }
}
