/*
 * Binds a list of Defect records into req_list_row rows. Each row shows the work status from the
 * linked backlog, the id, the name, the defect status, a priority or blocked badge, attachment and
 * comment counts, and a creator line. Clicking a row opens DefectDetailActivity with the defect's
 * own id, the user id, the permissions and the row position. The adapter holds the caller's list.
 * refreshList replaces the list's contents in place and redraws, so the caller's list object
 * changes too.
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
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class CommonDefectAdapter extends RecyclerView.Adapter<CommonDefectAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared with the caller and mutated by refreshList. It must therefore be modifiable: clear
     * and addAll throw UnsupportedOperationException on an unmodifiable or fixed-size list.
     */
    private List<Defect> defectList;
    private final Users users;
    private final LocalPermission localPermission;

    public CommonDefectAdapter(Context context, List<Defect> defectList, Users users, LocalPermission localPermission) {
        this.defectList = defectList;
        this.context = context;
        this.users = users;
        this.localPermission = localPermission;
    }

    @Override
    public int getItemCount() {
        return defectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        // onCreateViewHolder ignores the type.
        return position;
    }

    /**
     * Reads the defect from the holder at click time, so a rebound holder opens its current
     * defect. The position is the one captured when the listener was set, and it is sent as the
     * "position" extra.
     */
    void openDefectDetail(ViewHolder holder, int position, View view){
        Intent createIntent = new Intent(context, DefectDetailActivity.class);
        createIntent.putExtra("user_id", users.getUserid().intValue());
        createIntent.putExtra("id", holder.defect.getId());
        createIntent.putExtra("entity_name", "Defect");
        createIntent.putExtra("localPermissions", localPermission);
        createIntent.putExtra("position", position);
        createIntent.putExtra("isWatchList", true);
        context.startActivity(createIntent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.defect = defectList.get(position);

        // Work status comes from the linked backlog. With no backlog or no status, the text is
        // cleared.
        if(holder.defect.getBacklog() != null && holder.defect.getBacklog().getImplementationStatus() != null){
            holder.workStatusTv.setText(Utils.checkNull(holder.defect.getBacklog().getImplementationStatus().getDisplayName()));
        }else{
            holder.workStatusTv.setText("");
        }

        holder.mIdView.setText(Utils.checkNull(holder.defect.getWsId()));
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(holder.defect.getName())));
        if(holder.defect.getStatus() != null){
            holder.statusTv.setText(" " + Utils.checkNull(holder.defect.getStatus().getDisplayName()));
        }else{
            holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
        }

        // The lambda captures this bind's holder and position. A later bind replaces the listener.
        holder.mView.setOnClickListener(view -> openDefectDetail(holder, position, view));

        // Blocked takes precedence: the blocked string and colour replace any priority. getBlocked
        // is checked for null before unboxing.
        if(holder.defect.getBlocked() != null && holder.defect.getBlocked()){
            holder.priorityTv.setText(context.getResources().getString(R.string.blocked));
            holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blocked_color));
        }else{
            if (holder.defect.getPriorityValue() != null) {
                try {
                    holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(holder.defect.getPriorityValue().getName())));
                    String color = holder.defect.getPriorityValue().getColor();
                    if (color != null && !color.equals("")) {
                        // Html.fromHtml unescapes entities before Color.parseColor reads the
                        // string. An unparseable colour throws; the catch keeps the text already
                        // set and leaves the background unchanged.
                        String sColor = Html.fromHtml(color).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(sColor));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no priority value, the text is cleared and the background is set to light
                // gray, so a reused holder does not keep an earlier badge.
                holder.priorityTv.setText("");
                holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
        }
        // A count of zero hides both the number and its icon. A null count hides them as well.
        if(holder.defect.getAttachmentCount() != null){
            if(holder.defect.getAttachmentCount() != 0){
                // Appending "" turns the Integer into its decimal text. Passing an int to setText
                // would instead be read as a string resource id.
                holder.attachmentCountTv.setText(holder.defect.getAttachmentCount() + "");
                holder.attachmentCountTv.setVisibility(View.VISIBLE);
                holder.attachment.setVisibility(View.VISIBLE);
            }else{
                holder.attachmentCountTv.setVisibility(View.GONE);
                holder.attachment.setVisibility(View.GONE);
            }
        }else{
            holder.attachmentCountTv.setVisibility(View.GONE);
            holder.attachment.setVisibility(View.GONE);
        }
        // Comment counts follow the same zero-or-null rule as the attachment counts.
        if(holder.defect.getDefectCommentcount() != null){
            if(holder.defect.getDefectCommentcount() != 0){
                holder.commentCountTv.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.commentCountTv.setText(holder.defect.getDefectCommentcount()+"");
            }else{
                holder.commentCountTv.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
            }
        }else{
            holder.commentCountTv.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
        }

        try{
            // This line reads "First Last created <time>", with "created" lowercased. A
            // non-numeric created time makes Long.parseLong throw, and the catch leaves the line
            // unset.
            if(holder.defect.getCreator() != null && holder.defect.getCreatedTime() != null){
                holder.creatorNameTv.setText(Utils.checkNull(holder.defect.getCreator().getFirstname()) + " "
                        + Utils.checkNull(holder.defect.getCreator().getLastname()) + " "
                        + context.getResources().getString(R.string.created).toLowerCase() + " "
                        + Utils.displayQuoteTime(Long.parseLong(holder.defect.getCreatedTime())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The blocked icon is always hidden; blocked state shows only through the priority badge.
        holder.blockStatusTv.setVisibility(View.GONE);

    }

    @Override
    public CommonDefectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row. The parent supplies the
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.req_list_row, parent, false);
        return new ViewHolder(v);

    }

    /**
     * Finds each child view once, including the work-status text that rows in this adapter fill.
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
         * Set on every bind and read by openDefectDetail when the row is clicked.
         */
        public Defect defect;
        public ImageView attachment;
        public ImageView comment;
        public TextView priorityTv;
        public ImageView blockStatusTv;
        public TextView workStatusTv;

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
            priorityTv = view.findViewById(R.id.priority);
            blockStatusTv = view.findViewById(R.id.blockedTv);
            workStatusTv = view.findViewById(R.id.workStatusTv);


        }
    }

    /**
     * Copies defectList2 into the held list instead of swapping references, so the list shared
     * with the caller is the one that changes. If defectList2 is the held list itself, clear
     * empties it first and addAll then adds nothing.
     */
    public void refreshList(List<Defect> defectList2) {
        defectList.clear();
        defectList.addAll(defectList2);
        // No per-item change information is kept, so every visible row is rebound.
        notifyDataSetChanged();
    }
}
