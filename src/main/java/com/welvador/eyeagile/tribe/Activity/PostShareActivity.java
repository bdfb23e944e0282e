/*
 * Builds a share post. onCreate reads the share category, the space type and the post id from the
 * intent, and resolves the shared post from DataHandler's selection before the base PostActivity
 * setup runs. It then shows the shared text, decoded from HTML. The hooks overridden here restrict
 * tagging to the category's list type, refuse attachments and always allow sending. createPost
 * wraps the resolved post in a post of type SHARE. openTagList forwards the space type to
 * PostShareListActivity only when the intent carried one.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

/**
 * Shares a post or genie card (DataHandler's selected post, id in "intent_post_id") with the
 * connections or spaces named by "intent_share_category" (the share menu's title), with an
 * optional text. Returns RESULT_OK once shared.
 */
public class PostShareActivity extends PostActivity {

    protected String shareCategory;
    private String spaceType;
    private TRBPost sharedPost;

    /**
     * The post the caller names by id: the selected post's inner post, or the selected post
     * itself.
     */
    private TRBPost findSharedPost(Integer postId) {
        TRBPost selected = DataHandler.getInstance().getSelectedPost();
        if (selected == null) {
            return null;
        }
        // The inner post wins when no id is given or the id matches it: a selected post 7 wrapping
        // post 3, asked for 3 or for null, gives post 3.
        if (selected.getTrbPost() != null && (postId == null || postId.equals(selected.getTrbPost().getId()))) {
            return selected.getTrbPost();
        }
        // Asked for 7 it gives the selected post itself; any other id falls back to the inner
        // post, which may be null.
        return postId != null && postId.equals(selected.getId()) ? selected : selected.getTrbPost();
    }

    /**
     * The PostShareListActivity list type of the chosen share category.
     */
    protected String getListType() {
        // Any category whose lower-cased text begins with "space", such as "Spaces", picks SPACE;
        // null or anything else picks CONNECTION.
        return shareCategory != null && shareCategory.toLowerCase().startsWith("space") ? "SPACE" : "CONNECTION";
    }

    protected String getSharedText() {
        return sharedPost != null ? sharedPost.getPostContent() : null;
    }

    @Override
    protected boolean canTag(String listType) {
        return getListType().equalsIgnoreCase(listType);
    }

    @Override
    protected boolean canAttach() {
        return false;
    }

    @Override
    protected boolean isReadyToSend() {
        return true;
    }

    @Override
    protected TRBPost createPost() {
        TRBPost trbPost = super.createPost();
        trbPost.setType("SHARE");
        trbPost.setTrbPost(sharedPost);
        return trbPost;
    }

    @Override
    protected String getScreenTitle() {
        String type = getIntent().getStringExtra("type");
        return getResources().getString(R.string.share) + " " + (type != null ? type : "Post");
    }

    @Override
    protected void openTagList(String listType) {
        Intent intent = new Intent(this, PostShareListActivity.class);
        intent.putExtra(PostShareListActivity.LIST_TYPE, listType);
        if (spaceType != null) {
            intent.putExtra("spaceType", spaceType);
        }
        startActivityForResult(intent, REQUEST_TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        shareCategory = intent.getStringExtra("intent_share_category");
        spaceType = intent.getStringExtra("spaceType");
        // The extra is read as a raw Object, so an id stored as a String or a Long gives null here
        // instead of a ClassCastException.
        Object postId = intent.getExtras() != null ? intent.getExtras().get("intent_post_id") : null;
        // This runs before super.onCreate, so shareCategory, spaceType and sharedPost are already
        // set for any hook the base setup calls.
        sharedPost = findSharedPost(postId instanceof Integer ? (Integer) postId : null);
        super.onCreate(savedInstanceState);
        // Subclasses override getSharedText, so this is the post content here and the topic name
        // in TopicShareActivity; null leaves tvShareContent untouched.
        String sharedText = getSharedText();
        if (sharedText != null) {
            tvShareContent.setVisibility(View.VISIBLE);
            tvShareContent.setText(AppUtil.getHtml(sharedText));
        }
    }
}
