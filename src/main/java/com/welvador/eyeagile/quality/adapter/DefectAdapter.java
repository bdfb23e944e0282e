/*
 * Shows a scrolling list of defects, with one row per DefectWrapper and a spinner row at the end
 * while more entries load. List entries that are null stand for the spinner: addItem appends one,
 * getItemViewType maps it to the loading layout, and remove drops it again. A scroll listener set
 * up in the constructor asks the registered OnLoadMoreListener for the next page and then blocks
 * further requests until setLoaded is called. Row taps go to the fragment's click listener.
 * addToWatchlist posts the given defect to the server's watchlist and reports the outcome with
 * toasts.
 */
package com.welvador.eyeagile.quality.adapter;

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
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.fragment.DefectListFragment;
import com.welvador.eyeagile.quality.wrapper.DefectWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class DefectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Item rows and the loading row differ only in whether the list entry is null; these constants
     * carry that choice from getItemViewType to onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final DefectListFragment.DefectListClickListener mListener;
    private final Users users;
    private List<DefectWrapper> defectWrapperList;
    private Context context;
    private DefectListFragment fragment;
    ProgressDialog progressDialog;
    /**
     * Set when the scroll listener requests more data and cleared only by setLoaded, so no second
     * load-more request is raised until the caller reports the page as loaded.
     */
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * How many rows short of the end the last visible row may be before the next page is
     * requested.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    private LocalPermission localPermissions;

    public DefectAdapter(Context context, List<DefectWrapper> defectWrapperList, DefectListFragment.DefectListClickListener listener, DefectListFragment reqListFragment, LocalPermission localPermission, Users users, RecyclerView recyclerView) {
        mListener = listener;
        this.users = users;
        this.fragment = reqListFragment;
        this.defectWrapperList = defectWrapperList;
        this.context = context;
        this.localPermissions = localPermission;
        progressDialog = new ProgressDialog(context);
        // The RecyclerView must already have a LinearLayoutManager, because the cast happens here
        // and the listener reads the item count and last visible position from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and row 14 as the last one visible, 20 <= 14 + 6 holds,
                // so the next page is requested; with row 13 visible, 20 <= 19 fails and nothing
                // happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling fires nothing more
                    // until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder added by addItem, and it gets the spinner layout.
        return defectWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        }
        // getItemViewType returns only the two types above, so this line is not reached through
        // it.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) holder;
            // Both the defect and its wrapper are kept on the holder, so the click handler can
            // pass the wrapper without reading the list again.
            itemHolder.defect = defectWrapperList.get(position).getDefect();
            itemHolder.defectWrapper = defectWrapperList.get(position);
            // Work status is written only when both the backlog and its implementation status
            // exist; otherwise the text view is cleared.
            if (itemHolder.defect.getBacklog() != null && itemHolder.defect.getBacklog().getImplementationStatus() != null) {
                itemHolder.workStatusTv.setText(Utils.checkNull(itemHolder.defect.getBacklog().getImplementationStatus().getDisplayName()));
            } else {
                itemHolder.workStatusTv.setText("");
            }
            itemHolder.mIdView.setText(Utils.checkNull(itemHolder.defect.getWsId()));
            // The name goes through Html.fromHtml, so HTML markup and entities in it show as
            // formatted text.
            itemHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(itemHolder.defect.getName())));
            if (itemHolder.defect.getStatus() != null) {
                // The status text starts with a space both for a real status and for the
                // empty_data fallback.
                itemHolder.statusTv.setText(" " + Utils.checkNull(itemHolder.defect.getStatus().getDisplayName()));
            } else {
                itemHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            // The position is captured when the row is bound and is passed to the listener
            // together with the wrapper.
            itemHolder.mView.setOnClickListener(v -> {
                if (null != mListener) {
                    mListener.onDefectListInteraction(itemHolder.defectWrapper, position);
                }
            });
            // A blocked defect shows the blocked label and colour instead of its priority, even
            // when it has a priority.
            if ((itemHolder.defect.getBlocked() != null && itemHolder.defect.getBlocked() == true)) {
                itemHolder.priorityTv.setText(context.getResources().getString(R.string.blocked));
                itemHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blocked_color));
            } else if (itemHolder.defect.getPriorityValue() != null) {
                try {
                    itemHolder.priorityTv.setText(Html.fromHtml(Utils.checkNull(itemHolder.defect.getPriorityValue().getName())));
                    String colorToBeParsed = itemHolder.defect.getPriorityValue().getColor();
                    if (colorToBeParsed != null && !colorToBeParsed.equals("")) {
                        // The colour string is decoded through Html.fromHtml first, so an
                        // entity-encoded value becomes the plain form that Color.parseColor
                        // expects, such as #RRGGBB.
                        String parsedColor = Html.fromHtml(colorToBeParsed).toString();
                        itemHolder.priorityTv.setBackgroundColor(Color.parseColor(parsedColor));
                    } else {
                        itemHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                itemHolder.priorityTv.setText("");
                itemHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
            // When the count is null, neither branch runs, so the count text and icon keep the
            // visibility from the row's last binding.
            if (itemHolder.defect.getAttachmentCount() != null) {
                if (itemHolder.defect.getAttachmentCount() != 0) {
                    itemHolder.attachmentCountTv.setText("" + itemHolder.defect.getAttachmentCount());
                    itemHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.attachmentCountTv.setVisibility(View.GONE);
                    itemHolder.attachment.setVisibility(View.GONE);
                }
            }
            if (itemHolder.defect.getDefectCommentcount() != null) {
                if (itemHolder.defect.getDefectCommentcount() != 0) {
                    itemHolder.commentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.comment.setVisibility(View.VISIBLE);
                    itemHolder.commentCountTv.setText("" + itemHolder.defect.getDefectCommentcount());
                } else {
                    itemHolder.commentCountTv.setVisibility(View.GONE);
                    itemHolder.comment.setVisibility(View.GONE);
                }
            }
            try {
                // The text is cleared first so a recycled row shows no old creator line when the
                // creator or created time is missing or cannot be parsed.
                itemHolder.creatorNameTv.setText("");
                if (itemHolder.defect.getCreator() != null && itemHolder.defect.getCreatedTime() != null) {
                    // createdTime is a numeric string; it is parsed to a long for
                    // displayQuoteTime, and a bad value throws, which the catch below absorbs.
                    itemHolder.creatorNameTv.setText(Utils.checkNull(itemHolder.defect.getCreator().getFirstname()) + " " + Utils.checkNull(itemHolder.defect.getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(itemHolder.defect.getCreatedTime())));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked icon is always hidden here; blocked defects are shown through the
            // priority label instead.
            itemHolder.blockStatusTv.setVisibility(View.GONE);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner runs without a fixed progress value because the length of the load is
            // unknown.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return defectWrapperList == null ? 0 : defectWrapperList.size();
    }

    /**
     * The list passed in must be a different object from the one held here, since clear runs
     * before addAll copies its entries.
     */
    public void refreshList(List<DefectWrapper> defectWrapperList) {
        this.defectWrapperList.clear();
        this.defectWrapperList.addAll(defectWrapperList);
        this.notifyDataSetChanged();
    }

    /**
     * Must be called once the page asked for by onLoadMore has arrived; until then scrolling
     * requests no further pages.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, creatorNameTv, statusTv, attachmentCountTv, commentCountTv, priorityTv, workStatusTv;
        public ImageView blockStatusTv, comment, attachment;
        public TextView nameTv;
        public Defect defect;
        public DefectWrapper defectWrapper;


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
            priorityTv = (TextView) view.findViewById(R.id.priority);
            blockStatusTv = (ImageView) view.findViewById(R.id.blockedTv);
            workStatusTv = (TextView) view.findViewById(R.id.workStatusTv);
        }

    }

    //Remove an item from the List
    public void remove() {
        // Only a trailing null placeholder is removed. notifyItemRemoved uses the size after
        // removal, which equals the removed index: with 11 entries and the null at index 10, the
        // size drops to 10 and item 10 is reported as removed.
        if (defectWrapperList != null && defectWrapperList.size() > 0) {
            if (defectWrapperList.get(defectWrapperList.size() - 1) == null) {
                defectWrapperList.remove(defectWrapperList.size() - 1);
                notifyItemRemoved(defectWrapperList.size());
            }
        }
    }

    //Add an item to the list
    public void addItem() {
        // The null entry is drawn as the loading row; the caller is expected to remove it with
        // remove before adding the next page.
        defectWrapperList.add(null);
        notifyItemInserted(defectWrapperList.size() - 1);
    }

    public void addToWatchlist(final Defect defect) {
        // The network check returns before the dialog is shown, so when the device is offline no
        // dialog needs dismissing.
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showNetworkToast(context);
            return;
        }
        WatchList watchList = new WatchList();
        watchList.setUserId(users.getUserid());
        // The watchlist entry is tied to the user's default workspace, taken from the user's
        // configuration.
        watchList.setWorkspace(users.getUserConfig().getDefaultWorkspace().getId());
        watchList.setType("Defect");
        watchList.setName(defect.getName());
        watchList.setTypeId(defect.getId());
        // The dialog cannot be cancelled, so it stays up until onResult dismisses it.
        progressDialog.setMessage(context.getResources().getString(R.string.adding_watch));
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestHandler requestHandler = RequestHandler.getInstance(context);
        String url;
        url = "rest/Watchlist/create";
        requestHandler.sendPostRequestWithBodyAsync(url, watchList, new Callback() {
            @Override
            public void progressCount(int percent) {
            }

            @Override
            public void onResult(Object result, boolean success) {
                if (success) {
                    Toast.makeText(context, context.getResources().getString(R.string.def_add_watch), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    // A failure whose result equals the session_expired string logs the user out;
                    // any other failure shows a message.
                    if ((context.getResources().getString(R.string.session_expired)).equals(result)) {
                        Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(context);
                    } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                        Toast.makeText(context, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                }
                // This dismiss runs on both branches, whatever the outcome.
                progressDialog.dismiss();
            }
        });
    }
}
