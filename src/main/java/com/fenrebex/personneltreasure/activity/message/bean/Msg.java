/*
 * Holds one message of the message list, with a getter and setter for each field. Its one derived
 * value is the item type, which the adapter uses to pick a row layout and an icon path: category
 * "OTHER" gives 1, and anything else, null included, gives 0.
 */
package com.fenrebex.personneltreasure.activity.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrebex.personneltreasure.bean.MapEntity;

import java.util.List;

public class Msg implements MultiItemEntity {

    private String id;
    private String imageId;
    private String listTitle;
    private String messageCategory;
    /**
     * Matched against fixed names such as "CONTRACT" or "SURVEY" to pick a bundled icon for type-1
     * rows.
     */
    private String messageType;
    private String processId;
    private String title;
    private String url;
    private String contentText;
    /**
     * Name/value pairs drawn one per line under the message; null or empty shows no lines.
     */
    private List<MapEntity> contentList;
    /**
     * Creation time as a long, formatted for display by TimeUtil.longToYearMonthDayTime.
     */
    private long createdDate;
    /**
     * Set to true by the adapter once the read request has succeeded.
     */
    private boolean hasRead;

    public List<MapEntity> getContentList() {
        return contentList;
    }

    public String getContentText() {
        return contentText;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    @Override
    public int getItemType() {
        // Calling equals on the literal keeps a null category from throwing; it simply gives type
        // 0.
        return "OTHER".equals(messageCategory) ? 1 : 0;
    }

    public String getListTitle() {
        return listTitle;
    }

    public String getMessageCategory() {
        return messageCategory;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getProcessId() {
        return processId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setContentList(List<MapEntity> contentList) {
        this.contentList = contentList;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
