/*
 * Holds two strings, a download url and a package name, stored and returned as given; both stay
 * null until set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class PackageEntity implements Serializable {

    private String h5DownloadUrl;
    private String packageName;

    public String getH5DownloadUrl() {
        return h5DownloadUrl;
    }

    public void setH5DownloadUrl(String h5DownloadUrl) {
        this.h5DownloadUrl = h5DownloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
