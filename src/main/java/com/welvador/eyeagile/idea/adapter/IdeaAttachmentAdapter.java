/*
 * Lists an idea's attachments, with each row showing the name, creator, modified date and an icon
 * chosen from the file extension. Tapping the row or its action icon opens the file when a local
 * path is recorded. Otherwise it downloads the file into ImageUtility's file directory, stores the
 * returned path on the attachment and in IdeaAttachmentDB under the idea and workspace, and
 * switches the icon to the view icon. Because a holder can be rebound while a download runs, the
 * callback updates the row only when it still shows the same attachment.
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
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.db.IdeaAttachmentDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.List;

public class IdeaAttachmentAdapter extends RecyclerView.Adapter<IdeaAttachmentAdapter.ViewHolder> {

    /**
     * The attachments are changed in place by setFilePath after a download, so a later bind of the
     * same item shows the view icon.
     */
    private final List<Attachment> mValues;
    private Idea idea;
    private Context mContext;
    private int workspaceId;
    private final Users users;

    public IdeaAttachmentAdapter(Context context, List<Attachment> items, Idea idea, int workspaceId, Users users) {
        mValues = items;
        this.users = users;
        this.workspaceId = workspaceId;
        this.idea = idea;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.def_list_row, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Worked example: "Plan.Final.DOCX?v=2" loses its query, keeps the text after the last dot and
     * returns "docx". "a.pdf%20x" is cut at % to "pdf", and a name with no dot returns null.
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
     * Keeps only the last path segment, so "dir/x.txt" becomes "x.txt", and "." or ".." become "_"
     * or "__" so the name is never a directory reference.
     */
    private String localFileName(String displayName) {
        String name = new File(displayName).getName();
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    private void openOrDownloadFile(ViewHolder holder, Attachment attachment) {

        if (attachment.getFilePath() != null) {
            try {
                // Any exception from opening the local file shows the not-supported toast.
                Utils.openFile(mContext, new File(attachment.getFilePath()));
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
            }
        } else {

            if (Utils.isNetworkAvailable(mContext)) {
                // The file is fetched by attachment id under the relative FileResource path.
                String url = "rest/FileResource/getAttachment/" + attachment.getId();

                // The action icon is hidden while the download runs. Both callback branches bring
                // it back and hide the progress bar if the row still shows this attachment.
                holder.imgAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                // The display name is HTML-decoded before it is turned into the local file name.
                RequestHandler.getInstance(mContext).downloadFileProgressAsync(url, localFileName("" + Html.fromHtml(attachment.getDisplayname())), new ImageUtility(mContext).getFilePath(), new Callback() {
                    @Override
                    public void onResult(Object result, boolean isSuccess) {

                        IdeaAttachmentDB ideaAttachmentDB = new IdeaAttachmentDB(mContext);

                        String message = (String) result;
                        // The holder may have been rebound or removed while downloading. The row
                        // is updated only if its position is valid and in range and the list entry
                        // there is the same attachment object.
                        int pos = holder.getAdapterPosition();
                        boolean sameRow = pos != RecyclerView.NO_POSITION && pos < mValues.size() && mValues.get(pos) == attachment;
                        if (isSuccess) {
                            // The path is saved on the attachment and in the database even when
                            // the row has moved, so the next bind shows the view icon.
                            attachment.setFilePath(result.toString());
                            ideaAttachmentDB.update(attachment, idea.getId(), workspaceId);

                            if (sameRow) {
                                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                                holder.imgAction.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            if (sameRow) {
                                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);
                                holder.imgAction.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            // A session-expired reply logs the user out; any other failure shows
                            // the message.
                            if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else {
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void progressCount(int count) {
                        // Download progress is only logged.
                        Logger.i("Progress", "percent : " + count);
                    }

                });
            } else
                Utils.showNetworkToast(mContext);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            Attachment attachment = mValues.get(position);

            // Reset on every bind because a recycled holder may come from a row whose download was
            // still running.
            holder.imgAction.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // A null display name shows empty text; otherwise the HTML is rendered.
            holder.txtName.setText(attachment.getDisplayname() != null ? Html.fromHtml(attachment.getDisplayname()) : "");

            if (attachment != null && attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);

            } else
                holder.imgAction.setImageResource(R.drawable.ic_file_download_black_24px);

            if (attachment.getCreator() != null)
                holder.txtOwner.setText(attachment.getCreator().getFirstname() + " " + attachment.getCreator().getLastname());

            if (attachment.getModifiedTime() != null) {
                // The formatted date is split on spaces, and parts A B C are shown as "A | B C".
                // Any exception in this method is caught and printed, and the steps after it are
                // skipped for that row, including the click listeners.
                String date = Utils.longToString(Long.parseLong(attachment.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                holder.txtDate.setText(date.split(" ")[0] + " | " + date.split(" ")[1] + " " + date.split(" ")[2]);
            }

            // Matching uses contains, so "docx" gets the Word icon and "xlsx" the Excel icon,
            // while "jpeg" has no match and falls to the generic file icon. A null extension
            // leaves the icon unchanged.
            if (attachment.getDisplayname() != null) {
                String ext = fileExt(attachment.getDisplayname());
                if (ext != null) {
                    if (ext.contains("doc"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    else if (ext.contains("pdf"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    else if (ext.contains("xls"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    else if (ext.contains("png") || ext.contains("jpg") || ext.contains("gif"))
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    else
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                }
            }

            if (attachment.getFilePath() != null) {
                holder.imgAction.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                holder.imgAction.setVisibility(View.VISIBLE);
            }

             // The row and the action icon both lead to openOrDownloadFile.
             holder.mView.setOnClickListener(view -> IdeaAttachmentAdapter.this.onViewClick(holder, attachment, view));

            holder.imgAction.setOnClickListener(view -> IdeaAttachmentAdapter.this.onActionClick(holder, attachment, view));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void onViewClick(ViewHolder holder, Attachment attachment, View view) {
        openOrDownloadFile(holder, attachment);
    }

    void onActionClick(ViewHolder holder, Attachment attachment, View view) {
        openOrDownloadFile(holder, attachment);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return mValues.size();
    }

    /**
     * Looks up the def_list_row views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private TextView txtName;
        private TextView txtOwner;
        private TextView txtTime;
        private TextView txtDate;
        private TextView txtSize;
        private ImageView fileExtensionImage;
        public ImageView imgAction;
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
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtSize = (TextView) view.findViewById(R.id.txtSize);
        }

    }
}
