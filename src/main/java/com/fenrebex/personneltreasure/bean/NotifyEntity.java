package com.fenrebex.personneltreasure.bean;

/**
 * A bulletin: a StandardEntity (title, time, url, read and share flags) with its status, text and
 * picture, so that the bulletin categories show in the same group lists as the standards.
 */
public class NotifyEntity extends StandardEntity {

    /**
     * These three fields are extra to those inherited from StandardEntity. All start null, so code
     * that reads them must check.
     */
    private String bulletinStats;
    private String content;
    private String imgUrl;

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
}
