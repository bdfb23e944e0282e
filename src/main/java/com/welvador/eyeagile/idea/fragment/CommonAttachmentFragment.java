/*
 * Lists the attachments of one entity, named by the "id" and "entity_name" extras of the launching
 * intent, inside several detail activities. Rows cached in CommonAttachmentDB are shown first.
 * downloadAttachments then fetches the server's list, saves rows not cached yet, updates a stored
 * count, and calls performDeletion to remove local rows the server no longer lists. After that the
 * adapter is rebuilt from the database. A download starts when the view is created, on
 * pull-to-refresh, and on a local broadcast with action "com.action.download_attachment".
 * refreshCountOnTab tells the host activity to update its attachment count.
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
import android.support.v7.app.AppCompatDelegate;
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
import com.welvador.eyeagile.idea.activity.ChangeRequestActivity;
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.adapter.CommonAttachmentAdapter;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.db.CommonAttachmentDB;
import com.welvador.eyeagile.planners.activity.TaskDetailActivity;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.activity.TestCaseDetailActivity;
import com.welvador.eyeagile.trackers.activity.IssueDetailActivity;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class CommonAttachmentFragment extends Fragment {

    private Activity mContext;
    private RecyclerView att_RecyclerView;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows read from the database for the current entity id, entity name and workspace. Each
     * download or deletion pass replaces the whole list and builds a new adapter around it.
     */
    private List<Attachment> attachmentList;

    private CommonAttachmentAdapter adapter;
    private Users user;
    /**
     * entityId and entityName are read from the intent in onCreate and again in onResume.
     * workspaceId is set once in onCreate, while downloads read the default workspace from the
     * user at call time.
     */
    private int entityId, workspaceId;
    private String entityName;

    /**
     * Built once in onCreate with the entity name as it was then, after "Release" is normalised.
     */
    private CommonAttachmentDB commonAttachmentDB;
    /**
     * Every matching broadcast triggers a full download for the user's current default workspace.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadAttachments(user.getUserConfig().getDefaultWorkspace().getId());
        }
    };

    /**
     * The network check and the request are posted with runOnUiThread, so the method can be called
     * from any thread.
     */
    public void downloadAttachments(int defaultWorkspaceId) {

        mContext.runOnUiThread(() -> {
            if (Utils.isNetworkAvailable(mContext)) {
                // The URL is built by replacing placeholders. For example, entityId 42 and
                // entityName "RELEASE" give "_s=entityId==42;entityName==RELEASE". The query fixes
                // the order to modifiedTime descending and the limit parameters to 1000 and 0.
                String url = "rest/Attachment/searchNew?_s=entityId==entity_Id;entityName==entity_Name&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0"
                        .replace("entity_Id", "" + entityId)
                        .replace("entity_Name", entityName);
                RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                    @Override
                    public void onResult(Object object, boolean result) {
                        String response = (String) object;
                        Logger.e("common attachment", "" + response);
                        if (result) {
                            // An anonymous TypeToken subclass keeps the generic List<Attachment>
                            // type, so Gson builds Attachment elements.
                            Type attachmentListType = new TypeToken<List<Attachment>>() {
                            }.getType();
                            try {
                                List<Attachment> temp = new Gson().fromJson(response, attachmentListType);
                                if (temp != null && temp.size() > 0) {
                                    for (Attachment item : temp) {

                                        // Only ids not already stored for this workspace and
                                        // entity are saved, so a repeated download adds no
                                        // duplicates and leaves existing rows unchanged.
                                        if (!commonAttachmentDB.isImageExist("" + item.getId(), defaultWorkspaceId, entityId))
                                            commonAttachmentDB.saveAttachments(item, entityId, defaultWorkspaceId);
                                    }
                                    // The count passed is the number of items the server returned,
                                    // including ones already cached. A null or empty response
                                    // passes 0.
                                    commonAttachmentDB.updateCountInDBIncrement(entityName, defaultWorkspaceId, entityId, temp.size());
                                } else {
                                    commonAttachmentDB.updateCountInDBIncrement(entityName, defaultWorkspaceId, entityId, 0);
                                }
                                // performDeletion sends its own asynchronous request. The list
                                // below is rebuilt now, and rebuilt again by performDeletion if it
                                // deletes anything.
                                performDeletion();
                                // The list is read back from the database, so it shows what is
                                // stored for this entity and workspace, not the raw response.
                                attachmentList = commonAttachmentDB.getAttachmentList("entity_id=? AND entity_name=? AND workspace_id=?", new String[]{String.valueOf(entityId), entityName, "" + defaultWorkspaceId});
                                // When the list is empty, an empty adapter is attached and the
                                // no-data view is shown.
                                if (attachmentList.size() <= 0) {
                                    adapter = new CommonAttachmentAdapter(mContext, attachmentList, entityId, defaultWorkspaceId, entityName, user);
                                    att_RecyclerView.setAdapter(adapter);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    adapter = new CommonAttachmentAdapter(mContext, attachmentList, entityId, defaultWorkspaceId, entityName, user);
                                    att_RecyclerView.setAdapter(adapter);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            refreshCountOnTab();
                        } else if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                        }
                        // Reached after success, session expiry and other errors alike, so the
                        // spinner stops whenever the server answers.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void progressCount(int progress) {

                    }
                });
            } else {
                Utils.showNetworkToast(mContext);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        entityId = mContext.getIntent().getIntExtra("id", 0);
        // "Release" is normalised to "RELEASE" before the database helper is built and before any
        // query. Every other name is used as given.
        entityName = mContext.getIntent().getStringExtra("entity_name");
        if (entityName.equals("Release"))
            entityName = "RELEASE";
        commonAttachmentDB = new CommonAttachmentDB(mContext, entityName);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        // The first list comes from the cache only, using the user's default workspace.
        attachmentList = commonAttachmentDB.getAttachmentList("entity_id=? AND entity_name=? AND workspace_id=?", new String[]{String.valueOf(entityId), entityName, "" + user.getUserConfig().getDefaultWorkspace().getId()});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemRoot = inflater.inflate(R.layout.req_attachments, container, false);
        swipeRefreshLayout = itemRoot.findViewById(R.id.swipeRefresh);
        att_RecyclerView = itemRoot.findViewById(R.id.att_RecyclerView);
        att_RecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        att_RecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is filled from the cache before any download, so cached rows appear straight
        // away.
        adapter = new CommonAttachmentAdapter(mContext, attachmentList, entityId, user.getUserConfig().getDefaultWorkspace().getId(), entityName, user);
        att_RecyclerView.setAdapter(adapter);
        noDataLayout = itemRoot.findViewById(R.id.noDataLayout);
        // The no-data view is only made visible here. Otherwise it keeps its state from the layout
        // until a download decides.
        if (attachmentList.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // Registered on every view creation and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("com.action.download_attachment"));
        // Pull-to-refresh repeats the same download. The callback stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            downloadAttachments(user.getUserConfig().getDefaultWorkspace().getId());
        });
        // A download starts on every view creation, in addition to the broadcast and refresh
        // triggers.
        downloadAttachments(user.getUserConfig().getDefaultWorkspace().getId());
        return itemRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        // Re-reads the entity id and name from the intent with the same "Release" normalisation.
        // commonAttachmentDB keeps the name it was built with.
        entityId = mContext.getIntent().getIntExtra("id", 0);
        entityName = mContext.getIntent().getStringExtra("entity_name");
        if (entityName.equals("Release"))
            entityName = "RELEASE";
    }

    /**
     * Asks the server for the attachment ids of this entity and deletes each cached row whose id
     * is not among them.
     */
    public void performDeletion() {

        // The path segments are replaced in order. For example, entityName "RELEASE", workspace 7
        // and entityId 42 give
        // "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/RELEASE/7/42".
        String url = "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity/entityType/workspaceId/entityId"
                .replace("entityType", entityName)
                .replace("workspaceId", "" + user.getUserConfig().getDefaultWorkspace().getId())
                .replace("entityId", "" + entityId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean result) {
                if (result) {
                    // Local ids are read with the workspaceId field from onCreate, while the URL
                    // uses the user's default workspace at call time.
                    Object issueDBList = commonAttachmentDB.getAttachmentListIds(workspaceId, entityId);
                    Type issueList = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> responseData = (List<Integer>) (new Gson()).fromJson(object.toString(), issueList);
                    boolean isDeleteEntry = false;
                    // For example, local ids [3, 5, 8] and server ids [3, 8] delete row 5. One
                    // "idea" broadcast is sent for each deleted row, and isDeleteEntry becomes
                    // true.
                    for (int tempId : (Iterable<Integer>) issueDBList) {
                        if (!responseData.contains(tempId)) {
                            Logger.i("Issue", "Deleting Ticket : " + tempId);
                            commonAttachmentDB.delete(tempId, workspaceId, entityId);
                            Intent intent = new Intent("idea");
                            intent.putExtra("idea", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            isDeleteEntry = true;
                        }
                    }
                    // The list and adapter are rebuilt only when at least one row was deleted.
                    if (isDeleteEntry) {
                        attachmentList = commonAttachmentDB.getAttachmentList("entity_id=? AND entity_name=? AND workspace_id=?", new String[]{String.valueOf(entityId), entityName, "" + workspaceId});
                        if (attachmentList.size() <= 0) {
                            adapter = new CommonAttachmentAdapter(mContext, attachmentList, entityId, workspaceId, entityName, user);
                            att_RecyclerView.setAdapter(adapter);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            adapter = new CommonAttachmentAdapter(mContext, attachmentList, entityId, workspaceId, entityName, user);
                            att_RecyclerView.setAdapter(adapter);
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On failure only session expiry is handled, with a toast and logout. Other
                    // errors are ignored here.
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }



    /**
     * The host is matched against seven activity types, and each one updates its own attachment
     * count. Any other host gets no update.
     */
    public void refreshCountOnTab() {
        if (mContext instanceof RequirementDetailActivity) {
            ((RequirementDetailActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof DefectDetailActivity) {
            ((DefectDetailActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof ChangeRequestActivity) {
            ((ChangeRequestActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof IdeaDetailActivity) {
            ((IdeaDetailActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof IssueDetailActivity) {
            ((IssueDetailActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof TestCaseDetailActivity) {
            ((TestCaseDetailActivity) mContext).updateAttachmentCount();
        } else if (mContext instanceof TaskDetailActivity) {
            ((TaskDetailActivity) mContext).updateAttachmentCount();
        }
    }
}
