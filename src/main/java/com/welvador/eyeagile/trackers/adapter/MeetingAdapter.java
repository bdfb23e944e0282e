/*
 * Backs a paged meeting list in which each Mom is a row and a null entry stands for a trailing
 * loading-spinner row. The constructor's scroll listener calls the registered OnLoadMoreListener
 * when the last visible position nears the end, then stays quiet until setLoaded is called.
 * addItem and remove add and drop the null placeholder around each load. A tap on a row goes to
 * the fragment's listener, and popupMenu offers view, edit, convene and delete. The first three
 * open MeetingDetailActivity with extras. Delete posts a request to the server and, on success,
 * removes the meeting from MeetingDB and from the list.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.annotation.SuppressLint;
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
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.activity.MeetingDetailActivity;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.fragments.MeetingListFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for Meeting List
 */


public class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values: VIEW_TYPE_ITEM for a meeting and
     * VIEW_TYPE_LOADING for a null placeholder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context context;
    private final Users user;
    private LocalPermission localPermissions;
    private final List<Mom> meetingWrapperList;
    private final MeetingListFragment.OnMeetingListClickListener mListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Blocks repeat load-more calls while one page is loading; only setLoaded clears it.
     */
    private boolean isLoading = false;

    /**
     * Built once in the constructor and reused by every deleteMeeting call.
     */
    private ProgressDialog progressDialog;

    /**
     * How many rows before the end trigger a load; see the scroll check below.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;

    public MeetingAdapter(List<Mom> meetingWrapperList, MeetingListFragment.OnMeetingListClickListener listener,
                          Context context, Users user, LocalPermission localPermissions, RecyclerView recyclerView
    ) {
        this.meetingWrapperList = meetingWrapperList;
        mListener = listener;
        this.context = context;
        this.user = user;
        this.localPermissions = localPermissions;
        progressDialog = new ProgressDialog(context);
        // The list must already have a LinearLayoutManager attached, or this cast throws
        // ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, a last visible position of 14 gives 20 <= 14 + 6, so a
                // load starts; at position 13 it gives 20 <= 19, so nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no load fires until setLoaded is
                    // called.
                    isLoading = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public static String longToDate(long timestamp) {
        Date d = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(d);
    }

    /**
     * The paging owner must call this after each page arrives, or the scroll listener never asks
     * for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Appends the null placeholder, which shows as a spinner row until remove takes it away.
     */
    public void addItem() {
        meetingWrapperList.add(null);
        notifyItemInserted(meetingWrapperList.size() - 1);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, although other methods here use the list without this
        // check.
        return meetingWrapperList == null ? 0 : meetingWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row; every other entry becomes a meeting row.
        return meetingWrapperList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Does nothing when no listener was given.
     */
    void onMeetingClick(Mom meetings, View view) {
        if (null != mListener) {
            mListener.onMeetingListInteraction(meetings);
        }
    }

    /**
     * Always returns true, so the menu click counts as handled even for an unknown item id. View
     * and edit differ only in the "view" extra.
     */
    boolean onPopupItemClick(Mom meetings, Status stat, int pos, MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.view:

                intent = new Intent(context, MeetingDetailActivity.class);
                intent.putExtra("Meetings", meetings);
                intent.putExtra("user_id", user.getUserid().intValue());
                intent.putExtra("localPermissions", localPermissions);
                intent.putExtra("view", true);
                // isAction is true for a concluded status and false for a planned one, matched
                // against the localized string resources. Any other or missing status leaves the
                // extra unset.
                if(stat!=null && stat.getStatus()!=null && stat.getStatus().equals(context.getResources().getString(R.string.concluded))) {
                    intent.putExtra("isAction", true);
                }
                else if(stat!=null && stat.getStatus()!=null && stat.getStatus().equals(context.getResources().getString(R.string.planned))) {
                    intent.putExtra("isAction", false);
                }
                context.startActivity(intent);
                return true;

            case R.id.edit:
                intent = new Intent(context, MeetingDetailActivity.class);
                intent.putExtra("Meetings", meetings);
                intent.putExtra("user_id", user.getUserid().intValue());
                intent.putExtra("view", false);
                intent.putExtra("localPermissions", localPermissions);
                if(stat!=null && stat.getStatus()!=null && stat.getStatus().equals(context.getResources().getString(R.string.concluded))) {
                    intent.putExtra("isAction", true);
                }
                else if(stat!=null && stat.getStatus()!=null && stat.getStatus().equals(context.getResources().getString(R.string.planned))) {
                    intent.putExtra("isAction", false);
                }
                context.startActivity(intent);
                return true;
            // Convening always opens the editable screen with isAction true, whatever the status.
            case R.id.conveneMeeting:
                intent = new Intent(context, MeetingDetailActivity.class);
                intent.putExtra("Meetings", meetings);
                intent.putExtra("user_id", user.getUserid().intValue());
                intent.putExtra("isAction", true);
                intent.putExtra("localPermissions", localPermissions);
                intent.putExtra("view", false);
                context.startActivity(intent);
                return true;
            // pos is passed through, but deleteMeeting finds the row to remove by meeting id.
            case R.id.deleteMeeting:
                // Without a network, only a toast is shown and nothing is deleted.
                if (Utils.isNetworkAvailable(context)) {
                    deleteMeeting(meetings, pos);
                } else {
                    Utils.showNetworkToast(context);
                }
                return true;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides how it is bound: meeting rows get full data, and loading rows
        // only start their spinner.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mom = meetingWrapperList.get(position);

            Mom data = viewHolder.mom;

            // A null meeting type or status clears that view.
            if (data.getMeetingType() != null) {
                viewHolder.mIdView.setText(Utils.checkNull(data.getMeetingType().getName()));
            } else {
                viewHolder.mIdView.setText("");
            }

            if (data.getStatus() != null) {
                viewHolder.statusTv.setText(Utils.checkNull(data.getStatus().getDisplayName()));
                String strColorCode = data.getStatus().getColorCode();
                if (strColorCode != null && !strColorCode.equals("")) {
                    // Html.fromHtml turns any HTML entities in the code into plain characters
                    // before parsing. A value Color.parseColor cannot read throws
                    // IllegalArgumentException and falls back to light gray, as a missing code
                    // does.
                    String hexColor = Html.fromHtml(strColorCode).toString();
                    try {
                        viewHolder.statusTv.setBackgroundColor(Color.parseColor(hexColor));
                    } catch (IllegalArgumentException e) {
                        viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } else {
                    viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            } else {
                viewHolder.statusTv.setText("");
                viewHolder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }

            // The meeting name is shown as rendered HTML, so entities and simple tags are turned
            // into styled text.
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(data.getName())));

            // The click passes this row's own Mom, captured when the row is bound.
            viewHolder.mView.setOnClickListener(view -> onMeetingClick(data, view));

            // Attachment count and icon are hidden on every meeting row.
            viewHolder.attachmentCountTv.setVisibility(View.GONE);
            viewHolder.attachment.setVisibility(View.GONE);

            // A null or zero comment count hides the comment views.
            if (data.getMomCommentcount() != null) {
                if(data.getMomCommentcount()!=0){
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    // The count is turned into a String first; setText with an int would look it
                    // up as a string resource id.
                    viewHolder.commentCountTv.setText("" + data.getMomCommentcount());
                }else {
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);

                }
            } else {
                viewHolder.commentCountTv.setVisibility(View.GONE);
                viewHolder.comment.setVisibility(View.GONE);
            }
            // The creator line reads as "<first> <last> planned on <date> <time>", with "planned"
            // lowercased. It is written only when creator, date and time are all present. A parse
            // or format exception is printed and leaves the text empty.
            viewHolder.creatorNameTv.setText("");
            try {
                if (data.getCreator() != null && data.getDateOfMeeting() != null &&
                        data.getMomTime() != null) {
                    viewHolder.creatorNameTv.setText(
                            Utils.checkNull(data.getCreator().getFirstname()) + " "
                                    + Utils.checkNull(data.getCreator().getLastname())
                                    + " " + context.getResources().getString(R.string.planned).toLowerCase()
                                    + " " + context.getResources().getString(R.string.on)
                                    + " "
                                    + Utils.longToDate(Long.parseLong(data.getDateOfMeeting()),
                                    user.getUserConfig().getDateFormat(), data.getTimeZone())
                                    + " "
                                    + Utils.get12HourTime(Html.fromHtml(data.getMomTime()).toString())
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Indeterminate mode makes the spinner run without a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Not reached from this adapter's own view types, since getItemViewType returns only the
        // two handled values.
        return null;
    }

    /**
     * Removes the last entry only when it is the null placeholder, so a list ending in a real
     * meeting is left alone. Example: with 11 entries and a placeholder at index 10, removal
     * leaves size 10, so position 10 is the one reported removed.
     */
    public void remove() {
        if(meetingWrapperList !=null && meetingWrapperList.size()>0){
            if (meetingWrapperList.get(meetingWrapperList.size() - 1) == null) {
                meetingWrapperList.remove(meetingWrapperList.size() - 1);
                notifyItemRemoved(meetingWrapperList.size());
            }

        }
    }

    /**
     * Convene is removed when another user created the meeting, or when this user created it and
     * its status is concluded. It stays when the creator is unknown. j is the row position passed
     * on to the click handler.
     */
    public void popupMenu(View v, Mom item, int j) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.inflate(R.menu.meeting_popup);

        Status stat = item.getStatus();

        if (item.getCreator() != null) {
            if(user.getUserid().intValue() == item.getCreator().getUserid().intValue()) {
                if(stat!=null && stat.getStatus()!=null && stat.getStatus().equals(context.getResources().getString(R.string.concluded))) {
                    popup.getMenu().removeItem(R.id.conveneMeeting);
                }
            }else {

                popup.getMenu().removeItem(R.id.conveneMeeting);
            }
        }

        try {
            // force the popup to show the menu icons
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            // Reads the PopupMenu's private helper and calls its setForceShowIcon(true). This
            // depends on those internal names, and any failure goes to the catch block, which
            // still shows the menu.
            Object menuPopupHelper = field.get(popup);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                    "setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);

            // The click listener is set here once the reflective calls return. The catch block
            // sets it when they fail.
            popup.setOnMenuItemClickListener(item1 -> onPopupItemClick(item, stat, j, item1));

        } catch (Exception e) {
            Logger.e("PopUp menu", "error forcing menu icons to show", e);
            popup.setOnMenuItemClickListener(item1 -> onPopupItemClick(item, stat, j, item1));
            popup.show();
            // Returns here so that the show call below does not run a second time on the failure
            // path.
            return;
        }
        popup.show();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public Mom mom;
        public TextView nameTv, statusTv, creatorNameTv,
                attachmentCountTv, commentCountTv;
        public ImageView attachment, comment;
        public TextView mIdView;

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

        }
    }

    /**
     * Also drops any loading placeholder unless dataList holds a null. The previous contents are
     * cleared before the new ones are copied in.
     */
    public void refreshList(List<Mom> dataList) {
        meetingWrapperList.clear();
        meetingWrapperList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Skips null placeholders and compares ids with equals, removing only the first match. A
     * meeting not found leaves the list unchanged.
     */
    private void removeMeetingRow(Mom data) {
        for (int i = 0; i < meetingWrapperList.size(); i++) {
            Mom m = meetingWrapperList.get(i);
            if (m != null && data.getId().equals(m.getId())) {
                meetingWrapperList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

        /**
         * position is the index captured when the menu opened. The row removed later is the one
         * holding the same meeting id when the response arrives.
         */
        public void deleteMeeting (Mom data,final int position){
            // The dialog cannot be dismissed by the user while the request runs. Every branch of
            // the callback reaches the dismiss at the end.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            progressDialog.show();
            RequestHandler.getInstance(context).
                    sendPostRequestWithBodyAsync("rest/Mom/deleteById/" + data.getId(), new Object(), new Callback() {
                        @Override
                        public void onResult(Object result, boolean flag) {
                            if (flag) {
                                // Success means the response text contains "success" in any case.
                                // A positive response without it changes nothing and shows no
                                // message.
                                if (result.toString().toLowerCase().contains("success")) {
                                    // The local copy lives in the MeetingDB for the user's default
                                    // workspace and is removed before the row leaves the list.
                                    new MeetingDB(context,
                                            user.getUserConfig().
                                                    getDefaultWorkspace().getId()).delete(data.getId().intValue());
                                    removeMeetingRow(data);
                                    Toast.makeText(context, context.getResources().getString(R.string.meeting_removed), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A failure whose text equals the session-expired message shows a
                                // toast and logs the user out.
                                if (context.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                    Toast.makeText(context, context.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    Utils.logout(context);
                                } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                                    // A "Does not exist" error means the server no longer has the
                                    // meeting. It is then removed locally, just as on success.
                                    if (Utils.getErrorMsg(0, result.toString()).equalsIgnoreCase("Does not exist")) {
                                        new MeetingDB(context,
                                                user.getUserConfig().
                                                        getDefaultWorkspace().getId()).delete(data.getId().intValue());
                                        removeMeetingRow(data);
                                        Toast.makeText(context, context.getResources().getString(R.string.meeting_removed), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // Any other failure with no readable error message shows a
                                    // generic upload-problem toast.
                                    Toast.makeText(context, context.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                }
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void progressCount ( int progressCount){

                        }
                    });

        }


        /**
         * Holds the spinner shown for a null placeholder row at the end of the list.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }
    }
