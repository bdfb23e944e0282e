/*
 * Shows the steps of one test case as a list. The test case comes from the hosting Activity's
 * intent under "Test Cases" in onCreate. onCreateView builds the list, and setRecyclerView then
 * shows either the steps or a no-data view.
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

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.quality.adapter.TestStepAdapter;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.utility.Utils;

public class TestStepFragment extends Fragment {


    private Activity mContext;
    private RecyclerView recyclerView;
    private TestCaseWrapper testCaseWrapper;
    private View view;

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
        mContext=getActivity();
        // onCreateView reads this wrapper's step list, so the extra must be present before the
        // view is built.
        testCaseWrapper=mContext.getIntent().getParcelableExtra("Test Cases");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teststeps, container, false);
        recyclerView=(RecyclerView) view.findViewById(R.id.testStepRecycler);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The step list goes to the adapter exactly as stored, even when it is null or empty.
        TestStepAdapter testStepAdapter=new TestStepAdapter(mContext,testCaseWrapper.getTestSteps());
        recyclerView.setAdapter(testStepAdapter);
        setRecyclerView(recyclerView);
        return view;
    }

    /**
     * A null or empty step list shows the no-data view, and at least one step shows the list;
     * this.view is the root layout, not the list.
     */
    public void setRecyclerView(RecyclerView view){
        if (testCaseWrapper.getTestSteps() !=null && testCaseWrapper.getTestSteps().size()>0){
            Utils.noDataView(false,this.view,view);
        }else {
            Utils.noDataView(true,this.view,view);
        }
    }

}
