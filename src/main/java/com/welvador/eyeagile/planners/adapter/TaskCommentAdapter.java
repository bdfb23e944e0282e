/*
 * Renders a task's comments as chat bubbles, one chat_item row per TaskCommentWrapper.
 * onBindViewHolder compares the comment creator's id with the current user's id. A match fills the
 * "my" half of the row, any other creator fills the "other" half plus the creator's name, and a
 * comment with no creator hides both halves. The shown time comes from the comment's modified
 * time, or the current time when that is blank, and setDateTime shows it as a bare time for today
 * or with weekday and day/month otherwise. The adapter keeps the caller's list object, and
 * refreshList rewrites its contents in place.
 */
package com.welvador.eyeagile.planners.adapter;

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
import com.welvador.eyeagile.planners.fragment.TaskCommentFragment;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.trackers.wrappers.TaskCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * <p>Comment Adapter for displaying comments of a task</p>
 */
public class TaskCommentAdapter extends RecyclerView.Adapter<TaskCommentAdapter.ViewHolder> {
    /**
     * Holds the list object passed to the constructor, not a copy. refreshList clears and refills
     * it, so it must be a mutable list, and the caller sees the same changes.
     */
    private final List<TaskCommentWrapper> mValues;
    private Context mContext;
    private Task task;
    /**
     * Only its user id is read, to decide which side of the row a comment appears on.
     */
    private Users user;
    private TaskCommentFragment issueCommentFragment;

    /**
     * Constructor
     *
     * @param items List of comment
     * @param context application context
     * @param mtask task
     * @param users user detail
     * @param fragmentPointer fragment pointer
     */
    public TaskCommentAdapter(Context context, List<TaskCommentWrapper> items, Task mtask,
                              Users users, TaskCommentFragment fragmentPointer) {
        mValues = items;
        mContext = context;
        task = mtask;
        user = users;
        issueCommentFragment = fragmentPointer;
    }

    /**
     * The viewholder for the task comment list
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TaskCommentWrapper mItem;
        /**
         * The "my" and "other" halves of chat_item have separate message and date views. Only the
         * other half has a name view, since the user's own comments show no author.
         */
        private TextView txtOtherMsg, txtOtherDate, txtOtherName,
                txtMyMsg, txtMyDate;
        private LinearLayout otherLayout, myLayout;
        private ImageView sentNotifyImg;

        /**
         * constructor
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtOtherMsg = (TextView) mView.findViewById(R.id.otherUserMsg);
            txtOtherDate = (TextView) mView.findViewById(R.id.otherDateText);
            txtOtherName = (TextView) mView.findViewById(R.id.otherUserText);

            txtMyMsg = (TextView) mView.findViewById(R.id.myMsgText);
            txtMyDate = (TextView) mView.findViewById(R.id.myDateText);

            otherLayout = (LinearLayout) mView.findViewById(R.id.otherLayout);
            myLayout = (LinearLayout) mView.findViewById(R.id.myLayout);
            sentNotifyImg = (ImageView) mView.findViewById(R.id.sentNotifyImg);

        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same position. onCreateViewHolder ignores the type and always inflates
     * chat_item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public TaskCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item,
                parent, false);
        return new TaskCommentAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TaskCommentAdapter.ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);
        Comment comment = holder.mItem.getComment();
        long modTime;
        // A blank modified time falls back to the current time, so the comment shows as written
        // now. Otherwise the text is read as epoch milliseconds, e.g. "1500000000000" becomes that
        // long value, and a non-numeric value throws NumberFormatException from Long.valueOf.
        if (Utils.checkNull(comment.getModifiedTime()).equals("")) {
            modTime = System.currentTimeMillis();
        } else {
            modTime = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));
        }
        if (comment.getCreator() != null) {
            // The creator id is unboxed with intValue and compared with the current user's id.
            // Equal ids mean the comment is the user's own.
            if (comment.getCreator().getUserid().intValue() == user.getUserid()) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.otherLayout.setVisibility(View.GONE);
                // Null or empty text is shown as an empty bubble, so a recycled message is never
                // left in place.
                if (comment.getComment() != null && !comment.getComment().equalsIgnoreCase("")) {
                    // Stored text may hold HTML entities, and unescapeHtml4 turns them into plain
                    // characters, e.g. "&amp;" becomes "&".
                    holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                } else {
                    holder.txtMyMsg.setText("");
                }
                setDateTime(modTime, holder.txtMyDate);
            } else if (comment.getCreator() != null && comment.getCreator().
                    getUserid().intValue() != user.getUserid()) {
                // Every other creator id lands here, showing the other half with the author's
                // first and last name.
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.VISIBLE);
                if (comment.getComment() != null && !comment.getComment().equalsIgnoreCase("")) {
                    holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                } else {
                    holder.txtOtherMsg.setText("");
                }
                setDateTime(modTime, holder.txtOtherDate);

                holder.txtOtherName.setText(comment.getCreator().getFirstname() + " " +
                        comment.getCreator().getLastname());

            } else {
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.GONE);
            }
        } else {
            // With no creator, the row keeps its slot but shows neither half.
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }
        // Returning false from the long-click handler leaves the event unconsumed, so it can pass
        // on to other handlers.
        holder.myLayout.setOnLongClickListener(view -> false);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * refresh the list
     * @param listItem list
     */
    public void refreshList(List<TaskCommentWrapper> listItem) {
        // Clearing and refilling keeps mValues the same object, and notifyDataSetChanged then
        // rebinds every visible row.
        this.mValues.clear();
        this.mValues.addAll(listItem);
        notifyDataSetChanged();
    }

    /**
     * Writes a formatted timestamp into textView. A zero or negative value leaves the text as it
     * was.
     */
    public void setDateTime(long timeMilis, TextView textView) {
        Date lastUpdated;
        if (timeMilis > 0) {
            try {
                lastUpdated = new Date(timeMilis);
            } catch (Exception e) {
                lastUpdated = null;
                e.printStackTrace();
            }
            // When Utils.checkDatesEqual reports that the time falls on the current date, only the
            // 12-hour time is shown, e.g. "03:07 PM".
            if (Utils.checkDatesEqual(lastUpdated, new Date())) {
                SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                format.setTimeZone(TimeZone.getDefault());
                textView.setText(format.format(lastUpdated));
            } else {
                // Older times add the abbreviated weekday and day/month before the time. This
                // formatter takes its locale from the default.
                SimpleDateFormat format = new SimpleDateFormat("E dd/MM hh:mm a");
                format.setTimeZone(TimeZone.getDefault());
                textView.setText(format.format(lastUpdated));
            }
        }
    }
}
