/*
 * Shows four tabs of people lists (everyone, connections, received requests and pending requests)
 * in two recycler views, fetching each list from REST endpoints through RequestHandler and falling
 * back to rows cached by ConnectionDbHelper. Tab selection and swipe refresh both lead to
 * sendCallForGetConnections, which builds a URL from the tab name, parses the JSON with Gson and
 * passes the result to the matching adapter setter. Only the connections tab writes to the
 * database: each friend entry is inserted or updated, its icon is fetched, then deleteConnection
 * removes local rows the server no longer lists and reloads the tab from the database. The
 * everyone tab pages in further users, MAXIMUM_SIZE at a time, when its adapter asks for more. The
 * selectedTab string is shared state that decides which recycler view is visible and which adapter
 * a search filters.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.ConnectionRequestAdapter;
import com.welvador.eyeagile.tribe.Adapter.MyConnectionAdapter;
import com.welvador.eyeagile.tribe.Adapter.PeopleAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBUserConnection;
import com.welvador.eyeagile.tribe.Model.TRBUsers;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.utility.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the people screen; it is its own tab listener, and one shared instance is handed
 * out by getInstance.
 */
public class PeopleFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Lazily created by getInstance and then returned on every later call, so field state outlives
     * a single view creation.
     */
    private static PeopleFragment fragment;
    private final String TAG = PeopleFragment.class.getSimpleName();
    ConnectionRequestAdapter requestAdapter;
    PeopleAdapter peopleAdapter;
    MyConnectionAdapter myConnectionAdapter;
    private LinearLayoutManager layoutManager;
    private Context mContext;
    private ProgressDialog progressDialog;
    ViewGroup rootView;
    private TabLayout tabLayout;
    private RecyclerView recyclerView, allRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Internal tab name, one of "Connections", "Everyone", "Received" or "Pending", compared
     * case-insensitively by most readers; it starts as "Connections" in onCreate.
     */
    private String selectedTab;
    /**
     * Cached list for each tab; Gson parsing replaces these references rather than filling the
     * existing lists, so an adapter built earlier may still hold the old list object.
     */
    private List<TRBUsers> allConnectionList = new ArrayList<>();
    private List<TRBFriendList> myConnectionList = new ArrayList<>();
    private List<TRBUserConnection> pendingConnectionList = new ArrayList<>();
    private List<TRBUserConnection> receivedConnectionList = new ArrayList<>();
    /**
     * Logged-in user's id, used as the key for every database call and in the connections query;
     * it stays 0 when DataHandler has no user.
     */
    private long inventoryId;
    /**
     * Gate for paging on the everyone tab: true arms onLoadMore, and it is set false while a page
     * is in flight or for search results.
     */
    private boolean isLoadMore;
    /**
     * Page size sent as ulimit in every tab query and the minimum list size at which load-more
     * triggers.
     */
    private static final int MAXIMUM_SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for database, request and dialog calls, including in callbacks that run after the
        // fragment is created.
        mContext = getActivity();
        selectedTab = "Connections";
        Users users = DataHandler.getInstance().getInventory();
        if (users != null) {
            // The user id is narrowed with intValue before being widened into the long field.
            inventoryId = users.getUserid().intValue();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // initView has to run before setTabView because setTabView adds tabs to the tabLayout
            // found there; any exception is printed and rootView is returned as far as it got,
            // which is null if inflation itself threw.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_people, container, false);
            initView();
            setTabView();
            getMyConnectionListFromDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    private void initView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        // The listener is registered before setTabView adds the tabs, so tab selection events
        // raised while adding them reach onTabSelected.
        tabLayout.setOnTabSelectedListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        allRecyclerView = (RecyclerView) rootView.findViewById(R.id.all_connection_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The everyone list uses the layout manager below, which logs and swallows
        // IndexOutOfBoundsException during layout.
        allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefereshlayout);
        // A swipe re-requests the current tab; each branch passes selectedTab, the internal name,
        // rather than the tab's display text.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        // this code will execute when we swipe the layout
                                                        if (getResources().getString(R.string.connections).equalsIgnoreCase(selectedTab)) {
                                                            sendCallForGetConnections(selectedTab);
                                                        } else if (getResources().getString(R.string.received).equalsIgnoreCase(selectedTab)) {
                                                            sendCallForGetConnections(selectedTab);
                                                        } else if (getResources().getString(R.string.pending).equalsIgnoreCase(selectedTab)) {
                                                            sendCallForGetConnections(selectedTab);
                                                        } else if (getResources().getString(R.string.everyone).equalsIgnoreCase(selectedTab)) {
                                                            sendCallForGetConnections(selectedTab);
                                                        }
                                                    }
                                                }
        );
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Creates the instance on first call only; later calls return the same object.
     */
    public static PeopleFragment getInstance() {
        if (fragment == null) {
            fragment = new PeopleFragment();
        }
        return fragment;
    }


    /**
     * Matches the tab text against string resources, stores the internal name, shows the cached
     * list at once, then requests fresh data using the tab text as type; getUrlForConnection
     * compares that type with case-sensitive equals, so a URL is built only when the resource text
     * reads exactly like the internal name.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (getResources().getString(R.string.connections).equalsIgnoreCase(tab.getText().toString())) {
            selectedTab = "Connections";
            setVisibility(false);
            setMyConnectionList(myConnectionList);
            sendCallForGetConnections(tab.getText().toString());
        } else if (getResources().getString(R.string.everyone).equalsIgnoreCase(tab.getText().toString())) {
            selectedTab = "Everyone";
            setVisibility(true);
            if (allConnectionList.size() >= 0) {
                sendCallForGetConnections(tab.getText().toString());
            }
            // The cached everyone list is shown after the request is queued; the response later
            // replaces it through setAllConnectionList.
            setAllConnectionList(allConnectionList);
        } else if (getResources().getString(R.string.received).equalsIgnoreCase(tab.getText().toString())) {
            selectedTab = "Received";
            setVisibility(false);
            setListOnAdapter(tab.getText().toString(), receivedConnectionList);
            sendCallForGetConnections(tab.getText().toString());
        } else if (getResources().getString(R.string.pending).equalsIgnoreCase(tab.getText().toString())) {
            selectedTab = "Pending";
            setVisibility(false);
            setListOnAdapter(tab.getText().toString(), pendingConnectionList);
            sendCallForGetConnections(tab.getText().toString());
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Dismisses the progress dialog if it is showing, logs any failure, and in all cases nulls the
     * reference so the next request creates a fresh dialog.
     */
    public void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception in dismissing progress dialog");
        } finally {
            progressDialog = null;
        }
    }


    /**
     * Builds a new request adapter each call for the received or pending list and puts it on the
     * shared recyclerView; type is passed on to the adapter.
     */
    private void setListOnAdapter(String type, List<TRBUserConnection> connections) {
        setVisibility(false);
        requestAdapter = new ConnectionRequestAdapter(getActivity(), connections, type);
        recyclerView.setAdapter(requestAdapter);
    }

    /**
     * Tabs are added in the order Everyone, Connections, Received, Pending; scrollable mode keeps
     * all four labels reachable on narrow screens.
     */
    private void setTabView() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.everyone)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.connections)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.received)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.pending)));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Returns without change when either recycler view does not yet exist, as happens before
     * onCreateView; otherwise it puts a new connection adapter on recyclerView.
     */
    private void setMyConnectionList(List<TRBFriendList> connections) {
        if (allRecyclerView == null || recyclerView == null) {
            return;
        } else {
            setVisibility(false);
            myConnectionAdapter = new MyConnectionAdapter(getActivity(), connections, recyclerView);
            recyclerView.setAdapter(myConnectionAdapter);
        }

    }

    /**
     * Fetches the server's list of user ids for the user's connections and deletes each local
     * connection whose receiver id is not in that list, or every local connection when the list is
     * empty; for example server ids [5, 9] against local receivers 5, 7 and 9 delete only 7. The
     * connections tab is then reloaded from the database, also when the response is null.
     */
    private void deleteConnection() {
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/TRBFriendList/findUserIdForMyConnection", new Callback() {
            @Override
            public void onResult(final Object response, int statusCode) {
                if (response != null) {
                    String jsonString = response.toString();
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> trbFriendLists = new ArrayList<>();
                    try {
                        // If parsing throws, the list stays the empty ArrayList from above, so the
                        // loop below deletes every local connection.
                        trbFriendLists = new Gson().fromJson(jsonString, type);
                        Logger.e(TAG, "exist connection" + trbFriendLists.size());
                    } catch (Exception e) {
                        Logger.e(TAG, "exception in parsing list", e);
                    }
                    List<TRBFriendList> trbFriendLists1 = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getConnectionList(inventoryId);

                    for (int i = 0; i < trbFriendLists1.size(); i++) {
                        // Null entries and entries without a receiver are skipped and never
                        // deleted.
                        if (trbFriendLists1.get(i) != null && trbFriendLists1.get(i).getReceiver() != null) {
                            Users users = trbFriendLists1.get(i).getReceiver();
                            if (trbFriendLists.size() > 0) {
                                if (!trbFriendLists.contains(users.getUserid())) {
                                    ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteConnection(inventoryId, users.getUserid().intValue());
                                }
                            } else if (trbFriendLists.size() == 0) {
                                ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteConnection(inventoryId, users.getUserid().intValue());
                            }
                        }
                    }
                    // The reload below shows rows only while the Connections tab is selected.
                    myConnectionList.clear();
                    getMyConnectionListFromDb();

                } else {
                    myConnectionList.clear();
                    getMyConnectionListFromDb();

                }
            }
        });
    }

    /**
     * Reads cached connections only while the Connections tab is selected; an empty or null result
     * leaves the current adapter on screen.
     */
    public void getMyConnectionListFromDb() {
        if ("Connections".equalsIgnoreCase(selectedTab)) {

            myConnectionList = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getConnectionList(inventoryId);
            if (myConnectionList != null && myConnectionList.size() > 0) {
                setMyConnectionList(myConnectionList);
            }
        }
    }

    /**
     * Fallback for the everyone tab that loads every cached user for this account from the
     * database and shows it.
     */
    public void getConnectionListFromDb() {
        allConnectionList = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getAllConnectionList(inventoryId);
        setAllConnectionList(allConnectionList);
    }

    /**
     * When the user has an image path and the file is not present locally, downloads it and stores
     * the returned path in the database; when it is present, rewrites the path to the local folder
     * keeping the file name, so "a/b/pic.png" becomes "/mnt/sdcard/.Collaboration/pic.png".
     */
    private void downloadUserIcon(final Users users) {
        if (users.getImagePath() != null) {
            final String imagePath = AppUtil.getHtml(users.getImagePath());
            if (!AppUtil.checkImageExistOrNot(imagePath)) {
                RequestHandler.getInstance(mContext).downloadFileAsync("rest/FileResource/getFile?path=" + imagePath, imagePath, new Callback() {
                    @Override
                    public void onResult(Object response, int statusCode) {
                        String resp = "";
                        if (response != null) {
                            resp = AppUtil.getHtml(response.toString());
                        }
                        // Error responses, "Server has no data to send", an empty body and "NA"
                        // all leave the stored image path unchanged.
                        if (AppUtil.checkErrorResponse(resp)) {
                            return;
                        }
                        if ("Server has no data to send".equalsIgnoreCase(resp) || "".equals(resp)) {
                            return;
                        } else {
                            try {

                                if (!resp.equals("NA")) {
                                    resp = AppUtil.getHtml(resp);
                                    users.setImagePath(resp);
                                    ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateUserImage(inventoryId, users);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.e(TAG, "Exception in download Spaces image");
                            }
                        }
                    }
                });

            } else {
                String url = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                url = "/mnt/sdcard/.Collaboration/" + url;
                users.setImagePath(url);
                ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateUserImage(inventoryId, users);

            }
        }

    }

    /**
     * Everyone tab: an empty query restores the cached list, offline filters the current adapter
     * locally, and online queries the server. The other tabs filter their own adapter. Nothing
     * happens while the matching adapter is still null.
     */
    public void searchForPeople(String searchTitle) {

        if (selectedTab.equalsIgnoreCase("Everyone") && peopleAdapter != null) {
            if (searchTitle.isEmpty()) {
                setAllConnectionList(allConnectionList);
            } else if (!AppUtil.isNetworkAvailable(mContext) && peopleAdapter != null) {
                peopleAdapter.getFilter().filter(searchTitle);
            } else {
                getSearchData(searchTitle);
            }
        } else if (selectedTab.equalsIgnoreCase("Connections") && myConnectionAdapter != null) {
            myConnectionAdapter.getFilter().filter(searchTitle);
        } else if (requestAdapter != null && (selectedTab.equalsIgnoreCase("Received") || selectedTab.equalsIgnoreCase("PENDING"))) {
            requestAdapter.getFilter().filter(searchTitle);
        }

    }

    /**
     * Percent-encodes the search text so spaces and query separators cannot break the URL, e.g.
     * "Ann Lee" becomes "Ann+Lee"; UTF-8 is always supported, so the checked exception is rethrown
     * unchecked.
     */
    private static String encodeSearchValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void getSearchData(final String searchTitle) {
        // Excludes the current user, matches firstname with ==, orders by id descending and asks
        // for the range llimit=0 to ulimit=10.
        String searchUrl = "rest/TRBUsers/search?_s=(user.userid!=" + DataHandler.getInstance().getInventory().getUserid() + ");(user.firstname==" + encodeSearchValue(searchTitle) + ")&orderBy=id&orderType=desc&llimit=0&ulimit=10";

        RequestHandler.getInstance(mContext).sendGetRequestAsync(searchUrl, new Callback() {
            @Override
            public void onResult(Object response, int statusCode) {
                if (response != null) {
                    String jsonString = response.toString();
                    List<TRBUsers> trbUserses = new ArrayList<TRBUsers>();
                    dismissDialog();

                    // Error and empty responses both clear the everyone view by showing an empty
                    // list.
                    if (AppUtil.checkErrorResponse(jsonString)) {
                        trbUserses.clear();
                        setAllConnectionList(trbUserses);
                        return;
                    } else if ("".equals(jsonString) || "[]".equals(jsonString)) {
                        trbUserses.clear();
                        setAllConnectionList(trbUserses);

                        return;
                    } else {

                        try {
                            Type type = new TypeToken<List<TRBUsers>>() {
                            }.getType();
                            trbUserses.clear();
                            trbUserses = new Gson().fromJson(jsonString, type);

                            // Search results get a new adapter with no load-more listener and
                            // isLoadMore set false, so they are not paged.
                            isLoadMore = false;
                            peopleAdapter = new PeopleAdapter(getActivity(), trbUserses, selectedTab, allRecyclerView);
                            allRecyclerView.setAdapter(peopleAdapter);

                        } catch (JsonSyntaxException ex) {
                            // A parse failure clears allConnectionList, dropping the cached
                            // everyone results as well.
                            allConnectionList.clear();
                            setAllConnectionList(allConnectionList);
                            Logger.e(TAG, "error", ex);
                        } catch (JsonParseException ex) {
                            allConnectionList.clear();
                            setAllConnectionList(allConnectionList);
                            Logger.e(TAG, "error", ex);
                        }
                    }
                } else {
                    dismissDialog();
                    AppUtil.showSnackBar("Request Timed out, Please try again", mContext);
                }
            }
        });
    }

    /**
     * Replaces any showing progress dialog with a new one, then sends an async GET for the tab;
     * the callback dismisses the dialog, routes the response by type, and stops the swipe
     * indicator on every path.
     */
    public void sendCallForGetConnections(final String type) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = AppUtil.createProgressDialog(mContext);
        String url = getUrlForConnection(type);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(final Object response, int statusCode) {
                if (response != null) {
                    String jsonString = response.toString();
                    dismissDialog();
                    // On an error response the Connections tab is reloaded from the database and
                    // the other tabs keep their cached data.
                    if (AppUtil.checkErrorResponse(jsonString)) {
                        if (type.equalsIgnoreCase("Connections")) {
                            myConnectionList.clear();
                            getMyConnectionListFromDb();
                        } else {
                            setDataForErrorResponse(type);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else if ("".equals(jsonString) || "[]".equals(jsonString)) {
                        if (type.equalsIgnoreCase("Connections")) {
                            deleteConnection();
                        } else {
                            setData(type);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else {
                        try {


                            // Each received friend entry is updated when the database already has
                            // its receiver id and inserted otherwise, then its icon is fetched;
                            // deleteConnection afterwards prunes and reloads.
                            if (type.equalsIgnoreCase("Connections")) {
                                Type types = new TypeToken<List<TRBFriendList>>() {
                                }.getType();
                                List<TRBFriendList> trbFriendLists = new ArrayList<TRBFriendList>();
                                myConnectionList.clear();
                                trbFriendLists = new Gson().fromJson(jsonString, types);
                                for (TRBFriendList trbFriendList : trbFriendLists) {
                                    if (ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isConnectionAvailable(inventoryId, trbFriendList.getReceiver().getUserid())) {
                                        ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateConnection(inventoryId, trbFriendList);

                                    } else {
                                        ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertConnection(inventoryId, trbFriendList);

                                    }
                                    downloadUserIcon(trbFriendList.getReceiver());
                                }
                                deleteConnection();
                            } else if (type.equalsIgnoreCase("Everyone")) {
                                Type types = new TypeToken<List<TRBUsers>>() {
                                }.getType();
                                allConnectionList.clear();
                                // The clear only empties the old list object; the field is then
                                // pointed at the freshly parsed list.
                                allConnectionList = new Gson().fromJson(jsonString, types);
                                setAllConnectionList(allConnectionList);
                            } else if (type.equalsIgnoreCase("PENDING")) {
                                Type types = new TypeToken<List<TRBUserConnection>>() {
                                }.getType();
                                pendingConnectionList.clear();
                                pendingConnectionList = new Gson().fromJson(jsonString, types);
                                setListOnAdapter(type, pendingConnectionList);
                            } else if (type.equalsIgnoreCase("Received")) {
                                Type types = new TypeToken<List<TRBUserConnection>>() {
                                }.getType();
                                receivedConnectionList.clear();
                                receivedConnectionList = new Gson().fromJson(jsonString, types);
                                setListOnAdapter(type, receivedConnectionList);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "error", e);
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                    }

                } else {
                    dismissDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Stops the refresh indicator after a successful parse; the branches above return
                // after stopping it themselves.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * After an error response, pending and received redisplay their cached lists; everyone
     * redisplays its cache, or loads from the database when the cache is empty.
     */
    private void setDataForErrorResponse(String type) {
        if (type.equalsIgnoreCase("PENDING")) {
            setListOnAdapter(type, pendingConnectionList);
        } else if (type.equalsIgnoreCase("Received")) {
            setListOnAdapter(type, receivedConnectionList);
        } else if (type.equalsIgnoreCase("Everyone")) {
            if (allConnectionList.size() == 0) {
                getConnectionListFromDb();
            } else {
                setAllConnectionList(allConnectionList);
            }
        }
    }

    /**
     * After an empty response, pending and received are cleared, while everyone is kept, or
     * reloaded from the database when empty.
     */
    private void setData(String type) {
        if (type.equalsIgnoreCase("PENDING")) {
            pendingConnectionList.clear();
            setListOnAdapter(type, pendingConnectionList);
        } else if (type.equalsIgnoreCase("Received")) {
            receivedConnectionList.clear();
            setListOnAdapter(type, receivedConnectionList);
        } else if (type.equalsIgnoreCase("Everyone")) {
            if (allConnectionList.size() == 0) {
                getConnectionListFromDb();
            } else {
                setAllConnectionList(allConnectionList);
            }
        }
    }

    /**
     * Shows allRecyclerView only when asked and selectedTab is "Everyone", otherwise recyclerView,
     * so callers must set selectedTab before calling.
     */
    private void setVisibility(boolean isVisible) {
        if (isVisible && "Everyone".equalsIgnoreCase(selectedTab)) {
            allRecyclerView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            allRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the request path for a tab name using exact, case-sensitive matches; any other name
     * returns an empty string.
     */
    private String getUrlForConnection(String type) {
        String url = "";
        if (type.equals("Connections")) {
            List lastDownloadTime = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
            // With no stored download time all connections are requested; otherwise
            // modifiedTime=gt= limits the request to entries changed after the first stored time,
            // with MAXIMUM_SIZE 20 giving ulimit=20.
            if (lastDownloadTime.size() == 0) {
                url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";receiver.userid!=" + inventoryId + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=" + MAXIMUM_SIZE + "&filter=connection";
            } else {
                url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";receiver.userid!=" + inventoryId + ";modifiedTime=gt=" + lastDownloadTime.get(0) + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=" + MAXIMUM_SIZE + "&filter=connection";
            }
        } else if (type.equals("Everyone")) {
            url = "rest/TRBUsers/search?_s=(user.userid!=" + DataHandler.getInstance().getInventory().getUserid() + ")&orderBy=id&orderType=desc&llimit=0&ulimit=" + MAXIMUM_SIZE;
        } else if (type.equals("Received")) {
            url = "rest/UserConnection/searchForTab";
            // Received and Pending use the same endpoint and differ only in the filter value.
            url += "?orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=" + MAXIMUM_SIZE + "&filter=" + "Received";

        } else if (type.equals("Pending")) {
            url = "rest/UserConnection/searchForTab";
            url += "?orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=" + MAXIMUM_SIZE + "&filter=" + "PENDING";
        }
        return url;
    }

    /**
     * set people data to recycler view
     */
    private void setAllConnectionList(final List<TRBUsers> users) {
        // Re-arms paging, switches to the everyone view and attaches a load-more listener bound to
        // this exact list.
        isLoadMore = true;
        setVisibility(true);
        peopleAdapter = new PeopleAdapter(getActivity(), users, selectedTab, allRecyclerView);
        allRecyclerView.setAdapter(peopleAdapter);
        setDataOnLoadMore(users);


    }

    /**
     * When the adapter asks for more and the list has at least MAXIMUM_SIZE entries, appends a
     * null placeholder row, waits 5000 ms, removes it and requests the next page; with 20 users
     * the request is index 20, end 40.
     */
    private void setDataOnLoadMore(final List<TRBUsers> users) {


        peopleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                //add progress item
                if (users != null && users.size() >= MAXIMUM_SIZE && isLoadMore) {
                    isLoadMore = false;
                    Logger.e(TAG, "Load More");
                    users.add(null);
                    // The insert notification is posted so it runs after the current scroll
                    // callback returns.
                    allRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            peopleAdapter.notifyItemInserted(users.size() - 1);
                        }
                    });
                    //Load data
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (users != null && users.size() > 0) {
                                    // Drops the placeholder so that size() again counts real users
                                    // and can serve as the next page's start index.
                                    users.remove(users.size() - 1);
                                    peopleAdapter.notifyItemRemoved(users.size());

                                    int index = users.size();
                                    int end = index + MAXIMUM_SIZE;
                                    getDataOnScroll(index, end, peopleAdapter);
                                    // Paging is re-armed as soon as the request is queued, not
                                    // when its response arrives.
                                    isLoadMore = true;
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, "error in onload", e);
                            }
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Requests users in the range llimit=index to ulimit=end, excluding the current user, appends
     * them to allConnectionList, then notifies the given adapter and marks loading finished.
     */
    private void getDataOnScroll(int index, int end, final PeopleAdapter peopleAdapter) {

        String url = "rest/TRBUsers/search?_s=(user.userid!=" + DataHandler.getInstance().getInventory().getUserid() + ")&orderBy=id&orderType=desc&llimit=" + index + "&ulimit=" + end;

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object response, int statusCode) {
                if (response != null) {
                    String jsonString = response.toString();
                    dismissDialog();

                    // Error and empty responses change nothing and do not call setLoaded.
                    if (AppUtil.checkErrorResponse(jsonString)) {

                    } else if ("".equals(jsonString) || "[]".equals(jsonString)) {

                    } else {
                        try {
                            Type type = new TypeToken<List<TRBUsers>>() {
                            }.getType();
                            List<TRBUsers> trbUserses = new ArrayList<TRBUsers>();
                            trbUserses = new Gson().fromJson(jsonString, type);
                            allConnectionList.addAll(trbUserses);
                            peopleAdapter.notifyDataSetChanged();
                            peopleAdapter.setLoaded();

                        } catch (JsonSyntaxException ex) {
                            Logger.e(TAG, "error", ex);
                        } catch (JsonParseException ex) {
                            Logger.e(TAG, "error", ex);
                        }
                    }

                } else {
                    dismissDialog();
                    AppUtil.showSnackBar("Request Timed out, Please try again", mContext);
                }
            }
        });
    }

    /**
     * Layout manager for the everyone list that logs and ignores IndexOutOfBoundsException from
     * onLayoutChildren, which RecyclerView can throw when adapter data and change notifications
     * disagree.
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
                Logger.e("error", "meet a IOOBE in RecyclerView", e);
            }
        }
    }


}
