/*
 * Displays one idea, passed in the launching Intent, as four swipeable pages: the details or the
 * edit form, the comments, the attachments and the history. onCreate reads the extras and loads
 * the user from UserDB to get the default workspace id. It then builds the pager, and after that
 * the tab icons, whose badge counts come from IdeaDB. The attachment button opens an upload dialog
 * whose list, recycler and cancel button live in fields, and onActivityResult appends picked files
 * to them. The options menu either reopens this activity in edit mode or, through a confirmation
 * dialog, removes the idea on the server and locally and then broadcasts the action "idea".
 */
package com.welvador.eyeagile.idea.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.dummy.DummyContent;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.idea.fragment.IdeaCommentFragment;
import com.welvador.eyeagile.idea.fragment.IdeaDetailFragment;
import com.welvador.eyeagile.idea.fragment.IdeaEditFragment;
import com.welvador.eyeagile.utility.MyFilePath;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single idea in tabs: details (or the edit form), comments,
 * attachments and history.
 */

public class IdeaDetailActivity extends AppCompatActivity implements IdeaCommentFragment.OnCommentListInteractionListener, Utils.DialogActionListener {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private IdeaWrapper ideaWrapper;
    /**
     * Id of the loaded user's default workspace, set in onCreate; it scopes every IdeaDB instance
     * and is passed to each AttachmentUploadAdapter.
     */
    private int workspaceId;
    /**
     * From the "edit" extra (default false); it picks the edit form or the detail fragment for the
     * first page, and when true no options menu is inflated.
     */
    private boolean isEdit;
    private LocalPermission localPermissions;
    FloatingActionMenu menu;
    /**
     * Files queued for upload, shared by the dialog's adapter and onActivityResult;
     * showMultipleAttachmentDialog clears it each time it opens.
     */
    private ArrayList<AttachmentUpload> attachmentUploads = new ArrayList<>();
    /**
     * Stays null until showMultipleAttachmentDialog first runs; onActivityResult uses that null to
     * decide whether to open the dialog before adding a file.
     */
    private RecyclerView fileRecycler;
    private AttachmentUploadAdapter attachmentUploadAdapter;
    private TextView noFileTv;
    /**
     * Assigned only in showMultipleAttachmentDialog, so enableDismissButton needs the dialog to
     * have been shown first.
     */
    private Button btnCancel;
    private Users users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        ideaWrapper = getIntent().getParcelableExtra("idea");
        int userId = getIntent().getIntExtra("user_id", 0);
        UserDB usersDB = new UserDB(this);
        // The user id falls back to 0 when the extra is absent; the next line reads this user's
        // config, so the user must exist in UserDB.
        users = usersDB.getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        localPermissions = getIntent().getParcelableExtra("localPermissions");
        isEdit = getIntent().getBooleanExtra("edit", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Utils.checkNull(ideaWrapper.getIdea().getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        mViewPager = (ViewPager) findViewById(R.id.container);
        // setupViewPager reads isEdit and ideaWrapper, so both are assigned above this call.
        setupViewPager(mViewPager);

        // With four pages and a limit of 4, every page stays alive, and swiping between tabs does
        // not recreate the fragments.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // setupWithViewPager creates one tab per adapter page, and setupTabIcons below relies on
        // those tabs through getTabAt(0..3).
        tabLayout.setupWithViewPager(mViewPager);
        menu = (FloatingActionMenu) findViewById(R.id.multiple_actions);
        setupTabIcons();
        findViewById(R.id.approveBtn).setVisibility(View.GONE);
        findViewById(R.id.rejectBtn).setVisibility(View.GONE);
        // All the work is done in onPageScrolled, which fires many times during a swipe with
        // position set to the leftmost visible page. Buttons therefore switch as soon as that page
        // index changes, not only when a page settles.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refreshes the icon for the current position on every scroll callback.
                Utils.setUpNewSingleTabIcon(tabLayout, position, IdeaDetailActivity.this);
                // Only the attachment tab shows the attachment button
                if (position == 1) {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                } else if (position == 2) {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    findViewById(R.id.attachmentBtn).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Method references bind the click handlers defined below to the attachment and approve
        // buttons.
        findViewById(R.id.attachmentBtn).setOnClickListener(this::onAttachmentButtonClick);
        findViewById(R.id.approveBtn).setOnClickListener(this::onApproveButtonClick);
    }

    @Override
    public void onCommentListClick(DummyContent.DummyItem item) {

    }

    /**
     * The order of the addFragment calls fixes the page positions: 0 is detail or edit, 1 is
     * comments, 2 is attachments and 3 is history. The page listener, setupTabIcons and the
     * update*Count methods all hard-code these indexes. Titles are empty because the tabs show
     * icons and custom views instead.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (isEdit) {
            adapter.addFragment(new IdeaEditFragment(), "");
        } else {
            adapter.addFragment(new IdeaDetailFragment(), "");
        }
        adapter.addFragment(new IdeaCommentFragment(), "");
        adapter.addFragment(new CommonAttachmentFragment(), "");
        HistoryFragment defectHistory = new HistoryFragment();
        Bundle bundle = new Bundle();
        // The history fragment receives the entity type name and the idea's numeric id, which is
        // stored under the key "entity_name".
        bundle.putString("type", History.Type.Idea.name());
        bundle.putInt("entity_name", ideaWrapper.getIdea().getId());
        defectHistory.setArguments(bundle);
        adapter.addFragment(defectHistory, "");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds prebuilt fragments in two parallel lists, where index i in each refers to the same
     * page; getItem returns the stored instance rather than creating a new one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }


        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Method to enable Dialog Cancel Button
     */
    public void enableDismissButton(List<AttachmentUpload> list) {
        // A null or empty list leaves the button's state unchanged. Otherwise the loop counts
        // uploads that have finished, whether done or failed. For example, three uploads with two
        // done and one failed give count 3 == size, so Cancel is enabled; if one is still running,
        // 2 != 3 and Cancel is disabled.
        if (list != null && list.size() > 0) {
            int size = list.size();
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                AttachmentUpload attachmentUpload = list.get(i);

                if (attachmentUpload.isUploadDone() || attachmentUpload.isUploadFailed()) {
                    count++;
                }

            }
            if (count == size) {
                btnCancel.setEnabled(true);
            } else {
                btnCancel.setEnabled(false);
            }
        }
    }

    /**
     * The dialog opens only when a network is available; otherwise the network toast is shown and
     * nothing else happens.
     */
    void onAttachmentButtonClick(View view) {
        if (Utils.isNetworkAvailable(this)) {
            showMultipleAttachmentDialog();
        } else {
            Utils.showNetworkToast(this);
        }

    }

    /**
     * Both callbacks of this confirmation have empty bodies, so closing the dialog either way
     * changes nothing; onCreate also hides approveBtn.
     */
    void onApproveButtonClick(View view) {
        Utils.confirmationDialog(getString(R.string.approve_idea), this, new Utils.DialogActionListener() {
            @Override
            public void onDialogAcceptListener(Object object) {


            }

            @Override
            public void onDialogCancelListener(Object object) {

            }
        }, null);
    }

    /**
     * Starts file selection through Utils.selectFile when online. onActivityResult handles the
     * request codes Utils.OPEN_REQUEST_CODE and Utils.REQUEST_CODE_PICK_FILE.
     */
    void onUploadButtonClick(View view) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.selectFile(this);
        } else {
            Utils.showNetworkToast(this);
        }
    }

    /**
     * Closes the upload dialog and sends a local broadcast with action
     * "com.action.download_attachment", so that receivers registered with LocalBroadcastManager in
     * this process are notified.
     */
    void onCancelUploadClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent goalStatusUpdateIntent = new Intent("com.action.download_attachment");
        LocalBroadcastManager.getInstance(this).sendBroadcast(goalStatusUpdateIntent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The open request carries a content Uri in data, which is resolved to a path first. The
        // file pick carries a plain path in a string extra. Both branches use fileRecycler and
        // noFileTv, so they show the attachment dialog again when its views are gone.
        switch (requestCode) {
            case Utils.OPEN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {

                    // MyFilePath.getPath turns the content Uri into a file path; a null result
                    // shows the file-not-found toast and nothing is queued.
                    String path = MyFilePath.getPath(this, data.getData());
                    try {
                        if (path == null) {
                            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utils.checkValidFile(path)) {
                                File file = new File(path);
                                // The limit is strictly less than 100000000 bytes: a file of
                                // exactly 100000000 bytes is rejected with the size-limit toast.
                                if (file != null && file.length() < 100000000L) {
                                    if (fileRecycler == null) {
                                        // Opening the dialog clears attachmentUploads, so it must
                                        // happen before the new file is added below, or the file
                                        // would be lost.
                                        showMultipleAttachmentDialog();
                                    }
                                    AttachmentUpload attachmentUpload = new AttachmentUpload();
                                    attachmentUpload.setFilePath(file.getAbsolutePath());
                                    attachmentUpload.setFileProgress(0);
                                    attachmentUpload.setFileName(file.getName());
                                    attachmentUpload.setUploadInProgress(false);
                                    attachmentUpload.setUploadDone(false);
                                    // Each accepted pick is appended, so the queue grows while the
                                    // dialog stays open. New entries start with progress 0 and are
                                    // marked neither in progress nor done.
                                    attachmentUploads.add(attachmentUpload);
                                    if (attachmentUploads.size() > 0) {
                                        fileRecycler.setVisibility(View.VISIBLE);
                                        noFileTv.setVisibility(View.GONE);
                                    } else {
                                        fileRecycler.setVisibility(View.GONE);
                                        noFileTv.setVisibility(View.VISIBLE);
                                    }
                                    // A new adapter is built for every pick, over the whole list.
                                    // Its upload path ends in
                                    // ".../addMultipleattachmentForEntity/{ideaId}/Idea", unlike
                                    // the addMultipleattachmentForIdea path used when the dialog
                                    // first opens.
                                    attachmentUploadAdapter = new AttachmentUploadAdapter(this, attachmentUploads, ideaWrapper, "rest/FileResource/addMultipleattachmentForEntity/" + ideaWrapper.getIdea().getId() + "/Idea","idea",workspaceId);
                                    fileRecycler.setAdapter(attachmentUploadAdapter);
                                } else {
                                    Utils.showToast(this, getResources().getString(R.string.file_size_limit));
                                }
                            } else {
                                Utils.showToast(this, getResources().getString(R.string.file_not_support));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Utils.REQUEST_CODE_PICK_FILE:
                if (resultCode == RESULT_OK) {

                    // This branch gets a ready-made filesystem path from the named string extra,
                    // so no Uri resolution is needed.
                    String FilePath = data.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");
                    try {
                        if (Utils.checkValidFile(FilePath)) {
                            File file = new File(FilePath);
                            // Same strict size limit as above: the file is accepted only when it
                            // is below 100000000 bytes.
                            if (file != null && file.length() < 100000000L) {
                                if (fileRecycler == null) {
                                    showMultipleAttachmentDialog();
                                }
                                AttachmentUpload attachmentUpload = new AttachmentUpload();
                                attachmentUpload.setFilePath(file.getAbsolutePath());
                                attachmentUpload.setFileProgress(0);
                                attachmentUpload.setFileName(file.getName());
                                attachmentUpload.setUploadInProgress(false);
                                attachmentUpload.setUploadDone(false);
                                attachmentUploads.add(attachmentUpload);
                                if (attachmentUploads.size() > 0) {
                                    fileRecycler.setVisibility(View.VISIBLE);
                                    noFileTv.setVisibility(View.GONE);
                                } else {
                                    fileRecycler.setVisibility(View.GONE);
                                    noFileTv.setVisibility(View.VISIBLE);
                                }
                                // As in the branch above, the adapter is rebuilt over the full
                                // queue using the entity-style upload path.
                                attachmentUploadAdapter = new AttachmentUploadAdapter(this, attachmentUploads, ideaWrapper, "rest/FileResource/addMultipleattachmentForEntity/" + ideaWrapper.getIdea().getId() + "/Idea","idea",workspaceId);
                                fileRecycler.setAdapter(attachmentUploadAdapter);

                            } else {
                                Utils.showToast(this, getResources().getString(R.string.file_size_limit));
                            }
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.file_not_support));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In edit mode the menu stays empty but true is still returned. Items are addressed by
        // index, so their meaning depends on the item order in R.menu.defect_popup.
        if (!isEdit) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.defect_popup, menu);
            menu.getItem(0).setVisible(false);
            menu.getItem(3).setVisible(false);
            // Items 1 and 2 are hidden only when the idea's status equals TabStatus.Accepted,
            // compared without case; items 0 and 3 are always hidden.
            if (ideaWrapper.getIdea().getStatus().getStatus().equalsIgnoreCase(TabStatus.Accepted.toString())) {
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Runs when the delete confirmation is accepted; object is the ideaWrapper passed to
     * Utils.confirmationDialog in onOptionsItemSelected. The progress dialog is shown before the
     * network check, so the offline path must dismiss it before returning.
     */
    @Override
    public void onDialogAcceptListener(final Object object) {
        Context context = this;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        progressDialog.show();
        if (!Utils.isNetworkAvailable(IdeaDetailActivity.this)) {
            progressDialog.dismiss();
            Utils.showNetworkToast(IdeaDetailActivity.this);
            return;
        }
        // This local shadows the field and comes from the dialog argument rather than the
        // activity's own idea.
        final IdeaWrapper ideaWrapper = (IdeaWrapper) object;
        final IdeaDB ideaDB = new IdeaDB(this,users.getUserConfig().getDefaultWorkspace().getId());
        RequestHandler requestHandler = RequestHandler.getInstance(context);
        // Posts a removal request for the idea id with an empty Object body; the outcome arrives
        // asynchronously in onResult.
        requestHandler.sendPostRequestWithBodyAsync("rest/Idea/removeIdea/" + ideaWrapper.getIdea().getId(), new Object(), new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                // The result is cast to String on both success and failure, and the failure
                // branches compare and parse it as a message.
                String message = (String) result;
                // On success the local row is deleted, an "idea" broadcast with extra idea=true is
                // sent so listeners can reload their lists, and the activity then finishes.
                if (success) {
                    ideaDB.delete(ideaWrapper.getIdea().getId());
                    Intent loadListIntent = new Intent("idea");
                    loadListIntent.putExtra("idea", true);
                    LocalBroadcastManager.getInstance(IdeaDetailActivity.this).sendBroadcast(loadListIntent);
                    Toast.makeText(IdeaDetailActivity.this, context.getResources().getString(R.string.idea_removed), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                } else {
                    progressDialog.dismiss();
                    // A message equal to the session_expired string logs the user out instead of
                    // showing a normal error.
                    if (context.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(IdeaDetailActivity.this, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout((Activity) context);
                    } else {

                        // Utils.getErrorMsg(0, message) extracts an error text. When it returns
                        // null, the raw message is shown in a long toast.
                        if (Utils.getErrorMsg(0, message) != null) {
                            // The idea is already gone on the server, so drop it locally too
                            if (Utils.getErrorMsg(0, message).equalsIgnoreCase("Does not exist")) {
                                ideaDB.delete(ideaWrapper.getIdea().getId());
                                Intent ideaLoadIntent = new Intent("idea");
                                ideaLoadIntent.putExtra("idea", true);
                                LocalBroadcastManager.getInstance(IdeaDetailActivity.this).sendBroadcast(ideaLoadIntent);
                                Toast.makeText(IdeaDetailActivity.this, context.getResources().getString(R.string.idea_removed), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(IdeaDetailActivity.this, Utils.getErrorMsg(0, message), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(IdeaDetailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                        }
                    }

                }

            }

            // Upload progress does not apply to this request, so the progress callback is empty.
            @Override
            public void progressCount(int progressCount) {

            }
        });
    }


    @Override
    public void onDialogCancelListener(Object object) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Restarts this activity with edit=true and the same idea, user and permissions
            // extras, then finishes this one, so Back does not return to the read-only view.
            case R.id.edit:
                Intent intent2 = new Intent(this, IdeaDetailActivity.class);
                intent2.putExtra("edit", true);
                intent2.putExtra("idea", ideaWrapper);
                intent2.putExtra("user_id", users.getUserid().intValue());
                intent2.putExtra("localPermissions", localPermissions);
                intent2.putExtra("id", ideaWrapper.getIdea().getId());
                intent2.putExtra("entity_name", "Idea");
                startActivity(intent2);
                finish();
                break;
            case R.id.delete:
                if (Utils.isNetworkAvailable(this)) {
                    // Passes this activity as the listener and ideaWrapper as the payload, which
                    // come back through onDialogAcceptListener.
                    Utils.confirmationDialog(getResources().getString(R.string.delete_idea), this, this, ideaWrapper);

                } else {
                    Utils.showNetworkToast(this);
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // The superclass is called for every item, including after finish() has been requested.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setupWithViewPager, because it addresses tabs 0 to 3 by index. The comment
     * badge counts by idea id and workspace id, while the attachment badge counts by idea id only.
     * Each badge is made visible only when its count is non-zero.
     */
    public void setupTabIcons() {

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        View custom = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        int commentCount = new IdeaDB(this,workspaceId).getCommentCount(ideaWrapper.getIdea().getId(),workspaceId);
        if (commentCount != 0) {
            TextView customTextView = (TextView) custom.findViewById(R.id.tabCommentCount);
            customTextView.setVisibility(View.VISIBLE);
            customTextView.setText("" + commentCount);

        }
        tabLayout.getTabAt(1).setCustomView(custom);
        View attachment = LayoutInflater.from(this).inflate(R.layout.custom_tab_attachment, null);
        int attachmentCount = new IdeaDB(this,workspaceId).getAttachmentCount(ideaWrapper.getIdea().getId());
        if (attachmentCount != 0) {
            TextView customTextView = (TextView) attachment.findViewById(R.id.tabCount);
            customTextView.setVisibility(View.VISIBLE);
            customTextView.setText("" + attachmentCount);

        }
        tabLayout.getTabAt(2).setCustomView(attachment);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_history);
    }

    /**
     * Clears the queue, closes the floating action menu with animation and inflates a fresh
     * dialog. It then points the shared fileRecycler, noFileTv and btnCancel fields at that
     * dialog's views. The dialog is not cancelable, so btnCancel, through onCancelUploadClick, is
     * its only close path.
     */
    public void showMultipleAttachmentDialog() {
        attachmentUploads.clear();
        menu.close(true);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.attachment_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setView(viewGroup).setCancelable(false);
        final AlertDialog dialog = builder.create();
        fileRecycler = (RecyclerView) viewGroup.findViewById(R.id.uploadAttachmentRecycler);
        noFileTv = (TextView) viewGroup.findViewById(R.id.noFileTv);
        btnCancel = (Button) viewGroup.findViewById(R.id.btnCancel);
        // The initial adapter uses the path
        // "rest/FileResource/addMultipleattachmentForIdea/{ideaId}", and it wraps the
        // just-cleared, empty list.
        attachmentUploadAdapter = new AttachmentUploadAdapter(this, attachmentUploads, ideaWrapper, "rest/FileResource/addMultipleattachmentForIdea/" + ideaWrapper.getIdea().getId(),"idea",workspaceId);
        fileRecycler.setAdapter(attachmentUploadAdapter);
        viewGroup.findViewById(R.id.uploadBtn).setOnClickListener(this::onUploadButtonClick);
        btnCancel.setOnClickListener(view -> onCancelUploadClick(dialog, view));
        // The dismiss listener is an empty static method, so dismissal leaves the field references
        // to the dialog's views in place.
        dialog.setOnDismissListener(IdeaDetailActivity::onDialogDismiss);
        dialog.show();
    }

    static void onDialogDismiss(DialogInterface dialogInterface) {


    }

    /**
     * A non-zero count is shown on the badge; a zero count hides it. If the tab has no custom
     * view, nothing happens.
     */
    public void updateAttachmentCount() {
        View attachment = tabLayout.getTabAt(2).getCustomView();
        if (attachment != null) {
            // The count is read again from IdeaDB on each call, so the badge reflects the current
            // database contents.
            int attachmentCount = new IdeaDB(this,workspaceId).getAttachmentCount(ideaWrapper.getIdea().getId());
            if (attachmentCount != 0) {
                TextView customTextView = (TextView) attachment.findViewById(R.id.tabCount);
                customTextView.setVisibility(View.VISIBLE);
                customTextView.setText("" + attachmentCount);

            } else {
                attachment.findViewById(R.id.tabCount).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors updateAttachmentCount for tab 1: a non-zero comment count from IdeaDB, filtered by
     * idea and workspace, shows the badge, a zero count hides it, and nothing happens without a
     * custom view.
     */
    public void updateCommentCount() {
        View custom = tabLayout.getTabAt(1).getCustomView();
        if (custom != null) {
            int commentCount = new IdeaDB(this,workspaceId).getCommentCount(ideaWrapper.getIdea().getId(),workspaceId);
            if (commentCount != 0) {
                TextView customTextView = (TextView) custom.findViewById(R.id.tabCommentCount);
                customTextView.setVisibility(View.VISIBLE);
                customTextView.setText("" + commentCount);

            } else {
                custom.findViewById(R.id.tabCommentCount).setVisibility(View.GONE);
            }
        }
    }
}
