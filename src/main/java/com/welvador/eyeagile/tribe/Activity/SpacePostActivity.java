/*
 * Builds a post bound to the space currently selected in DataHandler. createPost adds the space's
 * id as the only entry of the space list and sets the category to SPACE. The title shows the space
 * name decoded from HTML. Each hook reads the selection afresh through getSpace, so the space must
 * stay selected while the screen is open. createPost and openTagList need it to be non-null.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;

import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post into the space selected in DataHandler. Only connections can be tagged; in a
 * closed space PostShareListActivity offers the space's members.
 */
public class SpacePostActivity extends PostActivity {

    private TRBSpaces getSpace() {
        return DataHandler.getInstance().getSelectedSpace();
    }

    @Override
    protected boolean canTag(String listType) {
        // Only the CONNECTION list can be tagged, compared case-insensitively; SPACE and any other
        // type are refused.
        return "CONNECTION".equalsIgnoreCase(listType);
    }

    @Override
    protected TRBPost createPost() {
        TRBPost trbPost = super.createPost();
        List<Integer> spaceList = new ArrayList<>();
        spaceList.add(getSpace().getId());
        trbPost.setCategory("SPACE");
        trbPost.setSpaceList(spaceList);
        trbPost.setSpace(getSpace());
        return trbPost;
    }

    @Override
    protected String getScreenTitle() {
        return getSpace() != null && getSpace().getSpaceName() != null ? AppUtil.getHtml(getSpace().getSpaceName()) : super.getScreenTitle();
    }

    @Override
    protected void openTagList(String listType) {
        Intent intent = new Intent(this, PostShareListActivity.class);
        intent.putExtra(PostShareListActivity.LIST_TYPE, listType);
        intent.putExtra("spaceType", getSpace().getType());
        startActivityForResult(intent, REQUEST_TAG);
    }
}
