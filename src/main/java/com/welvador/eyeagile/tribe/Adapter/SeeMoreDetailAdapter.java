/*
 * Binds a mixed list of posts and post images into a RecyclerView, picking one of two row layouts
 * from each wrapper's numeric type. Posts go through setPostData, which fills the header, time and
 * content. For shares it then hands off to one of three card binders, which all fill the share
 * section of the same PostViewHolder. Images go through setImageData, which builds a file path and
 * loads it into the thumbnail. On every bind the post binder resets the header lines' visibility,
 * and for posts with a type it also sets the share cards' visibility. The DataHandler singleton is
 * shared state here: a shared topic's card click stores the chosen topic in it before starting
 * TribeActivity, and the Genie card reads the user's first name from it.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hendraanggrian.widget.SocialTextView;
import com.hendraanggrian.widget.socialview.OnSocialClickListener;
import com.hendraanggrian.widget.socialview.SocialView;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.SeeMoreActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBGenie;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Row views come in two kinds, one per holder class below, and the view type equals
 * ObjectWrapper.type when that is 1 or 2.
 */
public class SeeMoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context used to inflate row layouts, load images, read resources and start activities from
     * clicks.
     */
    Context mContext;
    /**
     * Held by reference as given, not copied; its size is the item count and each element's type
     * picks the row layout.
     */
    List<ObjectWrapper> objectWrapperList;


    public SeeMoreDetailAdapter(Context mContext, List<ObjectWrapper> objectWrapperList) {
        this.mContext = mContext;
        this.objectWrapperList = objectWrapperList;
    }


    @Override
    public int getItemCount() {
        return objectWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Wrapper type 1 is a post and 2 an image attachment; any other value maps to -1, which
        // neither holder branch below creates.
        int objectType = objectWrapperList.get(position).type;
        switch (objectType) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Type 1 inflates the post row, whose single layout holds the header, the content and
            // both share cards, all looked up by PostViewHolder.
            case 1:
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                View view = layoutInflater.inflate(R.layout.see_more_post_item, parent, false);
                return new PostViewHolder(view);

            // Type 2 inflates the photo row, which PostViewHolder does not use; only its thumbnail
            // is bound.
            case 2:
                LayoutInflater layoutInflaterImage = LayoutInflater.from(mContext);
                View viewImage = layoutInflaterImage.inflate(R.layout.view_photos_item, parent, false);
                return new ImageViewHolder(viewImage);

        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind the item according to its view type (1 = post, 2 = image)

        ObjectWrapper wrapper = objectWrapperList.get(position);

        // Switching on the same type used for the view type keeps each binder's cast in step with
        // the holder created for that position.
        if (wrapper != null) {
            switch (wrapper.type) {
                case 1:
                    setPostData(holder, wrapper.object);
                    break;
                case 2:
                    setImageData(holder, wrapper.object);
                    break;
                default:
                    break;

            }

        }
    }

    private void setImageData(RecyclerView.ViewHolder holder, Object object) {


        // Type-2 items must wrap a TRBPostAttachment, since the object is cast without a check.
        TRBPostAttachment trbPostAttachment = (TRBPostAttachment) object;
        String fileFullPath = trbPostAttachment.getFilePath();
        if (fileFullPath != null) {

            // A path equal to "NA" in any letter case marks an attachment with no stored file, and
            // nothing is loaded for it.
            if (!"NA".equalsIgnoreCase(fileFullPath) && !"NA".equals(fileFullPath)) {

                // The file name is appended only when the path does not already contain it. For
                // example, path "/photos" with name "a.jpg" becomes "/photos/a.jpg", while path
                // "/photos/a.jpg" is used unchanged. Both sides first pass through
                // AppUtil.getHtml.
                if (!AppUtil.getHtml(fileFullPath).toString().contains(AppUtil.getHtml(trbPostAttachment.getFileName()))) {

                    fileFullPath = AppUtil.getHtml(fileFullPath) + File.separator + AppUtil.getHtml(trbPostAttachment.getFileName());


                }

                AppLogger.d("See MoreDetailAdapter--", "ImagePath--" + fileFullPath);

                // AppUtil loads the image at the joined path into the photo row's thumbnail.
                AppUtil.setImageFromFilePath(mContext, fileFullPath, ((ImageViewHolder) holder).image);

            }
        }
    }

    private void setPostData(RecyclerView.ViewHolder holder, final Object object) {

        // The outer TRBPost only carries the displayed post; every field shown comes from its
        // getTrbPost(), and a null inner post leaves the holder as it was.
        TRBPost trbPost = (TRBPost) object;
        Long createdTime;
        if (trbPost.getTrbPost() != null) {
            // Debug log only; the time shown on screen comes from the duration computed below.
            AppLogger.d("Adapter POST", "Created Time----" + AppUtil.convertLongDateToStringDate(trbPost.getTrbPost().getCreatedTime(), "EEE, dd MMM yyyy HH:mm:ss Z"));
            createdTime = trbPost.getTrbPost().getCreatedTime();
            if (createdTime != null) {
                // The time is measured against the static SeeMoreActivity.today instead of the
                // clock at bind time, so all rows measure from the same reference moment.
                String dateFromNow = AppUtil.getTimeDuration(createdTime, SeeMoreActivity.today);
                AppLogger.d("Adapter", "Date To Show--" + dateFromNow);
                ((PostViewHolder) holder).postTime.setText(dateFromNow);
            }

            if (trbPost.getTrbPost().getOwner() != null) {
                if (trbPost.getTrbPost().getOwner().getUsername() != null) {
                    ((PostViewHolder) holder).postFrom.setText(AppUtil.getHtml(trbPost.getTrbPost().getOwner().getFirstname()));

                }
            }
            // The category decides what the "to" line shows: SPACE shows the space name, TOPIC the
            // topic's channel name, CONNECTION the connection's first name, and DEFAULT hides the
            // line and the menu. Both are shown again first, as a recycled holder may have hidden them.
            ((PostViewHolder) holder).postTo.setVisibility(View.VISIBLE);
            ((PostViewHolder) holder).menuRight.setVisibility(View.VISIBLE);
            if (trbPost.getTrbPost().getCategory() != null) {
                if ("SPACE".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {
                    if (trbPost.getTrbPost().getSpace() != null) {
                        if (trbPost.getTrbPost().getSpace().getSpaceName() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getTrbPost().getSpace().getSpaceName()));
                        }
                    }
                } else if ("TOPIC".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {

                    if (trbPost.getTrbPost().getTrbTopics() != null) {
                        if (trbPost.getTrbPost().getTrbTopics().getTrbChannel() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getTrbPost().getTrbTopics().getTrbChannel().getChannelName()));
                        }
                    }

                } else if ("CONNECTION".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {

                    if (trbPost.getTrbPost().getConnection() != null) {
                        if (trbPost.getTrbPost().getConnection().getFirstname() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getTrbPost().getConnection().getFirstname()));
                        }
                    }

                } else if ("DEFAULT".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {

                    ((PostViewHolder) holder).postTo.setVisibility(View.GONE);
                    ((PostViewHolder) holder).menuRight.setVisibility(View.GONE);

                }
            }
            // Content goes into a SocialTextView, whose hyperlinks open through the listener set
            // once in the PostViewHolder constructor.
            if (trbPost.getTrbPost().getPostContent() != null) {

                ((PostViewHolder) holder).postContent.setText(AppUtil.getHtml(trbPost.getTrbPost().getPostContent()));

            }
            // A null type leaves both share cards as the layout or a recycled holder left them;
            // only SHARE shows a card.
            if (trbPost.getTrbPost().getType() != null) {

                // A share is bound according to what was shared. A TOPIC category binds the topic
                // card. An inner post in the GENIE category binds the metrics card. Anything else
                // binds the shared-post card. Each hides the other card, and posts that are not
                // shares hide both.
                if ("SHARE".equalsIgnoreCase(trbPost.getTrbPost().getType())) {

                    if ("TOPIC".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {

                        ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        // In this branch the shared item is the displayed post's own topic, not an
                        // inner post.
                        setSharedTopicData((PostViewHolder) holder, trbPost.getTrbPost().getTrbTopics());

                    } else if (trbPost.getTrbPost().getTrbPost() != null && (trbPost.getTrbPost().getTrbPost().getCategory() != null && "GENIE".equalsIgnoreCase(trbPost.getTrbPost().getTrbPost().getCategory()))) {

                        ((PostViewHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                        // Passes the displayed post; setGenieSharedData reads the metrics from its
                        // inner post's postJson, which the condition above has checked for the
                        // GENIE category.
                        setGenieSharedData((PostViewHolder) holder, trbPost.getTrbPost());

                    } else {

                        ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        // Passes the displayed post; the card shows that post's inner post and is
                        // left untouched when there is none.
                        setSharedPostData((PostViewHolder) holder, trbPost.getTrbPost());
                    }

                } else {

                    ((PostViewHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                    ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                }
            }

            // This runs after the category block on purpose: that block shows the "to" line and
            // the menu again, and a share must hide them and replace the sender line with a
            // "shared" header.
            if (trbPost.getTrbPost().getType() != null && "SHARE".equalsIgnoreCase(trbPost.getTrbPost().getType())) {


                String postText;
                if ("TOPIC".equalsIgnoreCase(trbPost.getTrbPost().getCategory())) {

                    // For example, an owner whose first name is "Ann" gives "Ann Shared a Topic";
                    // with no owner the text starts with a space, as " Shared a Topic".
                    postText = (trbPost.getTrbPost().getOwner() != null ? AppUtil.getHtml(trbPost.getTrbPost().getOwner().getFirstname()) : "") + " Shared a Topic";

                } else {

                    postText = (trbPost.getTrbPost().getOwner() != null ? AppUtil.getHtml(trbPost.getTrbPost().getOwner().getFirstname()) : "") + " Shared a Post";

                }


                ((PostViewHolder) holder).postFrom.setText(postText);

                ((PostViewHolder) holder).postTo.setVisibility(View.GONE);
                ((PostViewHolder) holder).menuRight.setVisibility(View.GONE);

            }
            // The avatar always belongs to the displayed post's owner, even for shares, whose card
            // carries its own image.
            Users user = trbPost.getTrbPost().getOwner();
            if (user != null) {
                AppUtil.setProfilePhoto(mContext, user, ((PostViewHolder) holder).imagePeople, ((PostViewHolder) holder).imagePeopleText);
            }
        }
    }

    /**
     * Fills the share card from the inner post of the given post: its owner as the sender, a
     * target chosen by category, its content and its author's image.
     */
    private void setSharedPostData(PostViewHolder holder, TRBPost sharedPost) {

        if (sharedPost.getTrbPost() == null) {
            return;
        }

        String postContent;
        // The card is shown before any field checks, so it appears even when some of its fields
        // stay empty.
        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        // A holder recycled from a shared topic still holds that topic's click listener.
        holder.layoutShareScreen.setOnClickListener(null);
        if (sharedPost.getTrbPost().getOwner() != null) {
            if (sharedPost.getTrbPost().getOwner().getFirstname() != null) {
                holder.tvSharePostFrom.setText(AppUtil.getHtml(sharedPost.getTrbPost().getOwner().getFirstname()));
            }
        }
        // Categories are tested with separate ifs; as the values differ, at most one matches and
        // sets the target line.
        if (sharedPost.getTrbPost().getCategory() != null) {

            if ("SPACE".equalsIgnoreCase(sharedPost.getTrbPost().getCategory())) {

                if (sharedPost.getTrbPost().getSpace() != null) {
                    if (sharedPost.getTrbPost().getSpace().getSpaceName() != null) {
                        holder.tvSharePostTo.setText(AppUtil.getHtml(sharedPost.getTrbPost().getSpace().getSpaceName()));
                    }
                }
            }

            if ("CONNECTION".equalsIgnoreCase(sharedPost.getTrbPost().getCategory())) {

                if (sharedPost.getTrbPost().getConnection() != null) {
                    if (sharedPost.getTrbPost().getConnection().getFirstname() != null) {
                        holder.tvSharePostTo.setText(AppUtil.getHtml(sharedPost.getTrbPost().getConnection().getFirstname()));
                    }
                }
            }

            // Unlike the header, a TOPIC target here shows the topic name rather than the channel
            // name.
            if ("TOPIC".equalsIgnoreCase(sharedPost.getTrbPost().getCategory())) {

                if (sharedPost.getTrbPost().getTrbTopics() != null && sharedPost.getTrbPost().getTrbTopics().getTopicName() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(sharedPost.getTrbPost().getTrbTopics().getTopicName()));
                }
            }

            // A DEFAULT inner post has no target, so the target line and the card's menu are
            // hidden.
            if ("DEFAULT".equalsIgnoreCase(sharedPost.getTrbPost().getCategory())) {

                holder.tvSharePostTo.setVisibility(View.GONE);
                holder.ivShareMenuRight.setVisibility(View.GONE);
            }
        }

        if (sharedPost.getTrbPost().getPostContent() != null) {

            postContent = sharedPost.getTrbPost().getPostContent();
            holder.tvShareContent.setText(AppUtil.getHtml(postContent));
        }

        // The sharer's image is chosen by AppUtil from the whole inner post rather than from one
        // user.
        AppUtil.setUserImageforSharing(mContext, sharedPost.getTrbPost(),holder.imgSharePeople, holder.shareimageText);
    }


    /**
     * Fills the share card from a topic and makes the whole card open that topic; a null topic
     * leaves the card as it was.
     */
    private void setSharedTopicData(PostViewHolder holder,final TRBTopics trbTopics) {

        if (trbTopics == null) {
            return;
        }

        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        if (trbTopics.getCreator() != null && trbTopics.getCreator().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(trbTopics.getCreator().getFirstname()));
        }
        // The channel name is the card's target line, the same as the TOPIC header line in
        // setPostData.
        if (trbTopics.getTrbChannel() != null) {
            if (trbTopics.getTrbChannel().getChannelName() != null) {
                holder.tvSharePostTo.setText(AppUtil.getHtml(trbTopics.getTrbChannel().getChannelName()));
            }
        }

        // The topic name is shown only when the topic has a channel, and the same gate applies to
        // the description below.
        if (trbTopics.getTrbChannel() != null) {
            if (trbTopics.getTopicName() != null) {
                holder.tvShareContent.setText(AppUtil.getHtml(trbTopics.getTopicName()));
            }
        }

        if (trbTopics.getTrbChannel() != null) {
            if (trbTopics.getTopicDescription() != null) {
                holder.tvShareDetails.setText(AppUtil.getHtml(trbTopics.getTopicDescription()));
            }
        }

        // The first attachment, if any, supplies the card image; otherwise the creator's profile
        // photo is used.
        if (trbTopics.getTrbTopicsAttachmentsList() != null && trbTopics.getTrbTopicsAttachmentsList().size() > 0) {

            // The image view is shown and the text fallback hidden here, because Glide fills only
            // the image view.
            holder.imgSharePeople.setVisibility(View.VISIBLE);
            holder.shareimageText.setVisibility(View.GONE);

            String imagePath = trbTopics.getTrbTopicsAttachmentsList().get(0).getFilePath();
            if (imagePath != null && !"NA".equalsIgnoreCase(imagePath)) {
                // Loads the local file at the attachment path, with a half-size thumbnail request
                // first and default_photo shown as the placeholder and on error.
                Glide.with(mContext)
                        .load(Uri.fromFile(new File(imagePath)))
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgSharePeople);

            } else {

                // A missing or "NA" path falls back to the creator's profile photo, as when there
                // are no attachments.
                if (trbTopics.getCreator() != null) {
                    AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(), holder.imgSharePeople, holder.shareimageText);
                }

            }
        } else {
            if (trbTopics.getCreator() != null) {
                AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(), holder.imgSharePeople, holder.shareimageText);
            }
        }

        // trbTopics is final so the listener can capture it; each bind replaces the previous
        // listener on this card.
        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, TribeActivity.class);
                // The extras tell TribeActivity that it was opened from a share and which channel
                // the topic belongs to.
                intent.putExtra("TOPIC", "SHARE");
                if (trbTopics.getTrbChannel() != null) {
                    intent.putExtra("channel_name", trbTopics.getTrbChannel().getChannelName());
                }


                // prefer the locally stored copy of the topic when it exists
                TopicDbHelper topicDbHelper=TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
                TRBTopics topicFromDb=  topicDbHelper.getTopicById(trbTopics.getId());
                // An id on the returned topic marks that the database held a copy; otherwise the
                // topic from the post is selected.
                if(topicFromDb.getId()!=null){

                    DataHandler.getInstance().setSelectedTopic(topicFromDb);
                }else{
                    DataHandler.getInstance().setSelectedTopic(trbTopics);
                }



                // The selected topic is already in DataHandler when the activity starts.
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * Fills the metrics card from the JSON list in the inner post's postJson, splitting the rows
     * between the network and the subscriber containers.
     */
    private void setGenieSharedData(PostViewHolder holder, TRBPost sharedPost) {

        if (sharedPost.getTrbPost() == null) {
            return;
        }

        holder.layoutShareGenie.setVisibility(View.VISIBLE);

        // The TypeToken subclass keeps the generic List<TRBGenie> type, which erasure would
        // otherwise drop, so Gson can build typed elements.
        Type listType = new TypeToken<List<TRBGenie>>() {
        }.getType();
        List<TRBGenie> genieList = new Gson().fromJson(AppUtil.getHtml(sharedPost.getTrbPost().getPostJson()), listType);
        if (genieList == null) genieList = new ArrayList<>(); // no or empty postJson

        // A recycled holder still carries the rows of an earlier item, so both containers are
        // cleared before new rows are added.
        holder.networkChildLayout.removeAllViews();
        holder.subscriberChildLayout.removeAllViews();

        // The name shown is the first name held by DataHandler's inventory, not the post owner's
        // name.
        if (DataHandler.getInstance().getInventory() != null) {
            if (DataHandler.getInstance().getInventory().getFirstname() != null) {
                holder.tvGenieUserName.setText(DataHandler.getInstance().getInventory().getFirstname());
            }
        }
        if (sharedPost.getTrbPost().getPostContent() != null) {
            holder.tvKeymetrics.setText(AppUtil.getHtml(sharedPost.getTrbPost().getPostContent()));
        }

        // An empty list hides the whole data area instead of showing empty containers.
        if (genieList.size() > 0) {
            holder.dataLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dataLayout.setVisibility(View.GONE);
        }

        for (TRBGenie trbGenie : genieList) {

            // A fresh row is inflated for each metric, so its colour and indicator start from the
            // layout defaults every time.
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.genie_share_row_item, null, false);

            AppCompatTextView parameterName = (AppCompatTextView) layout.findViewById(R.id.parameter_value);
            AppCompatTextView averageName = (AppCompatTextView) layout.findViewById(R.id.average_value);
            AppCompatTextView trendName = (AppCompatTextView) layout.findViewById(R.id.trend_value);
            ImageView levelIndicator = (ImageView) layout.findViewById(R.id.iv_status);

            if (trbGenie.getParameterValue() != null) {
                parameterName.setText(trbGenie.getParameterValue());
            }

            if (trbGenie.getTrendValue() != null) {
                trendName.setText(trbGenie.getTrendValue());
            }


            if (trbGenie.getAverageValue() != null) {
                averageName.setText(trbGenie.getAverageValue());
            }

            // "UP" in any case gives green text and an up arrow; any other non-null status gives
            // red and a down arrow, and a null status keeps the defaults.
            if (trbGenie.getAverageValueStatus() != null) {

                if (trbGenie.getAverageValueStatus().equalsIgnoreCase("UP")) {
                    averageName.setTextColor(Color.parseColor("#099709"));
                    levelIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_drop_circle_outline));
                } else {
                    averageName.setTextColor(Color.RED);
                    levelIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_drop_circle_outline));
                }
            }

            // Rows whose parameter is NETWORKAVAILABILITY go to the network container and all
            // others to the subscriber one; for example, three metrics with one such parameter
            // give one network row and two subscriber rows.
            if ("NETWORKAVAILABILITY".equalsIgnoreCase(trbGenie.getParameter())) {

                holder.networkChildLayout.addView(layout);
            } else {
                holder.subscriberChildLayout.addView(layout);
            }
        }
    }


    /**
     * Holds every view of the post row, including both share cards, so one holder type serves
     * plain posts and every kind of share; all lookups happen once in the constructor.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView topicDescription;
        AppCompatTextView postFrom;
        AppCompatTextView postTo;
        SocialTextView postContent;
        AppCompatTextView postTime;
        ImageView menuRight;
        CircleImageView imagePeople;
        AppCompatTextView imagePeopleText;

        /**
         * Share card views, filled by setSharedPostData or setSharedTopicData depending on what
         * was shared.
         */
        LinearLayout layoutShareScreen;
        private AppCompatTextView tvShareWithNames;
        private AppCompatTextView tvShareUserName;
        private AppCompatTextView tvSharePostFrom;
        private AppCompatTextView tvSharePostTo;
        private AppCompatTextView tvShareContent;
        private AppCompatTextView tvShareDetails;
        private ImageView ivShareMenuRight;
        ImageView imgSharePeople;
        AppCompatTextView shareimageText;

        /**
         * Genie card views; the two child layouts receive one inflated row per metric from
         * setGenieSharedData.
         */
        LinearLayout layoutShareGenie;
        private AppCompatTextView tvGenieUserName;
        private AppCompatTextView tvKeymetrics;
        private LinearLayout networkChildLayout;
        private LinearLayout subscriberChildLayout;
        private LinearLayout dataLayout;
        private AppCompatTextView tvNoData;

        public PostViewHolder(View itemView) {
            super(itemView);
            topicDescription = (AppCompatTextView) itemView.findViewById(R.id.topic_description);
            postFrom = (AppCompatTextView) itemView.findViewById(R.id.tv_post_from);
            postTo = (AppCompatTextView) itemView.findViewById(R.id.tv_post_to);
            postContent = (SocialTextView) itemView.findViewById(R.id.post_content);
            postTime = (AppCompatTextView) itemView.findViewById(R.id.tv_post_time);
            menuRight = (ImageView) itemView.findViewById(R.id.iv_menu_right);
            imagePeople = (CircleImageView) itemView.findViewById(R.id.UserProfileImage);
            imagePeopleText = (AppCompatTextView) itemView.findViewById(R.id.imgPeopleText);

            //share
            layoutShareScreen = (LinearLayout) itemView.findViewById(R.id.layout_share_screen);
            tvShareWithNames = (AppCompatTextView) itemView.findViewById(R.id.tv_share_with_names);
            tvSharePostFrom = (AppCompatTextView) itemView.findViewById(R.id.tv_share_post_from);
            tvSharePostTo = (AppCompatTextView) itemView.findViewById(R.id.tv_share_post_to);
            tvShareContent = (AppCompatTextView) itemView.findViewById(R.id.tv_share_content);
            tvShareDetails = (AppCompatTextView) itemView.findViewById(R.id.tv_share_details);
            ivShareMenuRight = (ImageView) itemView.findViewById(R.id.iv_share_menu_right);
            imgSharePeople = (ImageView) itemView.findViewById(R.id.shareUserProfileImage);
            shareimageText = (AppCompatTextView) itemView.findViewById(R.id.sharePeopleText);

            //genie
            layoutShareGenie = (LinearLayout) itemView.findViewById(R.id.layout_share_genie);
            tvGenieUserName = (AppCompatTextView) itemView.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics = (AppCompatTextView) itemView.findViewById(R.id.tv_keymetrics);
            networkChildLayout = (LinearLayout) itemView.findViewById(R.id.layout_genie_child);
            subscriberChildLayout = (LinearLayout) itemView.findViewById(R.id.layout_subscriber_child);
            dataLayout = (LinearLayout) itemView.findViewById(R.id.data_layout);

            // Set once per holder rather than per bind, so a click acts on whatever text the view
            // shows at that moment.
            postContent.setOnSocialClickListener(new OnSocialClickListener() {
                @Override
                public void onClick(@NonNull TextView view,
                                    @NonNull SocialView.Type clickedType,
                                    @NonNull CharSequence clickedText) {
                    Intent intent;
                    switch (clickedType) {
                        // Only hyperlink clicks act; the clicked text is parsed into the URI
                        // exactly as it appears.
                        case HYPERLINK:
                            // open the clicked link in a browser

                            try {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedText.toString()));
                                mContext.startActivity(intent);

                            } catch (ActivityNotFoundException e) {


                                // With no app able to open the link, a long toast reports it
                                // instead of letting the exception end the click.
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                        // Other clicked types, such as hashtags or mentions, are ignored.
                        default:
                            break;

                    }
                }
            });
        }
    }


    /**
     * Holder for photo rows; its only view is the thumbnail that setImageData fills.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;


        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_thumbnail);
        }
    }

}
