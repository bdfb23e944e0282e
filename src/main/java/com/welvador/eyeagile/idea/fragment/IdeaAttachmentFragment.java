/*
 * Lists the attachments of the idea passed in the activity's "idea" extra, read from
 * IdeaAttachmentDB by idea id and the user's default workspace. A swipe refresh or a
 * "com.action.download_attachment" local broadcast runs downloadIdeaAttachmentList. It fetches
 * ideas modified after the newest stored entry, saves attachments not yet stored, re-reads this
 * idea's attachments and rebuilds the adapter through refreshList. performDeletion removes local
 * attachments whose ids the server no longer returns for this idea. The user and workspace id
 * resolved in onCreate are shared by all of these steps.
 */
package com.welvador.eyeagile.idea.fragment;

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
import com.welvador.eyeagile.idea.adapter.IdeaAttachmentAdapter;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.db.IdeaAttachmentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

public class IdeaAttachmentFragment extends Fragment {

    private Activity mContext;
    private RecyclerView att_RecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private IdeaWrapper ideaWrapper;
    /**
     * Starts empty rather than null, so the checks in onCreateView and refreshList hold when no
     * idea was passed.
     */
    private List<Attachment> attachmentList = new ArrayList<>();
    private IdeaAttachmentDB ideaAttachmentDB;
    private IdeaAttachmentAdapter adapter;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Users user;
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
        ideaWrapper = mContext.getIntent().getParcelableExtra("idea");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        // Requires a stored user with a config and a default workspace; every query and URL below
        // uses this id.
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        ideaAttachmentDB = new IdeaAttachmentDB(mContext);

        if (ideaWrapper != null) {
            // Placeholders are bound in order: idea id, then workspace id.
            attachmentList = ideaAttachmentDB.getAttachmentList("idea_id=? AND workspace_id=?",
                    new String[]{String.valueOf(ideaWrapper.getIdea().getId()), "" + workspaceId});
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.req_attachments, container, false);
        att_RecyclerView = view.findViewById(R.id.att_RecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        att_RecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);
        att_RecyclerView.setLayoutManager(mLayoutManager);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        // An adapter is created only when there is data; otherwise it stays null and the no-data
        // layout is shown.
        if (attachmentList != null && attachmentList.size() > 0) {
            adapter = new IdeaAttachmentAdapter(mContext, attachmentList, ideaWrapper.getIdea(), workspaceId, user);
            att_RecyclerView.setAdapter(adapter);
        } else {
            noDataLayout.setVisibility(LinearLayout.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // This check also stops the spinner, because downloadIdeaAttachmentList returns on no
            // network before touching it.
            if (!Utils.isNetworkAvailable(mContext)) {
                Utils.showNetworkToast(mContext);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            downloadIdeaAttachmentList();
        });

        // Registered here and unregistered in onDestroyView. Both use mContext, so they must refer to
        // the same activity.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("com.action.download_attachment"));

        return view;
    }

    /**
     * Ignores the intent's contents; any broadcast with the filtered action triggers a full
     * download.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadIdeaAttachmentList();
        }
    };


    public void downloadIdeaAttachmentList() {
        // Returns before setRefreshing(true), so a broadcast received offline shows only the
        // toast.
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.showNetworkToast(mContext);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // A null result means no stored entry, and "0" is then used as the lower bound.
        String lastTime = new IdeaDB(mContext, workspaceId).getLastIdeaEntry(workspaceId, true);

        String requestUrl;
        if (lastTime != null) {
            // replace is case-sensitive, so only the lowercase placeholder changes: lastTime
            // "1500" gives "modifiedTime=gt=1500" while both "modifiedTime" words stay intact.
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "" + lastTime);
        } else {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(requestUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                String ideaJson = (String) result;
                AppLog.i("Idea Json ", ideaJson + "");
                if (success) {
                    Type type = new TypeToken<List<IdeaWrapper>>() {
                    }.getType();
                    try {
                        Gson gson = new Gson();
                        List<IdeaWrapper> ideaWrappers = gson.fromJson(ideaJson, type);
                        // Every idea in the response is processed, not just this one, so
                        // attachments of other ideas are also stored.
                        for (IdeaWrapper wrapper : ideaWrappers) {
                            Idea idea = wrapper.getIdea();
                            //Saving IdeaAttachments START
                            if (wrapper.getAttachments() != null && wrapper.getAttachments().size() > 0) {
                                for (Attachment attachment : wrapper.getAttachments()) {
                                    // Each attachment is saved only if no row exists for its id,
                                    // workspace and idea, so repeated downloads add no duplicates.
                                    if (!new IdeaAttachmentDB(mContext).isImageExist(attachment.getId() + "", workspaceId, idea.getId())) {
                                        new IdeaAttachmentDB(mContext).saveAttachments(attachment, idea.getId(), workspaceId);
                                    }
                                }
                            }
                            //Saving IdeaAttachments END
                        }
                        // Only this idea's attachments are re-read for display.
                        attachmentList = new IdeaAttachmentDB(mContext).getAttachmentList("idea_id=? AND workspace_id=?",
                                new String[]{String.valueOf(ideaWrapper.getIdea().getId()), "" + workspaceId});
                        refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Exact match with the localized session string logs out; any other failure
                    // text is shown as a toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(ideaJson)) { //session expired condition
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, ideaJson, Toast.LENGTH_LONG).show();
                    }

                }
                // Reached on success, failure and caught exceptions alike.
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void progressCount(int currentProgress) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same activity that registered it in onCreateView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the idea from the activity's current intent; the attachment list is not
        // reloaded here.
        ideaWrapper = mContext.getIntent().getParcelableExtra("idea");
    }

    public void performDeletion() {
        // Example: workspace 3 and idea 42 give
        // "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/Idea/3/42".
        String url = "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/entityType/workspaceId/entityId".replace("entityType", "Idea").
                replace("workspaceId", "" + user.getUserConfig().getDefaultWorkspace().getId()).
                replace("entityId", "" + ideaWrapper.getIdea().getId());
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object response, boolean success) {
                if (success) {
                    // Despite its name, this list is read from the local table.
                    List<Integer> webAttachmentIds = ideaAttachmentDB.getAttachmentListIds(workspaceId, ideaWrapper.getIdea().getId());
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> webIds = new Gson().fromJson(response.toString(), type);
                    // Each local id missing from the server list is deleted: local [5, 7] and
                    // server [7] delete 5. The display is not refreshed afterwards.
                    for (int i : webAttachmentIds) {
                        if (!webIds.contains(i)) {
                            Logger.i("Issue", "Deleting Ticket : " + i);
                            ideaAttachmentDB.delete(i, workspaceId);
                        }
                    }

                } else if (mContext.getResources().getString(R.string.session_expired).equals(response.toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                    Utils.logout(mContext);
                }
            }

            @Override
            public void progressCount(int currentProgress) {

            }
        });
    }

    /**
     * Builds a new adapter on each call rather than updating the old one, and hides the no-data
     * layout once there are attachments.
     */
    public void refreshList() {
        if (attachmentList != null && attachmentList.size() > 0) {
            adapter = new IdeaAttachmentAdapter(mContext, attachmentList, ideaWrapper.getIdea(), workspaceId, user);
            att_RecyclerView.setAdapter(adapter);
            noDataLayout.setVisibility(LinearLayout.GONE);
        } else {
            noDataLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }
}
