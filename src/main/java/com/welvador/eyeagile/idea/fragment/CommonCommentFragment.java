/*
 * Shows the comments of one entity, named by the hosting activity's "id" and "entity_name" extras
 * and scoped to the user's default workspace, and lets the user add or edit them. Comments are
 * read from CommonCommentDB. When online, CommentDownloader fetches fresh ones, and refreshList
 * then re-reads the database instead of using the response. New and edited comments go through
 * CommentUploader, with this fragment as the result listener. setChatText puts the fragment into
 * edit mode, and a successful upload clears it. An upload failure reporting the item deleted
 * removes the entity locally, broadcasts a refresh and closes the activity.
 */
package com.welvador.eyeagile.idea.fragment;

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
import com.welvador.eyeagile.idea.activity.ChangeRequestActivity;
import com.welvador.eyeagile.idea.adapter.CommonCommentAdapter;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.idea.db.CommonCommentDB;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.idea.wrapper.CommonCommentWrapper;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.activity.WaveDetailActivity;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.trackers.activity.ReleaseManagementActivity;
import com.welvador.eyeagile.trackers.activity.TimeSheetDetailActivity;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.trackers.db.TimeSheetGroupDB;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

public class CommonCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {

    /**
     * Set in onAttach and again from getActivity in onCreate; every database, intent, toast and
     * broadcast call goes through it.
     */
    private Activity mContext;
    private ImageView addCommentBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonCommentAdapter adapter;
    private EditText editTextComment;
    private int entityId;
    private String entityName;
    private Users user;
    private List<CommonCommentWrapper> commonCommentWrappers;
    /**
     * When non-null, the next send edits this comment instead of creating one; position is its
     * index in commonCommentWrappers.
     */
    private CommonCommentWrapper editComment;
    private int position;
    private int workspaceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Missing extras fall back to 0 and null, so the user lookup and the comment query then
        // run with id 0.
        entityId = mContext.getIntent().getIntExtra("id", 0);
        entityName = mContext.getIntent().getStringExtra("entity_name");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        // This workspace id scopes every read, download and upload here; the chain needs a stored
        // user with a config and a default workspace.
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        // Loaded before any view exists because onCreateView logs its size and passes it to the
        // adapter.
        commonCommentWrappers = new CommonCommentDB(mContext).getCommentListByID(entityId, workspaceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        RecyclerView recyclerView = view.findViewById(R.id.chatList);
        addCommentBtn = view.findViewById(R.id.addCommentBtn);
        editTextComment = view.findViewById(R.id.commentBox);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonCommentAdapter(mContext, commonCommentWrappers, entityId, user, workspaceId);
        AppLog.d("comment size : ", commonCommentWrappers.size() + "");
        recyclerView.setAdapter(adapter);

        addCommentBtn.setOnClickListener(this);
        if (Utils.isNetworkAvailable(mContext)) {
            // Initial sync when the view is built; the callback ignores the response and reloads
            // from the database through refreshList.
            CommentDownloader.downloadComment(mContext, entityId, entityName, "common_comment", response -> refreshList(),workspaceId);
        }
        // The spinner is cleared in refreshList after a completed download, or at once when offline.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            if (Utils.isNetworkAvailable(mContext)) {
                CommentDownloader.downloadComment(mContext, entityId, entityName, "common_comment", response -> refreshList(),workspaceId);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    /**
     * Stops the spinner, re-queries the database, hands the new list to the adapter and updates
     * the tab count. It replaces the list reference, so a position saved by setChatText indexes
     * the freshly loaded list.
     */
    public void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        commonCommentWrappers = new CommonCommentDB(mContext).getCommentListByID(entityId, workspaceId);
        adapter.refreshList(commonCommentWrappers);
        refreshTabCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the entity id and name from the activity's current intent; the comment list is
        // not reloaded here.
        entityId = mContext.getIntent().getIntExtra("id", 0);
        entityName = mContext.getIntent().getStringExtra("entity_name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCommentBtn:
                if (Utils.isNetworkAvailable(mContext)) {
                    // Blank or whitespace-only input only shows a toast; the trimmed text is what
                    // gets sent.
                    if (editTextComment.getText().toString().trim().length() != 0) {
                        String comment = editTextComment.getText().toString().trim();
                        if (editComment != null) {
                            // Edit path: the wrapper's comment is changed in place and stored back
                            // at its saved position before the upload starts.
                            editComment.getComment().setComment(comment);
                            commonCommentWrappers.set(position, editComment);
                            CommentUploader uploader = new CommentUploader();
                            uploader.start(mContext, this, entityId, editComment.getComment(), "common_comment", entityName, workspaceId, null);
                        } else {
                            Comment comment1 = null;
                            if (editComment == null) {
                                // A new comment carries only its text, a creator holding just the
                                // user id, and the creation time as a millisecond string.
                                comment1 = new Comment();
                                comment1.setComment(comment);
                                Users creator = new Users();
                                creator.setUserid(user.getUserid());
                                comment1.setCreator(creator);
                                comment1.setCreatedTime("" + System.currentTimeMillis());
                            }
                            refreshList();
                            CommentUploader uploader = new CommentUploader();
                            uploader.start(mContext, this, entityId, comment1, "common_comment", entityName, workspaceId, null);

                        }
                        // Runs after either path; editComment stays set until onUploadResult
                        // reports success.
                        Utils.hideKeyBoard(mContext);
                        refreshList();
                        editTextComment.setText("");
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Utils.showNetworkToast(mContext);
                }
                break;
        }
    }

    /**
     * Enters edit mode. The stored text is HTML, so Html.fromHtml renders it into the box; on
     * send, the trimmed plain text from the box replaces it.
     */
    public void setChatText(CommonCommentWrapper commentWrapper, int position) {
        this.position = position;
        this.editComment = commentWrapper;
        editTextComment.setText(Html.fromHtml(commentWrapper.getComment().getComment()));
    }

    @Override
    public void onUploadResult(boolean success, String result) {
        // Reloads from the database for both outcomes, so the list reflects what was stored
        // locally.
        refreshList();
        if (success) {
            editComment = null;
            // Clearing editComment returns the send button to creating new comments.
            refreshTabCount();
        } else {

            // Session expiry is detected by an exact match with the localized session_expired
            // string, followed by a logout.
            if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                Utils.showToast(mContext, mContext.getResources().getString(R.string.session_expired));
                Utils.logout(mContext);
            } else if (result.contains("This item no longer available. It seems to be deleted by someone.")) {
                refreshListAfterDeleteFromWeb();
                Toast.makeText(mContext, "This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
                mContext.finish();
            } else {
                Utils.showToast(mContext, "" + result);
            }

        }
    }

    /**
     * Chooses the local table by the host activity's class, deletes entityId from it and sends a
     * local broadcast whose action and boolean extra the matching list screen listens for. Any
     * other host activity is left unchanged.
     */
    public void refreshListAfterDeleteFromWeb() {
        if (mContext instanceof ChangeRequestActivity) {
            new ChangeReqDB(mContext, workspaceId).deleteCR(entityId, workspaceId);
            Intent intent = new Intent("ChangeManagement");
            intent.putExtra("ChangeManagement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mContext instanceof ReleaseManagementActivity) {
            new ReleaseManageDB(mContext, workspaceId).deleteRelease(entityId, workspaceId);
            Intent intent = new Intent("release");
            intent.putExtra("ReleaseRefresh", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mContext instanceof SprintDetailActivity) {
            new SprintDB(mContext).delete(entityId);
            Intent intent = new Intent("Sprints");
            intent.putExtra("Sprints", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mContext instanceof TimeSheetDetailActivity) {
            new TimeSheetGroupDB(mContext).delete(entityId, workspaceId);
            Intent intent = new Intent("TimeSheetRefresh");
            intent.putExtra("TimeSheetRefresh", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mContext instanceof WaveDetailActivity) {
            new WaveDB(mContext).delete(entityId);
            Intent intent = new Intent("Waves");
            intent.putExtra("Waves", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Only ChangeRequestActivity shows a comment count, so other hosts are skipped.
     */
    public void refreshTabCount() {
        if (mContext instanceof ChangeRequestActivity) {
            ((ChangeRequestActivity) mContext).updateCommentCount();
        }

    }
}
