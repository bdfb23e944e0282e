/*
 * Lists the topics of one channel for the current inventory user, lets the list be filtered by
 * search text, and toggles topic subscriptions. When the view is created, topics are read from
 * TopicDbHelper into an adapter. If the network is available, DownloadTopicsAsyncTask then fetches
 * topics through WebServicesCalls, and on success it rebuilds the adapter by querying the database
 * again. A subscription request tints the topic's icon, shows the server's outcome as a toast and
 * starts a new download after a non-error response.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Adapter.TribeListRecyclerViewAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import java.util.List;

public class TribeListFragment extends Fragment {

    /**
     * Shared instance from getInstance; cleared by the same object's onDestroy.
     */
    private static TribeListFragment fragment;
    private Context mContext;
    private View rootView;
    private RecyclerView tribeRecycler;
    private TribeListRecyclerViewAdapter tribeRecyclerViewAdapter;
    private LinearLayout refreshLayout;
    /**
     * Stays null when DataHandler has no inventory user, and is passed on unchanged to both the
     * database query and the download.
     */
    private Integer inventoryId;
    /**
     * Written both by setTopicAdapter on the UI side and by doInBackground on the worker thread.
     */
    private List<TRBTopics> topicsList;
    /**
     * Taken from the launching intent's "channel_id" extra; 0 when the extra is absent.
     */
    private int channelId;

    public static TribeListFragment getInstance() {
        if (null == fragment) {
            fragment = new TribeListFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        Users users = DataHandler.getInstance().getInventory();
        if (users != null) {
            inventoryId = users.getUserid();
        }
        // The host activity must be a TribeActivity, or this cast throws ClassCastException.
        channelId = ((TribeActivity) mContext).getIntent().getIntExtra("channel_id", 0);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_tribe, container, false);
        initView();

        // A fresh download starts each time the view is created, after the database contents have
        // been shown.
        downloadTopic();
        return rootView;
    }

    //initialization all Views
    private void initView() {
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.refreshLayout);
        tribeRecycler = (RecyclerView) rootView.findViewById(R.id.forumRecycler);
        tribeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        setTopicAdapter();

    }

    //Add Topic in Adapter
    private void setTopicAdapter() {

        // Runs at view creation and again after each successful download, replacing the list that
        // doInBackground stored with the database result.
        topicsList = TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getTopicList(inventoryId, channelId);
        // A null or empty result creates no adapter, so the recycler keeps any earlier adapter,
        // and setSearch does nothing until a first adapter exists.
        if (null != topicsList && topicsList.size() > 0) {
            tribeRecyclerViewAdapter = new TribeListRecyclerViewAdapter(mContext, topicsList);
            tribeRecycler.setAdapter(tribeRecyclerViewAdapter);
        }
    }


    public void setSearch(String newText) {
        // The adapter only exists once topics have been loaded
        if (tribeRecyclerViewAdapter != null) {
            // Filtering is delegated to the adapter's Filter.
            tribeRecyclerViewAdapter.getFilter().filter(newText);
        }
    }

    public void downloadTopic() {

        // When offline nothing is fetched and the list keeps its database contents.
        if (AppUtil.isNetworkAvailable(mContext)) {
            new DownloadTopicsAsyncTask().execute();
        }
    }

    public void subscribeUnsubscribeCall(final TRBTopics topics, final ImageView imgTopicSubscribe) {

        if (!AppUtil.checkNetworkAvailability(mContext))
            return;

        // The icon is disabled so repeated taps cannot send overlapping requests. The callback
        // re-enables it whatever the outcome.
        imgTopicSubscribe.setEnabled(false);

        // Tints from the topic's current flag. This method never changes the flag, so the tint
        // only changes after downloadTopic reloads the list.
        getTopicSubscibtion(topics, imgTopicSubscribe);
        String url = "rest/TRBTopics/subscribeAndUnsubscribeTopicsTab/" + topics.getId();
        AppLogger.d("GifHeaderParser", "== topic Subscription URL : " + url);
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, "", new Callback() {
            @Override
            public void onResult(Object response, int resultCode) {

                // Holds the text "null" when there is no response, so the checks below never get a
                // null string.
                String json = "null";

                if (null != response) {
                    json = response.toString();
                }

                imgTopicSubscribe.setEnabled(true);
                AppLogger.d("GifHeaderParser", "== topic Subscription Response : " + json);

                // The checks run in order: an error response first, where the raw text is toasted,
                // then an empty body, then matching on the success text.
                if (AppUtil.checkErrorResponse(json)) {
                    getTopicSubscibtion(topics, imgTopicSubscribe);
                    Toast.makeText(mContext, json, Toast.LENGTH_SHORT).show();
                } else if ("".equals(json)) {
                    getTopicSubscibtion(topics, imgTopicSubscribe);
                    Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        getTopicSubscibtion(topics, imgTopicSubscribe);

                        // The outcome is found by substring matching on the response text. A body
                        // with neither phrase shows no toast but still triggers a reload.
                        if (json.contains("Topics Subscribe Successfull")) {

                            Toast.makeText(mContext, "Topics Subscribe Successfull", Toast.LENGTH_SHORT).show();

                        } else if (json.contains("Topics UnSubscribe Successfull")) {
                            Toast.makeText(mContext, "Topics UnSubscribe Successfull", Toast.LENGTH_SHORT).show();
                        }

                        // Reloads the topics so that the list picks up the changed subscription
                        // state.
                        downloadTopic();

                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        AppLogger.e("GifHeaderParser", "Problem in topic subscription");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e("GifHeaderParser", "Exception in topic subscription");
                    }
                }
            }
        });
    }

    private void getTopicSubscibtion(TRBTopics topics, ImageView imgTopicSubscribe) {
        // Green when the topic is subscribed, gray otherwise.
        if (topics.getTopicSubscribe()) {
            imgTopicSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.green));

        } else {
            imgTopicSubscribe.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));

        }
    }

    /**
     * The spinner layout is shown in onPreExecute, doInBackground calls the web service off the UI
     * thread, and onPostExecute hides the spinner and rebuilds the adapter only when the result is
     * "success".
     */
    class DownloadTopicsAsyncTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {

            WebServicesCalls wscall = new WebServicesCalls(mContext);
            topicsList = wscall.downloadTopics(inventoryId, channelId);
            // A null list maps to a null result, so onPostExecute then only hides the refresh
            // layout.
            if (null != topicsList) {
                return "success";
            } else {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            refreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            refreshLayout.setVisibility(View.GONE);
            if (null != result && result.equalsIgnoreCase("success")) {
                Logger.d("GifHeaderParser","DownloadTopicsAsyncTask success"+result);
                setTopicAdapter();
            }
        }


    }
}
