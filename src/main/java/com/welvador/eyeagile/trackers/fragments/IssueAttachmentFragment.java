/*
 * Shows the attachments stored locally for the ticket passed in the hosting activity's intent, and
 * syncs them with the server. onCreate resolves the ticket, the user and the default workspace,
 * then reads the ticket's attachments from TicketAttachmentDB; onCreateView binds them to a
 * RecyclerView or shows the empty layout. A swipe refresh or a local
 * "com.action.download_attachment" broadcast starts downloadIssueAttachmentsList. That method
 * saves attachments the local table lacks, then calls refreshList. refreshList has performDeletion
 * drop local attachments the server no longer lists, and the list is reloaded after each step.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.trackers.adapter.IssueAttachmentAdapter;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketAttachmentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IssueAttachmentFragment extends Fragment {

    /**
     * Set in onAttach and overwritten in onCreate; used as the context for database access,
     * requests and toasts.
     */
    private Activity mContext;
    private Ticket ticket;
    /**
     * Decides how the "Tickets" extra is read: as a Ticket when true, or as a TicketWrapper when
     * false.
     */
    private boolean isWatchList = false;
    private TicketWrapper ticketWrapper;
    private TicketAttachmentDB ticketAttachmentDB;
    /**
     * Starts empty, so a missing ticket leads to the empty layout. loadAttachmentList replaces the
     * list instead of changing it in place.
     */
    private List<Attachment> attachmentList = new ArrayList<>();
    private IssueAttachmentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView att_RecyclerView;
    private LinearLayout noDataLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private Users user;
    /**
     * Default workspace id that scopes every attachment query. loadWorkspaceAndDownload reads it
     * again before each manual refresh.
     */
    int workspaceId;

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
        // Overwrites the value from onAttach with getActivity(), the same hosting activity.
        mContext = getActivity();

        ticketAttachmentDB = new TicketAttachmentDB(mContext);
        isWatchList = mContext.getIntent().getBooleanExtra("isWatchList", false);

        // With no "Tickets" extra, ticket stays null: no attachments load and refreshList returns
        // early.
        if (mContext.getIntent().getParcelableExtra("Tickets") != null) {
            if (isWatchList)
                ticket = mContext.getIntent().getParcelableExtra("Tickets");
            else {
                ticketWrapper = mContext.getIntent().getParcelableExtra("Tickets");
                ticket = ticketWrapper.getTicket();
            }
        }

        // user_id defaults to 0. The user found is dereferenced on the next line, so one must
        // exist for that id.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        // The arguments follow the placeholders, ticket id then workspace id. For example, ticket
        // 42 in workspace 7 gives {"42", "7"}.
        if (ticket != null)
            attachmentList = ticketAttachmentDB.getAttachmentList("ticket_id=? AND workspace_id=?", new String[]{String.valueOf(ticket.getId()), workspaceId + ""});
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.req_attachments, container, false);
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);

        att_RecyclerView = (RecyclerView) view.findViewById(R.id.att_RecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        att_RecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        att_RecyclerView.setLayoutManager(mLayoutManager);
        // An adapter is only attached when there is data. Otherwise the RecyclerView has none
        // until loadAttachmentList sets one.
        if (attachmentList != null && attachmentList.size() > 0) {
            adapter = new IssueAttachmentAdapter(mContext, attachmentList, ticket, workspaceId, user);
            att_RecyclerView.setAdapter(adapter);
        } else
            noDataLayout.setVisibility(View.VISIBLE);

        // A manual refresh re-reads the default workspace before downloading, so a changed
        // workspace is used.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadWorkspaceAndDownload();
        });

        // Unregistering first stops a recreated view from registering the same receiver twice.
        // LocalBroadcastManager ignores a receiver it does not hold.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("com.action.download_attachment"));

        return view;
    }


    /**
     * performDeletion only starts an asynchronous request. The read below therefore sees the
     * database as it was before those deletions apply, so the list is read again once they apply.
     */
    private void refreshList() {
        if (ticket == null)
            return;
        performDeletion();
        loadAttachmentList();
    }

    private void loadAttachmentList() {
        // A fresh adapter replaces the old one instead of notifying it.
        attachmentList = new TicketAttachmentDB(mContext).getAttachmentList("ticket_id=? AND workspace_id=?", new String[]{String.valueOf(ticket.getId()), workspaceId + ""});
        // If the query returns null, the current adapter and empty-state visibility stay as they
        // were.
        if (attachmentList != null) {
            adapter = new IssueAttachmentAdapter(mContext, attachmentList, ticket, workspaceId, user);
            att_RecyclerView.setAdapter(adapter);
            if (attachmentList.size() > 0)
                noDataLayout.setVisibility(View.GONE);
            else
                noDataLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Any broadcast that matches the filter starts a download; the intent's contents are not read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadIssueAttachmentsList();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                mMessageReceiver);
    }


    public void downloadIssueAttachmentsList() {

        // When offline, no request is sent; a toast is shown and the spinner is stopped.
        if (Utils.isNetworkAvailable(mContext)) {
            swipeRefreshLayout.setRefreshing(true);
            TicketDB ticketDB = new TicketDB(mContext, workspaceId);
            // The last ticket entry time for this workspace replaces ModiTime, so the server
            // returns tickets modified after it, newest first. With no entry the filter becomes
            // modifiedTime=gt=0.
            String modifiTime = ticketDB.getLastTicketEntry(workspaceId, true);
            String url = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

            if (modifiTime != null)
                url = url.replace("ModiTime", modifiTime);
            else
                url = url.replace("ModiTime", "0");

            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void progressCount(int count) {

                }

                @Override
                public void onResult(Object result, boolean status) {
                    String response = (String) result;
                    if (status) {
                        Type listType = new TypeToken<List<TicketWrapper>>() {
                        }.getType();
                        // The response is a JSON array of TicketWrapper. Attachments of every
                        // ticket in it are stored under their own ticket id, not only the shown
                        // ticket's.
                        List<TicketWrapper> ticketWrapperList = new Gson().fromJson(response, listType);

                        for (TicketWrapper wrapper_ : ticketWrapperList) {
                            if (wrapper_.getAttachments() != null && wrapper_.getAttachments().size() > 0) {
                                for (Attachment attachment : wrapper_.getAttachments()) {
                                    // Saves only attachments whose id is not yet stored for that
                                    // workspace and ticket, so repeated downloads add no
                                    // duplicates.
                                    if (!new TicketAttachmentDB(mContext).isImageExist(attachment.getId() + "", workspaceId, wrapper_.getTicket().getId()))
                                        new TicketAttachmentDB(mContext).saveAttachments(attachment, wrapper_.getTicket().getId(), workspaceId);
                                }
                            }
                        }
                    } else if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        // A response equal to the session-expired text logs the user out.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        // Any other failure shows the raw response text.
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }

                    // Runs after every branch, so the spinner stops and deletion and reload happen
                    // even after a failed download.
                    swipeRefreshLayout.setRefreshing(false);
                    refreshList();
                }
            });
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    void loadWorkspaceAndDownload() {
        // Re-read in case the user's default workspace has changed since onCreate.
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        downloadIssueAttachmentsList();
    }


    public void performDeletion() {
        // The placeholders are replaced in order. For example, workspace 7 and ticket 42 give
        // rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/Ticket/7/42. ticket must be
        // non-null; refreshList checks this.
        String url = "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/entityType/workspaceId/entityId".
                replace("entityType", "Ticket").
                replace("workspaceId", user.getUserConfig().getDefaultWorkspace().getId() + "").
                replace("entityId", ticket.getId() + "");

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void progressCount(int count) {

            }

            @Override
            public void onResult(Object result, boolean status) {

                if (status) {
                    // Local attachment ids for this ticket and workspace, to compare against the
                    // ids the server returns.
                    List<Integer> localStoredTicketIDs = ticketAttachmentDB.getAttachmentListIds(workspaceId, ticket.getId());
                    Type listType = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> ticketIDs = new Gson().fromJson(result.toString(), listType);

                    for (int localStoredTicketID : localStoredTicketIDs) {
                        // Each local id missing from the server list is deleted. For example,
                        // local [3, 5, 8] against server [3, 8] deletes 5.
                        if (!ticketIDs.contains(localStoredTicketID)) {
                            Logger.i("Issue", "Deleting Ticket : " + localStoredTicketID);
                            ticketAttachmentDB.delete(localStoredTicketID, workspaceId);
                        }
                    }
                    // Reloads after the deletions so the view shows them.
                    loadAttachmentList();
                } else {
                    // Failures other than an expired session leave local data untouched, with no
                    // message.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }
                }
            }
        });

    }

}
