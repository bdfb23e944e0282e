/*
 * Shows a list of Task objects in req_list_row rows and opens TaskDetailActivity for a tapped
 * task. Binding sets the id, the HTML name and the status, then a priority label coloured from the
 * task's priority. It also sets the attachment and comment counters and a creator line. The
 * adapter holds the caller's list; refreshList replaces its contents in place and redraws every
 * row.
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
import com.welvador.eyeagile.planners.activity.TaskDetailActivity;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class CommonTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final List<Task> taskList;

    private final Users users;
    private final LocalPermission localPermission;

    public CommonTaskListAdapter(Context context, List<Task> taskList, Users users, LocalPermission localPermission) {
        this.taskList = taskList;
        this.users = users;
        this.localPermission = localPermission;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type; onCreateViewHolder ignores the value and inflates
        // one layout.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int pos) {
        ViewHolder holder = (ViewHolder) holders;
        holder.mItem = taskList.get(pos);
        final Task task = holder.mItem;
        holder.mIdView.setText(Utils.checkNull(task.getWsId()));
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(task.getName())));

        // The status text keeps a leading space; unlike the sprint rows, its background is not
        // coloured.
        if (task.getStatus() != null) {
            holder.statusTv.setText(" " + Utils.checkNull(task.getStatus().getDisplayName()));
        } else {
            holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
        }

        // Without a priority, the label is not touched.
        if (task.getPriority() != null) {
            // Any exception in the name or colour steps, including Color.parseColor rejecting the
            // decoded text, is printed and leaves the background unchanged; the name may already
            // be set by then.
            try {
                holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(task.getPriority().getName())));
                String colour = task.getPriority().getColor();
                if (colour != null && !colour.equals("")) {
                    // HTML entities in the stored colour are decoded before parsing, so an
                    // entity-encoded "#FF0000" still yields red.
                    String clr = Html.fromHtml(colour).toString();
                    holder.priorityTv.setBackgroundColor(Color.parseColor(clr));
                } else {
                    holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A nonzero count shows the number and icon, zero hides both, and null leaves them as they
        // are.
        if (task.getAttachementCount() != null) {
            if (task.getAttachementCount() != 0) {
                holder.attachmentCountTv.setText("" + task.getAttachementCount());
                holder.attachmentCountTv.setVisibility(View.VISIBLE);
                holder.attachment.setVisibility(View.VISIBLE);
            } else {
                holder.attachmentCountTv.setVisibility(View.GONE);
                holder.attachment.setVisibility(View.GONE);
            }
        }
        if (task.getTaskCommentcount() != null) {
            if (task.getTaskCommentcount() != 0) {
                holder.commentCountTv.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.commentCountTv.setText("" + task.getTaskCommentcount());
            } else {
                holder.commentCountTv.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
            }
        }
        try {
            // Produces text like "first last created <time>", with the created resource
            // lowercased; a non-numeric createdTime throws NumberFormatException, caught below.
            if (task.getCreator() != null && task.getCreatedTime() != null) {
                holder.creatorNameTv.setText(Utils.checkNull(task.getCreator().getFirstname())
                        + " " + Utils.checkNull(task.getCreator().getLastname()) + " "
                        + context.getResources().getString(R.string.created).toLowerCase() + " "
                        + Utils.displayQuoteTime(Long.parseLong(task.getCreatedTime())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.blockStatusTv.setVisibility(View.GONE);
        // Sends the Task itself under "Tasks", plus its id, the user id as an int, the permissions
        // and the entity name "Task"; users and its id must be non-null here.
        holder.mView.setOnClickListener(v -> {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            // holder.mItem is read at tap time, while the id extra uses the task captured at bind
            // time; they match because rebinding the holder also replaces this listener.
            intent.putExtra("Tasks", holder.mItem);
            intent.putExtra("user_id", users.getUserid().intValue());
            intent.putExtra("localPermissions", localPermission);
            intent.putExtra("entity_name", "Task");
            intent.putExtra("id", task.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.req_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's child views by id, including the priority label.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Task mItem;
        public TextView mIdView;
        public TextView nameTv;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;
        public TextView priorityTv;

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
            priorityTv = (TextView) view.findViewById(R.id.priority);
        }
    }


    /**
     * Clears the held list, copies the new entries in, then notifies a full data change; the list
     * given to the constructor must be non-null and mutable for this.
     */
    public void refreshList(List<Task> taskList) {
        this.taskList.clear();
        this.taskList.addAll(taskList);
        this.notifyDataSetChanged();
    }
}
