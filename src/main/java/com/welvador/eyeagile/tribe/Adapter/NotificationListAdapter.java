/*
 * Shows a list of tribe notifications in a RecyclerView, lets the user narrow it by text, and lets
 * them accept or reject join and connection requests in place. Rows whose type is Request get a
 * layout with accept and reject buttons, other rows get a plain layout, and one holder class binds
 * both. Tapping a row opens the post, space, topic or user profile the notification points at.
 * Accepting or rejecting builds a REST URL from the notification's category and ids and posts it
 * through RequestHandler behind a blocking progress dialog. On a success reply the notification is
 * dropped from both the shown and the full list.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.PostDetailActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.TopicDetailActivity;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostNotifications;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * notificationList is what the RecyclerView displays and is indexed by position;
     * totalNotificationList is the unfiltered source the filter searches.
     */
    Context mContext;
    List<TRBPostNotifications> notificationList, totalNotificationList;

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; request rows
     * use 1 so they get the layout with accept and reject buttons.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_REQUEST = 1;


    private String TAG = NotificationListAdapter.class.getName();


    /**
     * Both fields start as the same list. Removing an item while no filter is active therefore
     * also removes it from the full list. A request handled while filtered is removed from both lists.
     */
    public NotificationListAdapter(Context mContext, List<TRBPostNotifications> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        this.totalNotificationList = notificationList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lower-cased and each candidate field is lower-cased too, so
                // matching ignores case; for example "ana" matches a requester first name "Ana".
                String charString = charSequence.toString().toLowerCase();
                List<TRBPostNotifications> resultList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list itself, not a copy, so later removals
                    // again affect both fields at once.
                    resultList = totalNotificationList;
                } else {
                    List<TRBPostNotifications> filteredList = new ArrayList<>();
                    for (TRBPostNotifications notifications : totalNotificationList) {
                        // A notification matches if either its text or its requester's first name
                        // contains the query; a null text, requester or name just fails that test
                        // instead of throwing.
                        if ((notifications.getNotificationText() != null && notifications.getNotificationText().toLowerCase().contains(charString)) ||
                                (notifications.getRequester() != null && notifications.getRequester().getFirstname() != null &&
                                        notifications.getRequester().getFirstname().toLowerCase().contains(charString))) {
                            filteredList.add(notifications);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after filtering finishes; swapping the field and redrawing makes every
                // position-based method, including row clicks, use the filtered list.
                notificationList = (ArrayList<TRBPostNotifications>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return notificationList != null ? notificationList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (notificationList != null) {
            TRBPostNotifications notifications = notificationList.get(position);
            // The type comparison ignores case; a null notification or a null type falls through
            // to the plain row.
            if (notifications != null && notifications.getType() != null)
                return notificationList.get(position).getType().equalsIgnoreCase("Request") ? VIEW_TYPE_REQUEST : VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving that row partly filled
        // rather than stopping the list.
        try {


            final TRBPostNotifications notifications = notificationList.get(position);
            final CustomViewHolder customViewHolder = (CustomViewHolder) holder;

            if (notifications != null) {
                final Users requester = notifications.getRequester();

                if (requester != null) {
                    // A missing first name becomes a single space so the bold span and the initial
                    // below have a character to use; a missing last name becomes empty.
                    String fname = requester.getFirstname() != null ? requester.getFirstname() : " ";
                    String lastname = requester.getLastname() != null ? requester.getLastname() : "";

                    // Text that is null or the literal string "null" shows "--" instead.
                    if (notifications.getNotificationText() != null && !"null".equalsIgnoreCase(notifications.getNotificationText())) {

                        // The requester's first name is prefixed to the text decoded by
                        // AppUtil.getHtml; for space join requests the space name is appended, so
                        // "Ana" with "wants to join" and space "Hikers" gives "Ana wants to join
                        // Hikers".
                        String notificationText = fname + " " + AppUtil.getHtml(notifications.getNotificationText());
                        if ("Space".equalsIgnoreCase(notifications.getCategory()) && "Request".equalsIgnoreCase(notifications.getType())) {
                            notificationText += " " + (notifications.getTrbSpace() != null && notifications.getTrbSpace().getSpaceName() != null ? notifications.getTrbSpace().getSpaceName() : "");
                        }

                        SpannableStringBuilder str = new SpannableStringBuilder(notificationText);
                        // Only the first fname.length() characters, the first name, are bolded;
                        // for "Ana wants to join" that is characters 0 to 3.
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, fname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        customViewHolder.tvNotification.setText(str);
                    } else {
                        customViewHolder.tvNotification.setText("--");
                    }

                    if (requester.getImagePath() != null) {
                        customViewHolder.userProfileImage.setVisibility(View.VISIBLE);
                        String imgUrl = AppUtil.getHtml(requester.getImagePath());
                        // The local copy is looked up by the file name after the last slash of the
                        // URL, so a URL ending in "/img/u12.png" maps to "u12.png" in the app's
                        // folder on the SD card.
                        String userImage = "/mnt/sdcard/.Collaboration/" + imgUrl
                                .substring(imgUrl.lastIndexOf("/") + 1);
                        // When AppUtil.checkImageExistOrNot reports no stored image for the URL,
                        // WebServicesCalls downloads it and is handed the image view, the initials
                        // view, the position and both names so it can fill the row itself.
                        if (!AppUtil.checkImageExistOrNot(imgUrl)) {

                            WebServicesCalls.getInstance
                                    (mContext).downloadUserIcon
                                    (imgUrl, customViewHolder.userProfileImage, customViewHolder.userImageText, position, fname, lastname);

                        } else {
                            // Otherwise Glide loads the stored file, shows a half-size thumbnail
                            // first, falls back to the default user drawable on error and skips
                            // its disk cache since the file is already local.
                            Glide.with(mContext).load(Uri.fromFile(new File(userImage)))
                                    .thumbnail(0.5f)
                                    .error(R.drawable.user)
                                    .crossFade().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(customViewHolder.userProfileImage);

                        }
                    } else {
                        customViewHolder.userProfileImage.setVisibility(View.GONE);
                        // The initials view's background must be a GradientDrawable for this cast;
                        // its colour comes from AppUtil.generateRandomColor with the position, so
                        // the colour depends on the row's place in the list.
                        GradientDrawable bgShape = (GradientDrawable) customViewHolder.userImageText.getBackground();
                        bgShape.setColor(Color.parseColor(AppUtil.generateRandomColor(position)));
                        // fname is an empty string only when the requester's first name itself is
                        // empty; this guard keeps substring(0, 1) from throwing.
                        if (fname.isEmpty()) {
                            fname = " ";
                        }
                        // Initials are the first letter of each name, so "Ana" and "Ruiz" give "A
                        // R", or just "A" when there is no last name.
                        if (lastname.equalsIgnoreCase("")) {
                            customViewHolder.userImageText.setText(fname.substring(0, 1));
                        } else {
                            customViewHolder.userImageText.setText(fname.substring(0, 1) + " " + lastname.substring(0, 1));
                        }

                    }

                }

                // The time is set for every non-null notification, including one with no
                // requester.
                String createdDate = AppUtil.getTimeForActive(notifications.getCreatedTime());
                customViewHolder.tvTime.setText(createdDate);

                // Accept and reject listeners are attached only for Request rows, which are the
                // ones inflated with those buttons; they are set again on each bind so a recycled
                // view acts on the notification it now shows.
                if ("Request".equalsIgnoreCase(notifications.getType())) {


                    customViewHolder.tvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            sendCallForRequest(notifications, "Accept");

                        }
                    });
                    customViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            sendCallForRequest(notifications, "Reject");

                        }
                    });

                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For Connection it appends the requester's user id and the notification id; for Space it
     * appends space id, requester id and notification id, using 0 for a missing space or
     * requester, so space 7, user 42 and notification 315 end in "acceptRequestForTab/7/42/315".
     * Any other category, or a Connection with no requester, yields the bare base URL.
     */
    private String getUrlForRequestAccept(String category, TRBPostNotifications notification) {
        StringBuilder url = new StringBuilder("https://www.service.example/app/");
        if ("Connection".equalsIgnoreCase(category)) {
            final Users requester = notification.getRequester();
            if (requester != null) {
                url.append("rest/UserConnection/acceptUserConnectionForTab/").append(requester.getUserid())
                        .append("/").append(notification.getId());
            }
        } else if ("Space".equalsIgnoreCase(category)) {
            TRBSpaces trbSpace = notification.getTrbSpace();
            final Users requester = notification.getRequester();
            url.append("rest/TRBSpacesMember/acceptRequestForTab/").append(trbSpace != null ? trbSpace.getId().intValue() : 0).append("/").
                    append((requester != null) ? requester.getUserid().intValue() : 0).append("/").append(notification.getId());
        }
        return url.toString();
    }

    /**
     * Mirrors getUrlForRequestAccept with the cancel and reject endpoints, the same id order and
     * the same fallbacks.
     */
    private String getUrlForRequestReject(String category, TRBPostNotifications notification) {
        StringBuilder url = new StringBuilder("https://www.service.example/app/");
        if ("Connection".equalsIgnoreCase(category)) {
            final Users requester = notification.getRequester();
            if (requester != null) {
                url.append("rest/UserConnection/cancelUserForTab/").append(requester.getUserid())
                        .append("/").append(notification.getId());
            }
        } else if ("Space".equalsIgnoreCase(category)) {
            TRBSpaces trbSpace = notification.getTrbSpace();
            final Users requester = notification.getRequester();
            url.append("rest/TRBSpacesMember/rejectRequestForTab/").append(trbSpace != null ? trbSpace.getId().intValue() : 0).append("/").
                    append((requester != null) ? requester.getUserid().intValue() : 0).append("/").append(notification.getId());
        }
        return url.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts share CustomViewHolder, so a view missing from one layout leaves its field
        // null.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.notification_list_row, parent, false);
            return new CustomViewHolder(v);
        } else if (viewType == VIEW_TYPE_REQUEST) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.notification_request_list_row, parent, false);
            return new CustomViewHolder(v);
        }
        return null;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing Glide's request for the image view cancels any load still running, so a reused
        // row does not receive the previous row's picture.
        Glide.clear(((CustomViewHolder) holder).userProfileImage);
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {


        private LinearLayout notificationRowLayout;
        private CircleImageView userProfileImage;
        private AppCompatTextView tvNotification;
        private AppCompatTextView tvTime;
        private AppCompatTextView tvAccept, tvReject;
        private AppCompatTextView userImageText;


        public CustomViewHolder(View itemView) {
            super(itemView);


            notificationRowLayout = (LinearLayout) itemView.findViewById(R.id.lay_notification_row);
            userProfileImage = (CircleImageView) itemView.findViewById(R.id.user_image);
            tvNotification = (AppCompatTextView) itemView.findViewById(R.id.tv_notification);
            tvTime = (AppCompatTextView) itemView.findViewById(R.id.tv_time);
            tvAccept = (AppCompatTextView) itemView.findViewById(R.id.tv_accept);
            tvReject = (AppCompatTextView) itemView.findViewById(R.id.tv_reject);
            userImageText = (AppCompatTextView) itemView.findViewById(R.id.imgPeopleText);


            // The listener is set once per holder and looks up the notification at click time
            // through getAdapterPosition, so it follows filtering and removals.
            notificationRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to an item, for example
                    // during a removal, so the click is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    TRBPostNotifications notification = notificationList.get(getAdapterPosition());

                    // Categories are matched case-insensitively; a Space row that is a request
                    // opens nothing here since its buttons handle it, and an unknown category does
                    // nothing.
                    if ("Post".equalsIgnoreCase(notification.getCategory())) {
                        Intent i = new Intent(mContext, PostDetailActivity.class);
                        i.putExtra("postId", "" + notification.getTrbPost().getId());
                        mContext.startActivity(i);
                    } else if ("SPACE".equalsIgnoreCase(notification.getCategory()) && !("Request".equalsIgnoreCase(notification.getType()))) {

                        Intent spaceIntent = new Intent(mContext, SpaceInfoActivity.class);
                        spaceIntent.putExtra("spaceId", "" + notification.getTrbSpace().getId());
                        spaceIntent.putExtra("from", "SPACE");
                        mContext.startActivity(spaceIntent);
                    } else if ("TOPIC".equalsIgnoreCase(notification.getCategory())) {
                        TRBPost post = notification.getTrbPost();
                        // A topic notification opens the topic only when both its post and the
                        // post's topic are present.
                        if (post != null && post.getTrbTopics() != null) {
                            Intent topicIntent = new Intent(mContext, TopicDetailActivity.class);
                            topicIntent.putExtra("topicId", "" + post.getTrbTopics().getId());
                            topicIntent.putExtra("topicName", post.getTrbTopics().getTopicName());
                            mContext.startActivity(topicIntent);
                        }

                    } else if ("CONNECTION".equalsIgnoreCase(notification.getCategory())) {
                        // The profile screen gets no id extra; the requester is put into the
                        // DataHandler singleton before the activity starts.
                        DataHandler.getInstance().setSelectedUser(notification.getRequester());
                        Intent userIntent = new Intent(mContext, UserProfileActivity.class);
                        mContext.startActivity(userIntent);
                    }


                }
            });


        }
    }


    /**
     * Sends an accept or reject for one request notification; without a network connection it only
     * shows the network toast.
     */
    private void sendCallForRequest(final TRBPostNotifications notifications, final String requestedType) {

        if (Utils.isNetworkAvailable(mContext)) {

            String url = "";
            AppLogger.d(TAG, "url" + url);
            // requestedType picks the URL builder; any value other than Accept or Reject leaves
            // the URL empty.
            if (requestedType.equalsIgnoreCase("Accept")) {

                url = getUrlForRequestAccept(notifications.getCategory(), notifications);
            } else if (requestedType.equalsIgnoreCase("Reject")) {

                url = getUrlForRequestReject(notifications.getCategory(), notifications);

            }


            // The non-cancellable dialog blocks the screen until the callback dismisses it, which
            // each branch below does.
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, "", new Callback() {
                @Override
                public void onResult(Object result, int requestCode) {


                    // A null result is treated as a timeout and the list stays unchanged.
                    if (null != result) {
                        String response = result.toString();
                        // An error reply, as judged by AppUtil.checkErrorResponse, is shown to the
                        // user as is and the list stays unchanged.
                        if (AppUtil.checkErrorResponse(response)) {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                            return;
                        }


                        try {


                            // The reply is matched by substring; on success the notification is
                            // removed from both lists by equality, and while no filter is active
                            // the second removal finds nothing because both fields hold the same
                            // list.
                            if (response.contains("success")) {
                                notificationList.remove(notifications);
                                totalNotificationList.remove(notifications);
                                if (requestedType.equalsIgnoreCase("Accept")) {
                                    Toast.makeText(mContext, "Request accepted successfully", Toast.LENGTH_SHORT).show();
                                } else if (requestedType.equalsIgnoreCase("Reject")) {
                                    Toast.makeText(mContext, "Request rejected successfully", Toast.LENGTH_SHORT).show();
                                }


                            } else if (response.contains("failure")) {
                                Toast.makeText(mContext, "Please try Later", Toast.LENGTH_SHORT).show();

                            }

                            // Redraws after success, failure or any other reply, although only a
                            // success changed the data.
                            notifyDataSetChanged();

                        } catch (Exception e) {

                            AppLogger.e(TAG, "error " + e);

                        }

                        progressDialog.dismiss();


                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(mContext, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();

                    }

                }
            });
        } else {
            Utils.showNetworkToast(mContext);
        }

    }


}
