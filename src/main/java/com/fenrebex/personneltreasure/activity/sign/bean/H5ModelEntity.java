/*
 * Name, oldEntry and uri of one H5 model, handed in a list to SignMainView.showH5Models; all three
 * are plain strings with no checks.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

public class H5ModelEntity {
    private String name;
    private String oldEntry;
    private String uri;

    public String getName() {
        return name;
    }

    public String getOldEntry() {
        return oldEntry;
    }

    public String getUri() {
        return uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldEntry(String oldEntry) {
        this.oldEntry = oldEntry;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
