/*
 * Describes an available app version: its numeric code, display name, new-feature text and
 * download url, whether the update is forced, and a local File for the update package. It is a
 * plain bean with no checks or behaviour, and unlike the neighbouring beans it does not implement
 * Serializable.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.File;

public class VersionEntity {
    private int versionCode;
    private String versionName;
    private String newFeatures;
    private String url;
    /**
     * Primitive boolean, so it reads false until setIsForceUpdate is called.
     */
    private boolean isForceUpdate;

    private File updateFilePath;

    public boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public File getUpdateFilePath() {
        return updateFilePath;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setIsForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public void setUpdateFilePath(File updateFilePath) {
        this.updateFilePath = updateFilePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
