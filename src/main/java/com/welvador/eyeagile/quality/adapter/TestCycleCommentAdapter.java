/*
 * Binds a list of test cycle comments into a RecyclerView as a chat, showing each comment in the
 * "my" layout or the "other" layout by comparing its creator's user id with the current user's.
 * onCreateViewHolder inflates the same chat row for every holder, and onBindViewHolder picks the
 * layout, fills message and name, and formats the modified time through setDateTime. refreshList
 * swaps the list contents in place and notifies the view, so the adapter and the caller that
 * passed the list share one list object.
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
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.fragment.TestCycleCommentFragment;
import com.welvador.eyeagile.quality.wrapper.TestCycleCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class TestCycleCommentAdapter extends RecyclerView.Adapter<TestCycleCommentAdapter.ViewHolder> {


    /**
     * Held by reference and mutated by refreshList, so the caller's list changes with it.
     */
    private final List<TestCycleCommentWrapper> testCycleCommentWrappers;

    private Context mContext;
    private TestCycleCommentFragment fragment;
    /**
     * The current user; its id decides which layout each comment is shown in.
     */
    private Users user;
    private Testcycle testcycle;


    public TestCycleCommentAdapter(Context mContext,List<TestCycleCommentWrapper> testCycleCommentWrappers,
                                   Testcycle testcycle,Users user,
                                   TestCycleCommentFragment fragment) {
        this.testCycleCommentWrappers = testCycleCommentWrappers;
        this.fragment = fragment;
        this.mContext = mContext;
        this.user = user;
        this.testcycle = testcycle;
    }

    @Override
    public int getItemCount() {
        return testCycleCommentWrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only reused for the same
        // position; onCreateViewHolder ignores the type and inflates the same row anyway.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Comment comment = testCycleCommentWrappers.get(position).getComment();

        // An empty modified time falls back to the current time; otherwise the string must parse
        // as a long, e.g. "1500" gives 1500 ms, or Long.valueOf throws NumberFormatException.
        long modifiedTime;

        if(Utils.checkNull(comment.getModifiedTime()).equals("")){
            modifiedTime = System.currentTimeMillis();
        }else{
            modifiedTime = Long.valueOf(Utils.checkNull(comment.getModifiedTime()));
        }

        // A comment without a creator hides both layouts, leaving the row blank.
        if (comment.getCreator() == null) {

            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);

        } else if (comment.getCreator().getUserid().intValue() == user.getUserid().intValue()) {

            // The creator's id equals the current user's, so only myLayout shows; both ids must be
            // non-null, because intValue is called on them.
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);

            // The text is HTML-unescaped before display, so "a &lt; b" shows as "a < b".
            if (comment.getComment() == null || comment.getComment().equalsIgnoreCase(""))
                holder.txtMyMsg.setText("");
            else
                holder.txtMyMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));

            setDateTime(modifiedTime, holder.txtMyDate);

        } else if ( comment.getCreator() != null && comment.getCreator().getUserid().intValue() != user.getUserid().intValue() ) {

            // Comments by other users show in otherLayout, which also carries the creator's name.
            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);

            if (comment.getComment() == null || comment.getComment().equalsIgnoreCase(""))
                holder.txtOtherMsg.setText("");
            else

                holder.txtOtherMsg.setText(StringEscapeUtils.unescapeHtml4(comment.getComment()));

            setDateTime(modifiedTime, holder.txtOtherDate);

            // String concatenation turns a null name part into the text "null", so a missing last
            // name shows the first name followed by " null".
            holder.txtOtherName.setText(comment.getCreator().getFirstname()+" "+comment.getCreator().getLastname());

        } else {

            holder.myLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.GONE);
        }

        // Registered anew on every bind, replacing the previous listener; returning false leaves
        // the long click unconsumed.
        holder.myLayout.setOnLongClickListener( view-> {

            return false;

        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Clears the held list before copying in the argument, so the argument must be a different
     * list object; passing the held list itself would leave it empty.
     */
    public void refreshList(List<TestCycleCommentWrapper> testCycleComments) {
        testCycleCommentWrappers.clear();
        testCycleCommentWrappers.addAll(testCycleComments);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        private TextView txtOtherMsg;
        private TextView txtOtherDate;

        private TextView txtOtherName;

        private TextView txtMyMsg;
        private TextView txtMyDate;

        private LinearLayout otherLayout;
        private LinearLayout myLayout;

        private ImageView sentNotifyImg;

        /**
         * Looks each row view up once, so binding needs no findViewById calls.
         */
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
    }

    /**
     * A timestamp of zero or less leaves the TextView untouched, so a recycled row keeps its
     * previous text. When Utils.checkDatesEqual matches the time with now, only the 12-hour time
     * with AM/PM is shown; other days put the short weekday name and day/month before the time.
     */
    public void setDateTime(long timeStamp, TextView setText) {
        Date date = null;
        if (timeStamp > 0) {
            try {
                date = new Date(timeStamp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Utils.checkDatesEqual(date, new Date(System.currentTimeMillis()))) {
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getDefault());
                setText.setText(formatter.format(date));
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("E dd/MM hh:mm a");
                formatter.setTimeZone(TimeZone.getDefault());
                setText.setText(formatter.format(date));
            }
        }
    }

}
