/*
 * Binds a list of Requirement records into req_list_row rows, and draws any null entry in the list
 * as a loading row with a progress spinner. getItemViewType maps null to the loading type.
 * onCreateViewHolder picks the layout from that type, and onBindViewHolder branches on the
 * holder's class. Requirement rows show the id, the name, the status, a priority or blocked badge,
 * attachment and comment counts, and a creator line, and clicking one opens
 * RequirementDetailActivity. refreshList replaces the shared list's contents and redraws all rows.
 */
package com.welvador.eyeagile.planners.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class CommonReqListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller and mutated by refreshList. Null entries are allowed and become
     * loading rows.
     */
    private final List<Requirement> requirementList;
    private final Users users;
    private final LocalPermission localPermissions;
    /**
     * View type for a real requirement row; any non-null list entry uses it.
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * View type for a spinner row; a null list entry uses it.
     */
    private final int VIEW_TYPE_LOADING = 1;

    public CommonReqListAdapter(Context context,List<Requirement> requirementList, Users users, LocalPermission localPermissions) {
        this.requirementList = requirementList;
        this.users = users;
        this.context = context;
        this.localPermissions = localPermissions;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. getItemViewType and refreshList, however, need a
        // non-null list.
        return requirementList == null ? 0 : requirementList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [r1, r2, null] gives the types 0, 0 and 1, so the third row is a
        // spinner.
        return requirementList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Reads the requirement from the holder at click time, so a rebound holder opens its current
     * requirement.
     */
    void openRequirementDetail(ViewHolder holder, View view){
        Intent createIntent = new Intent(context, RequirementDetailActivity.class);
        createIntent.putExtra("user_id", users.getUserid().intValue());
        createIntent.putExtra("id", holder.mItem.getId());
        createIntent.putExtra("entity_name", "Requirement");
        createIntent.putExtra("localPermissions", localPermissions);
        createIntent.putExtra("isWatchList", true);
        context.startActivity(createIntent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's class matches the type chosen in getItemViewType, so only real rows read a
        // Requirement here.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mItem = requirementList.get(position);
            viewHolder.mIdView.setText(Utils.checkNull(viewHolder.mItem.getWsId()));
            viewHolder.nameTv.setText(Html.fromHtml(Utils.checkNull(viewHolder.mItem.getName())));
            if (viewHolder.mItem.getStatus() != null) {
                viewHolder.statusTv.setText(" " + Utils.checkNull(viewHolder.mItem.getStatus().getDisplayName()));
            } else {
                viewHolder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            // Blocked takes precedence over priority. getIsBlocked is checked for null before
            // unboxing.
            if (viewHolder.mItem.getIsBlocked() != null && viewHolder.mItem.getIsBlocked()) {
                viewHolder.priorityTv.setText(context.getResources().getString(R.string.blocked));
                viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blocked_color));
            } else {
                // Priority is shown only when both a priority value and a status are present.
                // Otherwise the badge is cleared.
                if (viewHolder.mItem.getPriorityValue() != null && viewHolder.mItem.getStatus() != null) {
                    try {
                        viewHolder.priorityTv.setText(Html.fromHtml(Utils.checkNull(viewHolder.mItem.getPriorityValue().getName())));
                        String color = viewHolder.mItem.getPriorityValue().getColor();
                        if (color != null && !color.equals("")) {
                            // Html.fromHtml unescapes entities before Color.parseColor reads the
                            // string. A parse failure is caught, which leaves the text already set
                            // and the background unchanged.
                            String sColor = Html.fromHtml(color).toString();
                            viewHolder.priorityTv.setBackgroundColor(Color.parseColor(sColor));
                        } else {
                            viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.priorityTv.setText("");
                    viewHolder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            }
            // A zero count hides the number and its icon. A null count leaves both as the holder
            // last had them.
            if (viewHolder.mItem.getAttachmentCount() != null) {
                if (viewHolder.mItem.getAttachmentCount() != 0) {
                    viewHolder.attachmentCountTv.setText(viewHolder.mItem.getAttachmentCount() + "");
                    viewHolder.attachmentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.attachment.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachmentCountTv.setVisibility(View.GONE);
                    viewHolder.attachment.setVisibility(View.GONE);
                }
            }
            // Comment counts follow the same rule: zero hides them, and null leaves them
            // unchanged.
            if (viewHolder.mItem.getRequirementCommentcount() != null) {
                if (viewHolder.mItem.getRequirementCommentcount() != 0) {
                    viewHolder.commentCountTv.setVisibility(View.VISIBLE);
                    viewHolder.comment.setVisibility(View.VISIBLE);
                    viewHolder.commentCountTv.setText(viewHolder.mItem.getRequirementCommentcount() + "");
                } else {
                    viewHolder.commentCountTv.setVisibility(View.GONE);
                    viewHolder.comment.setVisibility(View.GONE);
                }
            }
            try {
                if (viewHolder.mItem.getCreator() != null && viewHolder.mItem.getCreatedTime() != null) {
                    // This line reads "Created <time> by First Last". A non-numeric created time
                    // makes Long.parseLong throw, and the catch leaves the line unset.
                    viewHolder.creatorNameTv.setText(context.getResources().getString(R.string.created) + " "
                            + Utils.displayQuoteTime(Long.parseLong(viewHolder.mItem.getCreatedTime())) + " "
                            + context.getResources().getString(R.string.by).toLowerCase() + " "
                            + Utils.checkNull(viewHolder.mItem.getCreator().getFirstname()) + " "
                            + Utils.checkNull(viewHolder.mItem.getCreator().getLastname()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked icon is always hidden; blocked state shows only through the priority
            // badge.
            viewHolder.blockStatusTv.setVisibility(View.GONE);
            // Each bind replaces the listener, and the listener reads the holder's current
            // requirement when clicked.
            viewHolder.mView.setOnClickListener(view -> openRequirementDetail(viewHolder, view));
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Only the spinner needs binding. Indeterminate mode animates it without a progress
            // value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the view type: req_list_row for items, layout_loading_item for
        // spinners.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.req_list_row, parent, false);
            return new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    /**
     * Holds only the progress bar from layout_loading_item.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Finds each child view of req_list_row once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        /**
         * Set on every bind and read by openRequirementDetail when the row is clicked.
         */
        public Requirement mItem;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;
        public TextView priorityTv;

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
            priorityTv = view.findViewById(R.id.priority);
        }
    }

    /**
     * Copies requirementList1 into the held list rather than swapping references, so the caller's
     * shared list changes. Null entries copied in become loading rows. Passing the held list
     * itself empties it.
     */
    public void refreshList(List<Requirement> requirementList1) {
        requirementList.clear();
        requirementList.addAll(requirementList1);
        // Every visible row is rebound, since no per-item change information is tracked.
        notifyDataSetChanged();
    }
}
