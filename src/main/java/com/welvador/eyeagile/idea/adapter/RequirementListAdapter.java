/*
 * Shows a paged list of Requirement rows in a RecyclerView, with a null entry at the end of the
 * list acting as a loading footer. The constructor attaches a scroll listener that calls the
 * OnLoadMoreListener once the user scrolls within six rows of the end, then blocks further calls
 * until setLoaded is invoked. addItem appends the footer, remove drops it, and setLoaded re-arms
 * the trigger. Row taps go to the fragment's interaction listener. addToWatchlist posts one
 * requirement to the server's watchlist endpoint while a progress dialog blocks the screen.
 */
package com.welvador.eyeagile.idea.adapter;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.fragment.RequirementListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * RecyclerView adapter for the requirement list, with load-more support.
 */

public class RequirementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; the null footer entries from addItem live in this same
     * list.
     */
    private final List<Requirement> requirementList;
    private final RequirementListFragment.OnListFragmentInteractionListener mListener;
    private Context context;
    /**
     * getItemViewType returns one of these two values, chosen by whether the list entry is null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    private Users users;
    private LocalPermission localPermissions;

    public RequirementListAdapter(Context context, List<Requirement> items, RequirementListFragment.OnListFragmentInteractionListener listener,
            RecyclerView recyclerView, Users users, LocalPermission localPermissions) {
        requirementList = items;
        this.users = users;
        this.context = context;
        this.localPermissions = localPermissions;
        mListener = listener;

        // The RecyclerView must already have a LinearLayoutManager or a subclass set, since the
        // cast and the scroll callback depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        totalItemCount = linearLayoutManager
                                .getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: with 20 items and row 14 the last visible, 20 <= 14 + 6, so a
                        // load fires. isLoading is set even when no listener is registered, so no
                        // further load fires until setLoaded clears it.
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
     * The null entry is what getItemViewType maps to the loading row, so the spinner shows as the
     * last item.
     */
    public void addItem() {
        requirementList.add(null);
        notifyItemInserted(requirementList.size() - 1);
    }

    public void addToWatchlist(final Requirement requirement){
        // Without a network connection, nothing is sent and no dialog is shown, only the network
        // toast.
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showNetworkToast(context);
            return;
        }

        // The entry is tied to the user's default workspace, typed as Specification and keyed by
        // the requirement's id.
        WatchList watchList =new WatchList();
        watchList.setUserId(users.getUserid());
        watchList.setWorkspace(users.getUserConfig().getDefaultWorkspace().getId());
        watchList.setType("Specification");
        watchList.setName(requirement.getName());
        watchList.setTypeId(requirement.getId());

        // Not cancelable, so the screen stays blocked until the async callback dismisses the
        // dialog.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.adding_watch));
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestHandler.getInstance(context).sendPostRequestWithBodyAsync("rest/Watchlist/create", watchList, new Callback() {
            @Override
            public void onResult(Object response, boolean success) {
                if (success) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.spec_add_watch), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // A response equal to the session-expired text logs the user out. Otherwise
                    // the message from Utils.getErrorMsg is shown when it is non-null, and the
                    // generic upload-problem text when it is null.
                    if (context.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(context);
                    } else if (Utils.getErrorMsg(0, response.toString()) != null) {
                        Toast.makeText(context, Utils.getErrorMsg(0, response.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                }
                // Runs after both the success and failure branches, so the dialog closes whatever
                // the outcome.
                progressDialog.dismiss();
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return requirementList == null ? 0 : requirementList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the load-more footer; every other entry is a requirement row.
        return requirementList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holder type follows getItemViewType: requirement rows get ViewHolder, null footers get
        // LoadingViewHolder.
        if (holder instanceof ViewHolder) {

            final ViewHolder viewHolder = (ViewHolder) holder;

            // Kept on the holder so that onItemClick reports the requirement currently bound to
            // that row.
            viewHolder.mItem = requirementList.get(position);
            viewHolder.mIdView.setText(Utils.checkNull(viewHolder.mItem.getWsId()));
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(viewHolder.mItem.getName())));

            // The work status and priority show their data when present. Otherwise the view shows
            // the empty placeholder.
            if(viewHolder.mItem.getBacklog() != null && viewHolder.mItem.getBacklog().getImplementationStatus() != null){
                viewHolder.workStatusTv.setText(Utils.checkNull(viewHolder.mItem.getBacklog().getImplementationStatus().getDisplayName()));
            }else{
                viewHolder.workStatusTv.setText(context.getResources().getString(R.string.empty_data));
            }

            if(viewHolder.mItem.getStatus() != null){
                viewHolder.statusTv.setText(" " + Utils.checkNull(viewHolder.mItem.getStatus().getDisplayName()));
            }else{
                viewHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }

            viewHolder.mView.setOnClickListener(v -> {
                onItemClick(viewHolder, v);
            });

            // A blocked requirement shows the blocked label and color in place of its priority,
            // whatever its priority value.
            if (viewHolder.mItem.getIsBlocked() != null && viewHolder.mItem.getIsBlocked()) {
                viewHolder.priorityTv.setText(context.getResources().getString(R.string.blocked));
                viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blocked_color));

            } else {
                if (viewHolder.mItem.getPriorityValue() != null) {
                    try {
                        viewHolder.priorityTv.setText(Html.fromHtml(Utils.checkNull(viewHolder.mItem.getPriorityValue().getName())));
                        String pColor = viewHolder.mItem.getPriorityValue().getColor();
                        if (pColor != null && !pColor.equals("")) {
                            // Html.fromHtml turns HTML entities in the stored color into plain
                            // characters before Color.parseColor reads it, e.g. &#35;FF0000
                            // becomes #FF0000. parseColor throws on an unknown format; the catch
                            // then keeps the name already set and the background the view already
                            // had.
                            pColor = Html.fromHtml(pColor).toString();
                            viewHolder.priorityTv.setBackgroundColor(Color.parseColor(pColor));
                        } else {
                            viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                    viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            }
            // A null count leaves the icon and count views as they are; a count of zero hides
            // both.
            if(viewHolder.mItem.getAttachmentCount() != null){
                if(viewHolder.mItem.getAttachmentCount() != 0) {
                    viewHolder.attachmentCountTv.setText("" + viewHolder.mItem.getAttachmentCount());
                    viewHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.attachment.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.attachmentCountTv.setVisibility(View.GONE);
                    viewHolder.attachment.setVisibility(View.GONE);
                }
            }

            // Same rule as for attachments: null changes nothing, and zero hides the icon and
            // count.
            if(viewHolder.mItem.getRequirementCommentcount() != null){
                if(viewHolder.mItem.getRequirementCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.setText("" + viewHolder.mItem.getRequirementCommentcount());
                }else{
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            }

            try {
                // Text is first name, last name, the lowercase created label and
                // Utils.displayQuoteTime of the created time parsed as a long. A created time that
                // is not a number throws, is caught, and leaves the text unchanged.
                if(viewHolder.mItem.getCreator() != null && viewHolder.mItem.getCreatedTime() != null){
                    viewHolder.creatorNameTv.setText(Utils.checkNull(viewHolder.mItem.getCreator().getFirstname())
                            +" "+Utils.checkNull(viewHolder.mItem.getCreator().getLastname())+" "+context.getResources().getString(R.string.created).toLowerCase()+" "
                            +Utils.displayQuoteTime(Long.parseLong(viewHolder.mItem.getCreatedTime())));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Does nothing when no listener was given to the constructor.
     */
    void onItemClick(ViewHolder holder, View v) {
        if (null != mListener) {
            mListener.onListFragmentInteraction(holder.mItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public Requirement mItem;
        public TextView mIdView, nameTv, statusTv, creatorNameTv, attachmentCountTv, commentCountTv, workStatusTv, priorityTv;
        public ImageView blockStatusTv;
        public ImageView attachment, comment;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.idTv);
            nameTv = view.findViewById(R.id.nameTv);
            statusTv = view.findViewById(R.id.reqStatusTv);
            creatorNameTv = view.findViewById(R.id.creatorNameTv);
            attachmentCountTv = view.findViewById(R.id.attachmentCountTv);
            commentCountTv = view.findViewById(R.id.commentCountTv);
            attachment = view.findViewById(R.id.attachment);
            comment = view.findViewById(R.id.comment);
            blockStatusTv = view.findViewById(R.id.blockedTv);
            workStatusTv = view.findViewById(R.id.workStatusTv);
            priorityTv = view.findViewById(R.id.priority);
        }
    }

    /**
     * Only a trailing null footer is removed, so an empty list or a list without a footer is left
     * alone. After removal, size() equals the old footer index: an 11-entry list with the footer
     * at 10 shrinks to 10, the position reported as removed.
     */
    public void remove() {
        if (requirementList != null && requirementList.size() > 0 && requirementList.get(requirementList.size() - 1) == null) {
            requirementList.remove(requirementList.size() - 1);
            notifyItemRemoved(requirementList.size());
        }
    }

    /**
     * Clearing also drops any footer. reqList must be a different list object than the held one,
     * or clearing would empty it before the copy.
     */
    public void refreshList(List<Requirement> reqList) {
        requirementList.clear();
        requirementList.addAll(reqList);
        notifyDataSetChanged();
    }

    /**
     * Re-arms the scroll trigger; until this is called, the scroll listener never calls onLoadMore
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holder for the null footer row; its progress bar is set to indeterminate on each bind.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
