/*
 * Holds an item with a title, a time and a url that can be marked read and shareable. Identity is
 * the url alone, because both equals and hashCode read only url. toString lists every field, which
 * helps in logs.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class StandardEntity implements Serializable {

    private String title;
    private Long time;
    private String url;
    private Boolean isHasRead;
    /**
     * A Boolean wrapper, so an unset share flag is null and must be checked before unboxing.
     */
    private Boolean isCanShare;
    private String shareUrl;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check keeps subclass instances unequal to this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        StandardEntity standardEntity = (StandardEntity) obj;

        // The same url makes two items equal, whatever their title, read or share state; two null
        // urls are also equal.
        return url != null ? url.equals(standardEntity.url) : standardEntity.url == null;


    }

    public Boolean getIsCanShare() {
        return isCanShare;
    }

    public Boolean getIsHasRead() {
        return isHasRead;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null url hashes to 0, so every item without a url lands in one
        // bucket.
        return url != null ? url.hashCode() : 0;
    }

    public void setIsCanShare(Boolean isCanShare) {
        this.isCanShare = isCanShare;
    }

    public void setIsHasRead(Boolean isHasRead) {
        this.isHasRead = isHasRead;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "StandardEntity{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", url='" + url + '\'' +
                ", isHasRead=" + isHasRead +
                ", isCanShare=" + isCanShare +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
