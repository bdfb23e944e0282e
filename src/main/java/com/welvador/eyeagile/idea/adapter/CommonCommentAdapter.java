/*
 * Shows the comments of one entity as chat rows. Comments whose creator id matches the signed-in
 * user go in one layout. Other users' comments go in a second layout that also shows the creator's
 * name, and comments without a creator show neither. Timestamps from today show only the time, and
 * older ones also show the weekday and day/month. As the CommentUploader result listener, it
 * reloads the whole list from CommonCommentDB for the entity and workspace after each upload. It
 * reports errors, or logs out when the session has expired.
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
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.db.CommonCommentDB;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.idea.wrapper.CommonCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommonCommentAdapter extends RecyclerView.Adapter<CommonCommentAdapter.ViewHolder> implements CommentUploader.UploadResultListener{

    /**
     * The caller's list object, changed in place by refreshList and onUploadResult.
     */
    private final List<CommonCommentWrapper> reqCommentWrappers;
    private Context mContext;
    private int entityId;
    private Users user;

    private int workspaceId;

    public CommonCommentAdapter(Context context, List<CommonCommentWrapper> commentWrapperList, int entityId
            , Users user, int workspaceId) {
        reqCommentWrappers = commentWrapperList;
        mContext = context;
        this.workspaceId = workspaceId;
        this.user = user;
        this.entityId = entityId;
    }



    @Override
    public int getItemCount() {
        return reqCommentWrappers.size();
    }

    /**
     * Gives every position its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Comment comments = reqCommentWrappers.get(position).getComment();

        long millisecond = 0;
        // When Utils.checkNull yields "--", the current time is used, so the comment reads as just
        // posted. Any other value is parsed as epoch milliseconds, and a non-numeric value throws.
        if(Utils.checkNull(comments.getModifiedTime()).equals("--")){
            millisecond = System.currentTimeMillis();
        }else{
            millisecond = Long.valueOf(Utils.checkNull(comments.getModifiedTime()));
        }

        // Ownership is decided by comparing the creator's user id with the signed-in user's id as
        // int values.
        if (comments.getCreator() != null && comments.getCreator().getUserid().intValue() == user.getUserid().intValue()) {

            holder.myLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);

            if (comments.getComment() == null || comments.getComment().equalsIgnoreCase("")) {
                holder.txtMyMsg.setText("");
            } else {
                // Decodes HTML entities stored in the comment text, for example "&amp;" becomes
                // "&".
                holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comments.getComment()));

            }

            setDateTime(millisecond, holder.txtMyDate);

        } else if (comments.getCreator() != null && comments.getCreator().getUserid().intValue() != user.getUserid().intValue()) {

            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);

            if (comments.getComment() == null || comments.getComment().equalsIgnoreCase("")) {
                holder.txtOtherMsg.setText("");
            } else {
                holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comments.getComment()));

            }

            setDateTime(millisecond, holder.txtOtherDate);

            holder.txtOtherName.setText((comments.getCreator().getFirstname() + " " + (comments.getCreator().getLastname())));
        } else {
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Returning false leaves the long press unconsumed.
        holder.myLayout.setOnLongClickListener(v -> {
            return false;
        });


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Always reloads the comments from the database and redraws, whatever the outcome. The toast,
     * or the logout on a session-expired message, runs only when the flag is false.
     */
    @Override
    public void onUploadResult(boolean failCommentId,String errorMsg) {
        CommonCommentDB db = new CommonCommentDB(mContext);
        List<CommonCommentWrapper> finalCommentList = db.getCommentListByID(entityId, workspaceId);
        reqCommentWrappers.clear();
        reqCommentWrappers.addAll(finalCommentList);
        this.notifyDataSetChanged();

        if (!failCommentId) {
            if (mContext.getResources().getString(R.string.session_expired).equals(errorMsg)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                Utils.logout(mContext);
            } else {
               Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void refreshList(List<CommonCommentWrapper> commentWrapperList) {

        reqCommentWrappers.clear();
        reqCommentWrappers.addAll(commentWrapperList);
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private CircleImageView userImage;
        private TextView txtOtherMsg;
        private TextView txtOtherDate;
        private TextView txtOtherName;
        private TextView txtMyMsg;
        private TextView txtMyDate;
        private LinearLayout otherLayout;
        private LinearLayout myLayout;
        private ImageView sentNotifyImg;

        public ViewHolder(View v) {
            super(v);
           mView = v;
            userImage = mView.findViewById(R.id.userImage);
            txtOtherMsg = mView.findViewById(R.id.otherUserMsg);
            txtOtherDate = mView.findViewById(R.id.otherDateText);
            txtOtherName = mView.findViewById(R.id.otherUserText);
            txtMyMsg = mView.findViewById(R.id.myMsgText);
            txtMyDate = mView.findViewById(R.id.myDateText);
            otherLayout = mView.findViewById(R.id.otherLayout);
            myLayout = mView.findViewById(R.id.myLayout);
            sentNotifyImg = mView.findViewById(R.id.sentNotifyImg);
        }
    }

    /**
     * Values of zero or below leave the text view unchanged. Utils.checkDatesEqual decides whether
     * the time falls on today: if so the format is "hh:mm a", such as "03:07 PM", and otherwise it
     * is "E dd/MM hh:mm a". Both formats use the device's default time zone.
     */
    public void setDateTime(long millisecond, TextView TextViewName) {

        boolean modifiedTime = true;

        Date modifiedDate = null;
        if (millisecond > 0) {
            modifiedTime = true;
        } else {
            modifiedTime = false;
        }
        if (modifiedTime) {
            try {
               modifiedDate = new Date(millisecond);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Utils.checkDatesEqual(modifiedDate, (new Date()))) {
                SimpleDateFormat s = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                s.setTimeZone(TimeZone.getDefault());
                TextViewName.setText(s.format(modifiedDate));
            } else {
                SimpleDateFormat s = new SimpleDateFormat("E dd/MM hh:mm a");
                s.setTimeZone(TimeZone.getDefault());
                TextViewName.setText(s.format(modifiedDate));
            }
        }

    }
}
