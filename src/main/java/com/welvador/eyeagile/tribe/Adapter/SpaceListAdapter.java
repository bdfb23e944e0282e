/*
 * Shows a list of spaces in a RecyclerView and lets the user act on each one: tapping a row opens
 * its details, and a popup menu offers info, edit, join, request, cancel, leave or delete. The
 * adapter keeps two lists. allSpaceList is the full list, and trbSpacesList is what is displayed;
 * they start as the same object until the name filter replaces the displayed one. A null entry in
 * the displayed list is drawn as a loading row. A scroll listener asks for more data near the end
 * and then stays quiet until setLoaded is called. Membership actions post to the server, then
 * change the space object, the lists and the local database tables, and refresh the view.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonParseException;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.CreateSpaceActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Fragments.SpaceFragment;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static String TAG = SpaceFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Rows currently displayed. It may be the same object as allSpaceList, or a filtered copy
     * produced by getFilter.
     */
    private List<TRBSpaces> trbSpacesList;
    /**
     * Full unfiltered list. Filtering always starts from it, and removals after leave or delete
     * also apply to it when it is a separate object.
     */
    private List<TRBSpaces> allSpaceList;
    /**
     * Hold the most recently created item view and holder. They are rewritten on each item
     * inflation.
     */
    private ViewHolder viewHolder;
    private View view;
    /**
     * Passed with each space id to the local space and post tables, so that deletions and updates
     * hit the rows of this inventory.
     */
    private long inventoryId;
    /**
     * Chooses which "from" value the row tap sends to SpaceInfoActivity.
     */
    private boolean isMySpace;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Set when a load-more request fires, and cleared only by setLoaded. Without that call no
     * further load-more is triggered.
     */
    private boolean isLoading;
    /**
     * Number of rows from the end at which load-more fires. With 1, it fires once the last row is
     * visible.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    /**
     * View types returned by getItemViewType. A null list entry maps to the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The list passed in is stored by reference in both fields, so changes made here are visible
     * to the caller's list and the reverse. If recyclerView is null, no scroll listener is
     * attached and load-more never fires.
     */
    public SpaceListAdapter(Context mContext, long inventoryId, List<TRBSpaces> trbSpacesList, boolean isMySpace, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.trbSpacesList = trbSpacesList;
        this.allSpaceList = trbSpacesList;
        this.isMySpace = isMySpace;
        this.inventoryId = inventoryId;

        if (recyclerView != null) {
            // Assumes the RecyclerView already has a LinearLayoutManager; any other manager type
            // fails this cast.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 10 items and the last visible index at 9, 10 <= 9 + 1 holds
                    // and load-more fires. At index 8, 10 <= 9 fails and nothing happens.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so scrolling will not trigger
                        // again until setLoaded resets the flag.
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Passes the space's fields, run through AppUtil.getHtml, to CreateSpaceActivity under the
     * extra keys that screen reads.
     */
    private void editSpace(TRBSpaces spaces) {
        Intent createSpaceIntent = new Intent(mContext, CreateSpaceActivity.class);
        createSpaceIntent.putExtra("space_name", AppUtil.getHtml(spaces.getSpaceName()));
        createSpaceIntent.putExtra("spaceDescription", AppUtil.getHtml(spaces.getDescription()));
        createSpaceIntent.putExtra("spaceIcon", AppUtil.getHtml(spaces.getFilePath()));
        // The id is sent raw, without getHtml, so the edit screen can identify which space to
        // update.
        createSpaceIntent.putExtra("id", spaces.getId());
        createSpaceIntent.putExtra("spaceType", AppUtil.getHtml(spaces.getType()));
        // The result is delivered to SpaceFragment's onActivityResult, not to the adapter's context.
        SpaceFragment.getInstance().startActivityForResult(createSpaceIntent, SpaceFragment.getInstance().EDIT_FROM_ADAPTER);
    }

    /**
     * Maps an action label to its REST path with the space id appended. Any label not listed gives
     * an empty string. The labels must match the strings passed by the menu and dialog handlers
     * exactly.
     */
    private String getActionUrl(String action, String spaceId) {
        String url = "";
        if ("Join".equals(action)) {
            url = "rest/TRBSpacesMember/joinOpenSpaceForTab/" + spaceId;
        } else if ("Request".equals(action)) {
            url = "rest/TRBSpacesMember/joinCloseSpaceForTab/" + spaceId;
        } else if ("Cancel Request".equals(action)) {
            url = "rest/TRBSpacesMember/cancelRequestForTab/" + spaceId;
        } else if ("Leave".equals(action)) {
            url = "rest/TRBSpacesMember/leaveSpaceForTab/" + spaceId;
        } else if ("Delete".equals(action)) {
            url = "rest/TRBSpaces/deleteSpaceFromTab/" + spaceId;
        }
        return url;
    }

    /**
     * Row holder. Its click handlers read the current adapter position at click time rather than
     * the position at bind time, so they stay correct after items move.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout laySpaceRow;
        private CircleImageView imgSpaceIcon;
        private TextView tvSpaceName, tvMemberCount;
        private TextView tvUserName, tvUploadTime;
        private ImageView imgMore;

        public ViewHolder(View view) {
            super(view);
            laySpaceRow = (LinearLayout) view.findViewById(R.id.laySpaceRow);
            imgSpaceIcon = (CircleImageView) view.findViewById(R.id.imgSpaceIcon);
            tvSpaceName = (TextView) view.findViewById(R.id.tvSpaceName);
            tvMemberCount = (TextView) view.findViewById(R.id.tvMemberCount);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvUploadTime = (TextView) view.findViewById(R.id.tvUploadTime);
            imgMore = (ImageView) view.findViewById(R.id.imgMore);

            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row is being removed or the adapter was just changed.
                    // Reading the list at -1 would throw, so the click is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppLogger.d(TAG, "===Position : " + getAdapterPosition());
                    // The item comes from trbSpacesList, so under an active filter it is the
                    // filtered row the user actually sees.
                    openPopupMenu(view, imgMore, trbSpacesList.get(getAdapterPosition()));
                }
            });

            laySpaceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TRBSpaces spaces = trbSpacesList.get(getAdapterPosition());
                    // Stores the tapped space globally so the info screen can read it instead of
                    // getting it through the intent.
                    DataHandler.getInstance().setSelectedSpace(spaces);
                    if (isMySpace) {
                        Intent spaceInfo = new Intent(mContext, SpaceInfoActivity.class);
                        spaceInfo.putExtra("from", "MY SPACES");
                        // Both branches use the same request code. The "from" extra tells
                        // SpaceInfoActivity which tab opened it.
                        SpaceFragment.getInstance().startActivityForResult(spaceInfo, SpaceFragment.getInstance().INFO_FROM_ADAPTER);
                    } else {
                        Intent spaceInfo = new Intent(mContext, SpaceInfoActivity.class);
                        spaceInfo.putExtra("from", "ALL SPACES");
                        SpaceFragment.getInstance().startActivityForResult(spaceInfo, SpaceFragment.getInstance().INFO_FROM_ADAPTER);
                    }
                }
            });
        }
    }

    /**
     * Builds the menu from R.menu.space_menu, lets setMenuVisibility reveal the options that
     * apply, and sends each choice to a dialog or straight to performAction. Items are matched by
     * title text against string resources, not by id.
     */
    private void openPopupMenu(View parentView, View actionBar, final TRBSpaces trbSpaces) {
        PopupMenu popupMenu = new PopupMenu(mContext, actionBar, Gravity.CENTER);
        popupMenu.inflate(R.menu.space_menu);
        // Only the items made visible here can be picked. The rest stay as the menu resource
        // defines them.
        setMenuVisibility(trbSpaces, popupMenu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Info and edit act locally. Delete, leave and join ask for confirmation first.
                // Request and cancel request go to the server at once.
                if (item.getTitle().equals(mContext.getResources().getString(R.string.info))) {
                    showInfoDialog(trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.edit))) {
                    editSpace(trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.delete))) {
                    showDeleteDialog(trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.leave_space))) {
                    showLeaveDialog(trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.join))) {
                    showJoinDialog(trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.request_join))) {
                    performAction("Request", trbSpaces);
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.cancel_request))) {
                    performAction("Cancel Request", trbSpaces);
                }
                // Returns true for every item, including ones that match no branch, so the click
                // counts as handled.
                return true;
            }

        });
        // Re-enables the more-icon view when the menu closes, whether or not an item was picked.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                parentView.setEnabled(true);
            }
        });

        popupMenu.show();
    }

    /**
     * Shows the description after HTML conversion. A null description gives an empty message
     * rather than a failed call.
     */
    private void showInfoDialog(TRBSpaces selectedSpace) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.info));
        // The null check keeps getHtml from ever seeing null here.
        String spaceInfo = selectedSpace.getDescription() != null ? AppUtil.getHtml(selectedSpace.getDescription()) : "";
        builder.setMessage(spaceInfo);
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * OK runs the "Join" action. Cancel only dismisses, and nothing is sent.
     */
    private void showJoinDialog(final TRBSpaces selectedSpace) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.join_space_dialog));
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                performAction("Join", selectedSpace);

            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirmation for leaving. OK sends "Leave", which removes the space from both lists and from
     * the my-spaces table once the server answers success.
     */
    private void showLeaveDialog(final TRBSpaces selectedSpace) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.leave_space_dialog));
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                performAction("Leave", selectedSpace);
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirmation for deleting. On success, "Delete" also removes the space from the all-spaces
     * table and removes its posts from the local post table.
     */
    private void showDeleteDialog(final TRBSpaces selectedSpace) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.delete_space_dialog));
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                performAction("Delete", selectedSpace);
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Without a network connection it only shows a toast. Otherwise it shows a progress dialog,
     * posts an empty body to the action URL, and in the callback applies the local changes when
     * the response text contains "success". The dialog is dismissed on every path through the
     * callback.
     */
    private void performAction(final String action, final TRBSpaces trbSpaces) {
        if (AppUtil.isNetworkAvailable(mContext)) {
            // The numeric id is turned into a string by concatenating it with "".
            String url = getActionUrl(action, "" + trbSpaces.getId());
            AppLogger.d(TAG, "==Space URL : " + url);
            // Stops any pull-to-refresh spinner so only the progress dialog shows while the
            // request runs.
            SpaceFragment.getInstance().swipeRefreshLayout.setRefreshing(false);
            final ProgressDialog progressDialog = AppUtil.createProgressDialog(mContext);
            progressDialog.show();
            RequestHandler handler = RequestHandler.getInstance(mContext);
            handler.sendPostRequestWithBodyAsync(url, "", new Callback() {
                @Override
                public void onResult(Object result, int responseCode) {
                    // A null result becomes the text "null", so the checks below never touch a
                    // null string.
                    String response = result != null ? result.toString() : "null";
                    AppLogger.d(TAG, "== Space Response : " + response);
                    // Error responses, as judged by AppUtil, end the call with no change to the
                    // data.
                    if (AppUtil.checkErrorResponse(response)) {
                        progressDialog.dismiss();
                        return;
                    }
                    if ("".equals(response)) {
                        progressDialog.dismiss();
                        return;
                    }
                    try {
                        // A substring test, so any response containing "success" anywhere counts
                        // as success. Any other non-empty response changes nothing and only
                        // reaches the final dismiss.
                        if (response.contains("success")) {
                            AppLogger.d(TAG, "===Successfully :" + action);

                            // Joining also refreshes the my-spaces list from the server, so the
                            // newly joined space appears in that tab.
                            if (action.equals("Join")) {
                                SpaceFragment.getInstance().downloadSpacesList("MY SPACES", false);
                                trbSpaces.setSpaceStatus("JOINED");
                                // A null member count is treated as 0, so it becomes 1 after
                                // joining. A count of 4 becomes 5.
                                int count = trbSpaces.getMemberCount() != null ? trbSpaces.getMemberCount() : 0;
                                trbSpaces.setMemberCount(count + 1);
                            } else if (action.equals("Cancel Request")) {
                                // Cancelling clears the status, so the next menu falls back to
                                // join or request, depending on the space type.
                                trbSpaces.setSpaceStatus("");
                            } else if (action.equals("Request")) {
                                // With PENDING set, the next menu shows cancel request instead of
                                // request.
                                trbSpaces.setSpaceStatus("PENDING");

                            } else if (action.equals("Leave")) {
                                // After leaving, the space is dropped from the visible list and
                                // from the my-spaces table.
                                trbSpaces.setSpaceStatus("");
                                trbSpacesList.remove(trbSpaces);
                                // When both fields are the same list, the object is already gone.
                                // The second remove is skipped.
                                if (allSpaceList != trbSpacesList) {
                                    allSpaceList.remove(trbSpaces);
                                }
                                // Only the my-spaces table loses the row. The all-spaces entry is
                                // updated below with the cleared status.
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteMySpace(inventoryId, trbSpaces.getId());
                            } else if (action.equals("Delete")) {
                                trbSpacesList.remove(trbSpaces);
                                if (allSpaceList != trbSpacesList) {
                                    allSpaceList.remove(trbSpaces);
                                }
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteMySpace(inventoryId, trbSpaces.getId());
                                // Delete clears the space from both space tables and removes its
                                // posts, since the space no longer exists on the server.
                                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllSpace(inventoryId, trbSpaces.getId());
                                PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deletePostOfSpace(inventoryId, trbSpaces.getId());
                            }
                            // These two updates run after every successful action, after any
                            // deletes above, and they write the changed status and member count.
                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateAllSpace(inventoryId, trbSpaces);
                            SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateMySpace(inventoryId, trbSpaces);
                            // Redraws all rows, so removed spaces disappear and status changes
                            // show up in the next menu.
                            notifyDataSetChanged();
                        }
                    } catch (JsonParseException jsonEx) {
                        // Any exception in the success handling is logged and ends the callback
                        // after dismissing the dialog. Local changes made before the failure stay
                        // as they are.
                        jsonEx.printStackTrace();
                        AppLogger.e(TAG, "Problem in parsing data ");
                        progressDialog.dismiss();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e(TAG, "Exception in Space call");
                        progressDialog.dismiss();
                        return;
                    }
                    progressDialog.dismiss();
                }
            });

        } else {
            // Offline, nothing is sent and no dialog is shown.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reveals at most one group of items, checked in this order: creator gets edit and delete, a
     * joined space gets leave, a pending one gets cancel request, an open space gets join, a
     * closed one gets request to join.
     */
    private void setMenuVisibility(TRBSpaces trbSpaces, PopupMenu popupMenu) {
        // Creator status is decided by matching user ids with the logged-in inventory user. It
        // takes priority over membership status.
        if (trbSpaces.getCreator() != null && trbSpaces.getCreator().getUserid() != null && DataHandler.getInstance().getInventory().getUserid().equals(trbSpaces.getCreator().getUserid())) {
            popupMenu.getMenu().findItem(R.id.delete).setVisible(true);
            popupMenu.getMenu().findItem(R.id.edit).setVisible(true);
        } else if (trbSpaces.getSpaceStatus() != null && "JOINED".equalsIgnoreCase(trbSpaces.getSpaceStatus())) {
            popupMenu.getMenu().findItem(R.id.leaveSpace).setVisible(true);
        } else if (trbSpaces != null && trbSpaces.getSpaceStatus() != null && "PENDING".equalsIgnoreCase(trbSpaces.getSpaceStatus())) {
            popupMenu.getMenu().findItem(R.id.cancelRequest).setVisible(true);
        } else if (trbSpaces != null && "OPEN".equalsIgnoreCase(trbSpaces.getType()) && !"JOINED".equalsIgnoreCase(trbSpaces.getSpaceStatus())) {
            popupMenu.getMenu().findItem(R.id.joinMenu).setVisible(true);
        } else if (trbSpaces != null && "CLOSED".equalsIgnoreCase(trbSpaces.getType()) && !"JOINED".equalsIgnoreCase(trbSpaces.getSpaceStatus())) {
            popupMenu.getMenu().findItem(R.id.requestJoin).setVisible(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loading rows come from null list entries. Only real items are bound to data.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            TRBSpaces space = trbSpacesList.get(position);

            viewHolder.tvSpaceName.setText(AppUtil.getHtml(space.getSpaceName() != null ? space.getSpaceName() : ""));

            // Renders the count in parentheses. For example, 12 members gives " (12)", and a null
            // count gives " (0)".
            viewHolder.tvMemberCount.setText(" (" + AppUtil.getHtml((space.getMemberCount() != null ? space.getMemberCount().toString() : "0")) + ")");

            if (space.getCreatedTime() != null) {
                // Passes today's day of the month, as a string, to AppUtil.getTimeDuration
                // together with the creation time.
                String date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                viewHolder.tvUploadTime.setText(AppUtil.getTimeDuration(space.getCreatedTime(), date));
            } else {
                viewHolder.tvUploadTime.setText("");
            }
            // Shows the first name, plus the last name when present. With no creator or no first
            // name, the field is cleared so a recycled row does not keep an old name.
            if (space.getCreator() != null && space.getCreator().getFirstname() != null) {
                viewHolder.tvUserName.setText(space.getCreator().getFirstname());
                if (space.getCreator().getLastname() != null) {
                    viewHolder.tvUserName.append(" " + space.getCreator().getLastname());
                }
            } else {
                viewHolder.tvUserName.setText("");
            }
            // The icon path is read as a local file. If it fails to load, or there is no path, the
            // default space logo is shown.
            if (space.getFilePath() != null) {

                Glide.with(mContext).load(new File(AppUtil.getHtml(space.getFilePath()))).error(R.drawable.spacelogodemo).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.imgSpaceIcon);
            } else {
                Glide.with(mContext).load(R.drawable.spacelogodemo).error(R.drawable.spacelogodemo).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.imgSpaceIcon);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflated with no parent, so the row's root layout params are not taken from the
            // RecyclerView.
            view = View.inflate(mContext, R.layout.space_row_item_tribe, null);
            viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
        // Reached only for a view type this adapter never returns.
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return trbSpacesList == null ? 0 : trbSpacesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders for the loading row shown while more data is fetched.
        return trbSpacesList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Must be called after a load-more request finishes. Otherwise the scroll listener never fires
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Both query and names are lowercased, so "Des" matches "Design Team".
                String charString = charSequence.toString().toLowerCase();
                List<TRBSpaces> resultList;
                // An empty query restores the full list object itself, so both fields point to the
                // same list again.
                if (charString.isEmpty()) {
                    resultList = allSpaceList;
                } else {
                    ArrayList<TRBSpaces> filterList = new ArrayList<>();
                    // Filter from the full list so a shortened query widens the results again
                    for (TRBSpaces space : allSpaceList) {
                        // Null entries (loading placeholders) and spaces without a name never
                        // match, so a non-empty query drops them.
                        if (space != null && space.getSpaceName() != null && space.getSpaceName().toLowerCase().contains(charString)) {
                            filterList.add(space);
                        }
                    }
                    resultList = filterList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the displayed list. Clicks and binds then index into the filtered results.
                trbSpacesList = (ArrayList<TRBSpaces>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The listener receives onLoadMore from the scroll listener set up in the constructor.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    /**
     * Holder for the loading row. It only keeps the progress bar from item_loading.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
