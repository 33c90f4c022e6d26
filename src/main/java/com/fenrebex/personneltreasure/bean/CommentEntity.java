/*
 * Holds one comment: its id, its text and its time, each a reference type that reads as null until
 * a setter or deserializer fills it.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class CommentEntity implements Serializable {

    private String commentContent;
    private String commentId;
    /**
     * Time is a boxed Long, so check for null before unboxing.
     */
    private Long commentTime;

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public Long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Long commentTime) {
        this.commentTime = commentTime;
    }
}
