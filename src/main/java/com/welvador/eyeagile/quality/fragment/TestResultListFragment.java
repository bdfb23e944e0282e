/*
 * Lists the test results of one test cycle and can open a form dialog for entering a defect.
 * onCreate keeps the fragment instance across configuration changes, reads the test cycle and the
 * user from the intent, and loads ResultWrapper rows from TestCycleDB for the user's default
 * workspace. onCreateView binds those rows to TestResultAdapter and, through setRecyclerView,
 * switches between the list with its legend and a no-data view. onClick opens showDialog, which
 * builds a dialog with six spinners that all share one adapter.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.idea.bean.ResultWrapper;
import com.welvador.eyeagile.quality.adapter.TestResultAdapter;
import com.welvador.eyeagile.quality.bean.TestCycleWrapper;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class TestResultListFragment extends Fragment implements View.OnClickListener {


    private Activity mContext;
    private RecyclerView recyclerView;
    private FloatingActionButton addBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as an empty list but is replaced in onCreate by the rows read from the database.
     */
    private List<ResultWrapper> results=new ArrayList<>();
    private TestCycleWrapper testCycleWrapper;
    private View view;
    private ArrayAdapter<String> adapter;
    private MaterialSpinner spinWorkSpace;
    private MaterialSpinner spinReq;
    private MaterialSpinner spinAutomated;
    Testcycle testcycle;
    private Users users;
    private LinearLayout legendsLL;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance, onCreate is not run again after rotation, so results are kept,
        // while onCreateView still rebuilds the views.
        setRetainInstance(true);
        mContext=getActivity();
        testcycle=mContext.getIntent().getParcelableExtra("Test Cycles");
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(user_id);
        results=new TestCycleDB(mContext,users.getUserConfig().getDefaultWorkspace().getId()).getResultWrapperList(testcycle.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_testresult_list, container, false);
        recyclerView=(RecyclerView) view.findViewById(R.id.resultRecycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is turned off here; the list changes only when the fragment is created.
        swipeRefreshLayout.setEnabled(false);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TestResultAdapter testResultAdapter=new TestResultAdapter(mContext,results, testcycle,users);
        recyclerView.setAdapter(testResultAdapter);
        legendsLL=view.findViewById(R.id.legendsLL);
        setRecyclerView(recyclerView);

        return view;
    }

    /**
     * The parameter shadows the root-view field: this.view is the inflated layout and view is the
     * list. With at least one result, the list and legend are shown; with none, the no-data view
     * appears and the legend is hidden.
     */
    public void setRecyclerView(RecyclerView view){
        if (results.size()>0){
            Utils.noDataView(false,this.view,view);
            legendsLL.setVisibility(View.VISIBLE);
        }else {
            Utils.noDataView(true,this.view,view);
            legendsLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        showDialog();
    }


    /**
     * The dialog layout is inflated without a parent because it has no container until the
     * AlertDialog takes it through setView.
     */
    public void showDialog() {

        ViewGroup alertDialogViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.add_defect_layout, null);
        // create alert dialog
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(alertDialogViewGroup)
                .create();
        // A single ArrayAdapter backs all six spinners, so each one offers the same six entries.
        String strings[] = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6"};
        adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaterialSpinner priority=(MaterialSpinner) alertDialogViewGroup.findViewById(R.id.spinPriority);
        MaterialSpinner severity=(MaterialSpinner) alertDialogViewGroup.findViewById(R.id.spinSeverity);
        MaterialSpinner environment=(MaterialSpinner) alertDialogViewGroup.findViewById(R.id.spinEnvironment);
        MaterialSpinner module=alertDialogViewGroup.findViewById(R.id.spinModule);
        MaterialSpinner requirement=alertDialogViewGroup.findViewById(R.id.spinRequirement);
        MaterialSpinner testcase=alertDialogViewGroup.findViewById(R.id.spinTestcase);

        priority.setAdapter(adapter);
        severity.setAdapter(adapter);
        environment.setAdapter(adapter);
        module.setAdapter(adapter);
        requirement.setAdapter(adapter);
        testcase.setAdapter(adapter);

        // set on show listener
        alertDialog.setOnShowListener((DialogInterface dialogInterface) -> {


        });
        alertDialog.show();
    }



}
