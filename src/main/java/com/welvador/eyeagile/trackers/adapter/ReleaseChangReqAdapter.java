/*
 * Lists change requests as rows. Each row holds the id, the HTML-rendered name, the status display
 * name in priorityTv with the status colour as its background, and a line built as "created <time>
 * by <first last>". The list stays fixed after construction because no method replaces or changes
 * it.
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
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter} that can display a {@link ChangeManagement}
 * */
public class ReleaseChangReqAdapter extends RecyclerView.Adapter<ReleaseChangReqAdapter.ViewHolder> {

    /**
     * The list given to the constructor, read by position during binding.
     */
    private List<ChangeManagement> changeManagements;
    private Context mContext;

    private final Users users;

    public ReleaseChangReqAdapter(Context context, List<ChangeManagement> items, Users user) {
        this.changeManagements = items;
        this.mContext = context;
        users = user;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.change_rel_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return changeManagements.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = changeManagements.get(position);

        holder.mIdView.setText(Utils.checkNull(holder.mItem.getWsId()));
        // The name is rendered through Html.fromHtml, so markup in it is shown formatted rather
        // than as tags.
        holder.nameTv.setText(Html.fromHtml(Utils.checkNull(holder.mItem.getName())));

        // The status label is filled only when both the status and its display name exist;
        // otherwise it is cleared and set to light gray.
        if (holder.mItem.getStatus() != null && holder.mItem.getStatus().getDisplayName() !=null) {

            // One try block covers the text, the decoding and Color.parseColor. If parsing throws,
            // the text is already set but no background call runs, so the background stays as it
            // was.
            try {
                holder.priorityTv.setText(Html.fromHtml(holder.mItem.getStatus().getDisplayName()));

                String color=holder.mItem.getStatus().getColorCode();

                if (color !=null && !color.equals("")) {
                    // Decodes an HTML-encoded colour code to plain text before parsing.
                    String colr = Html.fromHtml(color).toString();

                    holder.priorityTv.setBackgroundColor(Color.parseColor(colr));

                }else {
                    holder.priorityTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder.priorityTv.setText("");
            holder.priorityTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
        }

        // Guards Long.parseLong on createdTime; a non-numeric value is printed and the line is left
        // empty.
        holder.creatorNameTv.setText("");
        try {
            if (holder.mItem.getCreator() != null && holder.mItem.getCreatedTime() != null) {
                // The line is ordered created, time, lowercased "by", then first and last name,
                // and each name part passes through Utils.checkNull.
                holder.creatorNameTv.setText(mContext.getResources().getString(R.string.created)+" "+ Utils.displayQuoteTime(Long.parseLong(holder.mItem.getCreatedTime()))+" "+mContext.getResources().getString(R.string.by).toLowerCase()+" "+Utils.checkNull(holder.mItem.getCreator().getFirstname()) + " "+Utils.checkNull(holder.mItem.getCreator().getLastname()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The blocked indicator is hidden on every row.
        holder.blockStatusTv.setVisibility(View.GONE);

        // The listener does nothing, but setting it makes the row view clickable.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Caches the views of change_rel_list_row; priorityTv is the view that shows the status label
     * and colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView nameTv;
        public TextView mIdView;
        public TextView statusTv;
        public TextView creatorNameTv;
        public TextView attachmentCountTv;
        public TextView commentCountTv;
        public ImageView attachment;
        public ImageView comment;
        public ImageView blockStatusTv;
        public TextView workStatusTv;

        public ChangeManagement mItem;
        public TextView priorityTv;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mIdView = (TextView) view.findViewById(R.id.idTv);
            nameTv =(TextView) view.findViewById(R.id.nameTv);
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
