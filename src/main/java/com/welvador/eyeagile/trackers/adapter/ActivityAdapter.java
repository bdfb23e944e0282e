/*
 * Shows activity stream entries in a RecyclerView, with a progress row at the end while more
 * entries load. A null entry in the shared list marks that progress row: getItemViewType maps it
 * to the loading layout, and addItem and remove append and drop it. The scroll listener set up in
 * the constructor calls the load-more listener once the last visible row nears the end, then stays
 * quiet until setLoaded clears the flag. Item rows show the message with its marked span coloured
 * by date, a coloured circle, the type, the user name and a time formatted with the user's
 * configured date format and time zone.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.trackers.bean.ActivityStream;
import com.welvador.eyeagile.utility.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given and changed in place by addItem, remove and refreshList, so the caller's
     * list and this adapter stay the same object.
     */
    private final List<ActivityStream> activityStreamList;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Refreshed on every scroll event; used only inside the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    private Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set when a load-more request fires; while true, further scrolling triggers nothing until
     * setLoaded resets it.
     */
    private boolean isLoading = false;
    /**
     * How many rows from the end the last visible row may be before loading starts.
     */
    private int visibleThreshold = 6;
    private final Users users;

    public ActivityAdapter(Context context, List<ActivityStream> taskItems, RecyclerView mRecyclerView,
                           Users users) {
        this.activityStreamList = taskItems;
        this.context = context;
        this.users = users;

        // The RecyclerView must already have a LinearLayoutManager, because the cast and the
        // scroll checks depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Example: with 20 items and last visible position 14, 20 <= 14 + 6, so a load is
                // requested.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so no later scroll
                    // fires until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Appends the null placeholder that getItemViewType turns into the progress row.
     */
    public void addItem() {
        activityStreamList.add(null);
        notifyItemInserted(activityStreamList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return (activityStreamList == null) ? 0 : activityStreamList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return activityStreamList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Only non-null entries reach this branch, since null entries get the loading holder.
            viewHolder.mItem = activityStreamList.get(position);
            if (viewHolder.mItem.getMessage() != null) {
                // Converting the parsed HTML to a String keeps its visible text and drops any
                // styling.
                String textAfterHTMLformat = "" + Html.fromHtml(viewHolder.mItem.getMessage());
                // The -1 limit keeps trailing empty parts, so a marker at the very end still
                // counts; exactly three parts means exactly two markers.
                if (textAfterHTMLformat.split(Pattern.quote("_$_"), -1).length == 3) {
                    // Text between the "_$_" markers is coloured; the markers themselves are removed
                    try {
                        int firstPosition = textAfterHTMLformat.indexOf("_$_");
                        int secondPosition = textAfterHTMLformat.lastIndexOf("_$_");
                        String textAfterDollerFormat = textAfterHTMLformat.replaceAll(Pattern.quote("_$_"), "");
                        Spannable spanRange = new SpannableString(textAfterDollerFormat);
                        if (viewHolder.mItem.getDate() != null) {
                            // The date string holds epoch milliseconds; a non-numeric value throws
                            // and is caught below.
                            Date date = new Date(Long.parseLong(viewHolder.mItem.getDate()));
                            // The first of offsets 0, 1 and 2 that Utils.isDateInCurrentWeek
                            // accepts picks the circle and span colour; anything else falls to the
                            // last branch.
                            if (Utils.isDateInCurrentWeek(date, 0)) {
                                viewHolder.circleView.setBackgroundResource(R.drawable.green_circle);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#A4D05F"));
                                // The span ends at secondPosition - 3 because removing the first
                                // 3-character marker shifts the second one left. Example:
                                // "a_$_bc_$_d" gives positions 1 and 6, the text becomes "abcd",
                                // and span 1..3 covers "bc".
                                spanRange.setSpan(fcs, firstPosition, secondPosition - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (Utils.isDateInCurrentWeek(date, 1)) {
                                viewHolder.circleView.setBackgroundResource(R.drawable.red_circle);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#f3707b"));
                                spanRange.setSpan(fcs, firstPosition, secondPosition - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (Utils.isDateInCurrentWeek(date, 2)) {
                                viewHolder.circleView.setBackgroundResource(R.drawable.cyan_circle);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#3DB5AB"));
                                spanRange.setSpan(fcs, firstPosition, secondPosition - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                viewHolder.circleView.setBackgroundResource(R.drawable.light_green_circle);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#79BD9A"));
                                spanRange.setSpan(fcs, firstPosition, secondPosition - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // Without a date, the marked text gets the same green as an entry
                            // dated at offset 0.
                            viewHolder.circleView.setBackgroundResource(R.drawable.green_circle);
                            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#A4D05F"));
                            spanRange.setSpan(fcs, firstPosition, secondPosition - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.msgTv.setText(spanRange);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every literal "null" in the text is removed before display.
                    String finalText = textAfterHTMLformat.replace("null", "");
                    viewHolder.msgTv.setText("" + finalText);
                    Date date = null;
                    // Long.parseLong throws NumberFormatException for a null or non-numeric date,
                    // which leaves date null.
                    try {
                        date = new Date(Long.parseLong(viewHolder.mItem.getDate()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A missing or unparsable date gets the green circle.
                    if (date == null || Utils.isDateInCurrentWeek(date, 0)) {
                        viewHolder.circleView.setBackgroundResource(R.drawable.green_circle);
                    } else if (Utils.isDateInCurrentWeek(date, 1)) {
                        viewHolder.circleView.setBackgroundResource(R.drawable.red_circle);
                    } else if (Utils.isDateInCurrentWeek(date, 2)) {
                        viewHolder.circleView.setBackgroundResource(R.drawable.cyan_circle);
                    } else {
                        viewHolder.circleView.setBackgroundResource(R.drawable.light_green_circle);
                    }
                }
            }
            viewHolder.typeTv.setText(Utils.checkNull(viewHolder.mItem.getType()));
            if (viewHolder.mItem.getUser() != null) {
                viewHolder.userTv.setText(Utils
                        .checkNull(viewHolder.mItem.getUser().getFirstname()
                                + " " + viewHolder.mItem.getUser().getLastname()));
            } else {
                viewHolder.userTv.setText("");
            }
            try {
                // Both strings come from the same timestamp, date format and time zone from the
                // user's config.
                String today = Utils.formatToYesterdayOrToday(Long.parseLong(viewHolder.mItem.getDate()),
                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                String cTime = Utils.convertMilliToDateForAdapterForActivity(Long.parseLong(viewHolder.mItem.getDate()),
                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()).split(" ")[2];
                viewHolder.timeTv.setText(today + " | " + cTime);
            } catch (ParseException e) {
                e.printStackTrace();
                // When Utils throws ParseException, the whole formatted date is shown instead; the
                // timestamp has already parsed as a number by then.
                viewHolder.timeTv.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(viewHolder.mItem.getDate()),
                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            } catch (NumberFormatException e) {
                // A missing or non-numeric date leaves the time blank.
                viewHolder.timeTv.setText("");
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Indeterminate mode makes the bar spin without showing progress.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType values come from getItemViewType, which returns only these two constants.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_list_row, parent, false);

            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Replaces the contents of the shared list rather than the reference, then redraws every row.
     */
    public void refreshList(List<ActivityStream> items) {
        this.activityStreamList.clear();
        this.activityStreamList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Drops only a trailing null placeholder; a real last entry is left alone.
     */
    public void remove() {
        if (activityStreamList != null && activityStreamList.size() > 0)
            if (activityStreamList.get(activityStreamList.size() - 1) == null) {
                activityStreamList.remove(activityStreamList.size() - 1);
                // After removal, size() equals the index the placeholder had.
                notifyItemRemoved(activityStreamList.size());
            }
    }

    /**
     * To be called once a load finishes, so the next scroll near the end can request more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Caches the row's views once so binding can set them without repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView msgTv;
        /**
         * The entry last bound to this row, replaced on every bind.
         */
        public ActivityStream mItem;
        public TextView timeTv, typeTv;
        public View circleView;
        public TextView userTv;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            userTv = (TextView) view.findViewById(R.id.userTv);
            msgTv = (TextView) view.findViewById(R.id.messageTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            typeTv = (TextView) view.findViewById(R.id.typeTv);
            circleView = view.findViewById(R.id.circleView);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Holder for the progress row shown for a null list entry.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
