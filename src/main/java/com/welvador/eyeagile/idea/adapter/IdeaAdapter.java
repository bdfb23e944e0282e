/*
 * Binds a list of idea wrappers to a RecyclerView with two row kinds, where a null entry in the
 * list stands for a loading row at the bottom. The constructor attaches a scroll listener that
 * calls the load-more listener once the last visible row comes within six rows of the end, then
 * blocks further calls until setLoaded is called; addItem and remove add and drop the trailing
 * null placeholder around that load. A row tap goes to the fragment's listener, and the popup menu
 * opens the detail screen for viewing or editing. Delete asks for confirmation first, and the
 * accepted dialog posts a remove request, deletes the local copy and asks the fragment to refresh.
 */
package com.welvador.eyeagile.idea.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.fragment.IdeaListFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class IdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Utils.DialogActionListener {

    /**
     * The adapter changes this list in place (add, remove, clear, addAll), so the caller that
     * passed it in sees the same contents, including any null placeholder.
     */
    private final List<IdeaWrapper> ideaWrapperList;
    private final IdeaListFragment.OnIdeaListClickListener mListener;
    /**
     * Created once with the constructor's context and reused for every delete;
     * onDialogAcceptListener shows it and each result branch dismisses it.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private IdeaListFragment fragment;
    private LocalPermission localPermissions;
    private Users users;

    /**
     * Appends the null placeholder that getItemViewType turns into a loading row; with 10 ideas it
     * lands at index 10, the value size() - 1 gives after the add.
     */
    public void addItem() {
        ideaWrapperList.add(null);
        notifyItemInserted(ideaWrapperList.size() - 1);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the adapter was built with a null list.
        return ideaWrapperList == null ? 0 : ideaWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ideaWrapperList.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    /**
     * The cast needs the RecyclerView's layout manager to be a LinearLayoutManager, and it is read
     * only here, so the manager must be set before the adapter is built.
     */
    public IdeaAdapter(Context context, List<IdeaWrapper> ideaList, IdeaListFragment.OnIdeaListClickListener listener, IdeaListFragment ReqFrag, LocalPermission localPermissions, Users users, RecyclerView recyclerView) {
        ideaWrapperList = ideaList;
        this.fragment = ReqFrag;
        progressDialog = new ProgressDialog(context);
        mListener = listener;
        this.context = context;
        this.localPermissions = localPermissions;
        this.users = users;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Worked example: with 20 items and the last visible row at 14, 20 <= 14 + 6 holds
                // and a load fires; at row 13, 20 <= 19 fails and nothing happens.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no later scroll fires a load
                    // until setLoaded clears the flag.
                    isLoading = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Forwards the tapped idea to the fragment's listener; the view argument is not used.
     */
    void onItemClick(IdeaWrapper ideaWrapper, View v) {
        if (null != mListener) {
            mListener.onIdeaListInteraction(ideaWrapper);
        }
    }

    /**
     * View and edit start the same detail screen with the same extras, and differ only in the
     * "edit" flag. Delete first checks the network, then opens a confirmation dialog. The method
     * returns true for every item, which marks the click as handled.
     */
    boolean onPopupMenuItemClick(IdeaWrapper ideaWrapper, MenuItem item) {

        switch (item.getItemId()) {

            case R.id.view: {
                Intent intent = new Intent(context, IdeaDetailActivity.class);
                intent.putExtra("edit", false);
                intent.putExtra("idea", ideaWrapper);
                // getUserid() returns a boxed number, and intValue() passes it as an int extra.
                intent.putExtra("user_id", users.getUserid().intValue());
                intent.putExtra("id", ideaWrapper.getIdea().getId());
                intent.putExtra("entity_name", "Idea");
                intent.putExtra("localPermissions", localPermissions);
                context.startActivity(intent);
                break;
            }

            case R.id.edit: {
                Intent intent = new Intent(context, IdeaDetailActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("idea", ideaWrapper);
                intent.putExtra("user_id", users.getUserid().intValue());
                intent.putExtra("localPermissions", localPermissions);
                intent.putExtra("id", ideaWrapper.getIdea().getId());
                intent.putExtra("entity_name", "Idea");
                context.startActivity(intent);
                break;
            }

            case R.id.delete:

                if (Utils.isNetworkAvailable(context)) {
                    // This adapter is the dialog's listener, and the wrapper passed here comes
                    // back as the item argument of onDialogAcceptListener.
                    Utils.confirmationDialog(context.getResources().getString(R.string.delete_idea), context, this, ideaWrapper);
                } else {
                    Utils.showNetworkToast(context);
                }

                break;

        }

        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type follows getItemViewType, so a ViewHolder always sits at a non-null
        // entry.
        if (holder instanceof ViewHolder) {

            final ViewHolder itemHolder = (ViewHolder) holder;
            final IdeaWrapper ideaWrapper = ideaWrapperList.get(position);

            itemHolder.mIdView.setText(Utils.checkNull(ideaWrapper.getIdea().getWsId()));

            itemHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(ideaWrapper.getIdea().getName())));

            // The status text is prefixed with a space in both branches; a missing status shows
            // the empty-data string.
            if (ideaWrapper.getIdea().getStatus() != null)
                itemHolder.statusTv.setText(" " + Utils.checkNull(ideaWrapper.getIdea().getStatus().getDisplayName()));
              else
                itemHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));

            // Set on each bind so that a recycled row never keeps the listener of the idea it
            // showed before.
            itemHolder.mView.setOnClickListener(view -> IdeaAdapter.this.onItemClick(ideaWrapper, view));

            // A null priority shows the empty placeholder on a light gray background.
            if (ideaWrapper.getIdea().getPriorityValue() != null) {

                // A color that Color.parseColor cannot read throws IllegalArgumentException. It is
                // caught here, so the priority name stays set and the background keeps whatever
                // the row had before.
                try {
                    itemHolder.priorityTv.setText(Html.fromHtml(Utils.checkNull(ideaWrapper.getIdea().getPriorityValue().getName())));

                    String colorStr = ideaWrapper.getIdea().getPriorityValue().getColor();

                    if (colorStr != null && !colorStr.equals("")) {
                        // Html.fromHtml decodes HTML entities before parsing, so "&#35;ff0000"
                        // becomes "#ff0000".
                        colorStr = Html.fromHtml(colorStr).toString();
                        itemHolder.priorityTv.setBackgroundColor(Color.parseColor(colorStr));

                    } else
                        itemHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                itemHolder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                itemHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }


            // When the count is null, neither branch runs, so the count text and icon keep the
            // visibility from the row's last bind.
            if (ideaWrapper.getIdea().getAttachmentCount() != null)
                if (ideaWrapper.getIdea().getAttachmentCount() != 0) {
                    itemHolder.attachmentCountTv.setText("" + ideaWrapper.getIdea().getAttachmentCount());
                    itemHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.attachment.setVisibility(View.VISIBLE);

                } else {
                    itemHolder.attachmentCountTv.setVisibility(View.GONE);
                    itemHolder.attachment.setVisibility(View.GONE);
                }

            // Same rule as the attachment count: zero hides both views, and null leaves them as
            // they were.
            if (ideaWrapper.getIdea().getIdeaCommentcount() != null)
                if (ideaWrapper.getIdea().getIdeaCommentcount() != 0) {
                    itemHolder.commentCountTv.setVisibility(View.VISIBLE);
                    itemHolder.comment.setVisibility(View.VISIBLE);
                    itemHolder.commentCountTv.setText("" + ideaWrapper.getIdea().getIdeaCommentcount());

                } else {
                    itemHolder.commentCountTv.setVisibility(View.GONE);
                    itemHolder.comment.setVisibility(View.GONE);
                }

            // Long.parseLong throws on a non-numeric created time. The catch lets the rest of the
            // bind run and leaves the creator line as it was.
            try {
                if (ideaWrapper.getIdea().getCreator() != null && ideaWrapper.getIdea().getCreatedTime() != null) {
                    itemHolder.creatorNameTv.setText(Utils.checkNull(ideaWrapper.getIdea().getCreator().getFirstname()) + " " + Utils.checkNull(ideaWrapper.getIdea().getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(ideaWrapper.getIdea().getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The blocked-status icon is hidden for every idea row.
            itemHolder.blockStatusTv.setVisibility(View.GONE);

        } else if (holder instanceof IdeaAdapter.LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.req_list_row, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;

    }

    /**
     * Called when the delete confirmation is accepted, with the wrapper passed to the dialog. The
     * progress dialog is shown before the network check and is dismissed again when the device is
     * offline.
     */
    @Override
    public void onDialogAcceptListener(Object item) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        progressDialog.show();
        if (!Utils.isNetworkAvailable(context)) {
            progressDialog.dismiss();
            Utils.showNetworkToast(context);
            return;
        }

        IdeaWrapper ideaWrapper = (IdeaWrapper) item;

        // The local store is opened for the user's default workspace, so the delete below removes
        // the row from that workspace's data.
        IdeaDB ideaDB = new IdeaDB(context, users.getUserConfig().getDefaultWorkspace().getId());

        // Posts an empty body to the remove endpoint with the idea id in the path; the callback
        // runs when the request completes.
        RequestHandler.getInstance(context).sendPostRequestWithBodyAsync("rest/Idea/removeIdea/" + ideaWrapper.getIdea().getId(), new Object(), new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                // Read as a String in every branch, and compared with the localized
                // session-expired text.
                String message = (String) result;

                if (isSuccess) {
                    // The local row is deleted before refreshList, so a refresh that reloads from
                    // the local store no longer shows the idea.
                    ideaDB.delete(ideaWrapper.getIdea().getId());
                    fragment.refreshList();
                    Toast.makeText(context, context.getResources().getString(R.string.idea_removed), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    if (context.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        // A session-expired reply shows its toast and logs the user out instead of
                        // showing an error.
                        Utils.logout(context);
                    } else {
                        String err = Utils.getErrorMsg(0, message);
                        if (err != null) {

                            // A "Does not exist" error is treated like success: the local copy is
                            // deleted, the list is refreshed and the removal toast is shown.
                            if (err.equalsIgnoreCase("Does not exist")) {
                                ideaDB.delete(ideaWrapper.getIdea().getId());
                                fragment.refreshList();
                                Toast.makeText(context, context.getResources().getString(R.string.idea_removed), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, Utils.getErrorMsg(0, message), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();

                    }
                }
            }

            // Progress updates are ignored for this request.
            @Override
            public void progressCount(int count) {

            }
        });

    }

    /**
     * Cancelling the confirmation leaves the list and the server untouched.
     */
    @Override
    public void onDialogCancelListener(Object item) {

    }

    /**
     * The idea's status and its status string must be non-null, since both are dereferenced to
     * hide delete and edit for accepted ideas. The watch-list entry is removed for every idea.
     */
    public void popupMenu(final View v, final IdeaWrapper idea, final int pos) {

        final PopupMenu popup = new PopupMenu(context, v);
        popup.inflate(R.menu.defect_popup);

        if (idea.getIdea().getStatus().getStatus().equalsIgnoreCase(TabStatus.Accepted.toString())) {
            popup.getMenu().removeItem(R.id.delete);
            popup.getMenu().removeItem(R.id.edit);
        }
        popup.getMenu().removeItem(R.id.watchList);

        try {
            // Force the popup helper to show menu icons via reflection
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);

            // The item listener is attached only after both reflection calls return.
            popup.setOnMenuItemClickListener(item -> IdeaAdapter.this.onPopupMenuItemClick(idea, item));

        } catch (Exception e) {
            Logger.e("PopUp menu", "error forcing menu icons to show", e);
            // When reflection throws, the error is logged and the menu is still shown; the catch
            // returns so show() is not called twice.
            popup.show();
            return;
        }

        popup.show();
    }

    /**
     * Holds the spinner row that stands for a null placeholder entry.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Looks up the req_list_row views once per inflated row, so binding only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView priorityTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;

        public ViewHolder(View reqView) {
            super(reqView);
            mView = reqView;
            mIdView = (TextView) reqView.findViewById(R.id.idTv);
            nameTv = (TextView) reqView.findViewById(R.id.nameTv);
            statusTv = (TextView) reqView.findViewById(R.id.reqStatusTv);
            creatorNameTv = (TextView) reqView.findViewById(R.id.creatorNameTv);
            attachmentCountTv = (TextView) reqView.findViewById(R.id.attachmentCountTv);
            commentCountTv = (TextView) reqView.findViewById(R.id.commentCountTv);
            attachment = (ImageView) reqView.findViewById(R.id.attachment);
            comment = (ImageView) reqView.findViewById(R.id.comment);
            blockStatusTv = (ImageView) reqView.findViewById(R.id.blockedTv);
            priorityTv = (TextView) reqView.findViewById(R.id.priority);
        }

    }

    /**
     * Clears and refills the same list object, because the field is final and shared with the
     * caller; any trailing placeholder is dropped unless the new data contains one.
     */
    public void refreshList(List<IdeaWrapper> ideaWrappers) {
        ideaWrapperList.clear();
        ideaWrapperList.addAll(ideaWrappers);
        notifyDataSetChanged();
    }

    /**
     * visibleThreshold is how many rows before the end a load fires; the other two fields are
     * written only by the scroll listener.
     */
    private int visibleThreshold = 6, lastVisibleItem, totalItemCount;

    /**
     * Guards against repeated load-more calls while a page is being fetched.
     */
    private boolean isLoading = false;
    private OnLoadMoreListener mOnLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called once the next page has been handled, or scrolling never requests another
     * load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Acts only when the last entry is the null placeholder. After removal, size() equals the
     * placeholder's old index: with 11 entries the placeholder sits at 10, and the new size 10 is
     * the index passed to notifyItemRemoved.
     */
    public void remove() {
        if (ideaWrapperList != null && ideaWrapperList.size() > 0 && ideaWrapperList.get(ideaWrapperList.size() - 1) == null) {
            ideaWrapperList.remove(ideaWrapperList.size() - 1);
            notifyItemRemoved(ideaWrapperList.size());
        }
    }

}
