/*
 * Reuses the post share flow for the topic selected in DataHandler, and shows the topic name as
 * the shared text. createPost takes the SHARE post built by the parent, drops the shared post from
 * it and attaches the topic under category TOPIC. upload sends the post through the topic sharing
 * call, keyed by the topic id. A success toast appears before the parent's onUploaded runs.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

/**
 * Shares the topic selected in DataHandler with the connections or spaces named by
 * "intent_share_category". Returns RESULT_OK once shared.
 */
public class TopicShareActivity extends PostShareActivity {

    private TRBTopics getTopic() {
        return DataHandler.getInstance().getSelectedTopic();
    }

    @Override
    protected String getSharedText() {
        return getTopic() != null ? getTopic().getTopicName() : null;
    }

    @Override
    protected TRBPost createPost() {
        TRBPost trbPost = super.createPost();
        // Cleared so that only the topic is shared, not whatever post the parent resolved from
        // DataHandler's selection.
        trbPost.setTrbPost(null);
        trbPost.setCategory("TOPIC");
        trbPost.setTrbTopics(getTopic());
        return trbPost;
    }

    @Override
    protected String getScreenTitle() {
        return getResources().getString(R.string.share) + " Topic";
    }

    @Override
    protected String upload(TRBPost trbPost) {
        // getTopic() is read again here, so the topic must still be selected when the upload runs.
        return WebServicesCalls.getInstance(this).uploadSinglePostForTopicSharing(getTopic().getId(), trbPost);
    }

    @Override
    protected void onUploaded() {
        Toast.makeText(this, MessageConstant.TOPIC_SHARED_SUCCESSFULLY, Toast.LENGTH_SHORT).show();
        super.onUploaded();
    }
}
