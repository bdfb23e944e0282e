/*
 * Lists files queued for upload and starts or retries each upload from its row. Binding a row
 * whose item is neither done, failed nor in progress starts its upload. uploadFile flags the item,
 * posts the file to url and, in the callback, sets the item's flags, redraws the list and passes
 * the list to the hosting detail activity. After a success, updateDB raises the stored attachment
 * count of the idea, defect or ticket in obj and sends a local broadcast named after type. The
 * caller's list is kept by reference and changed in place.
 */
package com.welvador.eyeagile.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.AttachmentUpload;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.trackers.activity.IssueDetailActivity;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class AttachmentUploadAdapter extends RecyclerView.Adapter<AttachmentUploadAdapter.ViewHolder> {

    private List<AttachmentUpload> attachmentList;
    private Context mContext;
    /**
     * url is the upload endpoint, to which uploadFile appends a filename query. type is compared
     * exactly with "idea", "Defect" and "Ticket", so any other value or case skips the count
     * update and the broadcast.
     */
    private String url, type;
    /**
     * The parent record, which updateDB casts to IdeaWrapper, Defect or Ticket to match type.
     */
    private Object obj;
    private int workspaceId;

    /**
     * Caches the row's file name, progress bar, retry icon and done icon so binding does not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView txtName;
        public ProgressBar progressBar;
        public ImageView upload,done;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtName = (TextView) mView.findViewById(R.id.fileNameTV);
            progressBar = (ProgressBar) mView.findViewById(R.id.fileProgress);
            upload = (ImageView) mView.findViewById(R.id.uploadAttachment);
            done = (ImageView) mView.findViewById(R.id.doneUpload);
        }
    }

    public AttachmentUploadAdapter(Context mContext, List<AttachmentUpload> attachmentList, Object obj, String url,
                                   String type, int workspaceId) {
        this.attachmentList = attachmentList;
        this.mContext = mContext;
        this.url = url;
        this.obj = obj;
        this.type = type;
        this.workspaceId = workspaceId;
    }

    /**
     * Hands the current list, with its updated flags, to whichever of the four detail activities
     * hosts the adapter; with any other context it does nothing. uploadFile calls it when an
     * upload starts and again when it ends.
     */
    private void enableUploadDismissButton() {
        if (mContext instanceof RequirementDetailActivity) {
            RequirementDetailActivity activity = (RequirementDetailActivity) mContext;
            activity.enableDismissButton(attachmentList);
        } else if (mContext instanceof IdeaDetailActivity) {
            IdeaDetailActivity activity = (IdeaDetailActivity) mContext;
            activity.enableDismissButton(attachmentList);
        } else if (mContext instanceof DefectDetailActivity) {
            DefectDetailActivity activity = (DefectDetailActivity) mContext;
            activity.enableDismissButton(attachmentList);
        } else if (mContext instanceof IssueDetailActivity) {
            IssueDetailActivity activity = (IssueDetailActivity) mContext;
            activity.enableDismissButton(attachmentList);
        }
    }

    /**
     * Reads the parent record back from its database, writes its attachment count plus one, then
     * broadcasts so listeners for that action can reload. Every exception is caught and printed,
     * including a ClassCastException when obj does not match type, so a failed update never
     * changes the upload's shown result.
     */
    private void updateDB(String type) {
        try {
            if (type.equals("idea")) {
                IdeaDB ideaDB = new IdeaDB(mContext, workspaceId);
                // Only the stored idea, found by the id of the idea inside the wrapper, is used
                // here, with no fallback to the passed-in one.
                Idea ideaObj = ideaDB.getIdeaObj(((IdeaWrapper) obj).getIdea().getId());
                // A stored count of 3 is written as 4. A null count is written as 1.
                if (ideaObj.getAttachmentCount() != null) {
                    ideaDB.updateAttachment((ideaObj.getAttachmentCount() + 1), ideaObj.getId());
                } else {
                    ideaDB.updateAttachment(1, ideaObj.getId());
                }
                Intent i = new Intent("idea");
                i.putExtra("idea", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            } else if (type.equals("Defect")) {
                DefectDB defectDB = new DefectDB(mContext, workspaceId);
                // Reading the database copy first makes the increment start from the stored count
                // rather than the count obj held when the adapter was built.
                Defect defect = defectDB.getDefectObj(((Defect) obj).getId());
                Defect defectObj;
                // The stored defect is preferred. The passed-in object is used only when the
                // database has no row for it (getDefectObj then gives an empty defect).
                if (defect != null && defect.getId() != null) {
                    defectObj = defect;
                } else {
                    defectObj = (Defect) obj;
                }
                if (defectObj.getAttachmentCount() != null) {
                    defectDB.updateAttachment((defectObj.getAttachmentCount() + 1), defectObj.getId());
                } else {
                    defectDB.updateAttachment(1, defectObj.getId());
                }
                Intent i = new Intent("Defect");
                i.putExtra("Defect", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            } else if (type.equals("Ticket")) {
                TicketDB ticketDB = new TicketDB(mContext, workspaceId);
                Ticket ticket = ticketDB.getTicketObj(((Ticket) obj).getId());
                Ticket mTicket;
                // Same choice as the defect branch: the stored ticket when its id is set, else the
                // passed-in ticket. A stored count of 2 is written as 3.
                if (ticket.getId() != null) {
                    mTicket = ticket;
                } else {
                    mTicket = (Ticket) obj;
                }
                if (mTicket.getAttachmentCount() != null) {
                    ticketDB.updateAttachment((mTicket.getAttachmentCount() + 1), mTicket.getId());
                } else {
                    ticketDB.updateAttachment(1, mTicket.getId());
                }
                Intent i = new Intent("Ticket");
                i.putExtra("Ticket", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return attachmentList.size();
    }

    @Override
    public AttachmentUploadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.upload_attachment_item, parent, false);
        return new AttachmentUploadAdapter.ViewHolder(view);
    }

    /**
     * Holders are recycled, so all three indicators are first reset to a spinning bar and then set
     * from the item's state. A done item shows the tick, a failed item shows the retry icon, and
     * an item in progress keeps the spinner.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttachmentUpload attachment = attachmentList.get(position);
        holder.txtName.setText(Utils.checkNull(attachment.getFileName()));

        holder.done.setVisibility(View.GONE);
        holder.upload.setVisibility(View.GONE);
        holder.progressBar.setIndeterminate(true);
        holder.progressBar.setVisibility(View.VISIBLE);

        if (attachment.isUploadDone()) {
            holder.done.setVisibility(View.VISIBLE);
            holder.upload.setVisibility(View.GONE);
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setVisibility(View.GONE);
        } else if (attachment.isUploadFailed()) {
            holder.upload.setVisibility(View.VISIBLE);
            holder.done.setVisibility(View.GONE);
            holder.progressBar.setIndeterminate(false);
            holder.progressBar.setVisibility(View.GONE);
        } else if (!attachment.isUploadInProgress() && !attachment.isUploadDone()) {
            uploadFile(position, attachment);
            holder.progressBar.setIndeterminate(true);
        }

        holder.upload.setOnClickListener(v -> onUploadClicked(holder, position, attachment, v));
    }

    /**
     * Retry path: shows the spinner in place of the retry icon and uploads again. Without a
     * network it only shows a toast and leaves the retry icon visible.
     */
    void onUploadClicked(ViewHolder holder, int position, AttachmentUpload attachment, View v){
        if (Utils.isNetworkAvailable(mContext)) {
            holder.progressBar.setIndeterminate(true);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.upload.setVisibility(View.GONE);
            uploadFile(position, attachment);
        } else {
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Copies the new items into the held list instead of swapping the reference, then redraws
     * every row. Binding then starts uploads for new items that are neither done, failed nor in
     * progress.
     */
    public void refreshList(List<AttachmentUpload> attachmentList) {
        this.attachmentList.clear();
        this.attachmentList.addAll(attachmentList);
        notifyDataSetChanged();
    }

    public void uploadFile(final int pos, final AttachmentUpload attachment) {
        File file = new File(attachment.getFilePath());
        attachment.setUploadInProgress(true);
        attachmentList.set(pos, attachment);
        enableUploadDismissButton();

        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        // The file name is percent-encoded into the query, so "my report.pdf" is sent as
        // "?filename=my%20report.pdf", and the file goes in the part named "filedata".
        requestHandler.sendUploadFileRequestAsync(url + "?filename=" + Uri.encode(file.getName()), file, "filedata", new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                if (success) {
                    attachment.setUploadDone(true);
                    attachment.setUploadInProgress(false);
                    attachment.setUploadFailed(false);
                    Intent intent = new Intent("com.action.download_attachment");
                    updateDB(type);
                } else {
                    attachment.setUploadDone(false);
                    attachment.setUploadInProgress(false);
                    attachment.setUploadFailed(true);
                }
                // The mutated item is written back at the index captured when the upload started;
                // then the list is redrawn and the host activity gets the final flags.
                attachmentList.set(pos, attachment);
                notifyDataSetChanged();
                enableUploadDismissButton();
            }

            @Override
            public void progressCount(int progress) {
                attachment.setFileProgress(progress);
                attachmentList.set(pos, attachment);
                notifyDataSetChanged();
            }
        });
    }
}
