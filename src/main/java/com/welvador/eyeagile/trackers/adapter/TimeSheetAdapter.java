/*
 * Shows one timesheet row per entry: sprint and task names, seven day cells of logged hours, a
 * total, a percentage and a notes icon that opens a dialog. Binding first resets every day cell to
 * zero, then fills cells by position from the entry's timesheet data, and any data past the
 * seventh element is not shown. refreshList swaps the list contents in place, and a tap on the
 * notes icon goes through showDescriptionDialog.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.trackers.bean.TimeSheetWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class TimeSheetAdapter extends RecyclerView.Adapter<TimeSheetAdapter.ViewHolder> {
    /**
     * Kept by reference and must not be null. refreshList clears and refills this same object, so
     * the caller's list changes too.
     */
    private final List<TimeSheetWrapper> timeSheetWrapperList;
    private Context context;

    public TimeSheetAdapter(Context context, List<TimeSheetWrapper> timeSheetWrapperList) {
        this.timeSheetWrapperList = timeSheetWrapperList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return timeSheetWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView reuses a view
        // only for the same position, while onCreateViewHolder ignores the type and inflates one
        // layout for all of them.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = timeSheetWrapperList.get(position);
        TimeSheetWrapper mItem = holder.mItem;
        holder.sprintNameTv.setText(Utils.checkNullWithoutDash(mItem.getSprintName()));
        holder.taskNameTv.setText(Utils.checkNullWithoutDash(mItem.getTaskName()));
        // Every cell starts at "0", so entries with fewer than seven data points, or none, show
        // zeros and never values left over from another row.
        holder.textView1.setText("0");
        holder.textView2.setText("0");
        holder.textView3.setText("0");
        holder.textView4.setText("0");
        holder.textView5.setText("0");
        holder.textView6.setText("0");
        holder.textView7.setText("0");

        if (mItem.getTimeSheetData() != null) {
            for (int i = 0; i < mItem.getTimeSheetData().size(); i++) {
                // Index i goes to cell i + 1, so the first element fills textView1, and index 7
                // and beyond fall to default. intValue drops any fraction, so a Double of 7.5
                // hours shows as 7.
                switch (i + 1) {
                    case 1:
                        holder.textView1.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 2:
                        holder.textView2.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 3:
                        holder.textView3.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 4:
                        holder.textView4.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 5:
                        holder.textView5.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 6:
                        holder.textView6.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    case 7:
                        holder.textView7.setText("" + mItem.getTimeSheetData().get(i).getActualTime().intValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // The total is read without a null check, so every entry needs one. The fraction is
        // dropped here too, so 12.9 shows as "12 hrs".
        holder.totalTimeTv.setText(mItem.getTotalCount().intValue() + " hrs");
        if (mItem.getPercentRemaining() != null) {
            // The label shows 100 minus the stored value: a stored 30 reads "70 %". A missing
            // value reads "0 %".
            holder.remainingTimeTv.setText(context.getResources().getString(R.string.percent_remaining) + " " + (100 - mItem.getPercentRemaining().intValue()) + " %");
        } else {
            holder.remainingTimeTv.setText(context.getResources().getString(R.string.percent_remaining) + " 0 %");
        }

        // The icon is shown only for non-empty notes, and is set to GONE otherwise so a reused row
        // does not keep it.
        if (mItem.getNotes() != null && !mItem.getNotes().equals("")) {
            holder.imgComment.setVisibility(View.VISIBLE);
        } else {
            holder.imgComment.setVisibility(View.GONE);
        }

        // The dialog repeats the notes check, so a tap opens it only when there is text to show.
        holder.imgComment.setOnClickListener(v -> showDescriptionDialog(mItem));
    }

    /**
     * Builds and shows a dialog with the description title and the notes as its message, and does
     * nothing for empty notes. The context must be able to host a dialog, such as an Activity.
     */
    void showDescriptionDialog(TimeSheetWrapper mItem) {
        if (mItem.getNotes() != null && !mItem.getNotes().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.description_required));
            builder.setMessage(Utils.checkNull(mItem.getNotes()));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_sheet_adaper, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents of the shared list and redraws all rows. Because view types equal
     * positions, rows past the old size get freshly inflated views.
     */
    public void refreshList(List<TimeSheetWrapper> list) {
        timeSheetWrapperList.clear();
        timeSheetWrapperList.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TimeSheetWrapper mItem;
        public ImageView imgComment;
        /**
         * textView1 to textView7 are the seven day cells, filled in order from the entry's
         * timesheet data.
         */
        public TextView sprintNameTv, taskNameTv, totalTimeTv, remainingTimeTv, textView1, textView2, textView3, textView4, textView5, textView6, textView7;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            sprintNameTv = (TextView) view.findViewById(R.id.sprintTv);
            taskNameTv = (TextView) view.findViewById(R.id.taskNameTv);
            totalTimeTv = (TextView) view.findViewById(R.id.totalTime);
            remainingTimeTv = (TextView) view.findViewById(R.id.percentRemainingTv);
            textView1 = (TextView) view.findViewById(R.id.textView1);
            textView2 = (TextView) view.findViewById(R.id.textView2);
            textView3 = (TextView) view.findViewById(R.id.textView3);
            textView4 = (TextView) view.findViewById(R.id.textView4);
            textView5 = (TextView) view.findViewById(R.id.textView5);
            textView6 = (TextView) view.findViewById(R.id.textView6);
            textView7 = (TextView) view.findViewById(R.id.textView7);
            imgComment = (ImageView) view.findViewById(R.id.imgComment);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
