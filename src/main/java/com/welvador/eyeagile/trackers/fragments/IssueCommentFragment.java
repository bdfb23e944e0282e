/*
 * Shows and posts comments for the ticket whose id is in the hosting activity's intent. onCreate
 * loads the user, default workspace, ticket and cached comments from the local databases.
 * onCreateView binds them to an adapter and, when online, starts CommentDownloader, whose callback
 * reloads from the database. The send button uploads either a new Comment or, after setChatText
 * has selected a comment and its position, the edited one; onUploadResult reloads, clears edit
 * state on success and broadcasts a "Ticket" intent. refreshList casts the host to
 * IssueDetailActivity to update its comment count, so only that activity can host the fragment.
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
import com.welvador.eyeagile.trackers.activity.IssueDetailActivity;
import com.welvador.eyeagile.trackers.adapter.IssueCommentAdapter;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.wrappers.TicketCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class IssueCommentFragment extends Fragment implements View.OnClickListener, CommentUploader.UploadResultListener {


    private Activity mContext;
    private EditText editTextComment;
    private ImageView addCommentBtn;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Cached comments; refreshList replaces the list with a fresh read from TicketCommentDB.
     */
    private List<TicketCommentWrapper> ticketCommentWrapperList;
    private IssueCommentAdapter issueCommentAdapter;
    private Ticket ticket;
    private Users user;
    /**
     * Non-null while a comment is being edited. setChatText sets it together with position; only a
     * successful upload clears it.
     */
    private TicketCommentWrapper editComment;
    private int position;
    private int workspaceId;


    /**
     * Shared slot filled by getInstance and cleared in onDestroy.
     */
    private static IssueCommentFragment ideaCommentFragment;

    /**
     * Returns the same static instance on every call once the first one is created, until that
     * instance is destroyed.
     */
    public static IssueCommentFragment getInstance() {
        if (ideaCommentFragment == null) {
            ideaCommentFragment = new IssueCommentFragment();
        }

        return ideaCommentFragment;
    }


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

        // user_id defaults to 0, and the user found is dereferenced at once.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();

        // The ticket id comes from the "id" extra, defaulting to 0. The ticket loaded for it is
        // dereferenced later, so it must exist locally.
        int ticketId = mContext.getIntent().getIntExtra("id", 0);
        ticket = new TicketDB(mContext, workspaceId).getTicketObj(ticketId);
        ticketCommentWrapperList = new TicketCommentDB(mContext).getCommentListByID(ticket, workspaceId);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        RecyclerView chatList = (RecyclerView) view.findViewById(R.id.chatList);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        addCommentBtn = (ImageView) view.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) view.findViewById(R.id.commentBox);

        issueCommentAdapter = new IssueCommentAdapter(mContext, ticketCommentWrapperList, ticket, user, this);
        chatList.setLayoutManager(new LinearLayoutManager(mContext));
        chatList.setAdapter(issueCommentAdapter);
        addCommentBtn.setOnClickListener(this);

        // The first download needs a network and a ticket with a server id. Its callback reloads
        // from the database instead of using the returned list.
        if (Utils.isNetworkAvailable(mContext) && ticket.getId() != null) {
            CommentDownloader.downloadComment(mContext, ticket.getId(), "Ticket", "ticket", this::onCommentsChanged, workspaceId);
        }

        swipeRefreshLayout.setOnRefreshListener(() -> downloadComments());

        return view;
    }

    void downloadComments() {
        // The spinner turns on before the check. It turns off at once when offline, otherwise in
        // refreshList after the download.
        swipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(mContext) && ticket.getId() != null)
            CommentDownloader.downloadComment(mContext, ticket.getId(), "Ticket", "ticket", this::onCommentsRefreshed, workspaceId);
        else
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * resultList is ignored; both download callbacks reload from the database.
     */
    void onCommentsChanged(List resultList) {
        refreshList();
    }

    void onCommentsRefreshed(List resultList){
        refreshList();
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot only if it still refers to this instance, so a newer instance is
        // kept.
        if (ideaCommentFragment == this) {
            ideaCommentFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCommentBtn:
                if (Utils.isNetworkAvailable(mContext)) {
                    // Empty or whitespace-only input is rejected before any state changes.
                    if (editTextComment.getText().toString().trim().length() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String txt = editTextComment.getText().toString().trim();

                    // Edit path: the new text goes into the selected wrapper, which is put back at
                    // its saved position and shown before the upload finishes.
                    if (editComment != null) {
                        editComment.getComment().setComment(txt);
                        ticketCommentWrapperList.set(position, editComment);
                        issueCommentAdapter.refreshList(ticketCommentWrapperList);
                        if (Utils.isNetworkAvailable(mContext)) {
                            new CommentUploader().start(mContext, this, ticket.getId(), editComment.getComment(), "ticket", "Ticket", workspaceId, ticket);
                        }
                    } else if (editComment == null) {
                        // New comment: the creator holds only the user id, and the created time is
                        // the current epoch milliseconds as a string. The comment is not added to
                        // the list here; it appears when the list is re-read from the database.
                        Comment comment = new Comment();
                        comment.setComment(txt);
                        Users user_ = new Users();
                        user_.setUserid(user.getUserid());
                        comment.setCreator(user_);
                        comment.setCreatedTime(String.valueOf(System.currentTimeMillis()));
                        new CommentUploader().start(mContext, this, ticket.getId(), comment, "ticket", "Ticket", workspaceId, ticket);
                    }

                    // refreshList reloads at once, before the upload finishes; onUploadResult
                    // reloads again when it does.
                    Utils.hideKeyBoard(mContext);
                    refreshList();
                    editTextComment.setText("");
                } else Utils.showNetworkToast(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadResult(boolean result, String results) {
        // Reloads first on every outcome, success or failure.
        refreshList();
        if (result) {
            // Clearing edit state makes the next send create a new comment. The "Ticket" broadcast
            // carries a "Ticket" extra set to true.
            editComment = null;
            Intent refresh = new Intent("Ticket");
            refresh.putExtra("Ticket", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(refresh);
            ((IssueDetailActivity) mContext).updateCommentCount();
        } else if (mContext.getString(R.string.session_expired).equals(results)) {
            // An expired session shows a toast and logs the user out.
            Utils.showToast(mContext, mContext.getString(R.string.session_expired));
            Utils.logout(mContext);
        } else if (results.contains("This item no longer available. It seems to be deleted by someone.")) {
            // When the server reports the item deleted, the local ticket is removed, listeners are
            // notified and the activity closes.
            new TicketDB(mContext, workspaceId).delete(ticket.getId());
            Intent refresh = new Intent("Ticket");
            refresh.putExtra("Ticket", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(refresh);
            Toast.makeText(mContext, "This item no longer available. It seems to be deleted by someone.", Toast.LENGTH_LONG).show();
            mContext.finish();
        } else{
            // Any other failure shows the message; the "" + prefix turns a null message into
            // "null".
            Utils.showToast(mContext, "" + results);
        }

    }

    public void refreshList() {
        // Stops the spinner whoever calls this, including the send path when no refresh was
        // running.
        swipeRefreshLayout.setRefreshing(false);
        ticketCommentWrapperList = new TicketCommentDB(mContext).getCommentListByID(ticket, workspaceId);
        issueCommentAdapter.refreshList(ticketCommentWrapperList);
        ((IssueDetailActivity) mContext).updateCommentCount();
    }

    public void setChatText(TicketCommentWrapper ticketCommentWrapper, int position) {
        // Remembers which comment and position the next send edits. The stored text goes through
        // Html.fromHtml, so its markup shows as formatted text in the box.
        this.position = position;
        this.editComment = ticketCommentWrapper;
        editTextComment.setText(Html.fromHtml(ticketCommentWrapper.getComment().getComment()));
    }
}
