/*
 * Lists test steps, each row showing the step's action description and expected result, both
 * rendered as HTML. The adapter keeps the caller's ArrayList by reference and reads it at bind
 * time, so a caller that changes the list must notify the adapter.
 */
package com.welvador.eyeagile.quality.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.quality.bean.TestStep;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;

public class TestStepAdapter extends RecyclerView.Adapter<TestStepAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<TestStep> testSteps;

    public TestStepAdapter(Context mContext, ArrayList<TestStep> testSteps) {
        this.mContext = mContext;
        this.testSteps = testSteps;
    }

    @Override
    public int getItemCount() {
        return testSteps.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TestStep testStep =  testSteps.get(position);

        // Html.fromHtml turns markup into styled text, so a value such as "<b>Open</b>" shows
        // "Open" in bold rather than the tags.
        holder.txtResult.setText(Html.fromHtml(Utils.checkNull(testStep.getExpectedResult())));
        holder.txtAction.setText(Html.fromHtml(Utils.checkNull(testStep.getActionDescription())));

        holder.mView.setOnClickListener(view -> {


        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every row uses teststep_list_item; attachToRoot is false because RecyclerView adds
            // the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teststep_list_item, parent, false);
            return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public TextView txtAction;
        public TextView txtResult;

        /**
         * Looks up the action and result views once per holder, so binding needs no lookups.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;

            txtAction = (TextView) view.findViewById(R.id.txtAction);
            txtResult = (TextView) view.findViewById(R.id.txtResult);
        }
    }
}
