/*
 * Binds a list of Sprint objects into rows of the common_list_row layout and opens
 * SprintDetailActivity when a row is tapped. onCreateViewHolder inflates a row, and ViewHolder
 * caches its child views. onBindViewHolder fills those views from the Sprint at that position and
 * attaches the click handler. The adapter keeps the list it is given, so that list's size and
 * contents at bind time decide what is shown.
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
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonSprintListAdapter extends RecyclerView.Adapter<CommonSprintListAdapter.ViewHolder> {

    /**
     * Used for string and colour resources and to start the detail activity.
     */
    private Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so the list must be
     * non-null.
     */
    private final List<Sprint> sprintWrapperList;

    private Users users;
    private final LocalPermission localPermission;

    public CommonSprintListAdapter(Context context, List<Sprint> sprintWrapperList, Users users, LocalPermission localPermissions) {
        this.sprintWrapperList = sprintWrapperList;
        this.users = users;
        this.localPermission = localPermissions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return sprintWrapperList.size();
    }

    /**
     * Each position is reported as its own view type, so a holder is only reused for the same
     * position; onCreateViewHolder ignores the value and inflates one layout for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = sprintWrapperList.get(position);
        final Sprint sprint = holder.mItem;
        // Utils.checkNull wraps each field that may be missing before it is displayed.
        holder.mIdView.setText(Utils.checkNull(sprint.getWsId()));
        // The name is rendered as HTML, so markup in it shows as formatting rather than as tags.
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(sprint.getName())));
        if (sprint.getStatus() != null) {
            holder.statusTv.setText(" " + Utils.checkNull(sprint.getStatus().getDisplayName()));
            String colour = sprint.getStatus().getColorCode();
            if (colour != null && !colour.equals("")) {
                // The colour code goes through Html.fromHtml first so HTML entities in it are
                // decoded; Color.parseColor then accepts forms like "#RRGGBB" and throws
                // IllegalArgumentException on anything else, which falls back to light gray.
                String clr = Html.fromHtml(colour).toString();
                try {
                    holder.statusTv.setBackgroundColor(Color.parseColor(clr));
                } catch (IllegalArgumentException e) {
                    holder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            } else {
                holder.statusTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
        } else {
            // Without a status, only the text is set; the background colour is not touched.
            holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
        }

        // Attachment count and icon are always hidden for sprints; the comment pair is shown for a
        // nonzero count, hidden for zero, and not touched when the count is null.
        holder.attachmentCountTv.setVisibility(View.GONE);
        holder.attachment.setVisibility(View.GONE);
        if (sprint.getSprintCommentcount() != null) {
            if (sprint.getSprintCommentcount() != 0) {
                holder.commentCountTv.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.commentCountTv.setText("" + sprint.getSprintCommentcount());
            } else {
                holder.commentCountTv.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
            }
        }
        try {

            // The creation time is a string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException on other text, caught below, and the creator line is then not
            // set. Output reads like "Created <time> by first last", with the "by" resource
            // lowercased.
            if (sprint.getCreator() != null && sprint.getCreatedTime() != null) {
                String crdate = Utils.displayQuoteTime(Long.parseLong(sprint.getCreatedTime()));
                holder.creatorNameTv.setText(context.getResources().getString(R.string.created) + " " + crdate + " "
                        + context.getResources().getString(R.string.by).toLowerCase() + " " + Utils.checkNull(sprint.getCreator().getFirstname())
                        + " " + Utils.checkNull(sprint.getCreator().getLastname()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.blockStatusTv.setVisibility(View.GONE);
        // The listener reads holder.mItem at tap time, so it uses whatever sprint the holder is
        // bound to then.
        holder.mView.setOnClickListener(v -> {
            // Wraps the tapped sprint with empty backlog, comment and task lists, which is what
            // the detail screen receives under the "Sprints" extra.
            SprintWrapper tempSprintWrapper = new SprintWrapper();
            tempSprintWrapper.setSprint(holder.mItem);
            tempSprintWrapper.setBacklogs(new ArrayList<>());
            tempSprintWrapper.setComments(new ArrayList<>());
            tempSprintWrapper.setTasks(new ArrayList<>());
            Intent intent = new Intent(context, SprintDetailActivity.class);
            intent.putExtra("Sprints", tempSprintWrapper);
            // users and its user id must be non-null here, since intValue is called on the id.
            intent.putExtra("user_id", users.getUserid().intValue());
            intent.putExtra("id", tempSprintWrapper.getSprint().getId());
            intent.putExtra("entity_name", "Sprint");
            intent.putExtra("localPermissions", localPermission);
            context.startActivity(intent);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once by id so binding does not search the row again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Sprint mItem;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;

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

        }

    }
}
