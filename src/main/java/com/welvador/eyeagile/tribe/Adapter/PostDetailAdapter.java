/*
 * Shows one post's detail screen as a RecyclerView list of ObjectWrapper entries: type 1 entries
 * hold a TRBPost and type 2 entries hold a TRBPostAttachment image. getItemViewType passes the
 * wrapper type through, onCreateViewHolder inflates a matching holder, and onBindViewHolder sends
 * each entry to setPostData or setImageData. For posts of type SHARE, setPostData picks one nested
 * layout, which setSharedTopicData, setGenieSharedData or setSharedPostData then fills. Images are
 * either loaded with Glide from a folder under /mnt/sdcard/.Collaboration or fetched through
 * WebServicesCalls. Holders are recycled, so several binding steps reset visibilities, listeners
 * and child rows that an earlier item may have changed.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.welvador.eyeagile.tribe.Activity.PostDetailActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBGenie;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses two holder kinds, PostViewHolder for type 1 entries and ImageViewHolder for type 2 entries,
 * and the bind helpers cast the holder to the kind that its entry type implies.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, for Glide, for starting activities and for toasts; setPostData also
     * casts it to PostDetailActivity to update like counts, so the adapter must be created with
     * that activity as its context.
     */
    Context mContext;
    /**
     * Kept by reference, not copied, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    List<ObjectWrapper> objectWrapperList;

    public PostDetailAdapter(Context mContext, List<ObjectWrapper> objectWrapperList) {

        this.mContext = mContext;
        this.objectWrapperList = objectWrapperList;
    }

    /**
     * Returns the wrapper's own type for 1 and 2 and -1 for any other value, so onCreateViewHolder
     * and onBindViewHolder can switch on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {

        // 1 = post, 2 = post attachment
        switch (objectWrapperList.get(position).type) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Type 1 inflates the post layout, which also holds the nested shared-screen and shared-genie
     * layouts, and type 2 inflates a single thumbnail layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                View postItem = LayoutInflater.from(mContext).inflate(R.layout.see_more_post_item, parent, false);
                return new PostViewHolder(postItem);
            case 2:
                View imageItem = LayoutInflater.from(mContext).inflate(R.layout.view_photos_item, parent, false);
                return new ImageViewHolder(imageItem);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ObjectWrapper objectWrapper = objectWrapperList.get(position);

        // A null entry, or an entry whose type is neither 1 nor 2, binds nothing and leaves the
        // holder showing its previous content.
        if (objectWrapper != null) {
            switch (objectWrapper.type) {
                case 1:
                    setPostData(holder, objectWrapper.object);
                    break;
                case 2:
                    setImageData(holder, objectWrapper.object);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return objectWrapperList.size();
    }

    /**
     * Holds the views for a post's own header and content and for both nested shared layouts, so
     * one holder type can show a plain post or any kind of shared post.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView postFrom, postTo, postTime, imagePeopleText,shareimageText;
        SocialTextView postContent;
        LinearLayout layoutShareScreen, layoutShareGenie;
        private AppCompatTextView  tvShareWithNames, tvSharePostFrom, tvSharePostTo, tvShareContent, tvShareDetails,tvShareUserName;
        private ImageView ivShareMenuRight, imgSharePeople;
        CircleImageView imagePeople;
        ImageView menuRight;
        private AppCompatTextView tvGenieUserName,tvKeymetrics ;
        private LinearLayout networkChildLayout,subscriberChildLayout,dataLayout ;
        public PostViewHolder(View view) {

            super(view);
            postFrom = (AppCompatTextView) view.findViewById(R.id.tv_post_from);
          postTo = (AppCompatTextView) view.findViewById(R.id.tv_post_to);
            postContent = (SocialTextView) view.findViewById(R.id.post_content);
            postTime = (AppCompatTextView) view.findViewById(R.id.tv_post_time);
            menuRight = (ImageView) view.findViewById(R.id.iv_menu_right);
            imagePeople = (CircleImageView) view.findViewById(R.id.UserProfileImage);
            imagePeopleText = (AppCompatTextView) view.findViewById(R.id.imgPeopleText);
            layoutShareScreen = (LinearLayout) view.findViewById(R.id.layout_share_screen);
            layoutShareGenie = (LinearLayout) view.findViewById(R.id.layout_share_genie);
            tvShareWithNames = (AppCompatTextView) view.findViewById(R.id.tv_share_with_names);
            tvSharePostFrom = (AppCompatTextView) view.findViewById(R.id.tv_share_post_from);
            tvSharePostTo = (AppCompatTextView) view.findViewById(R.id.tv_share_post_to);
            tvShareContent = (AppCompatTextView) view.findViewById(R.id.tv_share_content);
            tvShareDetails = (AppCompatTextView) view.findViewById(R.id.tv_share_details);
            imgSharePeople = (ImageView) view.findViewById(R.id.shareUserProfileImage);
            ivShareMenuRight = (ImageView) view.findViewById(R.id.iv_share_menu_right);
            shareimageText= (AppCompatTextView) view.findViewById(R.id.sharePeopleText);
            tvGenieUserName = (AppCompatTextView) view.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics   = (AppCompatTextView) view.findViewById(R.id.tv_keymetrics);
            networkChildLayout = (LinearLayout)view.findViewById(R.id.layout_genie_child) ;
            subscriberChildLayout = (LinearLayout)view.findViewById(R.id.layout_subscriber_child) ;
            dataLayout = (LinearLayout) view.findViewById(R.id.data_layout) ;

            // The listener is set once per holder, not per bind, because it reads only the clicked
            // text and the adapter's context.
            postContent.setOnSocialClickListener(new OnSocialClickListener() {
                @Override
                public void onClick(@NonNull TextView view, @NonNull SocialView.Type type, @NonNull CharSequence charSequence) {

                    // Only HYPERLINK clicks act; any other social type, such as a hashtag or
                    // mention, is ignored.
                    switch (type) {
                        case HYPERLINK:
                            try {
                                // The link text is parsed as it stands and handed to any app that
                                // handles ACTION_VIEW for it.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(charSequence.toString()));
                                mContext.startActivity(webIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no installed app can open the link, the user gets a long
                                // toast instead of a crash.
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Holds only the thumbnail view that setImageData fills.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_thumbnail);

        }
    }

    /**
     * Sets the time, the owner line, the target line and the content in that order, then the
     * shared layouts, the like counts, the shared header and the owner avatar, and the later steps
     * may overwrite text set earlier.
     */
    private void setPostData(RecyclerView.ViewHolder holder, Object postData) {
        // A null post leaves the holder untouched, since every step below sits inside the null
        // check.
        TRBPost trbPost = (TRBPost) postData;
        if (trbPost != null) {
            AppLogger.d("Adapter POST", "Created Time----" + AppUtil.convertLongDateToStringDate(trbPost.getCreatedTime(), "EEE, dd MMM yyyy HH:mm:ss Z"));

            if(trbPost.getCreatedTime()!=null)
            {
                // The time line is the duration between the creation time and today as AppUtil
                // formats it, and it is set only when a creation time exists.
                String dateToShow = AppUtil.getTimeDuration( trbPost.getCreatedTime(),AppUtil.getToday());
                AppLogger.d("Adapter", "Date To Show--" + dateToShow);
                ((PostViewHolder) holder).postTime.setText(dateToShow);
            }

            if (trbPost.getOwner() != null) {
                // The username check gates the line, but the text shown is the owner's first name.
                if (trbPost.getOwner().getUsername() != null) {

                    ((PostViewHolder) holder).postFrom.setText(AppUtil.getHtml(trbPost.getOwner().getFirstname()));
                }
            }
            // The category decides the target line. SPACE shows the space name, TOPIC the topic
            // name, and CONNECTION the connection's first name. DEFAULT hides both the target and
            // the menu, which are shown again first, as a recycled holder may have hidden them.
            ((PostViewHolder) holder).postTo.setVisibility(View.VISIBLE);
            ((PostViewHolder) holder).menuRight.setVisibility(View.VISIBLE);
            if (trbPost.getCategory() != null) {
                if ("SPACE".equalsIgnoreCase(trbPost.getCategory())) {
                    if (trbPost.getSpace() != null) {
                        if (trbPost.getSpace().getSpaceName() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getSpace().getSpaceName()));
                        }

                    }
                } else if ("TOPIC".equalsIgnoreCase(trbPost.getCategory())) {
                    if (trbPost.getTrbTopics() != null) {
                        if (trbPost.getTrbTopics().getTopicName() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getTrbTopics().getTopicName()));
                        }

                    }
                } else if ("CONNECTION".equalsIgnoreCase(trbPost.getCategory())) {
                    if (trbPost.getConnection() != null) {
                        if (trbPost.getConnection().getFirstname() != null) {
                            ((PostViewHolder) holder).postTo.setText(AppUtil.getHtml(trbPost.getConnection().getFirstname()));
                        }
                    }

                }
                else if ("DEFAULT".equalsIgnoreCase(trbPost.getCategory())) {
                           ((PostViewHolder) holder).postTo.setVisibility(View.GONE);
                           ((PostViewHolder)holder).menuRight.setVisibility(View.GONE);

                            } // end category default

            }

            if (trbPost.getPostContent() != null) {
                ((PostViewHolder) holder).postContent.setText(AppUtil.getHtml(trbPost.getPostContent()));
            }
            // SHARE posts pick exactly one layout. A TOPIC category uses the shared topic layout.
            // An inner post in the GENIE category uses the genie layout. Anything else uses the
            // shared screen layout, and each hides the other. Posts of any other type hide both.
            if (trbPost.getType() != null) {
                if ("SHARE".equalsIgnoreCase(trbPost.getType())) {
                    if ("TOPIC".equalsIgnoreCase(trbPost.getCategory()))//Shared Topic Layout
                    {
                        ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        // The topic comes from the sharing post itself, not from an inner post,
                        // and the helper returns early for a null topic.
                        setSharedTopicData((PostViewHolder) holder,trbPost.getTrbTopics());
                    }
                    else if (trbPost.getTrbPost() != null && trbPost.getTrbPost().getCategory() != null && "GENIE".equalsIgnoreCase(trbPost.getTrbPost().getCategory()))
                    {// Shared Genie Layout
                        ((PostViewHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                        // This branch is taken only when the inner post exists and its category
                        // equals GENIE, ignoring case.
                        setGenieSharedData((PostViewHolder) holder, trbPost);
                    }
                    else//Shared Screen Layout
                    {
                        ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        // When the inner post is null, the helper returns before showing the
                        // shared screen layout.
                        setSharedPostData((PostViewHolder) holder,trbPost);
                    }
                } else {
                    ((PostViewHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                    ((PostViewHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                }
            }
            ((PostDetailActivity) mContext).setLikeUnlikeCount(trbPost);
            // shared posts show a "Shared a ..." header instead of the target and menu
            if(trbPost.getType()!=null && "SHARE".equalsIgnoreCase(trbPost.getType()))
            {
                // This overwrites the owner name set earlier with a header, such as the owner's
                // first name followed by " Shared a Post". A null owner gives the header without
                // a name.
                String ownerName=trbPost.getOwner()!=null?AppUtil.getHtml(trbPost.getOwner().getFirstname()):"";
                // For example, an owner named Ana gives "Ana Shared a Post", or "Ana Shared a
                // Topic" when the category is TOPIC.
                String textTomakeNew=ownerName+" Shared a Post";
                if("TOPIC".equalsIgnoreCase(trbPost.getCategory()))
                {
                    textTomakeNew=ownerName+" Shared a Topic";
                }

                ((PostViewHolder)holder).postFrom.setText(textTomakeNew);
                ((PostViewHolder)holder).postTo.setVisibility(View.GONE);
                ((PostViewHolder)holder).menuRight.setVisibility(View.GONE);
            }

            // With an image path, the avatar comes from a local copy or a download; without one, a
            // colored initials badge is shown instead.
            Users owner = trbPost.getOwner();
           if(owner!=null)
		   {
			   if(owner.getImagePath()!=null )
			   {
				   // The first name defaults to a single space so that taking its first character
				   // later never fails.
				   String firstName=" ";
				   String lastName="";
				   if(owner.getFirstname()!=null)
				   {
					   firstName= owner.getFirstname();
				   }
				   if(owner.getLastname()!=null)
				   {
					   lastName=owner.getLastname();
				   }

				   ((PostViewHolder) holder).imagePeople.setVisibility(View.VISIBLE);
				   String imagePath = AppUtil.getHtml(owner.getImagePath());
				   // The local file name is the text after the last slash: for example,
				   // "files/u42.png" gives "u42.png" and then
				   // "/mnt/sdcard/.Collaboration/u42.png", and a path without a slash is kept
				   // whole, since lastIndexOf returns -1 and the start becomes 0.
				   String sdcard_path = imagePath.substring(imagePath.lastIndexOf("/")+1);
				   sdcard_path = "/mnt/sdcard/.Collaboration/"+sdcard_path;
				   // When AppUtil.checkImageExistOrNot reports false for the path, the download
				   // call gets the image and text views, the adapter position and both names, and
				   // otherwise Glide loads the local copy.
				   if (!AppUtil.checkImageExistOrNot(imagePath)) {
					   WebServicesCalls.getInstance(mContext).downloadUserIcon(imagePath,((PostViewHolder) holder).imagePeople,((PostViewHolder) holder).imagePeopleText, holder.getAdapterPosition(), firstName, lastName);
				   } else {
					   // A failed load falls back to the user drawable, and Glide may cache the
					   // result on disk.
					   Glide
							   .with(mContext)
							   .load(Uri.fromFile(new File(sdcard_path)))
							   .thumbnail(0.5f)
							   .error(R.drawable.user)
							   .crossFade()
							   .diskCacheStrategy(DiskCacheStrategy.ALL)
							   .into(((PostViewHolder) holder).imagePeople);
				   }
			   }
			   else
			   {
				   String firstName=" ";
				   String lastName="";

				   if(owner.getFirstname()!=null)
				   {
					   firstName= owner.getFirstname();
				   }
				   if(owner.getLastname()!=null)
				   {
					   lastName=owner.getLastname();
				   }
				   // The text view's background must be a GradientDrawable, and its color comes
				   // from AppUtil.generateRandomColor for the adapter position, parsed by
				   // Color.parseColor.
				   GradientDrawable gradientDrawable = (GradientDrawable) ((PostViewHolder) holder).imagePeopleText.getBackground();
				   gradientDrawable.setColor(Color.parseColor(AppUtil.generateRandomColor(holder.getAdapterPosition())));
				   ((PostViewHolder) holder).imagePeople.setVisibility(View.GONE);

				   // An empty first name from the owner is replaced by a space, so substring(0, 1)
				   // below always has a character to take.
				   if (firstName.isEmpty()) {
					   firstName = " ";
				   }
				   // With no last name, the badge shows one initial: "Ana" gives "A". With one, it
				   // shows both initials: "Ana" and "Lee" give "A L".
				   if (lastName.equalsIgnoreCase("")) {

					   ((PostViewHolder) holder).imagePeopleText.setText(firstName.substring(0, 1));
				   } else {
					   ((PostViewHolder) holder).imagePeopleText.setText(firstName.substring(0, 1) + " " + lastName.substring(0, 1));
				   }

			   }
		   }


        }
    }



    /**
     * Populates the TRBgenie data.
     *
     * @param holder    the data view type holder
     * @param trbPost   the sharing post
     */
    private void setGenieSharedData(PostViewHolder holder, TRBPost trbPost) {
        // Without an inner post there is nothing to show, and the genie layout keeps its previous
        // visibility.
        if(trbPost.getTrbPost()==null){
            return;
        }
        holder.layoutShareGenie.setVisibility(View.VISIBLE);

        // The TypeToken keeps the generic list type so that Gson can build TRBGenie elements from
        // the inner post's JSON.
        Type type = new TypeToken<List<TRBGenie>>() {
        }.getType();
        List<TRBGenie> trbGeniesList = new Gson().fromJson(AppUtil.getHtml(trbPost.getTrbPost().getPostJson()), type);
        if (trbGeniesList == null) trbGeniesList = new ArrayList<>(); // no or empty postJson
        // Both row containers are cleared first; without this, a recycled holder would keep the
        // rows of the genie it showed before.
        holder.networkChildLayout.removeAllViews();
        holder.subscriberChildLayout.removeAllViews();

        // user name is taken from the inventory
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getFirstname() != null) {
            // The name shown comes from the current inventory in DataHandler, not from the post or
            // its owner.
            holder.tvGenieUserName.setText(DataHandler.getInstance().getInventory().getFirstname());
        }
        if(trbPost.getTrbPost().getPostContent()!=null)
        {
            holder.tvKeymetrics.setText(AppUtil.getHtml(trbPost.getTrbPost().getPostContent()));
        }
        //if no genie item then hide the data part.
        if (trbGeniesList.size() > 0) {
            holder.dataLayout.setVisibility(View.VISIBLE) ;
        }
        else
        {
            holder.dataLayout.setVisibility(View.GONE) ;
        }
        // Each genie item becomes one inflated row, placed in one of the two containers according
        // to its parameter.
        for (TRBGenie trbGenie : trbGeniesList) {


                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.genie_share_row_item, null,false);
                AppCompatTextView parameterValueTextView = (AppCompatTextView) linearLayout.findViewById(R.id.parameter_value);
                AppCompatTextView averageValueTextView = (AppCompatTextView) linearLayout.findViewById(R.id.average_value);
                AppCompatTextView trendValueTextView = (AppCompatTextView) linearLayout.findViewById(R.id.trend_value);
                ImageView imgStatus = (ImageView) linearLayout.findViewById(R.id.iv_status);

                // Null values leave the freshly inflated row's default text in place.
                if (trbGenie.getParameterValue() != null) {
                    parameterValueTextView.setText(trbGenie.getParameterValue());
                }


                if (trbGenie.getTrendValue() != null) {
                    trendValueTextView.setText(trbGenie.getTrendValue());
                }
                if (trbGenie.getAverageValue() != null) {
                    averageValueTextView.setText(trbGenie.getAverageValue());
                }
                // With a null status, the row keeps its default color and no arrow is set.
                if (trbGenie.getAverageValueStatus() != null) {
                    // Only UP, in any case, shows green text with an up arrow; any other non-null
                    // status shows red text with a down arrow.
                    if (trbGenie.getAverageValueStatus().equalsIgnoreCase("UP")) {
                        //changes color

                        averageValueTextView.setTextColor(Color.parseColor("#099709"));
                        imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_drop_circle_outline));
                    } else {
                        averageValueTextView.setTextColor(Color.RED);
                        imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_drop_circle_outline));
                    }
                }

                // A null parameter fails this test, so the row goes to the subscriber container.
                if ( "NETWORKAVAILABILITY".equalsIgnoreCase(trbGenie.getParameter())) {
                    holder.networkChildLayout.addView(linearLayout);
                }

                else {
                    holder.subscriberChildLayout.addView(linearLayout);
                }


        }
    }

    /**
     * Picks the local copy or a download for one attachment thumbnail.
     */
    private void setImageData(RecyclerView.ViewHolder holder, Object imageData) {

        // Any exception is printed and swallowed, for example a wrapper whose object is not a
        // TRBPostAttachment, and the image view shows the default photo.
        try {
            TRBPostAttachment trbPostAttachment = (TRBPostAttachment) imageData;
            // The local name keeps only the last path segment of the file name, while the server
            // path keeps the file name whole.
            String tempFileName = localFileName(AppUtil.getHtml(trbPostAttachment.getFileName()));
            String localFilePath = "/mnt/sdcard/.Collaboration/"+tempFileName;
            // For example, a file path "uploads/p1" with a file name "img/a.jpg" gives the server
            // path "uploads/p1/img/a.jpg", the local name "a.jpg" and the local path
            // "/mnt/sdcard/.Collaboration/a.jpg".
            String serverFilePath = AppUtil.getHtml(trbPostAttachment.getFilePath()).toString()+"/" + trbPostAttachment.getFileName();
            // The check runs on the server path; a false result starts a download into the
            // stripped local name, and a true result loads the local file.
            if (!AppUtil.checkImageExistOrNot(serverFilePath)) {
                WebServicesCalls.getInstance(mContext).downloadImageIcon( serverFilePath,tempFileName, ((ImageViewHolder) holder).image);
            } else {
                // Disk caching is off here, so Glide reads the local file each time, and a failed
                // load shows the default photo.
                Glide
                        .with(mContext)
                        .load(Uri.fromFile(new File(localFilePath)))
                        .thumbnail(0.5f)
                        .error(R.drawable.default_photo)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(((ImageViewHolder) holder).image);



            }
        } catch (Exception e) {
            e.printStackTrace();
            ((ImageViewHolder) holder).image.setImageResource(R.drawable.default_photo);
        }
    }

    /**
     * Null in gives null out; otherwise File.getName returns the text after the last separator, so
     * "a/b/pic.jpg" gives "pic.jpg".
     */
    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Shows the first attachment of a shared post as its picture when one exists, and otherwise
     * the owner's profile photo via AppUtil.setProfilePhoto; a null owner leaves both views as
     * they are.
     */
    public static void setUserImageforSharing(Context mContext, TRBPost trbPost, ImageView imgPeople, AppCompatTextView peopleText) {

        // An attachment list that is null or empty is treated the same as having no attachment.
        if (trbPost.getTrbPostAttachments() != null && trbPost.getTrbPostAttachments().size() > 0) {
            imgPeople.setVisibility(View.VISIBLE);
            peopleText.setVisibility(View.GONE);
            // Only the first attachment is used, however many the post has.
            TRBPostAttachment trbPostAttachment = trbPost.getTrbPostAttachments().get(0);
            if(AppUtil.getHtml(trbPostAttachment.getFilePath())!=null) {
                // The download URL is built by AppUtil.getMainUrl from the file path and file name
                // joined with a slash, and the local name is the last segment of getMainUrl
                // applied to the file name.
                String sDcardFilePath = AppUtil.getMainUrl(AppUtil.getHtml(trbPostAttachment.getFilePath()).toString() + "/" + trbPostAttachment.getFileName());
                WebServicesCalls.getInstance(mContext).downloadImageIcon(sDcardFilePath, localFileName(AppUtil.getMainUrl(trbPostAttachment.getFileName())), imgPeople);
            }
            else {
                // An attachment with no file path falls back to the owner's profile photo, after
                // the image was already made visible and the text hidden above.
                if (trbPost.getOwner() != null)
                {
                    AppUtil.setProfilePhoto(mContext, trbPost.getOwner(), imgPeople, peopleText);
                }

            }
        }
        else
            {
            if (trbPost.getOwner() != null) {
                AppUtil.setProfilePhoto(mContext, trbPost.getOwner(), imgPeople, peopleText);
            }
        }
    }

    /**
     * Binds a shared post: sharedPost is the sharing post, its getTrbPost() the original shown.
     */
    private void setSharedPostData(PostViewHolder holder, TRBPost sharedPost) {
        TRBPost original = sharedPost.getTrbPost();
        // With no original post, the method returns before showing the shared screen layout or
        // setting any of its text.
        if (original == null) {
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        // A holder recycled from a shared topic still holds that topic's click listener.
        holder.layoutShareScreen.setOnClickListener(null);
        if (original.getOwner() != null && original.getOwner().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(original.getOwner().getFirstname()));
        }
        // The original's category picks the target line, and each case also needs its name to be
        // non-null, or the line keeps its previous text.
        if ("SPACE".equalsIgnoreCase(original.getCategory()) && original.getSpace() != null && original.getSpace().getSpaceName() != null) {
            holder.tvSharePostTo.setText(AppUtil.getHtml(original.getSpace().getSpaceName()));
        } else if ("CONNECTION".equalsIgnoreCase(original.getCategory()) && original.getConnection() != null && original.getConnection().getFirstname() != null) {
            holder.tvSharePostTo.setText(AppUtil.getHtml(original.getConnection().getFirstname()));
        } else if ("TOPIC".equalsIgnoreCase(original.getCategory()) && original.getTrbTopics() != null && original.getTrbTopics().getTopicName() != null) {
            holder.tvSharePostTo.setText(AppUtil.getHtml(original.getTrbTopics().getTopicName()));
        } else if ("DEFAULT".equalsIgnoreCase(original.getCategory())) {
            // DEFAULT hides the target line and the share menu, and no other branch here shows
            // them again.
            holder.tvSharePostTo.setVisibility(View.GONE);
            holder.ivShareMenuRight.setVisibility(View.GONE);
        }
        if (original.getPostContent() != null) {
            holder.tvShareContent.setText(AppUtil.getHtml(original.getPostContent()));
        }
        // The picture is the original post's first attachment or its owner's photo, not the
        // sharer's photo.
        setUserImageforSharing(mContext, original, holder.imgSharePeople, holder.shareimageText);
    }

    /**
     * Populates the TRBTopic data.
     *
     * @param holder    the data view type holder
     * @param trbTopics the shared topic
     */
    private void setSharedTopicData(PostViewHolder holder, TRBTopics trbTopics) {


        // A null topic returns before the shared screen is shown or its click listener is
        // replaced.
        if(trbTopics==null){
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);

        // The creator's first name fills the from line, matching the way setSharedPostData uses
        // the original owner.
        if (trbTopics.getCreator() != null) {
            if (trbTopics.getCreator().getFirstname() != null) {
                holder.tvSharePostFrom.setText(AppUtil.getHtml(trbTopics.getCreator().getFirstname()));
            }

        }
        //channel name is shown when a topic is shared
        if (trbTopics.getTrbChannel() != null) {
            if (trbTopics.getTrbChannel() != null) {
                if (trbTopics.getTrbChannel().getChannelName() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(trbTopics.getTrbChannel().getChannelName()));
                }

            }
        }
        // The topic name and description are set only when the topic has a channel, even though
        // they belong to the topic itself.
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

        // The picture is the first topic attachment when there is one, and otherwise the creator's
        // profile photo.
        if (trbTopics.getTrbTopicsAttachmentsList() != null && trbTopics.getTrbTopicsAttachmentsList().size() > 0) {
            holder.imgSharePeople.setVisibility(View.VISIBLE);
            holder.shareimageText.setVisibility(View.GONE);
            String imagePath = trbTopics.getTrbTopicsAttachmentsList().get(0).getFilePath();
            // A null path or the literal NA, in any case, falls back to the creator's profile
            // photo.
            if (imagePath != null && !"NA".equalsIgnoreCase(imagePath)) {
                // A path containing /.Collaboration is treated as a local file and loaded
                // directly; any other path is downloaded.
                if (imagePath.contains("/.Collaboration")) {
                    Glide
                            .with(mContext)
                            .load(Uri.fromFile(new File(imagePath)))
                            .thumbnail(0.5f)
                            .placeholder(R.drawable.default_photo)
                            .error(R.drawable.default_photo)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imgSharePeople);
                } else {
                    String tempFileName = AppUtil.getHtml(imagePath);
                    // The local name is the text after the last slash, for example "topics/t7.jpg"
                    // gives "t7.jpg", and the full path is passed as the download source.
                    tempFileName = tempFileName.substring(tempFileName.lastIndexOf("/")+1);
                    String topicPicPath = AppUtil.getHtml(imagePath);
                    WebServicesCalls.getInstance(mContext).downloadImageIcon(topicPicPath, tempFileName, holder.imgSharePeople);
                }
            } else {
                if (trbTopics.getCreator() != null) {
                    AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(),  holder.imgSharePeople, holder.shareimageText);
                }
            }
        } else {
            if (trbTopics.getCreator() != null) {
                AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(),  holder.imgSharePeople, holder.shareimageText);
            }
        }
        // The listener is set again on every bind, so a recycled holder always opens the topic it
        // currently shows. The channel name is passed only when the topic has a channel.
        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extra TOPIC set to SHARE, together with the DataHandler flags set below,
                // marks the launch as coming from a shared topic.
                Intent intent = new Intent(mContext, TribeActivity.class);
                intent.putExtra("TOPIC", "SHARE");
                if (trbTopics.getTrbChannel() != null) {
                    intent.putExtra("channel_name", trbTopics.getTrbChannel().getChannelName());
                }
                // The notification flag and the selected topic are stored before the activity
                // starts, so they are in place when TribeActivity reads DataHandler.
                DataHandler.getInstance().setNotificationTopic(true);
                DataHandler.getInstance().setSelectedTopic(trbTopics);
                mContext.startActivity(intent);

            }
        });
    }
}
