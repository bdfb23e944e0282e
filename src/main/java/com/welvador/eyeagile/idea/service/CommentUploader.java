/*
 * Sends one comment to the server in the background and then mirrors the server's reply in local
 * storage. start copies its arguments into fields and launches SendCommentAsync. Its background
 * step picks the create or update endpoint from whether the comment has an id, posts through
 * RequestHandler, and saves the returned comment into the comment table chosen by tableName. It
 * then calls updateDB, which uses entityName, obj and entityId to rewrite the parent entity's
 * stored comment count and, for several entity types, sends a local broadcast. onPostExecute
 * closes the progress dialog and reports the outcome to the UploadResultListener.
 */
package com.welvador.eyeagile.idea.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.common.service.RetroConstants;
import com.welvador.eyeagile.common.service.SyncMessage;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.idea.db.CommonCommentDB;
import com.welvador.eyeagile.idea.db.IdeaCommentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.db.ReqCommentDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.Wave;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.db.DefectCommentDB;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.db.TestCycleCommentDB;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.MeetingCommentDB;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.trackers.db.TaskCommentDB;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.utility.Logger;

/**
 * Holds the state of one upload in fields that start writes and that the task and updateDB read,
 * so updateDB relies on start having run first.
 */
public class CommentUploader implements RetroConstants, DBConstants {

    private Context mContext;
    private UploadResultListener resultListener;
    /**
     * Source comment: its id decides create versus update, and only its text is copied into the
     * request.
     */
    private Comment comment;
    /**
     * Id of the commented entity; it is sent in the request, used as the string key when saving
     * the reply, and used as the fallback id in updateDB for ChangeManagement, Wave, Sprint and
     * Release.
     */
    private Integer entityId;
    /**
     * Matched against eight literal names to choose the local comment table; any other value saves
     * nothing and skips updateDB, yet the task still returns "success".
     */
    private String tableName;
    private int workspaceId;
    /**
     * Sent to the server as the entity type and also used to choose the branch in updateDB, where
     * it is compared case-sensitively with names such as "Idea" or "Defect".
     */
    private String entityName;
    /**
     * Cast in updateDB to the class that matches entityName for Idea, Defect, Ticket, TestCycle,
     * Mom, Requirement and Task, so it must be that type there; the other branches ignore it.
     */
    private Object obj;

    /**
     * Called on the UI thread from onPostExecute; msgs is the task's result string: the success
     * text, the server's failure result, or a localized error message.
     */
    public interface UploadResultListener
    {
        public void onUploadResult(boolean result, String msgs);
    }

    /**
     * The context is used to show a ProgressDialog and to reach resources and local databases, so
     * it should be an Activity context, and AsyncTask.execute must be called on the main thread.
     */
    public void start(Context context, UploadResultListener resultListener, Integer entityId, Comment comment, String tableName, String entityName, int workspaceId, Object ideaObj) {
        this.mContext = context;
        this.resultListener = resultListener;
        this.comment = comment;
        this.entityId = entityId;
        this.tableName = tableName;
        this.workspaceId = workspaceId;
        this.entityName = entityName;
        this.obj = ideaObj;
        // Started with no arguments; doInBackground works only from the fields set above.
        new SendCommentAsync().execute();
    }

    /**
     * onPreExecute shows the dialog, doInBackground does the network and database work off the UI
     * thread, and onPostExecute turns the returned string into the listener callback.
     */
    private class SendCommentAsync extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so the dialog stays up for the
         * whole upload.
         */
        ProgressDialog progress;

