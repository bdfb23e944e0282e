/*
 * Shows a post's attachments as thumbnails in photos_item rows. Each bind joins the attachment's
 * path and file name and loads the result through AppUtil.setImageFromFilePath. An attachment
 * whose type is "DUMMY" also shows an overlay with "+" and photoCount. Tapping any thumbnail opens
 * the see-more view for the whole post, through SpacePostFragment when the context is a
 * SpaceInfoActivity and through HomeFragment otherwise; both fragments are reached through their
 * static getInstance.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.SeeMoreActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;
import com.welvador.eyeagile.tribe.Fragments.SpacePostFragment;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.List;

public class PostPhotosAdapter extends RecyclerView.Adapter<PostPhotosAdapter.ViewHolder> {

    List<TRBPostAttachment> trbPostAttachmentList;
    Context mContext;
    /**
     * Supplied by the caller and only displayed, as "+" plus the number, on a "DUMMY" item.
     */
    int photoCount;
    /**
     * Passed whole to openSeeMore, whichever thumbnail is tapped.
     */
    TRBPost post;

    public PostPhotosAdapter(Context mContext, List<TRBPostAttachment> trbPostAttachmentList, int photoCount, TRBPost post) {
        this.trbPostAttachmentList = trbPostAttachmentList;
        this.mContext=mContext;
        this.photoCount = photoCount;
        this.post = post;
    }

    @Override
    public int getItemCount() {
        return trbPostAttachmentList.size();
    }

    @Override
    public void onBindViewHolder(PostPhotosAdapter.ViewHolder holder, int position) {
        TRBPostAttachment trbPostAttachment = trbPostAttachmentList.get(position);
        // The file name is appended unless the path is "NA" or already contains it. For example, "dir" with
        // "a.jpg" becomes "dir/a.jpg", while "dir/a.jpg" stays as it is.
        String imagePath = AppUtil.getHtml(trbPostAttachment.getFilePath());
        if(!"NA".equalsIgnoreCase(imagePath) && !imagePath.contains(AppUtil.getHtml(trbPostAttachment.getFileName()))){
            imagePath = imagePath + "/" + AppUtil.getHtml(trbPostAttachment.getFileName());
        }

        AppLogger.d("PostPhotoAdapter","onBindViewHolder imagePath : "+imagePath);
        // For an "NA" path nothing is loaded and the overlay is left as it is, so the recycled row
        // keeps its earlier state.
        if (imagePath!=null && !"NA".equalsIgnoreCase(imagePath))   {
            if(!"NA".equals(imagePath)){
                AppUtil.setImageFromFilePath(mContext, imagePath, holder.imgThumbnail);
                // The overlay is hidden for ordinary items so that a row recycled from a "DUMMY"
                // item does not keep showing a count.
                holder.moreLayout.setVisibility(View.GONE);
            }
            // The type match ignores case, and it runs after the branch above, so it overrides the
            // hidden overlay. For example, photoCount 3 shows "+3".
            if(null !=trbPostAttachment.getType() && "DUMMY".equalsIgnoreCase(trbPostAttachment.getType())) {
                AppUtil.setImageFromFilePath(mContext, imagePath, holder.imgThumbnail);
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.imgCount.setText("+"+photoCount);
            }
        }
    }

    @Override
    public PostPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photos_item, parent, false);

        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public TextView imgCount;
        LinearLayout moreLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_image_heading);
            imgCount = (TextView)itemView.findViewById(R.id.tv_photo_count);

            // The listener is set once per holder and reads the adapter's post rather than the
            // row's attachment.
            imgThumbnail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext, SeeMoreActivity.class);

                            // The host is chosen by the context's type: a SpaceInfoActivity routes
                            // to SpacePostFragment, and any other context routes to HomeFragment.
                            if(mContext instanceof SpaceInfoActivity) {

                                SpacePostFragment.getInstance().openSeeMore(post);
                            } else {
                                HomeFragment.getInstance().openSeeMore(post);
                            }

                        }
                    }
            );
        }
    }
}
