/*
 * A serializable bean for one adjusted item: its name and its before and after values, all held as
 * strings with plain getters and setters.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class AdjustItemEntity implements Serializable {

    private String after;
    private String before;
    private String name;

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
