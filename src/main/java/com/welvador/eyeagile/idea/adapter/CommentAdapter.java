/*
 * Shows a requirement's comments as chat bubbles. Each comment uses the "my" layout when its
 * creator's user id matches the signed-in user's and the "other" layout otherwise. Messages are
 * HTML-unescaped and trimmed. setDateTime shows the time alone for same-day messages and adds the
 * day and date for older ones. refreshList refills the list the adapter was built with.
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
import com.welvador.eyeagile.idea.wrapper.ReqCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final List<ReqCommentWrapper> reqCommentWrappers;
    private Context mContext;
    private Users user;

    public CommentAdapter(Context context, List<ReqCommentWrapper> reqCommentWrappers, Users user) {
        this.reqCommentWrappers = reqCommentWrappers;
        mContext = context;
        this.user = user;
    }

    @Override
    public int getItemCount() {
        return this.reqCommentWrappers.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position and never for a different comment.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final CommentAdapter.ViewHolder holder, int position) {
        Comment comment = reqCommentWrappers.get(position).getComment();
        long date;
        // When the modified time comes back as the "--" placeholder, the current time is shown
        // instead.
        if(Utils.checkNull(comment.getModifiedTime()).equals("--")){
            date = System.currentTimeMillis();
        }else {
            date = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));
        }
        // User ids are compared as int values instead of by Integer identity, so equal ids match
        // even when they are different Integer objects.
        if (comment.getCreator() != null && comment.getCreator().getUserid().intValue() == user.getUserid().intValue()) {
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);
            if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                holder.txtMyMsg.setText("");
            } else {
                // Entities are decoded before trimming, for example "&amp;" becomes "&".
                holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()).trim());
            }
            setDateTime(date, holder.txtMyDate);
        } else if (comment.getCreator() != null && comment.getCreator().getUserid().intValue() != user.getUserid().intValue()) {
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                holder.txtOtherMsg.setText("");
            } else {
                holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()).trim());
            }
            setDateTime(date, holder.txtOtherDate);
            holder.txtOtherName.setText(comment.getCreator().getFirstname() + " " +comment.getCreator().getLastname());
        } else {
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed, so any other long-press handling still
        // runs.
        holder.myLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    public void refreshList(List<ReqCommentWrapper> list) {
        reqCommentWrappers.clear();
        reqCommentWrappers.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtOtherMsg, txtOtherDate, txtMyMsg, txtMyDate, txtOtherName;
        private CircleImageView userImage;
        private LinearLayout otherLayout, myLayout;
        private ImageView sentNotifyImg;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            txtOtherMsg = (TextView) view.findViewById(R.id.otherUserMsg);
            txtOtherDate = (TextView) view.findViewById(R.id.otherDateText);
            txtOtherName = (TextView) view.findViewById(R.id.otherUserText);
            txtMyMsg = (TextView) view.findViewById(R.id.myMsgText);
            txtMyDate = (TextView) view.findViewById(R.id.myDateText);
            otherLayout = (LinearLayout) view.findViewById(R.id.otherLayout);
            myLayout = (LinearLayout) view.findViewById(R.id.myLayout);
            sentNotifyImg = (ImageView) view.findViewById(R.id.sentNotifyImg);

        }
    }

    /**
     * Dates that are zero or negative leave the TextView unchanged. Otherwise, a message from the
     * same day as now, as judged by Utils.checkDatesEqual, shows only the time, such as "02:05
     * PM". An older message also shows the weekday and day/month, such as "Mon 12/03 02:05 PM".
     * Both use the device's default time zone.
     */
    public void setDateTime(long date, TextView messageTime) {
        if (date > 0) {
            Date messageTimeDate = null;
            try {
                messageTimeDate = new Date(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date recentDate = new Date();
            if (Utils.checkDatesEqual(messageTimeDate, recentDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getDefault());
                messageTime.setText(sdf.format(messageTimeDate));
            } else {
                // No locale is passed here, so the weekday name follows the JVM's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("E dd/MM hh:mm a");
                sdf.setTimeZone(TimeZone.getDefault());
                messageTime.setText(sdf.format(messageTimeDate));
            }
        }
    }
}
