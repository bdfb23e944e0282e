/*
 * Shows meeting comments as a chat-style list. Each row inflates one layout holding two blocks.
 * The "mine" block is shown when the comment's creator id equals the signed-in user's id. The
 * "other" block, which adds the author's name, is shown when the ids differ, and neither block is
 * shown when there is no creator. Message bodies are HTML-unescaped before display, and
 * setDateTime formats the timestamp with only the clock time for today and with weekday and
 * day/month added otherwise. refreshList replaces the list contents in place and redraws every
 * row.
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
import com.welvador.eyeagile.trackers.bean.MeetingCommentWrapper;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.fragments.MeetingCommentFragment;
import com.welvador.eyeagile.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class MeetingCommentAdapter extends RecyclerView.Adapter<MeetingCommentAdapter.ViewHolder> {

    /**
     * Backing list, kept as the same instance for the adapter's life: refreshList clears and
     * refills it, so the list the caller passed in changes too.
     */
    private final List<MeetingCommentWrapper> mValues;
    private Context mContext;
    private Mom mom;
    /**
     * Signed-in user; its user id decides which side of the chat each comment is drawn on.
     */
    private Users user;
    private MeetingCommentFragment meetingCommentFragment;


    public MeetingCommentAdapter(Context mContext, List<MeetingCommentWrapper> mValues, Mom mom, Users user,
                                 MeetingCommentFragment meetingCommentFragment) {
        this.mValues = mValues;
        this.mContext = mContext;
        this.mom = mom;
        this.user = user;
        this.meetingCommentFragment=meetingCommentFragment;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        Comment comment = holder.mItem.getComment();
        // The modified time is a string of epoch milliseconds. Long.valueOf throws
        // NumberFormatException out of this bind when the string is not numeric.
        long myTime;

        // Fall back to the current time when the comment has no modification time
        if (Utils.checkNull(comment.getModifiedTime()).equals(""))
            myTime = System.currentTimeMillis();
        else
            myTime = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));

        if (comment.getCreator() != null) {
            // Both ids are unboxed with intValue(), so a null id on either side throws. For
            // example, a creator id of 12 with a user id of 12 selects the own-message block.
            if (comment.getCreator().getUserid().intValue() == user.getUserid().intValue()) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.otherLayout.setVisibility(View.GONE);

                // A null or empty body clears the text explicitly, so a rebound view does not keep
                // an earlier message.
                if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                    holder.txtMyMsg.setText("");
                } else {
                    // The body is stored HTML-escaped; unescapeHtml4 turns entities such as &amp;
                    // back into plain characters.
                    holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                }
                setDateTime(myTime, holder.txtMyDate);
            } else if (comment.getCreator() != null && comment.getCreator().getUserid().intValue() != user.getUserid().intValue()) {
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.VISIBLE);

                if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                    holder.txtOtherMsg.setText("");
                } else {
                    holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                }
                setDateTime(myTime, holder.txtOtherDate);
                // The name is built as first + space + last. String concatenation turns a null
                // part into the text "null".
                holder.txtOtherName.setText(comment.getCreator().getFirstname() + " " + comment.getCreator().getLastname());

            } else {
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a creator both blocks are hidden, so the row shows no message.
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed, so it is passed on to other handling.
        holder.myLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses chat_item, whatever viewType is. With attachToRoot false, RecyclerView
        // attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    public void refreshList(List<MeetingCommentWrapper> messageList) {
        mValues.clear();
        mValues.addAll(messageList);
        // notifyDataSetChanged makes RecyclerView rebind all visible rows against the new
        // contents.
        notifyDataSetChanged();
    }

    /**
     * Caches both halves of chat_item; mItem is the wrapper bound most recently.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public MeetingCommentWrapper mItem;
        private TextView txtOtherMsg;
        private TextView txtOtherDate;
        private TextView txtOtherName;
        private TextView txtMyMsg;
        private LinearLayout otherLayout;
        private LinearLayout myLayout;
        private TextView txtMyDate;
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
     * A value of zero or less leaves txtDate untouched, so it keeps whatever text it already had.
     */
    public void setDateTime(long stringDate, TextView txtDate) {
        Date date = null;

        if (stringDate > 0) {
            try {
                date = new Date(stringDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Today's messages show only the time, older ones also the day and date
            if (Utils.checkDatesEqual(date, new Date())) {
                // The "hh:mm a" pattern gives a 12-hour clock with an AM/PM marker, in the device
                // locale and time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getDefault());
                String output = formatter.format(date);
                txtDate.setText(output);
            } else {
                // Adds the abbreviated weekday and day/month in front of the time, with no year.
                // This formatter uses the default locale because no locale is passed.
                SimpleDateFormat formatter = new SimpleDateFormat("E dd/MM hh:mm a");
                formatter.setTimeZone(TimeZone.getDefault());
                String output = formatter.format(date);
                txtDate.setText(output);
            }
        }
    }

}
