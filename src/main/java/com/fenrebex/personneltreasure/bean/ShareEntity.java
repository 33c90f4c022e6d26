/*
 * Holds four strings for one share, each set and read through its own accessor, and all null until
 * set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * A page to share: title, text, link and picture.
 */
public class ShareEntity implements Serializable {

    private String shareTitle;
    private String shareContent;
    /**
     * Stored as given; nothing here checks that the link or the picture url is well formed, or
     * builds either one from the other fields.
     */
    private String shareUrl;
    private String shareImgUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }
}
