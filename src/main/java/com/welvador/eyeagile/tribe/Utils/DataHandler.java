/*
 * Keeps the current UI selection state in one shared object so screens can hand data to each other
 * without passing it: the chosen space, post, topic, comment, comment list, topic attachments,
 * selected user, an inventory user and a notification flag. getInstance lazily creates the single
 * instance held in a static field. setInstanceToNull drops that instance, so the next getInstance
 * starts with every field empty. Callers set a value on one screen and read it on the next, and
 * any field not yet set reads as null or false.
 */
package com.welvador.eyeagile.tribe.Utils;

import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopicsReply;

import java.util.List;

public class DataHandler {

    /**
     * Static holder for the shared instance, which stays null until getInstance or setDataHandler
     * assigns it.
     */
    private static DataHandler dataHandler = null;
    private boolean isNotificationTopic;
    private Users inventory;
    private TRBSpaces selectedSpace;
    private List<TRBTopicsReply> selectedCommentsList;
    private TRBPost selectedPost;
    private TRBTopics selectedTopic;
    private List<TRBTopicsAttachment> selectedTopicAttachments;
    private TRBTopicsReply selectedTrbTopicsComment;
    private Users selectedUser;

    /**
     * Unlike getInstance, this returns null rather than creating an instance when none exists.
     */
    public static DataHandler getDataHandler() {
        return dataHandler;
    }

    /**
     * Replaces the shared instance outright. Passing null has the same effect as
     * setInstanceToNull.
     */
    public static void setDataHandler(DataHandler dataHandler) {
        DataHandler.dataHandler = dataHandler;
    }

    public static DataHandler getInstance() {
        if (dataHandler == null) {
            dataHandler = new DataHandler();
            return dataHandler;
        }
        return dataHandler;
    }

    public Users getInventory() {
        return inventory;
    }

    public List<TRBTopicsReply> getSelectedCommentsList() {
        return selectedCommentsList;
    }

    public TRBPost getSelectedPost() {
        return selectedPost;
    }

    public TRBSpaces getSelectedSpace() {
        return selectedSpace;
    }

    public TRBTopics getSelectedTopic() {
        return selectedTopic;
    }

    public List<TRBTopicsAttachment> getSelectedTopicAttachments() {
        return selectedTopicAttachments;
    }

    public TRBTopicsReply getSelectedTrbTopicsComment() {
        return selectedTrbTopicsComment;
    }

    public Users getSelectedUser() {
        return selectedUser;
    }

    public boolean isNotificationTopic() {
        return isNotificationTopic;
    }

    /**
     * Clears only the static reference, not this object's fields, so a caller still holding this
     * object keeps its old data.
     */
    public void setInstanceToNull() {
        dataHandler = null;
    }

    public void setInventory(Users inventory) {
        this.inventory = inventory;
    }

    public void setNotificationTopic(boolean notificationTopic) {
        isNotificationTopic = notificationTopic;
    }

    public void setSelectedCommentsList(List<TRBTopicsReply> selectedCommentsList) {
        this.selectedCommentsList = selectedCommentsList;
    }

    public void setSelectedPost(TRBPost selectedPost) {
        this.selectedPost = selectedPost;
    }

    public void setSelectedSpace(TRBSpaces selectedSpace) {
        this.selectedSpace = selectedSpace;
    }

    public void setSelectedTopic(TRBTopics selectedTopic) {
        this.selectedTopic = selectedTopic;
    }

    public void setSelectedTopicAttachments(List<TRBTopicsAttachment> selectedTopicAttachments) {
        this.selectedTopicAttachments = selectedTopicAttachments;
    }

    public void setSelectedTrbTopicsComment(TRBTopicsReply selectedTrbTopicsComment) {
        this.selectedTrbTopicsComment = selectedTrbTopicsComment;
    }

    public void setSelectedUser(Users selectedUser) {
        this.selectedUser = selectedUser;
    }
}
