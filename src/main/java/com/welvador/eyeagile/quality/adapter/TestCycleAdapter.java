/*
 * Shows a paged list of test cycles, in which a null list entry marks a loading-spinner row. A
 * scroll listener added in the constructor calls the OnLoadMoreListener when the last visible row
 * is within six rows of the end. After that, isLoading suppresses further calls until setLoaded.
 * addItem and remove put a spinner entry on the end and take it off, and refreshList replaces
 * every row. Item rows show id, name, coloured status, an optional comment count and a creator
 * line, and a tap forwards the wrapper to the click listener.
 */
package com.welvador.eyeagile.quality.adapter;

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
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.quality.bean.TestCycleWrapper;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.fragment.TestCycleListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class TestCycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null entries map to VIEW_TYPE_LOADING and all other entries to VIEW_TYPE_ITEM in
     * getItemViewType.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private final TestCycleListFragment.TestCycleListClickListener mListener;
    private Context mContext;
    private List<TestCycleWrapper> testCycleWrappers;
    /**
     * Overwritten on each scroll event and used only by the load-more test.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Becomes true when a page request fires and false only in setLoaded, so at most one request
     * is outstanding at a time.
     */
    private boolean isLoading = false;
    /**
     * Lookahead in rows. With 30 items and the last visible position at 23, 30 <= 23 + 6 is false
     * and nothing fires. At position 24 it fires.
     */
    private int visibleThreshold = 6;
    private OnLoadMoreListener mOnLoadMoreListener;

    public TestCycleAdapter(Context context, TestCycleListFragment.TestCycleListClickListener listener,
                            List<TestCycleWrapper> testCycleWrappers, RecyclerView recyclerView) {
        mListener = listener;
        this.mContext = context;
        this.testCycleWrappers = testCycleWrappers;
        // Requires a LinearLayoutManager to be set on the RecyclerView beforehand. It is read once
        // here and reused by every scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set whether or not a listener exists, so scrolling stays inert until
                    // setLoaded.
                    isLoading = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return testCycleWrappers == null ? 0 : testCycleWrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return testCycleWrappers.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Forwards the tapped wrapper to the listener if one is set. The view parameter is not passed
     * on.
     */
    void notifyListInteraction(TestCycleWrapper TestCycleWrapper, View itemView) {
        if (null != mListener) {
            mListener.onTestCycleListInteraction(TestCycleWrapper);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types from getItemViewType arrive here: item rows use common_list_row and
        // loading rows use layout_loading_item.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder)holder;
            final TestCycleWrapper wrapper = testCycleWrappers.get(position);
            Testcycle testCycle = wrapper.getTestCycle();
            viewHolder.mIdView.setText(Utils.checkNull(testCycle.getWsId()));
            // Html.fromHtml renders any markup or entities in the cycle name.
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(testCycle.getName())));
            if (testCycle.getStatus() != null) {
                // The status display name is shown with one leading space.
                viewHolder.statusTv.setText(" " + Utils.checkNull(testCycle.getStatus().getDisplayName()));
                String colorCode = testCycle.getStatus().getColorCode();
                if (colorCode != null && !colorCode.equals("")) {
                    // Entities in the colour string are decoded first. A value Color.parseColor
                    // cannot read, such as "xyz", raises IllegalArgumentException and the
                    // background becomes light gray.
                    String colorNewCode = Html.fromHtml(colorCode).toString();
                    try {
                        viewHolder.statusTv.setBackgroundColor(Color.parseColor(colorNewCode));
                    } catch (IllegalArgumentException e) {
                        viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
                    }
                } else {
                    viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
                }
            } else {
                // A cycle without a status shows the empty_data text on light gray.
                viewHolder.statusTv.setText(" " + mContext.getResources().getString(R.string.empty_data));
                viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
            }

            // The listener is replaced on each bind, so the tap always carries the wrapper at the
            // currently bound position.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyListInteraction(wrapper, viewHolder.mView);
                }
            });

            // Attachments are always hidden for test cycles. Setting GONE on each bind also resets
            // a recycled holder.
            viewHolder.attachmentCountTv.setVisibility(View.GONE);
            viewHolder.attachment.setVisibility(View.GONE);

            // A null or zero comment count hides the count and its icon, and any
            // other value shows both.
            if (testCycle.getTestcycleCommentcount() != null) {
                // The Integer is unboxed for the zero test. A count of 3 shows "3" beside the
                // comment icon.
                if (testCycle.getTestcycleCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.setText("" + testCycle.getTestcycleCommentcount());
                } else {
                    // Both branches set visibility explicitly. Without that, a recycled holder
                    // that last showed a count would keep showing it.
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            } else {
                viewHolder.commentCountTv.setVisibility(View.GONE);
                viewHolder.comment.setVisibility(View.GONE);
            }
            // The created time is parsed as a long. A non-numeric value is caught here, and the
            // creator line is left empty.
            viewHolder.creatorNameTv.setText("");
            try {
                if (testCycle.getCreator() != null && testCycle.getCreatedTime() != null) {
                    viewHolder.creatorNameTv.setText(Utils.checkNull(testCycle.getCreator().getFirstname()) + " " + Utils.checkNull(testCycle.getCreator().getLastname())
                            + " " + mContext.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(testCycle.getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked icon is hidden for every cycle row.
            viewHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only spin. They carry no data from the list.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Turns the scroll check back on. Until this is called after a page arrives, no further pages
     * are requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv, commentCountTv, attachmentCountTv, creatorNameTv;
        public ImageView blockStatusTv, comment, attachment;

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

    public void remove() {
        // Only a null last entry is removed, so calling this twice or on a list without a spinner
        // does nothing. The new size passed to notifyItemRemoved equals the removed index: 8
        // entries drop to 7, and position 7 is reported.
        if (testCycleWrappers != null && testCycleWrappers.size() > 0 && testCycleWrappers.get(testCycleWrappers.size() - 1) == null) {
            testCycleWrappers.remove(testCycleWrappers.size() - 1);
            notifyItemRemoved(testCycleWrappers.size());
        }
    }

    public void addItem() {
        // Appends a null entry and reports its position as size minus one, so 7 rows gain position
        // 7.
        testCycleWrappers.add(null);
        notifyItemInserted(testCycleWrappers.size()-1);
    }

    /**
     * set list
     *
     * @param testCycles
     */
    public void refreshList(List<TestCycleWrapper> testCycles) {
        // Empties and refills the held list, then redraws every row. Nulls in the new list render
        // as spinner rows.
        testCycleWrappers.clear();
        testCycleWrappers.addAll(testCycles);
        notifyDataSetChanged();
    }

    /**
     * Viewholder for loading
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in layout_loading_item and set to indeterminate on bind.
         */
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
