/*
 * Shows a list of backlog entries in a RecyclerView, all with one row layout. Each bind fills the
 * id, the name, the implementation status, a priority badge and a creator line. A blocked entry's
 * badge shows a blocked label in place of its priority. The list is kept by reference and read on
 * every bind, and no method here changes it.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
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
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class ReleaseReqDefectAdapter extends RecyclerView.Adapter<ReleaseReqDefectAdapter.ViewHolder> {
    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private final List<Backlog> backlogList;
    private final Users users;
    private Context mContext;

    public ReleaseReqDefectAdapter(Context mContext, List<Backlog> backlogs, Users users) {
        this.mContext = mContext;
        this.users = users;
        this.backlogList = backlogs;
    }

    @Override
    public int getItemCount() {
        return backlogList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = backlogList.get(position);
        holder.mIdView.setText(Utils.checkNull(holder.mItem.getWsId()));
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(holder.mItem.getName())));

        // A missing status shows the empty-data string, with a leading space like the real value.
        if (holder.mItem.getImplementationStatus() != null) {
            holder.statusTv.setText(" " + Utils.checkNull(holder.mItem.getImplementationStatus().getDisplayName()));
        } else {
            holder.statusTv.setText(" " + mContext.getResources().getString(R.string.empty_data));
        }

        // Blocked wins over priority: the badge shows the blocked string on the blocked colour,
        // whatever the priority. A null flag counts as not blocked.
        if (holder.mItem.getIsBlocked() != null && holder.mItem.getIsBlocked()) {
            holder.priorityTv.setText(mContext.getResources().getString(R.string.blocked));
            holder.priorityTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blocked_color));
        } else {

            // With no priority, or no priority name, priorityTv is cleared.
            if (holder.mItem.getPriorityValue() != null && holder.mItem.getPriorityValue().getName() != null) {
                // The name is set before the colour is parsed. If parseColor throws on a bad code,
                // the catch below swallows it and the badge keeps its earlier background.
                try {
                    holder.priorityTv.setText(Html.fromHtml(holder.mItem.getPriorityValue().getName()));

                    String colors = holder.mItem.getPriorityValue().getColor();

                    if (colors != null && !colors.equals("")) {
                        // Html.fromHtml decodes any HTML entities in the colour code before
                        // Color.parseColor reads it.
                        String htmlString = Html.fromHtml(colors).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(htmlString));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Both text and background are reset so that a recycled row does not show another
                // entry's priority.
                holder.priorityTv.setText("");
                holder.priorityTv.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Cleared before the guarded write so that entries without a creator or time get an empty
        // line on reused rows.
        holder.creatorNameTv.setText("");
        try {
            if (holder.mItem.getCreator() != null && holder.mItem.getCreatedTime() != null) {
                // The text reads "Created <time> by <first> <last>". It is written only when both
                // creator and time exist. A non-numeric time is caught and the text is left empty.
                holder.creatorNameTv.setText(mContext.getResources().getString(R.string.created) + " "
                        + Utils.displayQuoteTime(Long.parseLong(holder.mItem.getCreatedTime())) + " "
                        + mContext.getResources().getString(R.string.by).toLowerCase() + " "
                        + Utils.checkNull(holder.mItem.getCreator().getFirstname()) + " "
                        + Utils.checkNull(holder.mItem.getCreator().getLastname())
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The blocked icon is always hidden here, because the blocked state is shown in
        // priorityTv.
        holder.blockStatusTv.setVisibility(View.GONE);
        holder.mView.setOnClickListener(view -> {
        });
    }

    @Override
    public ReleaseReqDefectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.req_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once per inflated row. Some of them, such as the count
     * fields, workStatusTv and the icons other than blockStatusTv, are looked up but never set by
     * this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv, priorityTv, creatorNameTv, attachmentCountTv, commentCountTv, workStatusTv;
        public ImageView attachment, comment, blockStatusTv;
        public Backlog mItem;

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
            workStatusTv = (TextView) view.findViewById(R.id.workStatusTv);
            priorityTv = (TextView) view.findViewById(R.id.priority);
        }
    }
}
