/*
 * Shows tasks in a paged RecyclerView list, where a null entry in the list stands for a loading
 * row with a spinner. The constructor attaches a scroll listener that calls OnLoadMoreListener
 * once the last visible position comes within visibleThreshold of the item count. It then sets
 * isLoading, so no further call fires until setLoaded. Paging runs as a cycle: addItem appends the
 * loading row, remove drops it when it is the last entry, and setLoaded re-arms the trigger. Each
 * real row shows the task's id, name, status, coloured priority, attachment and comment counts and
 * a creator line, and a tap hands the task to OnTaskListClick.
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
import com.welvador.eyeagile.planners.fragment.TaskListFragment;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * <p>List adapter for task list</p>
 *
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, used directly. addItem, remove and refreshList all change it in place,
     * and null entries in it are loading rows.
     */
    private final List<Task> taskList;
    private final TaskListFragment.OnTaskListClick mListener;
    private final Users users;
    private Context context;


    /**
     * Refreshed from the layout manager on each scroll and read only by the threshold check.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * getItemViewType picks between these two by whether the entry is null, and onCreateViewHolder
     * inflates a different layout for each.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Keeps onLoadMore to one call per page. Only setLoaded clears it.
     */
    private boolean isLoading = false;
    /**
     * Number of rows before the end at which loading triggers. With 30 items, a last visible
     * position of 20 gives 30 <= 30 and fires, while 19 gives 30 <= 29 and does not.
     */
    private int visibleThreshold = 10;

    /**
     * Constructor
     *
     * @param appContext context
     * @param items      list
     * @param listener   listener
     */
    public TaskListAdapter(Context appContext, List<Task> items,
                           TaskListFragment.OnTaskListClick listener,
                           RecyclerView mRecyclerView, Users users) {
        taskList = items;

        this.users = users;
        context = appContext;
        mListener = listener;
        // The RecyclerView must already have a LinearLayoutManager, since this cast and the
        // listener's position lookups depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();

        mRecyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                            // isLoading is set even when no listener is registered, so the trigger
                            // stays off until setLoaded is called.
                            isLoading = true;
                        }
                    }
                });
    }

    /**
     * method to add item to list
     */
    public void addItem() {
        // The null entry becomes the loading row at the end. Its index is the new size minus one,
        // e.g. 21 for a list grown to 22.
        taskList.add(null);
        notifyItemInserted(taskList.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return taskList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Dispatch is by holder class, which matches the view type chosen for this position.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = ((ViewHolder) holder);
            viewHolder.mItem = taskList.get(position);
            Task item = viewHolder.mItem;

            viewHolder.mIdView.setText(Utils.checkNull(item.getWsId()));
            // Html.fromHtml renders markup and entities in the name, so tags show as styling
            // rather than as raw text.
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(item.getName())));

            // A missing status shows the app's empty-data string. Both texts start with a space.
            if (item.getStatus() != null) {
                viewHolder.statusTv.
                        setText(" " + Utils.
                                checkNull(item.getStatus().
                                        getDisplayName()));
            } else {
                viewHolder.statusTv.
                        setText(" " + context.getResources().
                                getString(R.string.empty_data));
            }
            // The lambda captures this bind's task, so a recycled holder reports the task it
            // currently shows.
            viewHolder.mView.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onItemClick(item);
                }
            });

            if (item.getPriority() != null) {
                try {
                    viewHolder.priorityTv.
                            setText(Html.fromHtml(Utils.
                                    checkNull(item.getPriority().
                                            getName())));
                    // The colour string goes through Html.fromHtml first, so any entities are
                    // decoded before Color.parseColor reads a value such as "#FF8800".
                    String color = item.getPriority().
                            getColor();
                    if (color != null && !color.equals("")) {
                        String colorCode = Html.fromHtml(color)
                                .toString();
                        viewHolder.priorityTv.setBackgroundColor(Color.parseColor(colorCode));
                    } else {
                        viewHolder.priorityTv.setBackgroundColor(ContextCompat.
                                getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    // Any exception here, such as Color.parseColor rejecting an unknown colour, is
                    // printed, and the background keeps its previous value.
                    e.printStackTrace();
                }
            } else {
                // No priority leaves the label empty on a light gray background.
                viewHolder.priorityTv.setText("");
                viewHolder.priorityTv.setBackgroundColor(ContextCompat.
                        getColor(context, R.color.lightGray));
            }

            // A non-zero count shows the number and icon, and zero hides both. A null count leaves
            // their visibility as it was.
            if (item.getAttachementCount() != null) {
                if (item.getAttachementCount() != 0) {
                    viewHolder.attachmentCountTv.
                            setText("" + item.getAttachementCount());
                    viewHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachmentCountTv.setVisibility(View.GONE);
                    viewHolder.attachment.setVisibility(View.GONE);
                }
            }

            // The comment count follows the same rule: number and icon for non-zero, hidden for
            // zero, untouched for null.
            if (item.getTaskCommentcount() != null) {
                if (item.getTaskCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.
                            setText("" + item.getTaskCommentcount());
                } else {
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            }

            // Cleared first, so a recycled row never keeps an older creator line when the creator
            // or time is missing or parsing fails.
            viewHolder.creatorNameTv.setText("");
            try {
                // createdTime is parsed as epoch milliseconds. A non-numeric value is caught
                // below, and the creator line is left blank.
                if (item.getCreator() != null &&
                        item.getCreatedTime() != null) {
                    // The line reads first name, last name, the lower-cased "created" string, and
                    // the time as rendered by Utils.displayQuoteTime.
                    viewHolder.creatorNameTv.
                            setText(Utils.checkNull(item.getCreator().getFirstname())
                                    + " " + Utils.checkNull(item.getCreator().getLastname()) + " "
                                    + context.getResources().getString(R.string.created).toLowerCase()
                                    + " " + Utils.displayQuoteTime(Long.parseLong(item.getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked indicator is hidden on every task row.
            viewHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Item rows use req_list_row and loading rows use layout_loading_item.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    /**
     * The viewholder for the task list
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one req_list_row. mItem is set on each bind.
         */
        public final View mView;
        public TextView mIdView, nameTv, statusTv,priorityTv,
                creatorNameTv, attachmentCountTv, commentCountTv,workStatusTv;
        public Task mItem;
        public ImageView  comment, blockStatusTv, attachment;
        /**
         * Constructor
         *
         * @param view view
         */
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
            priorityTv = (TextView) view
                    .findViewById(R.id.priority);
        }
    }

    /**
     * refresh the list
     *
     * @param taskList list
     */
    public void refreshList(List<Task> taskList) {
        // Replaces the contents of the same list object and rebinds every row. A trailing null in
        // the new list would show as a loading row.
        this.taskList.clear();
        this.taskList.addAll(taskList);
        notifyDataSetChanged();
    }

    /**
     * The scroll listener reads this field at trigger time, so it can be set at any point after
     * construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the scroll trigger. Until this is called, no further onLoadMore happens.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Row for a null entry. Binding only sets its progress bar to indeterminate.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    public void remove() {
        // Removes the last entry only when it is the null loading row, so a call with real data
        // last changes nothing. For example, with 22 entries and null at 21, index 21 is removed,
        // and the new size, 21, is the position reported as removed.
        if (null != taskList && taskList.size() > 0) {
            Task task = taskList.get(taskList.size() - 1);
            if (task == null) {
                taskList.remove(taskList.size() - 1);
                notifyItemRemoved(taskList.size());
            }
        }
    }
}
