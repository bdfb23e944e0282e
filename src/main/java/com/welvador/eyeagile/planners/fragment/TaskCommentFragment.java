/*
 * Shows the comment thread of the task parcelled into the host activity's intent, lets the user
 * add a comment or edit one picked through the adapter, and keeps the list in step with the local
 * TaskCommentDB store. onCreate reads the user and task from the intent and loads the stored
 * comments, and onCreateView binds them to a RecyclerView. When the device is online and the task
 * has an id, onCreateView also starts a download whose callback re-reads the store. Sends go
 * through CommentUploader, which reports back to onUploadResult. That method and refreshList cast
 * the host to TaskDetailActivity, so the fragment must live inside that activity.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.CommentDownloader;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.planners.activity.TaskDetailActivity;
import com.welvador.eyeagile.planners.adapter.TaskCommentAdapter;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.trackers.db.TaskCommentDB;
import com.welvador.eyeagile.trackers.wrappers.TaskCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class TaskCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {


    /**
     * Set in onAttach when the context is an Activity and again in onCreate from getActivity; used
     * for the intent, toasts, databases and finishing the host.
     */
    private Activity mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView addCommentBtn;
    private Task task;
    private EditText editTextComment;
    /**
     * Rows come from TaskCommentDB, and refreshList replaces the whole list with a fresh read;
     * only the edit path changes a single row in place.
     */
    private List<TaskCommentWrapper> taskCommentWrapperList;
    private TaskCommentAdapter taskCommentAdapter;
    /**
     * The user's default workspace id, read once in onCreate and passed to every store read,
     * download and upload.
     */
    private int workspaceId;
    private Users user;

    /**
     * Non-null while the user is editing an existing comment, so the send button updates it
     * instead of creating a new one.
     */
    private TaskCommentWrapper editComment;
    /**
     * Index of editComment in taskCommentWrapperList, used by set() when the edit is sent.
     */
    private int position;

    /**
     * Returns a new instance on each call.
     */
    public static TaskCommentFragment getInstance() {

        return new TaskCommentFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.addCommentBtn:
                // When offline, only a network toast is shown and the typed text stays in the box.
                if (!Utils.isNetworkAvailable(mContext)) {
                    Utils.showNetworkToast(mContext);
                } else {
                    // Whitespace-only input counts as empty: "   " trims to length 0, so a toast
                    // is shown and nothing is sent.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String comment = editTextComment.getText().toString().trim();
                    // The edit path writes the new text into the existing Comment and redraws the
                    // row at position before the upload starts, so the change shows at once.
                    if(editComment != null){
                        editComment.getComment().setComment(comment);
                        taskCommentWrapperList.set(position,editComment);
                        taskCommentAdapter.refreshList(taskCommentWrapperList);
                        new CommentUploader().start(mContext, this, task.getId(), editComment.getComment(), "task", "Task", workspaceId, task);
                    }else if(editComment == null){
                        Comment commentBean = new Comment();
                        commentBean.setComment(comment);
                        Users users = new Users();
                        users.setUserid(user.getUserid());
                        commentBean.setCreator(users);
                        commentBean.setCreatedTime(System.currentTimeMillis() + "");
                        new CommentUploader().start(mContext, this, task.getId(), commentBean, "task", "Task", workspaceId, task);
                    }

                    // These steps run right after the upload is started, not after it finishes.
                    // editComment is not cleared here; only a successful upload clears it, so
                    // after a failure the next send edits the same comment again.
                    Utils.hideKeyBoard(mContext);
                    refreshList();
                    editTextComment.setText("");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A missing "user_id" extra defaults to 0; the user found is dereferenced at once, so a
        // matching stored user with a default workspace is expected.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        task = (Task) mContext.getIntent().getParcelableExtra("Tasks");
        // The first list comes from the local store, so comments show before any download
        // finishes.
        taskCommentWrapperList = new TaskCommentDB(mContext).getCommentListByID(task, workspaceId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.chatList);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        addCommentBtn = (ImageView) view.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) view.findViewById(R.id.commentBox);
        taskCommentAdapter = new TaskCommentAdapter(mContext, taskCommentWrapperList, task, user, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(taskCommentAdapter);

        addCommentBtn.setOnClickListener(this);

        // The download's callback ignores the list it receives and calls refreshList, which
        // re-reads the store.
        if (Utils.isNetworkAvailable(mContext) && task.getId() != null) {

            CommentDownloader.downloadComment(mContext, task.getId(), "Task", "task", commentWrapperList -> refreshList(), workspaceId);
        }

        // If the device is offline or the task has no id, the spinner is turned off at once;
        // otherwise refreshList turns it off in the download callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            if (Utils.isNetworkAvailable(mContext) && task.getId() != null) {
                CommentDownloader.downloadComment(mContext, task.getId(), "Task", "task", commentWrapperList -> refreshList(), workspaceId);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onUploadResult(boolean isUploaded, String message) {

        // The list is refreshed on both success and failure, so the display matches the store
        // either way.
        refreshList();

        if (isUploaded) {
            editComment = null;
            ((TaskDetailActivity) mContext).updateCommentCount();
        } else {

            // Session expiry is detected by an exact match with the string resource and is
            // followed by a logout.
            if (mContext.getString(R.string.session_expired).equals(message)) {

                Utils.showToast(mContext, mContext.getString(R.string.session_expired));
                Utils.logout(mContext);
            } else if (message.contains("This item no longer available. It seems to be deleted by someone.")) {

                new TaskDB(mContext, workspaceId).delete(task.getId());
                Intent intent = new Intent("Tasks");
                intent.putExtra("Tasks", true);
                Toast.makeText(mContext, "This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                mContext.finish();
            } else Utils.showToast(mContext, "" + message);
        }
    }

    /**
     * Needs onCreateView to have run, because it uses swipeRefreshLayout and taskCommentAdapter.
     * It is called from the click handler, download callbacks and upload results, and it updates
     * the host's comment count each time.
     */
    public void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        taskCommentWrapperList = new TaskCommentDB(mContext).getCommentListByID(task, workspaceId);
        taskCommentAdapter.refreshList(taskCommentWrapperList);
        ((TaskDetailActivity) mContext).updateCommentCount();

    }

    /**
     * Enters edit mode: the stored text is rendered through Html.fromHtml into the box. position
     * must be the row's index in taskCommentWrapperList, because onClick replaces the row at that
     * index.
     */
    public void setChatText(TaskCommentWrapper editComment,int position) {
        this.position = position;
        this.editComment = editComment;
        editTextComment.setText(Html.fromHtml(editComment.getComment().getComment()));
    }
}
