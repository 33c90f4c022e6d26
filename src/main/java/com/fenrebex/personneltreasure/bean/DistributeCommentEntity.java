/*
 * Serializable holder pairing one comment's content with the employee who sent it and the one who
 * receives it; it only stores the references and applies no checks, so any of the three may be
 * null.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class DistributeCommentEntity implements Serializable {

    private CommentEntity commentDetail;

    private EmployeeEntity receiver;

    private EmployeeEntity sender;

    public CommentEntity getCommentDetail() {
        return commentDetail;
    }

    public EmployeeEntity getReceiver() {
        return receiver;
    }

    public EmployeeEntity getSender() {
        return sender;
    }

    public void setCommentDetail(CommentEntity mCommentDetail) {
        this.commentDetail = mCommentDetail;
    }

    public void setReceiver(EmployeeEntity receiver) {
        this.receiver = receiver;
    }

    public void setSender(EmployeeEntity sender) {
        this.sender = sender;
    }
}
