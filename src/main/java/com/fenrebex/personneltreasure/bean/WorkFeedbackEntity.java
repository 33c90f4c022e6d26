/*
 * Models one work-feedback record as parsed by fastjson: the person who gave it, its list of
 * comments, and a nested detail object. Each @JSONField name equals its Java field name, so the
 * JSON keys stay fixed even if a field or accessor is renamed. FeedbackDetailBean carries the
 * feedback's own content: the unread flag, attachments, comment text, id, image ids and time.
 */
package com.fenrebex.personneltreasure.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class WorkFeedbackEntity implements Serializable {
    @JSONField(name = "feedbackPerson")
    private EmployeeEntity feedbackPerson;

    @JSONField(name = "commentList")
    private List<DistributeCommentEntity> commentList;

    @JSONField(name = "feedbackDetail")
    private FeedbackDetailBean feedbackDetail;

    public List<DistributeCommentEntity> getCommentList() {
        return commentList;
    }

    public FeedbackDetailBean getFeedbackDetail() {
        return feedbackDetail;
    }

    public EmployeeEntity getFeedbackPerson() {
        return feedbackPerson;
    }

    public void setCommentList(List<DistributeCommentEntity> commentList) {
        this.commentList = commentList;
    }

    public void setFeedbackDetail(FeedbackDetailBean feedbackDetail) {
        this.feedbackDetail = feedbackDetail;
    }

    public void setFeedbackPerson(EmployeeEntity feedbackPerson) {
        this.feedbackPerson = feedbackPerson;
    }

    /**
     * Being static, it can be created without an enclosing WorkFeedbackEntity. It implements
     * Serializable as well, since Java serialization of the outer bean also writes this field.
     */
    public static class FeedbackDetailBean implements Serializable {
        @JSONField(name = "hasUnreadMessage")
        private Boolean hasUnreadMessage;

        @JSONField(name = "accessoryList")
        private List<ServerFileEntity> accessoryList;

        @JSONField(name = "comment")
        private String comment;

        @JSONField(name = "feedbackId")
        private String feedbackId;

        @JSONField(name = "imgIdList")
        private List<String> imgIdList;

        /**
         * feedbackTime is a Long, so an absent value stays null rather than 0.
         */
        @JSONField(name = "feedbackTime")
        private Long feedbackTime;

        public List<ServerFileEntity> getAccessoryList() {
            return accessoryList;
        }

        public String getComment() {
            return comment;
        }

        public String getFeedbackId() {
            return feedbackId;
        }

        public Long getFeedbackTime() {
            return feedbackTime;
        }

        public List<String> getImgIdList() {
            return imgIdList;
        }

        /**
         * Returns the Boolean wrapper, so a missing hasUnreadMessage comes back null. Callers that
         * test it in an if must check for null first.
         */
        public Boolean isHasUnreadMessage() {
            return hasUnreadMessage;
        }

        public void setAccessoryList(List<ServerFileEntity> accessoryList) {
            this.accessoryList = accessoryList;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFeedbackId(String feedbackId) {
            this.feedbackId = feedbackId;
        }

        public void setFeedbackTime(Long feedbackTime) {
            this.feedbackTime = feedbackTime;
        }

        public void setHasUnreadMessage(Boolean hasUnreadMessage) {
            this.hasUnreadMessage = hasUnreadMessage;
        }

        public void setImgIdList(List<String> imgIdList) {
            this.imgIdList = imgIdList;
        }
    }
}
