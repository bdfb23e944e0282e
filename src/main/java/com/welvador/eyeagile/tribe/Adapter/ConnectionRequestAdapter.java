/*
 * Shows a user's connection requests in a RecyclerView. Each row describes the other side of the
 * request: the requester on the "Received" tab and the receiver otherwise. A row shows name,
 * roles, team, a photo or coloured initials, and last-login time. A search filter narrows the
 * shown list out of a full list by first and last name. Each row's overflow menu offers accept and
 * reject, or cancel (after a confirm dialog) on the pending tab. The chosen action is posted to
 * the server, and a response containing "success" removes the connection; an accept also downloads
 * newer connections into the local connection database.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBUserConnection;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConnectionRequestAdapter extends RecyclerView.Adapter<ConnectionRequestAdapter.CustomViewHolder> implements Filterable {

    /**
     * Rows currently shown. Binding, row clicks and the menu read it by position, and each filter
     * result replaces it.
     */
    private List<TRBUserConnection> userList;
    /**
     * Unfiltered list that the search runs over. The constructor sets both fields to the same list
     * object, so they stay one list until a non-empty search runs. Successful actions also remove
     * from it, so a later search does not bring a handled request back.
     */
    private List<TRBUserConnection> totalUserList;
    private Context mContext;
    /**
     * Menu for the most recent overflow tap; each tap builds a new one and overwrites this field.
     */
    PopupMenu popupMenu;
    private String TAG = ConnectionRequestAdapter.class.getName();
    /**
     * Tab name that decides which side of each connection a row shows: "Received" (any case) shows
     * the requester, anything else the receiver. It is also compared with "PENDING" when picking
     * the action's user and when filtering, and with the pending string resource when choosing
     * menu items.
     */
    String selectedTab;

    /**
     * Both casts need an ArrayList; another List type throws ClassCastException here. The caller's
     * list is kept rather than copied, so later removals here change that list too.
     */
    public ConnectionRequestAdapter(Context context, List<TRBUserConnection> userList,String selectedTab) {
        this.userList = (ArrayList) userList;
        this.totalUserList = (ArrayList) userList;
        this.mContext = context;
        this.selectedTab = selectedTab;
    }

    /**
     * Holds one row's views and wires its two click actions; the clicks read the adapter's current
     * userList at click time, not the list seen at bind time.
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
            // The font is loaded from assets once per holder and applied to role, team and
            // duration; the name view is not given it here.
            final Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
            connectionRole.setTypeface(typeFace);
            connectionTeam.setTypeface(typeFace);
            connectionDuration.setTypeface(typeFace);

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the menu opens and used to pick the row the
                    // chosen action applies to.
                    openPopUp(v, ivMore, getPosition());
                }
            });

            layUserRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose item was removed or is mid-change reports NO_POSITION; without
                    // this check the list lookup below would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Users userObj = null;
                    if ("Received".equalsIgnoreCase(selectedTab)) {
                        userObj = userList.get(getAdapterPosition()).getRequester();
                    } else {
                        userObj = userList.get(getAdapterPosition()).getReceiver();
                    }
                    // The intent carries no extras; the user is handed over by storing it in the
                    // DataHandler singleton before the activity starts.
                    DataHandler.getInstance().setSelectedUser(userObj);
                    Intent userProfileIntent = new Intent(mContext, UserProfileActivity.class);
                    mContext.startActivity(userProfileIntent);


                }
            });
        }
    }

    /**
     * Builds the row's overflow menu and runs the chosen action on the connection at the given
     * position. The connection is looked up once here, so later list changes do not alter which
     * connection the action uses.
     */
    private void openPopUp(final View v, final ImageView ivMore, final int position) {
        final TRBUserConnection trbFriendList = userList.get(position);
        popupMenu = new PopupMenu(mContext, ivMore, Gravity.CENTER);
        popupMenu.inflate(R.menu.connection_popup_menu);
        // On the pending tab only cancel stays visible; on other tabs accept and reject stay.
        // Connect and message are hidden on every tab.
        if (mContext.getResources().getString(R.string.pending).equalsIgnoreCase(selectedTab)) {
            popupMenu.getMenu().findItem(R.id.accept).setVisible(false);
            popupMenu.getMenu().findItem(R.id.reject).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.cancel_request).setVisible(false);
        }
        popupMenu.getMenu().findItem(R.id.connect).setVisible(false);
        popupMenu.getMenu().findItem(R.id.message).setVisible(false);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Cancel is matched by title against the string resource and goes through a
                // confirm dialog. Other items are sent straight away, but only when the network
                // check passes; otherwise nothing happens.
                if (item.getTitle().equals(mContext.getResources().getString(R.string.cancel_request))) {
                    openDialogToCancelRequest(trbFriendList, position, item.getTitle().toString().toLowerCase());
                } else {
                    if (AppUtil.checkNetworkAvailability(mContext)) {
                        Users user = null;
                        // The user whose id goes into the URL is the receiver on the PENDING tab
                        // and the requester elsewhere. The lower-cased title becomes the action
                        // type, so titles must read Accept, Reject or Cancel Request (any case) to
                        // pick an endpoint.
                        if (selectedTab.equalsIgnoreCase("PENDING")) {
                            user = trbFriendList.getReceiver();
                        } else {
                            user = trbFriendList.getRequester();
                        }
                        if (user != null) {
                            sendCallForConnection(user, item.getTitle().toString().toLowerCase(), trbFriendList);
                        }
                    }
                }
                // Returning false reports the click as not consumed.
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

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.people_item_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        TRBUserConnection trbFriendList = userList.get(position);
        // Same side choice as the row click: requester on "Received", receiver otherwise.
        Users onBindUser = null;
        if (trbFriendList != null) {
            if ("Received".equalsIgnoreCase(selectedTab)) {
                onBindUser = userList.get(position).getRequester();
            } else {
                onBindUser = userList.get(position).getReceiver();
            }
            if (onBindUser != null) {
                String firstName = "";
                String lastName = "";
                if (onBindUser.getFirstname() != null)
                    firstName = onBindUser.getFirstname();
                if (onBindUser.getLastname() != null)
                    lastName = onBindUser.getLastname();
                // Null name parts become empty strings, which the initials code below also relies
                // on.
                customViewHolder.connectionName.setText(AppUtil.getHtml(firstName + " " + lastName));

                String roleDisplayName = " ";
                String role = " ";
                if (onBindUser.getRoles() != null) {
                    // Builds a comma-separated list with a leading space. For example, roles
                    // "project_manager" and "dev" give " Project manager, Dev". An empty role list
                    // leaves " ". An empty role name adds nothing but its separator.
                    for (int j = 0; j < onBindUser.getRoles().size(); j++) {

                        // Every role but the last gets a trailing ", ". Each name is HTML-decoded,
                        // underscores become spaces, and its first letter is upper-cased.
                        // roleDisplayName ends up equal to the accumulated role string.
                        if (j < onBindUser.getRoles().size() - 1) {
                            roleDisplayName = Html.fromHtml(onBindUser.getRoles().get(j).getRolename()).toString().replaceAll("_", " ");
                            String UCFirst = roleDisplayName.isEmpty() ? roleDisplayName : roleDisplayName.substring(0, 1).toUpperCase() + roleDisplayName.substring(1);
                            role = role + UCFirst + ", ";
                            roleDisplayName = role;
                        } else {
                            roleDisplayName = Html.fromHtml(onBindUser.getRoles().get(j).getRolename()).toString().replaceAll("_", " ");
                            String UCFirst = roleDisplayName.isEmpty() ? roleDisplayName : roleDisplayName.substring(0, 1).toUpperCase() + roleDisplayName.substring(1);
                            role = role + UCFirst;
                            roleDisplayName = role;
                        }
                    }
                } else {
                    roleDisplayName = " ";
                }
                customViewHolder.connectionRole.setText(roleDisplayName);

                // A non-null workgroup string shows the team line; null hides it, so a reused row
                // does not keep another user's team.
                if (onBindUser.getWorkgroups() != null) {
                    String wrkgrp = Html.fromHtml(onBindUser.getWorkgroups()).toString();
                    // Drops the first and last characters, so "[Team A]" shows as "Team A". A
                    // value shorter than two characters shows no team.
                    String workgroups = wrkgrp.length() < 2 ? "" : wrkgrp.substring(1, wrkgrp.length() - 1);
                    customViewHolder.connectionTeam.setVisibility(View.VISIBLE);
                    customViewHolder.connectionTeam.setText(onBindUser.getWorkgroups() == null ? "" : workgroups);
                } else {
                    customViewHolder.connectionTeam.setVisibility(View.GONE);
                }
                // The local copy of the photo is looked for in a fixed directory under the file
                // name after the last '/'. For example, a path ending in "/img/u7.png" maps to
                // u7.png there.
                if (onBindUser.getImagePath() != null) {

                    customViewHolder.imagePeople.setVisibility(View.VISIBLE);
                    String imageLink = AppUtil.getHtml(onBindUser.getImagePath());
                    String profileImage = "";
                    String imageName = imageLink.substring(imageLink.lastIndexOf("/") + 1);
                    profileImage = "/mnt/sdcard/.Collaboration/" + imageName;
                    // If AppUtil reports the image absent, the download call gets the views,
                    // position and names. Otherwise Glide loads the local file, shows a half-size
                    // thumbnail first, skips its disk cache, and falls back to the default user
                    // drawable on error.
                    if (!AppUtil.checkImageExistOrNot(imageLink)) {
                        WebServicesCalls.getInstance(mContext).downloadUserIcon(imageLink, customViewHolder.imagePeople, customViewHolder.imagePeopleText, position, firstName, lastName);
                    } else {
                        Glide.with(mContext).load(Uri.fromFile(new File(profileImage))).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(customViewHolder.imagePeople);
                    }
                } else {
                    customViewHolder.imagePeople.setVisibility(View.GONE);
                    // mutate() gives this view's background its own state, so colouring it does
                    // not recolour other rows sharing the same drawable. The colour comes from the
                    // row position, so it can change when filtering moves the row.
                    GradientDrawable drawable = (GradientDrawable) customViewHolder.imagePeopleText.getBackground().mutate();
                    drawable.setColor(Color.parseColor(AppUtil.generateRandomColor(position)));
                    // An empty first name is given a single space first. For example,
                    // "Ann Lee" shows "A L", and "Ann" alone shows "A".
                    if (firstName.isEmpty()) {
                        firstName = " ";
                    }
                    if (lastName.equalsIgnoreCase("")) {
                        customViewHolder.imagePeopleText.setText(firstName.substring(0, 1));
                    } else {
                        customViewHolder.imagePeopleText.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
                    }
                }
                // Last-login text stays empty when the date is missing or formatting it throws.
                // The text is set on every bind, which clears the previous row's value.
                String dateValue = "";
                try {
                    if (onBindUser.getLastLoginDate() != null) {
                        dateValue = AppUtil.getTimeForActive(onBindUser.getLastLoginDate());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                customViewHolder.connectionDuration.setText(dateValue);
            }
        }
    }

    /**
     * Cancels any Glide load still aimed at this row's image view, so a slow load for an earlier
     * item cannot land in the reused row.
     */
    @Override
    public void onViewRecycled(final CustomViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.imagePeople);
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is null.
        return (null == userList ? 0 : userList.size());
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so the shown list is swapped only on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                String[] seperated;
                List<TRBUserConnection> result;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = totalUserList;
                } else {
                    // Matching ignores case because both query and names are lower-cased. One word
                    // matches a row if it appears in the first or last name; "an" matches Ann Lee
                    // and Dan Ray.
                    seperated = charString.split(" ");
                    String first_word = seperated[0];

                    ArrayList<TRBUserConnection> filteredList = new ArrayList<>();
                    for (TRBUserConnection trbFriendList : totalUserList) {
                        if (trbFriendList != null) {
                            String name = "";
                            String lastName = "";
                            // Only the Received and PENDING tabs fill in names. On other tabs both
                            // names stay empty, so their rows are not matched.
                            if ("Received".equalsIgnoreCase(selectedTab)) {
                                // Requester and receiver must be non-null here, or filtering
                                // throws. A missing name counts as empty.
                                name = trbFriendList.getRequester().getFirstname() != null ? trbFriendList.getRequester().getFirstname().toLowerCase() : "";
                                lastName = trbFriendList.getRequester().getLastname() != null ? trbFriendList.getRequester().getLastname().toLowerCase() : "";
                            } else if ("PENDING".equalsIgnoreCase(selectedTab)) {
                                name = trbFriendList.getReceiver().getFirstname() != null ? trbFriendList.getReceiver().getFirstname().toLowerCase() : "";
                                lastName = trbFriendList.getReceiver().getLastname() != null ? trbFriendList.getReceiver().getLastname().toLowerCase() : "";
                            }

                            if (seperated.length == 1) {
                                if (name.contains(first_word) || lastName.contains(first_word)) {
                                    filteredList.add(trbFriendList);
                                }
                            } else {
                                // With two or more words, the second part is everything after the
                                // first space, extra words included. For "ann lee", a row matches
                                // if the first name contains "ann" and the last name "lee", or if
                                // either name contains "ann lee". For "ann lee jr" the second part
                                // is "lee jr".
                                String second_word = charString.substring(charString.indexOf(" ") + 1);
                                if (name.contains(first_word) && lastName.contains(second_word) || name.contains(first_word + " " + second_word) || lastName.contains(first_word + " " + second_word)) {
                                    filteredList.add(trbFriendList);
                                }
                            }
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The shown list becomes either the full list or a new filtered list; clicks and
                // menus then index into it.
                userList = (ArrayList<TRBUserConnection>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /*this method will open dialog and cancel the connection request*/
    private void openDialogToCancelRequest(final TRBUserConnection connection, final int position, final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_cancel_request, null);
        builder.setView(dialogView);
        final Users user = connection.getReceiver();
        CircleImageView user_image = (CircleImageView) dialogView.findViewById(R.id.user_image);
        TextView imgPeopleText = (TextView) dialogView.findViewById(R.id.imgPeopleText);
        TextView user_name = (TextView) dialogView.findViewById(R.id.user_name);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final TextView dialogText = (TextView) dialogView.findViewById(R.id.dialog_text);
        if (user != null) {
            String firstName = "";
            String lastName = "";
            if (user.getFirstname() != null)
                firstName = user.getFirstname();
            if (user.getLastname() != null)
                lastName = user.getLastname();
            user_name.setText(AppUtil.getHtml(firstName + " " + lastName));
            if (user.getImagePath() != null) {
                user_image.setVisibility(View.VISIBLE);
                String imageName = AppUtil.getHtml(user.getImagePath());
                // Only the part after the last '/' is appended to the directory, as in the row
                // view.
                imageName = imageName.substring(imageName.lastIndexOf("/") + 1);
                imageName = "/mnt/sdcard/.Collaboration/" + imageName;
                Glide.with(mContext).load(Uri.fromFile(new File(imageName))).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(user_image);
            } else {
                user_image.setVisibility(View.GONE);
                GradientDrawable drawable = (GradientDrawable) imgPeopleText.getBackground();
                drawable.setColor(Color.parseColor(AppUtil.generateRandomColor(position)));
                if (firstName.isEmpty()) {
                    firstName = " ";
                }
                if (lastName.equalsIgnoreCase("")) {
                    imgPeopleText.setText(firstName.substring(0, 1));
                } else {
                    imgPeopleText.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
                }
            }
        }
        // The lower-cased menu title matches here because the check ignores case; any other text
        // leaves the layout's default message.
        if (text.equalsIgnoreCase("Cancel Request")) {
            dialogText.setText(mContext.getResources().getString(R.string.are_you_sure));
        }
        final Dialog dialog = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the network check, so without a connection the tap
                // sends nothing.
                dialog.dismiss();
                if (AppUtil.checkNetworkAvailability(mContext)) {
                    sendCallForConnection(user, text, connection);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*this method will send a call to server to Accept, Reject or Cancel a request based on type*/
    private void sendCallForConnection(Users user, final String type, final TRBUserConnection connection) {
        // Posts an empty body to the action's endpoint. The callback handles four outcomes: no
        // response gives a timeout toast, and an error response per AppUtil is shown as a toast
        // with nothing removed. A body containing "success" removes the connection, and one
        // containing "failure" asks the user to retry. Any other body is ignored.
        String url = getUrlForRequest(type, user);
        AppLogger.d(TAG, "url" + url);
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, "", new Callback() {
            @Override
            public void onResult(Object responseResponse, int code) {
                if (responseResponse != null) {
                    String responseData = responseResponse.toString();
                    if (AppUtil.checkErrorResponse(responseData)) {
                        Toast.makeText(mContext, responseData, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // Any response containing "success" counts as done. The row chosen when
                        // the menu opened is then removed from the shown and full lists.
                        if (responseData.contains("success")) {
                            // remove matches by equals on the connection captured at menu time, so
                            // it still finds the row if filtering moved it. While no search is
                            // active both fields are one list, so the second remove finds nothing.
                            userList.remove(connection);
                            totalUserList.remove(connection);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, getMessageForRequest(type), Toast.LENGTH_SHORT).show();
                            // Only an accept refreshes the stored connections from the server.
                            if ("Accept".equalsIgnoreCase(type)) {
                                downloadConnections();
                            }
                        } else if (responseData.contains("failure")) {
                            Toast.makeText(mContext, "Please try Later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        Logger.e(TAG, "error", jsonSyntaxException);
                    } catch (JsonParseException jsonParseException) {
                        Logger.e(TAG, "error", jsonParseException);

                    }
                } else {
                    Toast.makeText(mContext, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*this method will return url for accept, reject and cancel request*/
    private String getUrlForRequest(String tag, Users user) {
        // Each known action appends the other user's id and a trailing 0; Reject and Cancel
        // Request share one endpoint. Matching ignores case, so lower-cased titles work. An
        // unknown tag returns the bare base address.
        String url = "https://www.server.example/app/";
        if ("Accept".equalsIgnoreCase(tag)) {
            url = "https://www.server.example/app/rest/UserConnection/acceptUserConnectionForTab/" + user.getUserid() + "/0";
        } else if ("Reject".equalsIgnoreCase(tag)) {
            url = "https://www.server.example/app/rest/UserConnection/cancelUserForTab/" + user.getUserid() + "/0";
        } else if ("Cancel Request".equalsIgnoreCase(tag)) {
            url = "https://www.server.example/app/rest/UserConnection/cancelUserForTab/" + user.getUserid() + "/0";
        }
        return url;
    }

    /*this method will return Message according to  type accept ,reject and cancel request*/
    private String getMessageForRequest(String tag) {
        // Unknown tags fall back to the text "success".
        String message = "success";
        if ("Accept".equalsIgnoreCase(tag)) {
            message = "Request accepted successfully";
        } else if ("Reject".equalsIgnoreCase(tag)) {
            message = "Request rejected successfully";
        } else if ("Cancel Request".equalsIgnoreCase(tag)) {
            message = "Request cancelled successfully";
        }
        return message;
    }

    /*this method will download connections from Server*/
    public void downloadConnections() {

        // With no stored inventory user the id stays 0, and the query runs for id 0.
        int inventoryId = 0;
        if (DataHandler.getInstance().getInventory() != null) {
            inventoryId = DataHandler.getInstance().getInventory().getUserid();
        }
        List<Long> list = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
        String url = "";
        // With no stored download time, the query fetches the newest 20 connections where this
        // user is the requester and someone else the receiver. Otherwise it adds modifiedTime
        // greater than the first stored time, so only later changes come back. Results are ordered
        // newest first.
        if (list.size() == 0) {
            url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";receiver.userid!=" + inventoryId + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=20&filter=connection";
        } else {
            url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";modifiedTime=gt=" + list.get(0) + ";receiver.userid!=" + inventoryId + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=20&filter=connection";
        }
        // Copied into a final local so the callback can use it.
        final int finalInventoryId = inventoryId;
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object responseResponse, int code) {
                if (responseResponse != null) {
                    String responseData = responseResponse.toString();
                    if (AppUtil.checkErrorResponse(responseData)) {
                        return;
                    }
                    // An empty body or an empty JSON array means there is nothing new to store.
                    if ("".equals(responseData) || "[]".equals(responseData)) {
                        return;
                    }
                    final Type eventIteamType = new TypeToken<List<TRBFriendList>>() {
                    }.getType();
                    try {
                        Gson gson = new Gson();
                        List<TRBFriendList> connectionList = gson.fromJson(responseData, eventIteamType);
                        // Each connection is upserted, keyed by the current user and the
                        // receiver's id: updated if present, inserted otherwise. A parse error or
                        // a null receiver throws into the catch below and stops the loop, but
                        // connections already written stay written.
                        for (TRBFriendList trbFriendList : connectionList) {
                            Logger.d(TAG, "connectionList------" + trbFriendList.toString());
                            if (ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isConnectionAvailable(finalInventoryId, trbFriendList.getReceiver().getUserid())) {
                                ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateConnection(finalInventoryId, trbFriendList);
                            } else {
                                ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertConnection(finalInventoryId, trbFriendList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        AppLogger.d(TAG, "Error in parsing data!!!");
                    }
                }
            }
        });
    }
}
