/*
 * Binds a list of watched items to RecyclerView rows, each inflated from R.layout.req_list_row.
 * Each entry is drawn from whichever of its ticket, defect or requirement is non-null, tested in
 * that order. That fills the id, name, status, priority text and colour, and a creator line, and
 * defects and requirements also show their backlog's implementation status. Tapping a row passes
 * its entry to the listener handed in by the fragment. The list given to the constructor is kept
 * by reference, and refreshList clears and refills that same list before redrawing every row.
 */
package com.welvador.eyeagile.common.adapter;

import android.app.ProgressDialog;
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
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.fragment.WatchListFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

public class WatchListAdapter extends RecyclerView.Adapter<WatchListAdapter.ViewHolder> {

    /**
     * Not copied: the caller shares this list and refreshList changes it in place, so it must
     * support clear and addAll.
     */
    private final List<WatchList> watchLists;
    private final WatchListFragment.OnWatchListClickListener mListener;
    private WatchListFragment fragment;
    private Context context;
    private ProgressDialog progressDialog;
    private LocalPermission localPermissions;
    private Users users;

    public WatchListAdapter(Context context, List<WatchList> watchLists, WatchListFragment.OnWatchListClickListener mListener, WatchListFragment fragment
            , LocalPermission localPermissions, Users users) {
        this.watchLists = watchLists;
        this.fragment = fragment;
        this.mListener = mListener;
        this.context = context;
        this.localPermissions = localPermissions;
        this.users = users;
        this.progressDialog = new ProgressDialog(context);

    }

