/*
 * Holds one message: title, introduction, content, time, image and link addresses, a share flag, a
 * read flag and a survey status.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class MessageEntity implements Serializable {

    private String content;
    private String imgUrl;
    private String introduce;
    /**
     * isCanShare is a boxed Boolean that may be null, while isHasRead is a primitive boolean that
     * reads false until set, so the two flags need different null handling.
     */
    private Boolean isCanShare;
    private boolean isHasRead;
    /**
     * url and shareUrl are separate strings; nothing here links one to the other or checks
     * either's format.
     */
    private String shareUrl;
    private String surveyStatus;
    /**
     * time is a boxed Long and may be null; surveyStatus is a free string with no fixed set of
     * values checked here.
     */
    private Long time;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Boolean getIsCanShare() {
        return isCanShare;
    }

    public void setIsCanShare(Boolean isCanShare) {
        this.isCanShare = isCanShare;
    }

    public boolean getIsHasRead() {
        return isHasRead;
    }

    public void setIsHasRead(boolean isHasRead) {
        this.isHasRead = isHasRead;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(String surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
