/*
 * Shows a paged list of tickets in a RecyclerView, with a spinner row appended while the next page
 * loads, and handles adding a ticket to the watchlist and deleting a ticket once a dialog is
 * confirmed. A null entry in the shared ticket list marks the loading row: addItem appends it,
 * getItemViewType maps it to the loading view type, and remove drops it again. The scroll listener
 * set up in the constructor calls the load-more listener when the last visible row comes within
 * six rows of the end. It then sets isLoading so the call happens only once until setLoaded clears
 * the flag. The watchlist and delete requests go through RequestHandler with a Callback, and each
 * shows the shared ProgressDialog and dismisses it when the result arrives.
 */
package com.welvador.eyeagile.trackers.adapter;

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
import com.welvador.eyeagile.common.db.WatchListDB;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.fragments.IssueListFragment;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Utils.DialogActionListener {

    /**
     * Held by reference, so the caller and this adapter share one list; refreshList clears and
     * refills this same instance. Null entries are loading placeholders, not tickets.
     */
    private final List<TicketWrapper> ticketWrapperList;
    private final IssueListFragment.OnIssueListClickListener mListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * One dialog is reused for both the watchlist and the delete requests, so only one of them
     * should be in progress at a time.
     */
    ProgressDialog progressDialog;
    private IssueListFragment fragment;
    /**
     * True from the moment load-more fires until setLoaded is called; it stops further scroll
     * events from asking for the same page again.
     */
    private boolean isLoading;
    private Context context;
    private Users users;
    private LocalPermission localPermissions;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Distance from the end that triggers loading. Example: with 20 rows, loading starts once
     * lastVisibleItem reaches 14, since 20 <= 14 + 6.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;

    public IssueAdapter(Context context, List<TicketWrapper> items, IssueListFragment.OnIssueListClickListener listener, LocalPermission localPermissions, IssueListFragment fragment, Users users, RecyclerView ticketRV) {
        this.ticketWrapperList = items;
        this.fragment = fragment;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        mListener = listener;
        this.localPermissions = localPermissions;
        this.users = users;
        // The cast requires ticketRV to have a LinearLayoutManager set before this constructor
        // runs; any other manager type throws ClassCastException here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ticketRV.getLayoutManager();

        ticketRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The flag is set even when no listener is registered, so the trigger stays off
                // until setLoaded is called.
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
     * Appends a null placeholder that is drawn as the loading row; call remove once the next page
     * has arrived so it does not stay in the list.
     */
    public void addItem() {
        ticketWrapperList.add(null);
        notifyItemInserted(ticketWrapperList.size() - 1);
    }

    /**
     * Builds a watchlist entry from the current user, the default workspace and the ticket's name
     * and id, then posts it. Offline, it shows a toast and returns before the dialog is shown, so
     * nothing needs dismissing.
     */
    public void addToWatchlist(Ticket ticket) {
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showNetworkToast(context);
            return;
        }
        final WatchList watchlist = new WatchList();
        watchlist.setUserId(users.getUserid());
        watchlist.setWorkspace(users.getUserConfig().getDefaultWorkspace().getId());
        watchlist.setType("Ticket");
        watchlist.setName(ticket.getName());
        watchlist.setTypeId(ticket.getId());
        progressDialog.setMessage(context.getResources().getString(R.string.adding_watch));
        progressDialog.setCancelable(false);
        progressDialog.show();


        RequestHandler.getInstance(context).sendPostRequestWithBodyAsync("rest/Watchlist/create", watchlist, new Callback() {

            @Override
            public void onResult(Object response, boolean status) {
                if (status) {
                    Toast.makeText(context, context.getResources().getString(R.string.ticket_add_watch), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // A failure whose response equals the session-expired text logs the user out.
                    // Any other failure shows the message parsed by Utils.getErrorMsg, or a
                    // generic upload error when none can be parsed.
                    if (context.getResources().getString(R.string.session_expired).equals(response)){
                        Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(context);
                    }else {
                        if (Utils.getErrorMsg(0, response.toString()) != null) {
                            Toast.makeText(context, Utils.getErrorMsg(0, response.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void progressCount(int percent) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return ticketWrapperList == null ? 0 : ticketWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder uses this type to choose the layout, so a null entry always gets the
        // spinner row and never the ticket binding.
        return ticketWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class, so the ticket fields below are only read for real,
        // non-null entries.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mItem = ticketWrapperList.get(position);
            final TicketWrapper executionWrapper = ticketWrapperList.get(position);
            Ticket ticket = viewHolder.mItem.getTicket();
            viewHolder.mIdView.setText(Utils.checkNull(ticket.getWsId()));
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(ticket.getName())));
            if (ticket.getStatus() != null)
                viewHolder.statusTv.setText(" " + Utils.checkNull(ticket.getStatus().getDisplayName()));
            else
                viewHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));

            // The lambda captures the wrapper of this bind; rebinding a recycled row replaces the
            // listener, so a click always reports the ticket currently shown.
            viewHolder.mView.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onIssueListInteraction(executionWrapper);
                }
            });

            if (ticket.getPriorityValue() != null) {
                // Color.parseColor throws on a string it cannot read. The exception is caught and
                // only printed, so the row still binds, but the priority label keeps the
                // background it had before.
                try {

                    viewHolder.priorityTv.setText(Html.fromHtml(Utils.checkNull(ticket.getPriorityValue().getName())));
                    String colorString = ticket.getPriorityValue().getColor();
                    if (colorString != null && !colorString.equals("")) {
                        // The stored colour is passed through Html.fromHtml first so that
                        // HTML-escaped characters are decoded before parsing.
                        colorString = "" + Html.fromHtml(colorString);
                        viewHolder.priorityTv.setBackgroundColor(Color.parseColor(colorString));
                    } else
                        viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }

            /**
             * Ticket attachment count.
             */
            if (ticket.getAttachmentCount() != null) {
                // The count and its icon are hidden when the count is null or zero, and always
                // switched together, so a recycled row never keeps the previous ticket's
                // visibility.
                if (ticket.getAttachmentCount() != 0) {
                    viewHolder.attachmentCountTv.setText(ticket.getAttachmentCount() + "");
                    viewHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachmentCountTv.setVisibility(View.GONE);
                    viewHolder.attachment.setVisibility(View.GONE);
                }
            } else {
                viewHolder.attachmentCountTv.setVisibility(View.GONE);
                viewHolder.attachment.setVisibility(View.GONE);
            }


            /*
            Comment count in ticket.
             */
            if (ticket.getTicketCommentcount() != null) {
                if (ticket.getTicketCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.setText("" + ticket.getTicketCommentcount());
                } else {
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            } else {
                viewHolder.commentCountTv.setVisibility(View.GONE);
                viewHolder.comment.setVisibility(View.GONE);
            }

            // Cleared first so a recycled row does not show the previous ticket's creator when
            // this ticket has no creator or time, or when parsing fails.
            viewHolder.creatorNameTv.setText("");
            try {
                // The created time is a numeric string. A non-numeric value makes Long.parseLong
                // throw, which is caught below and leaves the creator line empty.
                if (ticket.getCreator() != null && ticket.getCreatedTime() != null) {
                    viewHolder.creatorNameTv.setText(Utils.checkNull(ticket.getCreator().getFirstname()) + " " + Utils.checkNull(ticket.getCreator().getLastname()) + " " +
                            context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(ticket.getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             * hide blocked.
             */
            viewHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row has no data to bind; it only sets its progress bar to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces these two types, so the final null return is not reached
        // from this adapter's own types.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onDialogAcceptListener(final Object obj) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        progressDialog.show();
        if (!Utils.isNetworkAvailable(context)) {
            progressDialog.dismiss();
            Utils.showNetworkToast(context);
            return;
        }
        final TicketWrapper ticketWrapper = (TicketWrapper) obj;
        final com.welvador.eyeagile.trackers.db.TicketDB ticketDB = new TicketDB(context, users.getUserConfig().getDefaultWorkspace().getId());
        String path = "rest/Ticket/delete/" + ticketWrapper.getTicket().getId();
        RequestHandler.getInstance(context).sendPostRequestWithBodyAsync(path, new Object(), new Callback() {
            @Override
            public void onResult(Object response, boolean status) {
                // Assumes the request handler delivers the response as a String; the error checks
                // below parse this message.
                String message = (String) response;

                if (status) {
                    // On success the local copy is removed from the ticket table and, when
                    // present, from the watchlist table; after that the fragment reloads the list.
                    ticketDB.delete(ticketWrapper.getTicket().getId());

                    WatchListDB watchListDB = new WatchListDB(context);
                    if (watchListDB.isExist(ticketWrapper.getTicket().getId()))
                        watchListDB.delete(ticketWrapper.getTicket().getId(), users.getUserConfig().getDefaultWorkspace().getId());

                    fragment.updateRecyclerView();
                    Toast.makeText(context, context.getResources().getString(R.string.ticket_removed), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    if (context.getResources().getString(R.string.session_expired).equals(response.toString())) {
                        Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(context);
                    } else {
                        if (Utils.getErrorMsg(0, message) != null) {
                            // The server reports the ticket as missing, so it is treated like a
                            // successful delete: local records are removed and the list is
                            // refreshed.
                            if (Utils.getErrorMsg(0, message).equalsIgnoreCase("Does not exist")) {
                                ticketDB.delete(ticketWrapper.getTicket().getId());

                                WatchListDB watchListDB = new WatchListDB(context);
                                if (watchListDB.isExist(ticketWrapper.getTicket().getId()))
                                    watchListDB.delete(ticketWrapper.getTicket().getId(), users.getUserConfig().getDefaultWorkspace().getId());

                                fragment.updateRecyclerView();
                                Toast.makeText(context, context.getResources().getString(R.string.ticket_removed), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(context, Utils.getErrorMsg(0, message), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void progressCount(int percent) {

            }
        });
    }

    @Override
    public void onDialogCancelListener(Object obj) {

    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the list stays shared
     * with the caller; notifyDataSetChanged then redraws every row.
     */
    public void refreshList(List<TicketWrapper> executionWrapperList) {
        ticketWrapperList.clear();
        ticketWrapperList.addAll(executionWrapperList);
        notifyDataSetChanged();

    }

    /**
     * Removes the last entry only when it is the null placeholder, so calling this with no spinner
     * showing leaves real tickets untouched.
     */
    public void remove() {
        if (ticketWrapperList != null && ticketWrapperList.size() > 0) {
            if (ticketWrapperList.get(ticketWrapperList.size() - 1) == null) {
                ticketWrapperList.remove(ticketWrapperList.size() - 1);
                // After removal the new size equals the removed index. Example: 11 entries with
                // the placeholder at 10 leave size 10, so position 10 is reported.
                notifyItemRemoved(ticketWrapperList.size());
            }
        }
    }

    /**
     * Turns the scroll trigger back on; call it after the next page has been added.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the views of one ticket row from req_list_row; mItem is the wrapper last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public TextView priorityTv;
        public ImageView attachment;
        public ImageView comment;
        /**
         * Despite its name this is an ImageView, and onBindViewHolder always sets it to GONE.
         */
        public ImageView blockStatusTv;
        public TicketWrapper mItem;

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
            priorityTv = (TextView) view.findViewById(R.id.priority);
        }
    }

    /**
     * Holder for the spinner row shown for a null placeholder entry.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
