/*
 * Loads the test suites of the test cycle passed in the host activity's intent and shows them in a
 * vertical RecyclerView, or a no-data state when there are none. onCreate reads the cycle and a
 * user id from the intent. It looks up that user to find their default workspace and queries the
 * suites before onCreateView builds the list, so the list reflects the data at creation time. A
 * click handled by onClick opens a dialog whose six spinners all show the same fixed labels.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.quality.adapter.TestSuiteAdapter;
import com.welvador.eyeagile.quality.bean.TestSuite;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class TestSuitesListFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept so setRecyclerView can hand it to Utils.noDataView.
     */
    private View view;
    private RecyclerView recyclerView;
    /**
     * Starts empty, but onCreate replaces it with the query result, which onCreateView and
     * setRecyclerView both treat as possibly null.
     */
    private List<TestSuite> testSuites = new ArrayList<>();
    private FloatingActionButton addBtn;
    /**
     * Set in onAttach when the context is an Activity, then set again from getActivity() in
     * onCreate.
     */
    private Activity mContext;
    /**
     * Rebuilt on every showDialog call, so it only ever holds the labels of the latest dialog.
     */
    private ArrayAdapter<String> adapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is kept because onCreate needs its launch intent.
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {
        showDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The cycle's id, used below, selects which suites are loaded.
        Testcycle testcycle = mContext.getIntent().getParcelableExtra("Test Cycles");
        // Falls back to 0 when the extra is absent, and that id is passed to the lookup unchanged.
        int mUserId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);

        Users activeUser = userDB.getUserByUserId(mUserId);
        // The database object is scoped to the active user's default workspace id, so suites are
        // read from that workspace only.
        TestCycleDB testCycleDB = new TestCycleDB(mContext, activeUser.getUserConfig().getDefaultWorkspace().getId());
        testSuites = testCycleDB.getTestSuiteList(testcycle.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_testsuite_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.testsuiteRecycler);

        // Set the adapter
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A null result is replaced with a fresh empty list so the adapter always receives a list.
        if (testSuites == null) {
            recyclerView.setAdapter(new TestSuiteAdapter(mContext, new ArrayList<TestSuite>()));
        } else {
            recyclerView.setAdapter(new TestSuiteAdapter(mContext, testSuites));
        }

        // Must run after view is assigned above, because noDataView is given that root view.
        setRecyclerView(recyclerView);
        return view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The list is shown only when it is non-null with at least one item; null or empty passes
        // true to show the no-data state.
        if (testSuites != null && testSuites.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    public void showDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent because the dialog supplies the container through setView.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.add_defect_layout, null);

        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(viewGroup).create();

        // These six labels fill every spinner in the dialog.
        String[] names = {"Item 1", "Item 2", "Item 3", "Item 4",
                "Item 5", "Item 6"};


        // Create an ArrayAdapter using the string array and a default spinner layout
        adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        MaterialSpinner spinPriority = viewGroup.findViewById(R.id.spinPriority);
        MaterialSpinner spinSeverity = viewGroup.findViewById(R.id.spinSeverity);
        MaterialSpinner spinEnv = viewGroup.findViewById(R.id.spinEnvironment);
        MaterialSpinner spinModule = viewGroup.findViewById(R.id.spinModule);
        MaterialSpinner spinReqs = viewGroup.findViewById(R.id.spinRequirement);
        MaterialSpinner spinTestCases = viewGroup.findViewById(R.id.spinTestcase);
        // Apply the adapter to the spinner
        spinPriority.setAdapter(adapter);
        spinSeverity.setAdapter(adapter);
        spinEnv.setAdapter(adapter);
        spinModule.setAdapter(adapter);
        spinReqs.setAdapter(adapter);
        spinTestCases.setAdapter(adapter);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        dialog.show();

    }
}
