package com.welvador.eyeagile.idea.wrapper;

import com.welvador.eyeagile.idea.bean.Comment;

/**
 * A comment row read from the local database, with the id of the entity it belongs to, the local
 * row id and its status.
 */
public class ReqCommentWrapper {
    private Comment comment;
    private String requirementId;
    private Integer dbId;
    private String status;

    public ReqCommentWrapper() {
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public void setDbId(Integer dbId) {
        this.dbId = dbId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
