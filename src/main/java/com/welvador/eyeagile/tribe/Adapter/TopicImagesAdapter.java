/*
 * Shows a topic's image attachments as a list of thumbnails and reloads each one from a file path
 * built from the attachment's stored path and file name. Entries typed "DUMMY" also show an
 * overlay reading "+N", where N is the photo count passed to the constructor. Thumbnail height is
 * fixed when each holder is created, using the adapter's viewType string. Tapping any thumbnail
 * opens the same topic-photos dialog on the TribePostFragment instance, whichever row was tapped.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.List;

public class TopicImagesAdapter extends RecyclerView.Adapter<TopicImagesAdapter.ViewHolder> {

    /**
     * Held by reference and read by position on every bind.
     */
    List<TRBTopicsAttachment> TRBTopicsAttachmentList;
    Context mContext;
    /**
     * Only displayed, never computed here: a value of 5 puts "+5" on a DUMMY entry's overlay.
     */
    int photoCount;
    /**
     * Compared with "TopView" when holders are created; it is a separate value from the int
     * viewType that RecyclerView passes to onCreateViewHolder.
     */
    String viewType;

    public TopicImagesAdapter(Context context, List<TRBTopicsAttachment> trbTopicsAttachmentList, int photoCount, String viewType) {
        this.TRBTopicsAttachmentList = trbTopicsAttachmentList;
        this.mContext = context;
        this.photoCount = photoCount;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return TRBTopicsAttachmentList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        TRBTopicsAttachment topicsAttachment = TRBTopicsAttachmentList.get(position);

        // Path and name both pass through AppUtil.getHtml, so the containment check below compares
        // strings in the same form.
        String imagePath = AppUtil.getHtml(topicsAttachment.getFilePath());

        // A null path, or "NA" in any letter case, skips the whole binding, so nothing in the
        // holder is changed.
        if (imagePath != null && !"NA".equalsIgnoreCase(imagePath)) {
            // The name is appended only when the path doesn't already contain it: path "img/a"
            // with name "b.jpg" becomes "img/a/b.jpg", while "img/a/b.jpg" stays as it is.
            if (!imagePath.contains(AppUtil.getHtml(topicsAttachment.getFileName()))) {
                imagePath = imagePath + "/" + AppUtil.getHtml(topicsAttachment.getFileName());
            }
            AppUtil.setImageFromFilePath(mContext, imagePath, holder.imgThumbnail);

            // Holders are recycled, so the overlay must be hidden explicitly for non-DUMMY entries
            // or it would remain from an earlier row.
            if (topicsAttachment.getType() != null && "DUMMY".equalsIgnoreCase(topicsAttachment.getType())) {
                if (!imagePath.contains(AppUtil.getHtml(topicsAttachment.getFileName()))) {
                    imagePath = imagePath + "/" + AppUtil.getHtml(topicsAttachment.getFileName());
                }

                AppUtil.setImageFromFilePath(mContext, imagePath, holder.imgThumbnail);

                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.imgCount.setText("+" + photoCount);
            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_item, parent, false);
        return new TopicImagesAdapter.ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgThumbnail;
        public TextView imgCount;
        LinearLayout moreLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_image_heading);
            imgCount = (TextView) itemView.findViewById(R.id.tv_photo_count);
            // The listener ignores the position, so every thumbnail opens the same dialog.
            imgThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TribePostFragment.getInstance().dialogTopicPhotos();
                }
            });

            // Heights are in pixels and are set before the first layout. "TopView" thumbnails get
            // 320 px, all other thumbnails get 220 px, which matches the overlay height.
            moreLayout.getLayoutParams().height = 220;
            if (("TopView").equals(viewType)) {
                imgThumbnail.getLayoutParams().height = 320;
            } else {
                imgThumbnail.getLayoutParams().height = 220;
            }


        }
    }
}
