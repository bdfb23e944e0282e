/*
 * Shows a test cycle from the intent in four swipeable tabs for details, results, comments and
 * history, and lets the user add a comment through a dialog. Saving validates the text, closes the
 * dialog and, when the network is up, hands the comment to CommentUploader with this activity as
 * the listener. Upload results return to onUploadResult. Success is silent, a session-expired
 * message logs the user out, and any other failure appears in a long toast.
 */
package com.welvador.eyeagile.quality.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.fragment.TestCycleCommentFragment;
import com.welvador.eyeagile.quality.fragment.TestCycleDetailFragment;
import com.welvador.eyeagile.quality.fragment.TestResultListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TestCycleActivity extends AppCompatActivity implements CommentUploader.UploadResultListener {
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private Testcycle testcycle;

    /**
     * Called from the comment dialog's cancel button to close it.
     */
    static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Fragments and titles sit in parallel lists appended together, so page i has title i, and the
     * order of the addFragment calls fixes the tab order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TestCycleDetailFragment(), getString(R.string.details));
        adapter.addFragment(new TestResultListFragment(), getString(R.string.result));
        adapter.addFragment(new TestCycleCommentFragment(), getString(R.string.comments));
        // The history tab gets the entity type and the cycle id, with the id stored under the
        // "entity_name" key.
        Fragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", History.Type.TestCycle.name());
        bundle.putInt("entity_name", this.testcycle.getId());
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, getResources().getString(R.string.history));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_cycle);
        // The cycle extra is required, because both the title and setupViewPager dereference it.
        this.testcycle = (Testcycle) getIntent().getParcelableExtra("Test Cycles");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("" + this.testcycle.getWsId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(-1);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        this.mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(this.mViewPager);
        // With four pages, a limit of 4 keeps every other page alive, so fragments are not torn
        // down as the user swipes across tabs.
        this.mViewPager.setOffscreenPageLimit(4);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setTabGravity(0);
        this.tabLayout.setTabTextColors(-1, -1);
        // Tabs are created from the adapter here, so setupViewPager must already have run.
        this.tabLayout.setupWithViewPager(this.mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUploadResult(boolean status, String message) {
        // Success needs no action. Failures branch on whether the message equals the
        // session-expired string exactly.
        if (!status) {
            if (getString(R.string.session_expired).equals(message)) {
                Toast.makeText(this, getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                // On session expiry the user is logged out and the rest of the handler is skipped.
                Utils.logout(this);
                return;
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showDialog() {
        // The layout is inflated without a parent, and the dialog hosts it through setView.
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.add_comment_layout, null);
        final EditText etTestcycleComment = (EditText) dialogView.findViewById(R.id.input_comment);
        final TextInputLayout tilTestcycleComment = (TextInputLayout) dialogView.findViewById(R.id.input_layout_comment);
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setView(dialogView).setTitle("ADD Comment").create();
        dialogView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid input keeps the dialog open with an error. Valid input is trimmed, so "
                // ok " becomes "ok", and the dialog closes before any upload starts.
                if (validateText()) {
                    Comment localComment = new Comment();
                    localComment.setComment(etTestcycleComment.getText().toString().trim());
                    alertDialog.dismiss();
                    Utils.hideKeyBoard(TestCycleActivity.this);
                    // Without a network the dialog has already closed and nothing is uploaded.
                    if (Utils.isNetworkAvailable(TestCycleActivity.this)) {
                        // The activity is passed as both the context and the upload listener, so
                        // the result arrives in onUploadResult. The call also passes two fixed
                        // string literals, the workspace id and the cycle itself.
                        new CommentUploader().start(TestCycleActivity.this, TestCycleActivity.this, testcycle.getId(), localComment,
                                "test_cycle", "TestCycle", testcycle.getWorkspace().getId(), testcycle);
                    }
                }
            }

            private boolean validateText() {
                // A blank or whitespace-only entry such as "   " fails: the field becomes
                // focusable and the layout shows the required error.
                if (etTestcycleComment.getText().toString() == null || etTestcycleComment.getText().toString().trim().isEmpty()) {
                    etTestcycleComment.setFocusable(true);
                    tilTestcycleComment.setError(TestCycleActivity.this.getString(R.string.required));
                    return false;
                }
                // Clearing the error means a corrected second attempt shows no earlier message.
                tilTestcycleComment.setError(null);
                return true;
            }
        });
        // Cancel dismisses without validation or upload, and each showDialog call builds a fresh
        // dialog.
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dismissDialog(alertDialog, v));
        alertDialog.show();
    }
}
