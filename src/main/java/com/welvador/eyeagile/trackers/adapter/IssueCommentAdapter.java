/*
 * Binds ticket comments into chat-style rows, where each row comes from one layout holding both a
 * panel for the signed-in user's own messages and a panel for other people's. onBindViewHolder
 * compares the comment creator's id with the id of the user given to the constructor to choose
 * which panel to show. It then fills that panel's text and date and hides both panels when the
 * comment has no creator. The date is the comment's modified time, or the current time when that
 * is blank, and setDateTime formats it. refreshList swaps the rows by refilling the list the
 * adapter was built with.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.fragments.IssueCommentFragment;
import com.welvador.eyeagile.trackers.wrappers.TicketCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class IssueCommentAdapter extends RecyclerView.Adapter<IssueCommentAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so refreshList's clear and addAll change that same
     * list.
     */
    private final List<TicketCommentWrapper> mValues;
    private Context mContext;
    private Ticket ticket;
    private Users user;
    private IssueCommentFragment issueCommentFragment;

    public IssueCommentAdapter(Context context, List<TicketCommentWrapper> items, Ticket ticket,
                               Users user, IssueCommentFragment issueCommentFragment) {
        mValues = items;
        mContext = context;
        this.ticket = ticket;
        this.user = user;
        this.issueCommentFragment = issueCommentFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Comment comment = holder.mItem.getComment();

        // A blank modified time shows as the current time; any other value is parsed as epoch
        // milliseconds, and a non-numeric value throws NumberFormatException out of the bind.
        long dateTime = 0;
        if (Utils.checkNull(comment.getModifiedTime()).equals("")) {
            dateTime = System.currentTimeMillis();
        } else {
            dateTime = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));
        }
        if (comment.getCreator() != null) {
            // Ids are compared as ints, so two equal ids held in separate Integer objects still
            // match, which == on the boxed values would not guarantee.
            if (comment.getCreator().getUserid().intValue() == user.getUserid().intValue()) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.otherLayout.setVisibility(View.GONE);

                // Null or empty text shows blank. Otherwise HTML entities are unescaped, so
                // "&amp;" is shown as "&".
                if(comment.getComment() == null || comment.getComment().equalsIgnoreCase("")){
                    holder.txtMyMsg.setText("");
                }else {
                    holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                }
                setDateTime(dateTime, holder.txtMyDate);
            } else if (comment.getCreator() != null) {
                if (comment.getCreator().getUserid().intValue() != user.getUserid().intValue()) {
                    // Comments by anyone else go in the other panel, which also shows the
                    // creator's first and last name joined by a space.
                    holder.myLayout.setVisibility(View.GONE);
                    holder.otherLayout.setVisibility(View.VISIBLE);


                    if(comment.getComment() == null || comment.getComment().equalsIgnoreCase("")){
                        holder.txtOtherMsg.setText("");
                    }else {
                        holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                    }
                    setDateTime(dateTime, holder.txtOtherDate);
                    holder.txtOtherName.setText(comment.getCreator().getFirstname() + " " + comment.getCreator().getLastname());
                } else {
                    holder.myLayout.setVisibility(View.GONE);
                    holder.otherLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long click unconsumed, so it is not swallowed by this row.
        holder.myLayout.setOnLongClickListener(view -> false);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Each position is its own view type, so RecyclerView never hands one row's holder to another
     * position; onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtOtherMsg, txtOtherName, txtOtherDate;
        private TextView txtMyMsg, txtMyDate;
        public TicketCommentWrapper mItem;
        private LinearLayout otherLayout, myLayout;
        private ImageView sentNotifyImg;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtOtherMsg = (TextView) view.findViewById(R.id.otherUserMsg);
            txtOtherDate = (TextView) view.findViewById(R.id.otherDateText);
            txtOtherName = (TextView) view.findViewById(R.id.otherUserText);
            txtMyMsg = (TextView) view.findViewById(R.id.myMsgText);
            txtMyDate = (TextView) view.findViewById(R.id.myDateText);
            otherLayout = (LinearLayout) view.findViewById(R.id.otherLayout);
            myLayout = (LinearLayout) view.findViewById(R.id.myLayout);

            sentNotifyImg = (ImageView) view.findViewById(R.id.sentNotifyImg);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * Replaces every row and redraws the whole list; commentList is copied element by element, so
     * it may be the caller's fresh list.
     */
    public void refreshList(List<TicketCommentWrapper> commentList) {
        mValues.clear();
        mValues.addAll(commentList);
        notifyDataSetChanged();
    }



    /**
     * Writes only when date is positive; zero or a negative value leaves dateTv's previous text. A
     * time from today shows as hour, minute and AM/PM, and any other day adds the short weekday
     * and day/month before the time.
     */
    public void setDateTime(long date, TextView dateTv) {
        Date latestComment = null;
        if (date > 0) {
            try {
                latestComment = new Date(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Utils.checkDatesEqual decides whether the comment falls on the same day as now,
            // which picks between the two patterns below.
            boolean isToday = Utils.checkDatesEqual(latestComment,
                    new Date());

            if (isToday) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());

                sdf.setTimeZone(TimeZone.getDefault());
                dateTv.setText(sdf.format(latestComment));

            } else {
                // This constructor uses the default locale, like the explicit Locale.getDefault()
                // in the today branch.
                SimpleDateFormat sdf = new SimpleDateFormat("E dd/MM hh:mm a");
                sdf.setTimeZone(TimeZone.getDefault());
                dateTv.setText(sdf.format(latestComment));
            }
        }
    }
}
