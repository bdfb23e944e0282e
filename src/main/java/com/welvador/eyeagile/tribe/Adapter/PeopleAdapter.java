/*
 * Backs a RecyclerView of people. Each row shows a user's name, roles, team, avatar or initials,
 * last activity, and either a linked label or an actions button; null list entries are drawn as a
 * loading spinner instead. Scrolling near the end asks a listener for more rows, and further asks
 * are blocked until setLoaded is called. The actions button opens a menu whose choices depend on
 * the row's user action. A choice, made directly or through a confirmation dialog, posts a
 * connection request and on success rewrites that user's action in the full list and redraws. A
 * text filter narrows the shown list by first and last name, while the full list is kept for
 * lookups and updates.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.welvador.eyeagile.tribe.Model.TRBUsers;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private String TAG = PeopleAdapter.class.getName();
    /**
     * Null entries in userList use VIEW_TYPE_LOADING and every other entry uses VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Context mContext;
    String selectedTab;
    /**
     * Holds the most recently opened menu and is replaced on every openPopUp call.
     */
    PopupMenu popupMenu;
    /**
     * The list being shown. Filter results replace it, so it may be a subset of allUserList that
     * holds the same TRBUsers objects.
     */
    private List<TRBUsers> userList;
    /**
     * The unfiltered list, used for connection updates and user lookups. It starts as the same
     * list object as userList.
     */
    private List<TRBUsers> allUserList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so at most one request
     * fires per load.
     */
    private boolean isLoading;
    /**
     * How many rows before the end of the list trigger a load-more request.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;

    public PeopleAdapter(Context context, List<TRBUsers> userList, String selectedTab, final RecyclerView recyclerView) {
        // Both fields receive the same reference, and the casts require the caller to pass an
        // ArrayList or construction throws ClassCastException.
        this.userList = (ArrayList<TRBUsers>) userList;
        this.allUserList = (ArrayList<TRBUsers>) userList;
        this.mContext = context;
        this.selectedTab = selectedTab;

        // The RecyclerView must already have a LinearLayoutManager, since the cast and the
        // position lookups in the listener depend on it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Fires when the last visible row is within visibleThreshold of the end,
                        // e.g. 25 items and last visible index 15 gives 25 <= 25 and triggers,
                        // while index 14 does not.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }

                            // Set even when no listener is registered, so loading stays blocked
                            // until setLoaded is called.
                            isLoading = true;
                        }
                    }
                });
    }

    /**
     * Updates the user action at the given position of the full list after a successful request
     * and returns the message to show.
     */
    private String getMessageForResponse(String status, int position) {
        // Any other status keeps this default message, and the list is still redrawn.
        String msg = "Success";
        TRBUsers users;
        // The status arrives lowercased from a menu title, so the case-insensitive compare is what
        // lets "accept" match "Accept".
        if ("connect".equalsIgnoreCase(status)) {
            msg = "Request sent successfully";
            users = allUserList.get(position);
            // The object is changed in place, so the new action also shows through userList when
            // it holds the same object; the remove and add pair keeps it at the same index.
            users.setUserAction("cancel_request");
            allUserList.remove(position);
            allUserList.add(position, users);

        } else if ("Accept".equalsIgnoreCase(status)) {
            msg = "Request accepted successfully";
            users = allUserList.get(position);
            users.setUserAction("linked");
            allUserList.remove(position);
            allUserList.add(position, users);
        } else if ("Reject".equalsIgnoreCase(status) || "Cancel Request".equalsIgnoreCase(status)) {

            if ("Cancel Request".equalsIgnoreCase(status)) {
                msg = "Request cancelled successfully";
            } else {
                msg = "Request rejected successfully";
            }
            users = allUserList.get(position);
            users.setUserAction("connect");
            allUserList.remove(position);
            allUserList.add(position, users);
        }
        // A full redraw lets bound rows pick up the new action; for example "linked" hides the
        // actions button.
        notifyDataSetChanged();
        return msg;
    }

    /**
     * Builds the connection request URL for the given action and user.
     */
    private String getUrlForRequest(String status, Users mUsers) {
        // A status that matches none of the branches returns this base URL unchanged.
        String url = "https://www.app-host.example/app/";
        if ("connect".equalsIgnoreCase(status)) {
            url = "https://www.app-host.example/app/rest/UserConnection/connectUser/" + mUsers.getUserid();
        } else if ("Accept".equalsIgnoreCase(status)) {
            url = "https://www.app-host.example/app/rest/UserConnection/acceptUserConnectionForTab/" + mUsers.getUserid() + "/0";
        } else if ("Reject".equalsIgnoreCase(status) || "Cancel Request".equalsIgnoreCase(status)) {
            // Reject and cancel use the same endpoint.
            url = "https://www.app-host.example/app/rest/UserConnection/cancelUserForTab/" + mUsers.getUserid() + "/0";
        }
        return url;
    }

    /**
     * Returns the full-list index of the TRBUsers that wraps this exact Users object, or -1 when
     * no entry holds it.
     */
    private int indexOfUser(Users mUsers) {
        for (int i = 0; i < allUserList.size(); i++) {
            // The comparison is by reference, not equals, and null loading entries are skipped.
            if (allUserList.get(i) != null && allUserList.get(i).getUser() == mUsers) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Shows a confirmation dialog for the user at the given position.
     */
    private void openDialogToCancelRequest(final int position, final String mStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.dialog_to_cancel_request, null);
        builder.setView(rowView);
        // The user is taken from the shown, possibly filtered, list at this position.
        final Users user = userList.get(position).getUser();

        CircleImageView people_icon = (CircleImageView) rowView.findViewById(R.id.user_image);
        final TextView imagePeopleText = (TextView) rowView.findViewById(R.id.imgPeopleText);
        TextView userName = (TextView) rowView.findViewById(R.id.user_name);

        TextView tvAccept = (TextView) rowView.findViewById(R.id.ok);
        TextView tvCanceled = (TextView) rowView.findViewById(R.id.cancel);
        TextView text = (TextView) rowView.findViewById(R.id.dialog_text);


        // The single-space default gives substring(0, 1) a character when the first name is null.
        // An empty first name is given the same default before the initials are taken.
        String firstName = " ";
        String lastName = "";

        if (user != null) {
            if (user.getFirstname() != null) {
                firstName = user.getFirstname();
            }

            if (user.getLastname() != null) {
                lastName = user.getLastname();
            }

            userName.setText(AppUtil.getHtml(firstName + " " + lastName));
            if (user.getImagePath() != null) {
                people_icon.setVisibility(View.VISIBLE);
                String imagePath = AppUtil.getHtml(user.getImagePath());
                // Only the file name after the last slash is kept and looked up in the local image
                // folder, so ".../a/pic.jpg" loads "/mnt/sdcard/.Collaboration/pic.jpg".
                String filePath = "/mnt/sdcard/.Collaboration/" + imagePath.substring(imagePath.lastIndexOf("/") + 1);
                Uri address = Uri.fromFile(new File(filePath));
                // With no disk cache the file is read fresh each time, and a load error shows the
                // default user drawable.
                Glide.with(mContext)
                        .load(address)
                        .thumbnail(0.5f)
                        .error(R.drawable.user)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(people_icon);
            } else {
                people_icon.setVisibility(View.GONE);


                GradientDrawable bgShape = (GradientDrawable) imagePeopleText.getBackground();
                // The initials background must be a GradientDrawable, and its color is chosen from
                // the row position.
                bgShape.setColor(Color.parseColor(AppUtil.generateRandomColor(position)));

                if (firstName.isEmpty()) {
                    firstName = " ";
                }
                // With no last name only the first initial shows, e.g. "Ann" gives "A"; "Ann" and
                // "Lee" give "A L".
                if (lastName.equalsIgnoreCase("")) {
                    imagePeopleText.setText(firstName.substring(0, 1));
                } else {
                    imagePeopleText.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
                }

            }
        }

        // Only a cancel request changes the dialog text; other statuses keep the layout's default
        // text.
        if (mStatus.equalsIgnoreCase("Cancel Request")) {
            text.setText(mContext.getResources().getString(R.string.are_you_sure));
        }

        final Dialog dialog = builder.create();

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                dialog.dismiss();
                // The dialog closes first. Nothing is sent when there is no network or no user.
                if (AppUtil.checkNetworkAvailability(mContext) && user != null) {
                    sendCallForConnection(user, mStatus, position);
                }
            }
        });


        tvCanceled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows the connection actions menu for the user at the given position.
     */
    private void openPopUp(View mView, ImageView more, final int position) {

        TRBUsers mTRBUsers;
        //to check user action and send call to update
        mTRBUsers = userList.get(position);


        popupMenu = new PopupMenu(mContext, more, Gravity.CENTER);
        //Inflating the Popup using xml file
        popupMenu.inflate(R.menu.connection_popup_menu);

        // The message item is hidden for every user action.
        MenuItem menuItem = popupMenu.getMenu().findItem(R.id.message);
        menuItem.setVisible(false);

        // "accept_reject" leaves accept and reject visible, "cancel_request" leaves cancel request
        // visible, and any other action, including null, leaves connect visible.
        if (mTRBUsers != null && "accept_reject".equalsIgnoreCase(mTRBUsers.getUserAction())) {
            popupMenu.getMenu().findItem(R.id.cancel_request).setVisible(false);
            popupMenu.getMenu().findItem(R.id.connect).setVisible(false);
        } else if (mTRBUsers != null && "cancel_request".equalsIgnoreCase(mTRBUsers.getUserAction())) {
            popupMenu.getMenu().findItem(R.id.connect).setVisible(false);
            popupMenu.getMenu().findItem(R.id.accept).setVisible(false);
            popupMenu.getMenu().findItem(R.id.reject).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.cancel_request).setVisible(false);
            popupMenu.getMenu().findItem(R.id.accept).setVisible(false);
            popupMenu.getMenu().findItem(R.id.reject).setVisible(false);
        }


        //registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Cancel request and connect are matched against string resources, but Accept and
                // Reject against literal titles, so changing those menu titles changes which
                // branch runs.
                if (item.getTitle().equals(mContext.getResources().getString(R.string.cancel_request))) {
                    // The title is passed lowercased; the URL and message builders compare it
                    // ignoring case.
                    openDialogToCancelRequest(position, item.getTitle().toString().toLowerCase());
                } else if (item.getTitle().equals(mContext.getResources().getString(R.string.connect)) || item.getTitle().equals("Accept") || item.getTitle().equals("Reject")) {
                    // The user is read again from the shown list at click time.
                    final Users mUsers = userList.get(position).getUser();
                    if (AppUtil.checkNetworkAvailability(mContext) && mUsers != null) {
                        sendCallForConnection(mUsers, item.getTitle().toString().toLowerCase(), position);
                    }

                }
                // Returning false reports the click as not handled.
                return false;
            }
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });

        popupMenu.show();//showing popup menu
    }


    /**
     * Sends the connection request for the given action and shows the result.
     */
    private void sendCallForConnection(final Users mUsers, final String status, final int position) {
        String urlForRequest = getUrlForRequest(status, mUsers);
        Logger.d(TAG, "url" + urlForRequest);
        // A POST with an empty body. The row is looked up again by user when the reply arrives.
        // A null reply is reported as a timeout.
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(urlForRequest, "", new Callback() {
            @Override
            public void onResult(Object responseFromServer, int responseCode) {
                if (responseFromServer != null) {
                    String strResponse = responseFromServer.toString();
                    if (AppUtil.checkErrorResponse(strResponse)) {
                        Toast.makeText(mContext, strResponse, Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            // Any reply text containing "success" counts as success, by substring
                            // match.
                            if (strResponse.contains("success")) {
                                int current = indexOfUser(mUsers);
                                // If the user is no longer in the full list, nothing is updated
                                // and no message is shown.
                                if (current >= 0) {
                                    String msg = getMessageForResponse(status, current);
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else if (strResponse.contains("failure")) {
                                // A reply containing neither "success" nor "failure" shows
                                // nothing.
                                Toast.makeText(mContext, "Please try Later", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JsonSyntaxException ex) {
                            Logger.e(TAG, "error", ex);
                        } catch (JsonParseException e) {
                            Logger.e(TAG, "error", e);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lowercased to match the lowercased first and last names below.
                String searchText = charSequence.toString().toLowerCase();
                List<TRBUsers> resultList;
                // An empty query restores the full list object itself, not a copy.
                if (searchText.isEmpty()) {
                    resultList = allUserList;
                } else {
                    // For "ann lee" the token is "ann" and the rest is "lee". A row matches when
                    // the first name contains "ann" and the last name contains "lee", or when
                    // either name contains "ann lee".
                    String[] arrSplit = searchText.split(" ");
                    String token = arrSplit[0];
                    List<TRBUsers> filteredList = new ArrayList<>();
                    for (TRBUsers trb : allUserList) {
                        // Null loading entries and entries without a Users object are dropped from
                        // the results.
                        if (trb != null && trb.getUser() != null) {
                            String fName = trb.getUser().getFirstname() == null ? "" : trb.getUser().getFirstname().toLowerCase();
                            String lName = trb.getUser().getLastname() == null ? "" : trb.getUser().getLastname().toLowerCase();
                            if (arrSplit.length == 1) {
                                if (fName.contains(token) || lName.contains(token)) {
                                    filteredList.add(trb);
                                }
                            } else {
                                // The rest is everything after the first space, so "ann van lee"
                                // gives "van lee".
                                String tempString = searchText.substring(searchText.indexOf(" ") + 1);
                                // list contains search text
                                if ((fName.contains(token) && lName.contains(tempString))
                                        || (fName.contains(token + " " + tempString))
                                        || (lName.contains(token + " " + tempString))) {
                                    filteredList.add(trb);
                                }
                            }

                        }
                    }
                    // the filtered list is set to userList in publishResults to update UI
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both possible values, allUserList and filteredList, are
                // ArrayLists.
                userList = (ArrayList<TRBUsers>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return userList == null ? 0 : userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders for the loading row.
        return userList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {

            // Any exception during binding is printed and the row is left as far as it was bound.
            try {
                TRBUsers mTRBUsers = userList.get(position);
                Users mUser = mTRBUsers.getUser();

                CustomViewHolder customViewHolder = (CustomViewHolder) holder;

                // Same single-space default as in the dialog, so taking the first initial works
                // when there is no first name.
                String firstName = " ";
                String lastName = "";

                if (mUser != null) {
                    if (mUser.getFirstname() != null) {
                        firstName = mUser.getFirstname();
                    }

                    if (mUser.getLastname() != null) {
                        lastName = mUser.getLastname();
                    }
                    customViewHolder.connectionName.setText(AppUtil.getHtml(firstName + " " + lastName));

                    // The text starts with a space, e.g. roles "team_lead" and "qa" give " Team
                    // lead, Qa"; with null roles it is just the space.
                    String rolesList = " ";

                    if (mUser.getRoles() != null) {

                        for (int index = 0; index < mUser.getRoles().size(); index++) {

                            if (index < mUser.getRoles().size() - 1) {

                                // HTML entities are decoded, underscores become spaces and the
                                // first letter is uppercased; an empty name stays empty.
                                String rl = Html.fromHtml(mUser.getRoles().get(index).getRolename()).toString().replaceAll("_", " ");
                                String x = rl.isEmpty() ? rl : rl.substring(0, 1).toUpperCase() + rl.substring(1);
                                rolesList = rolesList + x + ", ";

                            } else {

                                String rl = Html.fromHtml(mUser.getRoles().get(index).getRolename()).toString().replaceAll("_", " ");
                                String y = rl.isEmpty() ? rl : rl.substring(0, 1).toUpperCase() + rl.substring(1);
                                rolesList = rolesList + y;
                            }


                        }
                    }
                    customViewHolder.connectionRole.setText(rolesList);
                    if (mUser.getWorkgroups() != null) {
                        String teamName = Html.fromHtml(mUser.getWorkgroups()).toString();
                        // The first and last characters are dropped, so "[Alpha]" gives "Alpha"
                        // and "[]" hides the team. A value shorter than two characters also hides
                        // the team.
                        teamName = teamName.length() < 2 ? "" : teamName.substring(1, teamName.length() - 1);

                        if (!teamName.equals("")) {
                            customViewHolder.connectionTeam.setVisibility(View.VISIBLE);
                            customViewHolder.connectionTeam.setText(mUser.getWorkgroups() == null ? "" : teamName);

                        } else {
                            customViewHolder.connectionTeam.setVisibility(View.GONE);
                        }

                    } else {
                        customViewHolder.connectionTeam.setVisibility(View.GONE);
                    }

                    // When the icon file is not already on disk, WebServicesCalls downloads it and
                    // is given the image view, the initials view, the position and the names;
                    // otherwise the local file is loaded.
                    if (mUser.getImagePath() != null) {

                        customViewHolder.imagePeople.setVisibility(View.VISIBLE);
                        String url = AppUtil.getHtml(mUser.getImagePath());
                        String filePath = "/mnt/sdcard/.Collaboration/" + url.substring(url.lastIndexOf("/") + 1);
                        if (!AppUtil.checkImageExistOrNot(url)) {
                            WebServicesCalls.getInstance(mContext)
                                    .downloadUserIcon(url, customViewHolder.imagePeople, customViewHolder.imagePeopleText, position, firstName, lastName);
                        } else {
                            Uri address = Uri.fromFile(new File(filePath));
                            Glide.with(mContext)
                                    .load(address)
                                    .thumbnail(0.5f)
                                    .error(R.drawable.user)
                                    .crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(customViewHolder.imagePeople);
                        }

                    } else {
                        customViewHolder.imagePeople.setVisibility(View.GONE);
                        // The background must be a GradientDrawable, colored by row position as in
                        // the dialog.
                        GradientDrawable bgShape = (GradientDrawable) customViewHolder.imagePeopleText.getBackground();
                        bgShape.setColor(Color.parseColor(AppUtil.generateRandomColor(position)));

                        if (firstName.isEmpty()) {
                            firstName = " ";
                        }
                        if (lastName.equalsIgnoreCase("")) {
                            customViewHolder.imagePeopleText.setText(firstName.substring(0, 1));
                        } else {
                            customViewHolder.imagePeopleText.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
                        }
                    }

                    String strActiveTime = "";
                    try {

                        // A failure while formatting the last login date is printed and the
                        // duration stays empty.
                        if (mUser.getLastLoginDate() != null) {
                            strActiveTime = AppUtil.getTimeForActive(mUser.getLastLoginDate());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    customViewHolder.connectionDuration.setText(strActiveTime);
                }

                // "linked" rows hide the actions button and show the linked label. Every other
                // action shows the button.
                if ("linked".equalsIgnoreCase(mTRBUsers.getUserAction())) {
                    customViewHolder.ivMore.setVisibility(View.GONE);
                    customViewHolder.linkedText.setVisibility(View.VISIBLE);
                } else {
                    customViewHolder.ivMore.setVisibility(View.VISIBLE);
                    customViewHolder.linkedText.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder userViewHolder = (LoadingViewHolder) holder;
            userViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_item_row, parent, false);
            return new CustomViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(v);
        }
        // getItemViewType returns only the two handled types, so this null is not reached through
        // it.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Every holder that is not a loading holder is a CustomViewHolder here. Clearing cancels
        // any pending Glide load, so an old image does not land in the reused row.
        if (!(holder instanceof LoadingViewHolder)) {
            CustomViewHolder imageHolder = (CustomViewHolder) holder;
            Glide.clear(imageHolder.imagePeople);
        }
    }

    /**
     * Must be called after a load-more request finishes to let the scroll listener fire again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Binds the views of one person row and wires its actions button and row click.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView connectionName;
        TextView connectionRole;
        TextView connectionTeam;
        TextView connectionDuration;

        CircleImageView imagePeople;
        TextView imagePeopleText;
        LinearLayout layUserRow;
        ImageView ivMore;
        TextView linkedText;

        public CustomViewHolder(View view) {
            super(view);

            connectionName = (TextView) view.findViewById(R.id.tv_connection_name);
            connectionRole = (TextView) view.findViewById(R.id.tv_role_name);
            connectionTeam = (TextView) view.findViewById(R.id.tv_team);
            connectionDuration = (TextView) view.findViewById(R.id.tv_duration);
            imagePeople = (CircleImageView) view.findViewById(R.id.imgPeopleIcon);
            imagePeopleText = (TextView) view.findViewById(R.id.imgPeopleText);
            layUserRow = (LinearLayout) view.findViewById(R.id.layUserRow);
            ivMore = (ImageView) view.findViewById(R.id.iv_more);
            linkedText = (TextView) view.findViewById(R.id.linkedText);
            // The font is read from assets each time a holder is created.
            Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");

            connectionRole.setTypeface(myTypeface);
            connectionTeam.setTypeface(myTypeface);
            connectionDuration.setTypeface(myTypeface);


            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's layout position at the moment of the click.
                    openPopUp(view, ivMore, getPosition());
                }
            });


            layUserRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A holder that is no longer bound to an adapter position ignores the click.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Users mUsers = userList.get(getAdapterPosition()).getUser();
                    // The selected user is handed over through the DataHandler singleton, since
                    // the intent carries no extras.
                    DataHandler.getInstance().setSelectedUser(mUsers);
                    Intent i = new Intent(mContext, UserProfileActivity.class);
                    mContext.startActivity(i);

                }
            });

        }
    }

    /**
     * Shows an indeterminate progress bar for null list entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


}
