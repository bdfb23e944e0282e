package com.welvador.eyeagile.idea.wrapper;

import com.welvador.eyeagile.idea.bean.Comment;

/**
 * A comment row read from the local database, with the id of the entity it belongs to, the local
 * row id and its status.
 */
public class CommonCommentWrapper {
    private Comment comment;
    private String entityId;
    private Integer dbId;
    private String status;

    public CommonCommentWrapper() {
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setDbId(Integer dbId) {
        this.dbId = dbId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
