/*
 * Shows the user's channel list from a local database and keeps it in step with the server, and
 * lets the user subscribe to or unsubscribe from a channel. downloadChannelList asks the server
 * only for channels modified after the last stored download time. It replaces each returned
 * channel in the database by id, then calls refreshList, which reads the database again and builds
 * a new adapter. onCreate must run before any other call because it sets mContext and inventoryId.
 * refreshList does nothing until onCreateView has set rootView. getInstance hands out one shared
 * instance, and onDestroy clears it.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.AddTribeActivity;
import com.welvador.eyeagile.tribe.Adapter.ChannelRecyclerViewAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ChannelDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Display all forum/Channel list
 */
public class ForumsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ForumsFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult for the add screen and matched again in
     * onActivityResult.
     */
    private static final int REFERESHLIST = 1;
    /**
     * The shared instance returned by getInstance; onDestroy sets it back to null.
     */
    private static ForumsFragment fragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChannelRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView forumRecycler;
    /**
     * Rebuilt from the database on every refreshList call; it stays null until the first refresh
     * with a view.
     */
    private ArrayList<TRBChannel> channelList;
    private View rootView;
    private Context mContext;
    /**
     * The user id of the inventory user; it stays null if DataHandler had no inventory when
     * onCreate ran, and the null is then passed to the database queries.
     */
    private Integer inventoryId;

    /**
     * Colours the icon for the state the channel is about to enter: an unsubscribed channel turns
     * green and a subscribed one turns gray. It is called before the request is sent, so the icon
     * shows the expected result straight away.
     */
    private void getChannelSubscibtion(TRBChannel channel, ImageView imgChannelSubscribe) {
        if (!channel.getChannelSubscribe()) {
            imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
        } else {
            imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
        }
    }

    /**
     * Lazily creates a single shared fragment. After the first call, the same instance is
     * returned until it is destroyed.
     */
    public static ForumsFragment getInstance() {
        if (fragment == null) {
            fragment = new ForumsFragment();
        }
        return fragment;
    }

    /**
     * Needs rootView already inflated and mContext set, so it is only called from onCreateView.
     */
    private void initView() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefereshlayout);
        forumRecycler = rootView.findViewById(R.id.forumRecycler);
        forumRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        FloatingActionButton floatingActionButton = rootView.findViewById(R.id.add_channel);
        floatingActionButton.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Makes a new adapter each time instead of updating the old one, so a filter applied through
     * setSearchOnChannel does not carry over to the new list.
     */
    private void setChannelAdapter() {
        recyclerViewAdapter = new ChannelRecyclerViewAdapter(mContext, channelList);
        forumRecycler.setAdapter(recyclerViewAdapter);
    }

    /**
     * Download list of channels
     */
    public void downloadChannelList() {
        // Without a network it returns silently, with no message; onRefresh still stops the
        // spinner.
        if (!AppUtil.checkNetworkAvailability(mContext)) {
            return;
        }

        List<String> list = ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
        // When nothing has been stored yet, the value "0" asks for every channel with a
        // modifiedTime above 0, which is a full download.
        String column = "0";
        if (list.size() > 0) {
            column = list.get(0);
        }

        // For example, a stored value of 1500 gives the filter modifiedTime=gt=1500, with results
        // sorted by modifiedTime, newest first.
        final String url = "rest/TRBChannel/search?_s=modifiedTime=gt=" + column + "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        AppLogger.d(TAG, "== All Channel List URL : " + url);

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                // A null result becomes the text "null" so that checkErrorResponse and the
                // comparisons below always get a non-null String.
                String response = "null";
                if (result != null) {
                    response = result.toString();
                }

                try {
                    AppLogger.d(TAG, "== All Channel List Response : " + response);
                    if (AppUtil.checkErrorResponse(response)) {
                        return;
                    }

                    // An empty body or "[]" means there are no newer channels, so the database and
                    // the list are left as they are.
                    if (!"".equals(response) && !"[]".equals(response)) {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<TRBChannel>>() {
                        }.getType();
                        List<TRBChannel> channel = gson.fromJson(response, listType);
                        for (TRBChannel channels : channel) {
                            // Deleting before inserting keeps a single row per channel id, and the
                            // newly downloaded copy replaces the stale one.
                            ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteChannels(channels.getId());
                            ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertChannel(inventoryId, channels);
                        }
                        // Reloads the list from the database; it returns early if this fragment
                        // has no view.
                        refreshList();
                        AppLogger.d(TAG, "===");
                    }
                } catch (JsonParseException jpe) {
                    jpe.printStackTrace();
                    AppLogger.e(TAG, "Problem in parsing Channel list data ");

                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.e(TAG, "Exception in download Channel list");

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add screen triggers a download.
        if (resultCode == Activity.RESULT_OK) {
            // Only REFERESHLIST is handled; other request codes are ignored.
            switch (requestCode) {
                case REFERESHLIST:
                    downloadChannelList();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_channel:
                Intent intent = new Intent(mContext, AddTribeActivity.class);
                intent.putExtra("viewMode", getResources().getString(R.string.add));
                // Started for a result so that a RESULT_OK return from the add screen triggers a
                // download in onActivityResult.
                startActivityForResult(intent, REFERESHLIST);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for every database call, network request and
        // colour lookup in this class.
        mContext = getActivity();
        Users inventory = DataHandler.getInstance().getInventory();
        if (inventory != null) {
            inventoryId = inventory.getUserid();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this instance, so destroying an
        // older instance does not drop a newer one.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forum, container, false);
        initView();
        // Shows the cached channels from the database at once, without waiting for the network.
        refreshList();
        return rootView;
    }

    @Override
    public void onRefresh() {
        downloadChannelList();
        // The download runs asynchronously, so the spinner is stopped right away and not when the
        // new data arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void refreshList() {
        // Called by TabActivity also after this fragment is gone (a late start-up download);
        // getInstance then hands out a new one with no view yet.
        if (rootView == null) {
            return;
        }
        // Reads the channels for inventoryId, then swaps in a new adapter built on that list.
        channelList = ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getChannelList(inventoryId);
        setChannelAdapter();
    }

    public void setSearchOnChannel(String text) {
        // Does nothing until the first refreshList with a view has created the adapter.
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.getFilter().filter(text);
        }
    }

    /**
     * Call api for channel subscribe/unsubscribe
     */
    public void subscribeUnsubscribeCall(final TRBChannel channel, final ImageView imgChannelSubscribe) {

        if (!AppUtil.checkNetworkAvailability(mContext)) {
            return;
        }

        // The icon stays disabled until a response arrives, so a second tap cannot send another
        // toggle in the meantime.
        imgChannelSubscribe.setEnabled(false);
        getChannelSubscibtion(channel, imgChannelSubscribe);

        // The endpoint takes only the channel id; the response text shows which way the toggle
        // went.
        final String url = "rest/TRBChannel/subscribeUnsubscribeChannelTab/" + channel.getId();
        AppLogger.d(TAG, "== channel Subscription URL : " + url);

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, "", new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                String response = "null";
                if (result != null) {
                    response = result.toString();
                }
                // The icon is enabled again for every response, including errors.
                imgChannelSubscribe.setEnabled(true);
                try {
                    AppLogger.d(TAG, "== channel Subscription Response : " + response);
                    if (AppUtil.checkErrorResponse(response)) {
                        // On an error the icon goes back to the colour of the unchanged state:
                        // green when the channel is subscribed and gray when it is not. This is
                        // the reverse of the optimistic colour.
                        imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, channel.getChannelSubscribe() ? R.color.green : R.color.icon_gray));
                        return;
                    }

                    if ("".equals(response)) {
                        imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, channel.getChannelSubscribe() ? R.color.green : R.color.icon_gray));
                        return;
                    }
                    // Matching ignores case; any other text keeps the optimistic colour but still
                    // causes a re-download.
                    if (response.equalsIgnoreCase("Channel Subscribe Successfull")) {
                        Toast.makeText(mContext, "Channel Subscribe Successfull", Toast.LENGTH_SHORT).show();
                        imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.green));

                    } else if (response.equalsIgnoreCase("Channel UnSubscribe Successfull")) {
                        Toast.makeText(mContext, "Channel UnSubscribe Successfull", Toast.LENGTH_SHORT).show();
                        imgChannelSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));

                    }
                    // Downloads again so that the stored subscription flag and the list match the
                    // server.
                    downloadChannelList();


                } catch (JsonParseException jpe) {
                    jpe.printStackTrace();
                    AppLogger.e(TAG, "Problem in channel subscription");

                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.e(TAG, "Exception in channel subscription");

                }
            }
        });
    }
}
