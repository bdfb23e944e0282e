/*
 * Shows spaces in two tabs, MY SPACES and ALL SPACES, each read from a local SpaceDbHelper table
 * scoped by inventoryId and kept in step with the server. downloadSpacesList takes an incremental
 * URL from getSpaceURL and writes each returned space to the table by delete-then-insert. It then
 * fetches each space's icon through downloadSpaceIcon and calls spaceDeleter, which removes local
 * rows the server no longer lists and rebinds the visible tab from the database. selectedTab, the
 * two lists and spaceListAdapter are shared state read and replaced by network callbacks, and each
 * rebind swaps in a new adapter. onCreate must run before onCreateView so inventoryId is set, and
 * initView must run before any binder because the binders use the views it finds. ALL SPACES also
 * pages older entries through a load-more listener, and searchForSpace chooses between a server
 * search and the current adapter's filter.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.CreateSpaceActivity;
import com.welvador.eyeagile.tribe.Adapter.SpaceListAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.utility.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the tab listener (in initView) and the click listener for the add
 * button, so tab switches and FAB taps arrive in onTabSelected and onClick.
 */
public class SpaceFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private static String TAG = SpaceFragment.class.getSimpleName();
    /**
     * Request code passed by addNewSpace. onActivityResult does not compare it, so any RESULT_OK
     * reply starts the refresh.
     */
    private static final int CREATE_FROM_FRAG = 111;
    /**
     * Shared instance handed out by getInstance(). Once created, every caller gets this same
     * object until it is destroyed.
     */
    private static SpaceFragment fragment;

    /**
     * Set from getActivity() in both onCreate and onCreateView. Every database helper, request and
     * toast uses it.
     */
    private Context mContext;
    private View rootView;

    private RecyclerView recyclerViewAllSpaces;
    private RecyclerView recyclerViewMySpaces;
    private FloatingActionButton fabAddSpaces;
    private ProgressDialog progressDialog;

    private TabLayout tabLayout;

    /**
     * Holds the label of the showing tab, "MY SPACES" or "ALL SPACES". Callbacks compare against
     * it to decide whether to touch the visible list. It is null until onCreateView sets it, and
     * onActivityResult and searchForSpace call methods on it directly.
     */
    private String selectedTab ;

    /**
     * Userid of the DataHandler inventory, copied in onCreate. It stays 0 when there is no
     * inventory or no userid, and every table read and write is keyed by it.
     */
    private long inventoryId;
    private Users inventory;
    public SwipeRefreshLayout swipeRefreshLayout;

    public final int EDIT_FROM_ADAPTER = 123;
    public final int INFO_FROM_ADAPTER = 120;

    /**
     * Replaced by setAllSpaceListOnAdapter, setMySpaceListOnAdapter and setSpaceList. Callbacks
     * that notify it therefore reach whichever adapter was bound last, not the one that was
     * current when the request started.
     */
    private SpaceListAdapter spaceListAdapter;
    /**
     * Reassigned from the database on each ALL SPACES rebind. Load more appends to it and briefly
     * holds a null entry at its end as a progress row. getSpaceURL reads the first entry's
     * modifiedTime as the sync point, and load more reads the last entry's modifiedTime as the
     * paging point.
     */
    public List<TRBSpaces> allSpacesList = new ArrayList<>();
    private List<TRBSpaces> mySpacesList = new ArrayList<>();

    /**
     * Stops a second load more while one is pending. It is cleared when load more fires and set
     * again by setLoadMoreToAdapter or by a successful page reply. Offline, an error reply, an
     * empty reply or a parse failure leave it false.
     */
    private boolean isLoadMore;

    public SpaceFragment() {
    }

    /**
     * Opens the create screen for a result. A successful return leads to the refreshes in
     * onActivityResult.
     */
    private void addNewSpace() {
        Intent intent = new Intent(mContext, CreateSpaceActivity.class);
        startActivityForResult(intent, CREATE_FROM_FRAG);
    }


    /**
     * Downloads a space's icon when it has a file path, then records the returned string as the
     * space's new file path. The path is first passed through AppUtil.getHtml. The request is sent
     * to the file endpoint with that path, naming the file after its last segment. The reply
     * updates the table chosen by spaceType. It updates the in-memory list only when that list is
     * the one on screen.
     */
    private void downloadSpaceIcon(final String spaceType, final TRBSpaces space, final boolean isNotify) {
        if (space.getFilePath() != null) {
            String html = AppUtil.getHtml(space.getFilePath());
            // Everything after the last slash becomes the file name: "a/b/icon.png" gives
            // "icon.png". A path with no slash has lastIndexOf -1, so the whole string is used.
            String sub = html.substring(html.lastIndexOf("/") + 1);

            RequestHandler.getInstance(mContext).downloadFileAsync("rest/FileResource/getFile?path=" + html, sub, new Callback() {
                @Override
                public void onResult(Object response, int status) {
                    // Starts empty rather than "null", so a null response falls into the early
                    // return below.
                    String res = "";
                    if (response != null) {
                        res = AppUtil.getHtml(response.toString());

                    }
                    AppLogger.d(TAG, "== Create new Space Response : " + res);
                    if (AppUtil.checkErrorResponse(res))
                        return;
                    // These replies carry no new path, so the stored space is left unchanged.
                    if ("Server has no data to send".equalsIgnoreCase(res) || "NA".equals(res) || "".equals(res)) {
                        return;
                    }
                    try {
                        // The table is updated before the in-memory list, so a later rebind from
                        // the database shows the new path even if the list loop below is skipped.
                        space.setFilePath(AppUtil.getHtml(res));
                        if ("ALL SPACES".equals(spaceType))
                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateAllSpace(inventoryId, space);
                        else
                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateMySpace(inventoryId, space);

                        // ALL SPACES rows update whenever that tab is showing, whatever isNotify
                        // is. MY SPACES rows update only when isNotify is true and MY SPACES is
                        // showing. Ids are compared as text, so a boxed and a primitive id with
                        // the same value still match.
                        if ("ALL SPACES".equals(spaceType) && "ALL SPACES".equals(selectedTab)) {
                            for (TRBSpaces t : allSpacesList) {
                                if (t != null && String.valueOf(t.getId()).equals(String.valueOf(space.getId())))
                                    t.setFilePath(space.getFilePath());
                            }
                            // Redraws through whatever adapter is current, which may be a search
                            // adapter if a search replaced it.
                            spaceListAdapter.notifyDataSetChanged();
                        } else if (isNotify && "MY SPACES".equals(selectedTab)) {
                            for (TRBSpaces t : mySpacesList) {
                                if (t != null && String.valueOf(t.getId()).equals(String.valueOf(space.getId())))
                                    t.setFilePath(space.getFilePath());
                            }
                            spaceListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e(TAG, "Exception in download Spaces image");
                    }
                }
            });
        }

    }

    /**
     * Creates the shared instance on first call. After onDestroy has cleared it, the next call
     * creates a fresh one.
     */
    public static SpaceFragment getInstance() {
        if (fragment == null)
            fragment = new SpaceFragment();
        return fragment;
    }

    /**
     * Server-side search used by the ALL SPACES tab. The keyword goes into the filter URL-encoded. The
     * server returns at most 5 spaces (ulimit=5), oldest modification first.
     */
    private void getListForSearch(final String keyword) {
        // In the _s filter, ';' joins conditions, so results must be undeleted and match the name.
        String url = "https://www.spaces.example/app/rest/TRBSpaces/searchForTab?_s=isDeleted==false;spaceName==" + Uri.encode(keyword)
                + "&orderBy=modifiedTime&orderType=asc&ulimit=5&llimit=0";
        RequestHandler.getInstance(mContext)
                .sendGetRequestAsync(url, new Callback() {
                    @Override
                    public void onResult(Object response, int status) {
                        // Starts as the text "null" so a missing response still reaches the checks
                        // below as a string.
                        String res = "null";
                        if (response != null) {
                            res = AppUtil.getHtml(response.toString());
                        }
                        List<TRBSpaces> list = new ArrayList<>();
                        // On an error reply the ALL SPACES list is shown empty instead of keeping
                        // earlier results.
                        if (AppUtil.checkErrorResponse(res)) {
                            list.clear();
                            setSpaceList(list);
                            return;
                        }
                        // An empty body or an empty JSON array also shows an empty list.
                        if ("".equals(res) || "[]".equals(res)) {
                            list.clear();
                            setSpaceList(list);
                            return;
                        }

                        try {
                            Type type = new TypeToken<ArrayList<TRBSpaces>>() {
                            }.getType();
                            list.clear();
                            // A parse failure skips setSpaceList, so the list already on screen
                            // stays as it was.
                            list = (new Gson()).fromJson(res, type);
                            setSpaceList(list);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            AppLogger.e(TAG, "Problem in parsing Spaceslist data ");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.e(TAG, "Exception in download Spaceslist");
                        }
                    }
                });
    }

    /**
     * Builds the sync URL for a tab; any other spaceType gives an empty string. For ALL SPACES an
     * empty list or a first modifiedTime of 0 asks for the 20 newest undeleted spaces. Otherwise
     * only spaces modified after the first entry's time are requested, newest first: a first entry
     * at 1500 gives modifiedTime=gt=1500. For MY SPACES the first value from the table's
     * last-modified query is sent, or 0 when that query returns nothing.
     */
    private String getSpaceURL(String spaceType) {
        String url = "";
        if ("ALL SPACES".equals(spaceType)) {
            long downloadTime = 0;
            if (allSpacesList.size() > 0)
                downloadTime = allSpacesList.get(0).getModifiedTime();
            if (downloadTime == 0) {
                url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=20&llimit=0";
            } else
                url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false;modifiedTime=gt=" + downloadTime
                        + "&orderBy=modifiedTime&orderType=desc&ulimit=20&llimit=0";

        } else if ("MY SPACES".equals(spaceType)) {
            List<String> modifiedTime = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastModifiedTimeOfMySpace(inventoryId);
            if (modifiedTime.size() == 0)
                url = "rest/TRBSpacesMember/searchForTab?modifiedTime=0&llimit=0";
            else {
                url = "rest/TRBSpacesMember/searchForTab?modifiedTime=" + modifiedTime.get(0) + "&llimit=0";
            }
        }
        return url;
    }

    /**
     * Needs rootView already inflated. Pull-to-refresh downloads the showing tab. MY SPACES passes
     * isNotify true so its icon updates and rebind reach the screen. ALL SPACES passes false,
     * since its branches check spaceType and selectedTab rather than isNotify.
     */
    private void initView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(this);

        recyclerViewMySpaces = (RecyclerView) rootView.findViewById(R.id.rvMySpacesList);
        recyclerViewMySpaces.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerViewAllSpaces = (RecyclerView) rootView.findViewById(R.id.rvAllSpacesList);
        // Uses the layout manager below that catches index errors. This list has its contents
        // changed by load more and by callbacks.
        recyclerViewAllSpaces.setLayoutManager(new WrapContentLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        fabAddSpaces = (FloatingActionButton) rootView.findViewById(R.id.fabSpace);
        fabAddSpaces.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefereshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if ("MY SPACES".equalsIgnoreCase(selectedTab)) {
                    downloadSpacesList("MY SPACES", true);
                } else {
                    downloadSpacesList("ALL SPACES", false);
                }
            }
        });
        progressDialog = AppUtil.createProgressDialog(mContext);

    }

    /**
     * Reloads ALL SPACES from the table into a new adapter and attaches paging. Callbacks read the
     * allSpacesList field rather than a captured list, so pending load-more replies append to this
     * new list.
     */
    private void setAllSpaceListOnAdapter() {
        recyclerViewMySpaces.setVisibility(View.GONE);
        recyclerViewAllSpaces.setVisibility(View.VISIBLE);
        allSpacesList = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getAllSpaceList(inventoryId);
        spaceListAdapter = new SpaceListAdapter(mContext, inventoryId, allSpacesList, false, recyclerViewAllSpaces);
        recyclerViewAllSpaces.setAdapter(spaceListAdapter);
        setLoadMoreToAdapter();
    }

    /**
     * Resets the guard and installs the paging listener on the current adapter. Any earlier
     * listener belonged to an adapter that has been replaced, so this must run after each ALL
     * SPACES bind.
     */
    private void setLoadMoreToAdapter() {
        isLoadMore = true;
        spaceListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    isLoadMore = false;
                    AppLogger.d(TAG, "load more called....");
                    //add progress item
                    allSpacesList.add(null);
                    recyclerViewAllSpaces.post(new Runnable() {
                        @Override
                        public void run() {
                            if (allSpacesList.size() > 0)
                                spaceListAdapter.notifyItemInserted(allSpacesList.size() - 1);
                        }
                    });
                    //remove progress item
                    Handler handler = new Handler();
                    // After one second the progress row is taken off and the next page is
                    // requested.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AppLogger.d(TAG, "load more postDelayed called....");
                            if (allSpacesList.size() > 0) {
                                // Takes off the last entry, which is the progress row unless
                                // something was appended in the meantime. Notifying at the new
                                // size addresses the old last index: from 11 entries, index 10 is
                                // removed, the size becomes 10, and position 10 is reported.
                                allSpacesList.remove(allSpacesList.size() - 1);
                                spaceListAdapter.notifyItemRemoved(allSpacesList.size());
                            }

                            if (!AppUtil.isNetworkAvailable(mContext)) {
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }

                            String url = "";
                            long lastTime = 0;
                            if (allSpacesList != null && allSpacesList.size() > 0) {
                                try {
                                    // A null last entry makes getModifiedTime throw. The catch
                                    // then sets lastTime to 0, so the request falls back to the 5
                                    // newest spaces.
                                    lastTime = allSpacesList.get(allSpacesList.size() - 1).getModifiedTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lastTime = 0;
                                }
                            }

                            if (lastTime == 0) {
                                url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=5&llimit=0";
                            } else {
                                // Asks for up to 5 spaces modified before the oldest one held,
                                // newest first. Each page therefore continues below the last.
                                url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false;modifiedTime=lt=" + lastTime
                                        + "&orderBy=modifiedTime&orderType=desc&ulimit=5&llimit=0";
                            }
                            AppLogger.d(TAG, "Download space url ---" + url);
                            RequestHandler.getInstance(mContext)
                                    .sendGetRequestAsync(url, new Callback() {
                                        @Override
                                        public void onResult(Object response, int status) {
                                            String res = "null";
                                            if (response != null) {
                                                res = AppUtil.getHtml(response.toString());
                                            }
                                            AppLogger.d(TAG, "== Space List Response : " + res);
                                            if (AppUtil.checkErrorResponse(res)) {
                                                Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
                                                swipeRefreshLayout.setRefreshing(false);
                                                return;
                                            }
                                            if ("".equals(res) || "[]".equals(res)) {
                                                swipeRefreshLayout.setRefreshing(false);
                                                return;
                                            }

                                            try {
                                                Type type = new TypeToken<ArrayList<TRBSpaces>>() {
                                                }.getType();
                                                List<TRBSpaces> list = (new Gson()).fromJson(res, type);
                                                AppLogger.d(TAG, "===download Space size :" + list.size());
                                                // Builds a comma-led id string for the log only: ids
                                                // 4 and 9 give ",4,9".
                                                String ids = "";
                                                for (TRBSpaces s : list) {
                                                    ids = ids + ",";
                                                    ids = ids + s.getId();
                                                }
                                                AppLogger.d(TAG, "===download Space size currIds:" + ids);

                                                if (list != null && list.size() > 0) {
                                                    for (TRBSpaces s : list) {
                                                        // Delete then insert, so a space already stored is
                                                        // replaced rather than duplicated.
                                                        SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllSpace(inventoryId, s.getId());
                                                        SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertAllSpace(inventoryId, s);
                                                        // isNotify is false, yet icons still update the
                                                        // on-screen list, because the ALL SPACES branch in
                                                        // downloadSpaceIcon does not check it.
                                                        downloadSpaceIcon("ALL SPACES", s, false);
                                                    }
                                                    // Appends the page to the in-memory list; the redraw
                                                    // and guard reset follow after the catches.
                                                    allSpacesList.addAll(list);
                                                    AppLogger.d(TAG, "===All Space size :" + allSpacesList.size());
                                                }
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                                AppLogger.e(TAG, "Problem in parsing Spaceslist data ");
                                                swipeRefreshLayout.setRefreshing(false);
                                                progressDialog.dismiss();
                                                return;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                AppLogger.e(TAG, "Exception in download Spaceslist");
                                                swipeRefreshLayout.setRefreshing(false);
                                                progressDialog.dismiss();
                                                return;
                                            }
                                            swipeRefreshLayout.setRefreshing(false);
                                            progressDialog.dismiss();

                                            spaceListAdapter.notifyDataSetChanged();
                                            spaceListAdapter.setLoaded();
                                            isLoadMore = true;

                                        }
                                    });

                            // These run as soon as the request is sent, before its reply. They
                            // redraw for the removed progress row and end the adapter's loading
                            // state even when the reply never succeeds.
                            spaceListAdapter.notifyDataSetChanged();
                            spaceListAdapter.setLoaded();
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Binds MY SPACES from the table. Its adapter gets no recycler view and no paging listener, so
     * this tab is never paged.
     */
    private void setMySpaceListOnAdapter() {
        mySpacesList = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getMySpaceList(inventoryId);
        recyclerViewAllSpaces.setVisibility(View.GONE);
        recyclerViewMySpaces.setVisibility(View.VISIBLE);
        spaceListAdapter = new SpaceListAdapter(mContext, inventoryId, mySpacesList, true, null);
        recyclerViewMySpaces.setAdapter(spaceListAdapter);

    }

    /**
     * Shows search results on the ALL SPACES list. allSpacesList is left as it was and no paging
     * listener is attached, so the results cannot be paged until setAllSpaceListOnAdapter runs
     * again.
     */
    private void setSpaceList(List<TRBSpaces> list) {
        spaceListAdapter = new SpaceListAdapter(mContext, inventoryId, list, false, recyclerViewAllSpaces);
        recyclerViewAllSpaces.setAdapter(spaceListAdapter);
    }

    private void setTabView() {
        tabLayout.addTab(tabLayout.newTab().setText("MY SPACES"));
        tabLayout.addTab(tabLayout.newTab().setText("ALL SPACES"));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Prunes the local tables in two chained requests. The first gets the ids of member spaces and
     * deletes each local MY SPACES row not among them, together with that space's posts. It then
     * asks for all space ids and deletes ALL SPACES rows not among them. The visible tab is
     * rebound right after the first step, without waiting for the second.
     */
    private void spaceDeleter(final String spaceType, final boolean isNotify) {
        if (mContext != null)
            RequestHandler.getInstance(mContext)
                    .sendGetRequestAsync("rest/TRBSpacesMember/getExistedSpaceIds", new Callback() {
                        @Override
                        public void onResult(Object response, int status) {
                            String res = "null";
                            if (response != null) {
                                res = response.toString();
                            }
                            // If the reply is the text "null", Gson gives a null list and the size
                            // call in the log throws. The outer catch takes it, so nothing is
                            // pruned but the rebind below still runs.
                            ArrayList<Integer> notDeleteIdList;
                            try {
                                {
                                    Boolean isMySpace = true;
                                    Type type = new TypeToken<List<Integer>>() {
                                    }.getType();
                                    notDeleteIdList = new ArrayList<>();
                                    notDeleteIdList = (new Gson()).fromJson(res, type);
                                    Logger.e(TAG, "notDeleteIdList myspace : " + notDeleteIdList.size());
                                    List<TRBSpaces> allLocalSpaces = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getMySpaceList(inventoryId);
                                    for (int i = 0; i < allLocalSpaces.size(); i++) {
                                        isMySpace = true;
                                        // A space counts for deletion unless the server's id list
                                        // contains its id.
                                        if (notDeleteIdList != null && notDeleteIdList.contains(allLocalSpaces.get(i).getId())) {
                                            isMySpace = false;
                                        }
                                        if (mContext != null && isMySpace) {
                                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteMySpace(inventoryId, allLocalSpaces.get(i).getId());
                                            PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deletePostOfSpace(inventoryId, allLocalSpaces.get(i).getId());
                                        }
                                    }
                                    // Sent only after the MY SPACES pruning loop has finished,
                                    // from inside the first reply.
                                    RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/TRBSpaces/getExistedSpaceIds", new Callback() {
                                        @Override
                                        public void onResult(Object response, int status) {
                                            String res = "null";
                                            if (response != null) {
                                                res = response.toString();
                                            }
                                            try {
                                                {
                                                    Boolean isMySpace = true;
                                                    Type type = new TypeToken<List<Integer>>() {
                                                    }.getType();
                                                    ArrayList<Integer> notDeleteIdList = new ArrayList<>();
                                                    notDeleteIdList = (new Gson()).fromJson(res, type);
                                                    Logger.e(TAG, "notDeleteIdList allspace " + notDeleteIdList.size());
                                                    List<TRBSpaces> allLocalSpaces = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getAllSpaceList(inventoryId);
                                                    for (int i = 0; i < allLocalSpaces.size(); i++) {
                                                        isMySpace = true;
                                                        if (notDeleteIdList != null && notDeleteIdList.contains(allLocalSpaces.get(i).getId())) {
                                                            isMySpace = false;
                                                        }
                                                        if (mContext != null && isMySpace) {
                                                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllSpace(inventoryId, allLocalSpaces.get(i).getId());
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "exception in parsing my spaceList", e);
                            }

                            AppLogger.d(TAG, "response of deleter-----" + res);
                            // The ALL SPACES rebind reads the table while the second pruning
                            // request may still be pending, so rows it deletes can stay visible
                            // until the next rebind.
                            if ("ALL SPACES".equals(spaceType) && "ALL SPACES".equals(selectedTab)) {
                                setAllSpaceListOnAdapter();
                            } else if (isNotify && "MY SPACES".equals(selectedTab)) {
                                setMySpaceListOnAdapter();
                            }
                        }
                    });
    }

    /**
     * Syncs one tab. Offline it only stops the spinner. Otherwise it sends the URL from
     * getSpaceURL and returns silently on an error reply. An empty reply still runs spaceDeleter.
     * A non-empty list is written into the table named by spaceType, then icons are fetched and
     * pruning runs. A reply that parses to an empty or null list skips both icons and pruning.
     */
    public void downloadSpacesList(final String spaceType, final boolean isNotify) {
        if (!AppUtil.isNetworkAvailable(mContext)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        String url = getSpaceURL(spaceType);
        swipeRefreshLayout.setRefreshing(true);
        AppLogger.d(TAG, "== Space List URL : " + url);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object response, int status) {
                // Turned off at the top of the reply so the spinner stops on every return path
                // below, including the early ones.
                swipeRefreshLayout.setRefreshing(false);
                String res = "null";
                if (response != null) {
                    res = AppUtil.getHtml(response.toString());
                }
                AppLogger.d(TAG, "== Space List Response : " + res);
                if (AppUtil.checkErrorResponse(res))
                    return;
                if ("".equals(res) || "[]".equals(res)) {
                    spaceDeleter(spaceType, isNotify);
                    return;
                }
                try {

                    Type type = new TypeToken<ArrayList<TRBSpaces>>() {
                    }.getType();
                    List<TRBSpaces> list = (new Gson()).fromJson(res, type);

                    if (list != null && list.size() > 0) {
                        if ("ALL SPACES".equals(spaceType)) {
                            for (TRBSpaces s : list) {
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllSpace(inventoryId, s.getId());
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertAllSpace(inventoryId, s);
                            }
                            // Logs the in-memory size, which this method leaves unchanged. The
                            // screen catches up through spaceDeleter's rebind from the table.
                            AppLogger.d(TAG, "===All Space size :" + allSpacesList.size());

                        } else if ("MY SPACES".equals(spaceType)) {
                            for (TRBSpaces s : list) {
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteMySpace(inventoryId, s.getId());
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertMySpace(inventoryId, s);
                            }
                            AppLogger.d(TAG, "===My Space size : " + mySpacesList.size());
                        }
                        for (TRBSpaces s : list) {
                            downloadSpaceIcon(spaceType, s, isNotify);
                        }
                        // Pruning runs while icon downloads may still be pending; each icon reply
                        // looks up its own row by id.
                        spaceDeleter(spaceType, isNotify);

                    }

                } catch (JsonParseException e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Problem in parsing Spaceslist data ");
                    swipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Exception in download Spaceslist");
                    swipeRefreshLayout.setRefreshing(false);
                    progressDialog.dismiss();
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Needs onCreateView to have set selectedTab. When ALL SPACES is showing, MY SPACES is still
     * synced but with isNotify false, so only the ALL SPACES refresh reaches the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MY SPACES is always refreshed, but it redraws only when that tab is showing. Otherwise
        // ALL SPACES is refreshed too.
        if (resultCode == Activity.RESULT_OK) {
            if (selectedTab.equals("MY SPACES"))
                downloadSpacesList("MY SPACES", true);
            else {
                downloadSpacesList("MY SPACES", false);
                downloadSpacesList("ALL SPACES", false);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabSpace:
                addNewSpace();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inventoryId is read here rather than in onCreateView, so it stays fixed for the life of
        // the instance.
        mContext = getActivity();
        inventory = DataHandler.getInstance().getInventory();
        if (inventory != null) {
            if (inventory.getUserid() != null)
                inventoryId = inventory.getUserid();
        }
    }

    /**
     * The order matters: views are found before MY SPACES is bound from the table, and the tabs
     * are added last. MY SPACES is the starting tab and is shown from stored data without a
     * download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_space, container, false);
        mContext = getActivity();
        selectedTab = "MY SPACES";
        initView();
        setMySpaceListOnAdapter();
        setTabView();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Clears the shared instance only if it is this one, so destroying an older instance does
        // not drop a newer one.
        if (fragment == this)
            fragment = null;
        super.onDestroy();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AppLogger.d(TAG, "==postion" + tab.getText());
        // Matched on tab text without regard to case. ALL SPACES is rebound from the table first,
        // and it downloads only when the table held nothing.
        if ("ALL SPACES".equalsIgnoreCase(tab.getText().toString())) {
            setAllSpaceListOnAdapter();
            if (allSpacesList != null && allSpacesList.size() < 1)
                downloadSpacesList("ALL SPACES", false);
            // Set after the download starts. Its reply arrives later and so compares against the
            // new value.
            selectedTab = "ALL SPACES";
        } else {
            setMySpaceListOnAdapter();
            selectedTab = "MY SPACES";
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        AppLogger.d(TAG, "==pos " + tab.getText());
    }

    public void refreshList() {
        // Called by TabActivity also after this fragment is gone (a late start-up download);
        // getInstance then hands out a new one with no view yet.
        if (rootView == null)
            return;
        // Rebinds from stored data only; no request is made.
        setMySpaceListOnAdapter();
    }

    /**
     * On ALL SPACES an empty query restores the stored list with paging, and any other query runs
     * the server search. On MY SPACES the query goes to the current adapter's filter, which works
     * on what that adapter already holds.
     */
    public void searchForSpace(String query) {
        if (selectedTab.equalsIgnoreCase("ALL SPACES")) {
            if (query.isEmpty()) {
                setAllSpaceListOnAdapter();
            } else {
                getListForSearch(query);
            }
        } else {
            if (spaceListAdapter != null) {
                spaceListAdapter.getFilter().filter(query);
            }
        }
    }

    /**
     * Swallows IndexOutOfBoundsException during child layout and logs it. The layout pass that
     * threw is left unfinished rather than crashing the app, and the next pass lays out normally.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "meet a IOOBE in RecyclerView", e);
            }
        }
    }

}