    @Override
    public int getItemCount() {
        return watchLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only rebound at the position
        // it was made for; onCreateViewHolder ignores the type and inflates the same layout for
        // all.
        return position;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // If an entry has no ticket, defect or requirement, no branch runs. The work status is
        // cleared, the row's other texts are left as they were, and the click listener is set.
        final WatchList watchLists1 = watchLists.get(position);
        // Cleared first because the ticket branch never sets work status and the other two set it
        // only when a backlog status exists, so a rebound row would otherwise keep earlier text.
        holder.workStatusTv.setText("");

        // Order matters: an entry carrying both a ticket and a defect is shown as a ticket.
        if (watchLists1.getTicket() != null) {

            holder.mIdView.setText(Utils.checkNull(watchLists1.getTicket().getWsId()));
            // Html.fromHtml turns markup and entities in the name into styled text rather than
            // showing the tags.
            holder.nameTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getTicket().getName())));

            if (watchLists1.getTicket().getStatus() != null) {
                holder.statusTv.setText(" " + Utils.checkNull(watchLists1.getTicket().getStatus().getDisplayName()));
            } else {
                // A missing status shows the empty_data string, with the same leading space as a
                // real status.
                holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            if (watchLists1.getTicket().getPriorityValue() != null) {
                // Color.parseColor throws IllegalArgumentException on a value it cannot read, such
                // as "blue-ish"; the catch prints it, the priority name set above stays, and the
                // background keeps whatever colour it had.
                try {
                    holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getTicket().getPriorityValue().getName())));
                    String priorityColor = watchLists1.getTicket().getPriorityValue().getColor();
                    // A null or empty colour gives the lightGray background.
                    if (priorityColor != null && !priorityColor.equals("")) {
                        // Entities are decoded first, so a stored value such as "&#35;FF0000"
                        // becomes "#FF0000" before it is parsed.
                        priorityColor = Html.fromHtml(priorityColor).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(priorityColor));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An entry with no priority value at all shows the empty_data text on lightGray.
                holder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
            // The try also covers Long.parseLong, so a created time that is not a whole number,
            // such as "abc", leaves the creator line unchanged instead of failing the bind.
            try {
                // The creator line needs both a creator and a created time; if either is missing
                // the view keeps its earlier text. For first name A, last name B and a created
                // string of "Created", the text is "A B created " followed by the formatted time.
                if (watchLists1.getTicket().getCreator() != null && watchLists1.getTicket().getCreatedTime() != null) {
                    holder.creatorNameTv.setText(Utils.checkNull(watchLists1.getTicket().getCreator().getFirstname()) + " "
                            + Utils.checkNull(watchLists1.getTicket().getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(watchLists1.getTicket().getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blocked icon is hidden for every kind of entry.
            holder.blockStatusTv.setVisibility(View.GONE);

        } else if (watchLists1.getDefect() != null) {

            // Work status comes only from the backlog's implementation status; with no backlog the
            // cleared text stays.
            if (watchLists1.getDefect().getBacklog() != null && watchLists1.getDefect().getBacklog().getImplementationStatus() != null) {
                holder.workStatusTv.setText(Utils.checkNull(watchLists1.getDefect().getBacklog().getImplementationStatus().getDisplayName()));
            }

            // Same steps as the ticket branch, read from the defect.
            holder.mIdView.setText(Utils.checkNull(watchLists1.getDefect().getWsId()));
            holder.nameTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getDefect().getName())));
            if (watchLists1.getDefect().getStatus() != null) {
                holder.statusTv.setText(" " + Utils.checkNull(watchLists1.getDefect().getStatus().getDisplayName()));
            } else {
                holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            if (watchLists1.getDefect().getPriorityValue() != null) {
                try {
                    holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getDefect().getPriorityValue().getName())));
                    String priorityColor = watchLists1.getDefect().getPriorityValue().getColor();
                    if (priorityColor != null && !priorityColor.equals("")) {
                        priorityColor = Html.fromHtml(priorityColor).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(priorityColor));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
            try {
                if (watchLists1.getDefect().getCreator() != null && watchLists1.getDefect().getCreatedTime() != null) {
                    holder.creatorNameTv.setText(Utils.checkNull(watchLists1.getDefect().getCreator().getFirstname()) + " "
                            + Utils.checkNull(watchLists1.getDefect().getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(watchLists1.getDefect().getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.blockStatusTv.setVisibility(View.GONE);

        } else if (watchLists1.getRequirement() != null) {

            // Requirement branch: the same backlog rule and fields as the defect branch.
            if (watchLists1.getRequirement().getBacklog() != null && watchLists1.getRequirement().getBacklog().getImplementationStatus() != null) {
                holder.workStatusTv.setText(Utils.checkNull(watchLists1.getRequirement().getBacklog().getImplementationStatus().getDisplayName()));
            }

            holder.mIdView.setText(Utils.checkNull(watchLists1.getRequirement().getWsId()));
            holder.nameTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getRequirement().getName())));
            if (watchLists1.getRequirement().getStatus() != null) {
                holder.statusTv.setText(" " + Utils.checkNull(watchLists1.getRequirement().getStatus().getDisplayName()));
            } else {
                holder.statusTv.setText(" " + context.getResources().getString(R.string.empty_data));
            }
            if (watchLists1.getRequirement().getPriorityValue() != null) {
                try {
                    holder.priorityTv.setText(Html.fromHtml(Utils.checkNull(watchLists1.getRequirement().getPriorityValue().getName())));
                    String priorityColor = watchLists1.getRequirement().getPriorityValue().getColor();
                    if (priorityColor != null && !priorityColor.equals("")) {
                        priorityColor = Html.fromHtml(priorityColor).toString();
                        holder.priorityTv.setBackgroundColor(Color.parseColor(priorityColor));
                    } else {
                        holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.priorityTv.setText(context.getResources().getString(R.string.empty_data));
                holder.priorityTv.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            }
            try {
                if (watchLists1.getRequirement().getCreator() != null && watchLists1.getRequirement().getCreatedTime() != null) {
                    holder.creatorNameTv.setText(Utils.checkNull(watchLists1.getRequirement().getCreator().getFirstname()) + " "
                            + Utils.checkNull(watchLists1.getRequirement().getCreator().getLastname()) + " " + context.getResources().getString(R.string.created).toLowerCase() + " " + Utils.displayQuoteTime(Long.parseLong(watchLists1.getRequirement().getCreatedTime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.blockStatusTv.setVisibility(View.GONE);

        }
        // A new listener is set on every bind, replacing the previous one and capturing this
        // position's entry; with a null listener a tap does nothing.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onWatchListInteraction(watchLists1);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout's params are applied.
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.req_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once per holder so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mIdView, nameTv, statusTv, creatorNameTv, attachmentCountTv, commentCountTv, priorityTv, workStatusTv;
        public ImageView attachment, comment;
        /**
         * An ImageView despite its name; onBindViewHolder hides it in all three branches.
         */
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
            workStatusTv = view.findViewById(R.id.workStatusTv);
        }

    }

    /**
     * Clears before adding, so passing this adapter's own list empties it, while any other list is
     * copied element by element into the shared list. notifyDataSetChanged then rebinds every row,
     * as any position may now hold a different entry.
     */
    public void refreshList(List<WatchList> results) {
        watchLists.clear();
        watchLists.addAll(results);
        notifyDataSetChanged();
    }
}
