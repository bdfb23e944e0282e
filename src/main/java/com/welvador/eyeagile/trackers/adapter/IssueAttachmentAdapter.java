/*
 * Lists a ticket's attachments and lets the user open each file, downloading it first if there is
 * no local copy. Each row shows the name, creator, modified date and an icon chosen from the file
 * extension that fileExt extracts. Tapping the row or its action icon calls openOrDownloadFile.
 * When the attachment has a local path it opens that file; otherwise it downloads through
 * RequestHandler with a progress bar in place of the icon. On success it stores the returned path
 * on the attachment and in TicketAttachmentDB, so later taps open the saved file.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketAttachmentDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class IssueAttachmentAdapter extends RecyclerView.Adapter<IssueAttachmentAdapter.ViewHolder> {

    private final List<Attachment> mValues;
    private final Users users;
    private int workspaceId;
    private Ticket ticket;
    private Context mContext;

    public IssueAttachmentAdapter(Context context, List<Attachment> items, Ticket ticket, int workspaceId, Users users) {
        mValues = items;
        this.users = users;
        this.ticket = ticket;
        this.workspaceId = workspaceId;
        this.mContext = context;
    }

    /**
     * Returns the lowercase text after the last dot, or null when there is no dot. A query string
     * is cut off first, then anything from a '%' or '/'. Example: "Report.Final.PDF?v=1" gives
     * "Report.Final.PDF", then "PDF", then "pdf"; "a.b/c" gives "b".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * The holder is passed in so the download callback can swap the action icon and progress bar
     * back when the result arrives.
     */
    void openOrDownloadFile(final ViewHolder holder, final Attachment attachment) {

        if (attachment.getFilePath() != null) {
            try {
                // Any exception while opening shows the not-supported message instead of crashing.
                Utils.openFile(mContext, new File(attachment.getFilePath()));
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
            }
        } else {
            if (Utils.isNetworkAvailable(mContext)) {
                String path = "rest/FileResource/getAttachment/" + attachment.getId();
                // The icon is replaced by the progress bar while downloading; both result branches
                // below restore the icon and hide the bar.
                holder.imgAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The file is saved under its HTML-decoded display name in the directory given by
                // ImageUtility.getFilePath.
                RequestHandler.getInstance(mContext).downloadFileProgressAsync(path, "" + Html.fromHtml(attachment.getDisplayname()), new ImageUtility(mContext).getFilePath(), new Callback() {
                    @Override
                    public void onResult(Object result, boolean status) {
                        TicketAttachmentDB ticketAttachmentDB = new TicketAttachmentDB(mContext);
                        String message = (String) result;
                        if (status) {
                            // On success the result is the saved file path. It is stored with the
                            // ticket id and workspace so the next bind shows the view icon and a
                            // tap opens the file.
                            attachment.setFilePath("" + Html.fromHtml(result.toString()));
                            ticketAttachmentDB.update(attachment, ticket.getId(), workspaceId);
                            holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                            holder.imgAction.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            // On failure the download icon returns so the user can try again.
                            holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
                            holder.imgAction.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else {
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void progressCount(int percent) {
                        Logger.i("Progress", "percent : " + percent);
                    }
                });
            } else {
                Utils.showNetworkToast(mContext);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The whole bind is wrapped in a try, so a failure, such as a formatted date with fewer
        // than three space-separated parts, is only printed and the row stays partly bound.
        try {
            final Attachment attachment = mValues.get(position);
            holder.txtName.setText(Html.fromHtml(attachment.getDisplayname()));
            if (attachment != null && attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            } else
                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
            if (attachment.getCreator() != null)
                holder.txtOwner.setText(attachment.getCreator().getFirstname() + " " + attachment.getCreator().getLastname());
            if (attachment.getModifiedTime() != null) {
                String date = Utils.longToString(Long.parseLong(attachment.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                // The formatted date is split on spaces and rebuilt as the first part, a bar, then
                // the second and third parts. Example: "D T A" becomes "D | T A".
                holder.txtDate.setText(date.split(" ")[0] + " | " + date.split(" ")[1] + " " + date.split(" ")[2]);

            }
            if (attachment.getDisplayname() != null) {
                String str = fileExt(attachment.getDisplayname());
                if (str != null) {
                    // The checks use contains, so for example "docx" and "xlsx" also match; an
                    // extension that matches none of them gets the generic file icon.
                    if (str.contains("doc"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    else if (str.contains("pdf"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    else if (str.contains("xls"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    else if (str.contains("png") || str.contains("jpg") || str.contains("gif"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    else
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                }
            }

            // A row with a local path always gets the view icon and a visible action, even if that
            // view was hidden on a recycled row.
            if (attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                holder.imgAction.setVisibility(View.VISIBLE);
            }

            // The row and its icon trigger the same action, so either tap opens or downloads the
            // file.
            holder.mView.setOnClickListener(v -> openOrDownloadFile(holder, attachment));
            holder.imgAction.setOnClickListener(v -> openOrDownloadFile(holder, attachment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.def_list_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private ImageView fileExtensionImage;
        private TextView txtName;
        public ImageView imgAction;
        public ProgressBar progressBar;
        private TextView txtOwner;
        private TextView txtDate;
        private TextView txtTime;
        private TextView txtSize;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            fileExtensionImage = (ImageView) view.findViewById(R.id.fileExtensionImage);
            txtName = (TextView) view.findViewById(R.id.txtName);
            imgAction = (ImageView) view.findViewById(R.id.imgAction);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            txtOwner = (TextView) view.findViewById(R.id.txtOwner);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtSize = (TextView) view.findViewById(R.id.txtSize);
        }
    }
}
