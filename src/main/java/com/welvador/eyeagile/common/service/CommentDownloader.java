/*
 * Fetches comments for a single entity from the comment search REST endpoint and saves each one
 * into the local comment table chosen by tableName. It then writes how many were received into
 * that entity's own table and hands the list to a CommentDownload listener. Control runs from
 * downloadComment through RequestHandler's asynchronous GET into its callback, which calls
 * updateCommentCount; for common_comment that routes to updateCommonCount, which chooses by the
 * runtime class of the calling screen. Table names are matched as exact, case-sensitive strings,
 * so a name outside the listed set stores and counts nothing.
 */
package com.welvador.eyeagile.common.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.idea.activity.ChangeRequestActivity;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.idea.db.CommonCommentDB;
import com.welvador.eyeagile.idea.db.IdeaCommentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.db.ReqCommentDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.activity.WaveDetailActivity;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.quality.db.DefectCommentDB;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.db.TestCycleCommentDB;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.trackers.activity.ReleaseManagementActivity;
import com.welvador.eyeagile.trackers.activity.TimeSheetDetailActivity;
import com.welvador.eyeagile.trackers.db.MeetingCommentDB;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.db.TaskCommentDB;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Service call to download comments and save to DB | based on module we can decide the respective DB
 */
public class CommentDownloader implements DBConstants {
    /**
     * tableName must be non-null, because it is compared with equals inside the callback. The
     * activity serves as the DB context, supplies the session-expired string and is the target for
     * logout.
     */
    public static void downloadComment(final Activity activity, final int entityId,
                                       final String entityType, final String tableName, final CommentDownload commentDownload, final int workspaceId) {
        // The placeholders eid, eType and modiTime are swapped for real values below; results come
        // newest first by modifiedTime.
        String url = "rest/Comment/search?_s=entityId==eid;entityType==eType;modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0";
        // String.replace substitutes every occurrence. For example, entityId 42 and entityType
        // Defect give entityId==42;entityType==Defect in the query.
        url = url.replace("eid", String.valueOf(entityId));
        url = url.replace("eType", entityType);
        // A lower bound of 0 means the modifiedTime filter only asks for times greater than zero,
        // not changes since a last sync.
        url = url.replace("modiTime", "0");
        // The request runs asynchronously, so downloadComment returns before any comment is saved
        // or counted.
        RequestHandler.getInstance(activity).sendGetRequestAsync(url, new Callback() {
            @Override
            public void progressCount(int i) {

            }

            @Override
            public void onResult(final Object result, boolean success) {
                // The cast assumes RequestHandler delivers a String on both success and failure.
                final String response = (String) result;
                if (success) {
                    // A TypeToken is needed because erasure would otherwise leave Gson without the
                    // element type Comment.
                    Type commentsDataTaskType = new TypeToken<List<Comment>>() {}.getType();
                    // Gson yields null for an empty body, which is why the list is null-checked
                    // twice below.
                    final List<Comment> commentsList = new Gson().fromJson(response, commentsDataTaskType);
                        if (commentsList != null) {
                        // Each comment is stored against the entity id as text and tagged with the
                        // InProgress tab status.
                        for (Comment comment : commentsList) {
                            // A new DB helper is built for every comment; only the first matching
                            // branch runs, and an unknown table name skips the save.
                            if (tableName.equals("requirement")) {
                                new ReqCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("idea")) {
                                new IdeaCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("defect")) {
                                new DefectCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("test_cycle")) {
                                new TestCycleCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("ticket")) {
                                new TicketCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("meeting")) {
                                new MeetingCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("task")) {
                                new TaskCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            } else if (tableName.equals("common_comment")) {
                                new CommonCommentDB(activity).saveComments(comment, String.valueOf(entityId), TabStatus.InProgress.toString(),workspaceId);
                            }
                        }
                        }
                        // The count written is the size of this response, not a total from the
                        // server. A null or empty list stores 0.
                        if (commentsList != null && commentsList.size() > 0) {
                            updateCommentCount(activity, commentsList.size(), tableName, workspaceId, entityId);
                        } else {
                            updateCommentCount(activity, 0, tableName, workspaceId, entityId);
                        }
                    // The listener is called after saving and counting, and may receive null.
                    // Failures never reach this call.
                    commentDownload.commentDownloadDone(commentsList);

                } else if (activity.getResources().getString(R.string.session_expired)
                        .equals(response)) {
                    // Only a response equal to the session-expired text is handled: the user sees
                    // a toast and is logged out. Any other failure ends silently without calling
                    // commentDownload.
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                    Utils.logout(activity);
                }
            }
        });
    }

    /**
     * Method to update comment count
     *
     * @param context
     */
    public static void updateCommentCount(Context context, int commentCount, String tableName, int workspaceId, int entityId) {
        // Dispatches on the same table names as the save loop and updates the entity row for
        // entityId inside the given workspace.
        if (tableName.equals("requirement")) {
            new RequirementDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("idea")) {
            new IdeaDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("defect")) {
            new DefectDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("test_cycle")) {
            new TestCycleDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("ticket")) {
            new TicketDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("meeting")) {
            new MeetingDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("task")) {
            new TaskDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (tableName.equals("common_comment")) {
            // Common comments have no single parent table, so the target is decided by the screen
            // instead.
            updateCommonCount(context, workspaceId, entityId, commentCount);
        }
    }
    /**
     * Selects by the runtime type of context, so the caller must pass the activity itself and not
     * an application context for the change-request case.
     */
    public static void updateCommonCount(Context context, int workspaceId, int entityId, int commentCount) {

        // Only a ChangeRequestActivity context writes a count; the branches that follow, and any
        // other context, do nothing.
        if (context instanceof ChangeRequestActivity) {
            new ChangeReqDB(context, workspaceId).updateCommentCount(commentCount, entityId);
        } else if (context instanceof ReleaseManagementActivity) {
            // no stored count is updated for these screens
        } else if (context instanceof SprintDetailActivity) {
        } else if (context instanceof TimeSheetDetailActivity) {
        } else if (context instanceof WaveDetailActivity) {
        }

    }
    /**
     * Receives the parsed list once the comments are saved and the count is written; the list can
     * be null when the body held no JSON.
     */
    public interface CommentDownload {
        public void commentDownloadDone(final List<Comment> commentsList);
    }

}
