/*
 * Binds a list of TimeSheetGroup entries into rows inflated from common_list_row, showing the id,
 * the period formatted with the user's date format and time zone, a colored status label, a
 * comment count and a creator line. The list given to the constructor is kept by reference, and
 * refreshList rewrites it in place before notifying the RecyclerView. Row taps go to the
 * fragment's listener through allTimeSheetListInteraction. The attachment and blocked indicators
 * are hidden on every bind.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.fragments.TimeSheetGroupFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TimeSheetGroup} and makes a call to the
 * specified {@link TimeSheetGroupFragment.AllTimeSheetListClickListener}.
 */
public class TimeSheetGroupAdapter extends RecyclerView.Adapter<TimeSheetGroupAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; refreshList clears and refills this same list, so the
     * caller's list changes too.
     */
    private final List<TimeSheetGroup> timeSheetWrapperList;
    /**
     * May be null; it is checked at click time, so rows still bind without a listener.
     */
    private TimeSheetGroupFragment.AllTimeSheetListClickListener mListener;
    /**
     * Its user config supplies the date format and time zone for the period text, so it must be
     * non-null when a row with both period bounds binds.
     */
    private final Users users;
    private Context context;

    public TimeSheetGroupAdapter(Context context, List<TimeSheetGroup> ticketList, TimeSheetGroupFragment.AllTimeSheetListClickListener listener, Users user) {
        timeSheetWrapperList = ticketList;
        this.users = user;
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position; onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflating against parent with attachToRoot false takes layout params from the parent
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_list_row, parent, false);
        return (new ViewHolder(view));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The bound item is kept on the holder because the creator line below reads it from there.
        holder.mItem = timeSheetWrapperList.get(position);
        TimeSheetGroup timeSheetGroup = holder.mItem;
        holder.mIdView.setText(Utils.checkNull(timeSheetGroup.getWsId()));
        // The period text is set only when both bounds are present; otherwise it is cleared.
        if (timeSheetGroup.getTimePeriod() != null && timeSheetGroup.getTimePeriod().getStartPeriod() != null &&
                timeSheetGroup.getTimePeriod().getEndPeriod() != null) {
            // Each bound is a long timestamp formatted with the user's own date format and time
            // zone, and both are joined with " to ".
            String startDate = Utils.longToDate(timeSheetGroup.getTimePeriod().getStartPeriod(), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
            String endDate = Utils.longToDate(timeSheetGroup.getTimePeriod().getEndPeriod(), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
            holder.nameTv.setText(startDate + " to " + endDate);
        } else {
            holder.nameTv.setText("");
        }

        if (timeSheetGroup.getStatus() != null) {
            // The status name is prefixed with a space in both the present and missing branches.
            holder.statusTv.setText(" " + Utils.checkNull(timeSheetGroup.getStatus().getDisplayName()));
            String statusColor = timeSheetGroup.getStatus().getColorCode();
            if (statusColor != null && !statusColor.equals("")) {
                // Html.fromHtml decodes HTML entities in the stored code, so for example
                // "&#35;336699" becomes "#336699" before parsing.
                statusColor = Html.fromHtml(statusColor).toString();
                try {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException otherwise, which falls back to light gray.
                    int colorVal = Color.parseColor(statusColor);
                    holder.statusTv.setBackgroundColor(colorVal);
                } catch (IllegalArgumentException e) {
                    holder.statusTv.setBackgroundColor(ContextCompat.getColor(this.context, R.color.lightGray));
                }
            } else {
                // A null or empty color code also gets light gray.
                holder.statusTv.setBackgroundColor(ContextCompat.getColor(this.context, R.color.lightGray));
            }
        } else {
            // Without a status, the empty_data placeholder is shown on light gray.
            holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            holder.statusTv.setBackgroundColor(ContextCompat.getColor(this.context, R.color.lightGray));
        }

        // Each bind replaces the row's previous listener with one capturing this row's group.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.allTimeSheetListInteraction(timeSheetGroup);
            }
        });

        // The attachment count and icon are hidden on every bind, whatever the group holds.
        holder.attachmentCountTv.setVisibility(View.GONE);
        holder.attachment.setVisibility(View.GONE);

        // A null or zero comment count hides the comment views.
        if (timeSheetGroup.getTimeSheetCommentcount() != null) {
            if (timeSheetGroup.getTimeSheetCommentcount() != 0) {
                holder.commentCountTv.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.commentCountTv.setText("" + timeSheetGroup.getTimeSheetCommentcount());
            } else {
                holder.commentCountTv.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
            }
        } else {
            holder.commentCountTv.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
        }
        // createdTime is a String; if it is not numeric, parseLong fails here and the creator line
        // is left empty.
        holder.creatorNameTv.setText("");
        // Because the text is cleared first, a missing creator or time, or any exception while
        // building the text, leaves the line blank; the catch only prints the stack trace and
        // binding continues.
        try {
            if (timeSheetGroup.getCreator() != null && timeSheetGroup.getCreatedTime() != null) {
                // Joins first name, last name, the lowercased created string and displayQuoteTime
                // of the parsed createdTime; checkNull guards the name parts.
                String creatorDetail = Utils.checkNull(holder.mItem.getCreator().getFirstname()) + " " + Utils.checkNull(holder.mItem.getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(holder.mItem.getCreatedTime()));
                holder.creatorNameTv.setText(creatorDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blocked indicator is hidden for every row.
        holder.blockStatusTv.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so it reflects refreshList at once.
        return timeSheetWrapperList.size();
    }

    /**
     * Replaces the contents in place with clear then addAll, then rebinds everything; the argument
     * must be a different list object, since clear runs before addAll.
     */
    public void refreshList(List<TimeSheetGroup> list) {

        this.timeSheetWrapperList.clear();
        this.timeSheetWrapperList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Looks up each row view once by id from common_list_row, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView;
        public TextView statusTv;
        public TextView nameTv;
        public TextView creatorNameTv;
        public ImageView attachment;
        public ImageView comment;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView blockStatusTv;
        /**
         * Set on each bind and null until the first one.
         */
        public TimeSheetGroup mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            statusTv = (TextView) view.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) view.findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            comment = (ImageView) view.findViewById(R.id.comment);
            blockStatusTv = (ImageView) view.findViewById(R.id.blockedTv);


        }


    }
}
