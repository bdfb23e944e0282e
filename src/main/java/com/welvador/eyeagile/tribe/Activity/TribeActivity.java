/*
 * Hosts one channel in a single frame. Normally it shows the topic list with a search item whose
 * text filters the list, or a topic (TribePostFragment) in the same frame. Back and the home arrow
 * return from a topic to the list before leaving. Started for a shared topic, it opens straight
 * onto the topic, offers no search, and closes on back or on deletion. On destroy it then clears
 * DataHandler's notification-topic flag. isSharedTopic is set once in onCreate and drives each of
 * these choices; isTopicShown reads which fragment the frame holds now.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Fragments.TribeListFragment;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

/**
 * One forum channel: its topic list (TribeListFragment), and a topic opened from it
 * (TribePostFragment). Started with "TOPIC"="SHARE" it shows the shared topic held in
 * DataHandler directly.
 */
public class TribeActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private String channelName;
    private boolean isSharedTopic;

    private void setUpActionBar() {
        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setChannelTitle();
    }

    private void setChannelTitle() {
        // A null channel name gives an empty title.
        getSupportActionBar().setTitle(channelName != null ? AppUtil.getHtml(channelName) : "");
    }

    private void showTopicList() {
        setChannelTitle();
        AppUtil.loadFragment(this, TribeListFragment.getInstance(), R.id.frame);
        // Rebuilds the menu so onCreateOptionsMenu runs again for the list.
        invalidateOptionsMenu();
    }

    private boolean isTopicShown() {
        // Decides by the fragment now in R.id.frame rather than by a flag, so the answer stays
        // right however that fragment got there.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame);
        return fragment instanceof TribePostFragment;
    }

    /**
     * Called once the shown topic is deleted: back to the channel's topics, or closes a shared
     * topic.
     */
    public void callOnDeleteTopic(TRBTopics topic) {
        // Cleared first so no screen keeps the deleted topic as the selected one.
        DataHandler.getInstance().setSelectedTopic(null);
        if (isSharedTopic) {
            finish();
        } else {
            showTopicList();
        }
    }

    @Override
    public void onBackPressed() {
        // From an opened topic of a normal channel, back goes to the list. From the list, or on a
        // shared topic, the activity closes.
        if (!isSharedTopic && isTopicShown()) {
            showTopicList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        Intent intent = getIntent();
        channelName = intent.getStringExtra("channel_name");
        // Only the exact text "SHARE" counts; a missing or different value opens the channel
        // normally.
        isSharedTopic = "SHARE".equals(intent.getStringExtra("TOPIC"));
        setUpActionBar();
        if (isSharedTopic) {
            AppUtil.loadFragment(this, TribePostFragment.getInstance(), R.id.frame);
        } else {
            AppUtil.loadFragment(this, TribeListFragment.getInstance(), R.id.frame);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the shared-topic mode resets the notification flag; a normal channel leaves it as
        // it was.
        if (isSharedTopic) {
            DataHandler.getInstance().setNotificationTopic(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is built in code each time the menu is created. A shared topic gets no
        // items, but the method still returns true.
        if (!isSharedTopic) {
            MenuItem searchItem = menu.add(R.string.search);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            SearchView searchView = new SearchView(this);
            searchView.setOnQueryTextListener(this);
            searchItem.setActionView(searchView);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like back, so it also returns from a topic to the list.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing while a topic is open is ignored, so the list filter only changes while the list
        // is shown.
        if (!isTopicShown()) {
            TribeListFragment.getInstance().setSearch(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on each change.
        return false;
    }
}
