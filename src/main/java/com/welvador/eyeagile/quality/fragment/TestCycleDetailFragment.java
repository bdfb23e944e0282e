/*
 * Shows the read-only details of one test cycle together with its test suites. onCreate reads the
 * test cycle and the current user from the hosting Activity's intent. onCreateView loads the
 * suites for that cycle from TestCycleDB, scoped to the user's default workspace, and binds them
 * to TestSuiteAdapter. initView then finds the detail widgets and setDataUi fills them, formatting
 * dates with the user's date format and time zone. Fields whose source value is null keep whatever
 * the layout gives them.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.quality.adapter.TestSuiteAdapter;
import com.welvador.eyeagile.quality.bean.TestSuite;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class TestCycleDetailFragment extends Fragment {
    private Activity mContext;
    private Testcycle testcycle;
    private TextView txtName, txtSprint;
    private View viewLine;
    private WebView txtDescription;
    private TextView txtPlanStart, txtPlanEnd;
    private EditText edtCreator, edtModifiedTime, txtModifier, txtModifiedOn;
    private Users user;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // Same intent extras as the comment screen: the parcelled test cycle under "Test Cycles"
        // and the user id under "user_id", which defaults to 0.
        testcycle = mContext.getIntent().getParcelableExtra("Test Cycles");
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(user_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testcycle_details, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.testShuitRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The workspace id comes from the user's default workspace, so the suites shown are the
        // cycle's suites within that workspace only.
        List<TestSuite> testSuiteList = new TestCycleDB(mContext, user.getUserConfig().getDefaultWorkspace().getId()).getTestSuiteList(testcycle.getId());
        TestSuiteAdapter testSuiteAdapter = new TestSuiteAdapter(mContext, testSuiteList);
        recyclerView.setAdapter(testSuiteAdapter);
        // With no suites, whether the list is null or empty, the section heading is hidden; the
        // adapter is still attached.
        if (testSuiteList == null || testSuiteList.size() == 0) {
            view.findViewById(R.id.headingTestShuit).setVisibility(View.GONE);
        }
        initView(view);
        return view;
    }

    /**
     * Widget lookup has to finish before setDataUi runs, because setDataUi writes into these
     * fields.
     */
    private void initView(View view) {
        txtName = view.findViewById(R.id.txtName);
        txtSprint = view.findViewById(R.id.txtSprint);
        txtDescription = view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        txtPlanStart = view.findViewById(R.id.txtPlanStart);
        txtPlanEnd = view.findViewById(R.id.txtPlanEnd);
        edtCreator = view.findViewById(R.id.edtCreator);
        edtModifiedTime = view.findViewById(R.id.edtModifiedTime);
        txtModifier = view.findViewById(R.id.txtModifier);
        txtModifiedOn = view.findViewById(R.id.txtModifiedOn);
        setDataUi();
    }

    /**
     * Each optional part of the test cycle is checked for null before use, so a missing sprint,
     * creator or modifier leaves its field unset.
     */
    private void setDataUi() {
        if (testcycle.getLastModifier() != null)
            txtModifier.setText(Utils.checkNull(testcycle.getLastModifier().getFirstname()) + " " + Utils.checkNull(testcycle.getLastModifier().getLastname()));
        // The modified time is stored as a string of epoch milliseconds and is parsed with
        // Long.parseLong before it is formatted.
        if (testcycle.getModifiedTime() != null)
            txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(testcycle.getModifiedTime()), user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone()));
        txtName.setText(Utils.checkNull(testcycle.getName()));
        if (testcycle.getSprint() != null)
        txtSprint.setText(Utils.checkNull(testcycle.getSprint().getName()));
        // The description is unescaped from HTML4 entities and loaded into the WebView as HTML;
        // the divider line and the WebView are shown only when a description exists.
        if (testcycle.getDescription() != null) {
            viewLine.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(testcycle.getDescription()), "text/html; charset=utf-8", "UTF-8", null);
        }
        // One try block covers both plan dates: if the start date is not numeric, the exception is
        // printed and the end date is skipped too.
        try {
            if (testcycle.getPlanStartdate() != null) {
                String text = Utils.longToDate(Long.parseLong(testcycle.getPlanStartdate()), user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone());
                txtPlanStart.setText(text);
            }

            if (testcycle.getPlanCompletedate() != null) {
                String text = Utils.longToDate(Long.parseLong(testcycle.getPlanCompletedate()), user.getUserConfig().getDateFormat(), user.getUserConfig().getTimeZone());
                txtPlanEnd.setText(text);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Names are the first and last name joined by a single space, with each part passed
        // through Utils.checkNull.
        if (testcycle.getCreator() != null) edtCreator.setText(Utils.checkNull(testcycle.getCreator().getFirstname()) + " " + Utils.checkNull(testcycle.getCreator().getLastname()));
        if (testcycle.getLastModifier() != null) edtModifiedTime.setText(Utils.checkNull(testcycle.getLastModifier().getFirstname()) + " " + Utils.checkNull(testcycle.getLastModifier().getLastname()));
    }
}
