/*
 * Binds a list of post comments into comment_layout rows, each showing the author's name, an
 * avatar or a coloured initials badge, the comment text, a time label, the first attachment and an
 * optional reply link. For the avatar, onBindViewHolder checks through AppUtil whether the
 * creator's image is stored locally. If it is, Glide loads it; if not,
 * WebServicesCalls.getInstance(mContext).downloadUserIcon is given both the avatar and badge
 * views. The isReply flag is read once per ViewHolder as it is built and decides whether the reply
 * and separator views are made visible. A reply click casts mContext to PostCommentActivity, so
 * the adapter must be created with that activity as its context.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.PostCommentActivity;
import com.welvador.eyeagile.tribe.Model.TRBPostComments;
import com.welvador.eyeagile.tribe.Model.TRBPostCommentsAttachment;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class PostCommentListAdapter extends RecyclerView.Adapter<PostCommentListAdapter.ViewHolder> {
    Context mContext;
    List<TRBPostComments> commentsList;
    /**
     * When true, each new ViewHolder makes the reply link and separator visible; when false they
     * keep the visibility set in comment_layout.
     */
    boolean isReply;

    /**
     * The caller's list is stored by reference, so getItemCount and binding always read its
     * current contents.
     */
    public PostCommentListAdapter(Context mContext, List<TRBPostComments> commentsList, boolean isReply) {
        this.mContext = mContext;
        this.commentsList = commentsList;
        this.isReply = isReply;
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        TRBPostComments comments = commentsList.get(position);

        // A null entry skips every setter below, so a recycled row keeps the views it had before.
        if (comments != null) {
            // A first name is required for any name to show: with only a last name the row still
            // shows "--". For example, "Ann" with a null last name gives "Ann", and "Ann" with
            // "Lee" gives "Ann Lee".
            if (comments.getCreator() != null && comments.getCreator().getFirstname() != null) {
                holder.tvUserName.setText(AppUtil.getHtml(comments.getCreator().getFirstname()));
                if (comments.getCreator().getLastname() != null) {
                    holder.tvUserName.append(" " + AppUtil.getHtml(comments.getCreator().getLastname()));
                }
            } else {
                holder.tvUserName.setText("--");
            }


            // A null, empty or "NA" image path (compared case-insensitively) counts as no avatar
            // and falls through to the initials badge.
            if (comments.getCreator() != null && comments.getCreator().getImagePath() != null && !comments.getCreator().getImagePath().equalsIgnoreCase("") && !comments.getCreator().getImagePath().equalsIgnoreCase("NA")) {
                holder.userProfileImage.setVisibility(View.VISIBLE);
                String imagePath = null;
                // A path that already contains "/.Collaboration" is used unchanged; otherwise only
                // its last segment is kept under /mnt/sdcard/.Collaboration/. For example,
                // "users/12/pic.png" becomes "/mnt/sdcard/.Collaboration/pic.png", and a path with
                // no "/" is kept whole because lastIndexOf returns -1.
                if (comments.getCreator().getImagePath().contains("/.Collaboration")) {
                    imagePath = AppUtil.getHtml(comments.getCreator().getImagePath());
                } else {
                    String path = AppUtil.getHtml(comments.getCreator().getImagePath());
                    imagePath = "/mnt/sdcard/.Collaboration/" + path.substring(path.lastIndexOf("/") + 1);
                }
                // The existence check uses the decoded original path, not the local imagePath
                // built above. The names default to " " and "" so that downloadUserIcon never
                // receives null.
                if (!AppUtil.checkImageExistOrNot(AppUtil.getHtml(comments.getCreator().getImagePath()))) {
                    String firstName = " ";
                    String lastName = "";
                    if (comments.getCreator().getFirstname() != null) {
                        firstName = comments.getCreator().getFirstname();
                    }
                    if (comments.getCreator().getLastname() != null) {
                        lastName = comments.getCreator().getLastname();
                    }
                    WebServicesCalls.getInstance(mContext).downloadUserIcon(AppUtil.getHtml(comments.getCreator().getImagePath()), holder.userProfileImage, holder.imgPeopleText, position, firstName, lastName);
                } else {
                    // Glide shows a half-size thumbnail first, falls back to R.drawable.user on
                    // error, and skips the disk cache, so the file is read again on each bind.
                    Glide.with(mContext)
                            .load(imagePath)
                            .thumbnail(0.5f)
                            .error(R.drawable.user)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.userProfileImage);
                }
            } else {
                // imgPeopleText's background must be a GradientDrawable, or the cast throws. Its
                // colour comes from AppUtil.generateRandomColor for this row position.
                holder.userProfileImage.setVisibility(View.GONE);
                ((GradientDrawable) holder.imgPeopleText.getBackground()).setColor(Color.parseColor(AppUtil.generateRandomColor(position)));

                // Initials are the first letter of the first name, plus a space and the first
                // letter of the last name when there is one. For example, "Jane" and "Doe" give "J
                // D". Empty names are skipped, and the badge is cleared when there is no first name.
                if (comments.getCreator() != null && comments.getCreator().getFirstname() != null && !comments.getCreator().getFirstname().isEmpty()) {
                    holder.imgPeopleText.setText(comments.getCreator().getFirstname().substring(0, 1));


                    if (comments.getCreator().getLastname() != null && !comments.getCreator().getLastname().isEmpty()) {
                        holder.imgPeopleText.setText(comments.getCreator().getFirstname().substring(0, 1) + " " + comments.getCreator().getLastname().substring(0, 1));
                    }
                } else {
                    holder.imgPeopleText.setText("");
                }

            }

            // Missing text or time is set to "" so that a recycled row does not keep the previous
            // comment's values.
            if (comments.getCommentText() != null) {
                holder.tvComment.setText(AppUtil.getHtml(comments.getCommentText()));
            } else {
                holder.tvComment.setText("");
            }
            if (comments.getModifiedTime() != null) {
                holder.tvTime.setText(AppUtil.getTimeForActive(comments.getModifiedTime()));
            } else {
                holder.tvTime.setText("");
            }
            // Only the first attachment is shown. A null or exactly "NA" path (case-sensitive
            // here) shows default_photo; any other path is loaded as a local File.
            if (comments.getTrbPostCommentsAttachments() != null && comments.getTrbPostCommentsAttachments().size() > 0) {
                holder.attachment.setVisibility(View.VISIBLE);
                if (comments.getTrbPostCommentsAttachments().get(0).getFilePath() != null && !"NA".equals(comments.getTrbPostCommentsAttachments().get(0).getFilePath())) {
                    Glide.with(mContext)
                            .load(new File(comments.getTrbPostCommentsAttachments().get(0).getFilePath()))
                            .into(holder.attachment);
                } else {
                    holder.attachment.setImageResource(R.drawable.default_photo);
                }
            } else {
                holder.attachment.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this bind's position, which is
            // then passed to the activity's callOnReplyClick.
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PostCommentActivity) mContext).callOnReplyClick(position);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // attachment to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * The holder is an inner class so its constructor can read the adapter's isReply field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView userProfileImage;
        private AppCompatTextView imgPeopleText;
        private AppCompatTextView tvReply;
        private AppCompatTextView tvSeperator;
        private AppCompatTextView tvUserName, tvComment, tvTime;
        private ImageView attachment;


        public ViewHolder(View view) {
            super(view);

            userProfileImage = (CircleImageView) view.findViewById(R.id.UserProfileImage);
            imgPeopleText = (AppCompatTextView) view.findViewById(R.id.imgPeopleText);
            tvUserName = (AppCompatTextView) view.findViewById(R.id.tvUserName);
            tvComment = (AppCompatTextView) view.findViewById(R.id.tvComment);
            attachment = (ImageView) view.findViewById(R.id.attachment);
            tvTime = (AppCompatTextView) view.findViewById(R.id.tvTime);
            tvReply = (AppCompatTextView) view.findViewById(R.id.tvReply);
            tvSeperator = (AppCompatTextView) view.findViewById(R.id.tvSeperator);

            if(isReply){
                tvSeperator.setVisibility(View.VISIBLE);
                tvReply.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }


}
