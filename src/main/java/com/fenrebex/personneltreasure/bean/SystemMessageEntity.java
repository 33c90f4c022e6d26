/*
 * Holds one system message as plain strings: an id, a type, a title, a full body and a separate
 * abstract, plus a head image url and a link url. equals is not overridden, so two messages with
 * the same id are still distinct to equals and to hash collections.
 */
package com.fenrebex.personneltreasure.bean;

public class SystemMessageEntity {

    private String id;
    private String content;
    /**
     * The type is kept as a free string; this class enforces no set of allowed values.
     */
    private String adminMsgType;
    private String title;
    private String abstractContent;
    private String headUrl;
    private String linkUrl;

    public String getAbstractContent() {
        return abstractContent;
    }

    public String getAdminMsgType() {
        return adminMsgType;
    }

    public String getContent() {
        return content;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public void setAdminMsgType(String adminMsgType) {
        this.adminMsgType = adminMsgType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
