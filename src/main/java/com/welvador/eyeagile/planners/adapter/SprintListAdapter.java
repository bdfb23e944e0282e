/*
 * Shows pages of SprintWrapper entries, with a loading row at the end while more are fetched. A
 * scroll listener installed by the constructor calls OnLoadMoreListener.onLoadMore when the last
 * visible row comes within six of the end. It then blocks further calls until setLoaded. The
 * caller shows the spinner with addItem, which appends a null entry that getItemViewType maps to
 * the loading layout, and hides it with remove once data arrives. Taps on a sprint row go to the
 * fragment's listener rather than starting an activity here.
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
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.planners.fragment.SprintListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class SprintListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: a null list entry is the loading placeholder, and every other entry is an
     * item row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    private final List<SprintWrapper> sprintWrapperList;

    private Users user;
    private LocalPermission localPermission;
    private SprintListFragment.OnSprintListClickListener listener;


    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Stops repeated load requests while one is running; it is set when a load is triggered and
     * cleared only by setLoaded.
     */
    private boolean isLoading = false;
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of rows left below the last visible one at which loading starts.
     */
    private int visibleThreshold = 6;


    /**
     * Appends the null placeholder that binds to the spinner; remove only deletes it while it is
     * still the last entry.
     */
    public void addItem() {
        sprintWrapperList.add(null);
        notifyItemInserted(sprintWrapperList.size() - 1);
    }


    public SprintListAdapter(Context context, List<SprintWrapper> sprintWrapperList, SprintListFragment.OnSprintListClickListener listener, LocalPermission localPermission, Users user, RecyclerView recyclerView) {
        this.sprintWrapperList = sprintWrapperList;
        this.user = user;
        this.localPermission = localPermission;
        this.listener = listener;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager, or this cast fails.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 20 rows and row 14 last visible, 20 <= 14 + 6 triggers a load;
                // with row 13 last visible it does not.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }

                    // This is set even when no listener is registered, so no later scroll triggers
                    // a load until setLoaded is called.
                    isLoading = true;

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sprintWrapperList == null ? 0 : sprintWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading row; the list itself must be non-null here.
        return sprintWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        if (holders instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) holders;
            holder.mItem = sprintWrapperList.get(position);
            // The wrapper's sprint is dereferenced directly, so it must be non-null.
            final Sprint sprint = holder.mItem.getSprint();
            holder.mIdView.setText(Utils.checkNull(sprint.getWsId()));
            holder.nameTv.setText(Html.fromHtml(Utils.checkNull(sprint.getName())));
            if (sprint.getStatus() != null) {
                holder.statusTv.setText(" " + Utils.checkNull(sprint.getStatus().getDisplayName()));
                String colour = sprint.getStatus().getColorCode();
                if (colour != null && !colour.equals("")) {
                    // HTML entities in the stored colour are decoded first; if parseColor rejects
                    // the result, the background falls back to light gray.
                    String clr = Html.fromHtml(colour).toString();
                    try {
                        holder.statusTv.setBackgroundColor(Color.parseColor(clr));
                    } catch (IllegalArgumentException e) {
                        holder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } else {
                    holder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            } else {
                holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }

            // Passes the bound wrapper to the fragment's listener, if one was given, at tap time.
            holder.mView.setOnClickListener(v -> {
                if (null != listener) {
                    // Notify the listener that an item has been selected.
                    listener.onSprintListInteraction(holder.mItem);

                }
            });

            // Sprint rows never show attachments; the comment counter is shown for nonzero, hidden
            // for zero, and not touched for null.
            holder.attachmentCountTv.setVisibility(View.GONE);
            holder.attachment.setVisibility(View.GONE);
            if (sprint.getSprintCommentcount() != null) {
                if (sprint.getSprintCommentcount() != 0) {
                    holder.commentCountTv.setVisibility(View.VISIBLE);
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.commentCountTv.setText("" + sprint.getSprintCommentcount());
                } else {
                    holder.commentCountTv.setVisibility(View.GONE);
                    holder.comment.setVisibility(View.GONE);
                }
            }
            try {

                // Text reads "first last created <time>"; a non-numeric createdTime throws
                // NumberFormatException, caught below.
                if (sprint.getCreator() != null && sprint.getCreatedTime() != null) {
                    holder.creatorNameTv.setText(Utils.checkNull(sprint.getCreator().getFirstname())
                            + " " + Utils.checkNull(sprint.getCreator().getLastname()) + " "
                            + context.getResources().getString(R.string.created).toLowerCase() + " "
                            + Utils.displayQuoteTime(Long.parseLong(sprint.getCreatedTime())));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.blockStatusTv.setVisibility(View.GONE);

            // Completion is 100 minus remaining as a share of planned, clamped to 0..100. For
            // example, planned 40 and remaining 10 give 100 - 25 = 75, while remaining 50 gives
            // -25, clamped to 0. Planned must be non-null, and remaining too when planned is
            // nonzero.
            Double workPercent = 0d;
            Double totalPlannedTime = sprint.getTotalPlannedTime();
            Double totalRemainingTime = sprint.getTotalRemainingTime();
            if (totalPlannedTime != 0.) {
                workPercent = 100 - (Double.valueOf(totalRemainingTime / totalPlannedTime * 100));
            }
            if (workPercent > 100.0) {
                workPercent = 100.0;
            }
            if (workPercent < 0.0) {
                workPercent = 0.0;
            }

// The percent text is shown only for sprints not named "undefined" whose result is not exactly 0,
// so a clamped negative result leaves the field blank. For 75 it prints "75" followed by the
// percent_completed string.
if (!"undefined".equals(sprint.getName()) && workPercent!=0){
            holder.workStatusTv.setText(Math.round(workPercent) +
                    context.getResources().getString(R.string.percent_completed));}
            else {holder.workStatusTv.setText("");}

        } else if (holders instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holders).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item or the loading layout by view type; any other value returns null,
        // which getItemViewType never produces.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }


    /**
     * Caches the row's child views by id, including the work status text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public SprintWrapper mItem;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;
        public TextView workStatusTv;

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
            workStatusTv = (TextView) view.findViewById(R.id.workStatusTv);

        }

    }

    /**
     * Replaces the held list's contents in place and redraws every row; clearing also drops a
     * pending placeholder.
     */
    public void refreshList(List<SprintWrapper> sprintList) {
        this.sprintWrapperList.clear();
        this.sprintWrapperList.addAll(sprintList);
        this.notifyDataSetChanged();
    }

    /**
     * Holds the loading row's progress bar, which is set indeterminate when bound.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Removes the last entry only when it is the null placeholder; after removal the size equals
     * the old last index, which is what notifyItemRemoved receives.
     */
    public void remove() {
        if (sprintWrapperList != null && sprintWrapperList.size() > 0) {
            if (sprintWrapperList.get(sprintWrapperList.size() - 1) == null) {
                sprintWrapperList.remove(sprintWrapperList.size() - 1);
                notifyItemRemoved(sprintWrapperList.size());
            }
        }
    }

    /**
     * Re-enables the scroll trigger; it must be called after each load finishes, or no further
     * loads are requested.
     */
    public void setLoaded() {
        this.isLoading = false;
    }


    /**
     * With a null listener the callback is skipped, but the loading flag is still set on each
     * trigger.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }


}
