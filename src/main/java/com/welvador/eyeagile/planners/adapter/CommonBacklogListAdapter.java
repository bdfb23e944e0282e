/*
 * Binds a list of backlog entries into rows of the req_list_row layout, showing the id, the name,
 * the implementation status, a priority or blocked badge and a creation line. Clicking a row looks
 * up the full record in the local database of the user's default workspace, using the backlog id.
 * The entry's requirement flag chooses whether a Requirement or a Defect is looked up, and the
 * matching detail screen opens with the user id, the record id, the entity name and the
 * permissions. The adapter keeps the caller's list reference and only reads it. The ViewHolder
 * finds each child view once, so binding does no lookups.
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
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class CommonBacklogListAdapter extends RecyclerView.Adapter<CommonBacklogListAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller, not copied. getItemCount reads its current size on every call, so
     * the list must not be null.
     */
    private final List<Backlog> backlogList;
    /**
     * Supplies the user id sent to the detail screens and the default workspace id used to open
     * the databases. Its config and default workspace must be non-null when a row is clicked.
     */
    private final Users users;
    /**
     * Passed unchanged to both detail screens as the "localPermissions" extra.
     */
    private final LocalPermission localPermission;

    public CommonBacklogListAdapter(Context context, List<Backlog> backlogList, Users users, LocalPermission localPermission) {
        this.backlogList = backlogList;
        this.localPermission = localPermission;
        this.users = users;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return backlogList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder ignores the type and always inflates
        // the same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The holder keeps the bound entry so that the click listener set below reads whichever
        // entry this holder shows at click time.
        holder.mItem = backlogList.get(position);
        holder.mIdView.setText(Utils.checkNull(holder.mItem.getWsId()));
        // The name goes through Utils.checkNull before Html.fromHtml renders any markup in it.
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(holder.mItem.getName())));
        if(holder.mItem.getImplementationStatus() != null){
            // The leading space appears in both branches, so the status text is laid out the same
            // whether or not a status exists.
            holder.statusTv.setText(" " + Utils.checkNull(holder.mItem.getImplementationStatus().getDisplayName()));
        }else{
            holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
        }

        // Blocked takes precedence over priority: a blocked entry shows the blocked string on the
        // blocked colour, and its priority is not shown. getBlocked is checked for null before it
        // is unboxed.
        if(holder.mItem.getBlocked() != null && holder.mItem.getBlocked()){
            holder.priorityTv.setText(context.getResources().getString(R.string.blocked));
            holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blocked_color));
        }else {
            if (holder.mItem.getPriorityValue() != null) {
                try {
                    holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(holder.mItem.getPriorityValue().getName())));
                    String color = holder.mItem.getPriorityValue().getColor();
                    if (color != null && !color.equals("")) {
                        // Html.fromHtml turns HTML entities into plain characters before
                        // Color.parseColor reads the string. parseColor accepts forms such as
                        // "#RRGGBB" and throws IllegalArgumentException otherwise. The catch below
                        // then keeps the text already set and leaves the background unchanged.
                        String sColor = Html.fromHtml(color).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(sColor));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try{
            // The created time is a string holding a long. Long.parseLong throws
            // NumberFormatException for non-numeric text, and the catch swallows it, so no creator
            // line is set. The result reads as "Created <time> by First Last", with "by"
            // lowercased.
            if(holder.mItem.getCreator() != null && holder.mItem.getCreatedTime() != null) {
                holder.creatorNameTv.setText(context.getResources().getString(R.string.created) + " "
                        + Utils.displayQuoteTime(Long.parseLong(holder.mItem.getCreatedTime())) + " "
                        + context.getResources().getString(R.string.by).toLowerCase() + " "
                        + Utils.checkNull(holder.mItem.getCreator().getFirstname()) + " "
                        + Utils.checkNull(holder.mItem.getCreator().getLastname()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The blocked icon is hidden in both branches; blocked state shows only through the
        // priority badge above.
        if(holder.mItem.getIsBlocked() != null && holder.mItem.getIsBlocked()){
            holder.blockStatusTv.setVisibility(View.GONE);
        }else{
            holder.blockStatusTv.setVisibility(View.GONE);
        }


        // Each bind sets a new listener, which replaces the one from this holder's earlier bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag picks which local table is searched. The lookup key is the backlog id,
                // not a requirement or defect id.
                if(holder.mItem.getRequirement()){
                    // Every click opens a new database helper scoped to the default workspace id.
                    RequirementDB requirementDB = new RequirementDB(context,users.getUserConfig().getDefaultWorkspace().getId());
                    Requirement requirement = requirementDB.getRequirementByBacklogId(holder.mItem.getId());
                    // When no local record matches, the click does nothing.
                    if(requirement != null){
                        Intent createIntent = new Intent(context, RequirementDetailActivity.class);
                        createIntent.putExtra("user_id", users.getUserid().intValue());
                        createIntent.putExtra("isWatchList", true);
                        // The detail screen receives the requirement's own id, found through the
                        // backlog id.
                        createIntent.putExtra("id", requirement.getId());
                        createIntent.putExtra("entity_name", "Requirement");
                        createIntent.putExtra("localPermissions", localPermission);
                        context.startActivity(createIntent);
                    }
                }else{
                    // The same lookup is made against DefectDB, through its
                    // getRequirementByBacklogId method.
                    DefectDB defectDB = new DefectDB(context,users.getUserConfig().getDefaultWorkspace().getId());
                    Defect defect = defectDB.getRequirementByBacklogId(holder.mItem.getId());
                    if(defect != null){
                        Intent createIntent = new Intent(context, DefectDetailActivity.class);
                        createIntent.putExtra("isWatchList", true);
                        createIntent.putExtra("user_id", users.getUserid().intValue());
                        createIntent.putExtra("id", defect.getId());
                        createIntent.putExtra("entity_name", "Defect");
                        createIntent.putExtra("localPermissions", localPermission);
                        context.startActivity(createIntent);
                    }
                }

            }
        });

    }

    @Override
    public CommonBacklogListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params from the XML apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.req_list_row, parent, false);
        return new ViewHolder(v);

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
         * Set on every bind and read by the click listener.
         */
        public Backlog mItem;
        public ImageView attachment;
        public ImageView comment;
        public TextView priorityTv;
        public ImageView blockStatusTv;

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
}
