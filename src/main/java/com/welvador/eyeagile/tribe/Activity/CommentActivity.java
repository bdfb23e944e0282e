/*
 * Shows the comment thread of the topic held by DataHandler, lets the user open one comment to see
 * and add its replies, and posts new comments or replies with at most one attachment. On creation
 * it downloads comments in the background and fills the mention suggestions from locally stored
 * connections. viewMode ("Comment" or "Reply") decides what an upload means, while the action bar
 * title decides what back navigation does. Attachments come from camera, document or gallery
 * pickers through onActivityResult, are written or copied into a .Collaboration folder, and wait
 * in trbTopicsAttachmentList until CreateCommentAsyncTask uploads them with the text. After a
 * successful comment upload the list is refreshed by another download; after a reply the new reply
 * is appended locally.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.hendraanggrian.widget.socialview.SocialViewAttacher;
import com.hendraanggrian.widget.socialview.commons.HashtagAdapter;
import com.hendraanggrian.widget.socialview.commons.Mention;
import com.hendraanggrian.widget.socialview.commons.MentionAdapter;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.CommentListAdapter;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopicsReply;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CommentActivity.class.getSimpleName();
    /**
     * refreshLayout is the progress strip shown while comments download; attachment_layout is the
     * panel of document, camera and gallery choices; attachmentLayout is the strip that shows the
     * chosen file's name.
     */
    private LinearLayout refreshLayout, attachment_layout, attachmentLayout, activityLayout;
    private AppCompatTextView attachmentName, attachmentSize;
    private ImageView imgCancleAttachment;
    private SocialAutoCompleteTextView etComment;
    private Button btnAttachment, btnSend;
    private RecyclerView commentRecycler, replyRecycler;
    /**
     * The comment opened in Reply mode, set by onReplyClick; sendData uses its id as the parent of
     * a new reply.
     */
    private TRBTopicsReply selectedTrbTopicsComment;
    /**
     * commentsList only grows by appending downloaded comments, and its last element's modified
     * time feeds the next download. commentsReplyList is the selected comment's inner reply list,
     * the same object that comment holds.
     */
    private List<TRBTopicsReply> commentsList, commentsReplyList;
    private int currentCommentId;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request code shared by the document and gallery pickers, so onActivityResult handles both
     * results the same way.
     */
    private int Gallery_Attachment = 1;
    /**
     * The attachment button opens the picker only while this list does not hold exactly one entry,
     * so in practice it holds zero or one file.
     */
    private List<TRBTopicsAttachment> trbTopicsAttachmentList = new ArrayList<>();
    private int PICK_Camera_IMAGE = 2;
    /**
     * Maps underscore-joined full names of connections to their user ids; filled by
     * setCommentTagAdapter and read by prepareTopicToSync. A repeated name keeps the id of the
     * last connection with that name.
     */
    private HashMap<String, Integer> taggingMap = new HashMap<>();
    private String viewMode;
    /**
     * Camera output file, stored before the camera starts so onActivityResult can read its path
     * back.
     */
    private File destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        setUpActionBar();
        viewMode = "Comment";
        // Must exist before the download task runs, because its doInBackground reads the list
        // size; empty here, so the first download passes 0.
        commentsList = new ArrayList<>();
        initView();
        new DownloadTopicCommentReplyAsyncTask().execute();
        // Reads the connection list from the local database on the main thread, after the download
        // task has been started.
        setCommentTagAdapter();
    }

    /**
     * Returns RESULT_OK with an empty intent to the caller.
     */
    private void backClick() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void initView() {
        refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
        activityLayout = (LinearLayout) findViewById(R.id.commentLayout);
        attachment_layout = (LinearLayout) findViewById(R.id.attachment_layout);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout);
        attachmentName = (AppCompatTextView) findViewById(R.id.attachmentName);
        attachmentSize = (AppCompatTextView) findViewById(R.id.attachmentSize);
        imgCancleAttachment = (ImageView) findViewById(R.id.imgCancleAttachment);
        etComment = (SocialAutoCompleteTextView) findViewById(R.id.etComment);
        btnAttachment = (Button) findViewById(R.id.btn_attachment);
        btnSend = (Button) findViewById(R.id.btn_send);
        commentRecycler = (RecyclerView) findViewById(R.id.commentrecycler);
        replyRecycler = (RecyclerView) findViewById(R.id.replyRecycler);
        btnAttachment.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        imgCancleAttachment.setOnClickListener(this);

        // A touch anywhere on the main layout hides the picker panel; returning false lets the
        // touch reach other handlers.
        activityLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                attachment_layout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Leaves Reply mode: clears the typed text and hides the attachment strip, then rebuilds the
     * full comment adapter to replace the single-comment adapter that setReplyCommentLayout
     * installed. The title must be reset, because back handling compares it with the reply title.
     */
    private void onReplyBackClick() {
        viewMode = "Comment";
        commentRecycler.setVisibility(View.VISIBLE);
        replyRecycler.setVisibility(View.GONE);
        etComment.setText("");
        attachmentLayout.setVisibility(View.GONE);
        setCommentRecyclerviewAdapter();
        getSupportActionBar().setTitle(getResources().getString(R.string.comment));
    }

    /**
     * The three click listeners are set again each time the panel opens; each call replaces the
     * previous listener.
     */
    private void openAttachmentLayout() {
        attachment_layout.setVisibility(View.VISIBLE);
        LinearLayout docsLayout = (LinearLayout) findViewById(R.id.layout_doc);
        LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.layout_cam);
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.layout_gallery);
        docsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
    }

    /**
     * The photo file is named from the current time with a .png suffix. From Android M on, the
     * camera gets a content URI from a FileProvider whose authority is the package name plus
     * ".provider"; earlier versions get a plain file URI.
     */
    private void openCamera() {
        String date = AppUtil.convertLongDateToStringDate(System.currentTimeMillis(), "yyyy-MM-dd-hh-mm-ss");
        File sdCardDirectory = new File("/mnt/sdcard" + File.separator + "/.Collaboration");
        if (!sdCardDirectory.exists()) {
            sdCardDirectory.mkdirs();
        }
        destination = new File(sdCardDirectory, date + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CommentActivity.this, getApplicationContext().getPackageName() + ".provider", destination));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, PICK_Camera_IMAGE);
    }

    /**
     * Accepts any MIME type.
     */
    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, Gallery_Attachment);
    }

    /**
     * Restricted to images and wrapped in a chooser; it uses the same request code as openFile.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Gallery_Attachment);
    }

    private void prepareTopicToSync(TRBTopicsReply trbTopicsComment) {
        trbTopicsComment.setTrbTopicsReplyConnections(new ArrayList<Users>());
        String source = trbTopicsComment.getReplyText();

        Matcher matcher = SocialViewAttacher.createMatcher("@(\\S+)", source);
        while (matcher.find()) {
            AppLogger.d(TAG, "prepareTopicToSync user matcher : " + matcher.start() + " " + matcher.end());
            // matcher.start() points at the "@", so the +1 drops it from the key.
            String userName = trbTopicsComment.getReplyText().substring(matcher.start() + 1, matcher.end());
            AppLogger.d(TAG, "prepareTopicToSync user userName : (" + userName + ")");
            AppLogger.d(TAG, "prepareTopicToSync user userId : (" + String.valueOf(taggingMap.get(userName)) + ")");
            if (taggingMap.get(userName) != null) {
                if (taggingMap.get(userName) > 0) {
                    Users users = new Users();
                    users.setUserid(taggingMap.get(userName));
                    trbTopicsComment.getTrbTopicsReplyConnections().add(users);
                }
            }
        }
    }

    /**
     * Builds the upload object. Text and tagging are set only for non-blank input, so an
     * attachment-only post leaves the reply text unset. The topic is referenced by id only.
     */
    private void sendData() {
        TRBTopicsReply trbTopicsComment = new TRBTopicsReply();
        if (etComment.getText() != null && !"".equals(etComment.getText().toString().trim())) {
            trbTopicsComment.setReplyText(etComment.getText().toString());
            prepareTopicToSync(trbTopicsComment);
        }
        trbTopicsComment.setAttachmentCount(trbTopicsAttachmentList.size());
        TRBTopics trbTopics = new TRBTopics();
        trbTopics.setId(DataHandler.getInstance().getSelectedTopic().getId());
        trbTopicsComment.setTrbTopics(trbTopics);
        // In Reply mode the parent is a bare reply object carrying only the selected comment's id,
        // or no id if none is available.
        if ("Reply".equals(viewMode)) {
            TRBTopicsReply reply = new TRBTopicsReply();
            if (selectedTrbTopicsComment != null && selectedTrbTopicsComment.getId() != null) {
                reply.setId(selectedTrbTopicsComment.getId());
            }
            trbTopicsComment.setTrbTopicsReply(reply);
        }
        new CreateCommentAsyncTask().execute(trbTopicsComment);
    }

    /**
     * Only the name of the latest attachment is shown.
     */
    private void setAttachmentNameLayout(TRBTopicsAttachment trbTopicsAttachment) {
        attachmentLayout.setVisibility(View.VISIBLE);
        attachmentName.
                setText(trbTopicsAttachment.getFileName());
    }

    /**
     * A new layout manager and adapter are created on every call. stackFromEnd starts the view at
     * the last, most recently appended comments.
     */
    private void setCommentRecyclerviewAdapter() {
        if (commentsList == null) {
            commentsList = new ArrayList<>();
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        commentRecycler.setLayoutManager(linearLayoutManager);
        commentRecycler.setAdapter(new CommentListAdapter(this, commentsList, true));
    }


    /**
     * Only the mention adapter receives entries; the hashtag, channel, site and project adapters
     * stay empty.
     */
    private void setCommentTagAdapter() {
        etComment.setHashtagAdapter(new HashtagAdapter(this));
        etComment.setMentionAdapter(new MentionAdapter(this));// here means tagging user
        etComment.setChannelAdapter(new MentionAdapter(this));
        etComment.setSiteAdapter(new MentionAdapter(this));
        etComment.setProjectAdapter(new MentionAdapter(this));
        etComment.setHashtagColor(Color.BLUE);
        etComment.setMentionColor(Color.BLUE);
        etComment.setHyperlinkColor(Color.BLUE);
        List<TRBFriendList> connectionsList = ConnectionDbHelper.getInstance(this, DataHandler.getInstance().getInventory()).getConnectionList(DataHandler.getInstance().getInventory().getUserid());
        for (TRBFriendList trbFriendList : connectionsList) {
            // Null name parts become empty strings. Example: first "Mary Ann" and last null give
            // "Mary Ann ", which is trimmed to "Mary Ann" and becomes "Mary_Ann". With no spaces
            // left, the whole name fits the single \S+ run that prepareTopicToSync matches. A
            // connection with both parts null is stored under the empty key.
            String fullName = ((trbFriendList.getReceiver().getFirstname() != null) ? trbFriendList.getReceiver().getFirstname() : "") +
                    " " +
                    ((trbFriendList.getReceiver().getLastname() != null) ? trbFriendList.getReceiver().getLastname() : "");
            fullName = fullName.trim().replaceAll(" ", "_");
            taggingMap.put(fullName, trbFriendList.getReceiver().getUserid());
            etComment.getMentionAdapter().add(new Mention(fullName, ((trbFriendList.getReceiver().getUsername() != null) ? trbFriendList.getReceiver().getUsername() : "")));
        }
    }

    /**
     * In Reply mode the comment recycler stays visible but lists only the selected parent comment.
     */
    private void setReplyCommentLayout() {
        getSupportActionBar().setTitle(getResources().getString(R.string.reply));
        if (selectedTrbTopicsComment != null) {
            List<TRBTopicsReply> list = new ArrayList<>();
            list.add(selectedTrbTopicsComment);
            CommentListAdapter commentListAdapter = new CommentListAdapter(this, list, false);
            commentRecycler.setAdapter(commentListAdapter);
        }
    }

    /**
     * Shows the selected comment's replies, replacing the shared linearLayoutManager field with a
     * new one.
     */
    private void setReplyRecyclerviewAdapter() {
        replyRecycler.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        replyRecycler.setLayoutManager(linearLayoutManager);
        replyRecycler.setAdapter(new CommentListAdapter(this, commentsReplyList, false));
    }

    /**
     * The title set here is what onBackPressed and onOptionsItemSelected compare to tell which
     * mode is shown.
     */
    private void setUpActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.comment));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Logger.d(TAG, "resultCode for gallary " + resultCode);
        // The picker panel is hidden for every result, including a cancelled one; only RESULT_OK
        // goes further.
        attachment_layout.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            String filePath = "", fileName = "";
            if (requestCode == PICK_Camera_IMAGE) {
                if (destination != null) {
                    filePath = destination.getAbsolutePath();
                    // Takes the text after the last slash, so "/a/b/photo.png" gives "photo.png".
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }

            }
            // A picked document or image is resolved to a file path, checked against the size
            // limit, and copied under the same file name into .Collaboration on external storage.
            // The copy's path becomes the attachment path. Any exception shows a toast and adds
            // nothing.
            if (requestCode == Gallery_Attachment) {
                if (data != null) {
                    Uri contentUri = data.getData();
                    try {
                        String source = AppUtil.getPathNew(this, contentUri);
                        long fileSize = (AppUtil.getFileSize(source));
                        boolean result = AppUtil.isFileSizeValid(fileSize);
                        if (!result) {
                            Toast.makeText(this, "File is too large", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        fileName = source.substring(source.lastIndexOf("/") + 1);
                        AppLogger.d(TAG, "sourcePath " + source);
                        AppLogger.d(TAG, "source name " + fileName);
                        String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Collaboration";
                        AppLogger.d(TAG, "destinationPath " + destinationPath);
                        File dir = new File(destinationPath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File dest = new File(destinationPath, fileName);
                        File src = new File(source);
                        AppUtil.copy(src, dest);
                        filePath = dest.getPath().toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to attach file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            }
            AppLogger.d(TAG, "filePath " + filePath);
            AppLogger.d(TAG, "filename " + fileName);

            // If the request code matched neither branch, or the intent carried no data, both
            // strings stay empty and no attachment is added.
            if (!fileName.isEmpty() && !filePath.isEmpty()) {
                TRBTopicsAttachment trbTopicsAttachment = new TRBTopicsAttachment();
                // The stored path is first passed through AppUtil.getHtml.
                trbTopicsAttachment.setFilePath(AppUtil.getHtml(filePath));
                trbTopicsAttachment.setFileName(fileName);
                trbTopicsAttachmentList.add(trbTopicsAttachment);
                setAttachmentNameLayout(trbTopicsAttachment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The mode is taken from the action bar title rather than from viewMode.
        if (getSupportActionBar().getTitle().equals(getResources().getString(R.string.reply))) {
            onReplyBackClick();
        } else {
            backClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_attachment:
                // Exactly one attachment is the limit, so the picker stays closed and a toast
                // explains why.
                if (trbTopicsAttachmentList != null && trbTopicsAttachmentList.size() == 1) {
                    attachment_layout.setVisibility(View.GONE);
                    Toast.makeText(this, "Only one attachment can be added", Toast.LENGTH_SHORT).show();
                } else {
                    openAttachmentLayout();
                }
                break;
            case R.id.btn_send:
                if (!AppUtil.checkNetworkAvailability(this)) {
                    return;
                }
                // Sending needs a network connection and either non-blank text or at least one
                // attachment; otherwise the tap does nothing.
                if ((etComment.getText() != null && etComment.getText().toString() != null && !"".equals(etComment.getText().toString().trim())) || (trbTopicsAttachmentList != null && trbTopicsAttachmentList.size() > 0)) {
                    sendData();
                }
                break;
            case R.id.imgCancleAttachment:
                // Removes the single attachment that the limit allows.
                trbTopicsAttachmentList.remove(0);
                attachmentLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Up navigation behaves like back, and every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportActionBar().getTitle().equals(getResources().getString(R.string.reply))) {
                    onReplyBackClick();
                } else {
                    backClick();
                }
                break;
        }
        return true;
    }

    /**
     * position indexes commentsList. The reply list is shown only when the selected comment
     * already has replies; otherwise replyRecycler's visibility is left as it is.
     */
    public void onReplyClick(Integer position) {
        viewMode = "Reply";
        selectedTrbTopicsComment = commentsList.get(position);
        setReplyCommentLayout();
        commentsReplyList = selectedTrbTopicsComment.getTrbInnerTopicReply();
        if (commentsReplyList != null && commentsReplyList.size() > 0) {
            setReplyRecyclerviewAdapter();
        }
    }

    /**
     * Uploads one comment or reply together with the pending attachments, reading viewMode and
     * trbTopicsAttachmentList from the background thread.
     */
    class CreateCommentAsyncTask extends AsyncTask<TRBTopicsReply, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(TRBTopicsReply... params) {
            WebServicesCalls webServicesCalls = new WebServicesCalls(CommentActivity.this);
            Gson gson = new Gson();
            AppLogger.d(TAG, "doInBackground comment" + gson.toJson(params[0]));
            // The call returns either the fixed failure message or a numeric string. A number
            // below 0 is turned into the failure message; any other number is stored as the
            // topic's reply count. Example: "5" sets the reply count to 5 and returns "Data
            // uploaded successfully".
            String data = webServicesCalls.uploadTopicComments(params[0], trbTopicsAttachmentList, viewMode);
            if (!"There is some problem on uploading data".equals(data)) {
                int commentCount = Integer.parseInt(data);
                if (commentCount < 0) {
                    data = "There is some problem on uploading data";
                } else {
                    DataHandler.getInstance().getSelectedTopic().setReplyCount(Integer.parseInt(data));
                    data = "Data uploaded successfully";
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            btnSend.setClickable(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only the exact success message, ignoring case, triggers the refresh and clears the
            // input; on failure the text and attachment stay for another try.
            if (data != null && data.equalsIgnoreCase("Data uploaded successfully")) {
                if ("Comment".equals(viewMode)) {
                    // For a new comment, the list is refreshed by an incremental download rather
                    // than built locally.
                    new DownloadTopicCommentReplyAsyncTask().execute();
                } else {
                    // For a reply, a local entry is built from the current user, the typed text
                    // and the current time. The text must be read before it is cleared below, and
                    // the attachments are copied because the shared list is cleared afterwards.
                    TRBTopicsReply tbrReply = new TRBTopicsReply();
                    tbrReply.setCreator(DataHandler.getInstance().getInventory());
                    tbrReply.setReplyText(etComment.getText().toString());
                    tbrReply.setModifiedTime(System.currentTimeMillis());
                    List<TRBTopicsAttachment> list = new ArrayList<>();
                    list.addAll(trbTopicsAttachmentList);
                    tbrReply.setTrbTopicsReplyAttachments(list);
                    if (commentsReplyList == null) {
                        commentsReplyList = new ArrayList<>();
                    }
                    commentsReplyList.add(tbrReply);
                    // Setting the list back on the parent covers the case where the parent had no
                    // reply list and a new one was created above.
                    selectedTrbTopicsComment.setTrbInnerTopicReply(commentsReplyList);
                    setReplyRecyclerviewAdapter();
                }
                etComment.setText("");
                attachmentLayout.setVisibility(View.GONE);
                trbTopicsAttachmentList.clear();
            }
        }

        @Override
        protected void onPreExecute() {
            // The send button stays disabled until onPostExecute, so a second tap cannot start
            // another upload while this one runs.
            btnSend.setClickable(false);
            refreshLayout.setVisibility(View.GONE);
            progressDialog = AppUtil.createProgressDialog(CommentActivity.this);
            progressDialog.show();
        }
    }

    /**
     * Fetches comments for the selected topic in the background and appends them to commentsList.
     */
    class DownloadTopicCommentReplyAsyncTask extends AsyncTask<String, String, String> {

        private List<TRBTopicsReply> replyList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            WebServicesCalls webServices = new WebServicesCalls(CommentActivity.this);
            // The last loaded comment's modified time, or 0 when none are loaded, is passed to the
            // download, and its results are appended rather than replacing the list.
            long lastModified = 0;
            if (commentsList.size() > 0) {
                lastModified = commentsList.get(commentsList.size() - 1).getModifiedTime();
            }

            replyList = webServices.downloadTopicComments(DataHandler.getInstance().
                    getSelectedTopic().getId(), lastModified, "ulimit=1000");
            // A null result skips the attachment lookup and returns null, so onPostExecute only
            // hides the progress strip.
            if (replyList != null) {

                replyList = webServices.downloadTopicCommentAttachments(replyList);
                return "success";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            refreshLayout.setVisibility(View.GONE);

            if (result != null) {

                if (result.equalsIgnoreCase("success")) {
                    // Downloaded comments are merged only in Comment mode and are dropped
                    // otherwise. The merged list is also published through DataHandler.
                    if ("Comment".equals(viewMode)) {
                        commentsList.addAll(replyList);
                        setCommentRecyclerviewAdapter();
                        DataHandler.getInstance().setSelectedCommentsList(commentsList);
                    }

                } else {

                    Toast.makeText(CommentActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Shows the progress strip; onPostExecute and the upload task's onPreExecute hide it.
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
