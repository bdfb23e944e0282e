/*
 * Binds idea comments into a chat-style RecyclerView list, one chat_item row per
 * IdeaCommentWrapper. onBindViewHolder unwraps each Comment and compares its creator's user id
 * with the signed-in user given to the constructor. A match shows the own-message block; any other
 * creator shows the other-person block with that person's name. setDateTime turns the comment's
 * modified time, read as epoch milliseconds, into a short or longer date label. refreshList
 * replaces the contents of the held list in place and redraws every row.
 */
package com.welvador.eyeagile.idea.adapter;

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
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.fragment.IdeaCommentFragment;
import com.welvador.eyeagile.idea.wrapper.IdeaCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class IdeaCommentAdapter extends RecyclerView.Adapter<IdeaCommentAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so refreshList and any outside change to this list both
     * change what the adapter shows.
     */
    private List<IdeaCommentWrapper> commentWrappers;
    private Context mContext;
    private Users user;
    private Idea idea;
    private IdeaCommentFragment commentFragment;

    public IdeaCommentAdapter(Context context, List<IdeaCommentWrapper> items, Users user, Idea idea, IdeaCommentFragment commentFragment) {
        this.commentWrappers = items;
        this.idea = idea;
        this.mContext = context;
        this.user = user;
        this.commentFragment = commentFragment;
    }

    @Override
    public int getItemCount() {
        return commentWrappers.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores the type and always inflates
     * chat_item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Comment obj = commentWrappers.get(position).getComment();

        // When Utils.checkNull of the modified time gives an empty string, the current time is
        // used, so the row shows the clock time of binding; otherwise the string is parsed as
        // epoch milliseconds and throws NumberFormatException if it is not a number.
        long dateTimeLong ;
        if(Utils.checkNull(obj.getModifiedTime()).equals("")){
            dateTimeLong = System.currentTimeMillis();
        } else {
            dateTimeLong = Long.valueOf(Utils.checkNull(obj.getModifiedTime()));
        }

        // Ids are compared as int values, so two distinct Integer objects holding the same number
        // still count as the signed-in user's own comment.
        if (obj.getCreator() != null && obj.getCreator().getUserid().intValue() == user.getUserid().intValue()) {

            holder.myLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);

            if (obj.getComment() != null && !obj.getComment().equalsIgnoreCase("")) {
                // unescapeHtml4 turns HTML entities in the stored text, such as &amp;, back into
                // plain characters before display.
                holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(obj.getComment()));
            } else {
                holder.txtMyMsg.setText("");
            }

            setDateTime(dateTimeLong, holder.txtMyDate);

        } else if (obj.getCreator() != null && obj.getCreator().getUserid().intValue() != user.getUserid().intValue()) {

            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);

            if (obj.getComment() != null && !obj.getComment().equalsIgnoreCase("")) {
                holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(obj.getComment()));
            } else {
                holder.txtOtherMsg.setText("");
            }

            setDateTime(dateTimeLong, holder.txtOtherDate);

            if(obj.getCreator() != null){
                holder.txtOtherName.setText(obj.getCreator().getFirstname() + " "+ obj.getCreator().getLastname());
            }
        } else {
            // With no creator, both blocks are hidden, so the row shows no content.
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed, so it is passed on to other long-click
        // handling.
        holder.myLayout.setOnLongClickListener(v -> false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        private TextView txtMyMsg, txtMyDate, txtOtherMsg, txtOtherDate, txtOtherName;
        private LinearLayout myLayout, otherLayout;
        private ImageView sentNotifyImg;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtOtherMsg = view.findViewById(R.id.otherUserMsg);
            txtOtherDate = view.findViewById(R.id.otherDateText);
            txtOtherName = view.findViewById(R.id.otherUserText);
            txtMyMsg = view.findViewById(R.id.myMsgText);
            txtMyDate = view.findViewById(R.id.myDateText);
            otherLayout = view.findViewById(R.id.otherLayout);
            myLayout = view.findViewById(R.id.myLayout);
            sentNotifyImg = view.findViewById(R.id.sentNotifyImg);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * models must be a different list object than the one held here; clearing first would
     * otherwise empty both before the copy.
     */
    public void refreshList(List<IdeaCommentWrapper> models) {
        commentWrappers.clear();
        commentWrappers.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Values of zero or below leave the TextView's current text as it was. When
     * Utils.checkDatesEqual returns true for the date and now, only the clock time is shown, e.g.
     * 03:45 PM; otherwise weekday, day/month and time, e.g. Tue 05/03 03:45 PM. Both formatters
     * use the default time zone.
     */
    public void setDateTime(long lDateTime, TextView time) {
        if (lDateTime > 0) {
            Date date = null;
            try {
                date = new Date(lDateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean dateEqual = Utils.checkDatesEqual(date, new Date());

            if (dateEqual) {
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getDefault());
                time.setText(formatter.format(date));
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("E dd/MM hh:mm a");
                formatter.setTimeZone(TimeZone.getDefault());
                time.setText(formatter.format(date));
            }
        }
    }
}
