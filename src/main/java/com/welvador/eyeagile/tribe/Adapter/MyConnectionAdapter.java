/*
 * Shows a paged, searchable list of the signed-in user's connections in a RecyclerView, with one
 * row per TRBFriendList entry and a progress row wherever an entry is null. The constructor adds a
 * scroll listener that asks the OnLoadMoreListener for more data near the end, then blocks further
 * requests until setLoaded is called. Filtering points userList either at the full totalUserList
 * or at a new list of name matches; both fields start as the same list object. Each row's overflow
 * menu opens a confirmation dialog, which sends a POST for follow, unfollow or unlink. On success,
 * the full list, the local connection table and the display are updated together.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.google.gson.JsonSyntaxException;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyConnectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private String TAG = MyConnectionAdapter.class.getName();
    private Context mContext;
    /**
     * The list currently shown; it may be the same object as totalUserList or a filtered copy of
     * it.
     */
    private List<TRBFriendList> userList;
    /**
     * The unfiltered list that filtering, position lookups and post-request updates work on.
     */
    private List<TRBFriendList> totalUserList;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load is triggered; stays true until the owner calls setLoaded, so one page is
     * requested at a time.
     */
    private boolean isLoading;

    /**
     * A null entry in userList maps to VIEW_TYPE_LOADING and any other entry to VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    PopupMenu popupMenu;

    public MyConnectionAdapter(Context context, List<TRBFriendList> usersList, RecyclerView recyclerView) {
        this.userList = usersList;
        // Both fields hold the same list reference until a filter result replaces userList.
        this.totalUserList = usersList;
        this.mContext = context;

        // Assumes the RecyclerView already has a LinearLayoutManager set; the cast is done once
        // and reused in every scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Triggers when the remaining rows fit within the threshold, e.g. 30 items with
                // last visible position 20 gives 30 <= 30, so more are requested.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later scrolls do
                    // nothing until setLoaded is called.
                    isLoading = true;
                }
            }
        });

    }

    /**
     * Holds one connection row's views and wires its overflow and row clicks.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imagePeople;
        TextView imagePeopleText;
        TextView connectionName;
        TextView connectionRole;
        TextView connectionTeam;
        TextView connectionDuration;
        ImageView ivMore;
        private LinearLayout layUserRow; // for click on row to go profile screen

        public CustomViewHolder(View view) {
            super(view);
            this.connectionName = (TextView) view.findViewById(R.id.tv_connection_name);
            this.connectionRole = (TextView) view.findViewById(R.id.tv_role_name);
            this.connectionTeam = (TextView) view.findViewById(R.id.tv_team);
            this.connectionDuration = (TextView) view.findViewById(R.id.tv_duration);
            this.imagePeople = (CircleImageView) view.findViewById(R.id.imgPeopleIcon);
            this.imagePeopleText = (TextView) view.findViewById(R.id.imgPeopleText);
            this.layUserRow = (LinearLayout) view.findViewById(R.id.layUserRow);
            this.ivMore = (ImageView) view.findViewById(R.id.iv_more);

            // The typeface is loaded from assets each time a holder is created; only role, team
            // and duration use it, and the name keeps the layout's font.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
            connectionRole.setTypeface(typeface);
            connectionTeam.setTypeface(typeface);
            connectionDuration.setTypeface(typeface);

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPopUp(view, ivMore, getPosition());
                }
            });

            layUserRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder being removed or animated may have no adapter position; indexing
                    // userList with it would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TRBFriendList frineds = userList.get(getAdapterPosition());
                    Users user = frineds.getReceiver();
                    // The selected user is stored in the DataHandler singleton before
                    // UserProfileActivity is started, since the intent carries no extras.
                    DataHandler.getInstance().setSelectedUser(user);

                    Intent i = new Intent(mContext, UserProfileActivity.class);
                    mContext.startActivity(i);
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Must be called by the owner after appending a page, or the scroll listener never requests
     * another one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only item rows have an image; clearing it cancels any pending Glide load, so a reused
        // row does not show an earlier user's picture.
        if (holder instanceof CustomViewHolder) {
            CustomViewHolder cvh = (CustomViewHolder) holder;
            Glide.clear(cvh.imagePeople);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_item_row, parent, false);
            return new CustomViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            String profileName = "";
            // An item whose receiver is null gets no binding, so its recycled views keep whatever
            // they showed before.
            Users users = userList.get(position).getReceiver();
            if (users != null) {
                CustomViewHolder cvh = (CustomViewHolder) holder;
                // A null first name becomes a single space so the later substring(0, 1) for
                // initials has a character to take.
                String fName = users.getFirstname() != null ? users.getFirstname() : " ";
                String lName = users.getLastname() != null ? users.getLastname() : "";
                cvh.connectionName.setText(AppUtil.getHtml(fName + " " + lName));

                // Roles are joined with ", " after a leading space, with underscores turned into
                // spaces and the first letter capitalised; roles ["team_lead", "dev"] give " Team
                // lead, Dev".
                String role = " ";
                if (users.getRoles() != null) {
                    for (int i = 0; i < users.getRoles().size(); i++) {
                        if (i < users.getRoles().size() - 1) {
                            String roleString = Html.fromHtml(users.getRoles().get(i).getRolename()).toString().replaceAll("_", " ");
                            String capitalizedRole = roleString.isEmpty() ? roleString : roleString.substring(0, 1).toUpperCase() + roleString.substring(1);
                            role = role + capitalizedRole + ", ";
                        } else {
                            String roleString = Html.fromHtml(users.getRoles().get(i).getRolename()).toString().replaceAll("_", " ");
                            String capitalizedRole = roleString.isEmpty() ? roleString : roleString.substring(0, 1).toUpperCase() + roleString.substring(1);
                            role = role + capitalizedRole;
                        }

                    }
                }
                cvh.connectionRole.setText(role);
                if (users.getWorkgroups() != null) {
                    String team = Html.fromHtml(users.getWorkgroups()).toString();
                    // Drops the first and last character of the workgroup text, e.g. "[Alpha]"
                    // becomes "Alpha"; text shorter than two characters gives an empty team name.
                    String teamName = team.length() < 2 ? "" : team.substring(1, team.length() - 1);
                    cvh.connectionTeam.setVisibility(View.VISIBLE);
                    cvh.connectionTeam.setText(users.getWorkgroups() == null ? "" : teamName);
                } else {
                    cvh.connectionTeam.setVisibility(View.GONE);
                }
                if (users.getImagePath() != null) {
                    cvh.imagePeople.setVisibility(View.VISIBLE);
                    String image_url = AppUtil.getHtml(users.getImagePath());
                    // Local path is a fixed folder plus the file name after the last slash of the
                    // image URL.
                    String imgPath = "/mnt/sdcard/.Collaboration/" + image_url.substring(image_url.lastIndexOf("/") + 1);
                    // If no local copy exists, WebServicesCalls downloads it and fills the row
                    // itself, receiving the name so it can fall back to initials.
                    if (!AppUtil.checkImageExistOrNot(image_url)) {
                        WebServicesCalls.getInstance(mContext).downloadUserIcon(image_url, cvh.imagePeople, cvh.imagePeopleText, position, fName, lName);
                    } else {
                        // The picture is already a local file, so Glide's disk cache is turned off
                        // and the user drawable is shown on error.
                        Glide.with(mContext).load(Uri.fromFile(new File(imgPath))).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(cvh.imagePeople);
                    }
                } else{
                    cvh.imagePeople.setVisibility(View.GONE);
                    ((GradientDrawable) cvh.imagePeopleText.getBackground()).setColor(android.graphics.Color.parseColor(AppUtil.generateRandomColor(position)));
                    if (fName.isEmpty()) {
                        fName = " ";
                    }
                    // With no last name only the first initial shows; "Ann" and "Lee" give "A L",
                    // and "Ann" alone gives "A".
                    if (lName.equalsIgnoreCase("")) {
                        cvh.imagePeopleText.setText(fName.substring(0, 1));
                    } else {
                        cvh.imagePeopleText.setText(fName.substring(0, 1) + " " + lName.substring(0, 1));
                    }
                }
                try {
                    // Only a positive last-login value is formatted; otherwise, or if formatting
                    // throws, the duration text stays empty.
                    if (users.getLastLoginDate() != null && users.getLastLoginDate() > 0) {
                        profileName = AppUtil.getTimeForActive(users.getLastLoginDate());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cvh.connectionDuration.setText(profileName);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only need their spinner set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return this.userList == null ? 0 : userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Expects the loader to append null to userList as a placeholder while a page loads.
        return userList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call; results replace userList and the full list is never
        // changed by filtering.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Matching is case-insensitive because both the query and the names are
                // lowercased.
                String charString = charSequence.toString().toLowerCase();
                List<TRBFriendList> resultList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy, so later
                    // changes to one show in the other.
                    resultList = totalUserList;
                } else {
                    String[] tempStr = charString.split(" ");
                    String firstStr = tempStr[0];
                    List<TRBFriendList> filteredList = new ArrayList<>();
                    // Null placeholder rows and rows without a receiver are never included in a
                    // filtered result.
                    for (TRBFriendList row : totalUserList) {
                        if (row != null && row.getReceiver() != null) {
                            Users users = row.getReceiver();
                            String firstNAme = users.getFirstname() != null ? users.getFirstname().toLowerCase() : "";
                            String lastNAme = users.getLastname() != null ? users.getLastname().toLowerCase() : "";

                            // A single word matches if it appears anywhere in either the first or
                            // last name.
                            if (tempStr.length == 1) {
                                // name match condition
                                if (firstNAme.contains(firstStr) || lastNAme.contains(firstStr)) {
                                    filteredList.add(row);
                                }
                            } else {
                                // Everything after the first space is the second part; for "mary
                                // ann lee" firstStr is "mary" and secondStr is "ann lee".
                                String secondStr = charString.substring(charString.indexOf(" ") + 1);
                                // Matches first word in the first name and the rest in the last
                                // name, or the whole query within either name, e.g. "john sm"
                                // matches John Smith.
                                if (((firstNAme.contains(firstStr) && lastNAme.contains(secondStr))
                                        || firstNAme.contains(firstStr + " " + secondStr) || lastNAme.contains(firstStr + " " + secondStr))) {
                                    filteredList.add(row);
                                }
                            }
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Expects results.values to be an ArrayList; the cast fails for any other list
                // type.
                userList = (ArrayList<TRBFriendList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private void openPopUp(View view, ImageView ivMore, final int position) {
        popupMenu = new PopupMenu(mContext, ivMore, Gravity.CENTER);
        popupMenu.inflate(R.menu.my_connection_popup_menu);

        // Position comes from the holder, so it indexes the list shown at click time, which may be
        // filtered.
        TRBFriendList friends = userList.get(position);

        // Only one of follow and unfollow is shown: unfollow when already following, follow
        // otherwise, including when the entry is null.
        if (friends != null && friends.getFollow()) {
            popupMenu.getMenu().findItem(R.id.follow).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.unfollow).setVisible(false);
        }

        // The message option is always hidden in this menu.
        popupMenu.getMenu().findItem(R.id.message).setVisible(false);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Actions are chosen by comparing the menu titles as shown; changing the menu text
                // in resources would stop these branches from matching.
                if (item.getTitle().equals("Unlink")) {
                    // The title is lowercased before passing on, because getUrlForRequest and
                    // getMessageForResponse compare against lowercase action names.
                    openDialogToUnlinkConnection(position, item.getTitle().toString().toLowerCase());
                }else if(item.getTitle().equals("Unfollow") ||item.getTitle().equals("Follow")){
                    openDialogToUnlinkConnection(position, item.getTitle().toString().toLowerCase());
                }
                // Returning false reports the click as not consumed, after the dialog has already
                // been opened.
                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();
    }

    private void openDialogToUnlinkConnection(final int position, final String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_cancel_request, null);
        builder.setView(dialogView);

        // The entry and user are captured now, so the request targets this user even if the list
        // changes while the dialog is open.
        final TRBFriendList friendList = userList.get(position);
        final Users user = friendList.getReceiver();

        CircleImageView userImage = (CircleImageView) dialogView.findViewById(R.id.user_image);
        TextView userInitial = (TextView) dialogView.findViewById(R.id.imgPeopleText);
        TextView name = (TextView) dialogView.findViewById(R.id.user_name);
        TextView yesButton = (TextView) dialogView.findViewById(R.id.ok);
        TextView noButton = (TextView) dialogView.findViewById(R.id.cancel);
        TextView cancelRequestInfo = (TextView) dialogView.findViewById(R.id.dialog_text);
        if (user != null) {
            String fName = user.getFirstname() != null ? user.getFirstname() : " ";
            String lName = user.getLastname() != null ? user.getLastname() : "";
            name.setText(AppUtil.getHtml(fName + " " + lName));
             if (user.getImagePath() != null) {
                userImage.setVisibility(View.VISIBLE);
                 String image_url = AppUtil.getHtml(user.getImagePath());
                 // Unlike the list row, the dialog never downloads the picture; if the local file
                 // is missing, Glide shows the user drawable.
                 Glide.with(mContext).load(Uri.fromFile(new File("/mnt/sdcard/.Collaboration/" + image_url.substring(image_url.lastIndexOf("/") + 1)))).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(userImage);
            } else {
                userImage.setVisibility(View.GONE);
                ((GradientDrawable) userInitial.getBackground()).setColor(android.graphics.Color.parseColor(AppUtil.generateRandomColor(position)));
                // Same initials rule as the list rows, using the same position-based badge colour.
                if (fName.isEmpty()) {
                    fName = " ";
                }
                if (lName.equalsIgnoreCase("")) {
                    userInitial.setText(fName.substring(0, 1));
                } else {
                    userInitial.setText(fName.substring(0, 1) + " " + lName.substring(0, 1));
                }
            }
        }
        // Picks the explanatory text for the action; any other string leaves the layout's default
        // text.
        if (str.equalsIgnoreCase("Unlink")) {
            cancelRequestInfo.setText(mContext.getResources().getString(R.string.unlink_request));
        }else if(str.equalsIgnoreCase("Unfollow")){
            cancelRequestInfo.setText(mContext.getResources().getString(R.string.unfollow_request));
        }else if(str.equalsIgnoreCase("Follow")){
            cancelRequestInfo.setText(mContext.getResources().getString(R.string.follow_request));
        }
        final Dialog dialog = builder.create();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a network the dialog closes and no request is sent, with no message to
                // the user.
                if (AppUtil.checkNetworkAvailability(mContext)) {
                    sendCallForConnection(user, str, position);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendCallForConnection(final Users user, final String action, final int postition) {
        // The action and user are put into the URL, so the POST body is empty.
        String url = getUrlForRequest(action, user);
        AppLogger.d(TAG, "url" + url);
        com.welvador.eyeagile.tribe.net.RequestHandler requestBuilder = com.welvador.eyeagile.tribe.net.RequestHandler.getInstance(mContext);
        requestBuilder.sendPostRequestWithBodyAsync(url, "", new Callback() {
            @Override
            public void onResult(Object response, int resultcode) {
                // A null response is treated as a timeout; responses flagged by checkErrorResponse
                // are shown to the user as raw text.
                if (response != null) {
                    String resp = response.toString();
                    if (!AppUtil.checkErrorResponse(resp)) {
                        try {
                            // Success is detected by a substring of the raw response rather than
                            // parsed fields.
                            if (resp.contains("success")) {
                                // The position is looked up again in the full list because the
                                // list may have been filtered or reloaded since the menu was
                                // opened.
                                int currentPosition = findPositionOfUser(user);
                                // If the user is no longer in the full list, nothing is updated
                                // and no message is shown.
                                if (currentPosition >= 0) {
                                    String message = getMessageForResponse(action, currentPosition);
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } else if (resp.contains("failure")) {
                                Toast.makeText(mContext, "Please try Later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            Logger.e(TAG, "error", e);
                        } catch (JsonParseException e) {
                            Logger.e(TAG, "error", e);
                        }
                    } else {
                        Toast.makeText(mContext, resp, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private int findPositionOfUser(Users user) {
        // Matches by reference, not by id, so it finds only the exact Users object captured when
        // the dialog opened.
        for (int i = 0; i < totalUserList.size(); i++) {
            if (totalUserList.get(i) != null && totalUserList.get(i).getReceiver() == user) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Expects a lowercase action; follow and unfollow share one endpoint with the action as the
     * last path part, unlink uses a disconnect endpoint, and any other value returns the bare base
     * URL.
     */
    private String getUrlForRequest(String str, Users users) {
        String url = "https://www.app-server.example/app/";
        if (str.equals("unfollow")) {
            url = "https://www.app-server.example/app/rest/TRBFriendList/followUnfollowByIdForTab/" + users.getUserid() + "/" + str.toLowerCase();
        } else if (str.equals("follow")) {
            url = "https://www.app-server.example/app/rest/TRBFriendList/followUnfollowByIdForTab/" + users.getUserid() + "/" + str.toLowerCase();
        }else if(str.equals("unlink")){
            url = "https://www.app-server.example/app/rest/UserConnection/disconnectUserForTab/" + users.getUserid();
        }
        return url;
    }

    /**
     * Applies a confirmed action to the full list, the local connection table and the display,
     * then returns the toast text; position must be an index into totalUserList.
     */
    private String getMessageForResponse(String action, int position) {
        ConnectionDbHelper connectionDbHelper = null;
        // The logged-in user id is narrowed to an int before widening to long, so it must fit in
        // an int.
        long loggedinUserid = DataHandler.getInstance().getInventory().getUserid().intValue();
        TRBFriendList friends = totalUserList.get(position);
        String responseMsg = "";
        if (action.equals("unfollow")) {
            friends.setFollow(false);
            // The same object is removed and put back at the same index, so list order is
            // unchanged and only the follow flag differs.
            totalUserList.remove(position);
            totalUserList.add(position, friends);
            connectionDbHelper = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
            // The follow state is stored locally as 0 for unfollowed and 1 for followed.
            connectionDbHelper.updateConnection(loggedinUserid, friends.getReceiver().getUserid().intValue(), 0);
            responseMsg = "Connection unfollowed successfully";
        } else if (action.equals("follow")) {
            friends.setFollow(true);
            totalUserList.remove(position);
            totalUserList.add(position, friends);
            connectionDbHelper = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
            connectionDbHelper.updateConnection(loggedinUserid, friends.getReceiver().getUserid().intValue(), 1);
            responseMsg = "Connection followed successfully";
        } else if (action.equals("unlink")) {
            connectionDbHelper = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
            connectionDbHelper.deleteConnection(loggedinUserid, friends.getReceiver().getUserid().intValue());
            totalUserList.remove(position);
            // When userList is the same object as totalUserList the entry is already gone;
            // otherwise the filtered list drops the same object too.
            if (userList != totalUserList) {
                userList.remove(friends);
            }
            responseMsg = "Connection unlinked successfully";
        }
        // Refreshes every row for every action, including an unknown one that changed nothing.
        notifyDataSetChanged();
        return responseMsg;
    }
}
