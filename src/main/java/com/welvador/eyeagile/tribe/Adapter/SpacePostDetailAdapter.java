/*
 * Drives a scrolling feed of space posts in a RecyclerView: position 0 and other type-0 wrappers
 * become a filter header, type-1 wrappers become post cards, and null entries become a progress
 * footer. A scroll listener attached in the constructor asks the registered OnLoadMoreListener for
 * more rows near the end, then stays quiet until setLoaded is called. The text filter swaps the
 * displayed list while keeping the full list for later searches. User actions are passed to the
 * SpacePostFragment instance, or they start activities after storing the chosen object in the
 * DataHandler singleton. Static fragment state such as today, selectedFilter and isDownloaded is
 * read and written here.
 */
package com.welvador.eyeagile.tribe.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hendraanggrian.widget.SocialTextView;
import com.hendraanggrian.widget.socialview.OnSocialClickListener;
import com.hendraanggrian.widget.socialview.SocialView;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.PostShareActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Fragments.SpacePostFragment;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supports a text search through getFilter, which replaces the displayed list but leaves the full
 * list untouched.
 */
public class SpacePostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context mContext;
    /**
     * Full, unfiltered list that every search runs against. It starts as the same list object as
     * objectWrapperList, so changes the caller makes to that list show up in both fields until a
     * search result replaces objectWrapperList.
     */
    List<ObjectWrapper> totalList;
    /**
     * List the RecyclerView actually shows. getItemCount, getItemViewType and onBindViewHolder all
     * read this field, and publishResults reassigns it.
     */
    List<ObjectWrapper> objectWrapperList;
    /**
     * Refreshed on every scroll event from the layout manager, and compared against
     * visibleThreshold to decide when to load more rows.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set once a load-more request fires so that further scrolling does not trigger more requests;
     * setLoaded clears it.
     */
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 2;
    /**
     * Used for null entries in the list, which stand for the progress footer while more posts are
     * loading.
     */
    private final int VIEW_TYPE_LOADING = 3;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Number of rows from the end at which loading starts; with 1, the request fires once the last
     * row becomes visible.
     */
    private int visibleThreshold = 1;
    private static final String TAG = SpacePostDetailAdapter.class.getSimpleName();


    /**
     * The RecyclerView's layout manager must already be a LinearLayoutManager (or a subclass) when
     * this runs, because it is cast here and used in every scroll callback.
     */
    public SpacePostDetailAdapter(final Context mContext, List<ObjectWrapper> objectWrapperList, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.objectWrapperList = objectWrapperList;
        this.totalList = objectWrapperList;

        // The cast fails with ClassCastException if no LinearLayoutManager is set before the
        // adapter is built; a null manager would fail on the first scroll instead.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and the last visible position at 19, 20 <= 19 + 1, so a
                // load is requested; at position 18, 20 <= 19 is also true, which means the
                // request fires one row earlier than the very end.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }

                    // The flag is set even when no listener is registered, so a listener added
                    // later gets no calls until setLoaded is called.
                    isLoading = true;
                }

            }
        });


    }

    /**
     * Opens the channel screen, passing the channel's id and name as the extras "channel_id" and
     * "channel_name".
     */
    private void callChannelActivity(TRBChannel trbChannel) {
        Intent intent = new Intent(mContext, TribeActivity.class);
        intent.putExtra("channel_id", trbChannel.getId());
        intent.putExtra("channel_name", trbChannel.getChannelName());
        mContext.startActivity(intent);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call. performFiltering runs on a background thread and
        // publishResults runs on the UI thread, so only publishResults touches the adapter's
        // state.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The search text and post content are both lowercased, so matching ignores case
                // and looks for the text anywhere in the content.
                String charString = constraint.toString().toLowerCase();
                List<ObjectWrapper> resultList;
                // An empty query restores the full list by handing back totalList itself, not a
                // copy.
                if (charString.isEmpty()) {
                    resultList = totalList;
                } else {
                    ArrayList<ObjectWrapper> filteredList = new ArrayList<>();
                    // Starts at index 1, so the first entry of the full list is never tested and
                    // never appears in a non-empty search result. Null loading entries and posts
                    // without content are also left out.
                    for (int index = 1; index < totalList.size(); index++) {
                        // Every non-null entry from index 1 on is cast to TRBPost, so only post
                        // objects are expected after the first position.
                        TRBPost post = totalList.get(index) == null ? null : (TRBPost) totalList.get(index).object;
                        if (post != null && post.getPostContent() != null && post.getPostContent().toLowerCase().contains(charString)) {

                            filteredList.add(totalList.get(index));
                        }
                    }
                    resultList = filteredList;

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list and redraws every row, without per-item change
                // animations.
                objectWrapperList = (ArrayList<ObjectWrapper>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * The space reaches SpaceInfoActivity through DataHandler rather than through the intent; only
     * the "from" extra is sent.
     */
    private void callSpaceInfoActivity(TRBSpaces trbSpaces) {
        DataHandler.getInstance().setSelectedSpace(trbSpaces);
        Intent intent = new Intent(mContext, SpaceInfoActivity.class);
        intent.putExtra("from", "MY SPACES");
        mContext.startActivity(intent);
    }

    /**
     * As with spaces, the selected user is handed over through DataHandler before
     * UserProfileActivity starts.
     */
    private void callUserProfileActivity(Users user) {
        DataHandler.getInstance().setSelectedUser(user);
        Intent intent = new Intent(mContext, UserProfileActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set yet, so an adapter built with null shows nothing
        // instead of failing.
        return objectWrapperList == null ? 0 : objectWrapperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading footer. Type 0 maps to the header view, type 1 to a post
        // card, and any other type gives -1.
        if (objectWrapperList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            switch (objectWrapperList.get(position).type) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return -1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type and the holder were chosen from the same entry, so a LoadingViewHolder
        // always belongs to a null entry. The instanceof test comes first so null entries never
        // reach the switch.
        ObjectWrapper objectWrapper = objectWrapperList.get(position);
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (objectWrapper != null) {
            switch (objectWrapper.type) {
                case 0:
                    setGenieData(holder, objectWrapper.object);
                    break;
                case 1:
                    setPostData(holder, objectWrapper.object);
                    break;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Builds one of three layouts: item_loading for the footer, genie_layout for type 0 and
        // home_post_item for type 1.
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(R.layout.genie_layout, parent, false);
                    holder = new GenieViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(mContext).inflate(R.layout.home_post_item, parent, false);
                    holder = new PostHolder(view);
                    break;
            }
        }
        return holder;
    }

    /**
     * Must be called by the owner once a load-more request finishes. Otherwise isLoading stays
     * true and scrolling never requests more rows.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holder for the footer row; binding only turns on the indeterminate spinner of progressBar1.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Only syncs the header's filter spinner with SpacePostFragment.selectedFilter; the wrapped
     * object is not read.
     */
    private void setGenieData(RecyclerView.ViewHolder holder, Object object) {
        setSelectedFilter(((GenieViewHolder) holder).postFilterSpinner);
    }


    /**
     * Fills a post card from a TRBPost: avatar, time, sender and target, content, share preview,
     * counters, attachments, then the click handlers. Every handler captures this bind's post, so
     * a recycled card always acts on the post it currently shows.
     */
    private void setPostData(RecyclerView.ViewHolder holder, Object object) {

        final TRBPost post = (TRBPost) object;

        if (post != null) {
            // With an owner image path, the photo view is shown and loaded from disk or
            // downloaded. Otherwise the photo is hidden and the initials view gets a coloured
            // background.
            if (post.getOwner() != null && post.getOwner().getImagePath() != null) {
                ((PostHolder) holder).UserProfileImage.setVisibility(View.VISIBLE);
                String imageName = "";
                String path = "/mnt/sdcard/.Collaboration/";
                String temp = AppUtil.getHtml(post.getOwner().getImagePath());
                // The file name is the part after the last slash. Example: ".../users/photo.png"
                // gives "photo.png", so mPath becomes "/mnt/sdcard/.Collaboration/photo.png". A
                // path without a slash gives lastIndexOf -1, which keeps the whole string.
                int last = temp.lastIndexOf("/");
                imageName = temp.substring(last + 1);
                String mPath = path + imageName;
                // The existence check takes the converted remote path, while the Glide branch
                // loads the local mPath built above.
                if (!AppUtil.checkImageExistOrNot(AppUtil.getHtml(post.getOwner().getImagePath()))) {

                    String firstname = " ";
                    String lastname = "";
                    if (post.getOwner().getFirstname() != null) {
                        firstname = post.getOwner().getFirstname();
                    }
                    if (post.getOwner().getLastname() != null) {
                        lastname = post.getOwner().getLastname();
                    }

                    // The download call gets the image view, the initials view, the row position
                    // and the owner's names; fallback handling is left to WebServicesCalls.
                    WebServicesCalls.getInstance(mContext).downloadUserIcon(AppUtil.getHtml(post.getOwner().getImagePath()), ((PostHolder) holder).UserProfileImage, ((PostHolder) holder).UserProfileTextView, holder.getAdapterPosition(), firstname, lastname);
                } else {

                    // Loads the stored copy with a half-size thumbnail first, falls back to the
                    // user drawable on error, and skips Glide's disk cache because the file is
                    // already on disk.
                    Glide.with(mContext).load(mPath).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(((PostHolder) holder).UserProfileImage /*imageview object*/);

                }

            } else {
                ((PostHolder) holder).UserProfileImage.setVisibility(View.GONE);
                ((GradientDrawable) ((PostHolder) holder).UserProfileTextView.getBackground()).setColor(Color.parseColor(AppUtil.generateRandomColor(holder.getAdapterPosition())));

                // Initials come from the first letter of each name. Example: "Ann" and "Lee" give
                // "A L"; with no last name only "A" is shown. A missing or empty first name leaves
                // the text unchanged.
                if (post.getOwner() != null && post.getOwner().getFirstname() != null && !post.getOwner().getFirstname().isEmpty()) {
                    ((PostHolder) holder).UserProfileTextView.setText(post.getOwner().getFirstname().substring(0, 1));

                    if (post.getOwner().getLastname() != null && !post.getOwner().getLastname().isEmpty()) {
                        ((PostHolder) holder).UserProfileTextView.setText(post.getOwner().getFirstname().substring(0, 1) + " " + post.getOwner().getLastname().substring(0, 1));


                    }

                }
            }


            // The log line formats createdTime before the null check that follows, so formatting
            // has to cope with a null time.
            AppLogger.d("Adapter POST", "Created Time----" + AppUtil.convertLongDateToStringDate(post.getCreatedTime(), "EEE, dd MMM yyyy HH:mm:ss Z"));
            if (post.getCreatedTime() != null) {
                // The relative time is measured from the fragment's static today value rather than
                // from the current clock.
                String dateToDisplay = AppUtil.getTimeDuration(post.getCreatedTime(), SpacePostFragment.today);
                AppLogger.d("Adapter", "Date To Show--" + dateToDisplay);
                ((PostHolder) holder).postTime.setText(dateToDisplay);
            }

            // The sender is shown only when the owner has a username, but the displayed text is
            // the first name. The owner is stored as the tag, and the postFrom click handler reads
            // it to open the profile.
            if (post.getOwner() != null && post.getOwner().getUsername() != null) {
                ((PostHolder) holder).postFrom.setText(AppUtil.getHtml(post.getOwner().getFirstname()));
                ((PostHolder) holder).postFrom.setTag(post.getOwner());
            }

            ((PostHolder) holder).postTo.setVisibility(View.VISIBLE);
            ((PostHolder) holder).menuRight.setVisibility(View.VISIBLE);
            // The target label depends on the category. SPACE tags a TRBSpaces, CONNECTION tags a
            // Users and TOPIC tags the topic's TRBChannel, and the postTo click handler dispatches
            // on these tag types. DEFAULT hides the target and the menu.
            if (post.getCategory() != null) {
                if ("SPACE".equalsIgnoreCase(post.getCategory())) {
                    if (post.getSpace() != null && post.getSpace().getSpaceName() != null) {
                        ((PostHolder) holder).postTo.setText(AppUtil.getHtml(post.getSpace().getSpaceName()));
                        ((PostHolder) holder).postTo.setTag(post.getSpace());
                    }
                } else if ("CONNECTION".equalsIgnoreCase(post.getCategory())) {
                    if (post.getConnection() != null && post.getConnection().getFirstname() != null) {
                        ((PostHolder) holder).postTo.setText(AppUtil.getHtml(post.getConnection().getFirstname()));
                        ((PostHolder) holder).postTo.setTag(post.getConnection());
                    }
                } else if ("TOPIC".equalsIgnoreCase(post.getCategory())) {
                    ((PostHolder) holder).postContent.setVisibility(View.VISIBLE);
                    if (post.getTrbTopics() != null) {
                        if (post.getTrbTopics() != null) {
                            if (post.getTrbTopics().getTrbChannel() != null && post.getTrbTopics().getTrbChannel().getChannelName() != null) {
                                ((PostHolder) holder).postTo.setText(AppUtil.getHtml(post.getTrbTopics().getTrbChannel().getChannelName()));
                                ((PostHolder) holder).postTo.setTag(post.getTrbTopics().getTrbChannel());
                            }
                            // The topic description is shown only for topic posts that have a type
                            // other than SHARE; shared topics get their details in the share
                            // preview instead.
                            if (post.getType() != null && !"SHARE".equalsIgnoreCase(post.getType())) {
                                if (post.getTrbTopics().getTopicDescription() != null) {
                                    ((PostHolder) holder).postTopicDescription.setVisibility(View.VISIBLE);
                                    ((PostHolder) holder).postTopicDescription.setText(AppUtil.getHtml(post.getTrbTopics().getTopicDescription()));
                                } else {
                                    ((PostHolder) holder).postTopicDescription.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else if ("DEFAULT".equalsIgnoreCase(post.getCategory())) {
                    ((PostHolder) holder).postTo.setVisibility(View.GONE);
                    ((PostHolder) holder).menuRight.setVisibility(View.GONE);
                }
            }

            // set post content
            if (post.getPostContent() != null && post.getPostContent().trim().length() > 0) {
                ((PostHolder) holder).postContent.setVisibility(View.VISIBLE);
                String postContent = post.getPostContent();
                // Content longer than 100 characters is cut to its first 96 and gets "..." plus
                // the see-more link. A 150-character post shows 99 characters; a post of exactly
                // 100 characters is shown whole.
                if (post.getPostContent().length() > 100) {
                    postContent = post.getPostContent().substring(0, 96) + "...";
                    ((PostHolder) holder).seeMore.setVisibility(View.VISIBLE);
                } else {
                    ((PostHolder) holder).seeMore.setVisibility(View.GONE);
                }
                String htmlPost = AppUtil.getHtml(postContent);
                ((PostHolder) holder).postContent.setText(htmlPost);
            } else {
                ((PostHolder) holder).postContent.setVisibility(View.GONE);
            }


            // For SHARE posts, the embedded preview is chosen by what was shared. Shared topics
            // use the post's own topic. Shared posts whose inner category is GENIE go to
            // setGenieSharedData. Inner posts of category TOPIC use their topic, and any other
            // inner post uses setSharedPostData. Non-share posts hide the preview.
            if (post.getType() != null) {
                if ("SHARE".equalsIgnoreCase(post.getType())) {
                    if ("TOPIC".equalsIgnoreCase(post.getCategory())) {
                        ((PostHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        setSharedTopicData((PostHolder) holder, post.getTrbTopics());
                    } else if ((post.getTrbPost() != null && post.getTrbPost().getCategory() != null) && ("GENIE".equalsIgnoreCase(post.getTrbPost().getCategory()))) {
                        ((PostHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                        setGenieSharedData((PostHolder) holder, post.getTrbPost());
                    } else {
                        ((PostHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        if ((post.getTrbPost() != null && post.getTrbPost().getCategory() != null) && (post.getTrbPost().getCategory().equals("TOPIC"))) {
                            setSharedTopicData((PostHolder) holder, post.getTrbPost().getTrbTopics());
                        } else {
                            setSharedPostData((PostHolder) holder, post.getTrbPost());
                        }
                    }
                } else {
                    ((PostHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                }
            }

            // For shares, the sender line becomes "<first name> Shared a Topic" or "... Shared a
            // Post". This overwrites the text set earlier, and it hides the target and the menu
            // that the category block may have shown.
            if (post.getType() != null && "SHARE".equalsIgnoreCase(post.getType())) {
                String shareText = "";
                if ("TOPIC".equalsIgnoreCase(post.getCategory())) {
                    shareText = (post.getOwner() != null ? AppUtil.getHtml(post.getOwner().getFirstname()) : "") + " Shared a Topic";
                } else {
                    shareText = (post.getOwner() != null ? AppUtil.getHtml(post.getOwner().getFirstname()) : "") + " Shared a Post";
                }
                ((PostHolder) holder).postFrom.setText(shareText);
                ((PostHolder) holder).postFrom.setTag(post.getOwner());
                ((PostHolder) holder).postTo.setVisibility(View.GONE);
                ((PostHolder) holder).menuRight.setVisibility(View.GONE);
            }

            // A like count of zero or less hides the counter, and so does a null count.
            if (post.getLikesCount() != null) {
                AppLogger.d("Adapter", "Likes Count--" + post.getLikesCount());
                if (post.getLikesCount().intValue() <= 0) {
                    ((PostHolder) holder).likeCount.setVisibility(View.GONE);
                } else {
                    ((PostHolder) holder).likeCount.setVisibility(View.VISIBLE);
                    ((PostHolder) holder).likeCount.setText("" + post.getLikesCount());
                }

            } else {
                ((PostHolder) holder).likeCount.setVisibility(View.GONE);
            }
            // Only an exact zero or a null count hides the comment counter.
            if (post.getCommentCount() != null) {
                if (post.getCommentCount().intValue() == 0) {
                    ((PostHolder) holder).commentCount.setVisibility(View.GONE);
                } else {
                    ((PostHolder) holder).commentCount.setVisibility(View.VISIBLE);
                    ((PostHolder) holder).commentCount.setText("" + post.getCommentCount());
                }
            } else {
                ((PostHolder) holder).commentCount.setVisibility(View.GONE);
            }

            // A null liked flag counts as not liked, so the plain icon is used.
            if (post.isLiked() != null && post.isLiked()) {
                ((PostHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_green));
            } else {
                ((PostHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like));
            }


            // Attachments are shown in a grid; a post without attachments hides the whole file
            // section.
            if (post.getTrbPostAttachments() != null && post.getTrbPostAttachments().size() > 0) {
                ((PostHolder) holder).fileLayout.setVisibility(View.VISIBLE);
                inflatePhotoSection(((PostHolder) holder).recyclerViewPhoto, post.getTrbPostAttachments(), post);
            } else {
                ((PostHolder) holder).fileLayout.setVisibility(View.GONE);
            }


            ((PostHolder) holder).seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full post through the fragment singleton, which must exist when
                    // the link is tapped.
                    SpacePostFragment.getInstance().openSeeMore(post);
                }
            });

            ((PostHolder) holder).layoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the current liked state, so a liked post is unliked
                    // and anything else is liked. The post is updated by the fragment, not here.
                    if (post.isLiked() != null && post.isLiked()) {
                        SpacePostFragment.getInstance().likePost(post, false, ((PostHolder) holder).layoutLike);
                    } else {
                        SpacePostFragment.getInstance().likePost(post, true, ((PostHolder) holder).layoutLike);
                    }
                }
            });

            ((PostHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpacePostFragment.getInstance().openComment(post);
                }
            });

            ((PostHolder) holder).layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The share intent is built before the menu is shown. For a shared post that
                    // is not a topic share, the id sent is the inner post's id, and the type is
                    // "Genie" when the inner post's category is GENIE. Topic shares send the outer
                    // post's id as type "Post".
                    if("SHARE".equals(post.getType())){
                        if ("TOPIC".equalsIgnoreCase(post.getCategory())) {
                            intent = new Intent(mContext, PostShareActivity.class);
                            DataHandler.getInstance().setSelectedPost(post);
                            intent.putExtra("intent_post_id", post.getId());
                            intent.putExtra("type", "Post");
                        } else {
                            intent = new Intent(mContext, PostShareActivity.class);
                            DataHandler.getInstance().setSelectedPost(post);
                            if (post.getTrbPost() != null) {
                                intent.putExtra("intent_post_id", post.getTrbPost().getId());
                            }
                            if ((post.getTrbPost() != null && post.getTrbPost().getCategory() != null) && (post.getTrbPost().getCategory().equalsIgnoreCase("GENIE"))) {
                                intent.putExtra("type", "Genie");
                            } else {
                                intent.putExtra("type", "Post");
                            }
                        }
                    }else{
                        intent = new Intent(mContext, PostShareActivity.class);
                        // Points the post's inner post at the post itself, so code reading
                        // getTrbPost from the selected post finds this same post.
                        post.setTrbPost(post);
                        DataHandler.getInstance().setSelectedPost(post);
                        intent.putExtra("intent_post_id", post.getId());
                        intent.putExtra("type", "Post");
                    }

                    // The popup is anchored to the share layout; the chosen menu item decides how
                    // the prepared intent is used.
                    openPopupMenu(v, ((PostHolder) holder).layoutShare, intent);
                }
            });

            ((PostHolder) holder).postFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object obj = view.getTag();
                    AppLogger.d(TAG, "post from tv tag : " + obj);
                    // Only a Users tag opens a profile; any other tag type is ignored.
                    if (obj != null && !"".equals(obj)) {
                        if (obj instanceof Users) {
                            Users user = (Users) obj;
                            callUserProfileActivity(user);
                        }
                    }
                }
            });

            ((PostHolder) holder).postTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object obj = view.getTag();
                    AppLogger.d(TAG, "post to tv tag : " + obj);
                    // The tag type decides the screen: a Users tag opens the profile, TRBSpaces
                    // opens space info, and TRBChannel opens the channel. A missing tag does
                    // nothing.
                    if (obj != null && !"".equals(obj)) {
                        if (obj instanceof Users) {
                            Users user = (Users) obj;
                            callUserProfileActivity(user);
                        } else if (obj instanceof TRBSpaces) {
                            TRBSpaces trbSpaces = (TRBSpaces) obj;
                            callSpaceInfoActivity(trbSpaces);
                        } else if (obj instanceof TRBChannel) {

                            callChannelActivity((TRBChannel) obj);
                        }
                    }
                }
            });
        }
    }

    private void setGenieSharedData(final PostHolder holder, TRBPost genie) {

        if (genie.getTrbPost() == null) {
            return;
        }

    }

    /**
     * Holder for the feed header. Most of its fields are only looked up; binding touches just the
     * filter spinner, and the genie block is hidden as soon as the holder is built.
     */
    public class GenieViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layGenie;

        private final ImageView imgLike;

        private AppCompatTextView seeMore, seeLess, tvUserName, tvKeymetrics, tvNoData;
        private LinearLayout networkMainLayout, subscriberMainLayout, networkChildLayout, subscriberChildLayout, dataLayout;
        LinearLayout likeLayout, commentLayout, shareLayout;
        private AppCompatTextView likeCount, commentCount;
        private AppCompatSpinner postFilterSpinner;

        public GenieViewHolder(View v) {
            super(v);
            layGenie = (LinearLayout) v.findViewById(R.id.layGenie);
            layGenie.setVisibility(View.GONE);
            imgLike = (ImageView) v.findViewById(R.id.imgLike);
            seeMore = (AppCompatTextView) v.findViewById(R.id.genie_see_more);
            seeLess = (AppCompatTextView) v.findViewById(R.id.genie_see_less);
            tvUserName = (AppCompatTextView) v.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics = (AppCompatTextView) v.findViewById(R.id.tv_keymetrics);
            tvNoData = (AppCompatTextView) v.findViewById(R.id.no_data_available);
            networkMainLayout = (LinearLayout) v.findViewById(R.id.layout_network);
            subscriberMainLayout = (LinearLayout) v.findViewById(R.id.layout_subscriber);
            networkChildLayout = (LinearLayout) v.findViewById(R.id.layout_genie_child);
            subscriberChildLayout = (LinearLayout) v.findViewById(R.id.layout_subscriber_child);
            dataLayout = (LinearLayout) v.findViewById(R.id.data_layout);
            likeLayout = (LinearLayout) v.findViewById(R.id.layoutLike);
            commentLayout = (LinearLayout) v.findViewById(R.id.layoutComment);
            shareLayout = (LinearLayout) v.findViewById(R.id.layoutShare);
            likeCount = (AppCompatTextView) v.findViewById(R.id.likeCount);
            likeCount.setVisibility(View.GONE);

            commentCount = (AppCompatTextView) v.findViewById(R.id.cmtCount);
            postFilterSpinner = (AppCompatSpinner) v.findViewById(R.id.spinner_post_filter);
            // The spinner entries come from the space_post_filter array, in the order the
            // listener's positions 0 and 1 expect.
            ArrayAdapter filterSpinnerAdapter = ArrayAdapter.createFromResource(mContext, R.array.space_post_filter, R.layout.spinner_item);
            postFilterSpinner.setAdapter(filterSpinnerAdapter);
            postFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // setSelection during binding also fires this callback. isDownloaded lets one
                    // callback pass without a download, presumably while it is false. Only later
                    // selections of position 0 (Recent, DEFAULT) or 1 (My Connections, CONNECTION)
                    // store the filter and request a filtered download.
                    if (SpacePostFragment.isDownloaded) {
                        switch (i) {
                            case 0:
                                SpacePostFragment.selectedFilter = "Recent";
                                SpacePostFragment.getInstance().downloadFilteredPost("DEFAULT");
                                break;
                            case 1:
                                SpacePostFragment.selectedFilter = "My Connections";
                                SpacePostFragment.getInstance().downloadFilteredPost("CONNECTION");
                                break;
                        }

                    }
                    // Set after every callback, so a false value only ever skips a single
                    // callback.
                    SpacePostFragment.isDownloaded = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Holder for a post card, including the embedded share preview and the attachment grid. The
     * constructor wires hyperlink taps in the content view.
     */
    public class PostHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView tvNoData;
        AppCompatTextView seeMore, postFrom, postTo;
        SocialTextView postContent;
        AppCompatTextView postTopicDescription, postTime;
        ImageView menuRight;
        AppCompatTextView likeCount, commentCount;
        LinearLayout commentLayout, layoutShare, layoutShareScreen, layoutShareGenie;
        private AppCompatTextView tvSharePostFrom, tvSharePostTo, tvShareContent, tvShareDetails;
        ImageView imgSharePost;
        private ImageView ivShareMenuRight;
        LinearLayout layoutLike;
        ImageView imgLike;
        LinearLayout fileLayout;
        CircleImageView UserProfileImage;
        AppCompatTextView UserProfileTextView, UserProfileShareTextView;
        RecyclerView recyclerViewPhoto;
        private AppCompatTextView tvGenieUserName, tvKeymetrics;
        private LinearLayout networkMainLayout, subscriberMainLayout, networkChildLayout, subscriberChildLayout, dataLayout;

        public PostHolder(View v) {
            super(v);
            seeMore = (AppCompatTextView) v.findViewById(R.id.post_see_more);
            postFrom = (AppCompatTextView) v.findViewById(R.id.tv_post_from);
            postTo = (AppCompatTextView) v.findViewById(R.id.tv_post_to);
            postContent = (SocialTextView) v.findViewById(R.id.post_content);
            postTopicDescription = (AppCompatTextView) v.findViewById(R.id.post_topic_description);
            postTime = (AppCompatTextView) v.findViewById(R.id.tv_post_time);
            menuRight = (ImageView) v.findViewById(R.id.iv_menu_right);
            likeCount = (AppCompatTextView) v.findViewById(R.id.likeCount);
            commentCount = (AppCompatTextView) v.findViewById(R.id.cmtCount);
            commentLayout = (LinearLayout) v.findViewById(R.id.layoutComment);
            layoutShare = (LinearLayout) v.findViewById(R.id.layoutShare);
            //Share screen
            layoutShareScreen = (LinearLayout) v.findViewById(R.id.layout_share_screen);
            layoutShareGenie = (LinearLayout) v.findViewById(R.id.layout_share_genie);
            tvSharePostFrom = (AppCompatTextView) v.findViewById(R.id.tv_share_post_from);
            tvSharePostTo = (AppCompatTextView) v.findViewById(R.id.tv_share_post_to);
            tvShareContent = (AppCompatTextView) v.findViewById(R.id.tv_share_content);
            tvShareDetails = (AppCompatTextView) v.findViewById(R.id.tv_share_details);
            imgSharePost = (ImageView) v.findViewById(R.id.img_share_post);
            ivShareMenuRight = (ImageView) v.findViewById(R.id.iv_share_menu_right);
            layoutLike = (LinearLayout) v.findViewById(R.id.layoutLike);
            imgLike = (ImageView) v.findViewById(R.id.imgLike);
            fileLayout = (LinearLayout) v.findViewById(R.id.file_layout);
            UserProfileImage = (CircleImageView) v.findViewById(R.id.UserProfileImage);
            UserProfileTextView = (AppCompatTextView) v.findViewById(R.id.imgPeopleText);
            UserProfileShareTextView = (AppCompatTextView) v.findViewById(R.id.imgSharePeopleText);
            // Starts visible; setPostData then hides it for posts without attachments.
            fileLayout.setVisibility(View.VISIBLE);
            recyclerViewPhoto = (RecyclerView) v.findViewById(R.id.recycler_view_attachment);
            tvGenieUserName = (AppCompatTextView) v.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics = (AppCompatTextView) v.findViewById(R.id.tv_keymetrics);
            networkMainLayout = (LinearLayout) v.findViewById(R.id.layout_network);
            subscriberMainLayout = (LinearLayout) v.findViewById(R.id.layout_subscriber);
            networkChildLayout = (LinearLayout) v.findViewById(R.id.layout_genie_child);
            subscriberChildLayout = (LinearLayout) v.findViewById(R.id.layout_subscriber_child);
            dataLayout = (LinearLayout) v.findViewById(R.id.data_layout);
            // Only hyperlink taps are handled: the tapped text is opened with ACTION_VIEW, and a
            // toast is shown when no app can open it. Mentions and hashtags are ignored.
            postContent.setOnSocialClickListener(new OnSocialClickListener() {
                @Override
                public void onClick(@NonNull TextView socialTextView, @NonNull SocialView.Type clickedType, @NonNull CharSequence socialConstants) {
                    switch (clickedType) {
                        case HYPERLINK:
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialConstants.toString()));
                                mContext.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;

                    }
                }

            });

        }
    }

    /**
     * Builds the attachment grid. Up to 4 attachments use 2 columns and more use 6. With more than
     * 5, the first 4 are shown plus a fifth marker item; otherwise the list is passed as is.
     */
    private void inflatePhotoSection(RecyclerView recyclerViewPhoto, List<TRBPostAttachment> attachmentList, final TRBPost post) {
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }

        GridLayoutManager gridLayoutManager = null;
        // Exactly 5 attachments take the 6-column path without a marker, so the 5-item span rule
        // below lays them out.
        if (attachmentList.size() <= 4) {
            gridLayoutManager = new GridLayoutManager(mContext, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 6);
        }
        PostPhotosAdapter photosAdapter = null;
        List<TRBPostAttachment> attachments = new ArrayList<>();
        // With more than 5 attachments only the first 5 are shown, and the fifth is a "DUMMY"
        // copy of its file, so the post's own attachment keeps its type. The count passed is size
        // minus 4, so 9 attachments give 5.
        if (attachmentList != null && attachmentList.size() > 5) {
            for (int index = 0; index < 4; index++) {
                attachments.add(attachmentList.get(index));
            }
            TRBPostAttachment more = new TRBPostAttachment();
            more.setFileName(attachmentList.get(4).getFileName());
            more.setFilePath(attachmentList.get(4).getFilePath());
            more.setType("DUMMY");
            attachments.add(more);
            // With 5 or fewer attachments, the count passed equals the list size.
            photosAdapter = new PostPhotosAdapter(mContext, attachments, (attachmentList.size() - 4), post);
        } else {
            photosAdapter = new PostPhotosAdapter(mContext, attachmentList, attachmentList.size(), post);
        }
        final PostPhotosAdapter adapter = photosAdapter;
        // Spans depend on the photo adapter's reported count. With 1 item, span 2 fills the row.
        // With 2 items, each takes half. With 3, the first is full width and the other two are
        // halves. With 5 items on 6 columns, the first two take 3 each (halves) and the last three
        // take 2 each (thirds). Any other count uses span 1, so 4 items form a 2x2 grid.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemCount() == 1) {
                    return 2;
                } else if (adapter.getItemCount() == 2) {
                    return 1;
                } else if (adapter.getItemCount() == 3) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else if (adapter.getItemCount() == 5) {
                    if (position == 0 || position == 1) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
                return 1;
            }
        };

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerViewPhoto.setLayoutManager(gridLayoutManager);
        recyclerViewPhoto.setAdapter(photosAdapter);

    }

    /**
     * Fills the share preview for a shared post with its sender, target, content and the sender's
     * image. A tap opens the full shared post through the fragment.
     */
    private void setSharedPostData(PostHolder holder, final TRBPost sharedPost) {
        if (sharedPost == null) {
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);

        if (sharedPost.getOwner() != null && sharedPost.getOwner().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(sharedPost.getOwner().getFirstname()));
        }

        if (sharedPost.getCategory() != null) {
            if ("SPACE".equalsIgnoreCase(sharedPost.getCategory())) {
                if (sharedPost.getSpace() != null && sharedPost.getSpace().getSpaceName() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(sharedPost.getSpace().getSpaceName()));
                }
            }
            // This is a separate if, not an else-if, so a SPACE post falls through it and is not
            // matched as DEFAULT, leaving the target label visible.
            if ("CONNECTION".equalsIgnoreCase(sharedPost.getCategory())) {
                if (sharedPost.getConnection() != null && sharedPost.getConnection().getFirstname() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(sharedPost.getConnection().getFirstname()));
                }
            } else if ("DEFAULT".equalsIgnoreCase(sharedPost.getCategory())) {
                holder.tvSharePostTo.setVisibility(View.GONE);
                holder.ivShareMenuRight.setVisibility(View.GONE);
            }
        }

        if (sharedPost.getPostContent() != null) {
            String postContent = sharedPost.getPostContent();
            holder.tvShareContent.setText(AppUtil.getHtml(postContent));
        }

        // The sender's image or initials for the preview are left entirely to AppUtil.
        AppUtil.setUserImageforSharing(mContext, sharedPost, holder.imgSharePost, holder.UserProfileShareTextView);

        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpacePostFragment.getInstance().openSeeMore(sharedPost);
            }
        });

    }

    /**
     * Fills the share preview for a shared topic: creator, channel name, topic name and
     * description, and an image. The first attachment is used when it has a usable path; otherwise
     * the creator's profile photo is shown.
     */
    private void setSharedTopicData(PostHolder holder, final TRBTopics sharedTopic) {
        if (sharedTopic == null) {
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        if (sharedTopic.getCreator() != null && sharedTopic.getCreator().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(sharedTopic.getCreator().getFirstname()));
        }
        if (sharedTopic.getTrbChannel() != null) {
            if (sharedTopic.getTrbChannel() != null && sharedTopic.getTrbChannel().getChannelName() != null) {
                holder.tvSharePostTo.setText(AppUtil.getHtml(sharedTopic.getTrbChannel().getChannelName()));
            }
        }

        if (sharedTopic.getTrbChannel() != null && sharedTopic.getTopicName() != null) {
            holder.tvShareContent.setText(AppUtil.getHtml(sharedTopic.getTopicName()));
        }
        if (sharedTopic.getTrbChannel() != null && sharedTopic.getTopicDescription() != null) {
            String postContent = sharedTopic.getTopicDescription();
            holder.tvShareDetails.setText(AppUtil.getHtml(postContent));
        }

        if (sharedTopic.getTrbTopicsAttachmentsList() != null && sharedTopic.getTrbTopicsAttachmentsList().size() > 0) {
            holder.imgSharePost.setVisibility(View.VISIBLE);
            holder.UserProfileShareTextView.setVisibility(View.GONE);
            TRBTopicsAttachment topicsAttachment = sharedTopic.getTrbTopicsAttachmentsList().get(0);
            String photoPath = AppUtil.getHtml(topicsAttachment.getFilePath());
            // A path of "NA" counts as no file. If the path does not already contain the file
            // name, "/" plus the name is appended; for example, "files/t1" with "a.png" becomes
            // "files/t1/a.png".
            if (photoPath != null && !("NA".equalsIgnoreCase(photoPath))) {
                String fileName = AppUtil.getHtml(topicsAttachment.getFileName());
                if (!photoPath.contains(fileName)) {
                    photoPath = photoPath + "/" + fileName;
                }
                AppLogger.d(TAG, "SharedPhoto Path---" + photoPath);
                AppUtil.setImageFromFilePath(mContext, photoPath, holder.imgSharePost);
            } else {
                // When the first attachment has no usable path, the creator's profile photo is
                // used instead.
                if (sharedTopic.getCreator() != null) {
                    AppUtil.setProfilePhoto(mContext, sharedTopic.getCreator(), holder.imgSharePost, holder.UserProfileShareTextView);
                }
            }
        } else {
            if (sharedTopic.getCreator() != null) {
                AppUtil.setProfilePhoto(mContext, sharedTopic.getCreator(), holder.imgSharePost, holder.UserProfileShareTextView);
            }
        }
        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the channel screen in share mode, with the extra "TOPIC" set to "SHARE".
                // The topic itself is handed over through DataHandler.
                Intent intent = new Intent(mContext, TribeActivity.class);
                intent.putExtra("TOPIC", "SHARE");
                if (sharedTopic.getTrbChannel() != null) {
                    intent.putExtra("channel_name", sharedTopic.getTrbChannel().getChannelName());
                }
                TopicDbHelper topicDbHelper = TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
                // The local database copy of the topic is preferred when it has an id; otherwise
                // the topic embedded in the share is used.
                TRBTopics selectedTopic = topicDbHelper.getTopicById(sharedTopic.getId());
                if (selectedTopic.getId() != null) {
                    DataHandler.getInstance().setSelectedTopic(selectedTopic);
                } else {
                    DataHandler.getInstance().setSelectedTopic(sharedTopic);
                }
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * v is the tapped view and view is the anchor; the two are the same in setPostData. Choosing
     * an item passes the intent to the fragment, which decides how to share.
     */
    private void openPopupMenu(final View v, final View view, final Intent intent) {
        PopupMenu popup = new PopupMenu(mContext, view, Gravity.CENTER);
        // Inflating the Popup using xml file
        popup.inflate(R.menu.menu_post_share_with);
        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SpacePostFragment.getInstance().callPostShareActivity(item, intent);
                return true;
            }
        });

        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Re-enables the tapped view on every dismiss, whether or not an item was chosen.
                v.setEnabled(true);
            }
        });
        popup.show();
    }


    /**
     * Maps the fragment's static selectedFilter to a spinner position: "My Connections" gives 1,
     * and "Recent" or any other value gives 0. Matching ignores case, and selectedFilter must not
     * be null. The selection fires the listener, which isDownloaded uses to decide whether to
     * download again.
     */
    public void setSelectedFilter(AppCompatSpinner AppCompatSpinner) {
        if (SpacePostFragment.selectedFilter.equalsIgnoreCase("Recent")) {
            AppCompatSpinner.setSelection(0);
        } else if (SpacePostFragment.selectedFilter.equalsIgnoreCase("My Connections")) {
            AppCompatSpinner.setSelection(1);
        } else {
            AppCompatSpinner.setSelection(0);
        }
    }


}
