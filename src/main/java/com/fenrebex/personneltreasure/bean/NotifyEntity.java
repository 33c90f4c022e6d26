package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class NotifyEntity implements Serializable {

    private String bulletinStats;
    private String content;
    private String imgUrl;
    private Boolean isCanShare;
    private boolean isHasRead;
    private String shareUrl;
    private Long time;
    private String title;
    private String url;

    public String getBulletinStats() {
        return bulletinStats;
    }

    public void setBulletinStats(String bulletinStats) {
        this.bulletinStats = bulletinStats;
    }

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
