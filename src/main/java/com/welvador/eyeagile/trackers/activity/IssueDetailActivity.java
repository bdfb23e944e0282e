/*
 * Shows one ticket from the local database on a four-page tabbed screen (details or edit form,
 * comments, attachments, history) and handles the actions taken from it. onCreate reads the user
 * and ticket ids from the launching intent and loads both from local databases. It then builds the
 * pager and tab badges and adds a page listener that shows the floating action menu only on the
 * edit page and the upload button only on the attachments page. Deletion is confirmed through a
 * dialog that calls back into onDialogAcceptListener; that method posts to the server, clears
 * local storage and broadcasts the change. The upload dialog keeps its list, recycler and cancel
 * button in fields, so picker results and progress reports can reach it later.
 */
package com.welvador.eyeagile.trackers.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.adapter.AttachmentUploadAdapter;
import com.welvador.eyeagile.common.bean.AttachmentUpload;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.WatchListDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.fragments.IssueCommentFragment;
import com.welvador.eyeagile.trackers.fragments.IssueDetailFragment;
import com.welvador.eyeagile.trackers.fragments.IssueEditFragment;
import com.welvador.eyeagile.utility.MyFilePath;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements DialogActionListener so Utils.confirmationDialog can report accept or cancel back
 * here; the ticket handed to that dialog comes back as the data argument.
 */
public class IssueDetailActivity extends AppCompatActivity implements Utils.DialogActionListener
{
    /**
     * True when launched with the "edit" extra. It chooses the edit fragment for page 0,
     * suppresses the options menu, and makes onDestroy reset the edit fragment's static menu flag.
     */
    private boolean isEdit;
    private AttachmentUploadAdapter attachmentUploadAdapter;
    private Ticket ticket;
    /**
     * Taken from the launching intent and only forwarded again when this screen relaunches itself
     * in edit mode.
     */
    private LocalPermission localPermissions;
    /**
     * Id of the current user's default workspace, read once in onCreate; it scopes the TicketDB
     * lookups and the upload adapters built here.
     */
    private int workspaceId;
    /**
     * Files chosen for upload, shared by reference with every AttachmentUploadAdapter created
     * here. Each opening of the dialog clears it, and each accepted pick from onActivityResult
     * appends to it.
     */
    private ArrayList<AttachmentUpload> attachmentUploads = new ArrayList<>();

    private Users users;
    /**
     * When true, the options menu stays empty and page 0 never reveals the floating action menu.
     */
    private boolean isWatchList;
    /**
     * These three views are assigned only in showMultipleAttachmentDialog, so they stay null until
     * that dialog has been opened at least once.
     */
    private RecyclerView fileRecycler;
    private Button btnCancel;
    private TextView noFileTv;

