/*
 * Shows the comments of one idea as a list and lets the user post a new comment or edit an
 * existing one. onCreate reads the idea and user id from the host activity's intent, loads the
 * user and its default workspace, and reads the stored comments for that idea and workspace.
 * onCreateView binds the list and, when online, starts a server download. Download callbacks, the
 * submit button and upload results all end in refreshList, which rereads the local comment table
 * rather than using data passed to it. setChatText puts the fragment into edit mode, which lasts
 * until an upload succeeds.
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
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.adapter.IdeaCommentAdapter;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.db.IdeaCommentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.dummy.DummyContent;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.idea.wrapper.IdeaCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class IdeaCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnCommentListInteractionListener mListener;
    private Activity mContext;
    private EditText editTextComment;
    private IdeaWrapper ideaWrapper;
    private IdeaCommentAdapter ideaCommentAdapter;
    private List<IdeaCommentWrapper> ideaCommentWrappers;
    /**
     * When non-null, the next submit edits this comment instead of creating one. It is cleared
     * only by a successful upload, so after a failed edit the next submit still edits the same
     * comment.
     */
    private IdeaCommentWrapper editComment;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of editComment within ideaCommentWrappers, set by setChatText; -1 until a comment is
     * chosen for editing.
     */
    int position = -1;
    private Users user;
    /**
     * Default workspace id of the loaded user; it scopes every comment read and upload made here.
     */
    private int workspaceId;

    public IdeaCommentFragment() {
    }

    public interface OnCommentListInteractionListener {
        void onCommentListClick(DummyContent.DummyItem item);
    }

    /**
     * The downloaded list argument is ignored; the shown list comes from the local database.
     */
    void onCommentsLoaded(List comments) {
        refreshList();
    }

    /**
     * Same as onCommentsLoaded, but used by pull-to-refresh; refreshList also stops the spinner.
     */
    void onCommentsChanged(List comments) {
        refreshList();
    }

    /**
     * Pull-to-refresh handler. The spinner turns on before the checks. If offline or the idea has
     * no id, no download starts and the spinner is stopped at once.
     */
    void downloadComments() {
        swipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(mContext) && ideaWrapper.getIdea().getId() != null) {
            CommentDownloader.downloadComment(mContext, ideaWrapper.getIdea().getId(), "Idea", "idea", this::onCommentsChanged,workspaceId);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Throws unless the host implements OnCommentListInteractionListener, so this fragment can
     * only be attached to such an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }

        if (context instanceof OnCommentListInteractionListener) {
            mListener = (OnCommentListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTaskListClick");
        }
    }

    /**
     * Only the add button is handled. When offline, a network toast is shown and the typed text is
     * kept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCommentBtn: {
                if (Utils.isNetworkAvailable(mContext)) {
                    // Whitespace-only input is rejected and left in the box; for example "   "
                    // trims to length 0 and triggers the toast.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String message = editTextComment.getText().toString().trim();


                    // Edit path: the text is changed on the existing wrapper and written back at
                    // position, so the list shows it before the upload finishes.
                    if (editComment != null) {
                        editComment.getComment().setComment(message);
                        ideaCommentWrappers.set(position, editComment);
                        ideaCommentAdapter.refreshList(ideaCommentWrappers);
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, ideaWrapper.getIdea().getId(), editComment.getComment(), "idea", "Idea",workspaceId,ideaWrapper.getIdea());
                    } else if (editComment == null) {
                        // New comment: the creator carries only the user id, and the created time
                        // is the current epoch milliseconds as a string.
                        Comment comment = new Comment();
                        comment.setComment(message);
                        Users userA = new Users();
                        userA.setUserid(user.getUserid());
                        comment.setCreator(userA);
                        comment.setCreatedTime(System.currentTimeMillis() + "");
                        CommentUploader commentUploader = new CommentUploader();
                        commentUploader.start(mContext, this, ideaWrapper.getIdea().getId(), comment, "idea", "Idea",workspaceId,ideaWrapper.getIdea());
                    }
                    // The list is reread right after the upload starts, before its result;
                    // onUploadResult rereads it again when the result arrives.
                    Utils.hideKeyBoard(mContext);
                    refreshList();

                    editTextComment.setText("");
                } else {
                    Utils.showNetworkToast(mContext);
                }

                break;
            }
        }
    }

    /**
     * If the intent has no "user_id" extra, the id defaults to 0. The workspace chain assumes the
     * user row exists and has a default workspace.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        ideaWrapper = mContext.getIntent().getParcelableExtra("idea");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB=new UserDB(mContext);
        user=userDB.getUserByUserId(userId);
        workspaceId=user.getUserConfig().getDefaultWorkspace().getId();
        // ideaCommentWrappers is loaded only when an idea was passed; otherwise it stays null.
        if (ideaWrapper != null) {
            IdeaCommentDB ideaCommentDB = new IdeaCommentDB(mContext);
            ideaCommentWrappers = ideaCommentDB.getCommentListByID(ideaWrapper.getIdea(),workspaceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.chatList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        ImageView addButton = (ImageView) view.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) view.findViewById(R.id.commentBox);
        addButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives this fragment and the current user, and starts with the list loaded
        // in onCreate.
        ideaCommentAdapter = new IdeaCommentAdapter(mContext, ideaCommentWrappers, user, ideaWrapper.getIdea(),this);
        recyclerView.setAdapter(ideaCommentAdapter);
        // The first download runs only when online and the idea already has a server id; its
        // result goes through onCommentsLoaded.
        if (Utils.isNetworkAvailable(mContext)) {
            if (ideaWrapper.getIdea().getId() != null)
                CommentDownloader.downloadComment(mContext, ideaWrapper.getIdea().getId(), "Idea", "idea", this::onCommentsLoaded,workspaceId);
        }
        swipeRefreshLayout.setOnRefreshListener(this::downloadComments);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The input is cleared and the list reread whatever the outcome.
     */
    @Override
    public void onUploadResult(boolean isSuccess, String message) {
        editTextComment.setText("");
        refreshList();
        if (isSuccess) {
            // Success ends edit mode, announces the change on the local "idea" broadcast and
            // updates the host's comment count; the cast requires an IdeaDetailActivity host.
            editComment = null;
            Intent filterResultIntent = new Intent("idea");
            filterResultIntent.putExtra("idea", true);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(filterResultIntent);
            ((IdeaDetailActivity) mContext).updateCommentCount();
        } else {
            // The session-expired message must equal the resource string exactly, and it logs the
            // user out.
            if (mContext.getResources().getString(R.string.session_expired).equals(message) ){
                Utils.showToast(mContext, mContext.getResources().getString(R.string.session_expired));
                Utils.logout(mContext);
            }
            else if(message.contains("This item no longer available. It seems to be deleted by someone."))
            {
                // On the deleted-item message, matched as a substring, the idea is removed from
                // the local database, the change is broadcast, and the detail activity is closed.
                IdeaDB ideaDB = new IdeaDB(mContext,workspaceId);
                ideaDB.delete(ideaWrapper.getIdea().getId());
                Intent filterResultIntent = new Intent("idea");
                filterResultIntent.putExtra("idea", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(filterResultIntent);
                Toast.makeText(mContext,"This item no longer available. It seems to be deleted by someone." ,Toast.LENGTH_LONG).show();
                mContext.finish();
            }
            else
                Utils.showToast(mContext, "" + message);
        }
    }

    /**
     * Stops the refresh spinner, reloads from the database and updates the host's comment count
     * only when at least one comment remains.
     */
    public void refreshList() {
        swipeRefreshLayout.setRefreshing(false);
        IdeaCommentDB ideaCommentDB = new IdeaCommentDB(mContext);
        ideaCommentWrappers = ideaCommentDB.getCommentListByID(ideaWrapper.getIdea(),workspaceId);
        ideaCommentAdapter.refreshList(ideaCommentWrappers);
        if (ideaCommentWrappers != null && ideaCommentWrappers.size()>0) {
            ((IdeaDetailActivity) mContext).updateCommentCount();
        }
    }

    /**
     * The stored text is parsed as HTML before it is shown, so "a &amp; b" appears as "a & b". The
     * plain text from the box is what a later submit sends.
     */
    public void setChatText(IdeaCommentWrapper ideaCommentWrapper, int pos) {
        this.position = pos;
        editComment = ideaCommentWrapper;
        editTextComment.setText(Html.fromHtml(ideaCommentWrapper.getComment().getComment()));
    }
}
