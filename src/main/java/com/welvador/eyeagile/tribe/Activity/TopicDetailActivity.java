/*
 * Shows a single topic whose id and name come from the launching intent. The toolbar first shows
 * the passed name, then a GET request fetches the topic. The first parsed result becomes
 * DataHandler's selected topic, retitles the bar and loads TribePostFragment into topic_layout.
 * DataHandler's notification-topic flag is set true just before that fragment loads and is cleared
 * on back and on destroy. Error, empty or missing responses show the no-data view, a toast, or
 * both.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Type;
import java.util.List;

public class TopicDetailActivity extends AppCompatActivity {

    private String TAG = TopicDetailActivity.class.getName();
    private String topicName;
    /**
     * Made visible when the server reports an error or returns no topic.
     */
    LinearLayout noDataAvail;

    private void inflateFragment() {
        // The flag is set before the fragment is loaded. onBackPressed and onDestroy set it back
        // to false.
        DataHandler.getInstance().setNotificationTopic(true);
        AppUtil.loadFragment(TopicDetailActivity.this, TribePostFragment.getInstance(), R.id.topic_layout);
    }

    private void sendCallForGetTopicData(String topicId) {
        // The query filters on not deleted and matching id, sorts by modifiedTime descending and
        // limits the result to one row starting at 0.
        String serverUrl = "https://www.social-app.example/app/rest/TRBTopics/searchNewTab" + "?_s=isDeleted!=true;id==" + topicId + "&orderBy=modifiedTime&orderType=desc&ulimit=1&llimit=" + 0;
        RequestHandler.getInstance(TopicDetailActivity.this).sendGetRequestAsync(serverUrl, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                // An answer that arrives after the screen is gone is dropped.
                if (getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                // A null result is reported to the user as a timeout.
                if (result != null) {
                    String responseFromServer = result.toString();
                    // An error response shows the no-data view and the server's own text.
                    if (AppUtil.checkErrorResponse(responseFromServer)) {
                        noDataAvail.setVisibility(View.VISIBLE);
                        Toast.makeText(TopicDetailActivity.this, responseFromServer, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty body or an empty JSON array counts as no data.
                    if (!"".equals(responseFromServer) && !"[]".equals(responseFromServer)) {
                        try {
                            // The TypeToken lets Gson parse a JSON array into List<TRBTopics>.
                            Type type = new TypeToken<List<TRBTopics>>() {
                            }.getType();
                            List<TRBTopics> topics = null;
                            try {
                                topics = new Gson().fromJson(responseFromServer, type);
                                // Only the first topic is used. An empty parsed list leaves the
                                // screen unchanged, and a parse failure is only logged.
                                if (topics != null && topics.size() > 0) {
                                    noDataAvail.setVisibility(View.GONE);
                                    DataHandler.getInstance().setSelectedTopic(topics.get(0));
                                    setTitle(topics.get(0));
                                    inflateFragment();
                                }

                            } catch (Exception e1) {
                                e1.printStackTrace();
                                AppLogger.d(TAG, "Error in parsing data!!!");
                            }
                        } catch (Exception e1) {
                            AppLogger.e(TAG, "error " + e1);
                        }
                    } else {
                        noDataAvail.setVisibility(View.VISIBLE);
                        Toast.makeText(TopicDetailActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TopicDetailActivity.this, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setTitle(TRBTopics topic) {
        // The name is rendered through AppUtil.getHtml. A null topic or name leaves the current
        // title in place.
        if (topic != null && topic.getTopicName() != null)
            getSupportActionBar().setTitle(AppUtil.getHtml(topic.getTopicName()));
    }

    private void setUpActionBar() {
        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent's name is shown until the response arrives, or an empty title if no name was
        // passed.
        if (topicName != null) {
            getSupportActionBar().setTitle(topicName);
        } else {
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the flag set in inflateFragment, so other screens no longer see it as true.
        DataHandler.getInstance().setNotificationTopic(false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        Intent intent = getIntent();
        // Views and topicName are read before setUpActionBar and the request, because both of
        // those use them.
        String topicId = intent.getStringExtra("topicId");
        noDataAvail = (LinearLayout) findViewById(R.id.no_data_avail);
        topicName = intent.getStringExtra("topicName");
        setUpActionBar();
        sendCallForGetTopicData(topicId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the flag when the activity ends without going through back.
        DataHandler.getInstance().setNotificationTopic(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
