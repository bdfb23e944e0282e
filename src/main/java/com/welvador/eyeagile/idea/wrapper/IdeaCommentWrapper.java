package com.welvador.eyeagile.idea.wrapper;

import com.welvador.eyeagile.idea.bean.Comment;

/**
 * A comment row read from the local database, with the id of the entity it belongs to and the local
 * row id.
 */
public class IdeaCommentWrapper {
    private Comment comment;
    private String ideaId;
    private Integer dbId;

    public IdeaCommentWrapper() {
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    public void setDbId(Integer dbId) {
        this.dbId = dbId;
    }
}
