/*
 * Shows waves in a paged RecyclerView list built from WaveWrapper entries, where a null entry
 * stands for a loading row. A scroll listener set up in the constructor calls OnLoadMoreListener
 * once the last visible position is within visibleThreshold of the item count. It then blocks
 * further calls until setLoaded. addItem and remove add and drop the trailing loading row. Each
 * real row shows the wave's id, name, status with its own colour, comment count and a creator
 * line, hides the attachment and blocked indicators, and passes the wrapper to
 * OnWaveListClickListener on a tap.
 */
package com.welvador.eyeagile.planners.adapter;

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
import com.welvador.eyeagile.planners.bean.Wave;
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.planners.fragment.WaveListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * <p>List adapter for Wave dashboard</p>
 */
public class WaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, changed in place by addItem, remove and refreshList. Null entries are
     * loading rows.
     */
    private final List<WaveWrapper> waveWrapperList;
    private WaveListFragment.OnWaveListClickListener mListener;
    private final Users users;
    private int lastVisibleItem;
    private int totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading = false;
    /**
     * With 20 items, a last visible position of 14 gives 20 <= 20 and fires, while 13 gives 20 <=
     * 19 and does not.
     */
    private int visibleThreshold = 6;
    private Context context;

    /**
     * Constructor
     *
     * @param appContext       context
     * @param items            items
     * @param listener         listener
     * @param mRecyclerView    recyclerview
     * @param user             user
     */
    public WaveAdapter(Context appContext, List<WaveWrapper> items,
                       WaveListFragment.OnWaveListClickListener listener,
                       RecyclerView mRecyclerView,
                       Users user) {
        waveWrapperList = items;
        context = appContext;
        users = user;
        mListener = listener;
        // The RecyclerView must already have a LinearLayoutManager, since the scroll listener
        // reads positions from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();

        mRecyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        // Fires at most once per page. isLoading turns on even if no listener is
                        // set, and only setLoaded turns it off.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
     * method to add items to list
     */
    public void addItem() {
        // Appends the loading row at the end and reports it at the new last index.
        waveWrapperList.add(null);
        notifyItemInserted(waveWrapperList.size() - 1);
    }

    /**
     * Holds the views of one common_list_row. mItem is replaced on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv;
        public ImageView attachment, comment, blockStatusTv;
        public TextView creatorNameTv, attachmentCountTv, commentCountTv;
        public WaveWrapper mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            statusTv = (TextView) view.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) view
                    .findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) view
                    .findViewById(R.id.commentCountTv);
            attachment = (ImageView) view
                    .findViewById(R.id.attachment);
            comment = (ImageView) view
                    .findViewById(R.id.comment);
            blockStatusTv = (ImageView) view.
                    findViewById(R.id.blockedTv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return waveWrapperList == null ? 0 : waveWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the loading type.
        return waveWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.mItem = waveWrapperList.get(position);
            // The row's fields come from the Wave inside the wrapper, while the click handler
            // passes the wrapper itself.
            Wave item = viewHolder.mItem.getWave();


            viewHolder.
                    mIdView.setText(Utils.checkNull(item.getWsId()));
            // Html.fromHtml renders any markup or entities in the name.
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(item.getName())));
            if (item.getStatus() != null) {
                viewHolder.statusTv.setText
                        (" " + Utils.
                                checkNull(item.getStatus().getDisplayName()));
                // A parseable colour code sets the status background. An empty code, or one that
                // Color.parseColor rejects, falls back to light gray, so every path through this
                // block sets a background.
                String statusColor = item.getStatus().getColorCode();
                if (statusColor != null && !statusColor.equals("")) {
                    // Entities are decoded before parsing, so Color.parseColor sees plain text
                    // such as "#3366CC".
                    String colorCode = Html.fromHtml(statusColor)
                            .toString();
                    try {
                        viewHolder.statusTv.setBackgroundColor(Color.parseColor(colorCode));
                    } catch (IllegalArgumentException e) {
                        viewHolder.statusTv.setBackgroundColor(ContextCompat.
                                getColor(context, R.color.lightGray));
                    }
                } else {
                    viewHolder.statusTv.setBackgroundColor(ContextCompat.
                            getColor(context, R.color.lightGray));
                }
            } else {
                // No status shows the empty-data string on light gray.
                viewHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
                viewHolder.statusTv.setBackgroundColor(ContextCompat.
                        getColor(context, R.color.lightGray));
            }

            // viewHolder.mItem is read when the tap happens, so the listener gets the wrapper from
            // the holder's latest bind.
            viewHolder.mView.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onWaveListInteraction(viewHolder.mItem);
                }
            });

            // Waves never show the attachment count or icon.
            viewHolder.attachmentCountTv.setVisibility(View.GONE);
            viewHolder.attachment.setVisibility(View.GONE);

            // When the comment count is null, the comment views are hidden.
            if (item.getWaveCommentcount() != null) {
                // A non-zero count shows the number and icon, and zero hides both.
                if (item.getWaveCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.
                            setText("" + item.getWaveCommentcount());
                } else {
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            } else {
                viewHolder.commentCountTv.setVisibility(View.GONE);
                viewHolder.comment.setVisibility(View.GONE);
            }

            // Cleared first, so a recycled row does not keep an older creator line when the
            // creator or time is missing or parsing fails.
            viewHolder.creatorNameTv.setText("");
            try {
                // createdTime is parsed as epoch milliseconds. A non-numeric value is caught
                // below, and the creator line is left empty.
                if (item.getCreator() != null &&
                        item.getCreatedTime() != null) {
                    // Same layout as task rows: first name, last name, the lower-cased "created"
                    // string, and Utils.displayQuoteTime's rendering of the time.
                    viewHolder.creatorNameTv.
                            setText(Utils.checkNull(item.getCreator().getFirstname())
                                    + " " + Utils.checkNull(item.getCreator().getLastname()) + " "
                                    + context.getResources().getString(R.string.created).toLowerCase()
                                    + " " + Utils.displayQuoteTime(Long.parseLong(item.getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked indicator is hidden on every wave row.
            viewHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.
                    setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows use common_list_row and loading rows use layout_loading_item.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    /**
     * method to refresh the list
     */

    public void refreshList(List<WaveWrapper> waveList) {
        // Clears and refills the same list object, then rebinds every row.
        this.waveWrapperList.clear();
        this.waveWrapperList.addAll(waveList);
        notifyDataSetChanged();
    }

    /**
     * Read by the scroll listener at trigger time, so it can be set after construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the scroll trigger for the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Row for a null entry. Binding only makes its progress bar indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Removes the last entry only when it is the null loading row. After removal the new size
     * equals the removed index: 15 entries with null at 14 leave 14, which is the position
     * notified.
     */
    public void remove() {
        if (null != waveWrapperList && waveWrapperList.size() > 0) {
            WaveWrapper items = waveWrapperList.get(waveWrapperList.size() - 1);
            if (items == null) {
                waveWrapperList.remove(waveWrapperList.size() - 1);
                notifyItemRemoved(waveWrapperList.size());
            }
        }
    }

}
