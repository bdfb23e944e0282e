/*
 * Binds a mixed home feed to a RecyclerView. Each ObjectWrapper entry is one of three things: a
 * metrics card (type 0), an ordinary or shared post (type 1), or null, which stands for a loading
 * footer with a spinner. onCreateViewHolder and onBindViewHolder dispatch on that type, and
 * setPostData sends shared posts to one of three helpers that fill an embedded preview. A scroll
 * listener installed by the constructor asks for more items near the end of the list, then blocks
 * further requests until setLoaded is called. The Filter narrows the shown list by text while
 * keeping the full list, and clicks hand posts, users, spaces and channels to HomeFragment,
 * DataHandler or new activities.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hendraanggrian.widget.SocialTextView;
import com.hendraanggrian.widget.socialview.OnSocialClickListener;
import com.hendraanggrian.widget.socialview.SocialView;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.PostShareActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Model.TRBGenie;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every adapter method reads objectWrapperList, never totalList, so positions always refer to the
 * list currently shown, filtered or not.
 */
public class HomePostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final String TAG = HomePostDetailAdapter.class.getSimpleName();
    private final int VIEW_TYPE_ITEM = 2;
    /**
     * View type of the null footer entry; it has to differ from the row types 0 and 1 that
     * getItemViewType returns.
     */
    private final int VIEW_TYPE_LOADING = 3;
    /**
     * The list shown and indexed by position. It starts as the same reference as totalList and is
     * replaced by the filter result in publishResults.
     */
    List<ObjectWrapper> objectWrapperList;
    /**
     * The unfiltered list. An empty search keyword restores it, and the filter scans it on every
     * search. It is the caller's own list object, so items the caller appends appear here too.
     */
    List<ObjectWrapper> totalList;
    Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more request fires until setLoaded is called, so the scroll
     * listener does not fire again for the same end of the list.
     */
    private boolean isLoading;
    /**
     * How many positions before the end a load is triggered; with 1, showing the last item is
     * enough.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    /**
     * Stores the given list as both the shown and the full list, without copying it, and installs
     * the load-more scroll listener.
     */
    public HomePostDetailAdapter(Context context, List<ObjectWrapper> gvList, RecyclerView recyclerView) {
        this.mContext = context;
        this.objectWrapperList = gvList;
        this.totalList = gvList;
        // Read only once, here, so the RecyclerView must already have its layout manager, and it
        // must be a LinearLayoutManager or a subclass, or the cast fails.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Trace with the threshold of 1: with 10 items and last visible position 9, 10 <=
                // 10 holds and a load fires. At position 8 the test is 10 <= 9 and nothing
                // happens.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no further load fires until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer that the caller appends while fetching; it is checked
        // before type is read.
        if (objectWrapperList.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        // Type 0 is the metrics card and type 1 a post; any other type yields -1.
        switch (objectWrapperList.get(position).type) {
            case 0:
                return 0;
            case 1:
                return 1;

            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The object is null for the footer. The holder class is tested first, so a footer holder
        // never reaches the row binders and the null is never dereferenced.
        ObjectWrapper object = objectWrapperList.get(position);
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (object != null) {
            // Both binders receive the wrapped object uncast, and each casts it to TRBPost.
            switch (object.type) {
                case 0:
                    setGenieData(holder, object.object);
                    break;
                case 1:
                    setPostData(holder, object.object);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;
        // The footer is checked first because its view type, 3, is not a case of the switch below.
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(mContext)
                            .inflate(R.layout.genie_layout, parent, false);
                    return new GenieViewHolder(view);
                case 1:
                    view = LayoutInflater.from(mContext)
                            .inflate(R.layout.home_post_item, parent, false);
                    return new PostHolder(view);
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (objectWrapperList == null) ? 0 : objectWrapperList.size();
    }

    /**
     * Called by the owner after new items are added, to re-arm the scroll listener.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Can be set after construction, because the scroll listener reads this field on every scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Fills the metrics card from the post's JSON payload. It resets the spinner and the row
     * containers, parses the metric rows, and adds one inflated row per metric to either the
     * network container or the subscriber container. The subscriber part starts collapsed and is
     * toggled by the see-more and see-less links; like, comment and share are handed off to
     * HomeFragment.
     */
    private void setGenieData(RecyclerView.ViewHolder holder, final Object object) {
        // Runs on every bind, so a recycled card's spinner always matches
        // HomeFragment.selectedFilter.
        setSelectedFilter(((GenieViewHolder) holder).postFilterSpinner);
        final TRBPost trbPosts = (TRBPost) object;
        String postContent;
        // TypeToken keeps the generic element type, which Gson needs to build TRBGenie objects
        // instead of untyped maps.
        Type type = new TypeToken<List<TRBGenie>>() {
        }.getType();
        List<TRBGenie> genieList = new Gson().fromJson(AppUtil.getHtml(trbPosts.getTrbPost().getPostJson()), type);
        if (genieList == null) genieList = new ArrayList<>(); // no or empty postJson
        ((GenieViewHolder) holder).networkChildLayout.removeAllViews();
        ((GenieViewHolder) holder).subscriberChildLayout.removeAllViews();
        // Holders are recycled, and without the two removeAllViews calls above, rows from earlier
        // binds would pile up. The greeting reads "Hi <first name>, " followed by the post
        // content, and it is only set when DataHandler has an inventory with a first name.
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getFirstname() != null) {
            ((GenieViewHolder) holder).tvUserName.setText(DataHandler.getInstance().getInventory().getFirstname());
            postContent = "Hi " + DataHandler.getInstance().getInventory().getFirstname() + ", " + AppUtil.getHtml(trbPosts.getTrbPost().getPostContent());
            ((GenieViewHolder) holder).tvKeymetrics.setText(postContent);
        }
        // The no-data text replaces the table when the JSON yields no rows. The see-more link
        // appears only above four rows: 4 rows show none, 5 rows show it.
        if (genieList.size() > 0) {
            ((GenieViewHolder) holder).dataLayout.setVisibility(View.VISIBLE);
            ((GenieViewHolder) holder).tvNoData.setVisibility(View.GONE);
            if (genieList.size() > 4) {
                ((GenieViewHolder) holder).seeMore.setVisibility(View.VISIBLE);
            } else {
                ((GenieViewHolder) holder).seeMore.setVisibility(View.GONE);
            }
        } else {
            ((GenieViewHolder) holder).dataLayout.setVisibility(View.GONE);
            ((GenieViewHolder) holder).tvNoData.setVisibility(View.VISIBLE);
        }

        // Each metric becomes its own inflated row. Inflating with a null parent leaves the row's
        // layout parameters to the addView call below.
        for (TRBGenie genie : genieList) {
            LinearLayout genieRow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.genie_row_item, null, false);
            final AppCompatTextView tvParameter = (AppCompatTextView) genieRow.findViewById(R.id.parameter_value);
            final AppCompatTextView tvAverage = (AppCompatTextView) genieRow.findViewById(R.id.average_value);
            final AppCompatTextView tvTrend = (AppCompatTextView) genieRow.findViewById(R.id.trend_value);
            final ImageView imgStatus = (ImageView) genieRow.findViewById(R.id.iv_status);
            if (genie.getParameterValue() != null) {
                tvParameter.setText(genie.getParameterValue());
            }
            if (genie.getTrendValue() != null) {
                tvTrend.setText(genie.getTrendValue());
            }
            if (genie.getAverageValue() != null) {
                tvAverage.setText(genie.getAverageValue());
            }
            // Any status other than UP, case ignored, counts as down and gets red text and the
            // down arrow. A null status leaves the colour and icon unchanged.
            if (genie.getAverageValueStatus() != null) {
                if (genie.getAverageValueStatus().equalsIgnoreCase("UP")) {
                    tvAverage.setTextColor(Color.parseColor("#099709"));
                    imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_drop_circle_outline));
                } else {
                    tvAverage.setTextColor(Color.RED);
                    imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_drop_circle_outline));
                }
            }
            // Only the NETWORKAVAILABILITY parameter goes to the network block, which is never
            // collapsed. Every other parameter, a null one included, goes to the collapsible
            // subscriber block, because equalsIgnoreCase(null) is false.
            if ("NETWORKAVAILABILITY".equalsIgnoreCase(genie.getParameter())) {
                ((GenieViewHolder) holder).networkChildLayout.addView(genieRow);
            } else {
                ((GenieViewHolder) holder).subscriberChildLayout.addView(genieRow);
            }
        }
        ((GenieViewHolder) holder).seeLess.setVisibility(View.GONE);
        ((GenieViewHolder) holder).subscriberMainLayout.setVisibility(View.GONE);
        // The collapse state is reset on each bind, in the two lines above, so a recycled card
        // opens folded. A null liked flag counts as not liked.
        if (trbPosts.getTrbPost().isLiked() != null && trbPosts.getTrbPost().isLiked()) {
            ((GenieViewHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_green));
        } else {
            ((GenieViewHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like));
        }
        // The count is hidden when it is null or at most zero; otherwise it is shown as its
        // decimal text.
        if (trbPosts.getTrbPost().getLikesCount() != null) {
            AppLogger.d("Adapter", "Likes Count--" + trbPosts.getTrbPost().getLikesCount());
            if (trbPosts.getTrbPost().getLikesCount() <= 0) {
                ((GenieViewHolder) holder).likeCount.setVisibility(View.GONE);
            } else {
                ((GenieViewHolder) holder).likeCount.setVisibility(View.VISIBLE);
                ((GenieViewHolder) holder).likeCount.setText(trbPosts.getTrbPost().getLikesCount() + "");
            }
        } else {
            ((GenieViewHolder) holder).likeCount.setVisibility(View.GONE);
        }
        // Only a count of exactly zero, or a null count, hides the comment count.
        if (trbPosts.getTrbPost().getCommentCount() != null) {
            if (trbPosts.getTrbPost().getCommentCount() == 0) {
                ((GenieViewHolder) holder).commentCount.setVisibility(View.GONE);
            } else {
                ((GenieViewHolder) holder).commentCount.setVisibility(View.VISIBLE);
                ((GenieViewHolder) holder).commentCount.setText(trbPosts.getTrbPost().getCommentCount() + "");
            }
        } else {
            ((GenieViewHolder) holder).commentCount.setVisibility(View.GONE);
        }
        ((GenieViewHolder) holder).seeMore.setOnClickListener(new View.OnClickListener() {
            // These listeners are set again on every bind and capture this bind's holder and post,
            // so a recycled holder acts for its current item.
            @Override
            public void onClick(View v) {
                ((GenieViewHolder) holder).seeLess.setVisibility(View.VISIBLE);
                ((GenieViewHolder) holder).seeMore.setVisibility(View.GONE);
                ((GenieViewHolder) holder).subscriberMainLayout.setVisibility(View.VISIBLE);
            }
        });
        ((GenieViewHolder) holder).seeLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GenieViewHolder) holder).seeMore.setVisibility(View.VISIBLE);
                ((GenieViewHolder) holder).seeLess.setVisibility(View.GONE);
                ((GenieViewHolder) holder).subscriberMainLayout.setVisibility(View.GONE);
            }
        });
        ((GenieViewHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
            // Sends the opposite of the current liked flag, so a liked post is unliked and any
            // other post, null flag included, is liked. The like layout view is passed on to
            // HomeFragment.likePost.
            @Override
            public void onClick(View v) {
                if (trbPosts.getTrbPost().isLiked() != null && trbPosts.getTrbPost().isLiked()) {
                    HomeFragment.getInstance().likePost(trbPosts, false, ((GenieViewHolder) holder).likeLayout);
                } else {
                    HomeFragment.getInstance().likePost(trbPosts, true, ((GenieViewHolder) holder).likeLayout);
                }
            }
        });
        ((GenieViewHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments are opened through HomeFragment with the whole post wrapper.
                HomeFragment.getInstance().openComment(trbPosts);
            }
        });
        ((GenieViewHolder) holder).shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostShareActivity.class);
                // The post is stored in DataHandler before the menu opens, and the intent carries
                // its id with type Genie. The intent is only used once a menu item is chosen.
                DataHandler.getInstance().setSelectedPost(trbPosts);
                intent.putExtra("intent_post_id", trbPosts.getTrbPost().getId());
                intent.putExtra("type", "Genie");
                // The clicked view and shareLayout are the same view here; it is passed both as
                // the view re-enabled on dismiss and as the menu anchor.
                openPopupMenu(v, ((GenieViewHolder) holder).shareLayout, intent);
            }
        });

    }

    /**
     * Fills a post row, and does nothing when the wrapper's inner post is null. The order of steps
     * matters. First the recipient label, the menu and the topic description are reset. Then the
     * category, content and share steps hide or show them. The SHARE header block runs after the
     * category block, so it overrides the recipient text and visibility set there.
     */
    private void setPostData(RecyclerView.ViewHolder holder, Object object) {
        final TRBPost trbPosts = (TRBPost) object;
        String postContent;
        if (trbPosts.getTrbPost() != null) {
            // With an owner image path, the avatar image is shown. Otherwise the image is hidden
            // and an initials view with a coloured background is used.
            if (trbPosts.getTrbPost().getOwner() != null && trbPosts.getTrbPost().getOwner().getImagePath() != null) {
                ((PostHolder) holder).UserProfileImage.setVisibility(View.VISIBLE);
                String userirl = AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getImagePath());
                // Local path built from the last segment of the image URL: a path ending in
                // /img/a1.png maps to /mnt/sdcard/.Collaboration/a1.png.
                String imagePath = "/mnt/sdcard/.Collaboration/" + userirl.substring(userirl.lastIndexOf("/") + 1);
                // When AppUtil.checkImageExistOrNot reports false, WebServicesCalls downloads the
                // icon into the given views. The names default to a single space and an empty
                // string, so neither is null.
                if (!AppUtil.checkImageExistOrNot(AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getImagePath()))) {
                    String fname = trbPosts.getTrbPost().getOwner().getFirstname() != null ? trbPosts.getTrbPost().getOwner().getFirstname() : " ";
                    String lname = trbPosts.getTrbPost().getOwner().getLastname() != null ? trbPosts.getTrbPost().getOwner().getLastname() : "";
                    WebServicesCalls.getInstance(mContext).downloadUserIcon(AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getImagePath()), ((PostHolder) holder).UserProfileImage, (((PostHolder) holder).UserProfileTextView), holder.getAdapterPosition(), fname, lname);
                } else {
                    // Otherwise Glide loads the local file, with a half-size thumbnail first, disk
                    // caching off and the user drawable on error.
                    Glide.with(mContext).load(imagePath).thumbnail(0.5f).error(R.drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(((PostHolder) holder).UserProfileImage);
                }
            } else {
                ((PostHolder) holder).UserProfileImage.setVisibility(View.GONE);
                // The cast requires the initials view's background to be a GradientDrawable. Its
                // colour is the string AppUtil.generateRandomColor returns for the adapter
                // position, parsed by Color.parseColor.
                GradientDrawable bgShape = (GradientDrawable) ((PostHolder) holder).UserProfileTextView.getBackground();
                bgShape.setColor(Color.parseColor(AppUtil.generateRandomColor(holder.getAdapterPosition())));
                // Initials are one letter, or two letters separated by a space when a non-empty
                // last name exists. A first name starting with S and a last name starting with L
                // give "S L".
                if (trbPosts.getTrbPost().getOwner() != null && trbPosts.getTrbPost().getOwner().getFirstname() != null && !trbPosts.getTrbPost().getOwner().getFirstname().isEmpty()) {
                    ((PostHolder) holder).UserProfileTextView.setText(trbPosts.getTrbPost().getOwner().getFirstname().substring(0, 1));
                    if (trbPosts.getTrbPost().getOwner().getLastname() != null && !trbPosts.getTrbPost().getOwner().getLastname().isEmpty()) {
                        ((PostHolder) holder).UserProfileTextView.setText(trbPosts.getTrbPost().getOwner().getFirstname().substring(0, 1) + " " + trbPosts.getTrbPost().getOwner().getLastname().substring(0, 1));
                    }
                }
            }
            ((PostHolder) holder).postTopicDescription.setVisibility(View.GONE);
            AppLogger.d("Adapter POST", "Created Time----" + AppUtil.convertLongDateToStringDate(trbPosts.getTrbPost().getModifiedTime(), "EEE, dd MMM yyyy HH:mm:ss Z"));
            if (trbPosts.getTrbPost().getModifiedTime() != null) {
                // The time label shows what AppUtil.getTimeDuration computes from the modified
                // time and HomeFragment.today.
                String date1 = AppUtil.getTimeDuration(trbPosts.getTrbPost().getModifiedTime(), HomeFragment.today);
                AppLogger.d("Adapter", "Date To Show--" + date1);
                ((PostHolder) holder).postTime.setText(date1);
            }
            // The owner object is kept as the tag, so the postFrom click handler can open that
            // user's profile when it is a Users instance.
            if (trbPosts.getTrbPost().getOwner() != null && trbPosts.getTrbPost().getOwner().getFirstname() != null) {
                ((PostHolder) holder).postFrom.setText(AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getFirstname()));
                ((PostHolder) holder).postFrom.setTag(trbPosts.getTrbPost().getOwner());
            }
            ((PostHolder) holder).postTo.setVisibility(View.VISIBLE);
            ((PostHolder) holder).menuRight.setVisibility(View.VISIBLE);
            // postTo and menuRight were just made visible. Each category then sets the label and a
            // tag whose class decides what a postTo click opens: a space, a connection user or a
            // channel. DEFAULT hides both views.
            if (trbPosts.getTrbPost().getCategory() != null) {
                if ("SPACE".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                    if (trbPosts.getTrbPost().getSpace() != null && trbPosts.getTrbPost().getSpace().getSpaceName() != null) {
                        ((PostHolder) holder).postTo.setText(AppUtil.getHtml(trbPosts.getTrbPost().getSpace().getSpaceName()));
                        ((PostHolder) holder).postTo.setTag(trbPosts.getTrbPost().getSpace());
                    }
                } else if ("CONNECTION".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                    if (trbPosts.getTrbPost().getConnection() != null && trbPosts.getTrbPost().getConnection().getFirstname() != null) {
                        ((PostHolder) holder).postTo.setText(AppUtil.getHtml(trbPosts.getTrbPost().getConnection().getFirstname()));
                        ((PostHolder) holder).postTo.setTag(trbPosts.getTrbPost().getConnection());
                    }
                } else if ("TOPIC".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                    if (trbPosts.getTrbPost().getTrbTopics() != null && trbPosts.getTrbPost().getTrbTopics() != null) {
                        if (trbPosts.getTrbPost().getTrbTopics().getTrbChannel() != null && trbPosts.getTrbPost().getTrbTopics().getTrbChannel().getChannelName() != null) {
                            ((PostHolder) holder).postTo.setText(AppUtil.getHtml(trbPosts.getTrbPost().getTrbTopics().getTrbChannel().getChannelName()));
                            ((PostHolder) holder).postTo.setTag(trbPosts.getTrbPost().getTrbTopics().getTrbChannel());
                        }
                        // The topic description is shown only for TOPIC posts whose type is
                        // non-null and not SHARE.
                        if (trbPosts.getTrbPost().getType() != null && !"SHARE".equalsIgnoreCase(trbPosts.getTrbPost().getType())) {
                            if (trbPosts.getTrbPost().getTrbTopics().getTopicDescription() != null) {
                                ((PostHolder) holder).postTopicDescription.setVisibility(View.VISIBLE);
                                ((PostHolder) holder).postTopicDescription.setText(AppUtil.getHtml(trbPosts.getTrbPost().getTrbTopics().getTopicDescription()));
                            } else {
                                ((PostHolder) holder).postTopicDescription.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if ("DEFAULT".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                    ((PostHolder) holder).postTo.setVisibility(View.GONE);
                    ((PostHolder) holder).menuRight.setVisibility(View.GONE);
                }
            }
            // Content that is null or only whitespace hides the text view.
            if (trbPosts.getTrbPost().getPostContent() != null && trbPosts.getTrbPost().getPostContent().trim().length() > 0) {
                ((PostHolder) holder).postContent.setVisibility(View.VISIBLE);
                postContent = trbPosts.getTrbPost().getPostContent();
                // Long text is cut to 96 characters plus an ellipsis, and the see-more link opens
                // the full post. 150 characters become 96 plus three dots, while exactly 100
                // characters stay whole.
                if (trbPosts.getTrbPost().getPostContent().length() > 100) {
                    postContent = trbPosts.getTrbPost().getPostContent().substring(0, 96) + "...";
                    ((PostHolder) holder).seeMore.setVisibility(View.VISIBLE);
                } else {
                    ((PostHolder) holder).seeMore.setVisibility(View.GONE);
                }
                ((PostHolder) holder).postContent.setText(AppUtil.getHtml(postContent));
            } else {
                ((PostHolder) holder).postContent.setVisibility(View.GONE);
            }
            if (trbPosts.getTrbPost().getType() != null) {
                /*A shared post is either a shared topic, a shared genie post or a shared post;
                 * other post types hide both share sections.*/
                if ("SHARE".equalsIgnoreCase(trbPosts.getTrbPost().getType())) {
                    // For a share, the outer post's own category decides whether it is a shared
                    // topic. Otherwise the inner, shared post is checked, first for GENIE with
                    // case ignored, then for TOPIC with an exact match.
                    if ("TOPIC".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                        ((PostHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        // Each branch hides the preview it does not use; the helper it calls shows
                        // the one it fills.
                        setSharedTopicData((PostHolder) holder, trbPosts.getTrbPost().getTrbTopics());
                    } else if (trbPosts.getTrbPost().getTrbPost() != null && trbPosts.getTrbPost().getTrbPost().getCategory() != null && "GENIE".equalsIgnoreCase(trbPosts.getTrbPost().getTrbPost().getCategory())) {
                        ((PostHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                        // setGenieSharedData receives the post record, not the wrapper, and reads
                        // the shared post one level below it.
                        setGenieSharedData((PostHolder) holder, trbPosts.getTrbPost());
                    } else {
                        ((PostHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                        if (trbPosts.getTrbPost().getTrbPost() != null && trbPosts.getTrbPost().getTrbPost().getCategory() != null && trbPosts.getTrbPost().getTrbPost().getCategory().equals("TOPIC")) {
                            setSharedTopicData((PostHolder) holder, trbPosts.getTrbPost().getTrbPost().getTrbTopics());
                        } else {
                            setSharedPostData((PostHolder) holder, trbPosts.getTrbPost());
                        }
                    }
                } else {
                    ((PostHolder) holder).layoutShareGenie.setVisibility(View.GONE);
                    ((PostHolder) holder).layoutShareScreen.setVisibility(View.GONE);
                }
            }
            // Runs after the category block, so for shares it replaces the sender text with a
            // "<name> Shared a Topic" or "<name> Shared a Post" header and hides the recipient and
            // the menu.
            if (trbPosts.getTrbPost().getType() != null && "SHARE".equalsIgnoreCase(trbPosts.getTrbPost().getType())) {
                // A null owner gives the line without a name.
                String ownerName = trbPosts.getTrbPost().getOwner() != null ? AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getFirstname()) : "";
                String postFrom = "TOPIC".equalsIgnoreCase(trbPosts.getTrbPost().getCategory()) ? ownerName + " Shared a Topic" : ownerName + " Shared a Post";
                ((PostHolder) holder).postFrom.setText(postFrom);
                ((PostHolder) holder).postFrom.setTag(trbPosts.getTrbPost().getOwner());
                ((PostHolder) holder).postTo.setVisibility(View.GONE);
                ((PostHolder) holder).menuRight.setVisibility(View.GONE);
            }
            // Same count rules as on the metrics card: hidden when null or at most zero.
            if (trbPosts.getTrbPost().getLikesCount() != null) {
                AppLogger.d("Adapter", "Likes Count--" + trbPosts.getTrbPost().getLikesCount());
                if (trbPosts.getTrbPost().getLikesCount() <= 0) {
                    ((PostHolder) holder).likeCount.setVisibility(View.GONE);
                } else {
                    ((PostHolder) holder).likeCount.setVisibility(View.VISIBLE);
                    ((PostHolder) holder).likeCount.setText(trbPosts.getTrbPost().getLikesCount() + "");
                }
            } else {
                ((PostHolder) holder).likeCount.setVisibility(View.GONE);
            }
            if (trbPosts.getTrbPost().getCommentCount() != null) {
                if (trbPosts.getTrbPost().getCommentCount() == 0) {
                    ((PostHolder) holder).commentCount.setVisibility(View.GONE);
                } else {
                    ((PostHolder) holder).commentCount.setVisibility(View.VISIBLE);
                    ((PostHolder) holder).commentCount.setText(trbPosts.getTrbPost().getCommentCount() + "");
                }
            } else {
                ((PostHolder) holder).commentCount.setVisibility(View.GONE);
            }
            if (trbPosts.getTrbPost().isLiked() != null && trbPosts.getTrbPost().isLiked()) {
                ((PostHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_green));
            } else {
                ((PostHolder) holder).imgLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like));
            }
            // A new grid and photo adapter are built each time a post with attachments is bound.
            if (trbPosts.getTrbPost().getTrbPostAttachments() != null && trbPosts.getTrbPost().getTrbPostAttachments().size() > 0) {
                ((PostHolder) holder).fileLayout.setVisibility(View.VISIBLE);
                inflatePhotoSection(((PostHolder) holder).recyclerViewPhoto, trbPosts.getTrbPost().getTrbPostAttachments(), trbPosts);
            } else {
                ((PostHolder) holder).fileLayout.setVisibility(View.GONE);
            }
            ((PostHolder) holder).seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // See-more opens the full post through HomeFragment, passing the wrapper.
                    HomeFragment.getInstance().openSeeMore(trbPosts);
                }
            });
            ((PostHolder) holder).layoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as on the metrics card: the opposite of the current liked flag
                    // is sent.
                    if (trbPosts.getTrbPost().isLiked() != null && trbPosts.getTrbPost().isLiked()) {
                        HomeFragment.getInstance().likePost(trbPosts, false, ((PostHolder) holder).layoutLike);
                    } else {
                        HomeFragment.getInstance().likePost(trbPosts, true, ((PostHolder) holder).layoutLike);                    }
                }
            });
            ((PostHolder) holder).commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeFragment.getInstance().openComment(trbPosts);
                }
            });
            ((PostHolder) holder).layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // This test is an exact, case-sensitive match on SHARE. A shared topic shares
                    // the wrapper itself. Other shares select the post record one level down and
                    // pass the innermost post's id, typed Genie when that post's category is GENIE
                    // and Post otherwise.
                    if ("SHARE".equals(trbPosts.getTrbPost().getType())) {
                        if ("TOPIC".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                            intent = new Intent(mContext, PostShareActivity.class);
                            DataHandler.getInstance().setSelectedPost(trbPosts);
                            intent.putExtra("intent_post_id", trbPosts.getTrbPost().getId());
                            intent.putExtra("type", "Post");
                        } else {
                            //Genie shares and post shares both open the share screen for the inner post
                            intent = new Intent(mContext, PostShareActivity.class);
                            DataHandler.getInstance().setSelectedPost(trbPosts.getTrbPost());
                            // Without an inner post, no id extra is added.
                            if (trbPosts.getTrbPost().getTrbPost() != null) {
                                intent.putExtra("intent_post_id", trbPosts.getTrbPost().getTrbPost().getId());
                            }
                            if (trbPosts.getTrbPost().getTrbPost() != null && trbPosts.getTrbPost().getTrbPost().getCategory() != null && trbPosts.getTrbPost().getTrbPost().getCategory().equalsIgnoreCase("GENIE")) {
                                intent.putExtra("type", "Genie");
                            } else {
                                intent.putExtra("type", "Post");
                            }
                        }
                    } else {
                        // A plain post shares itself, with type Post.
                        intent = new Intent(mContext, PostShareActivity.class);
                        DataHandler.getInstance().setSelectedPost(trbPosts);
                        intent.putExtra("intent_post_id", trbPosts.getTrbPost().getId());
                        intent.putExtra("type", "Post");
                    }
                    openPopupMenu(v, ((PostHolder) holder).layoutShare, intent);
                }
            });
            ((PostHolder) holder).postFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set during bind; only a Users tag leads anywhere.
                    Object tagObject = v.getTag();
                    AppLogger.d(TAG, "post from tv tag : " + tagObject);
                    if (tagObject != null && !"".equals(tagObject)) {
                        if (tagObject instanceof Users) {
                            Users users = (Users) tagObject;
                            callUserProfileActivity(users);
                        }
                    }
                }
            });
            ((PostHolder) holder).postTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches on the tag's class: Users opens a profile, TRBSpaces the space
                    // info screen, TRBChannel the channel screen. Any other tag is ignored.
                    Object tagObject = v.getTag();
                    AppLogger.d(TAG, "post to tv tag : " + tagObject);
                    if (tagObject != null && !"".equals(tagObject)) {
                        if (tagObject instanceof Users) {
                            Users users = (Users) tagObject;
                            callUserProfileActivity(users);
                        } else if (tagObject instanceof TRBSpaces) {
                            callSpaceInfoActivity((TRBSpaces) tagObject);
                        } else if (tagObject instanceof TRBChannel) {
                            callChannelActivity((TRBChannel) tagObject);
                        }
                    }
                }
            });
        }
    }

    /**
     * Renders the metrics preview of a shared genie post inside a post row. It uses the same
     * parsing and row routing as setGenieData, but with the share row layout and without the
     * see-more toggle or the no-data text. The argument is the post record, and its inner post
     * holds the JSON. Without an inner post, the method returns before showing the preview.
     */
    private void setGenieSharedData(final PostHolder holder, final TRBPost trbPosts) {
        String postContent;
        if (trbPosts.getTrbPost() == null) {
            return;
        }
        holder.layoutShareGenie.setVisibility(View.VISIBLE);
        Type type = new TypeToken<List<TRBGenie>>() {
        }.getType();
        AppLogger.d(TAG, "Genie Data--" + trbPosts.getTrbPost().getPostJson());
        // The JSON comes from the inner, shared post, not from the record.
        List<TRBGenie> genieList = new Gson().fromJson(AppUtil.getHtml(trbPosts.getTrbPost().getPostJson()), type);
        if (genieList == null) genieList = new ArrayList<>(); // no or empty postJson
        // Cleared first because the recycled holder may still carry rows from an earlier bind.
        holder.networkChildLayout.removeAllViews();
        holder.subscriberChildLayout.removeAllViews();
        // The name shown is the current inventory's first name from DataHandler, not the post
        // owner's.
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getFirstname() != null) {
            holder.tvGenieUserName.setText(DataHandler.getInstance().getInventory().getFirstname());
        }
        if (trbPosts.getTrbPost().getPostContent() != null) {
            postContent = AppUtil.getHtml(trbPosts.getTrbPost().getPostContent());
            holder.tvKeymetrics.setText(postContent);
        }
        // The table is hidden when the JSON yields no rows.
        if (genieList.size() > 0) {
            holder.dataLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dataLayout.setVisibility(View.GONE);
        }
        for (TRBGenie genie : genieList) {
            LinearLayout genieRow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.genie_share_row_item, null, false);
            final AppCompatTextView tvParameter = (AppCompatTextView) genieRow.findViewById(R.id.parameter_value);
            final AppCompatTextView tvAverage = (AppCompatTextView) genieRow.findViewById(R.id.average_value);
            final AppCompatTextView tvTrend = (AppCompatTextView) genieRow.findViewById(R.id.trend_value);
            final ImageView imgStatus = (ImageView) genieRow.findViewById(R.id.iv_status);
            if (genie.getParameterValue() != null) {
                tvParameter.setText(genie.getParameterValue());
            }
            if (genie.getTrendValue() != null) {
                tvTrend.setText(genie.getTrendValue());
            }
            if (genie.getAverageValue() != null) {
                tvAverage.setText(genie.getAverageValue());
            }
            if (genie.getAverageValueStatus() != null) {
                if (genie.getAverageValueStatus().equalsIgnoreCase("UP")) {
                    tvAverage.setTextColor(Color.parseColor("#099709"));
                    imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_drop_circle_outline));
                } else {
                    tvAverage.setTextColor(Color.RED);
                    imgStatus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_drop_circle_outline));
                }
            }
            // Same split as in setGenieData: NETWORKAVAILABILITY rows go to the network block, all
            // others to the subscriber block.
            if ("NETWORKAVAILABILITY".equalsIgnoreCase(genie.getParameter())) {
                holder.networkChildLayout.addView(genieRow);
            } else {
                holder.subscriberChildLayout.addView(genieRow);
            }
        }
    }

    /**
     * Shows the preview of a shared ordinary post: sender, target, content and a sender image, all
     * taken from the inner post of the given record. It returns without showing the preview when
     * there is no inner post.
     */
    private void setSharedPostData(final PostHolder holder, final TRBPost trbPosts) {
        String postContent;
        if (trbPosts.getTrbPost() == null) {
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        if (trbPosts.getTrbPost().getOwner() != null && trbPosts.getTrbPost().getOwner().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(trbPosts.getTrbPost().getOwner().getFirstname()));
        }
        // SPACE sets the space name, CONNECTION the connection's first name, and DEFAULT hides the
        // target label and its menu.
        if (trbPosts.getTrbPost().getCategory() != null) {
            if ("SPACE".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                if (trbPosts.getTrbPost().getSpace() != null && trbPosts.getTrbPost().getSpace().getSpaceName() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(trbPosts.getTrbPost().getSpace().getSpaceName()));
                }
            }
            if ("CONNECTION".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                if (trbPosts.getTrbPost().getConnection() != null && trbPosts.getTrbPost().getConnection().getFirstname() != null) {
                    holder.tvSharePostTo.setText(AppUtil.getHtml(trbPosts.getTrbPost().getConnection().getFirstname()));
                }
            } else if ("DEFAULT".equalsIgnoreCase(trbPosts.getTrbPost().getCategory())) {
                holder.tvSharePostTo.setVisibility(View.GONE);
                holder.ivShareMenuRight.setVisibility(View.GONE);
            }
        }
        if (trbPosts.getTrbPost().getPostContent() != null) {
            postContent = trbPosts.getTrbPost().getPostContent();
            holder.tvShareContent.setText(AppUtil.getHtml(postContent));
        }
        // AppUtil.setUserImageforSharing receives the inner post together with both the image view
        // and the initials view.
        AppUtil.setUserImageforSharing(mContext, trbPosts.getTrbPost(), holder.imgSharePost, holder.UserProfileShareTextView);
        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the preview opens the outer record through HomeFragment.openSeeMore,
                // not the inner post.
                HomeFragment.getInstance().openSeeMore(trbPosts);
            }
        });
    }

    /**
     * Shows the preview of a shared topic: creator name, channel name and, only when the topic has
     * a channel, its name and description. The image is the first attachment, or else the
     * creator's profile photo. Clicking opens the channel screen with the topic selected. A null
     * topic returns before the preview is shown.
     */
    private void setSharedTopicData(final PostHolder holder, final TRBTopics trbTopics) {
        if (trbTopics == null) {
            return;
        }
        holder.layoutShareScreen.setVisibility(View.VISIBLE);
        if (trbTopics.getCreator() != null && trbTopics.getCreator().getFirstname() != null) {
            holder.tvSharePostFrom.setText(AppUtil.getHtml(trbTopics.getCreator().getFirstname()));
        }
        if (trbTopics.getTrbChannel() != null) {
            if (trbTopics.getTrbChannel() != null && trbTopics.getTrbChannel().getChannelName() != null) {
                holder.tvSharePostTo.setText(AppUtil.getHtml(trbTopics.getTrbChannel().getChannelName()));
            }
        }
        // Topic name and description are set only when a channel exists.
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
        // With attachments, the image view is shown and the initials view hidden; only the first
        // attachment is used.
        if (trbTopics.getTrbTopicsAttachmentsList() != null && trbTopics.getTrbTopicsAttachmentsList().size() > 0) {
            holder.imgSharePost.setVisibility(View.VISIBLE);
            holder.UserProfileShareTextView.setVisibility(View.GONE);
            TRBTopicsAttachment topicsAttachments = trbTopics.getTrbTopicsAttachmentsList().get(0);
            String photoPath = AppUtil.getHtml(topicsAttachments.getFilePath());
            // A null path or NA falls back to the creator's photo. The file name is appended
            // unless the path already contains it: path docs/topic with name a.png becomes
            // docs/topic/a.png.
            if (photoPath != null && !"NA".equalsIgnoreCase(photoPath)) {
                if (!photoPath.contains(AppUtil.getHtml(topicsAttachments.getFileName()))) {
                    photoPath = photoPath + "/" + AppUtil.getHtml(topicsAttachments.getFileName());
                }
                AppLogger.d(TAG, "SharedPhoto Path---" + photoPath);
                AppUtil.setImageFromFilePath(mContext, photoPath, holder.imgSharePost);
            } else {
                if (trbTopics.getCreator() != null) {
                    AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(), holder.imgSharePost, holder.UserProfileShareTextView);
                }
            }
        } else {
            // Without attachments, the creator's photo is used when a creator exists.
            if (trbTopics.getCreator() != null) {
                AppUtil.setProfilePhoto(mContext, trbTopics.getCreator(), holder.imgSharePost, holder.UserProfileShareTextView);
            }
        }

        holder.layoutShareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TribeActivity.class);
                // The intent always carries TOPIC set to SHARE.
                intent.putExtra("TOPIC", "SHARE");
                // The channel name is passed only when the topic has a channel.
                if (trbTopics.getTrbChannel() != null) {
                    intent.putExtra("channel_name", trbTopics.getTrbChannel().getChannelName());
                }
                // A stored copy from TopicDbHelper wins when it has an id; otherwise the shared
                // topic object itself is selected. The selection is stored in DataHandler before
                // startActivity runs.
                TopicDbHelper mTopicHelper = TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
                TRBTopics selectedTopics = mTopicHelper.getTopicById(trbTopics.getId());
                if (selectedTopics.getId() != null) {
                    DataHandler.getInstance().setSelectedTopic(selectedTopics);
                } else {
                    DataHandler.getInstance().setSelectedTopic(trbTopics);
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Stores the space in DataHandler first, then opens the info screen with from set to MY
     * SPACES.
     */
    private void callSpaceInfoActivity(TRBSpaces space) {
        DataHandler.getInstance().setSelectedSpace(space);
        Intent intent = new Intent(mContext, SpaceInfoActivity.class);
        intent.putExtra("from", "MY SPACES");
        mContext.startActivity(intent);
    }

    /**
     * Stores the user in DataHandler before opening the profile screen, which gets no extras.
     */
    private void callUserProfileActivity(Users users) {
        DataHandler.getInstance().setSelectedUser(users);
        Intent in = new Intent(mContext, UserProfileActivity.class);
        mContext.startActivity(in);
    }

    /**
     * Passes the channel by id and name as extras; DataHandler is not touched.
     */
    private void callChannelActivity(TRBChannel channel) {
        Intent intent = new Intent(mContext, TribeActivity.class);
        intent.putExtra("channel_id", channel.getId());
        intent.putExtra("channel_name", channel.getChannelName());
        mContext.startActivity(intent);
    }

    /**
     * Sets up the attachment grid of a post. It picks 2 columns for up to four attachments and 6
     * above that, limits long lists to five tiles, and sizes tiles through a span lookup keyed on
     * the photo adapter's item count.
     */
    private void inflatePhotoSection(RecyclerView recyclerViewPhoto, List<TRBPostAttachment> trbPostAttachments, final TRBPost trbPosts) {
        PostPhotosAdapter adapter;
        List<TRBPostAttachment> list = new ArrayList<>();
        // A null list is treated as empty, which gives a 2-column grid and a count of 0.
        if (trbPostAttachments == null) {
            trbPostAttachments = new ArrayList<>();
        }
        GridLayoutManager gridLayoutManager;
        if (trbPostAttachments.size() <= 4) {
            gridLayoutManager = new GridLayoutManager(mContext, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 6);
        }
        // More than five attachments collapse to five tiles. The fifth is marked DUMMY, and the
        // count passed is size - 4: with 8 attachments, tiles 1-4 show real photos and the fifth
        // stands for the remaining 4. It is a copy of the fifth file, so the caller's attachment
        // keeps its type.
        if (trbPostAttachments != null && trbPostAttachments.size() > 5) {
            for (int i = 0; i < 4; i++) {
                list.add(trbPostAttachments.get(i));
            }
            TRBPostAttachment more = new TRBPostAttachment();
            more.setFileName(trbPostAttachments.get(4).getFileName());
            more.setFilePath(trbPostAttachments.get(4).getFilePath());
            more.setType("DUMMY");
            list.add(more);
            adapter = new PostPhotosAdapter(mContext, list, trbPostAttachments.size() - 4, trbPosts);
        } else {
            // Lists of five or fewer are passed through whole; exactly five lands in the 6-column
            // grid.
            adapter = new PostPhotosAdapter(mContext, trbPostAttachments, trbPostAttachments.size(), trbPosts);
        }
        final PostPhotosAdapter finalAdapter = adapter;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span trace. One tile spans both columns, and two sit side by side. With three,
                // position 0 fills the row and two halves sit below. With five in the 6-column
                // grid, positions 0-1 take three columns each and 2-4 two each, a row of two over
                // a row of three. Any other count, four included, takes one column per tile, so
                // four tiles form a 2 by 2 grid.
                if (finalAdapter.getItemCount() == 1) {
                    return 2;
                } else if (finalAdapter.getItemCount() == 2) {
                    return 1;
                } else if (finalAdapter.getItemCount() == 3) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else if (finalAdapter.getItemCount() == 5) {
                    if (position == 0 || position == 1) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else {
                    return 1;
                }
            }
        });
        // The new manager replaces whatever this recycled RecyclerView had and is set before the
        // adapter.
        recyclerViewPhoto.setLayoutManager(gridLayoutManager);
        recyclerViewPhoto.setAdapter(adapter);
    }

    /**
     * Returns a new Filter on each call. Results replace only objectWrapperList, so positions, and
     * the scroll listener's counts, then refer to the filtered list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence keyWord) {
                // Matching ignores case, because the keyword and the searched text are both
                // lowercased.
                String charString = keyWord.toString().toLowerCase();
                List<ObjectWrapper> resultList;
                // An empty keyword brings back the full list.
                if (charString.isEmpty()) {
                    resultList = totalList;
                } else {
                    List<ObjectWrapper> filteredList = new ArrayList<>();
                    // The loop starts at index 1, so the first entry of the full list is never
                    // part of a filtered result. Every other entry is cast to TRBPost, which holds
                    // for both row types because both bind paths make the same cast. The null
                    // loading-footer entry is skipped.
                    for (int i = 1; i < totalList.size(); i++) {
                        TRBPost post = totalList.get(i) == null ? null : (TRBPost) totalList.get(i).object;
                        // A post matches when its content, or its topic's description, contains
                        // the keyword.
                        if (post != null && post.getTrbPost() != null && ((post.getTrbPost().getPostContent() != null && AppUtil.getHtml(post.getTrbPost().getPostContent()).toLowerCase().contains(charString)) || (post.getTrbPost().getTrbTopics() != null && AppUtil.getHtml(post.getTrbPost().getTrbTopics().getTopicDescription()).toLowerCase().contains(charString)))) {
                            filteredList.add(totalList.get(i));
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
                // Replaces the shown list and redraws every row.
                objectWrapperList = (ArrayList<ObjectWrapper>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows the share menu anchored at v. Any chosen item goes, together with the prepared intent,
     * to HomeFragment.callPostShareActivity, and returning true marks the click as handled.
     * Dismissing the menu re-enables parentView.
     */
    private void openPopupMenu(final View parentView, View v, final Intent intent) {
        PopupMenu mPopupMenu = new PopupMenu(mContext, v, Gravity.CENTER);
        mPopupMenu.inflate(R.menu.menu_post_share_with);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                HomeFragment.getInstance().callPostShareActivity(item, intent);
                return true;
            }
        });
        mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                parentView.setEnabled(true);
            }
        });
        mPopupMenu.show();
    }

    /**
     * Holder for the null footer entry; its spinner is set to indeterminate when bound.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Maps HomeFragment.selectedFilter to a spinner position, case ignored: Recent is 0, My Spaces
     * 1, My Connections 2, and anything else 0. It reverses the mapping in the spinner listener of
     * GenieViewHolder.
     */
    public void setSelectedFilter(AppCompatSpinner postFilterSpinner) {
        if (HomeFragment.selectedFilter.equalsIgnoreCase("Recent")) {
            postFilterSpinner.setSelection(0);
        } else if (HomeFragment.selectedFilter.equalsIgnoreCase("My Spaces")) {
            postFilterSpinner.setSelection(1);
        } else if (HomeFragment.selectedFilter.equalsIgnoreCase("My Connections")) {
            postFilterSpinner.setSelection(2);
        } else {
            postFilterSpinner.setSelection(0);
        }
    }

    /**
     * Holds the views of home_post_item, which looks up views for the post itself, the shared-post
     * preview and the shared-genie table.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvNoData;
        AppCompatTextView seeMore;
        AppCompatTextView postFrom;
        AppCompatTextView postTo;
        SocialTextView postContent;
        AppCompatTextView postTopicDescription;
        AppCompatTextView postTime;
        ImageView menuRight;
        AppCompatTextView likeCount;
        AppCompatTextView commentCount;
        LinearLayout commentLayout;
        LinearLayout layoutShare;
        LinearLayout layoutShareScreen, layoutShareGenie;
        private AppCompatTextView tvSharePostFrom, tvSharePostTo, tvShareContent, tvShareDetails;
        ImageView imgSharePost;
        private ImageView ivShareMenuRight;
        LinearLayout layoutLike;
        ImageView imgLike;
        LinearLayout fileLayout;
        CircleImageView UserProfileImage;
        AppCompatTextView UserProfileTextView;
        AppCompatTextView UserProfileShareTextView;
        RecyclerView recyclerViewPhoto;
        private AppCompatTextView tvGenieUserName;
        private AppCompatTextView tvKeymetrics;
        private LinearLayout networkMainLayout;
        private LinearLayout subscriberMainLayout;
        private LinearLayout networkChildLayout;
        private LinearLayout subscriberChildLayout;
        private LinearLayout dataLayout;

        public PostHolder(View view) {
            super(view);
            seeMore = (AppCompatTextView) view.findViewById(R.id.post_see_more);
            postFrom = (AppCompatTextView) view.findViewById(R.id.tv_post_from);
            postTo = (AppCompatTextView) view.findViewById(R.id.tv_post_to);
            postContent = (SocialTextView) view.findViewById(R.id.post_content);
            postTopicDescription = (AppCompatTextView) view.findViewById(R.id.post_topic_description);
            postTime = (AppCompatTextView) view.findViewById(R.id.tv_post_time);
            menuRight = (ImageView) view.findViewById(R.id.iv_menu_right);
            likeCount = (AppCompatTextView) view.findViewById(R.id.likeCount);
            commentCount = (AppCompatTextView) view.findViewById(R.id.cmtCount);
            commentLayout = (LinearLayout) view.findViewById(R.id.layoutComment);
            layoutShare = (LinearLayout) view.findViewById(R.id.layoutShare);
            layoutShareScreen = (LinearLayout) view.findViewById(R.id.layout_share_screen);
            layoutShareGenie = (LinearLayout) view.findViewById(R.id.layout_share_genie);
            tvSharePostFrom = (AppCompatTextView) view.findViewById(R.id.tv_share_post_from);
            tvSharePostTo = (AppCompatTextView) view.findViewById(R.id.tv_share_post_to);
            tvShareContent = (AppCompatTextView) view.findViewById(R.id.tv_share_content);
            tvShareDetails = (AppCompatTextView) view.findViewById(R.id.tv_share_details);
            imgSharePost = (ImageView) view.findViewById(R.id.img_share_post);
            ivShareMenuRight = (ImageView) view.findViewById(R.id.iv_share_menu_right);
            layoutLike = (LinearLayout) view.findViewById(R.id.layoutLike);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            fileLayout = (LinearLayout) view.findViewById(R.id.file_layout);
            UserProfileImage = (CircleImageView) view.findViewById(R.id.UserProfileImage);
            UserProfileTextView = (AppCompatTextView) view.findViewById(R.id.imgPeopleText);
            UserProfileShareTextView = (AppCompatTextView) view.findViewById(R.id.imgSharePeopleText);
            // Made visible here; setPostData sets it again on every bind according to the
            // attachments.
            fileLayout.setVisibility(View.VISIBLE);
            recyclerViewPhoto = (RecyclerView) view.findViewById(R.id.recycler_view_attachment);
            tvGenieUserName = (AppCompatTextView) view.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics = (AppCompatTextView) view.findViewById(R.id.tv_keymetrics);
            networkMainLayout = (LinearLayout) view.findViewById(R.id.layout_network);
            subscriberMainLayout = (LinearLayout) view.findViewById(R.id.layout_subscriber);
            networkChildLayout = (LinearLayout) view.findViewById(R.id.layout_genie_child);
            subscriberChildLayout = (LinearLayout) view.findViewById(R.id.layout_subscriber_child);
            dataLayout = (LinearLayout) view.findViewById(R.id.data_layout);
            // Only links react to taps; other social types fall through the switch. A link opens
            // with ACTION_VIEW, and when no app can handle it a toast is shown instead.
            postContent.setOnSocialClickListener(new OnSocialClickListener() {
                @Override
                public void onClick(@NonNull TextView view, @NonNull SocialView.Type type, @NonNull CharSequence text) {
                    switch (type) {
                        case HYPERLINK:
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text.toString()));
                                mContext.startActivity(intent);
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
     * Holds the views of genie_layout, the metrics card with its feed filter spinner.
     */
    public class GenieViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgLike;
        private AppCompatTextView seeMore;
        private AppCompatTextView seeLess;
        private AppCompatTextView tvUserName;
        private AppCompatTextView tvKeymetrics;
        private AppCompatTextView tvNoData;
        private LinearLayout networkMainLayout;
        private LinearLayout subscriberMainLayout;
        private LinearLayout networkChildLayout;
        private LinearLayout subscriberChildLayout;
        private LinearLayout dataLayout;
        LinearLayout likeLayout;
        LinearLayout commentLayout;
        LinearLayout shareLayout;
        private AppCompatTextView likeCount;
        private AppCompatTextView commentCount;
        private AppCompatSpinner postFilterSpinner;

        public GenieViewHolder(View view) {
            super(view);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
            seeMore = (AppCompatTextView) view.findViewById(R.id.genie_see_more);
            seeLess = (AppCompatTextView) view.findViewById(R.id.genie_see_less);
            tvUserName = (AppCompatTextView) view.findViewById(R.id.tv_user_name_genie);
            tvKeymetrics = (AppCompatTextView) view.findViewById(R.id.tv_keymetrics);
            tvNoData = (AppCompatTextView) view.findViewById(R.id.no_data_available);
            networkMainLayout = (LinearLayout) view.findViewById(R.id.layout_network);
            subscriberMainLayout = (LinearLayout) view.findViewById(R.id.layout_subscriber);
            networkChildLayout = (LinearLayout) view.findViewById(R.id.layout_genie_child);
            subscriberChildLayout = (LinearLayout) view.findViewById(R.id.layout_subscriber_child);
            dataLayout = (LinearLayout) view.findViewById(R.id.data_layout);
            likeLayout = (LinearLayout) view.findViewById(R.id.layoutLike);
            commentLayout = (LinearLayout) view.findViewById(R.id.layoutComment);
            shareLayout = (LinearLayout) view.findViewById(R.id.layoutShare);
            likeCount = (AppCompatTextView) view.findViewById(R.id.likeCount);
            commentCount = (AppCompatTextView) view.findViewById(R.id.cmtCount);
            postFilterSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner_post_filter);
            // Spinner entries come from R.array.post_filter. The listener maps positions 0, 1 and
            // 2 to Recent with DEFAULT, My Spaces with SPACE, and My Connections with CONNECTION.
            postFilterSpinner.setAdapter(ArrayAdapter.createFromResource(mContext, R.array.post_filter, R.layout.spinner_item));
            postFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // While HomeFragment.isDownloaded is false, a selection starts no download;
                    // the flag is then set to true, so only later selections call
                    // downloadFilteredPost. Each download also updates
                    // HomeFragment.selectedFilter, which setSelectedFilter reads back on later
                    // binds.
                    if (HomeFragment.isDownloaded) {
                        switch (position) {
                            case 0:
                                HomeFragment.selectedFilter = "Recent";
                                HomeFragment.getInstance().downloadFilteredPost("DEFAULT");
                                break;
                            case 1:
                                HomeFragment.selectedFilter = "My Spaces";
                                HomeFragment.getInstance().downloadFilteredPost("SPACE");
                                break;
                            case 2:
                                HomeFragment.selectedFilter = "My Connections";
                                HomeFragment.getInstance().downloadFilteredPost("CONNECTION");
                                break;
                        }
                    }
                    HomeFragment.isDownloaded = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
