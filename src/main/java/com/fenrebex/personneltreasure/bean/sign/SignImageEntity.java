/*
 * Holds one sign image record: an image ID, a picture URL, content text, an author name and a
 * display date, all stored as given.
 */
package com.fenrebex.personneltreasure.bean.sign;

public class SignImageEntity {

    private String authorName;

    private String content;

    private String imageId;

    private String picUrl;

    /**
     * Primitive long, so an unset date reads as 0 rather than null.
     */
    private long showDate;

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getShowDate() {
        return showDate;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setShowDate(long showDate) {
        this.showDate = showDate;
    }
}
