/*
 * Shows one post in full with its like, comment and share actions. onCreate reads the post as JSON
 * from the "Post" extra, and initView lists it in the recycler view followed by each of its
 * attachments. Like and unlike run as background tasks. Each task sends the request, saves the
 * returned count into the local post store, and then updates the counter and icon on screen and in
 * DataHandler's selected post. Comment and share open other screens for a result, and
 * onActivityResult puts a returned comment count back the same way. initView reads the post field,
 * so onCreate must parse the post before calling it.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Adapter.SeeMoreDetailAdapter;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SeeMoreActivity extends AppCompatActivity implements View.OnClickListener
{
    private String TAG = SeeMoreActivity.class.getName();
    private RecyclerView seeMoreRecyclerView;
    private TRBPost post;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult:
     * INTENT_POST for the share screens, INTENT_COMMENT for the comment screen.
     */
    public static final int INTENT_POST = 1;
    public static final int INTENT_COMMENT = 2;
    private LinearLayout layoutLike, layoutComment, layoutShare;
    /**
     * Set in onCreate to the day of the month only, so on the 7th it holds "7", not a full date.
     */
    public static String today;
    /**
     * Taken from the "postposition" extra, defaulting to 0, and only logged here.
     */
    private int postPosition;
    private TextView likeCountText, commentCountText;
    private ImageView imgLike, imgComment;
    /**
     * Stays 0 when DataHandler has no inventory. It is the key the like tasks pass to
     * updatePostJson.
     */
    private long inventoryId;

    private void initView() {
        layoutLike = findViewById(R.id.layoutLike);
        imgLike = findViewById(R.id.imgLike);
        imgComment = findViewById(R.id.imgComment);
        layoutComment = findViewById(R.id.layoutComment);
        layoutShare = findViewById(R.id.layoutShare);
        likeCountText = findViewById(R.id.likeCount);
        commentCountText = findViewById(R.id.cmtCount);
        layoutLike.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        // Order matters to the adapter: the post goes first with type 1, then each attachment in
        // list order with type 2, so a post with two attachments gives three rows.
        List<ObjectWrapper> objectWrapperList = new ArrayList<>();
        objectWrapperList.add(new ObjectWrapper(1, post));
        for (TRBPostAttachment attachment : post.getTrbPost().getTrbPostAttachments()) {
            objectWrapperList.add(new ObjectWrapper(2, attachment));
        }
        seeMoreRecyclerView = findViewById(R.id.see_more_recyclerview);
        seeMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        seeMoreRecyclerView.setAdapter(new SeeMoreDetailAdapter(SeeMoreActivity.this, objectWrapperList));

            // A null or non-positive like count hides the label. A count of 3 shows "3".
            if (post.getTrbPost().getLikesCount() != null) {
                AppLogger.d("Adapter","Likes Count--"+post.getTrbPost().getLikesCount());
                if (post.getTrbPost().getLikesCount() <= 0) {
                    likeCountText.setVisibility(View.GONE);
                } else {
                    likeCountText.setVisibility(View.VISIBLE);
                    likeCountText.setText(post.getTrbPost().getLikesCount() + "");
                }
            } else {
                likeCountText.setVisibility(View.GONE);
            }
            // Only a null count or one of exactly 0 hides the comment label. Any other value is
            // shown as text.
            if (post.getTrbPost().getCommentCount()!= null) {
                if (post.getTrbPost().getCommentCount() == 0) {
                    commentCountText.setVisibility(View.GONE);
                } else {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(post.getTrbPost().getCommentCount() + "");
                }
            } else {
                commentCountText.setVisibility(View.GONE);
            }

            // Only the liked case swaps the icon. A false or null flag leaves the layout's default
            // drawable.
            if (post.getTrbPost().isLiked() != null) {
                if (post.getTrbPost().isLiked()) {
                    imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_green));
                }
            }

    }

    /**
     * Choosing an item stores its title as the "intent_share_category" extra on the prepared
     * intent and launches it with INTENT_POST. Dismissing the menu, whether or not an item was
     * chosen, re-enables parentView.
     */
    private void openPopupMenu(View anchor,final View parentView, final Intent intent) {
        PopupMenu popup = new PopupMenu(this, anchor, Gravity.CENTER);
        popup.inflate(R.menu.menu_post_share_with);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                intent.putExtra("intent_share_category", item.getTitle().toString());
                SeeMoreActivity.this.startActivityForResult(intent, INTENT_POST);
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


    private void setUpActionBar() {
        final Toolbar toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.type_post));
    }

    /**
     * Does nothing if called before initView has bound layoutShare.
     */
    public void setShareVisibility(boolean value)
    {
        if(layoutShare!=null)
            layoutShare.setVisibility(value?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);
        setUpActionBar();
        today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        // inventoryId keeps its default 0 when no inventory is loaded.
        if (DataHandler.getInstance().getInventory() != null) {
            inventoryId = DataHandler.getInstance().getInventory().getUserid();
        }
        String jsonString = getIntent().getStringExtra("Post");
        postPosition = getIntent().getIntExtra("postposition", 0);
        AppLogger.d(TAG, "PostPosition see more Activity on click---" + postPosition);

        // post is set only when the extra is present, and initView dereferences it right after.
        if(jsonString!=null)
            post = new Gson().fromJson(jsonString,TRBPost.class);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hands back RESULT_OK with an empty intent before closing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutLike:
                // A null liked flag counts as not liked, so the tap sends a like.
                if (post.getTrbPost().isLiked() != null && post.getTrbPost().isLiked()) {
                    likePost(post, false);
                } else {
                    likePost(post, true);
                }
                break;

            case R.id.layoutComment:
                // The current comment count travels with the post id so the comment screen can
                // start from it. The reply comes back under INTENT_COMMENT.
                Intent intent = new Intent(SeeMoreActivity.this, PostCommentActivity.class);
                intent.putExtra("intent_post_id", post.getTrbPost().getId());
                intent.putExtra("count", post.getTrbPost().getCommentCount());
                intent.putExtra("Post", "PostDetail");

                startActivityForResult(intent, INTENT_COMMENT);
                break;
            case R.id.layoutShare: {
                // A post of type SHARE wraps another post. A TOPIC share stores the topics in
                // DataHandler and opens the topic share screen. Any other SHARE post stores its
                // inner post and passes the inner post's id, marking the type "Genie" when the
                // inner category is GENIE, ignoring case.
                if ("SHARE".equals(post.getTrbPost().getType())) {
                    Intent shareIntent;
                    if ("TOPIC".equalsIgnoreCase(post.getTrbPost().getCategory())) {
                        DataHandler.getInstance().setSelectedTopic(post.getTrbPost().getTrbTopics());
                        shareIntent = new Intent(SeeMoreActivity.this, TopicShareActivity.class);
                        shareIntent.putExtra("type", "Post");
                    } else {
                        shareIntent = new Intent(SeeMoreActivity.this, PostShareActivity.class);
                        DataHandler.getInstance().setSelectedPost(post.getTrbPost());
                        if (post.getTrbPost().getTrbPost() != null) {
                            shareIntent.putExtra("intent_post_id", post.getTrbPost().getTrbPost().getId());
                        }
                        if (post.getTrbPost().getTrbPost() != null
                                && post.getTrbPost().getTrbPost().getCategory() != null
                                && post.getTrbPost().getTrbPost().getCategory().equalsIgnoreCase("GENIE")) {
                            shareIntent.putExtra("type", "Genie");
                        } else {
                            shareIntent.putExtra("type", "Post");
                        }
                    }
                    openPopupMenu(layoutShare,view, shareIntent);
                } else {
                    // An ordinary post is stored whole in DataHandler and shared under its own id
                    // as type "Post".
                    Intent shareIntent = new Intent(SeeMoreActivity.this, PostShareActivity.class);
                    DataHandler.getInstance().setSelectedPost(post);
                    shareIntent.putExtra("intent_post_id", post.getTrbPost().getId());
                    shareIntent.putExtra("type", "Post");
                    openPopupMenu(layoutShare,view, shareIntent);
                }
            }
            break;
        }
    }

    /**
     * Turns off clicks on the like area before starting either task. onPostExecute turns them back
     * on, so repeated taps cannot start a second request while one is running.
     */
    public void likePost(TRBPost post,boolean isLike) {
        if (isLike) {
            layoutLike.setClickable(false);
            new SeeMoreActivity.LikePost().execute(post);
        } else {
            layoutLike.setClickable(false);
            new SeeMoreActivity.UnLikePost().execute(post);
        }
    }

    /**
     * The web call returns either the fixed error sentence or a number as text. A number below -1
     * triggers callDeleterForResponse with the user id and the raw reply, and the task then
     * reports the error sentence. A number of -1 or more marks the post liked, stores the number
     * as its like count and writes the post JSON to the local store under inventoryId.
     */
    public class LikePost extends AsyncTask<TRBPost, String, String> {
        @Override
        protected String doInBackground(TRBPost... trbPosts) {
            String s = WebServicesCalls.getInstance(SeeMoreActivity.this).likeSinglePost(trbPosts[0]);
            if (!"There is some problem on uploading data".equalsIgnoreCase(s)) {
                int count = Integer.parseInt(s);
                if (count < -1) {
                    WebServicesCalls.getInstance(SeeMoreActivity.this).callDeleterForResponse(DataHandler.getInstance().getInventory().getUserid(), s);
                    return "There is some problem on uploading data";
                } else {
                    trbPosts[0].getTrbPost().setLiked(true);
                    trbPosts[0].getTrbPost().setLikesCount(count);
                    PostDbHelper.getInstance(SeeMoreActivity.this, DataHandler.getInstance().getInventory()).updatePostJson(inventoryId, trbPosts[0]);
                    return s;
                }
            } else {
                return s;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppLogger.d(TAG, "onPostExecute s : " + s);
            layoutLike.setClickable(true);
            if (s != null && !s.equalsIgnoreCase("There is some problem on uploading data")) {
                imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_green));
                if (Integer.parseInt(s) > 0) {
                    likeCountText.setVisibility(View.VISIBLE);
                }
                likeCountText.setText("" + Integer.parseInt(s));
                DataHandler.getInstance().getSelectedPost().getTrbPost().setLikesCount(Integer.parseInt(s));
                DataHandler.getInstance().getSelectedPost().getTrbPost().setLiked(true);
            }
        }
    }

    /**
     * Mirrors LikePost with unLikeSinglePost. On success the post is stored as not liked with the
     * returned count.
     */
    public class UnLikePost extends AsyncTask<TRBPost, String, String> {
        @Override
        protected String doInBackground(TRBPost... trbPosts) {
            String s = WebServicesCalls.getInstance(SeeMoreActivity.this).unLikeSinglePost(trbPosts[0]);
            if (!"There is some problem on uploading data".equalsIgnoreCase(s)) {
                int count = Integer.parseInt(s);
                if (count < -1) {
                    WebServicesCalls.getInstance(SeeMoreActivity.this).callDeleterForResponse(DataHandler.getInstance().getInventory().getUserid(), s);
                    return "There is some problem on uploading data";
                } else {
                    trbPosts[0].getTrbPost().setLiked(false);
                    trbPosts[0].getTrbPost().setLikesCount(count);
                    PostDbHelper.getInstance(SeeMoreActivity.this, DataHandler.getInstance().getInventory()).updatePostJson(inventoryId, trbPosts[0]);
                    return s;
                }
            } else {
                return s;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppLogger.d(TAG, "onPostExecute s : " + s);
            layoutLike.setClickable(true);
            if (s != null && !s.equalsIgnoreCase("There is some problem on uploading data")) {
                imgLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                if (Integer.parseInt(s) <= 0) {
                    likeCountText.setVisibility(View.GONE);
                }
                likeCountText.setText("" + Integer.parseInt(s));
                DataHandler.getInstance().getSelectedPost().getTrbPost().setLikesCount(Integer.parseInt(s));
                DataHandler.getInstance().getSelectedPost().getTrbPost().setLiked(false);
            }
        }
    }

    /**
     * Ignores any result other than RESULT_OK. For a comment result the new count is read from the
     * returned data URI as text, so "5" becomes 5. That count is shown, making the label visible
     * only when it is above 0, and copied into the selected post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_POST:
                    Toast.makeText(SeeMoreActivity.this, "sucess", Toast.LENGTH_SHORT).show();
                    break;
                case INTENT_COMMENT:
                    int count = Integer.parseInt(data.getData().toString());
                    if (count > 0) {
                        commentCountText.setVisibility(View.VISIBLE);
                    }
                    commentCountText.setText(""+count);
                    DataHandler.getInstance().getSelectedPost().getTrbPost().setCommentCount(count);
                    break;
            }
        }
    }
}
