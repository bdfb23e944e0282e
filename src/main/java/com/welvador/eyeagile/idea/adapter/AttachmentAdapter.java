/*
 * Shows a requirement's attachments as list rows, each with a name, owner, date and a file-type
 * icon chosen from the display name's extension. Binding sets an eye icon when the attachment
 * already has a local file path and a download icon when it does not. Tapping the row or that icon
 * calls openOrDownloadFile, which opens the local file or downloads it through RequestHandler. A
 * successful download stores the returned path on the Attachment and writes it to ReqAttachmentDB
 * under the requirement id and workspace id given to the constructor.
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
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.db.ReqAttachmentDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    /**
     * Used only as a key for the ReqAttachmentDB update after a download succeeds.
     */
    private int workspaceId = 0;
    /**
     * Supplies the date format and time zone used to render each row's modified time.
     */
    private final Users users;
    private List<Attachment> attachmentList;
    /**
     * Its id keys the database update once a download succeeds.
     */
    private Requirement requirement;
    private Context mContext;

    public AttachmentAdapter(Context context, List<Attachment> attachmentList, Requirement requirement, int workspaceId, Users users) {
        this.attachmentList = attachmentList;
        this.users = users;
        this.mContext = context;
        this.requirement = requirement;
        this.workspaceId = workspaceId;
    }

    /**
     * Returns the lowercase extension of a name or URL, or null when there is no dot. The query
     * string is dropped first, and then the suffix is cut at the first '%' or '/'. For example,
     * "Report.PDF?v=2" gives "pdf" and "a.b/c" gives "b".
     */
    private String fileExt(String url) {
        // Anything from the first '?' onward is dropped, so a dot inside a query string is never
        // taken as the extension.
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
    public int getItemCount() {
        return attachmentList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final Attachment attachment = attachmentList.get(position);
            // The display name may hold HTML entities, so it is rendered through Html.fromHtml.
            holder.txtName.setText(Html.fromHtml(Utils.checkNull(attachment.getDisplayname())));
            // Sets the starting action icon: an eye means the file is already on the device, and a
            // download arrow means it must be fetched.
            if (attachment != null && attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            } else {
                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
            }
            if (attachment.getCreator() != null) {
                holder.txtOwner.setText(attachment.getCreator().getFirstname() + " " + attachment.getCreator().getLastname());
            }
            if (attachment.getModifiedTime() != null) {
                // The modified time is read as epoch milliseconds and formatted with the user's
                // own date format and time zone.
                String date = Utils.longToString(Long.parseLong(attachment.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                // The formatted text is split on spaces and rejoined with a bar after the first
                // token. For example, "12/03/2020 10:15 AM" becomes "12/03/2020 | 10:15 AM".
                holder.txtDate.setText(date.split(" ")[0] + " | " + date.split(" ")[1] + " " + date.split(" ")[2]);
            }

            if (attachment.getDisplayname() != null) {

                String extension = fileExt(attachment.getDisplayname());
                if (extension != null) {

                    // Matching uses contains, so "docx" also gets the Word icon and "xlsx" the
                    // Excel icon. Any other extension gets the generic file icon, and a name with
                    // no extension keeps the icon the recycled view already had.
                    if (extension.contains("doc"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    else if (extension.contains("pdf"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    else if (extension.contains("xls"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    else if (extension.contains("png") || extension.contains("jpg") || extension.contains("gif"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    else {
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                    }
                }
            }
            // A recycled holder may still have imgAction hidden from a download it ran earlier.
            // For rows that already have a file, this makes the eye icon visible again.
            if (attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                holder.imgAction.setVisibility(View.VISIBLE);
            }
            // The whole row and the action icon both lead to the same open-or-download path.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openOrDownloadFile(holder, attachment);
                }
            });
            holder.imgAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownloadFile(holder, attachment);
                }
            });
        } catch (Exception e) {
            // Any failure while binding, such as a modified time that is not numeric, is only
            // printed. The row keeps whatever had been bound up to that point.
            e.printStackTrace();
        }
    }

    @Override
    public AttachmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.def_list_row, parent, false);
        return new AttachmentAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView fileExtensionImage;
        public ImageView imgAction;
        private TextView txtName, txtOwner, txtDate;
        public final View mView;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            fileExtensionImage = (ImageView) view.findViewById(R.id.fileExtensionImage);
            txtName = (TextView) view.findViewById(R.id.txtName);
            imgAction = (ImageView) view.findViewById(R.id.imgAction);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            txtOwner = (TextView) view.findViewById(R.id.txtOwner);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }

    /**
     * A local file path decides the branch: the file is opened directly if it exists and
     * downloaded otherwise. While a download runs, the action icon is hidden and the progress bar
     * is shown. The callback then restores the icon and either saves the new path or reports the
     * error.
     */
    public void openOrDownloadFile(final ViewHolder holder, final Attachment attachmentObj) {
        if (attachmentObj.getFilePath() != null) {
            try {
                // If no installed app can open the file, or the open throws for any other reason,
                // the user sees the not-supported message.
                Utils.openFile(mContext, new File(attachmentObj.getFilePath()));
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
            }
        } else {
            if (Utils.isNetworkAvailable(mContext)) {
                // The server path is built from the attachment id, and the HTML-decoded display
                // name is used as the local file name.
                final String REST_URL = "rest/FileResource/getAttachment/" + attachmentObj.getId();
                holder.imgAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                RequestHandler.getInstance(mContext).downloadFileProgressAsync(REST_URL, "" + Html.fromHtml(attachmentObj.getDisplayname()), new ImageUtility(mContext).getFilePath(), new Callback() {

                    @Override
                    public void onResult(Object response, boolean resultFlag) {
                        ReqAttachmentDB reqAttachmentDB = new ReqAttachmentDB(mContext);
                        // On success the response is the saved file path, and on failure it is the
                        // error message to show.
                        String msg = (String) response;
                        holder.progressBar.setVisibility(View.GONE);
                        if (resultFlag) {
                            attachmentObj.setFilePath(response.toString());
                            // The path is saved to the database so later binds show the eye icon
                            // and open the file without downloading it again.
                            reqAttachmentDB.update(attachmentObj, requirement.getId(), workspaceId);
                            holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                            holder.imgAction.setVisibility(View.VISIBLE);
                        } else {
                            holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
                            holder.imgAction.setVisibility(View.VISIBLE);
                            // A session-expired message is matched by its exact text against the
                            // string resource. That case logs the user out, while any other
                            // failure just shows the message.
                            if (mContext.getResources().getString(R.string.session_expired).equals(msg)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void progressCount(int progress) {
                        // Progress is only logged, and the progress bar itself is never updated
                        // with it.
                        Logger.i("Progress", "percent : " + progress);
                    }
                });
            } else {
                Utils.showNetworkToast(mContext);
            }
        }
    }

    /**
     * Replaces the contents in place, so the adapter keeps the same list object it was built with.
     */
    public void refreshList(List<Attachment> list) {
        attachmentList.clear();
        attachmentList.addAll(list);
        notifyDataSetChanged();

    }
}
