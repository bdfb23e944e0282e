/*
 * Lists test suites, each row showing the suite's id, its name, and its description rendered from
 * HTML. The adapter keeps the caller's list by reference, has no refresh method, and reads the
 * list only when the RecyclerView asks for counts and bindings.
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
import com.welvador.eyeagile.quality.bean.TestSuite;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class TestSuiteAdapter extends RecyclerView.Adapter<TestSuiteAdapter.ViewHolder> {

    private Context mContext;
    private List<TestSuite> testSuites;

    public TestSuiteAdapter(Context mContext, List<TestSuite> testSuites) {
        this.mContext = mContext;
        this.testSuites = testSuites;
    }

    @Override
    public int getItemCount() {
        return testSuites.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TestSuite testSuite =  testSuites.get(position);

        // Concatenating with "" turns any id type into a string, so an id of 42 shows "42" and a
        // null id becomes the text "null" before checkNull sees it.
        holder.txtId.setText(Utils.checkNull(""+testSuite.getWsId()));
        holder.txtName.setText(Utils.checkNull(testSuite.getName()));
        // The description is rendered as HTML, so markup in it shows as styling rather than tags.
        holder.txtDescription.setText( Html.fromHtml(Utils.checkNull(testSuite.getDescription())));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every row uses testsuite_list_item; attachToRoot is false because RecyclerView adds
            // the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testsuite_list_item, parent, false);
            return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        private TextView txtName;
        private TextView txtDescription;
        private TextView txtId;

        /**
         * Looks up the three text views once per holder, so binding needs no lookups.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;

            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtId = (TextView) view.findViewById(R.id.txtId);
        }
    }
}
