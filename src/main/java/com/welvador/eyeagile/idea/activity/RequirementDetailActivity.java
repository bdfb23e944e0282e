/*
 * Loads the user and the requirement from local databases in onCreate, then builds four tab pages.
 * The page order decides which floating controls show: the action menu only on page 0 while
 * RequirementDetailFragment.isMenuVisible is set, and the attachment button only on page 2.
 * Attachments go through a dialog: its upload button starts Utils.selectFile, and the picked file
 * comes back in onActivityResult. There it is checked for type and size, appended to
 * attachmentUploads and shown through a fresh AttachmentUploadAdapter. The tab badges for comment
 * and attachment counts are read from RequirementDB and can be refreshed through the public update
 * methods.
 */
package com.welvador.eyeagile.idea.activity;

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
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.idea.fragment.CommentFragment;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.idea.fragment.RequirementDetailFragment;
import com.welvador.eyeagile.utility.MyFilePath;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single specification in tabs: details with its workflow actions, comments, attachments
 * and history. The fragments read user_id, id, entity_name, localPermissions and isWatchList from
 * this activity's intent.
 */
public class RequirementDetailActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private FloatingActionMenu menu;
    private Requirement requirement;
    private int requirementId;
    /**
     * The user's default workspace; it selects the RequirementDB and is passed to the upload
     * adapter.
     */
    private int workspaceId;
    /**
     * Files queued in the open upload dialog; the list is cleared each time the dialog opens and
     * is handed to every new adapter.
     */
    private ArrayList<AttachmentUpload> attachmentUploads = new ArrayList<>();
    /**
     * Set by showMultipleAttachmentDialog and null until the dialog has been shown once, which
     * onActivityResult checks.
     */
    private RecyclerView fileRecycler;
    private TextView noFileTv;
    /**
     * Belongs to the current dialog, so enableDismissButton needs a dialog to have been opened
     * first.
     */
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        // A missing extra gives 0, which is then looked up as a user id.
        int userId = getIntent().getIntExtra("user_id", 0);
        Users users = new UserDB(this).getUserByUserId(userId);
        // A null at any step of this chain throws here, so the user must exist in UserDB with a
        // default workspace.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        requirementId = getIntent().getIntExtra("id", 0);
        // The requirement is looked up by its id within the user's default workspace.
        requirement = new RequirementDB(this, workspaceId).getReqObj(requirementId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Utils.checkNull(requirement.getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(mViewPager);
        // With four pages, a limit of 4 keeps the fragment of every page alive, so switching tabs
        // does not recreate them.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setupWithViewPager(mViewPager);
        // Must run after setupWithViewPager, which creates the tabs that getTabAt reads.
        setupTabIcons();
        menu = (FloatingActionMenu) findViewById(R.id.multiple_actions);
        menu.setClosedOnTouchOutside(true);
        // The approve and reject buttons of the layout are not used on this screen.
        findViewById(R.id.approveBtn).setVisibility(View.GONE);
        findViewById(R.id.rejectBtn).setVisibility(View.GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll step, so the tab icons and the floating controls follow
                // the page in view while it moves.
                Utils.setUpNewSingleTabIcon(tabLayout, position, RequirementDetailActivity.this);
                if (menu.isOpened()) {
                    menu.close(true);
                }
                // The workflow actions belong to the details tab and the upload button to the
                // attachment tab.
                menu.setVisibility(position == 0 && RequirementDetailFragment.isMenuVisible ? View.VISIBLE : View.GONE);
                findViewById(R.id.attachmentBtn).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.attachmentBtn).setOnClickListener(this::onAttachmentButtonClick);
    }

    /**
     * Page order is fixed: 0 details, 1 comments, 2 attachments, 3 history.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RequirementDetailFragment());
        adapter.addFragment(new CommentFragment());
        adapter.addFragment(new CommonAttachmentFragment());
        // Only the history page gets its arguments in a Bundle, with the type set to Requirement.
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", History.Type.Requirement.name());
        // The key is "entity_name", but the value is the requirement's numeric id.
        bundle.putInt("entity_name", requirementId);
        historyFragment.setArguments(bundle);
        adapter.addFragment(historyFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * Returns the fragments in the order they were added, which must match the fixed page indexes.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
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
            // Titles are empty because the tabs show icons or custom views instead.
            return "";
        }
    }

    /**
     * Tabs 1 and 2 get custom views holding the badges that updateCommentCount and
     * updateAttachmentCount fill; tabs 0 and 3 only get icons.
     */
    public void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        tabLayout.getTabAt(1).setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_tab, null));
        tabLayout.getTabAt(2).setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_tab_attachment, null));
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_history);
        updateCommentCount();
        updateAttachmentCount();
    }

    /**
     * A zero count hides the badge.
     */
    public void updateCommentCount() {
        // The custom view is null until setupTabIcons has set it, and then nothing changes.
        View custom = tabLayout.getTabAt(1).getCustomView();
        if (custom != null) {
            // The count is read from the database on each call; for example, 3 comments show "3"
            // in the badge.
            int commentCount = new RequirementDB(this, workspaceId).getCommentCount(requirementId, workspaceId);
            if (commentCount != 0) {
                TextView customTextView = (TextView) custom.findViewById(R.id.tabCommentCount);
                customTextView.setVisibility(View.VISIBLE);
                customTextView.setText("" + commentCount);
            } else {
                custom.findViewById(R.id.tabCommentCount).setVisibility(View.GONE);
            }
        }
    }

    public void updateAttachmentCount() {
        View attachment = tabLayout.getTabAt(2).getCustomView();
        if (attachment != null) {
            // Unlike the comment count, this lookup passes only the requirement id.
            int attachmentCount = new RequirementDB(this, workspaceId).getAttachmentCount(requirementId);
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
     * The dialog's Cancel button is enabled only once every listed upload has finished or failed.
     */
    public void enableDismissButton(List<AttachmentUpload> list) {
        // A null or empty list leaves the button as it is.
        if (list != null && list.size() > 0) {
            int count = 0;
            for (AttachmentUpload attachmentUpload : list) {
                if (attachmentUpload.isUploadDone() || attachmentUpload.isUploadFailed()) {
                    count++;
                }
            }
            // For example, 3 uploads with 2 done and 1 failed give a count of 3 and enable Cancel;
            // one still running keeps it disabled.
            btnCancel.setEnabled(count == list.size());
        }
    }

    void onAttachmentButtonClick(View view) {
        if (Utils.isNetworkAvailable(this)) {
            showMultipleAttachmentDialog();
        } else {
            Utils.showNetworkToast(this);
        }
    }

    public void showMultipleAttachmentDialog() {
        // Each opening starts with an empty queue, so files from an earlier dialog are not shown
        // again.
        attachmentUploads.clear();
        menu.close(true);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.attachment_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setView(viewGroup).setCancelable(false).create();
        fileRecycler = (RecyclerView) viewGroup.findViewById(R.id.uploadAttachmentRecycler);
        noFileTv = (TextView) viewGroup.findViewById(R.id.noFileTv);
        btnCancel = (Button) viewGroup.findViewById(R.id.btnCancel);
        fileRecycler.setAdapter(newUploadAdapter());
        viewGroup.findViewById(R.id.uploadBtn).setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(this)) {
                // Picking a file leaves this activity; the chosen file arrives in
                // onActivityResult.
                Utils.selectFile(this);
            } else {
                Utils.showNetworkToast(this);
            }
        });
        // Closing the dialog makes the attachment tab download the list again.
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.action.download_attachment"));
        });
        dialog.show();
    }

    private AttachmentUploadAdapter newUploadAdapter() {
        // The upload path holds the requirement id and the entity name "Requirement". Building a
        // new adapter gives it the current list.
        return new AttachmentUploadAdapter(this, attachmentUploads, requirement, "rest/FileResource/addMultipleattachmentForEntity/" + requirementId + "/Requirement", "Requirement", workspaceId);
    }

    /**
     * Code 100 carries a content Uri, code 101 a file path in a string extra. Files must be
     * smaller than 100,000,000 bytes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and any other request codes are ignored.
        if (resultCode != RESULT_OK || (requestCode != Utils.OPEN_REQUEST_CODE && requestCode != Utils.REQUEST_CODE_PICK_FILE)) {
            return;
        }
        String path = requestCode == Utils.OPEN_REQUEST_CODE ? MyFilePath.getPath(this, data.getData())
                : data.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");
        if (path == null) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkValidFile(path)) {
            Utils.showToast(this, getResources().getString(R.string.file_not_support));
        } else if (new File(path).length() >= 100000000L) {
            Utils.showToast(this, getResources().getString(R.string.file_size_limit));
        } else {
            File file = new File(path);
            // fileRecycler is null when the dialog has never been opened, for example after the
            // activity was recreated. Opening the dialog here clears the queue before this file is
            // added.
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
            fileRecycler.setVisibility(View.VISIBLE);
            noFileTv.setVisibility(View.GONE);
            // A new adapter over the list shows the added file in the dialog.
            fileRecycler.setAdapter(newUploadAdapter());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isMenuVisible is static, so the next screen starts with the menu hidden.
        RequirementDetailFragment.isMenuVisible = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An open floating menu closes on any touch start, before the touch reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && menu != null && menu.isOpened()) {
            menu.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
