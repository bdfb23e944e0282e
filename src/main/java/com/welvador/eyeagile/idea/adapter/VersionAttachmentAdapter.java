/*
 * Shows the versions of one named resource in a RecyclerView, one row per Resource, with its name,
 * version, creator, dates, a latest-version marker and an icon chosen from the file extension. The
 * list starts as the one given to the constructor. resetList reloads it from DocResourceDB using
 * the user's default workspace, the parent folder, the user id and the resource name.
 * downloadResource opens a file that is already stored locally. Otherwise it downloads the file
 * with a progress dialog, records the local path on the Resource and in DocResourceDB, and then
 * reloads the list whether the download succeeded or not.
 */
package com.welvador.eyeagile.idea.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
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
import com.welvador.eyeagile.idea.bean.Resource;
import com.welvador.eyeagile.idea.db.DocResourceDB;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VersionAttachmentAdapter extends RecyclerView.Adapter<VersionAttachmentAdapter.ViewHolder> {
    private Context mContext;
    private int parentFolderId;
    private List<Resource> resources = new ArrayList<>();
    private final String resourceName;
    private final Users users;

    public VersionAttachmentAdapter(Context mContext, int parentFolderId, Users users,String resourceName,List<Resource> resources) {
        this.resourceName = resourceName;
        this.users=users;
        this.mContext = mContext;
        this.parentFolderId = parentFolderId;
        this.resources = resources;
    }

    /**
     * Returns the lowercased text after the last dot, or null when there is no dot. The query
     * string is removed first, so a dot inside it is never taken as the start of the extension.
     * For example, "Report.PDF?v=2" loses "?v=2", yields "PDF" and returns "pdf".
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            // Cutting at '%' and then at '/' drops an encoded suffix or a path that follows a
            // dotted folder name. For example, "x.tar%20y" gives "tar" and "a.b/c" gives "b".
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
     * Assigns a new list object instead of refilling the current one, so a list held by a caller
     * through the constructor is no longer the one shown. The resource name is passed through
     * Html.fromHtml first, so HTML entities are decoded before the lookup.
     */
    private void resetList() {
        resources = new DocResourceDB(mContext).getResourceVersionList(users.getUserConfig().getDefaultWorkspace().getId(), parentFolderId, users.getUserid(), Html.fromHtml(resourceName).toString());
        notifyDataSetChanged();
    }

    /**
     * A non-null file path means the file is already on the device, so it is opened and nothing is
     * downloaded. If opening fails, the not-supported toast is shown. Without a network only a
     * network toast appears. Any other exception is printed and swallowed.
     */
    public void downloadResource(final Resource resource) {
        try {

            if (resource.getFilePath() != null) {
                try {
                    Utils.openFile(mContext, new File(String.valueOf(resource.getFilePath())));

                } catch (Exception ex) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_support_message), Toast.LENGTH_LONG).show();
                }
            } else {
                if (Utils.isNetworkAvailable(mContext)) {
                    final ProgressDialog mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setTitle(mContext.getResources().getString(R.string.please_wait));
                    mProgressDialog.setMessage(mContext.getResources().getString(R.string.download_res) + " " + Html.fromHtml(resource.getName()).toString());
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setIndeterminate(true);
                    // The dialog cannot be cancelled by the user and is dismissed only in
                    // onResult, so it stays up until the request reports back.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    // The FilePath and ImageName placeholders are replaced with the HTML-decoded,
                    // URI-encoded path and name, so a name such as "My File.pdf" appears as
                    // "My%20File.pdf" in the query.
                    String urlName = "rest/FileResource/downloadFileByPath?&path=FilePath&name=ImageName";
                    urlName = urlName.replace("FilePath", Uri.encode(Html.fromHtml(resource.getPath().toString()).toString()))
                            .replace("ImageName", Uri.encode(Html.fromHtml(resource.getName()).toString()));

                    // Saves under the directory from ImageUtility.getFilePath with the resource's
                    // raw name. On success the callback result is stored as the file's local path,
                    // and on failure it is treated as an error text.
                    RequestHandler.getInstance(mContext).downloadFileProgressAsync(urlName, resource.getName(), new ImageUtility(mContext).getFilePath(), new Callback() {
                        @Override
                        public void onResult(Object result, boolean isSuccess) {
                            mProgressDialog.dismiss();

                            if (isSuccess) {
                                // The path is set on the in-memory Resource and saved per user in
                                // DocResourceDB. resetList then replaces the list from the
                                // database, so the rows shown afterwards come from the stored
                                // records.
                                resource.setFilePath(result.toString());

                                new DocResourceDB(mContext).setFilePath(resource.getId(), result.toString(), users.getUserid());

                            } else {
                                // A result equal to the session-expired string logs the user out.
                                // Otherwise the message from Utils.getErrorMsg is shown if it
                                // returns one, and a download-cancelled toast is shown if not.
                                if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    Utils.logout(mContext);
                                } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                                    Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, R.string.download_cancelled, Toast.LENGTH_SHORT).show();
                                }

                            }
                            resetList();

                        }

                        @Override
                        public void progressCount(int percent) {
                            mProgressDialog.setProgress(percent);
                        }
                    });
                } else {
                    Utils.showNetworkToast(mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return resources.size();
    }

    @Override
    public void onBindViewHolder(VersionAttachmentAdapter.ViewHolder holder, int position) {
        // Any exception during binding is printed and leaves the row partly filled. Examples are a
        // created time that is not numeric, or a formatted date with fewer than three
        // space-separated parts.
        try {
            Resource mResource = resources.get(position);
            holder.txtName.setText(Html.fromHtml(Utils.checkNull(mResource.getName())));
            // getIslatest returns a Boolean that may be null. Null is treated as not latest and
            // hides the marker.
            if (mResource.getIslatest()!=null && mResource.getIslatest()) {
                holder.circleView.setVisibility(View.VISIBLE);
            } else {
                holder.circleView.setVisibility(View.GONE);
            }
            if (mResource.getVersion() != null) {
                holder.txtVersion.setText("Version : " + mResource.getVersion());
            }
            if (mResource.getCreator() != null) {
                holder.txtOwner.setText(mResource.getCreator().getFirstname() + " " + mResource.getCreator().getLastname());
            }
            if (mResource.getCreatedTime() != null) {
                // The stored creation time is parsed as a long and formatted by Utils.longToString
                // with the user's date format and time zone.
                String val = Utils.longToString(Long.parseLong(mResource.getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                // The formatted value is split on spaces and rejoined as the first part, a bar,
                // then the second and third parts. For example, "D T AM" is shown as "D | T AM".
                holder.txtDate.setText(val.split(" ")[0] + " | " + val.split(" ")[1] + " " + val.split(" ")[2]);
            }

            // txtCreatedOn receives the same text as txtDate, computed again in the same way.
            if (mResource.getCreatedTime() != null) {
                String val = Utils.longToString(Long.parseLong(mResource.getCreatedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                holder.txtCreatedOn.setText(val.split(" ")[0] + " | " + val.split(" ")[1] + " " + val.split(" ")[2]);
            }
            if (mResource.getName() != null) {
                // Icons are matched by substring in this order, so "docx" gets the Word icon and
                // "xlsx" the Excel icon. A name without a dot makes fileExt return null, and the
                // icon is left as it was.
                String fileExtension = fileExt(mResource.getName());
                if (fileExtension != null) {
                    if (fileExtension.contains("doc")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_word);
                    } else if (fileExtension.contains("pdf")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_pdf);
                    } else if (fileExtension.contains("xls")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_excel);
                    } else if (fileExtension.contains("png") || fileExtension.contains("jpg") || fileExtension.contains("gif")) {
                        holder.fileExtensionImage.setImageResource(R.drawable.file_image);
                    } else {
                        holder.fileExtensionImage.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters and attachToRoot is false, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.version_attachment_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Clears and refills the current list object in place, so a list the caller passed to the
     * constructor changes too. Passing the list the adapter already holds leaves it empty, because
     * it is cleared before addAll copies from it.
     */
    public void refreshList(List<Resource> people) {
        resources.clear();
        resources.addAll(people);
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's child views by id once when the row is inflated from
     * version_attachment_item, so binding does not search the view hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView imgAction;
        public View circleView;
        private ImageView fileExtensionImage;
        private TextView txtName;
        private TextView txtOwner;
        private TextView txtCreatedOn;
        private TextView txtVersion;
        private TextView txtDate;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            fileExtensionImage = (ImageView) view.findViewById(R.id.fileExtensionImage);
            txtName = (TextView) view.findViewById(R.id.txtName);
            imgAction = (ImageView) view.findViewById(R.id.imgAction);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            txtOwner = (TextView) view.findViewById(R.id.txtOwner);
            txtCreatedOn = (TextView) view.findViewById(R.id.txtCreatedOn);
            txtVersion = (TextView) view.findViewById(R.id.txtVersion);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            circleView = view.findViewById(R.id.circleView);
        }

    }
}
