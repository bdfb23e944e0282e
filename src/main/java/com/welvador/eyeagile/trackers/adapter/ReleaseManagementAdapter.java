/*
 * Shows release management entries in a RecyclerView that loads more data as the user scrolls. The
 * constructor adds a scroll listener. When the last visible row comes within visibleThreshold rows
 * of the end, the listener calls the load-more listener and sets isLoading, which stops further
 * requests until setLoaded clears it. While a page is pending, the caller appends a null entry
 * with addItem, which is drawn as a spinner row, and takes it off with remove. Real rows show each
 * entry's id, name, coloured status, attachment and comment counts and creator line, and a tap
 * passes the entry to the click listener.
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
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.fragments.ReleaseManagmentListFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class ReleaseManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference and changed in place by addItem, refreshList and remove, so the caller's
     * list changes too. A null element stands for the loading row.
     */
    private final List<ReleaseManagement> changeManagements;
    private final ReleaseManagmentListFragment.OnChangeReleaseManagementClick mListener;
    private final Users users;
    private Context context;

    /**
     * View type ids: getItemViewType picks one per position and onCreateViewHolder inflates the
     * matching layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set by the scroll listener once it has asked for more data, and cleared only by setLoaded,
     * so scrolling sends no second request while a page is pending.
     */
    private boolean isLoading = false;
    /**
     * The threshold sets how early loading starts. With 20 items and position 14 last visible, 20
     * <= 14 + 6 holds and more data is requested.
     */
    private int lastVisibleItem, totalItemCount, visibleThreshold = 6;
    private OnLoadMoreListener mOnLoadMoreListener;


    public ReleaseManagementAdapter(Context context, List<ReleaseManagement> changeManagements, RecyclerView mRecyclerView, ReleaseManagmentListFragment.OnChangeReleaseManagementClick listener, Users users) {
        this.changeManagements = changeManagements;
        this.users = users;
        this.context = context;
        mListener = listener;
        // The RecyclerView must already have a LinearLayoutManager, because this cast throws
        // ClassCastException for any other kind of manager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                Logger.i("is loading ",isLoading +" total item count = "+totalItemCount+" lastvisible "+lastVisibleItem+" visi the"+visibleThreshold);

                // The sizes are read again on every scroll event. The check passes only while no
                // request is pending, and the flag is set even when no listener is registered.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;

                }
            }
        });
    }

    /**
     * Appends the null marker that getItemViewType turns into the loading row, and tells the view
     * about the new last position.
     */
    public void addItem() {
        changeManagements.add(null);
        notifyItemInserted(changeManagements.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which gives zero rows.
        return changeManagements == null ? 0 : changeManagements.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the spinner row, and every other entry gets the normal item layout.
        return changeManagements.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only item holders get data. Loading holders just have their progress bar set to spin.
        if (holder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.mItem = changeManagements.get(position);
            itemHolder.mIdView.setText(Utils.checkNull(itemHolder.mItem.getWsId()));
            itemHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(itemHolder.mItem.getName())));

            if (itemHolder.mItem.getStatus() != null) {
                itemHolder.statusTv.setText(" " + Utils.checkNull(itemHolder.mItem.getStatus().getDisplayName()));
                String color = itemHolder.mItem.getStatus().getColorCode();
                // The colour code is passed through Html.fromHtml to decode any HTML entities. If
                // Color.parseColor rejects the result, the badge falls back to light gray, as it
                // does for an empty code.
                if (color != null && !color.equals("")) {
                    String htmlString = Html.fromHtml(color).toString();
                    try {
                        itemHolder.statusTv.setBackgroundColor(Color.parseColor(htmlString));
                    } catch (IllegalArgumentException e) {
                        itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } else {
                    itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            } else {
                itemHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
                itemHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }

            // The lambda reads itemHolder.mItem when the row is tapped, so it reports whichever
            // entry was last bound to this holder.
            itemHolder.mView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onReleaseManagementItemClick(itemHolder.mItem);
                }
            });

            // The count and its icon appear only for a non-null, non-zero count. Both are hidden
            // in every other case, so a recycled row never shows the previous entry's count.
            if (itemHolder.mItem.getReleaseMgmtAttachmentcount() != null) {
                if (itemHolder.mItem.getReleaseMgmtAttachmentcount() != 0) {
                    itemHolder.attachmentCountTv.setText("" + itemHolder.mItem.getReleaseMgmtAttachmentcount());
                    itemHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.attachmentCountTv.setVisibility(View.GONE);
                    itemHolder.attachment.setVisibility(View.GONE);
                }
            } else {
                itemHolder.attachmentCountTv.setVisibility(View.GONE);
                itemHolder.attachment.setVisibility(View.GONE);
            }

            // Comment count follows the same rule as the attachment count: it shows only when
            // non-null and non-zero.
            if (itemHolder.mItem.getReleaseMgmtCommentcount() != null) {
                if (itemHolder.mItem.getReleaseMgmtCommentcount() != 0) {
                    itemHolder.commentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.comment.setVisibility(View.VISIBLE);
                    itemHolder.commentCountTv.setText("" + itemHolder.mItem.getReleaseMgmtCommentcount());
                } else {
                    itemHolder.commentCountTv.setVisibility(View.GONE);
                    itemHolder.comment.setVisibility(View.GONE);
                }
            } else {
                itemHolder.commentCountTv.setVisibility(View.GONE);
                itemHolder.comment.setVisibility(View.GONE);
            }

            // Cleared first so that a recycled row does not keep the previous entry's creator text
            // when this entry has none.
            itemHolder.creatorNameTv.setText("");
            try {
                // The creation line is written only when both creator and time are present. A
                // non-numeric time throws here and is caught, leaving the line empty.
                if (itemHolder.mItem.getCreator() != null && itemHolder.mItem.getCreatedTime() != null) {
                    itemHolder.creatorNameTv.setText(Utils.checkNull(itemHolder.mItem.getCreator().getFirstname()) + " "
                            + Utils.checkNull(itemHolder.mItem.getCreator().getLastname()) + " "
                            + context.getResources().getString(R.string.created).toLowerCase() + " "
                            + Utils.displayQuoteTime(Long.parseLong(itemHolder.mItem.getCreatedTime()))
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The blocked icon is always hidden in release rows.
            itemHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Any view type other than the two known ones gets no holder.
        return null;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces the contents of the shared list without replacing the list object, then redraws
     * every row. Any pending loading marker goes too, unless the new list carries one.
     */
    public void refreshList(List<ReleaseManagement> list) {
        changeManagements.clear();
        changeManagements.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry only if it is the null loading marker, so calling it with no pending
     * marker, or twice, does nothing. After the removal the new size equals the old last index,
     * which is the position reported as removed.
     */
    public void remove() {
        if (changeManagements != null) {
            if (changeManagements.size() > 0) {
                if (changeManagements.get(changeManagements.size() - 1) == null) {
                    changeManagements.remove(changeManagements.size() - 1);
                    notifyItemRemoved(changeManagements.size());
                }
            }
        }
    }

    /**
     * Re-arms the scroll listener so the next approach to the end can request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Holds the row's views, looked up once, plus the entry last bound to it, which the click
     * listener reads.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv, creatorNameTv, attachmentCountTv, commentCountTv;
        public ImageView attachment, comment, blockStatusTv;
        public ReleaseManagement mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            statusTv = (TextView) view.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) view.findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            comment = (ImageView) view.findViewById(R.id.comment);
            blockStatusTv = (ImageView) view.findViewById(R.id.blockedTv);

        }
    }
}
