/*
 * Lists a defect's attachments, with name, creator, modified date, an icon chosen by file
 * extension, and an action icon. The action icon is an eye when the attachment already has a local
 * path and a download arrow when it does not. Tapping the row or the icon opens the local file;
 * otherwise the file is downloaded into the directory given by ImageUtility. On success the saved
 * path is stored on the attachment and written through DefectAttachmentDB under the defect's id
 * and the workspace id, so later bindings offer to open the file.
 */
package com.welvador.eyeagile.quality.adapter;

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
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectAttachmentDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class DefectAttachmentAdapter extends RecyclerView.Adapter<DefectAttachmentAdapter.ViewHolder> {

    /**
     * Entries are changed in place after a download, when the local path is set on them, so the
     * caller's list sees the new path.
     */
    private final List<Attachment> mValues;
    private final Users users;
    /**
     * workspaceId and defect are used only as the keys for the database update after a download.
     */
    private int workspaceId;
    private Defect defect;
    private Context mContext;

    public DefectAttachmentAdapter(Context context, List<Attachment> items, Defect defect, int workspaceId, Users users) {
        mValues = items;
        this.users = users;
        this.workspaceId = workspaceId;
        this.defect = defect;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.def_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception while binding is caught and printed, which leaves the rest of that row's
        // fields as the recycled holder had them.
        try {
            final Attachment attachment = mValues.get(position);
            holder.txtName.setText(Html.fromHtml(attachment.getDisplayname()));
            // A local path means the file is already on the device, so the eye icon offers to open
            // it instead of downloading it again.
            if (attachment != null && attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
            } else
                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);

            if (attachment.getCreator() != null) {
                holder.txtOwner.setText(attachment.getCreator().getFirstname() + " " + attachment.getCreator().getLastname());

            }
            if (attachment.getModifiedTime() != null) {
                // longToString formats the time using the user's date format and time zone; the
                // result is split on spaces. Tokens A B C become "A | B C", so the string needs at
                // least three tokens, or the exception is caught above.
                String date = Utils.longToString(Long.parseLong(attachment.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                holder.txtDate.setText(date.split(" ")[0] + " | " + date.split(" ")[1] + " " + date.split(" ")[2]);
            }

            if (attachment.getDisplayname() != null) {
                // Icons are matched with contains, so "docx" gets the Word icon and "xlsx" the
                // Excel icon; an extension of null leaves the icon as it was.
                String extention = fileExt(attachment.getDisplayname());
                if (extention != null) {
                    if (extention.contains("doc")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    } else if (extention.contains("pdf")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    } else if (extention.contains("xls")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    } else if (extention.contains("png") || extention.contains("jpg") || extention.contains("gif")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    } else
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);

                }
            }
            if (attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                holder.imgAction.setVisibility(View.VISIBLE);
            }
            // The row and the action icon both lead to the same open-or-download step.
            holder.mView.setOnClickListener((v) -> {
                openOrDownloadFile(holder, attachment);
            });
            holder.imgAction.setOnClickListener((v) -> {
                openOrDownloadFile(holder, attachment);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openOrDownloadFile(ViewHolder holder, Attachment attachment) {
        // Opening can fail when the path is not readable or no app handles the file; either way
        // the user sees the not_support message.
        if (attachment.getFilePath() != null) {
            try {
                File file = new File(attachment.getFilePath());
                Utils.openFile(mContext, file);
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
            }
        } else {
            if (Utils.isNetworkAvailable(mContext)) {
                String apiName = "rest/FileResource/getAttachment/" + attachment.getId();
                // The action icon is swapped for the progress bar while the download runs and
                // swapped back in both branches of onResult.
                holder.imgAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The file is saved under a name built from the display name and placed in the
                // directory that ImageUtility reports.
                RequestHandler.getInstance(mContext).downloadFileProgressAsync(apiName, downloadFileName(attachment.getDisplayname()), new ImageUtility(mContext).getFilePath(), new Callback() {
                    @Override
                    public void progressCount(int percent) {
                        Logger.i("Progress", "percent : " + percent);
                    }

                    @Override
                    public void onResult(Object result, boolean success) {
                        DefectAttachmentDB defectAttachment = new DefectAttachmentDB(mContext);
                        // The result is cast to String before success is checked; on failure it
                        // holds the message to show.
                        String msg = (String) result;
                        if (success) {
                            // On success the result is the saved file's path; storing it and
                            // updating the database makes later taps open the file instead of
                            // downloading it.
                            attachment.setFilePath(result.toString());
                            defectAttachment.update(attachment, defect.getId(), workspaceId);
                            holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                            holder.imgAction.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
                            holder.imgAction.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            // A session_expired message logs the user out; any other failure
                            // message is shown as it is.
                            if ((mContext.getResources().getString(R.string.session_expired)).equals(msg)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else {
                                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } else {
                Utils.showNetworkToast(mContext);
            }
        }
    }

    private String downloadFileName(String displayName) {
        // The display name is HTML-decoded, then path separators become underscores, so "a/b.txt"
        // is saved as "a_b.txt".
        String name = ("" + Html.fromHtml(displayName)).replace('/', '_').replace('\\', '_');
        // A name of exactly "." or ".." would refer to a directory, so it becomes "_" or "__".
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    private String fileExt(String url) {
        // A query part is dropped first: "report.PDF?v=2" becomes "report.PDF", and the extension
        // found is "pdf".
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        // A name with no dot has no extension, and null is returned.
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Anything from a percent sign or slash onward is cut off, so "jpg%20x" yields "jpg".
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
        // The list given to the constructor must not be null, because its size is read here
        // without a check.
        return mValues.size();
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
