/*
 * Shows a paged list of timesheet groups. Each row holds the id, the start-to-end period in the
 * user's configured date format and time zone, a coloured status label, a comment count and a
 * creator line, and a tap is forwarded to the click listener. Paging comes from a scroll listener
 * set up in the constructor. When the last visible position comes within visibleThreshold of the
 * end and no load is pending, the listener calls the OnLoadMoreListener and sets isLoading. A null
 * entry appended by addItem is drawn as a progress row, remove drops that entry again, and
 * setLoaded clears the flag so the next page can be requested.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.fragments.MyTimeSheetGroupFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TimeSheetGroup} and makes a call to the
 * specified {@link MyTimeSheetGroupFragment.MyTimeSheetClickListener}.
 */
public class MyTimeSheetGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type for a real TimeSheetGroup; getItemViewType returns it for any non-null entry.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Row type for the null placeholder, which is drawn as a spinner.
     */
    private final int VIEW_TYPE_LOADING = 1;
    private final List<TimeSheetGroup> timeSheetWrapperList;
    private MyTimeSheetGroupFragment.MyTimeSheetClickListener mListener;
    private Context context;
    private boolean isLoading = false;
    /**
     * Number of rows from the end that triggers loading. For example, with 20 items and last
     * visible position 14, 20 <= 14 + 6 holds and a load is requested.
     */
    private int visibleThreshold = 6;
    /**
     * Both are refreshed from the layout manager on every scroll callback and are only read there.
     */
    private int lastVisibleItem, totalItemCount;
    private final Users users;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the constructor casts its
     * layout manager to that type and the scroll listener relies on it.
     */
    public MyTimeSheetGroupAdapter(Context context, List<TimeSheetGroup> items, MyTimeSheetGroupFragment.MyTimeSheetClickListener mListener, RecyclerView mRecyclerView, Users user) {
        timeSheetWrapperList = items;
        this.users = user;
        this.context = context;
        this.mListener = mListener;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        // Request the next page once the end of the list comes within visibleThreshold items
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading stops repeated scroll events from calling onLoadMore again until
                // setLoaded runs. The flag is set even when no listener is registered, so nothing
                // else fires until setLoaded is called.
                if (!isLoading && totalItemCount <= ( lastVisibleItem+ visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Appends null as the loading placeholder and announces it at the new last index.
     */
    public void addItem(){
        timeSheetWrapperList.add(null);
        notifyItemInserted(timeSheetWrapperList.size()-1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return timeSheetWrapperList == null ? 0 : timeSheetWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading placeholder row.
        return timeSheetWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class created by onCreateViewHolder for this position's type.
        if (holder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.mItem = timeSheetWrapperList.get(position);
            final TimeSheetGroup mItem = itemHolder.mItem;

            itemHolder.mIdView.setText(Utils.checkNull(mItem.getWsId()));

            // The period text is set only when both ends exist. Each end is formatted with the
            // user's own date format and time zone.
            if(mItem.getTimePeriod()!=null && mItem.getTimePeriod().getStartPeriod()!=null && mItem.getTimePeriod().getEndPeriod()!=null){
                itemHolder.nameTv.setText(Utils.longToDate(mItem.getTimePeriod().getStartPeriod(), users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone())+" to "+Utils.longToDate(mItem.getTimePeriod().getEndPeriod(), users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            } else {
                itemHolder.nameTv.setText("");
            }

            if (mItem.getStatus() != null) {
                itemHolder.statusTv.setText(" " + Utils.checkNull(mItem.getStatus().getDisplayName()));
                String color = mItem.getStatus().getColorCode();
                if (color != null && !color.equals("")) {
                    // The colour code may arrive HTML-encoded, so Html.fromHtml decodes it to
                    // plain text first. If Color.parseColor rejects the result with
                    // IllegalArgumentException, light gray is used instead.
                    String colr = Html.fromHtml(color).toString();
                    try {
                        itemHolder.statusTv.setBackgroundColor(Color.parseColor(colr));
                    } catch (IllegalArgumentException e) {
                        itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }

                } else {
                    itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }

            } else {
                // With no status, the label shows the empty_data string on light gray.
                itemHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
                itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }

            // The listener captures this bind's mItem, so a tap reports the group shown at the
            // moment it was bound.
            itemHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.onMyTimeSheetListInteraction(mItem);
                    }
                }
            });

            // Attachment indicators are hidden on every row.
            itemHolder.attachmentCountTv.setVisibility(View.GONE);
            itemHolder.attachment.setVisibility(View.GONE);

            // The count and its icon show only for a non-null, non-zero count. A count of 3 shows
            // "3"; 0 or null hides both.
            if (mItem.getTimeSheetCommentcount() != null) {
                if (mItem.getTimeSheetCommentcount() != 0) {
                    itemHolder.commentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.comment.setVisibility(View.VISIBLE);
                    itemHolder.commentCountTv.setText("" + mItem.getTimeSheetCommentcount());

                } else {
                    itemHolder.commentCountTv.setVisibility(View.GONE);
                    itemHolder.comment.setVisibility(View.GONE);

                }
            } else {
                itemHolder.commentCountTv.setVisibility(View.GONE);
                itemHolder.comment.setVisibility(View.GONE);
            }

            // Guards Long.parseLong on createdTime; a non-numeric value is printed and the creator
            // line is left empty.
            itemHolder.creatorNameTv.setText("");
            try {
                if (mItem.getCreator() != null && mItem.getCreatedTime()!=null) {
                    // Reads as "<first> <last> created <time>", where the created string is
                    // lowercased and the time comes from Utils.displayQuoteTime applied to the
                    // parsed epoch value.
                    itemHolder.creatorNameTv.setText(Utils.checkNull(itemHolder.mItem.getCreator().getFirstname()) + " " + Utils.checkNull(itemHolder.mItem.getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(itemHolder.mItem.getCreatedTime())));

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The blocked indicator is hidden on every row.
            itemHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Indeterminate mode makes the bar spin with no progress value, because none is known
            // while a page loads.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type maps to its own layout: common_list_row for items, layout_loading_item
        // for the placeholder.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Replaces the contents in place; any null in messageList would be drawn as a loading row.
     */
    public void refreshList(List<TimeSheetGroup> messageList) {
        timeSheetWrapperList.clear();
        timeSheetWrapperList.addAll(messageList);
        notifyDataSetChanged();

    }

    public void remove(){
        // Removes only a trailing null placeholder, so calling this when no placeholder is present
        // does nothing.
        if(timeSheetWrapperList!=null && timeSheetWrapperList.size()>0 && timeSheetWrapperList.get(timeSheetWrapperList.size() - 1)==null) {
            timeSheetWrapperList.remove(timeSheetWrapperList.size() - 1);
            // After the removal, size() equals the index the placeholder held. For example, 11
            // entries with the placeholder at 10 become 10 entries, and position 10 is reported as
            // removed.
            notifyItemRemoved(timeSheetWrapperList.size());
        }
    }

    public void setLoaded() {
        // Re-arms the scroll trigger, so the next approach to the end can request another page.
        isLoading = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TimeSheetGroup mItem;
        public TextView nameTv;
        public TextView mIdView;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;

        public ViewHolder(final View view) {
            super(view);
            mView = view;

            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv =(TextView) view.findViewById(R.id.nameTv);
            statusTv = (TextView) view.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) view.findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            comment = (ImageView) view.findViewById(R.id.comment);
            blockStatusTv = (ImageView) view.findViewById(R.id.blockedTv);

        }

    }

    /**
     * The listener may be set after construction; until then a trigger only sets isLoading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Holder for the placeholder row, holding only the progress bar.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
