/*
 * Shows and edits the comment thread of a meeting. onCreate reads the meeting parcel and user id
 * from the intent, resolves the default workspace and loads cached comments from MeetingCommentDB.
 * onCreateView builds the adapter and, when online, downloads comments; the download callback
 * re-reads the local database through refreshList. The add button either posts a new comment or
 * saves an edit started by setChatText, and CommentUploader reports back through onUploadResult.
 * The host must be a MeetingDetailActivity, because refreshList and onUploadResult cast to it.
 */
package com.welvador.eyeagile.trackers.fragments;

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
import com.welvador.eyeagile.trackers.activity.MeetingDetailActivity;
import com.welvador.eyeagile.trackers.adapter.MeetingCommentAdapter;
import com.welvador.eyeagile.trackers.bean.MeetingCommentWrapper;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.db.MeetingCommentDB;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class MeetingCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {

    /**
     * Holds the one shared instance handed out by getInstance; onDetach clears it so that the next
     * call builds a new fragment.
     */
    private static MeetingCommentFragment ideaCommentFragment=null;
    private Activity mContext;
    private ImageView addCommentBtn;
    private EditText editTextComment;
    private Users user;
    private Mom meetingWrapper;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A non-null value means the next send is an edit; position is that comment's index in
     * meetingCommentWrapperList. setChatText sets both, and a successful upload clears the edit.
     */
    private MeetingCommentWrapper editComment;
    private int position, workspaceId;
    private List<MeetingCommentWrapper> meetingCommentWrapperList;
    private MeetingCommentAdapter meetingCommentAdapter;


    public static MeetingCommentFragment getInstance() {

        if (ideaCommentFragment == null) {
            ideaCommentFragment = new MeetingCommentFragment();
        }
        return ideaCommentFragment;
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
                // The whole send needs the network; when offline, a toast is shown and nothing is
                // changed.
                if(Utils.isNetworkAvailable(mContext)) {
                    // A comment made only of whitespace trims to length 0 and is rejected.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String comment = editTextComment.getText().toString().trim();
                    // An edit updates the existing wrapper, replaces it at the stored position and
                    // redraws at once, so the new text shows before the upload reports.
                    if (editComment != null) {
                        editComment.getComment().setComment(comment);
                        meetingCommentWrapperList.set(position, editComment);
                        meetingCommentAdapter.refreshList(meetingCommentWrapperList);
                        if ((Utils.isNetworkAvailable(mContext))) {
                            new CommentUploader().start(mContext, this, meetingWrapper.getId(), editComment.getComment(), "meeting", "Mom", workspaceId, meetingWrapper);
                        }
                    } else if (editComment == null) {
                        // A new comment carries only its text, the creator's user id and the
                        // current time in milliseconds as a string. It is not added to the list
                        // here, so it shows up only when refreshList reads it from
                        // MeetingCommentDB.
                        Comment comment1 = new Comment();
                        comment1.setComment(comment);
                        Users users = new Users();
                        users.setUserid(user.getUserid());
                        comment1.setCreator(users);
                        comment1.setCreatedTime("" + System.currentTimeMillis());
                        if ((Utils.isNetworkAvailable(mContext))) {
                            new CommentUploader().start(mContext, this, meetingWrapper.getId(), comment1, "meeting", "Mom", workspaceId, meetingWrapper);
                        }
                    }
                    // The list is reloaded right away and again in onUploadResult. editComment is
                    // not cleared here, so after a failed upload the fragment stays in edit mode.
                    Utils.hideKeyBoard(mContext);
                    refreshList();
                    editTextComment.setText("");
                }else{
                    Utils.showNetworkToast(mContext);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        meetingWrapper = mContext.getIntent().getParcelableExtra("Meetings");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);

        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();

        // Without a meeting parcel, no cached comments are loaded and the list stays null.
        if (meetingWrapper != null) {
            meetingCommentWrapperList = new MeetingCommentDB(mContext).getCommentListByID(meetingWrapper, workspaceId);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        RecyclerView chatList = view.findViewById(R.id.chatList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        addCommentBtn = view.findViewById(R.id.addCommentBtn);
        addCommentBtn.setOnClickListener(this);
        editTextComment = view.findViewById(R.id.commentBox);
        meetingCommentAdapter = new MeetingCommentAdapter(mContext, meetingCommentWrapperList, meetingWrapper, user, this);
        chatList.setLayoutManager(new LinearLayoutManager(mContext));
        chatList.setAdapter(meetingCommentAdapter);


        if ((Utils.isNetworkAvailable(mContext))) {
            if (meetingWrapper.getId() != null) {
                // The download runs only for a meeting that has a server id; its callback ignores
                // the downloaded list and reloads from the local database.
                CommentDownloader.downloadComment(mContext, meetingWrapper.getId(), "Mom", "meeting", list ->refreshList(), workspaceId);
            }

        }



        // The spinner is stopped on every path: by refreshList when the download calls back, or
        // directly when offline or when the meeting has no id.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            if ((Utils.isNetworkAvailable(mContext))) {
                if (meetingWrapper.getId() != null) {
                    CommentDownloader.downloadComment(mContext, meetingWrapper.getId(), "Mom", "meeting", list -> refreshList(), workspaceId);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared instance only if it still refers to this fragment, so that a newer
        // instance is left in place.
        if (ideaCommentFragment == this) {
            ideaCommentFragment = null;
        }

    }

    @Override
    public void onUploadResult(boolean success, String errorMsg) {
        refreshList();
        if (success) {
            editComment = null;
            ((MeetingDetailActivity) mContext).updateCommentCount();
        } else {
            if (mContext.getResources().getString(R.string.session_expired).equals(errorMsg)) {
                Utils.showToast(mContext, mContext.getResources().getString(R.string.session_expired));
                Utils.logout(mContext);
            } else if (errorMsg.contains("This item no longer available. It seems to be deleted by someone.")) {
                MeetingDB meetingDB = new MeetingDB(mContext, workspaceId);
                meetingDB.delete(meetingWrapper.getId().intValue());
                Intent intent = new Intent("Meetings");
                intent.putExtra("Meeting Refresh", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                Toast.makeText(mContext, "This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
                mContext.finish();
            } else {
                Utils.showToast(mContext, "" + errorMsg);
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner, rebuilds the list from MeetingCommentDB and asks the host
     * activity to update its comment count.
     */
    public void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        MeetingCommentDB commentDB = new MeetingCommentDB(mContext);
        meetingCommentWrapperList = commentDB.getCommentListByID(meetingWrapper, workspaceId);
        meetingCommentAdapter.refreshList(meetingCommentWrapperList);
        ((MeetingDetailActivity) mContext).updateCommentCount();
    }

    /**
     * Enters edit mode for the chosen comment; its stored HTML is shown as styled text, and the
     * next send saves it back at the given position.
     */
    public void setChatText(MeetingCommentWrapper commentWrapper, int position) {
        this.position = position;
        editComment = commentWrapper;
        editTextComment.setText(Html.fromHtml(commentWrapper.getComment().getComment()));
    }
}
