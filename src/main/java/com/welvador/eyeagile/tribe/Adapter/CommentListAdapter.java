/*
 * Shows the comments on a topic, or the replies to a comment. Each row shows the author's name,
 * the comment text, an image from the first attachment, the author's profile photo and a relative
 * modified time. The isReply flag, fixed at construction, decides whether every row shows a reply
 * link and separator. Tapping reply passes the row position to the hosting CommentActivity's
 * onReplyClick. Tapping the author's name opens that user's profile through
 * AppUtil.callUserProfileActivity.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hendraanggrian.widget.SocialTextView;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.CommentActivity;
import com.welvador.eyeagile.tribe.Model.TRBTopicsReply;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {
    Context mContext;
    List<TRBTopicsReply> commentsList;
    /**
     * This is read in the ViewHolder constructor, so it applies to every row this adapter creates,
     * including recycled ones.
     */
    boolean isReply = false;

    public CommentListAdapter(Context mContext, List<TRBTopicsReply> commentList, boolean isReply)
    {
        this.mContext = mContext;
        this.commentsList = commentList;
        this.isReply = isReply;
    }

    @Override
    public int getItemCount()
    {
        return commentsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        TRBTopicsReply trbTopicReply = commentsList.get(position);
        if(trbTopicReply != null)
        {
            // The name shows the first name plus " " and the last name when present; with no
            // creator or first name, the field is cleared.
            if (trbTopicReply.getCreator() != null && trbTopicReply.getCreator().getFirstname() != null)
            {
                String spannedText = AppUtil.getHtml(trbTopicReply.getCreator().getFirstname());
                holder.tvUserName.setText(spannedText);
                if (null != trbTopicReply.getCreator().getLastname())
                {
                    String spannedLastname = AppUtil.getHtml(trbTopicReply.getCreator().getLastname());
                    holder.tvUserName.append(" "+spannedLastname);
                }
            }
            else
            {
                holder.tvUserName.setText("");
            }


            // Empty text is hidden with GONE, so the row takes no space for it.
            if (trbTopicReply.getReplyText() != null && !"".equals(trbTopicReply.getReplyText().toString())) {
                holder.tvComment.setVisibility(View.VISIBLE);
                holder.tvComment.setText(AppUtil.getHtml(trbTopicReply.getReplyText()));
            }
            else
            {
                holder.tvComment.setVisibility(View.GONE);
            }

            // Only the first attachment is shown, however many the reply has.
            if (trbTopicReply.getTrbTopicsReplyAttachments() != null && trbTopicReply.getTrbTopicsReplyAttachments().size() > 0)
            {
                holder.attachment.setVisibility(View.VISIBLE);
                // A path that is null, empty or "NA" is not loaded and the placeholder is shown
                // instead. Otherwise the image is loaded as a local file, with default_photo as
                // the error image.
                if (trbTopicReply.getTrbTopicsReplyAttachments().get(0).getFilePath() != null && !"".equals(trbTopicReply.getTrbTopicsReplyAttachments().get(0).getFilePath()) &&
                        !"NA".equals(trbTopicReply.getTrbTopicsReplyAttachments().get(0).getFilePath()))
                {
                    Glide.with(mContext).load(new File(trbTopicReply.getTrbTopicsReplyAttachments().get(0).getFilePath())).error(R.drawable.default_photo)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachment);
                }
                else
                {
                    holder.attachment.setImageResource(R.drawable.default_photo);
                }
            }
            else
            {
                holder.attachment.setVisibility(View.GONE);
            }

            Users user = trbTopicReply.getCreator();
            // The creator is passed as read, including when it is null.
            AppUtil.setProfilePhoto(mContext, user, holder.userProfileImage, holder.imgPeopleText);

            if (trbTopicReply.getModifiedTime() != null)
            {
                // The modified time is shown as a relative time; with no time the field is
                // cleared.
                holder.tvTime.setText(AppUtil.getTimeForActive(trbTopicReply.getModifiedTime().longValue()));
            }
            else
            {
                holder.tvTime.setText("");
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_layout, parent, false);
        return new ViewHolder(view);
    }

    //Viewholder class is used for get the id from given layout
    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private CircleImageView userProfileImage;
        private SocialTextView tvComment;
        private AppCompatTextView tvUserName, tvTime, tvReply, tvSeperator, imgPeopleText;
        private ImageView attachment;

        public ViewHolder(View itemView)
        {
            super(itemView);
            userProfileImage = (CircleImageView)itemView.findViewById(R.id.UserProfileImage);
            tvUserName  = (AppCompatTextView)itemView.findViewById(R.id.tvUserName);
            tvComment = (SocialTextView) itemView.findViewById(R.id.tvComment);
            attachment = (ImageView)itemView.findViewById(R.id.attachment);
            tvTime = (AppCompatTextView)itemView.findViewById(R.id.tvTime);
            tvReply = (AppCompatTextView)itemView.findViewById(R.id.tvReply);
            tvSeperator = (AppCompatTextView)itemView.findViewById(R.id.tvSeperator);
            imgPeopleText = (AppCompatTextView)itemView.findViewById(R.id.imgPeopleText);
            tvReply.setOnClickListener(this);
            tvUserName.setOnClickListener(this);
            // Visibility is only changed when isReply is true; otherwise the layout's own
            // visibility for these views is kept.
            if(isReply)
            {
                tvSeperator.setVisibility(View.VISIBLE);
                tvReply.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.tvReply)
            {
                ((CommentActivity) mContext).onReplyClick(getAdapterPosition());
            }
            // This is checked separately from the reply case; it opens the profile of the creator
            // of the tapped comment.
            if (v.getId() == R.id.tvUserName) {
                AppUtil.callUserProfileActivity(commentsList.get(getAdapterPosition()).getCreator(), mContext);
            }
        }
    }
}