        @Override
        protected String doInBackground(String... args) {
            String url = null;
            Comment sendComment = null;

            // A comment without an id is new on the server, otherwise it is an edit
            if (comment.getId()==null){
                url = "rest/Comment/createComment";
                // Only the entity type, text and entity id are sent for a new comment; the server
                // assigns the id.
                sendComment = new Comment();
                sendComment.setEntityType(entityName);
                sendComment.setComment(comment.getComment());
                sendComment.setEntityId(entityId);
                Logger.i("Sync Comment : ", new Gson().toJson(sendComment));
            }else {
                url = "rest/Comment/updateComment";
                sendComment = new Comment();
                sendComment.setEntityType(entityName);
                sendComment.setComment(comment.getComment());
                sendComment.setEntityId(entityId);
                // The update request differs from the create request only by carrying the existing
                // comment id.
                sendComment.setId(comment.getId());
                Logger.i("Sync Comment : ", new Gson().toJson(sendComment));
            }

            // When entityId is null or the text is empty, no request is sent and the task still
            // returns "success"; a null text passes this check because "".equals(null) is false.
            if (entityId != null && !"".equals(comment.getComment()) && sendComment != null && url != null) {

                RequestHandler requestHandler = RequestHandler.getInstance(mContext);
                SyncMessage syncMessage = requestHandler.sendPostRequestWithBody(url, sendComment);

                // On failure the server's result string becomes the message, and the listener gets
                // false unless that string happens to equal the success text.
                if (!syncMessage.isSuccess()) {
                    return syncMessage.getResult();
                }else {
                    try {
                        String result = syncMessage.getResult();
                        // The reply body is parsed as a Comment so that the saved row carries the
                        // server's id and fields.
                        Comment commentobj = new Gson().fromJson(result, Comment.class);
                        Logger.i("Comment : ", new Gson().toJson(commentobj));

                        // Each branch saves the reply with entityId as a string, the InProgress
                        // tab status and workspaceId, then calls updateDB; for example, tableName
                        // "defect" writes through DefectCommentDB.
                        if (tableName.equals("requirement")) {
                            ReqCommentDB commentDB = new ReqCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        } else if (tableName.equals("idea")) {
                            IdeaCommentDB commentDB = new IdeaCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        } else if (tableName.equals("defect")) {
                            DefectCommentDB commentDB = new DefectCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        } else if (tableName.equals("test_cycle")) {
                            TestCycleCommentDB commentDB = new TestCycleCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        } else if (tableName.equals("ticket")) {
                            TicketCommentDB commentDB = new TicketCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        } else if (tableName.equals("meeting")) {
                            MeetingCommentDB meetingCommentDB = new MeetingCommentDB(mContext);
                            meetingCommentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        }else if (tableName.equals("task")) {
                            TaskCommentDB commentDB = new TaskCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        }else if (tableName.equals("common_comment")) {
                            CommonCommentDB commentDB = new CommonCommentDB(mContext);
                            commentDB.saveComments(commentobj, String.valueOf(entityId), TabStatus.InProgress.toString(), workspaceId);
                            updateDB();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return mContext.getResources().getString(R.string.problem_in_fetching_data);
                    }
                }
            }
            // Reached both after a successful save and when the guard above skipped the request.
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if (result.equals(mContext.getResources().getString(R.string.success))) {
                resultListener.onUploadResult(true, result);
            }else {
                resultListener.onUploadResult(false, result);
            }
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(mContext);
            progress.setMessage(mContext.getResources().getString(R.string.please_wait));
            progress.setCancelable(false);
            progress.show();
        }
    }

