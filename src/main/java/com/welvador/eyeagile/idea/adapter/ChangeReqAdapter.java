/*
 * Lists change-management items and loads more pages as the user scrolls. A scroll listener added
 * to the RecyclerView in the constructor watches how close the last visible row is to the end.
 * Within visibleThreshold rows it calls the OnLoadMoreListener once and sets isLoading. The caller
 * is expected to append a null entry with addItem to show a spinner row, then drop it with remove
 * when the page arrives. setLoaded clears isLoading so the next scroll can trigger again. A null
 * list entry is always treated as the loading row, and any other entry is a normal item row.
 */
package com.welvador.eyeagile.idea.adapter;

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
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.fragment.ChangeReqListFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * Uses two view types, normal item rows and the loading row, so holders come in both kinds.
 */
public class ChangeReqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ChangeManagement> changeManagements;
    private final ChangeReqListFragment.OnChangeReqListClick mListener;
    private final Users users;
    private Context context;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Refreshed on every scroll event and used only for the load-more check.
     */
    private int totalItemCount, lastVisibleItem;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Stays true from the moment a load is triggered until setLoaded is called. In between,
     * further scrolling triggers nothing.
     */
    private boolean isLoading = false;
    /**
     * The number of rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 6;


    public ChangeReqAdapter(Context context, List<ChangeManagement> reqList, RecyclerView recyclerView, ChangeReqListFragment.OnChangeReqListClick listener, Users users) {
        super();
        this.changeManagements = reqList;
        this.context = context;
        this.users = users;
        mListener = listener;
        // The RecyclerView must already have a LinearLayoutManager set, because the cast and the
        // scroll check rely on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Logger.i("is loading ", isLoading + " total item count = " + totalItemCount + " lastvisible " + lastVisibleItem + " visi the" + visibleThreshold);
                // A load triggers when the end is within the threshold. For example, with 20 items
                // and last visible position 14, 20 <= 14 + 6 holds, so a load starts. With last
                // visible position 13, 20 <= 19 fails and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // This flag is set even when no listener is registered, so later loads stay
                    // blocked until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Appends a null placeholder, which getItemViewType turns into the spinner row at the end of
     * the list.
     */
    public void addItem() {
        changeManagements.add(null);
        notifyItemInserted(changeManagements.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.changeManagements == null ? 0 : this.changeManagements.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only these two values are ever returned, which matches the two branches in
        // onCreateViewHolder.
        return changeManagements.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Passes the item bound to the holder, not a position, so the click goes to whatever item the
     * holder currently shows.
     */
    void onItemClick(ViewHolder holder, View view) {
        if (null != mListener) {
            mListener.onChangeReqItemClick(holder.mItem);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder changeHolder = (ViewHolder) holder;
            // The bound item is stored on the holder so the click listener reads the current item
            // when the row is tapped.
            changeHolder.mItem = changeManagements.get(position);
            changeHolder.mIdView.setText(Utils.checkNull(changeHolder.mItem.getWsId()));
            changeHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(changeHolder.mItem.getName())));
            if (null != changeHolder.mItem.getStatus()) {
                // A missing status shows the empty-data string instead, and both cases start with
                // a space.
                changeHolder.statusTv.setText(" " + Utils.checkNull(changeHolder.mItem.getStatus().getDisplayName()));
            } else {
                changeHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            changeHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(changeHolder, view);
                }
            });
            // When the count is null, the views keep the visibility left from the last bind of
            // this recycled holder. A zero count hides both the number and the icon.
            if (null != changeHolder.mItem.getAttachmentCount()) {
                if (changeHolder.mItem.getAttachmentCount() != 0) {
                    changeHolder.attachmentCountTv.setText("" + changeHolder.mItem.getAttachmentCount());
                    changeHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    changeHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    changeHolder.attachmentCountTv.setVisibility(View.GONE);
                    changeHolder.attachment.setVisibility(View.GONE);
                }
            }

            // Comment counts follow the same rule as attachments: null leaves the views as they
            // were, zero hides them, and any other value shows the number.
            if (null != changeHolder.mItem.getChangeMgmtCommentcount()) {
                if (changeHolder.mItem.getChangeMgmtCommentcount() != 0) {
                    changeHolder.commentCountTv.setVisibility(View.VISIBLE);
                    changeHolder.comment.setVisibility(View.VISIBLE);
                    changeHolder.commentCountTv.setText("" + changeHolder.mItem.getChangeMgmtCommentcount());

                } else {
                    changeHolder.commentCountTv.setVisibility(View.GONE);
                    changeHolder.comment.setVisibility(View.GONE);
                }
            }

            try {
                // The creator line is written only when both creator and created time exist. The
                // time is read as epoch milliseconds, and a parse failure is only printed.
                if (null != changeHolder.mItem.getCreator() && null != changeHolder.mItem.getCreatedTime()) {
                    changeHolder.creatorNameTv.setText(Utils.checkNull(changeHolder.mItem.getCreator().getFirstname()) + " " + Utils.checkNull(changeHolder.mItem.getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(changeHolder.mItem.getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a type, the priority label keeps its text and background from the holder's
            // last bind.
            if (null != changeHolder.mItem.getTypeId()) {
                changeHolder.priorityTv.setText(Utils.checkNull(changeHolder.mItem.getTypeId().getName()));

                String color = changeHolder.mItem.getTypeId().getColor();
                if (null != color && !color.equals("")) {
                    // The colour is HTML-decoded first so entity-encoded characters become
                    // literal. The result must be a format Color.parseColor accepts, such as
                    // #RRGGBB; any other value falls back to the default grey.
                    String newColor = Html.fromHtml(color).toString();
                    try {
                        changeHolder.priorityTv.setBackgroundColor(Color.parseColor(newColor));
                    } catch (IllegalArgumentException e) {
                        changeHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } else {
                    // An empty or missing colour uses the same light grey as a colour that fails
                    // to parse.
                    changeHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row only needs its bar set to indeterminate, since nothing in it depends
            // on the data.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Unreachable for the types getItemViewType produces.
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv, creatorNameTv, attachmentCountTv, commentCountTv;
        public ImageView moreIcon, attachment, comment, blockStatusTv;
        public ChangeManagement mItem;
        public TextView priorityTv;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            statusTv = (TextView) view.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) view.findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
            moreIcon = (ImageView) view.findViewById(R.id.moreIcon);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            comment = (ImageView) view.findViewById(R.id.comment);
            blockStatusTv = (ImageView) view.findViewById(R.id.blockedTv);
            priorityTv = (TextView) view.findViewById(R.id.priority);
        }
    }

    /**
     * Holds only the spinner shown for the null placeholder at the end of the list.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Clears and refills the list the adapter was built with, which also removes any loading
     * placeholder.
     */
    public void refreshList(List<ChangeManagement> list) {
        changeManagements.clear();
        changeManagements.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry only when it is the null placeholder, so a real item is never
     * dropped. The size after removal equals the old placeholder's position, which is why it is
     * passed to notifyItemRemoved.
     */
    public void remove() {
        if (changeManagements != null && changeManagements.size() > 0) {
            if (changeManagements.get(changeManagements.size() - 1) == null) {
                changeManagements.remove(changeManagements.size() - 1);
                notifyItemRemoved(changeManagements.size());
            }
        }
    }

    /**
     * Must be called after each page finishes loading, or no further scroll will request more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.mOnLoadMoreListener = mLoadMoreListener;
    }
}