    private ViewPager mViewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Floating action menu; it starts hidden and is closed on page scrolls and on any touch-down
     * anywhere on the screen.
     */
    private FloatingActionMenu menu;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_issue);

        // Missing extra defaults to false, so a plain launch is read-only.
        isEdit = getIntent().getBooleanExtra("edit", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        isWatchList=getIntent().getBooleanExtra("isWatchList",false);
        localPermissions = getIntent().getParcelableExtra("localPermissions");

        // Defaults to 0 when absent; the looked-up user is dereferenced on the next line, so a
        // local user must exist for this id.
        int userId = getIntent().getIntExtra("user_id",0);
        users = new UserDB(IssueDetailActivity.this).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

        boolean isWatchListEntity = getIntent().getBooleanExtra("isWatchList", false);

        int id = getIntent().getIntExtra("id",0);

        // The ticket is reloaded by id from the workspace-scoped local table rather than read from
        // the intent. It must be loaded before setupViewPager, because the history page's
        // arguments use its id.
        ticket = new TicketDB(IssueDetailActivity.this,workspaceId).getTicketObj(id);

        // The title is the ticket's getWsId value, concatenated with an empty string only to turn
        // the number into text.
        getSupportActionBar().setTitle(ticket.getWsId()+"");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager, so the TabLayout creates one tab per
        // page (four). setupTabIcons then addresses those tabs by index 0 to 3.
        setupViewPager(mViewPager);
        // A limit of 4 covers the three pages other than the current one, so no page fragment is
        // destroyed while swiping between tabs.
        mViewPager.setOffscreenPageLimit(4);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setupWithViewPager(mViewPager);

        setupTabIcons();

        menu = (FloatingActionMenu) findViewById(R.id.multiple_actions);
        menu.setVisibility(View.GONE);
        findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
        menu.setClosedOnTouchOutside(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Visibility is applied in onPageScrolled, so it is re-applied on every scroll
                // callback. Position is the leftmost visible page, so midway through a swipe from
                // 0 to 1 it still reports 0.
                Utils.setUpNewSingleTabIcon(tabLayout, position,IssueDetailActivity.this);

                if(menu.isOpened())
                {
                    menu.close(true);
                }

                // Page order follows setupViewPager: 0 details or edit, 1 comments, 2 attachments,
                // 3 history. Only page 2 shows the upload button.
                if(position == 1)
                {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                }
                else if(position == 2)
                {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.VISIBLE);
                }
                else if(position == 0)
                {
                    if(isEdit)
                    {
                        // Static flag owned by IssueEditFragment. When it is false on the edit
                        // page, neither view is touched, so each keeps the state the previous page
                        // left it in.
                        boolean isMenuVisible = IssueEditFragment.isMenuVisible;
                        if(isMenuVisible)
                        {
                            if(!isWatchList)
                            {
                                findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                                findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                        findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                    }
                }
                else if(position == 3)
                {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageSelected(int position) { }
        });

        // The upload button goes through onUploadAttachmentClick, so the dialog opens only when a
        // network is available.
        findViewById(R.id.attachmentBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onUploadAttachmentClick(v);
            }
        });
    }

    /**
     * Opens the multi-file upload dialog when online; otherwise it only shows the network toast.
     */
    void onUploadAttachmentClick(View v)
    {
        if(Utils.isNetworkAvailable(IssueDetailActivity.this))
            showMultipleAttachmentDialog();
        else
            Utils.showNetworkToast(IssueDetailActivity.this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Options are inflated only for the read-only, non-watchlist view, with the first item
        // hidden. Returning true with nothing inflated leaves the bar without option items.
        if(!isEdit && !isWatchList)
        {
            getMenuInflater().inflate(R.menu.defect_popup, menu);
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    /**
     * Handles up, delete, edit and watchlist; after the switch every case also falls through to
     * the superclass call.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            // Delete only opens a confirmation. The request itself is sent from
            // onDialogAcceptListener once the user accepts, with this ticket passed back as data.
            case R.id.delete:
                if(Utils.isNetworkAvailable(IssueDetailActivity.this))
                    Utils.confirmationDialog(getResources().getString(R.string.delete_ticket), this, IssueDetailActivity.this,ticket);
                else
                    Utils.showNetworkToast(IssueDetailActivity.this);
                break;
            case R.id.edit:
                // Edit relaunches this same activity with "edit" set and the same user id, ticket
                // id and permissions. It then finishes this instance, so back navigation skips the
                // read-only copy.
                Intent intent = new Intent(IssueDetailActivity.this, IssueDetailActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("Tickets",ticket);
                intent.putExtra("user_id",users.getUserid().intValue());
                intent.putExtra("id",ticket.getId());
                intent.putExtra("entity_name", "Ticket");
                intent.putExtra("localPermissions",localPermissions);
                startActivity(intent);
                finish();
                break;
            // The network is checked here and again inside addToWatchlist.
            case R.id.watchList:
                if(Utils.isNetworkAvailable(IssueDetailActivity.this))
                    addToWatchlist(ticket);
                else
                    Utils.showNetworkToast(IssueDetailActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismiss hook for the upload dialog; it currently does nothing.
     */
    static void onDialogDismiss(DialogInterface dialogInterface)
    {

    }

    @Override
    public void onDialogAcceptListener(Object data)
    {
        // The progress dialog is shown before the network check and cannot be cancelled by the
        // user. Every branch below therefore dismisses it: success, each failure case, and
        // offline.
        final ProgressDialog progressDialog = new ProgressDialog(IssueDetailActivity.this);
        progressDialog.setCancelable(false);
        String message = getResources().getString(R.string.please_wait);
        progressDialog.setMessage(message);
        progressDialog.show();
        boolean isNetworkAvailable = Utils.isNetworkAvailable(IssueDetailActivity.this);
        if(isNetworkAvailable)
        {
            final Ticket ticket = (Ticket)data;
            final TicketDB ticketDB = new TicketDB(IssueDetailActivity.this, users.getUserConfig().getDefaultWorkspace().getId());
            // The ticket id is appended to the delete path, and an empty object is sent as the
            // body.
            String url = "rest/Ticket/delete/"+ticket.getId();
            Object object = new Object();
            RequestHandler.getInstance(IssueDetailActivity.this).sendPostRequestWithBodyAsync(url, object, new Callback()
            {
                @Override
                public void onResult(Object theResult, boolean isSuccess)
                {
                    // The result is cast to String before isSuccess is checked, so both outcomes
                    // rely on the callback delivering a String.
                    String errorMsg = (String) theResult;
                    if (isSuccess)
                    {
                        // Local cleanup runs in this order: remove the ticket row, then its
                        // watchlist entry if one exists, then send a local broadcast on action
                        // "Ticket" so listening screens can refresh, then close.
                        ticketDB.delete(ticket.getId());
                        WatchListDB watchListDB = new WatchListDB(IssueDetailActivity.this);
                        if(watchListDB.isExist(ticket.getId()))
                        {
                            watchListDB.delete(ticket.getId(),users.getUserConfig().getDefaultWorkspace().getId());
                        }
                        Intent intent = new Intent("Ticket");
                        intent.putExtra("Ticket",true);
                        LocalBroadcastManager.getInstance(IssueDetailActivity.this).sendBroadcast(intent);

                        Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.ticket_removed),Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        IssueDetailActivity.this.finish();
                    }
                    else
                    {
                        progressDialog.dismiss();
                        // Session expiry is detected by comparing the result text with the
                        // localized session_expired string; a match logs the user out.
                        if(getResources().getString(R.string.session_expired).equals(theResult.toString()))
                        {
                            Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.session_expired),Toast.LENGTH_SHORT).show();
                            Utils.logout(IssueDetailActivity.this);
                        }
                        else
                        {
                            // Utils.getErrorMsg(0, ...) extracts a readable message from the error
                            // text. A null result falls back to the generic fetch-problem toast.
                            if(Utils.getErrorMsg(0, errorMsg)!=null)
                            {
                                // A case-insensitive "Does not exist" means the server no longer
                                // has the ticket. The same local cleanup as on success therefore
                                // runs and the screen closes; the progress dialog was already
                                // dismissed above.
                                if(Utils.getErrorMsg(0, errorMsg).equalsIgnoreCase("Does not exist"))
                                {
                                    ticketDB.delete(ticket.getId());
                                    WatchListDB watchListDB = new WatchListDB(IssueDetailActivity.this);
                                    if(watchListDB.isExist(ticket.getId()))
                                    {
                                        watchListDB.delete(ticket.getId(),users.getUserConfig().getDefaultWorkspace().getId());
                                    }
                                    Intent intent = new Intent("Ticket");
                                    intent.putExtra("Ticket",true);
                                    LocalBroadcastManager.getInstance(IssueDetailActivity.this).sendBroadcast(intent);

                                    Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.ticket_removed),Toast.LENGTH_LONG).show();
                                    IssueDetailActivity.this.finish();
                                }
                                else
                                {
                                    // Any other server message is only shown, and the activity
                                    // stays open.
                                    Toast.makeText(IssueDetailActivity.this, Utils.getErrorMsg(0, errorMsg), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.problem_in_fetching_data),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                @Override
                public void progressCount(int progress)
                {

                }
            });
        }
        else
        {
            progressDialog.dismiss();
            Utils.showNetworkToast(IssueDetailActivity.this);
        }
    }


    /**
     * Cancelling the delete confirmation needs no action.
     */
    @Override
    public void onDialogCancelListener(Object data)
    {

    }

    /**
     * Page 0 depends on isEdit. The order of the addFragment calls fixes the tab positions that
     * onPageScrolled, setupTabIcons and the count updaters rely on.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if(isEdit)
            adapter.addFragment(new IssueEditFragment(), "");
        else
            adapter.addFragment(new IssueDetailFragment(), "");
        adapter.addFragment(new IssueCommentFragment(), "");
        adapter.addFragment(new CommonAttachmentFragment(), "");

        HistoryFragment historyFragment = new HistoryFragment();
        Bundle args = new Bundle();
        // The history page gets its entity type and the ticket id through arguments; note that the
        // id is stored under the key "entity_name".
        args.putString("type", History.Type.Ticket.name());
        args.putInt("entity_name", ticket.getId());
        historyFragment.setArguments(args);
        adapter.addFragment(historyFragment,"");

        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter over two parallel lists that addFragment keeps the same length; a page
     * position indexes both. Titles are empty because the tabs show icons or custom views instead.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Needs all four tabs to exist. Tabs 0 and 3 get plain icons; tabs 1 and 2 get custom views
     * whose badges show counts read from TicketDB. A count of 0 leaves the badge as the layout
     * inflates it.
     */
    public void setupTabIcons()
    {
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        View view = LayoutInflater.from(IssueDetailActivity.this).inflate(R.layout.custom_tab,null);
        // For example, 3 stored comments make the badge visible with the text "3".
        int commentCount = new TicketDB(IssueDetailActivity.this,workspaceId).getCommentCount(ticket.getId());
        if(commentCount!=0)
        {
            TextView tabCommentCount = (TextView)view.findViewById(R.id.tabCommentCount);
            tabCommentCount.setVisibility(View.VISIBLE);
            tabCommentCount.setText(commentCount+"");
        }
        tabLayout.getTabAt(1).setCustomView(view);
        View view1 = LayoutInflater.from(IssueDetailActivity.this).inflate(R.layout.custom_tab_attachment,null);
        int attachmentCount = new TicketDB(IssueDetailActivity.this,workspaceId).getAttachmentCount(ticket.getId());
        if(attachmentCount!=0)
        {
            TextView tabAttachmentCount = (TextView)view1.findViewById(R.id.tabCount);
            tabAttachmentCount.setVisibility(View.VISIBLE);
            tabAttachmentCount.setText(attachmentCount+"");
        }
        tabLayout.getTabAt(2).setCustomView(view1);

        tabLayout.getTabAt(3).setIcon(R.drawable.ic_history);
    }

    /**
     * Handler for the dialog's upload button. It opens the file picker through Utils.selectFile
     * when online, and the chosen file arrives later in onActivityResult.
     */
    void onSelectFileClick(View v)
    {
        if(Utils.isNetworkAvailable(IssueDetailActivity.this))
            Utils.selectFile(IssueDetailActivity.this);
        else
            Utils.showNetworkToast(IssueDetailActivity.this);
    }

    /**
     * Handler for the dialog's cancel button. It closes the dialog and sends a local broadcast
     * with action com.action.download_attachment for any registered receiver.
     */
    void onDownloadAttachmentClick(AlertDialog dialog,View v)
    {
        dialog.dismiss();
        Intent intent = new Intent("com.action.download_attachment");
        LocalBroadcastManager.getInstance(IssueDetailActivity.this).sendBroadcast(intent);
    }

    /**
     * Both picker request codes apply the same checks: a null path shows a toast and returns,
     * Utils.checkValidFile must accept the file, and the size must be below the limit. The file is
     * then appended to attachmentUploads and the recycler gets a fresh adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Utils.REQUEST_CODE_PICK_FILE:
                if (resultCode == RESULT_OK) {
                    File chosenFile;
                    // This picker returns the chosen path as a string extra under the key shown.
                    String filePath = data.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");

                    try {
                        if (filePath == null) {
                            Toast.makeText(IssueDetailActivity.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Utils.checkValidFile(filePath)) {
                            chosenFile = new File(filePath);
                            if (chosenFile != null) {
                                long file_size = chosenFile.length();
                                // The limit is 100,000,000 bytes with a strict comparison: a
                                // 99,999,999-byte file is accepted and one of exactly 100,000,000
                                // bytes is rejected.
                                if (file_size < 100000000L) {
                                    // A new entry starts at progress 0, not in progress and not
                                    // done; the adapter takes over its upload from there.
                                    AttachmentUpload fileToUpload = new AttachmentUpload();
                                    fileToUpload.setFilePath(chosenFile.getAbsolutePath());
                                    fileToUpload.setFileProgress(0);
                                    fileToUpload.setFileName(chosenFile.getName());
                                    fileToUpload.setUploadInProgress(false);
                                    fileToUpload.setUploadDone(false);
                                    attachmentUploads.add(fileToUpload);

                                    if (attachmentUploads.size() > 0) {
                                        fileRecycler.setVisibility(View.VISIBLE);
                                        noFileTv.setVisibility(View.GONE);
                                    } else {
                                        fileRecycler.setVisibility(View.GONE);
                                        noFileTv.setVisibility(View.VISIBLE);
                                    }

                                    // The rebuilt adapter wraps the same shared list and posts to
                                    // the addMultipleattachmentForEntity path with the ticket id
                                    // and entity type "Ticket".
                                    attachmentUploadAdapter = new AttachmentUploadAdapter(IssueDetailActivity.this, attachmentUploads, ticket, "rest/FileResource/addMultipleattachmentForEntity/" + ticket.getId() + "/Ticket", "Ticket", workspaceId);
                                    fileRecycler.setAdapter(attachmentUploadAdapter);
                                } else {
                                    Utils.showToast(IssueDetailActivity.this, getResources().getString(R.string.file_size_limit));
                                }
                            }
                        } else {
                            Utils.showToast(IssueDetailActivity.this, getResources().getString(R.string.file_not_support));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                break;
            case Utils.OPEN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    File chosenFile;
                    // This route returns a content Uri, which MyFilePath.getPath resolves to a
                    // file path; a null result is caught by the check below.
                    String filePath = MyFilePath.getPath(IssueDetailActivity.this, data.getData());
                    try {
                        if (filePath == null) {
                            Toast.makeText(IssueDetailActivity.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Utils.checkValidFile(filePath)) {
                            chosenFile = new File(filePath);
                            if (chosenFile != null) {
                                long file_size = chosenFile.length();
                                if (file_size < 100000000L) {
                                    AttachmentUpload fileToUpload = new AttachmentUpload();
                                    fileToUpload.setFilePath(chosenFile.getAbsolutePath());
                                    fileToUpload.setFileProgress(0);
                                    fileToUpload.setFileName(chosenFile.getName());
                                    fileToUpload.setUploadInProgress(false);
                                    fileToUpload.setUploadDone(false);
                                    attachmentUploads.add(fileToUpload);

                                    if (attachmentUploads.size() > 0) {
                                        fileRecycler.setVisibility(View.VISIBLE);
                                        noFileTv.setVisibility(View.GONE);
                                    } else {
                                        fileRecycler.setVisibility(View.GONE);
                                        noFileTv.setVisibility(View.VISIBLE);
                                    }

                                    attachmentUploadAdapter = new AttachmentUploadAdapter(IssueDetailActivity.this, attachmentUploads, ticket, "rest/FileResource/addMultipleattachmentForEntity/" + ticket.getId() + "/Ticket", "Ticket", workspaceId);
                                    fileRecycler.setAdapter(attachmentUploadAdapter);
                                } else {
                                    Utils.showToast(IssueDetailActivity.this, getResources().getString(R.string.file_size_limit));
                                }

                            }
                        } else {
                            Utils.showToast(IssueDetailActivity.this, getResources().getString(R.string.file_not_support));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static flag outlives this activity. Resetting it here stops the next edit screen
        // from inheriting a visible floating action menu.
        if(isEdit)
            IssueEditFragment.isMenuVisible = false;
        super.onDestroy();
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // Any touch-down anywhere closes an open floating action menu first. The event is still
        // passed on, so the touch reaches its target as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (menu.isOpened())
                menu.close(true);
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Clearing the shared list makes each dialog start with no files. The dialog cannot be
     * cancelled, so only its cancel button closes it.
     */
    public void showMultipleAttachmentDialog()
    {
        attachmentUploads.clear();
        LayoutInflater inflater = LayoutInflater.from(IssueDetailActivity.this);
        ViewGroup parent = null;
        View view = inflater.inflate(R.layout.attachment_dialog, parent);
        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this, R.style.AppCompatAlertDialogStyle).setView(view).setCancelable(false);
        final AlertDialog dialog = builder.create();
        fileRecycler = (RecyclerView)view.findViewById(R.id.uploadAttachmentRecycler);
        noFileTv = (TextView)view.findViewById(R.id.noFileTv);
        btnCancel =  (Button)view.findViewById(R.id.btnCancel);

        // The initial adapter posts to the addMultipleattachmentForTicket path with the ticket id;
        // it is replaced after each accepted pick.
        attachmentUploadAdapter = new AttachmentUploadAdapter(IssueDetailActivity.this, attachmentUploads, ticket, "rest/FileResource/addMultipleattachmentForTicket/" + ticket.getId(), "Ticket", workspaceId);
        fileRecycler.setAdapter(attachmentUploadAdapter);

        view.findViewById(R.id.uploadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectFileClick(v);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadAttachmentClick(dialog, v);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismiss(dialogInterface);
            }
        });

        dialog.show();
    }

    /**
     * Meant to be called with the upload list as uploads progress; it counts entries that are done
     * or failed. Example: three files, two done and one failed, gives 3 of 3 and enables the
     * button; with one still running, 2 of 3 disables it. A null or empty list leaves the button
     * as it is.
     */
    public void enableDismissButton(List<AttachmentUpload> dataList)
    {
        if(dataList!=null && dataList.size()>0)
        {
            int doneUploadCount = 0;
            int size = dataList.size();
            for(int i=0;i<dataList.size();i++)
            {
                AttachmentUpload attachment = dataList.get(i);
                if(attachment.isUploadDone() || attachment.isUploadFailed())
                    doneUploadCount = doneUploadCount + 1;
            }

            if(doneUploadCount==size)
            {
               btnCancel.setEnabled(true);
            }
            else
            {
                btnCancel.setEnabled(false);
            }
        }
    }

    /**
     * Builds a WatchList bean from the user id, default workspace, type "Ticket", and the ticket
     * name and id, then posts it to rest/Watchlist/create. The progress dialog is dismissed on
     * success, on session expiry and on other errors.
     */
    public void addToWatchlist(Ticket theTicket)
    {
        boolean isNetworkAvailable = Utils.isNetworkAvailable(IssueDetailActivity.this);
        if(!isNetworkAvailable) {
            Utils.showNetworkToast(IssueDetailActivity.this);
        }
        else
        {
            final Ticket ticket = theTicket;
            WatchList bean = new WatchList();
            int userId = users.getUserid();
            bean.setUserId(userId);
            int workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
            bean.setWorkspace(workspaceId);
            bean.setType("Ticket");
            bean.setName(ticket.getName());
            bean.setTypeId(ticket.getId());

            final ProgressDialog progressDialog = new ProgressDialog(IssueDetailActivity.this);
            String message = getResources().getString(R.string.adding_watch);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
            RequestHandler.getInstance(IssueDetailActivity.this).sendPostRequestWithBodyAsync("rest/Watchlist/create", bean, new Callback() {
                @Override
                public void onResult(Object theResult, boolean isSuccess)
                {
                    if (isSuccess) {
                        Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.ticket_add_watch),Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    else
                    {
                        // Session expiry is detected by comparing the localized session_expired
                        // string with the raw result; a match logs the user out.
                        if(getResources().getString(R.string.session_expired).equals(theResult))
                        {
                            Toast.makeText(IssueDetailActivity.this,getResources().getString(R.string.session_expired),Toast.LENGTH_SHORT).show();
                            Utils.logout(IssueDetailActivity.this);
                        }
                        else
                        {
                            // Other failures show the parsed server message when Utils.getErrorMsg
                            // finds one, and a generic upload-problem message otherwise.
                            String errorMsg = theResult.toString();
                            if(Utils.getErrorMsg(0, errorMsg)!=null)
                            {
                                Toast.makeText(IssueDetailActivity.this, Utils.getErrorMsg(0, errorMsg), Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(IssueDetailActivity.this, getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                            }
                        }
                        progressDialog.dismiss();
                    }
                }
                @Override
                public void progressCount(int count) {

                }
            });
        }
    }

    /**
     * Public so other components can refresh the comments badge after a change; it rereads the
     * count from TicketDB. A count of zero leaves the badge untouched, so it keeps whatever it
     * showed before.
     */
    public void updateCommentCount()
    {
        View view = tabLayout.getTabAt(1).getCustomView();
        if(view!=null)
        {
            int commentCount = new TicketDB(IssueDetailActivity.this,workspaceId).getCommentCount(ticket.getId());
            if(commentCount!=0)
            {
                TextView tabCommentCount = (TextView)view.findViewById(R.id.tabCommentCount);
                tabCommentCount.setVisibility(View.VISIBLE);
                tabCommentCount.setText(commentCount+"");
            }
        }
    }

    /**
     * Same refresh for the attachments badge on tab 2, which uses the view id tabCount; again a
     * zero count leaves the badge unchanged.
     */
    public void updateAttachmentCount()
    {
        View view = tabLayout.getTabAt(2).getCustomView();
        if(view!=null)
        {
            int attachmentCount = new TicketDB(IssueDetailActivity.this,workspaceId).getAttachmentCount(ticket.getId());
            if(attachmentCount!=0)
            {
                TextView tabAttchmentCount = (TextView)view.findViewById(R.id.tabCount);
                tabAttchmentCount.setVisibility(View.VISIBLE);
                tabAttchmentCount.setText(attachmentCount+"");
            }
        }
    }


}
