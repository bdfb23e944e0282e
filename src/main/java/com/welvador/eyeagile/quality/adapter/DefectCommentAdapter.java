/*
 * Shows defect comments as chat-style rows, inflating one chat_item view per comment. Each row
 * shows either the "my" layout or the "other" layout, chosen by comparing the comment creator's
 * user id with the user passed to the constructor. It then fills in the message text and a
 * timestamp formatted by setDateTime. The adapter keeps the caller's list reference, and
 * refreshList clears and refills that same list in place.
 */
package com.welvador.eyeagile.quality.adapter;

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
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.fragment.DefectCommentFragment;
import com.welvador.eyeagile.quality.wrapper.DefectCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class DefectCommentAdapter extends RecyclerView.Adapter<DefectCommentAdapter.ViewHolder> {

    /**
     * Held by reference, so refreshList's clear and addAll also change the list the caller passed
     * in.
     */
    private final List<DefectCommentWrapper> defectCommentWrappers;
    private Defect defect;
    private Context mContext;
    private Users user;
    private DefectCommentFragment fragment;

    public DefectCommentAdapter(Context mContext, List<DefectCommentWrapper> defectCommentWrappers, Defect defect,
                                Users user, DefectCommentFragment fragment) {
        this.defectCommentWrappers = defectCommentWrappers;
        this.fragment = fragment;
        this.mContext = mContext;
        this.user = user;
        this.defect = defect;
    }

    @Override
    public int getItemCount() {
        return defectCommentWrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns its own view type, so RecyclerView only hands back a pooled
        // holder for the same position. onCreateViewHolder ignores the type and inflates one
        // layout for all rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Comment comment = defectCommentWrappers.get(position).getComment();
        // An empty modified time falls back to the current clock. Otherwise the string is read as
        // epoch milliseconds, for example "1500000000000".
        long time;
        if (Utils.checkNull(comment.getModifiedTime()).equals("")) {
            time = System.currentTimeMillis();
        } else {
            time = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));
        }
        // A comment with no creator shows neither layout, so its row stays blank.
        if (comment.getCreator() != null) {
            // Both ids are unboxed to int before comparing. A match selects the "my" layout and
            // hides the "other" one.
            if (comment.getCreator().getUserid().intValue() == user.getUserid().intValue()) {
                holder.myLayout.setVisibility(View.VISIBLE);
                holder.otherLayout.setVisibility(View.GONE);

                // An empty comment shows a blank bubble. Otherwise HTML entities are decoded, so
                // "&amp;" shows as "&".
                if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                    holder.txtMyMsg.setText("");
                } else {
                    holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                }

                setDateTime(time, holder.txtMyDate);

            } else if (comment.getCreator() != null && comment.getCreator().getUserid().intValue() != user.getUserid().intValue()) {
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.VISIBLE);

                if (comment.getComment() == null || comment.getComment().equalsIgnoreCase("")) {
                    holder.txtOtherMsg.setText("");
                } else {
                    holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));
                }

                setDateTime(time, holder.txtOtherDate);


                // The sender line joins first and last name with one space.
                holder.txtOtherName.setText(comment.getCreator().getFirstname() + " " + comment.getCreator().getLastname());
            } else {
                holder.myLayout.setVisibility(View.GONE);
                holder.otherLayout.setVisibility(View.GONE);
            }
        } else {
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed, so it is not swallowed by the row.
        holder.myLayout.setOnLongClickListener(view -> false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Clears and refills the held list, then redraws every row through notifyDataSetChanged.
     */
    public void refreshList(List<DefectCommentWrapper> testcaseCommentWrappers) {
        this.defectCommentWrappers.clear();
        this.defectCommentWrappers.addAll(testcaseCommentWrappers);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding can set text and
     * visibility directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        private CircleImageView userImage;
        private TextView txtOtherMsg, txtMyMsg, txtOtherDate, txtMyDate, txtOtherName;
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

    public void setDateTime(long time, TextView textView) {
        // A time of zero or below writes nothing, and the view keeps whatever text it already had.
        if (time > 0) {
            Date commentTime = null;
            try{
                commentTime = new Date(time);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            SimpleDateFormat dateFormat;
            String date;
            Date currentTime = new Date();

            // When Utils.checkDatesEqual reports that the comment and now fall on the same day,
            // only the clock time is shown, like "02:15 PM". Older comments get a short weekday
            // name and day/month before the clock time.
            if (Utils.checkDatesEqual(commentTime, currentTime)) {
                dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getDefault());
                date = dateFormat.format(commentTime);
                textView.setText(date);
            } else {
                dateFormat = new SimpleDateFormat("E dd/MM hh:mm a");
                dateFormat.setTimeZone(TimeZone.getDefault());
                date = dateFormat.format(commentTime);
                textView.setText(date);
            }
        }

    }
}
