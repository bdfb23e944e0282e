/*
 * Shows one tribe topic in full (creator, time, title, description, counters, photo grids and up
 * to two comments) and handles the like, comment, share, edit and delete actions on it. The topic
 * and the current user come from the shared DataHandler singleton. onCreateView reads the topic,
 * finds the views and fills them, in that order, before it starts the comment download and, when
 * the local database has no record of the view, a view-count request. Server calls go through
 * RequestHandler callbacks or an AsyncTask; their results update the on-screen counts, and some
 * also change selectedTopic or write to TopicDbHelper or PostDbHelper. Attachment and comment
 * lists reach other activities through DataHandler rather than intent extras, and onActivityResult
 * reads the comment list back when CommentActivity returns.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonParseException;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.AddTribeActivity;
import com.welvador.eyeagile.tribe.Activity.CommentActivity;
import com.welvador.eyeagile.tribe.Activity.TopicDetailActivity;
import com.welvador.eyeagile.tribe.Activity.TopicShareActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Adapter.CommentListAdapter;
import com.welvador.eyeagile.tribe.Adapter.TopicImagesAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopicsReply;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TribePostFragment extends Fragment implements View.OnClickListener {
    private static TribePostFragment fragment = null;
    /**
     * Request code used when CommentActivity is started; onActivityResult reloads the comment list
     * only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_TO_DOWNLOAD_COMMENTS = 1;
    /**
     * Set in onCreate to the hosting activity. It is used both as a plain Context and, in
     * setActivityTitle and the delete paths, cast to TribeActivity or TopicDetailActivity.
     */
    private Context mContext;
    /**
     * Holds the same list object that selectedTopic returns for its attachments, so the additions
     * made in refreshFragment are seen through the topic as well.
     */
    private List<TRBTopicsAttachment> trbTopicsAttachmentList;
    private View rootView;

    private ImageView imgMore;
    private AppCompatTextView tvUserName, tvTime, tvTitle, tvDiscription, tvFullDiscription, viewCount, likeCount, cmtCount, seeMore;
    private LinearLayout layoutLike, layoutComment, layoutShare, refreshLayout;
    private ImageView imgLike, imgComment, imgShare;
    private RecyclerView imgPostRecyclerView, imgPostMoreRecycler;
    private  RecyclerView commentRecycler;
    /**
     * Assigned on the AsyncTask's background thread in doInBackground and read on the UI thread
     * afterwards. It is also replaced with the list CommentActivity leaves in DataHandler.
     */
    private List<TRBTopicsReply> adapterCommentsList;
    /**
     * Current user's id, taken once in onCreate. It stays null when DataHandler has no inventory
     * user, and it is the key for every TopicDbHelper and PostDbHelper call here.
     */
    private Integer inventoryId;
    private static final String TAG = TribePostFragment.class.getSimpleName();
    private TRBTopics selectedTopic;
    private CircleImageView userProfileImage;

    /**
     * A single static instance is handed out on every call until it is destroyed, so fields such
     * as selectedTopic and adapterCommentsList are reassigned when the view is recreated.
     */
    public static TribePostFragment getInstance() {
        if (null == fragment) {
            fragment = new TribePostFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this instance, so destroying an
        // older fragment cannot drop a newer one that getInstance has since created.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // If no user is stored, inventoryId keeps its previous value (null on a fresh instance),
        // and the imgMore owner check in initView then never matches.
        Users selectedInventory = DataHandler.getInstance().getInventory();
        if (selectedInventory != null) {
            inventoryId = selectedInventory.getUserid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.tribe_post, container, false);
        // The topic has to be read before initView, because initView uses it to decide whether the
        // edit/delete menu icon is shown.
        selectedTopic = DataHandler.getInstance().getSelectedTopic();
        // No topic means no attachment list; setDataOnUI and inflatePhotoSection both treat null
        // as "no photos".
        trbTopicsAttachmentList = null != selectedTopic ? selectedTopic.getTrbTopicsAttachmentsList() : null;
        setActivityTitle();
        initView();
        // Fills views that initView has just looked up; calling it earlier would reach null view
        // fields.
        setDataOnUI();
        // Network work starts only when a topic is selected and the device is online. Offline, the
        // fragment shows only the locally known topic data and the loading layout stays in its
        // layout state.
        if(null != selectedTopic){
            if(AppUtil.isNetworkAvailable(mContext)){
                new DownloadTopicCommentAsyncTask().execute();
                boolean isTopicViewed=false;
                // The local database records whether this user already viewed the topic in this
                // channel. The view request is sent only when it has not, so reopening a viewed
                // topic does not count it again.
                isTopicViewed = TopicDbHelper.getInstance(mContext,DataHandler.getInstance().getInventory()).isTopicViewed(inventoryId,
                        selectedTopic.getTrbChannel().getId(), selectedTopic.getId());
                if(!isTopicViewed){
                 topicViewCall();
                }
            }
        }
        return rootView;
    }

    /**
     * Re-reads the selected topic and appends newly received attachments to the existing list,
     * then redraws and persists the topic. An empty or null argument still triggers the redraw and
     * the database update.
     */
    public void refreshFragment(List<TRBTopicsAttachment> trbTopicsAttachments){
        selectedTopic = DataHandler.getInstance().getSelectedTopic();
        if(null != selectedTopic){
            if(null != trbTopicsAttachments && trbTopicsAttachments.size()>0){
                // With no list yet, a new one is created and attached to the topic first, so the
                // additions below are stored on selectedTopic too and survive the updateTopic
                // call.
                if(null == trbTopicsAttachmentList){
                    trbTopicsAttachmentList = new ArrayList<>();
                    selectedTopic.setTrbTopicsAttachmentsList(trbTopicsAttachmentList);
                }
                trbTopicsAttachmentList.addAll(trbTopicsAttachments);
            }
            // setDataOnUI rebuilds the photo grids from the merged list; for example, 3 old plus 2
            // new attachments are laid out as the five-item case.
            setDataOnUI();
            setActivityTitle();
            // The topic is saved under the current user id and the topic's channel id, so the
            // local copy matches what is now displayed.
            TopicDbHelper.getInstance(mContext,DataHandler.getInstance().getInventory())
                    .updateTopic(DataHandler.getInstance().getInventory().getUserid(),selectedTopic.getTrbChannel().getId(),
                            selectedTopic);
        }
    }


    /**
     * Downloads the topic's comments and their attachments off the UI thread. The loading layout
     * is visible while it runs, and on success the comment list is rebound.
     */
    class DownloadTopicCommentAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            WebServicesCalls webServicesCalls = new WebServicesCalls(mContext);
            // Requests the comments of the topic currently in DataHandler, which can differ from
            // selectedTopic if another topic was selected since the view was created.
            adapterCommentsList = webServicesCalls.downloadTopicComments
                    (DataHandler.getInstance().getSelectedTopic().getId(),
                            0L, "ulimit=" + 1);
            // A null list from the server makes the task return null, and onPostExecute then only
            // hides the loading layout and leaves the comment list as it was.
            if(null != adapterCommentsList){
                // The attachment lookup replaces the list with the one it returns, so later code
                // reads comments that carry their attachments.
                adapterCommentsList = webServicesCalls.downloadTopicCommentAttachments(adapterCommentsList);
                return "success";
            }else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading layout is hidden whatever the result, including a failed download.
            refreshLayout.setVisibility(View.GONE);
            if (null != result) {
                if (result.equalsIgnoreCase("success")) {
                    setCommentRecyclerviewAdapter();
                } else {
                    Toast.makeText(mContext, "" + result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Looks up every view once per onCreateView and registers this fragment as the click handler
     * for the like, comment, share, more, see-more and user-name views.
     */
    private void initView() {
        refreshLayout=(LinearLayout) rootView.findViewById(R.id.refreshLayout);
        userProfileImage=(CircleImageView) rootView.findViewById(R.id.UserProfileImage);
        tvUserName = (AppCompatTextView) rootView.findViewById(R.id.tvUserName);
        tvTime = (AppCompatTextView) rootView.findViewById(R.id.tvTime);
        imgMore = (ImageView) rootView.findViewById(R.id.imgMore);
        tvTitle = (AppCompatTextView) rootView.findViewById(R.id.tvTitle);
        tvDiscription = (AppCompatTextView) rootView.findViewById(R.id.tvDiscription);
        tvFullDiscription = (AppCompatTextView) rootView.findViewById(R.id.tvFullDiscription);
        viewCount =(AppCompatTextView) rootView.findViewById(R.id.viewCount);
        likeCount = (AppCompatTextView) rootView.findViewById(R.id.likeCount);
        imgLike = (ImageView) rootView.findViewById(R.id.imgLike);
        cmtCount = (AppCompatTextView) rootView.findViewById(R.id.cmtCount);
        imgComment = (ImageView) rootView.findViewById(R.id.imgComment);
        imgShare = (ImageView) rootView.findViewById(R.id.imgShare);
        seeMore = (AppCompatTextView) rootView.findViewById(R.id.seeMore);

        layoutLike = (LinearLayout) rootView.findViewById(R.id.layoutLike);
        layoutComment = (LinearLayout) rootView.findViewById(R.id.layoutComment);
        layoutShare = (LinearLayout) rootView.findViewById(R.id.layoutShare);
        layoutLike.setOnClickListener(this);
        layoutComment.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        seeMore.setOnClickListener(this);

        commentRecycler =(RecyclerView) rootView.findViewById(R.id.commentrecycler);
        imgPostRecyclerView = (RecyclerView) rootView.findViewById(R.id.imgPostRecycler);
        imgPostMoreRecycler = (RecyclerView) rootView.findViewById(R.id.imgPostMoreRecycler);

       // The edit/delete icon appears only when the topic's creator id equals the current user id
       // and the topic was not opened from a notification. INVISIBLE rather than GONE keeps its
       // space in the header layout.
       if(null != selectedTopic && selectedTopic.getCreator() !=null && null != selectedTopic.getCreator().getUserid() && selectedTopic.getCreator().getUserid().equals(inventoryId)
                && !DataHandler.getInstance().isNotificationTopic()){
            imgMore.setVisibility(View.VISIBLE);
        }else {
            imgMore.setVisibility(View.INVISIBLE);
        }
        tvUserName.setOnClickListener(this);
    }

    /**
     * Binds at most the first two comments: a one-item list is shown whole and a longer list is
     * cut to indices 0 and 1. A null or empty list is passed to the adapter as it is.
     */
    private void setCommentRecyclerviewAdapter() {
        commentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        if(null != adapterCommentsList && adapterCommentsList.size()>0){
            // subList returns a view of adapterCommentsList, so the adapter shares items with the
            // field rather than holding a separate list.
            if(adapterCommentsList.size() == 1){
                commentRecycler.setAdapter(new CommentListAdapter(mContext,adapterCommentsList.subList(0,1),false));
            }else{
                commentRecycler.setAdapter(new CommentListAdapter(mContext,adapterCommentsList.subList(0,2),false));
            }
        }else{
            commentRecycler.setAdapter(new CommentListAdapter(mContext,adapterCommentsList,false));
        }
    }

    /**
     * Sets the action bar title to the topic name. The host is treated as TopicDetailActivity only
     * for a notification topic opened there; every other case casts the context to TribeActivity.
     */
    private void setActivityTitle() {
        if(null != selectedTopic && null != selectedTopic.getTopicName()){
            if(DataHandler.getInstance().isNotificationTopic()){
                if(mContext instanceof TopicDetailActivity){
                    ((TopicDetailActivity)mContext).getSupportActionBar().setTitle(AppUtil.getHtml(selectedTopic.getTopicName()));
                }else{
                    ((TribeActivity)mContext).getSupportActionBar().setTitle(AppUtil.getHtml(selectedTopic.getTopicName()));
                }
            }else {
                ((TribeActivity)mContext).getSupportActionBar().setTitle(AppUtil.getHtml(selectedTopic.getTopicName()));
            }
        }
    }

    /**
     * Copies the topic's fields into the header views. Any exception is caught and printed, and
     * the fields after the failing one are then left unset.
     */
    private void setDataOnUI() {
        try {
            if(null != selectedTopic){
                // The last name is appended after a space only when a first name exists, so a
                // creator with only a last name shows no name at all.
                if(null != selectedTopic.getCreator() && null != selectedTopic.getCreator().getFirstname()){
                    tvUserName.setText(AppUtil.getHtml(selectedTopic.getCreator().getFirstname()));
                    if(null != selectedTopic.getCreator() && null != selectedTopic.getCreator().getLastname())
                        tvUserName.append(" " + AppUtil.getHtml(selectedTopic.getCreator().getLastname()));
                }
                // Date and time are formatted separately from the same timestamp, with the
                // patterns "dd MMM" and "hh:mm a", and joined with " at ".
                if(null != selectedTopic.getCreatedTime()){
                    tvTime.setText(AppUtil.convertLongDateToStringDate(selectedTopic.getCreatedTime(), "dd MMM"));
                    tvTime.append(" at "+ AppUtil.convertLongDateToStringDate(selectedTopic.getCreatedTime(), "hh:mm a"));
                }
                if(null != selectedTopic.getTopicName()) {
                    tvTitle.setText(AppUtil.getHtml(selectedTopic.getTopicName()));
                }
                if(null != selectedTopic.getTopicDescription()) {
                    tvDiscription.setText(AppUtil.getHtml(selectedTopic.getTopicDescription()));
                }
                // Counters are written only when positive. A zero or null count leaves the text
                // the layout already holds.
                if(null != selectedTopic.getViewCount() && selectedTopic.getViewCount() >0){
                    viewCount.setText(AppUtil.formatValue(selectedTopic.getViewCount())+" views");
                }
                if(null != selectedTopic.getReplyCount() && selectedTopic.getReplyCount() >0){
                    cmtCount.setText(""+AppUtil.formatValue(selectedTopic.getReplyCount()));
                }
                if(null != selectedTopic.getLikeCount() && selectedTopic.getLikeCount() >0){
                    likeCount.setText(""+AppUtil.formatValue(selectedTopic.getLikeCount()));
                }
                // The like icon is tinted green only for a liked topic; the gray reset is done in
                // setLikeLayout, not here.
                if(null != selectedTopic.getTopicLikes() && selectedTopic.getTopicLikes()){
                    imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
                }

                // Photo grids are rebuilt only when attachments exist; with none, both recyclers
                // keep their layout state.
                if(null != trbTopicsAttachmentList && trbTopicsAttachmentList.size()>0){
                    inflatePhotoSection(imgPostRecyclerView, imgPostMoreRecycler,trbTopicsAttachmentList);
                }
                Users creator = selectedTopic.getCreator();
                if(null != creator && null != creator.getImagePath()){
                    String imageName = AppUtil.getHtml(creator.getImagePath());
                    // The local copy is looked for in the .Collaboration folder under the last
                    // path segment: an image path "users/12/pic.png" maps to
                    // "/mnt/sdcard/.Collaboration/pic.png".
                    String saveFilePath = "/mnt/sdcard/.Collaboration/" + imageName.substring((imageName.lastIndexOf("/") + 1));
                    // A local hit is loaded without a disk cache. Otherwise a download is started
                    // only when the stored path does not already point into the .Collaboration
                    // folder, so paths that already point there are never downloaded again.
                    if(AppUtil.checkImageExistOrNot(AppUtil.getHtml(creator.getImagePath()))){
                        Glide.with(mContext).load(saveFilePath)
                                .thumbnail(0.5f)
                                .error(R.drawable.user)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(userProfileImage);
                    }else if (!creator.getImagePath().contains("/.Collaboration")) {
                        downloadUserIcon(AppUtil.getHtml(creator.getImagePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUserName:
                // Opens the creator's profile through AppUtil, handing it the creator object of
                // the selected topic.
                AppUtil.callUserProfileActivity(selectedTopic.getCreator(),mContext);
                break;
            // A like request needs a topic with an id; the request itself chooses between like and
            // unlike.
            case R.id.layoutLike:
                if(null != selectedTopic && null != selectedTopic.getId()){
                    topicLikeCall(selectedTopic.getId());
                }
                break;
            case R.id.layoutComment:
                // The comment icon turns green on tap and is set back to gray by
                // intentToCommentActivity right after the activity starts.
                imgComment.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
                intentToCommentActivity();
                break;
            // The share icon stays green while the share menu is open and turns gray only once an
            // item is picked.
            case R.id.layoutShare:
                imgShare.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
                openSharePopupMenu(layoutShare);
                break;
            case R.id.imgMore:
                setPopUpMenu();
                break;
            case R.id.seeMore:
                seeFullDescription();
                break;
        }
    }

    /**
     * Builds the edit/delete menu on the more icon. Items are matched by comparing their title
     * text, ignoring case, with the edit and delete strings, so item ids do not matter.
     */
    private void setPopUpMenu() {
        PopupMenu popup = new PopupMenu(mContext, imgMore);
        popup.getMenuInflater().inflate(R.menu.menu_edit_tribe_post, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(getResources().getString(R.string.edit).equalsIgnoreCase(item.toString())){
                    editTopic();
                }else if(getResources().getString(R.string.delete).equalsIgnoreCase(item.toString())){
                    deleteTopicDialog();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Asks for confirmation before deleting. Only a topic whose deleted flag is null or false is
     * sent to the server; a topic already marked deleted is removed from the activity directly
     * after a toast.
     */
    private void deleteTopicDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(getResources().getString(R.string.delete));
        dialog.setMessage(getResources().getString(R.string.delete_message));
        dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.d(TAG, "selectedTopic.getDeleted() " + selectedTopic.getDeleted());
                if (null != selectedTopic && (null == selectedTopic.getDeleted() || !selectedTopic.getDeleted())) {
                    topicDeleteCall();
                } else{
                    Toast.makeText(mContext, "Topic Not Found", Toast.LENGTH_SHORT).show();
                    ((TribeActivity) mContext).callOnDeleteTopic(selectedTopic);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * AddTribeActivity receives the attachments through DataHandler and the edit mode as the
     * "viewMode" extra holding the edit string, which is the same text the popup menu matches on.
     */
    private void editTopic() {
        DataHandler.getInstance().setSelectedTopicAttachments(trbTopicsAttachmentList);
        Intent intent = new Intent(mContext, AddTribeActivity.class);
        intent.putExtra("viewMode",getResources().getString(R.string.edit));
        startActivity(intent);
    }

    /**
     * Swaps the short description for the full one and hides the see-more link, so the swap cannot
     * be repeated until the view is recreated.
     */
    private void seeFullDescription() {
        tvDiscription.setVisibility(View.GONE);
        tvFullDiscription.setVisibility(View.VISIBLE);
        tvFullDiscription.setText(AppUtil.getHtml(selectedTopic.getTopicDescription()));
        seeMore.setVisibility(View.GONE);
    }

    /**
     * The current comment list is stored in DataHandler before CommentActivity starts, and the
     * result comes back through the same DataHandler field in onActivityResult.
     */
    private void intentToCommentActivity() {
        DataHandler.getInstance().setSelectedCommentsList(adapterCommentsList);
        Intent comment = new Intent(mContext, CommentActivity.class);
        startActivityForResult(comment,REQUEST_TO_DOWNLOAD_COMMENTS);
        imgComment.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
    }

    /**
     * Each menu item starts TopicShareActivity with the item's title text as the
     * "intent_share_category" extra, so the title decides the category.
     */
    private void openSharePopupMenu(View v) {
        PopupMenu popup = new PopupMenu(mContext, v,Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_post_share_with, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent share=new Intent(mContext, TopicShareActivity.class);
                share.putExtra("intent_share_category",item.getTitle().toString());
                mContext.startActivity(share);
                imgShare.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
                return true;
            }
        });
        popup.show();
    }

    /**
     * Splits attachments between a top grid and a bottom grid by count: 1 gives one column; 2 or 4
     * give two columns; 3 gives item 0 on top and items 1-2 in two columns below; 5 gives items
     * 0-1 on top and 2-4 in three columns below.
     */
    private void inflatePhotoSection(RecyclerView recyclerView, RecyclerView moreViewRecyclerView, List<TRBTopicsAttachment> trbTopicsAttachments) {
        List<TRBTopicsAttachment> recyclerList = new ArrayList<>();
        List<TRBTopicsAttachment> moreRecyclerList = new ArrayList<>();
        // A null list is swapped for an empty one, which then falls through every branch and
        // leaves both recyclers as they are.
        if(null == trbTopicsAttachments)
            trbTopicsAttachments = new ArrayList<>();
       if(null != trbTopicsAttachments && trbTopicsAttachments.size()>0){
            if(trbTopicsAttachments.size() == 1){
                moreViewRecyclerView.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                recyclerView.setAdapter(new TopicImagesAdapter(mContext, trbTopicsAttachments,trbTopicsAttachments.size(),"TopView"));
            }
            else if(trbTopicsAttachments.size() == 2 || trbTopicsAttachments.size() == 4){
                moreViewRecyclerView.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                recyclerView.setAdapter(new TopicImagesAdapter(mContext, trbTopicsAttachments,trbTopicsAttachments.size(),"TopView"));
            }
            else if(trbTopicsAttachments.size() == 3){
                moreViewRecyclerView.setVisibility(View.VISIBLE);
                recyclerList.addAll(trbTopicsAttachments.subList(0, 1));
                moreRecyclerList.addAll(trbTopicsAttachments.subList(1, 3));
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext,2);

                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(new TopicImagesAdapter(mContext, recyclerList,trbTopicsAttachments.size(),"TopView"));

                moreViewRecyclerView.setLayoutManager(gridLayoutManager1);
                moreViewRecyclerView.setAdapter(new TopicImagesAdapter(mContext, moreRecyclerList,trbTopicsAttachments.size(),"BottomView"));
            }else if (trbTopicsAttachments.size() == 5) {
                moreViewRecyclerView.setVisibility(View.VISIBLE);
                recyclerList.addAll(trbTopicsAttachments.subList(0, 2));
                moreRecyclerList.addAll(trbTopicsAttachments.subList(2, 5));
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(new TopicImagesAdapter(mContext, recyclerList,trbTopicsAttachments.size(),"TopView"));

                moreViewRecyclerView.setLayoutManager(gridLayoutManager1);
                moreViewRecyclerView.setAdapter(new TopicImagesAdapter(mContext, moreRecyclerList,trbTopicsAttachments.size(),"BottomView"));
            }
            else {
                moreViewRecyclerView.setVisibility(View.VISIBLE);
                // Six or more attachments land here: the top grid shows items 0 and 1, and the
                // bottom grid shows items 2 and 3 and, in place of item 4, a "DUMMY" copy of its
                // file, so the attachment itself keeps its type.
                TRBTopicsAttachment more = new TRBTopicsAttachment();
                more.setFileName(trbTopicsAttachments.get(4).getFileName());
                more.setFilePath(trbTopicsAttachments.get(4).getFilePath());
                more.setType("DUMMY");
                // The top list is a subList view backed by trbTopicsAttachments. Any structural
                // change to the backing list while the adapter holds it makes the view unusable.
                recyclerList = trbTopicsAttachments.subList(0, 2);
                moreRecyclerList.addAll(trbTopicsAttachments.subList(2, 4));
                moreRecyclerList.add(more);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 3);

                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(new TopicImagesAdapter(mContext, recyclerList,trbTopicsAttachments.size(),"TopView"));

                moreViewRecyclerView.setLayoutManager(gridLayoutManager1);
                // The bottom adapter gets the number of attachments beyond the five shown: 8
                // attachments pass 8 - 5 = 3, and exactly 6 pass 1.
                moreViewRecyclerView.setAdapter(new TopicImagesAdapter(mContext, moreRecyclerList,trbTopicsAttachments.size()-5,"BottomView"));
            }
        }
    }

    /**
     * Builds a dialog with one image row per attachment in list order. Entries that are null or
     * have no file path are skipped, and the close icon dismisses the dialog.
     */
    public void dialogTopicPhotos() {
        View mView;
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_image_viewer, null);
        dialog.setView(mView);
        final Dialog imgDialog = dialog.create();
        LinearLayout laytopic = (LinearLayout) mView.findViewById(R.id.layTopicImage);
        ImageView imgClose = (ImageView) mView.findViewById(R.id.imgClose);

        if (null != trbTopicsAttachmentList && trbTopicsAttachmentList.size() > 0) {

            for (int i = 0; i < trbTopicsAttachmentList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_topic_imageviewer, null);
                ImageView imgTopic = (ImageView) view.findViewById(R.id.imgTopicImage);
                if (null != trbTopicsAttachmentList.get(i) && null != trbTopicsAttachmentList.get(i).getFilePath()) {

                    String imageName = trbTopicsAttachmentList.get(i).getFilePath();
                    AppUtil.setImageFromFilePath(mContext,imageName,imgTopic);
                    laytopic.addView(view);
                }
            }
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
            }
        });
        imgDialog.show();
    }

    /**
     * Formats the count through AppUtil and adds " views"; unlike setDataOnUI, it also writes
     * zero.
     */
    private void setViewCount(int count) {
        viewCount.setText(AppUtil.formatValue(count)+" views");
    }

    /**
     * Decides the liked state by comparing the server's new count with the stored count. With 3
     * stored, a response of 4 marks the topic liked and green, and a response of 2 marks it
     * unliked and gray. A null stored count counts as 0.
     */
    private void setLikeLayout(int count) {
        if (count > Integer.valueOf((null == selectedTopic.getLikeCount()) ? 0 : selectedTopic.getLikeCount())) {
            imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.green));
            selectedTopic.setTopicLikes(true);
        } else {
            imgLike.setColorFilter(ContextCompat.getColor(mContext, R.color.icon_gray));
            selectedTopic.setTopicLikes(false);
        }
        // A zero count clears the label instead of showing "0".
        if (count > 0) {
            likeCount.setText("" + AppUtil.formatValue(count));
        } else {
            likeCount.setText("");
        }
        // The new count is saved on the topic only after the comparison above, which needs the old
        // value.
        selectedTopic.setLikeCount(count);
    }

    /**
     * Sends the delete request without a request body. Only a response containing "success" in any
     * case clears the topic from the topic table and its posts from the post table, and then tells
     * TribeActivity.
     */
    private void topicDeleteCall() {
        // Offline, the request is silently dropped after the availability check.
        if (!AppUtil.checkNetworkAvailability(mContext)) {
            return;
        }
        String webUrl = "rest/TRBTopics/deleteTRBTopicsByIdTab/" + selectedTopic.getId();
        AppLogger.d(TAG, "== topic delete URL : " + webUrl);
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(webUrl, "", new Callback() {
            @Override
            public void onResult(Object data, int resultCode) {
                // A null response becomes the text "null", so the error check and the logging
                // always receive a string.
                String response = "null";
                if (data != null) {
                    response = data.toString();
                }
                AppLogger.d(TAG, "== topic delete Response : " + response);
                if (AppUtil.checkErrorResponse(response)) {
                    return;
                }
                // An empty response ends the callback without any change.
                if ("".equals(response))
                    return;
                try {
                    if(response.toLowerCase().contains("success")){
                        TopicDbHelper.getInstance(mContext,DataHandler.getInstance().getInventory())
                                .deleteTopics(inventoryId, selectedTopic.getTrbChannel().getId(), selectedTopic.getId());
                        PostDbHelper.getInstance(mContext,DataHandler.getInstance().getInventory())
                                .deletePostOfTopics(inventoryId,selectedTopic.getId());
                        ((TribeActivity) mContext).callOnDeleteTopic(selectedTopic);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Problem in topic like ");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Exception in topic like ");
                }
            }
        });
    }

    /**
     * Likes or unlikes depending on the topic's current liked flag. The server replies with the
     * new like count, which setLikeLayout uses to work out the new state.
     */
    private void topicLikeCall(Integer topicId){
        if (!AppUtil.isNetworkAvailable(mContext)) {
            return;
        }
        String webUrl = "rest/TRBTopicLikes/createTopicsLikeTab/"+topicId;
        // A topic already liked sends the unlike URL, so each tap toggles the server state.
        if(null != selectedTopic.getTopicLikes() && selectedTopic.getTopicLikes() == true){
            webUrl = "rest/TRBTopicLikes/unlikeTopicsTab/"+topicId;
        }
        AppLogger.d(TAG, "== topic like URL : " + webUrl);
        // The like layout is disabled until the callback runs, so a second tap cannot send another
        // request while one is pending.
        layoutLike.setEnabled(false);
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(webUrl, "", new Callback() {
            @Override
            public void onResult(Object data, int resultCode) {
                String response = "null";
                if (data != null) {
                    response = data.toString();
                }
                // Re-enabled before any early return, so an error or empty response still leaves
                // the button usable.
                layoutLike.setEnabled(true);
                AppLogger.d(TAG, "== topic like Response : " + response);
                if (AppUtil.checkErrorResponse(response)) {
                    return;
                }
                if ("".equals(response))
                    return;
                try {
                    // A non-numeric response throws a NumberFormatException, which the general
                    // catch below logs; a negative count is ignored.
                    int likeCount = Integer.parseInt(response);
                    if(likeCount >=0){
                        setLikeLayout(likeCount);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Problem in topic like ");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Exception in topic like ");
                }
            }
        });
    }

    /**
     * Registers a view of the selected topic with the server. A positive count in the reply is
     * recorded in the local database and shown, so the next opening skips this call.
     */
    private void topicViewCall(){
        String webUrl = "rest/TRBTopicsViews/createTRBTopicsViewsTab/"+selectedTopic.getId();
        AppLogger.d(TAG, "== topic view URL : " + webUrl);
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(webUrl, "", new Callback() {
            @Override
            public void onResult(Object data, int resultCode) {
                String response = "null";
                if (data != null) {
                    response = data.toString();
                }
                AppLogger.d(TAG, "== topic view Response : " + response);
                if (AppUtil.checkErrorResponse(response)) {
                    return;
                }
                if ("".equals(response))
                    return;
                try {

                    // Zero, negative or unparsable replies leave both the database and the view
                    // count unchanged.
                    int viewCount = Integer.parseInt(response);
                    if(viewCount >0){
                        TopicDbHelper.getInstance(mContext,DataHandler.getInstance().getInventory()).updateTopicView(inventoryId,
                                selectedTopic.getTrbChannel().getId(), selectedTopic);
                        setViewCount(viewCount);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Problem in topic view ");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Exception in topic view ");
                }
            }
        });
    }

    /**
     * Downloads the creator's image through RequestHandler and loads the saved file into the
     * profile view. The value "NA" means there is no image, so nothing is requested.
     */
    public void downloadUserIcon(String icon) {
        if (icon.equals("NA")) {
            return;
        }
        String webUrl = "rest/FileResource/getFile?path=" + icon;
        final Callback callback = new Callback() {
            @Override
            public void onResult(Object data, int resultCode) {
                // With no data the path stays empty; any exception Glide throws while loading is
                // caught and printed.
                String saveFilePath = "";
                if (data != null)
                    saveFilePath = AppUtil.getHtml(data.toString());
                try {
                    Glide.with(mContext).load(Uri.fromFile(new File(saveFilePath)))
                            .thumbnail(0.5f)
                            .error(R.drawable.user)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(userProfileImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The icon path is both the query parameter of the file URL and the second argument to
        // downloadFileAsync.
        RequestHandler.getInstance(mContext).downloadFileAsync(webUrl, icon, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from CommentActivity refreshes the list; any other result keeps
        // the comments already shown.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_TO_DOWNLOAD_COMMENTS){
            List<TRBTopicsReply> selectedCommentsList = DataHandler.getInstance().getSelectedCommentsList();
            if(null != selectedCommentsList){
                // The list written by CommentActivity into DataHandler replaces the local one, and
                // at most its first two entries are bound again.
                adapterCommentsList = selectedCommentsList;
                setCommentRecyclerviewAdapter();
                // The comment count is read from the topic stored in DataHandler, not from
                // selectedTopic, and is written only when positive.
                if(null != DataHandler.getInstance().getSelectedTopic().getReplyCount() && DataHandler.getInstance().getSelectedTopic().getReplyCount()>0)
                    cmtCount.setText(""+DataHandler.getInstance().getSelectedTopic().getReplyCount());
            }
        }
    }

}
