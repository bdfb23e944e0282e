/*
 * Loads one post by the id in the launching Intent's "postId" extra, then shows it and its
 * attachments in a RecyclerView, with a bar of like, comment and share actions below. onCreate
 * builds the toolbar and views, hides both the content and the empty-state layouts, and starts an
 * async GET. Its callback parses a JSON array and stores the first post in the post field. Click
 * handlers, network callbacks and onActivityResult all read and change that field, and every
 * action does nothing while it is null. Like and unlike update the screen first and are rolled
 * back in the callback when the server reports failure.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Adapter.PostDetailAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag passed to every AppLogger call in this class.
     */
    private String TAG = PostDetailActivity.class.getName();

    /**
     * Assigned only in setDataOnView, so it stays null until a fetch succeeds.
     */
    private RecyclerView seeMoreRecyclerView;
    private LinearLayout rootLayout, noDataAvail;
    private LinearLayout layoutLike, layoutComment, layoutShare;
    private TextView likeCountText, commentCountText;
    private ImageView imgLike;

    /**
     * Request codes for startActivityForResult: the share popup uses INTENT_POST and the comment
     * button uses INTENT_COMMENT, and onActivityResult tells the two apart by them.
     */
    public static final int INTENT_POST = 1;
    public static final int INTENT_COMMENT = 2;

    /**
     * The loaded post, shared by the clicks, the callbacks and onActivityResult; null before the
     * first successful fetch and again after onDestroy.
     */
    private TRBPost post;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);
        // setUpActionBar and initView look up views in the inflated layout, so both must follow
        // setContentView. The request must come after initView, because its callback writes to
        // those views.
        setUpActionBar();
        initView();
        // The extra is joined into the query string as it is, with no checks.
        sendCallForGetPostData(getIntent().getStringExtra("postId"));
    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        noDataAvail = (LinearLayout) findViewById(R.id.no_data_avail);

        layoutLike = (LinearLayout) findViewById(R.id.layoutLike);
        layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        likeCountText = (TextView) findViewById(R.id.likeCount);
        commentCountText = (TextView) findViewById(R.id.cmtCount);

        imgLike = (ImageView) findViewById(R.id.imgLike);

        layoutLike.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutShare.setOnClickListener(this);

        // Both stay hidden until the response decides which to show, so neither the empty bar nor
        // the empty-state message flashes before data arrives.
        rootLayout.setVisibility(View.GONE);
        noDataAvail.setVisibility(View.GONE);
    }

    /**
     * Attaches the chosen menu title to the share intent as "intent_share_category" and starts it
     * with INTENT_POST. parentView is re-enabled when the popup closes, whether or not an item was
     * picked.
     */
    private void openPopupMenu(final View parentView, View v, final Intent intent) {
        PopupMenu popup = new PopupMenu(this, v, Gravity.CENTER);
        popup.inflate(R.menu.menu_post_share_with);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                intent.putExtra("intent_share_category", item.getTitle().toString());
                startActivityForResult(intent, INTENT_POST);
                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                parentView.setEnabled(true);
            }
        });
        popup.show();
    }

    private void sendCallForGetPostData(String postId) {
        // Asks for posts that are not deleted and whose id equals postId, newest modifiedTime
        // first, with paging bounds 0 and 10; only the first element of the result is ever used.
        String urlString = "rest/TRBPost/searchForTab?_s=isDeleted!=true;id==" + postId + "&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0";
        RequestHandler.getInstance(PostDetailActivity.this).sendGetRequestAsync(urlString, new Callback() {
            @Override
            public void onResult(Object resultObject, int status) {
                // A null result is treated as a timeout; only a toast is shown, and both layouts
                // keep their current visibility.
                if (resultObject != null) {
                    final String results = resultObject.toString();
                    // When AppUtil flags the text as an error, the empty state is shown and the
                    // raw response text is toasted.
                    if (AppUtil.checkErrorResponse(results)) {
                        rootLayout.setVisibility(View.GONE);
                        noDataAvail.setVisibility(View.VISIBLE);
                        Toast.makeText(PostDetailActivity.this, results, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // An empty body or an empty JSON array "[]" means the id matched nothing.
                        if (!"".equals(results) && !"[]".equals(results)) {
                            try {
                                Type type = new TypeToken<List<TRBPost>>() {
                                }.getType();
                                List<TRBPost> postList = new ArrayList<>();
                                try {
                                    // A parsed list that is null or empty changes no layout and
                                    // shows no toast. A parse exception shows the empty state
                                    // instead.
                                    postList = (List<TRBPost>) new Gson().fromJson(results, type);
                                    if (postList != null && postList.size() > 0) {
                                        rootLayout.setVisibility(View.VISIBLE);
                                        noDataAvail.setVisibility(View.GONE);
                                        // For a response like [{post A},{post B}], post becomes A
                                        // and B is ignored.
                                        post = postList.get(0);
                                        setDataOnView(post);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppLogger.d(TAG, "Error in parsing data!!!");
                                    rootLayout.setVisibility(View.GONE);
                                    noDataAvail.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                // This outer catch only logs, so the views keep whatever state
                                // they had.
                                AppLogger.e(TAG, "error " + e);
                            }

                        } else {
                            rootLayout.setVisibility(View.GONE);
                            noDataAvail.setVisibility(View.VISIBLE);
                            Toast.makeText(PostDetailActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called after onClick has already set liked and added 1. Reassigning post means the callback
     * changes that same object.
     */
    private void sendCallForLike(TRBPost trbPost) {
        post = trbPost;
        String urlString = "rest/TRBPost/likePostByTab/" + trbPost.getId();
        RequestHandler.getInstance(PostDetailActivity.this).sendGetRequestAsync(urlString, new Callback() {
            @Override
            public void onResult(Object resultObject, int status) {
                // Re-enabled before any check, so a null response (timeout) still frees the
                // button, and the optimistic state stays on screen.
                layoutLike.setClickable(true);
                if (resultObject != null) {
                    String str = resultObject.toString();
                    // The server reports failure with this exact text; any other text that is not
                    // a count is a failure too. The optimistic like is rolled back by undoing the +1.
                    if ("There is some problem on uploading data".equalsIgnoreCase(str) || !str.matches("-?\\d+")) {
                        if (post != null) {
                            post.setLiked(false);
                            post.setLikesCount(post.getLikesCount() - 1);
                            setLikeUnlikeCount(post);
                        }
                        return;
                    }
                    // Any other response is taken as the new total like count.
                    int count = Integer.parseInt(str);
                    // post is null after onDestroy, so a response that arrives late changes
                    // nothing.
                    if (post != null) {
                        post.setLiked(true);
                        // Only the model takes the server count here; the visible number keeps its
                        // optimistic value until setLikeUnlikeCount runs again.
                        post.setLikesCount(count);
                    }
                }
            }
        });
    }

    /**
     * Mirrors sendCallForLike for the unlike case. onClick has already cleared liked and taken 1
     * off the count.
     */
    private void sendCallForUnLike(TRBPost trbPost) {
        post = trbPost;
        String reportUrl = "rest/TRBPost/unlikePostByTab/" + trbPost.getId();
        RequestHandler.getInstance(PostDetailActivity.this).sendGetRequestAsync(reportUrl, new Callback() {
            @Override
            public void onResult(Object resultObject, int status) {
                // Re-enabled on every response, including null, so the button can be used again.
                layoutLike.setClickable(true);
                if (resultObject != null) {
                    String str = resultObject.toString();
                    // On failure (that text, or any text that is not a count), undo the optimistic
                    // unlike by restoring liked and adding the 1 back.
                    if ("There is some problem on uploading data".equalsIgnoreCase(str) || !str.matches("-?\\d+")) {
                        if (post != null) {
                            post.setLiked(true);
                            post.setLikesCount(post.getLikesCount() + 1);
                            setLikeUnlikeCount(post);
                        }
                        return;
                    }
                    // The pattern check above means only an optionally signed run of digits
                    // reaches this parse.
                    int count = Integer.parseInt(str);
                    if (post != null) {
                        post.setLiked(false);
                        post.setLikesCount(count);
                    }

                }
            }
        });
    }

    /**
     * Builds the adapter rows with the post first and then its attachments in list order. A post
     * with two attachments gives three rows, of types 1, 2 and 2. The loop needs a non-null
     * attachment list.
     */
    private void setDataOnView(TRBPost post) {

        List<ObjectWrapper> mAdapterData = new ArrayList<ObjectWrapper>();
        // view type 1: the post itself, view type 2: one of its attachments
        mAdapterData.add(new ObjectWrapper(1, post));
        List<TRBPostAttachment> attachments = post.getTrbPostAttachments();
        for (TRBPostAttachment trbPostAttachment : attachments
                ) {
            mAdapterData.add(new ObjectWrapper(2, trbPostAttachment));
        }
        // A new layout manager and adapter are created on each call; a successful fetch calls this
        // once.
        seeMoreRecyclerView = (RecyclerView) findViewById(R.id.see_more_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        seeMoreRecyclerView.setLayoutManager(mLayoutManager);
        PostDetailAdapter mAdapter = new PostDetailAdapter(PostDetailActivity.this, mAdapterData);
        seeMoreRecyclerView.setAdapter(mAdapter);
        // The action bar's counts and like icon are drawn from the same post as the list.
        setLikeUnlikeCount(post);
    }

    /**
     * getSupportActionBar is non-null here because the toolbar was set as the action bar just
     * above.
     */
    private void setUpActionBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.type_post));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // Cancelled or failed results are only logged.
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_POST) {
                Toast.makeText(this, "sucess", Toast.LENGTH_SHORT).show();
            } else if (requestCode == INTENT_COMMENT) {
                // The comment screen returns the new count as the data Uri's text. For example,
                // "5" gives 5, which is shown and stored on post. A count of 0 sets the text but
                // leaves the visibility as it was.
                int count = Integer.parseInt(data.getData().toString());
                if (count > 0) {
                    commentCountText.setVisibility(View.VISIBLE);
                }
                // post is non-null here, because the comment screen is launched only when it is
                // set.
                post.setCommentCount(count);
                commentCountText.setText("" + count);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after super keeps the activity from staying open when back is pressed.
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layoutLike:
                if (post != null) {
                    // isLiked is a Boolean, and null counts as not liked, so the first tap on such
                    // a post likes it.
                    if (post.isLiked() != null && post.isLiked()) {
                        // Further taps are blocked until the network callback runs, so like and
                        // unlike requests for the same post never overlap.
                        layoutLike.setClickable(false);
                        post.setLiked(false);
                        // A null count becomes 0 on unlike and 1 on like. For example, a liked
                        // post with 4 likes shows 3 at once, before the server answers.
                        post.setLikesCount(post.getLikesCount() != null ? post.getLikesCount() - 1 : 0);
                        setLikeUnlikeCount(post);
                        sendCallForUnLike(post);
                    } else {
                        layoutLike.setClickable(false);
                        post.setLiked(true);
                        post.setLikesCount(post.getLikesCount() != null ? post.getLikesCount() + 1 : 1);
                        setLikeUnlikeCount(post);
                        sendCallForLike(post);
                    }
                }
                break;
            case R.id.layoutComment:
                if (post != null) {
                    intent = new Intent(PostDetailActivity.this, PostCommentActivity.class);
                    intent.putExtra("intent_post_id", post.getId());
                    // Extras read by the comment screen: the post id, the caller marker
                    // "PostDetail" and the current comment count.
                    intent.putExtra("Post", "PostDetail");
                    intent.putExtra("count", post.getCommentCount());
                    startActivityForResult(intent, INTENT_COMMENT);
                }
                break;
            case R.id.layoutShare:
                if (post != null) {
                    // Shared posts of category TOPIC are wrapped inside a new TRBPost. Other
                    // shared posts are passed as they are, with type "Genie" when the inner post's
                    // category is Genie. Posts that are not shared are wrapped. DataHandler's
                    // singleton carries the chosen post to PostShareActivity.
                    if ("SHARE".equals(post.getType())) {
                        if ("TOPIC".equalsIgnoreCase(post.getCategory())) {
                            TRBPost trbPost = new TRBPost();
                            trbPost.setTrbPost(post);
                            DataHandler.getInstance().setSelectedPost(trbPost);
                            intent = new Intent(PostDetailActivity.this, PostShareActivity.class);
                            intent.putExtra("intent_post_id", post.getId());
                            intent.putExtra("type", "Post");
                        } else {
                            intent = new Intent(PostDetailActivity.this, PostShareActivity.class);
                            DataHandler.getInstance().setSelectedPost(post);
                            intent.putExtra("intent_post_id", post.getId());
                            if(post.getTrbPost()!=null && post.getTrbPost().getCategory() != null && post.getTrbPost().getCategory().equalsIgnoreCase("Genie")) {
                                intent.putExtra("type", "Genie");
                            } else {
                                intent.putExtra("type", "Post");
                            }
                        }

                    } else {
                        TRBPost trbPostObj = new TRBPost();
                        trbPostObj.setTrbPost(post);
                        DataHandler.getInstance().setSelectedPost(trbPostObj);
                        intent = new Intent(PostDetailActivity.this, PostShareActivity.class);
                        intent.putExtra("intent_post_id", post.getId());
                        intent.putExtra("type", "Post");
                    }
                    // v is re-enabled when the popup closes, and layoutShare is the anchor the
                    // popup opens from.
                    openPopupMenu(v, layoutShare, intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing post makes any late like or unlike callback skip its model updates.
        post = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the like count only when it is above zero and the comment count only when it is not
     * zero; a null count hides either one. For example, 3 likes shows "3", while 0 or -1 hides the
     * like count.
     */
    public void setLikeUnlikeCount(TRBPost trbPost) {

        if (trbPost.getLikesCount() != null) {
            AppLogger.d("Adapter", "Likes Count--" + trbPost.getLikesCount());
            if (trbPost.getLikesCount() <= 0) {
                likeCountText.setVisibility(View.GONE);
            } else {

                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText(trbPost.getLikesCount() + "");
            }
        } else {
            likeCountText.setVisibility(View.GONE);
        }


        if (trbPost.getCommentCount() != null) {
            if (trbPost.getCommentCount() == 0) {
                commentCountText.setVisibility(View.GONE);
            } else {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(trbPost.getCommentCount() + "");
            }
        } else {
            commentCountText.setVisibility(View.GONE);
        }


        // The green icon marks a post the user likes; a null isLiked gets the plain icon.
        if (trbPost.isLiked() != null && trbPost.isLiked()) {
            Drawable drawableLike = getResources().getDrawable(R.drawable.ic_like_green);
            imgLike.setImageDrawable(drawableLike);
        } else {
            Drawable drawableLike = getResources().getDrawable(R.drawable.ic_like);
            imgLike.setImageDrawable(drawableLike);
        }
    }

}
