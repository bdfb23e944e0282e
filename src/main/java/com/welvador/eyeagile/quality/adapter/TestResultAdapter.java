/*
 * Shows one row per test result: the test suite's name and id, the execution status as coloured
 * text, the build joined with the test cycle's name, the execution date formatted with the user's
 * own date format and time zone, and the block, pass, fail and YTE counts. The adapter holds the
 * caller's list by reference and has no refresh method, so a caller that changes the list must
 * notify the adapter itself.
 */
package com.welvador.eyeagile.quality.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.idea.bean.ResultWrapper;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.ViewHolder> {

    private Context mContext;
    private List<ResultWrapper> results;
    /**
     * Supplies the date format and time zone through getUserConfig; it and its config must be
     * non-null whenever a result has an execution.
     */
    private final Users users;
    /**
     * Its name goes into every build label, so it must be non-null whenever a result has an
     * execution.
     */
    private Testcycle testcycle;


    public TestResultAdapter(Context mContext, List<ResultWrapper> results, Testcycle testcycle, Users users) {
        this.mContext = mContext;
        this.users= users;
        this.testcycle= testcycle;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ResultWrapper resultWrapper =  results.get(position);

        // Without a test suite, the id and suite id views are cleared.
        if(resultWrapper.getTsuit() != null) {
            holder.idTv.setText(Utils.checkNull(resultWrapper.getTsuit().getName()));
            holder.tsIdTv.setText(Utils.checkNull(resultWrapper.getTsuit().getWsId()));
        } else {
            holder.idTv.setText("");
            holder.tsIdTv.setText("");
        }

        // Rows without an execution or status skip this block, so a recycled holder keeps the
        // status text and background it last had.
        if(resultWrapper.getExecution() != null && resultWrapper.getExecution().getStatus() != null) {

            // Color.parseColor throws for strings it cannot read. The catch logs the error, and
            // the background falls back to light grey.
            try {

                holder.statusTv.setText(Html.fromHtml(Utils.checkNull(resultWrapper.getExecution().getStatus().getDisplayName())));

                // A null or empty colour code gets the light-grey fallback without reaching
                // Color.parseColor.
                String color = resultWrapper.getExecution().getStatus().getColorCode();

                if(color != null && !color.equals("")) {
                    // The colour code is HTML-decoded first, so an entity-encoded value such as
                    // "&#35;FF8800" becomes "#FF8800".
                    String colorCode = Html.fromHtml(color).toString();
                    // Color.parseColor takes forms such as #RRGGBB and #AARRGGBB; a longer or
                    // shorter hex string throws and lands in the catch.
                    holder.statusTv.setBackgroundColor(Color.parseColor(colorCode));

                } else {
                    holder.statusTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
                }

            } catch(Exception e) {
                e.printStackTrace();
                holder.statusTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
            }

        }

        if(resultWrapper.getExecution() != null && resultWrapper.getExecution().getStatus() != null) {
            holder.statusTv.setText(Utils.checkNull(resultWrapper.getExecution().getStatus().getDisplayName()));
        }

        // Without an execution, the build and date views are cleared. createdTime must parse with
        // Long.parseLong, or it throws.
        if(resultWrapper.getExecution() != null) {
            // The label is the build, then " | ", then the cycle name, so build "B7" in cycle
            // "Smoke" shows "B7 | Smoke".
            holder.nameTv.setText(Utils.checkNull(resultWrapper.getExecution().getBuild())+" | "+ Utils.checkNull(testcycle.getName()));

            // The prefix comes from the exe_date string resource, and Utils.longToDate formats the
            // millisecond value with the user's settings. A null createdTime also makes
            // Long.parseLong throw, and nothing here catches it.
            holder.createdDateTv.setText(mContext.getResources().getString(R.string.exe_date)+"- "+Utils.checkNull(Utils.longToDate(Long.parseLong(resultWrapper.getExecution().getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone())));
        } else {
            holder.nameTv.setText("");
            holder.createdDateTv.setText("");
        }

        // Each count is turned into text with String.valueOf and given a fixed prefix, so a block
        // count of 3 shows "B-3"; the P-, F- and YTE- labels follow the same pattern.
        holder.txtB.setText("B-"+ Utils.checkNull(String.valueOf(resultWrapper.getBlock())));

        holder.txtP.setText("P-"+Utils.checkNull(String.valueOf(resultWrapper.getPass())));

        holder.txtF.setText("F-"+Utils.checkNull(String.valueOf(resultWrapper.getFail())));

        holder.txtYTE.setText("YTE-"+Utils.checkNull(String.valueOf(resultWrapper.getYt())));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testcycle_result_list_row, parent, false);
            return new ViewHolder(view);
    }

    /**
     * Caches the nine TextViews of a result row so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        private TextView idTv;
        private TextView tsIdTv;
        private TextView statusTv;
        private TextView nameTv;
        private TextView createdDateTv;
        private TextView txtP;
        private TextView txtF;
        private TextView txtYTE;
        private TextView txtB;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            idTv = (TextView) view.findViewById(R.id.idTv);
            tsIdTv = (TextView) view.findViewById(R.id.tsIdTv);
            statusTv = (TextView) view.findViewById(R.id.statusTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            createdDateTv = (TextView) view.findViewById(R.id.createdDateTv);

            txtP = (TextView) view.findViewById(R.id.txtP);
            txtF = (TextView) view.findViewById(R.id.txtF);
            txtYTE = (TextView) view.findViewById(R.id.txtYTE);
            txtB = (TextView) view.findViewById(R.id.txtB);

        }
    }
}
