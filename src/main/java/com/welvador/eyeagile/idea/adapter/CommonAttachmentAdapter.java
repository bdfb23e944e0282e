/*
 * Lists the attachments of one entity in a RecyclerView. Each row shows the decoded display name,
 * the creator, the modified time and an icon chosen from the file extension. Tapping the row or
 * its action icon opens the local copy when the attachment already has a file path. Otherwise it
 * downloads the file through RequestHandler, shows a progress bar in place of the action icon,
 * then stores the returned path on the Attachment and saves it through CommonAttachmentDB, so
 * later binds show the view icon. The list passed to the constructor is kept and changed in place
 * by refreshList.
 */
package com.welvador.eyeagile.idea.adapter;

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
import com.welvador.eyeagile.idea.db.CommonAttachmentDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class CommonAttachmentAdapter extends RecyclerView.Adapter<CommonAttachmentAdapter.ViewHolder>  {

    /**
     * Supplies the date format and time zone used to render each attachment's modified time.
     */
    private final Users users;
    private List<Attachment> attachmentList;
    private Context mContext;
    /**
     * entityId, workspaceId and entityName are not shown in rows. They are only handed to
     * CommonAttachmentDB when a finished download is saved.
     */
    private int entityId;
    private String entityName;
    private int workspaceId = 0;

    public CommonAttachmentAdapter(Context context, List<Attachment> attachmentList, int entityId, int workspaceId, String entityName, Users users) {
        this.attachmentList = attachmentList;
        this.users = users;
        this.mContext = context;
        this.entityId = entityId;
        this.entityName = entityName;
        this.workspaceId = workspaceId;
    }

    @Override
    public int getItemCount() {
        return attachmentList.size();
    }

    /**
     * Cuts off any query string, takes the text after the last dot, trims it at the first '%' or
     * '/', and lowercases it. For example, "Report.PDF?v=2" becomes "Report.PDF", then "PDF", then
     * "pdf". A name with no dot returns null.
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

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception while binding is printed and the rest of the row is left as it was.
        try {
            final Attachment attachment = attachmentList.get(position);
            // Holders are recycled, so a holder that was showing a download's progress bar is
            // reset to the plain action icon first.
            holder.imgAction.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.txtName.setText((Html.fromHtml(Utils.checkNull(attachment.getDisplayname()))));

            // The eye icon means a local copy exists, and the download icon means it must be
            // fetched.
            if (attachment != null && attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            } else {
                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
            }

            if (attachment.getCreator() != null) {
                holder.txtOwner.setText(attachment.getCreator().getFirstname() + " " + (attachment.getCreator().getLastname()));
            }

            if (attachment.getModifiedTime() != null) {

                // The modified time is held as epoch milliseconds in a string and is formatted
                // with the signed-in user's date format and time zone.
                String date = Utils.longToString(Long.parseLong(attachment.getModifiedTime())
                        ,users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone());

                // Expects at least three space-separated tokens. A formatted "A B C" is shown as
                // "A | B C". Fewer tokens throw, and the outer catch ends the bind.
                holder.txtDate.setText(date.split(" ")[0] + " | " + date.split(" ")[1] + " " + date.split(" ")[2]);
            }

            if (attachment.getDisplayname() != null) {
                String fileName = attachment.getDisplayname();
                String ext = fileExt(fileName);
                // Matching uses contains, so "docx" and "xlsx" get the Word and Excel icons. When
                // no extension is found, the icon keeps whatever the recycled holder last showed.
                if (ext != null) {
                    if (ext.contains("doc")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    } else if (ext.contains("pdf")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    } else if (ext.contains("xls")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    } else if (ext.contains("png") || ext.contains("jpg") || ext.contains("gif")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    } else {
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                    }
                }

            }

            if (attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);

                holder.imgAction.setVisibility(View.VISIBLE);
            }

            // The row and its action icon run the same handler on the attachment captured at bind
            // time.
            holder.mView.setOnClickListener((v)->{

                openOrDownloadFile(holder, attachment);

            });

            holder.imgAction.setOnClickListener((v)->{

                openOrDownloadFile(holder,attachment);

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private ImageView fileExtensionImage;
        private TextView txtName;
        private TextView txtOwner;
        private TextView txtDate;
        public ImageView imgAction;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
           mView = view;
            fileExtensionImage = mView.findViewById(R.id.fileExtensionImage);
            txtName = mView.findViewById(R.id.txtName);
            imgAction = mView.findViewById(R.id.imgAction);
            this.progressBar = view.findViewById(R.id.progressBar);
            txtOwner = mView.findViewById(R.id.txtOwner);
            txtDate = mView.findViewById(R.id.txtDate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.def_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A local path is opened through Utils.openFile, and if that throws, a "not supported" toast
     * is shown instead. Without a local path, the file is downloaded by attachment id into
     * ImageUtility's file path, named after the HTML-decoded display name. This happens only when
     * the network is available.
     */
    public void openOrDownloadFile(ViewHolder holder, Attachment attachment) {

        if (attachment.getFilePath() != null) {
            try {
                Utils.openFile(mContext, new File(attachment.getFilePath()));
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
            }
        } else {
            if (Utils.isNetworkAvailable(mContext)) {
                String url = "rest/FileResource/getAttachment/" + attachment.getId();

                // Swaps the action icon for the progress bar until the callback restores it.
                holder.imgAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                RequestHandler.getInstance(mContext)
                        .downloadFileProgressAsync(url, "" + Html.fromHtml(attachment.getDisplayname()), new ImageUtility(mContext).getFilePath(), new Callback() {
                            @Override
                            public void onResult(Object result, boolean status) {
                                CommonAttachmentDB db = new CommonAttachmentDB(mContext, entityName);
                                // On success, result carries the saved file path. On failure, it
                                // carries the error message.
                                String errorMsg = (String) result;
                                // The holder may have been rebound to another row while
                                // downloading. Its views are only touched when it still shows this
                                // exact Attachment object, checked by reference, at a valid
                                // position.
                                int pos = holder.getAdapterPosition();
                                boolean sameRow = pos != RecyclerView.NO_POSITION && pos < attachmentList.size() && attachmentList.get(pos) == attachment;
                                if (sameRow) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                                if (status) {
                                    // The path is written onto the Attachment itself. Even when
                                    // the row was recycled, the next bind of this attachment
                                    // therefore shows the eye icon.
                                    attachment.setFilePath(result.toString());
                                    db.saveAttachments(attachment, entityId, workspaceId);
                                    if (sameRow) {
                                        holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                                        holder.imgAction.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    if (sameRow) {
                                        holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
                                        holder.imgAction.setVisibility(View.VISIBLE);
                                    }
                                    // A session-expired error is recognized by matching the
                                    // localized message text. It then logs the user out instead of
                                    // just showing the message.
                                    if (mContext.getResources().getString(R.string.session_expired).equals(errorMsg)) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        Utils.logout(mContext);
                                    } else {
                                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void progressCount(int percentage) {
                                // Progress is only logged and is not shown in the row.
                                Logger.i("Progress", "percent : " + percentage);
                            }
                        });
            } else {
                Utils.showNetworkToast(mContext);
            }

        }
    }

    /**
     * Replaces the contents of the list object the adapter holds. The argument must be a different
     * list from that one, because clear runs before addAll.
     */
    public void refreshList(List<Attachment> attachmentList) {
        this.attachmentList.clear();
        this.attachmentList.addAll(attachmentList);
        notifyDataSetChanged();
    }
}