    /**
     * Refreshes the stored comment count of the commented entity and notifies listeners where needed.
     */
    public void updateDB(){
        // Runs on the background thread from doInBackground. Each branch loads the entity's local
        // row and passes its stored comment count, or 0 when that is null, together with its id to
        // that entity's updateComment; an entityName that matches no branch does nothing.
        if (entityName.equals("Idea")){

            // Idea, TestCycle, Mom and Task read the id from obj and use the loaded row directly,
            // with no fallback.
            IdeaDB ideaDB = new IdeaDB(mContext, workspaceId);
            Idea ideaObject = ideaDB.getIdeaObj(((Idea) obj).getId());
            if (ideaObject.getIdeaCommentcount()!=null){
                ideaDB.updateComment(ideaObject.getIdeaCommentcount(), ideaObject.getId());
            }else {
                ideaDB.updateComment(0, ideaObject.getId());
            }
        }else if (entityName.equals("Defect")){
            DefectDB defectDB = new DefectDB(mContext, workspaceId);
            Defect objDefect = defectDB.getDefectObj(((Defect) obj).getId());
            // When the lookup returns an object without an id, the caller's obj is used instead,
            // so its count and id feed updateComment; the Ticket and Requirement branches do the
            // same.
            if (objDefect.getId()==null){
                objDefect = (Defect) obj;
            }
            if (objDefect.getDefectCommentcount()!=null){
                defectDB.updateComment(objDefect.getDefectCommentcount(), objDefect.getId());
            }else {
                defectDB.updateComment(0, objDefect.getId());
            }
        }else if (entityName.equals("Ticket")){
            TicketDB ticketDB = new TicketDB(mContext, workspaceId);
            Ticket objTicket = ticketDB.getTicketObj(((Ticket) obj).getId());
            if (objTicket.getId()==null){
                objTicket = (Ticket) obj;
            }
            if (objTicket.getTicketCommentcount()!=null){
                ticketDB.updateComment(objTicket.getTicketCommentcount(), objTicket.getId());
            }else {
                ticketDB.updateComment(0, objTicket.getId());
            }
        } else if (entityName.equals("TestCycle")){

            TestCycleDB testCycleDB = new TestCycleDB(mContext, workspaceId);
            Testcycle objTestCycle = testCycleDB.getTestCycleObj(((Testcycle) obj).getId());
            if (objTestCycle.getCommentCount()!=null){
                testCycleDB.updateComment(objTestCycle.getCommentCount(), objTestCycle.getId());
            }else {
                testCycleDB.updateComment(0, objTestCycle.getId());
            }
            // A local broadcast inside this app only; receivers must register for the exact action
            // "Test Cycles", and the Idea, Defect, Ticket and Requirement branches send none.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Test Cycles").putExtra("Test Cycles", true));

        } else if (entityName.equals("Mom")){

            MeetingDB meetingDB = new MeetingDB(mContext, workspaceId);
            Mom objMom = meetingDB.getMeetingObj(((Mom) obj).getId());
            if (objMom.getMomCommentcount()!=null){
                meetingDB.updateComment(objMom.getMomCommentcount(), objMom.getId());
            }else {
                meetingDB.updateComment(0, objMom.getId());
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Meetings").putExtra("Meetings", true));

        } else if (entityName.equals("Requirement")){

            RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
            Requirement objReq = requirementDB.getReqObj(((Requirement) obj).getId());
            if (objReq.getId()==null){
                objReq = (Requirement) obj;
            }
            if (objReq.getRequirementCommentcount()!=null){
                requirementDB.updateComment(objReq.getRequirementCommentcount(), objReq.getId());
            }else {
                requirementDB.updateComment(0, objReq.getId());
            }
        }else if (entityName.equals("Task")){

            TaskDB taskDB = new TaskDB(mContext, workspaceId);
            Task objTask = taskDB.getTaskObj(((Task) obj).getId());
            if (objTask.getTaskCommentcount()!=null){
                taskDB.updateComment(objTask.getTaskCommentcount(), objTask.getId());
            }else {
                taskDB.updateComment(0, objTask.getId());
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Tasks").putExtra("Tasks", true));

        }else if (entityName.equals("ChangeManagement")){

            ChangeReqDB changeReqDB = new ChangeReqDB(mContext, workspaceId);
            // ChangeManagement, Wave, Sprint and Release look up by entityId instead of obj and
            // handle a null lookup: with no local row for entityId 42, updateComment gets count 0
            // and id 42.
            ChangeManagement objChangeReq = changeReqDB.getChangeReqObject(entityId);
            if (objChangeReq != null && objChangeReq.getChangeMgmtCommentcount()!=null){
                changeReqDB.updateComment(objChangeReq.getChangeMgmtCommentcount(), objChangeReq.getId());
            }else {
                changeReqDB.updateComment(0, objChangeReq != null && objChangeReq.getId() != null ? objChangeReq.getId() : entityId);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ChangeManagement").putExtra("ChangeManagement", true));

        }else if (entityName.equals("Wave")){

            WaveDB waveDB = new WaveDB(mContext);
            // WaveDB and SprintDB take workspaceId on each call instead of in the constructor.
            Wave objWave = waveDB.getWaveObjectById(entityId, workspaceId);
            if (objWave != null && objWave.getWaveCommentcount()!=null){
                waveDB.updateComment(objWave.getWaveCommentcount(), objWave.getId(), workspaceId);
            }else {
                waveDB.updateComment(0, objWave != null && objWave.getId() != null ? objWave.getId() : entityId, workspaceId);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Waves").putExtra("Waves", true));

        }else if (entityName.equals("Sprint")){

            SprintDB sprintDB = new SprintDB(mContext);
            Sprint objSprint = sprintDB.getSprintObjectById(entityId, workspaceId);
            if (objSprint != null && objSprint.getSprintCommentcount()!=null){
                sprintDB.updateComment(objSprint.getSprintCommentcount(), objSprint.getId(), workspaceId);
            }else {
                sprintDB.updateComment(0, objSprint != null && objSprint.getId() != null ? objSprint.getId() : entityId, workspaceId);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("Sprints").putExtra("Sprints", true));

        }else if (entityName.equals("Release")){

            ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, workspaceId);
            ReleaseManagement objRelease = releaseManageDB.getReleaseManagementObject(entityId);
            if (objRelease != null && objRelease.getReleaseMgmtCommentcount()!=null){
                releaseManageDB.updateComment(objRelease.getReleaseMgmtCommentcount(), objRelease.getId());
            }else {
                releaseManageDB.updateComment(0, objRelease != null && objRelease.getId() != null ? objRelease.getId() : entityId);
            }
            // The action here is the lowercase "release", so receivers must match that exact
            // string.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("release").putExtra("release", true));

        }
    }

}
