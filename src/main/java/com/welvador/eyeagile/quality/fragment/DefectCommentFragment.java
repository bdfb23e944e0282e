/*
 * Shows the comment thread of one defect and lets the user post a new comment or edit an existing
 * one. onCreate reads the "user_id" and "id" intent extras to load the user, the default workspace
 * id, the defect and its stored comments. onCreateView builds the list from that data, so onCreate
 * must run first, and starts a server download when there is network. Every download completion,
 * swipe refresh and upload result ends in refreshList, which re-reads the comments from
 * DefectCommentDB. setChatText switches the send button into edit mode for one entry until an
 * upload succeeds.
 */
package com.welvador.eyeagile.quality.fragment;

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
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.adapter.DefectCommentAdapter;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectCommentDB;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.wrapper.DefectCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class DefectCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {
    /**
     * Single shared instance behind getInstance. onDestroy clears it only when the destroyed
     * fragment is this same object.
     */
    private static DefectCommentFragment ideaCommentFragment;
    private ImageView addCommentBtn;
    private EditText editTextComment;
    /**
     * Host activity, set in onAttach and again in onCreate. refreshList and onUploadResult cast it
     * to DefectDetailActivity, so a different host throws ClassCastException there.
     */
    private Activity mContext;
    private DefectCommentAdapter defectCommentAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Defect defect;
    /**
     * When non-null, the next send edits this wrapper instead of creating a comment. It is set by
     * setChatText and cleared only by a successful upload.
     */
    private DefectCommentWrapper editComment;
    /**
     * Index into defectCommentWrapperList of the entry being edited; it is only read together with
     * editComment.
     */
    private int position;
    private Users user;
    /**
     * Id of the user's default workspace, passed to every DB query, download and upload here.
     */
    private int workspaceId;
    /**
     * Replaced by a fresh DB query on each refreshList call, so a list the adapter held earlier is
     * not updated in place.
     */
    private List<DefectCommentWrapper> defectCommentWrapperList;

    /**
     * The instance is kept in a static field, so every call after the first returns the same
     * fragment object until that fragment is destroyed.
     */
    public static DefectCommentFragment getInstance() {
        if (ideaCommentFragment == null) {
            ideaCommentFragment = new DefectCommentFragment();
        }
        return ideaCommentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; onCreate sets mContext from getActivity anyway.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.chatList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        addCommentBtn = (ImageView) view.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) view.findViewById(R.id.commentBox);
        defectCommentAdapter = new DefectCommentAdapter(mContext, defectCommentWrapperList, defect, user, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(defectCommentAdapter);
        addCommentBtn.setOnClickListener(this);
        // A defect with no id is not fetched from the server, so only the locally stored comments
        // are shown.
        if (Utils.isNetworkAvailable(mContext) && defect.getId() != null) {
            CommentDownloader.downloadComment(mContext, defect.getId(), "Defect","defect", this::onCommentsDownloaded,workspaceId);
        }

        swipeRefreshLayout.setOnRefreshListener(this::downloadComments);
        return view;
    }

    /**
     * The downloaded list passed in is not used; refreshList reads the comments back from
     * DefectCommentDB.
     */
    void onCommentsDownloaded(List<Comment> wrapperList) {
        refreshList();
    }


    void downloadComments() {
        // The spinner is cleared in refreshList, reached through onCommentsRefreshed, or at once
        // when there is no network.
        swipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(mContext)) {


            CommentDownloader.downloadComment(mContext, defect.getId(), "Defect","defect", this::onCommentsRefreshed,workspaceId);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Same path as onCommentsDownloaded; refreshList also stops the swipe spinner started in
     * downloadComments.
     */
    void onCommentsRefreshed(List<Comment> ideaCommentWrapperList) {
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCommentBtn:
                if (Utils.isNetworkAvailable(mContext)) {
                    // A comment that trims to nothing is rejected. For example "   " has trimmed
                    // length 0 and only shows a toast.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String toPublish = editTextComment.getText().toString().trim();


                    // Edit path: the text goes into the existing Comment and the slot at position
                    // is replaced. The adapter is redrawn before the upload, so the change shows
                    // at once.
                    if (editComment != null) {
                        editComment.getComment().setComment(toPublish);
                        defectCommentWrapperList.set(position, editComment);
                        defectCommentAdapter.refreshList(defectCommentWrapperList);
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, defect.getId(), editComment.getComment(), "defect", "Defect",workspaceId,defect);

                    } else if (editComment == null) {
                        Comment comment = new Comment();
                        comment.setComment(toPublish);
                        Users commentCreator = new Users();
                        commentCreator.setUserid(user.getUserid());
                        comment.setCreator(commentCreator);
                        comment.setCreatedTime("" + System.currentTimeMillis());
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, defect.getId(), comment, "defect", "Defect",workspaceId,defect);
                    }
                    Utils.hideKeyBoard(mContext);
                    // This reload runs as soon as the upload starts, before any result.
                    // onUploadResult reloads again when the upload finishes.
                    refreshList();
                    editTextComment.setText("");
                } else {
                    // With no network the typed text stays in the box.
                    Utils.showNetworkToast(mContext);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // Missing extras read as 0.
        int userId = mContext.getIntent().getIntExtra("user_id",0);
        user =   new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();

        int defectId = mContext.getIntent().getIntExtra("id",0);
        this.defect = new DefectDB(mContext,workspaceId).getDefectObj(defectId);
        DefectCommentDB defectCommentDB = new DefectCommentDB(mContext);
        defectCommentWrapperList = defectCommentDB.getCommentListByID(defect,workspaceId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops a newer instance from being cleared by an older one being
        // destroyed.
        if (ideaCommentFragment == this) {
            ideaCommentFragment = null;
        }
    }

    @Override
    public void onUploadResult(boolean success, String result) {
        // The list is reloaded whatever the outcome.
        refreshList();

        if (success) {
            // Edit mode ends only here, so after a failed edit the same comment is sent again on
            // the next click.
            editComment=null;
            // Local in-app broadcast with action "Defect" and boolean extra "Defect" set to true.
            Intent intent = new Intent("Defect");
            intent.putExtra("Defect", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            ((DefectDetailActivity)mContext).updateCommentCount();
        } else {
            // A session-expired result must equal the localized string exactly; the user is then
            // logged out.
            if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                Utils.showToast(mContext, mContext.getResources().getString(R.string.session_expired));
                Utils.logout(mContext);
            } else if (result.contains("This item no longer available. It seems to be deleted by someone.")) {
                DefectDB defectDB = new DefectDB(mContext,workspaceId);
                defectDB.delete(defect.getId(),workspaceId);
                Intent intent = new Intent("Defect");
                intent.putExtra("Defect", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                Toast.makeText(mContext,"This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
                mContext.finish();
            } else {
                // The "" + prefix shows a null result as the text "null" instead of throwing.
                Utils.showToast(mContext, "" + result);
            }
        }
    }

    public void refreshList() {
        // The spinner is cleared first, so every path that reaches here ends the refresh
        // indicator.
        swipeRefreshLayout.setRefreshing(false);
        DefectCommentDB defectCommentDB = new DefectCommentDB(mContext);
        defectCommentWrapperList = defectCommentDB.getCommentListByID(defect,workspaceId);
        defectCommentAdapter.refreshList(defectCommentWrapperList);
        ((DefectDetailActivity)mContext).updateCommentCount();
    }

    /**
     * Enters edit mode for the given wrapper and its list index. The stored HTML comment is
     * rendered with Html.fromHtml into the box, replacing any typed text.
     */
    public void setChatText(DefectCommentWrapper comment, int position) {
        this.position = position;
        editComment = comment;
        editTextComment.setText(Html.fromHtml(comment.getComment().getComment()));
    }
}
