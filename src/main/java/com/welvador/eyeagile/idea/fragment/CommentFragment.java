/*
 * Shows and posts comments on one requirement inside a RequirementDetailActivity. onCreate reads
 * the user, the user's default workspace and the requirement from the launching intent's extras,
 * then loads the cached comments from ReqCommentDB. onCreateView binds those comments to a list
 * and, when online, downloads comments and reloads the list from the database. The send button
 * either uploads a new comment or re-uploads one chosen earlier through setChatText, and
 * onUploadResult handles the server's answer. Each reload goes through refreshList, which reads
 * the list back from the database and hands it to the adapter.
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
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.adapter.CommentAdapter;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.db.ReqCommentDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.idea.wrapper.ReqCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

public class CommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {

    private Activity mContext;
    private ImageView addCommentBtn;
    private EditText editTextComment;
    private Users user;
    /**
     * Comment being edited. setChatText sets it and only a successful upload clears it, so while
     * it is non-null every send updates this comment instead of creating a new one.
     */
    private ReqCommentWrapper editComment;
    private CommentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of editComment in reqCommentWrappers, set together with it in setChatText and used
     * when the edited text is written back.
     */
    int position;
    private List<ReqCommentWrapper> reqCommentWrappers;
    private Requirement requirement;
    /**
     * Default workspace of the user. It scopes every database read and is passed to each upload.
     */
    private int workspaceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity, because the fragment calls getIntent
        // and finish on it. onCreate assigns it again from getActivity().
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCommentBtn:
                if (Utils.isNetworkAvailable(mContext)) {
                    // Whitespace-only input counts as empty. For example "   " trims to length 0,
                    // so a toast is shown and break leaves the switch without uploading or
                    // clearing the box.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        break;
                    }
                    String commentText = editTextComment.getText().toString().trim();
                    // A pending edit decides the path: update the selected comment, or build a new
                    // one.
                    if (editComment != null) {
                        editComment.getComment().setComment(commentText);
                        // Writes the edited entry back at the index given to setChatText, so the
                        // in-memory list holds the new text before the upload finishes.
                        reqCommentWrappers.set(position, editComment);
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, requirement.getId(), editComment.getComment(), "requirement", "Requirement", workspaceId, requirement);
                    } else if (editComment == null) {
                        // A new comment carries only its text, a creator holding just the user id,
                        // and a creation time. The time is the device clock in epoch milliseconds,
                        // turned into a string.
                        Comment comment = new Comment();
                        comment.setComment(commentText);

                        Users creator = new Users();
                        creator.setUserid(user.getUserid());
                        comment.setCreator(creator);

                        comment.setCreatedTime(System.currentTimeMillis() + "");
                        refreshList();
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, requirement.getId(), comment, "requirement", "Requirement", workspaceId, requirement);
                    }
                    // These steps run as soon as the upload starts. Its outcome arrives later
                    // through onUploadResult.
                    Utils.hideKeyBoard(mContext);
                    refreshList();
                    editTextComment.setText("");
                } else {
                    Utils.showNetworkToast(mContext);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Both extras default to 0 when absent. The workspace id is taken from the user's default
        // workspace before the requirement is looked up in it.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        int reqId = mContext.getIntent().getIntExtra("id", 0);
        requirement = new RequirementDB(mContext, workspaceId).getReqObj(reqId);
        // Comments are loaded only when the requirement is found. Otherwise reqCommentWrappers
        // stays null.
        if (requirement != null) {
            reqCommentWrappers = new ReqCommentDB(mContext).getCommentListByID(requirement, workspaceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemRoot = inflater.inflate(R.layout.chat_fragment, container, false);
        swipeRefreshLayout = itemRoot.findViewById(R.id.swipeRefresh);
        RecyclerView chatList = (RecyclerView) itemRoot.findViewById(R.id.chatList);
        addCommentBtn = (ImageView) itemRoot.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) itemRoot.findViewById(R.id.commentBox);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        chatList.setLayoutManager(mLayoutManager);
        chatList.setHasFixedSize(true);
        // The adapter starts with the list loaded in onCreate. Later reloads reach it through
        // adapter.refreshList.
        adapter = new CommentAdapter(mContext, reqCommentWrappers, user);
        AppLog.d("comment size : ", reqCommentWrappers.size() + "");
        chatList.setAdapter(adapter);
        addCommentBtn.setOnClickListener(this);
        if (Utils.isNetworkAvailable(mContext)) {
            // The callback ignores the list it receives and calls refreshList, which reads the
            // comments again from ReqCommentDB.
            CommentDownloader.downloadComment(mContext, requirement.getId(), "Requirement", "requirement", arrayList -> {
                refreshList();
            }, workspaceId);
        }

        // On pull-to-refresh, refreshList stops the spinner in the download callback; when offline
        // the spinner is stopped here at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            if (Utils.isNetworkAvailable(mContext)) {
                CommentDownloader.downloadComment(mContext, requirement.getId(), "Requirement", "requirement", arrayList -> {
                    refreshList();
                }, workspaceId);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                Utils.showNetworkToast(mContext);
            }
        });
        return itemRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUploadResult(boolean result, String response) {
        // The list is reloaded whatever the outcome, so the view matches the database after each
        // upload.
        refreshList();
        if (result) {
            // On success, edit mode ends and a local broadcast with action "Requirement" and a
            // true "Requirement" extra tells listeners to reload. The host is cast to
            // RequirementDetailActivity to update its count.
            editComment = null;
            Intent intent = new Intent("Requirement");
            intent.putExtra("Requirement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            ((RequirementDetailActivity) mContext).updateCommentCount();
        } else if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
            Utils.showToast(mContext, mContext.getResources().getString(R.string.session_expired));
            Utils.logout(mContext);
        } else if (response.contains("This item no longer available. It seems to be deleted by someone.")) {
            new RequirementDB(mContext, workspaceId).deleteRequirement(requirement.getId());
            Intent intent = new Intent("Requirement");
            intent.putExtra("Requirement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Toast.makeText(mContext, "This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
            mContext.finish();
        } else {
            Utils.showToast(mContext, "" + response);
        }
    }

    public void refreshList() {
        // The spinner is stopped first, so the download callbacks and upload results all end the
        // pull-to-refresh animation here.
        swipeRefreshLayout.setRefreshing(false);
        reqCommentWrappers = new ReqCommentDB(mContext).getCommentListByID(requirement, workspaceId);
        adapter.refreshList(reqCommentWrappers);
        // The host's comment count is updated only when at least one comment is cached.
        if (reqCommentWrappers != null && reqCommentWrappers.size() > 0)
            ((RequirementDetailActivity) mContext).updateCommentCount();
    }

    /**
     * Puts the fragment in edit mode: the next send updates mEditChat at position instead of
     * creating a comment.
     */
    public void setChatText(ReqCommentWrapper mEditChat, int position) {
        this.position = position;
        editComment = mEditChat;
        // The stored text is parsed as HTML, so tags in it show as styling in the box rather than
        // as raw markup.
        editTextComment.setText(Html.fromHtml(mEditChat.getComment().getComment()));
    }
}
