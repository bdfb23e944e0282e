/*
 * Shows one post's comments and lets the user send a new comment or a reply, with @-mentions and
 * at most one pending attachment. onCreate reads the post id, builds the views, downloads comments
 * when the network is up, and loads local connections into the mention adapter and taggingMap.
 * viewMode and currentSelectedComment switch between comment and reply mode through
 * callOnReplyClick and callOnReplyBackClick. The send path runs onClick, validateData, sendData
 * and then CreateCommentAsyncTask, which reads taggingMap, the pending attachment and viewMode.
 * Picked files come back through onActivityResult into trbTopicsAttachmentList, and leaving the
 * screen returns the comment count as the result data.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.hendraanggrian.widget.SocialAutoCompleteTextView;
import com.hendraanggrian.widget.socialview.SocialViewAttacher;
import com.hendraanggrian.widget.socialview.commons.HashtagAdapter;
import com.hendraanggrian.widget.socialview.commons.Mention;
import com.hendraanggrian.widget.socialview.commons.MentionAdapter;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Adapter.PostCommentListAdapter;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostComments;
import com.welvador.eyeagile.tribe.Model.TRBPostCommentsAttachment;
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

public class PostCommentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the post id; onCreate falls back to 0 when the extra is absent.
     */
    public static final String INTENT_POST_ID = "intent_post_id";
    private static final String TAG = PostCommentActivity.class.getSimpleName();
    private RecyclerView commentRecycler;
    private RecyclerView replyRecycler;
    private LinearLayoutManager linearLayoutManager;
    private Context mContext;
    /**
     * Top-level comments on screen; the download task replaces this list, and the modified time of
     * its last item is the cursor for the next download.
     */
    private List<TRBPostComments> commentsList;
    /**
     * Inner comments of currentSelectedComment, shown in replyRecycler; a sent reply is appended
     * here locally instead of being downloaded again.
     */
    private List<TRBPostComments> replyList;
    private LinearLayout refreshLayout;
    private LinearLayout activityLayout;
    private int postId;
    private SocialAutoCompleteTextView etComment;
    /**
     * Value of the "Post" extra; when it equals "PostDetail", ignoring case, a successful send
     * sets the result data to "success".
     */
    private String requestFrom;
    /*Attachment layout*/
    private LinearLayout attachment_layout;
    private Button btnAttachment;
    private Button btnSend;
    /**
     * Request code shared by the file picker and the gallery picker, so onActivityResult handles
     * both the same way.
     */
    private int Gallery_Attachment = 1;
    /**
     * Attachments waiting to be sent; the upload only ever reads index 0, and the attachment
     * button refuses a new pick while one is held.
     */
    private List<TRBPostCommentsAttachment> trbTopicsAttachmentList = new ArrayList<>();
    private LinearLayout attachmentLayout;
    private AppCompatTextView attachmentName;
    private AppCompatTextView attachmentSize;
    private ImageView imgCancleAttachment;
    private LinearLayout replyLayout;
    /**
     * Either "Comment" or "Reply"; it is sent to the server and decides whether a send is followed
     * by a download or by a local append.
     */
    private String viewMode;
    private int PICK_Camera_IMAGE = 2;
    /**
     * Target file handed to the camera app; openCamera sets it and onActivityResult reads it back
     * once the capture is confirmed.
     */
    private File destination;
    /**
     * Starts from the "count" extra, is overwritten by the number the server returns after an
     * upload, and goes back to the caller as the result URI.
     */
    private int totalCommentCount = 0;
    private HashMap<String, Integer> taggingMap = new HashMap<>();
    /**
     * Parent of a reply; its id is sent as the parent id, and 0 is sent while it is null.
     */
    private TRBPostComments currentSelectedComment;

    /**
     * Leaves reply mode and rebinds commentRecycler to the full commentsList, because reply mode
     * replaced that adapter with one holding only the selected comment.
     */
    private void callOnReplyBackClick() {
        viewMode = "Comment";
        etComment.setHint(mContext.getResources().getString(R.string.write_comment));

        replyRecycler.setVisibility(View.GONE);
        getSupportActionBar().setTitle(getResources().getString(R.string.comment));
        setRecyclerviewAdapter();
    }

    /**
     * Each call starts a new task; its result replaces commentsList on the UI thread.
     */
    private void downloadComment() {
        new DownloadPostCommentAsyncTask().execute();
    }

    /**
     * Must run after setContentView; it binds the still-empty commentsList created in onCreate, so
     * the list shows nothing until a download finishes.
     */
    private void initView() {
        refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
        activityLayout = (LinearLayout) findViewById(R.id.commentLayout);

        /*Attachment layout*/
        attachment_layout = (LinearLayout) findViewById(R.id.attachment_layout);
        /*selected image layout*/
        attachmentLayout = (LinearLayout) findViewById(R.id.attachmentLayout); /*display attachment layout*/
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
        setRecyclerviewAdapter();
        // Any touch on the comment area hides the attachment chooser; returning false lets the
        // touch carry on to its normal handling.
        activityLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                attachment_layout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * open show Attachment related layout
     */
    private void openAttachmentLayout() {
        // Shows the three source choices; the click listeners are set again on every open, and
        // each call replaces the previous one.
        attachment_layout.setVisibility(View.VISIBLE);
        LinearLayout docLayout = (LinearLayout) findViewById(R.id.layout_doc);
        LinearLayout camLayout = (LinearLayout) findViewById(R.id.layout_cam);
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.layout_gallery);

        docLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFile();
            }
        });
        camLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCamera();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGallery();
            }
        });
    }

    private void openCamera() {
        // Captures go into a ".Collaboration" folder and are named from the current time in the
        // yyyy-MM-dd-hh-mm-ss pattern plus ".png".
        String destinationPath = "/mnt/sdcard" + File.separator + "/.Collaboration";
        new File(destinationPath).mkdirs();
        String date = AppUtil.convertLongDateToStringDate(System.currentTimeMillis(), "yyyy-MM-dd-hh-mm-ss");

        destination = new File(destinationPath, date + ".png");
        Intent intentForCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Marshmallow on, the camera gets a FileProvider content URI under the package name
        // plus ".provider"; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", destination);
            intentForCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intentForCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentForCamera, PICK_Camera_IMAGE);
        } else {
            intentForCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
            intentForCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intentForCamera, PICK_Camera_IMAGE);
        }
    }

    /**
     * Accepts any MIME type; the result arrives under the same request code as the gallery.
     */
    private void openFile() {
        Intent chooseFile;
        String mimeType = "*/*";
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType(mimeType);
        startActivityForResult(chooseFile, Gallery_Attachment);
    }

    /**
     * Limits the pick to images and wraps it in a system chooser titled "Select Picture".
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), Gallery_Attachment);
    }

    /**
     * @param trbTags comment view whose text is scanned for mentions
     * @return ids of the tagged users found in the text
     */
    private List<Integer> prepareConnectionListToSync(SocialAutoCompleteTextView trbTags) {
        List<Integer> userIDList = new ArrayList<>();
        String text = trbTags.getText().toString();
        // Each match is "@" followed by a run of non-space characters, and the substring drops the
        // "@". For "hi @Ana_Lee ok", the name is "Ana_Lee"; its id is added only when taggingMap
        // holds it with a value above 0. "@Ana_Lee," keeps the comma in the name, so no id is
        // found, and a name mentioned twice adds its id twice.
        Matcher userMatcher = SocialViewAttacher.createMatcher("@(\\S+)", text);
        while (userMatcher.find()) {
            AppLogger.d(TAG, "prepareTopicToSync user matcher : " + userMatcher.start() + " " + userMatcher.end());
            String userName = text.substring(userMatcher.start() + 1, userMatcher.end());
            AppLogger.d(TAG, "prepareTopicToSync user userName : " + "(" + userName + ")");
            AppLogger.d(TAG, "prepareTopicToSync user userId : " + "(" + taggingMap.get(userName) + ")");
            if (taggingMap.get(userName) != null && taggingMap.get(userName) > 0) {
                userIDList.add(taggingMap.get(userName));
            }
        }
        return userIDList;
    }

    /**
     * Called by the cancel icon and after a successful send; it clears the pending attachment and
     * hides its name row.
     */
    private void removeAttachmentLayout() {
        if (trbTopicsAttachmentList != null && trbTopicsAttachmentList.size() > 0) {
            trbTopicsAttachmentList.clear();
        }
        attachmentLayout.setVisibility(View.GONE);
    }

    /**
     * Holds only the text and a post stub carrying the id; the attachment, the parent id and the
     * mention ids are added inside the upload task.
     */
    private void sendData() {
        TRBPostComments trbPostComments = new TRBPostComments();
        trbPostComments.setCommentText(etComment.getText().toString());
        TRBPost trbPost = new TRBPost();
        trbPost.setId(postId);
        trbPostComments.setTrbPost(trbPost);
        new CreateCommentAsyncTask().execute(trbPostComments);
    }

    /**
     * Fills only the name row; attachmentSize is left unchanged here.
     */
    private void setAttachmentNameLayout(TRBPostCommentsAttachment trbAttachmentList) {
        attachmentLayout.setVisibility(View.VISIBLE);
        attachmentName.setText(trbAttachmentList.getFileName());
    }

    /**
     * Builds the mention suggestions from the logged-in user's connections stored in the local
     * database.
     */
    private void setCommentTagAdapter() {

        etComment.setHashtagAdapter(new HashtagAdapter(this));
        etComment.setMentionAdapter(new MentionAdapter(this));
        etComment.setChannelAdapter(new MentionAdapter(this));
        etComment.setSiteAdapter(new MentionAdapter(this));
        etComment.setProjectAdapter(new MentionAdapter(this));

        etComment.setHashtagColor(Color.BLUE);
        etComment.setMentionColor(Color.BLUE);
        etComment.setHyperlinkColor(Color.BLUE);

        DataHandler dataHandler = DataHandler.getInstance();
        ConnectionDbHelper connectionDbHelper = ConnectionDbHelper.getInstance(this, dataHandler.getInventory());
        List<TRBFriendList> friendLists = connectionDbHelper.getConnectionList(DataHandler.getInstance().getInventory().getUserid());

        for (TRBFriendList frndList : friendLists) {
            String fname = frndList.getReceiver().getFirstname() != null ? frndList.getReceiver().getFirstname() : "";
            String lname = frndList.getReceiver().getLastname() != null ? frndList.getReceiver().getLastname() : "";
            // A null first or last name becomes "", then the result is trimmed and its spaces
            // become underscores: "Ana" and "Lee Roy" give "Ana_Lee_Roy", and a missing first name
            // with "Lee" gives "Lee". Two friends with the same resulting name keep only the later
            // id in taggingMap.
            String finalStr = (fname + " " + lname).trim().replaceAll(" ", "_");
            taggingMap.put(finalStr, frndList.getReceiver().getUserid());
            // The suggestion pairs the joined name with the username, or with "--" when the
            // username is null.
            Mention mention1 = new Mention("" + finalStr, frndList.getReceiver().getUsername() != null ? frndList.getReceiver().getUsername() : "--");
            etComment.getMentionAdapter().add(mention1);
        }
    }

    /**
     * Builds a new layout manager each time, stacked from the end so the newest comment sits at
     * the bottom; the download task scrolls through this field afterwards.
     */
    private void setRecyclerviewAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        commentRecycler.setLayoutManager(linearLayoutManager);
        commentRecycler.setAdapter(new PostCommentListAdapter(this, commentsList, true));
    }

    /**
     * In reply mode, commentRecycler shows only the selected comment above replyRecycler. The
     * linearLayoutManager field then points at the reply list's manager until
     * setRecyclerviewAdapter runs again.
     */
    private void setReplyRecyclerviewAdapter() {
        if (currentSelectedComment != null) {
            List<TRBPostComments> currentSelectedList = new ArrayList<>();
            currentSelectedList.add(currentSelectedComment);
            commentRecycler.setAdapter(new PostCommentListAdapter(this, currentSelectedList, false));
        }
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        replyRecycler.setLayoutManager(linearLayoutManager);
        replyRecycler.setAdapter(new PostCommentListAdapter(this, replyList, false));
    }

    /**
     * The title set here doubles as the mode flag: back handling compares it with the reply
     * string.
     */
    private void setUpActionBar() {
        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setHomeButtonEnabled(true); // to enable click event
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.comment));
    }

    /**
     * @return True if entered data is valid otherwise false.
     */
    private boolean validateData() {
        return !((etComment.getText().toString() == null || "".equals(etComment.getText().toString())) && (trbTopicsAttachmentList == null || trbTopicsAttachmentList.size() <= 0));
    }

    /**
     * Position must be a valid index into commentsList; it selects the parent whose inner comments
     * become replyList.
     */
    public void callOnReplyClick(int position) {
        viewMode = "Reply";
        etComment.setHint(mContext.getResources().getString(R.string.write_reply));
        replyRecycler.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(getResources().getString(R.string.reply));
        currentSelectedComment = commentsList.get(position);
        replyList = currentSelectedComment.getTrbInnerPostComments();
        setReplyRecyclerviewAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "resultcode for gallary " + resultCode);
        attachment_layout.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            String filePath = "";
            String filename = "";
            if (requestCode == PICK_Camera_IMAGE && destination != null) {
                filePath = destination.getAbsolutePath();
                // The name is the text after the last "/" of the path; the captured file is passed
                // to AppUtil.compressImage with 600 and 600 before it is attached.
                filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                AppUtil.compressImage(filePath, 600, 600);
            }

            if (requestCode == Gallery_Attachment && data != null) {
                Uri uri = data.getData();

                try {

                    // The picked content URI is turned into a path, its size is checked, and the
                    // file is copied into ".Collaboration"; the copy is what gets attached.
                    String sourcePath = AppUtil.getPathNew(PostCommentActivity.this, uri);
                    double fileSize = AppUtil.getFileSize(sourcePath);
                    boolean isValid = AppUtil.isFileSizeValid(fileSize);
                    if (!isValid) {
                        Toast.makeText(this, "File is too large", Toast.LENGTH_SHORT).show();
                        // A file over the size limit returns early, so no attachment is added.
                        return;
                    }

                    String sourcename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                    AppLogger.d(TAG, "sourcePath " + sourcePath);
                    AppLogger.d(TAG, "source name " + sourcename);

                    String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Collaboration";
                    AppLogger.d(TAG, "destinationPath " + destinationPath);

                    File destDir = new File(destinationPath);
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }
                    File destFile = new File(destinationPath, sourcename);
                    AppUtil.copy(new File(sourcePath), destFile);
                    filePath = destFile.getPath().toString();
                    filename = sourcename;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to attach file", Toast.LENGTH_SHORT).show();
                }
                AppLogger.d(TAG, "filePath " + filePath);
                AppLogger.d(TAG, "filename " + filename);
            }

            // Both the camera and the picker branches lead here; an attachment is added only when
            // both name and path were found.
            if (!filename.isEmpty() && !filePath.isEmpty()) {
                TRBPostCommentsAttachment trbTopicAttachment = new TRBPostCommentsAttachment();
                // The stored path is the text form of AppUtil.getHtml applied to the file path,
                // not the raw path.
                trbTopicAttachment.setFilePath(AppUtil.getHtml(filePath).toString());
                trbTopicAttachment.setFileName(filename);
                trbTopicsAttachmentList.add(trbTopicAttachment);
                setAttachmentNameLayout(trbTopicAttachment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportActionBar().getTitle().equals(getResources().getString(R.string.reply))) {
            callOnReplyBackClick();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.setData(Uri.parse(totalCommentCount + ""));
            setResult(RESULT_OK, returnIntent);
            finish();
            DataHandler.getInstance().setSelectedCommentsList(null);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_attachment:

                // One attachment is the limit, so the chooser does not open while one is pending.
                if (trbTopicsAttachmentList != null && trbTopicsAttachmentList.size() == 1) {
                    Toast.makeText(PostCommentActivity.this, "Only one attachment can be added", Toast.LENGTH_SHORT).show();
                    return;
                }

                openAttachmentLayout();
                break;


            case R.id.btn_send:
                if (!AppUtil.checkNetworkAvailability(PostCommentActivity.this)) {
                    return;
                }
                if (validateData()) {
                    sendData();
                }
                break;

            case R.id.imgCancleAttachment:
                removeAttachmentLayout();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before setUpActionBar and initView, and
        // commentsList must be created before initView binds it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setUpActionBar();
        mContext = this;
        postId = getIntent().getIntExtra(INTENT_POST_ID, 0);
        totalCommentCount = getIntent().getIntExtra("count", 0);
        requestFrom = getIntent().getStringExtra("Post");

        AppLogger.d(TAG, "onCreate postId : " + postId);
        viewMode = "Comment";
        commentsList = new ArrayList<>();
        initView();

        // Offline, no download runs, and the list stays empty until a send in comment mode
        // triggers one.
        if (AppUtil.isNetworkAvailable(mContext)) {
            downloadComment();
        }
        setCommentTagAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportActionBar().getTitle().equals(getResources().getString(R.string.reply))) {
                    callOnReplyBackClick();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.setData(Uri.parse(totalCommentCount + ""));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    DataHandler.getInstance().setSelectedCommentsList(null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * onPreExecute disables the send button and shows a progress dialog, doInBackground uploads,
     * and onPostExecute re-enables the button and dismiss the dialog.
     */
    class CreateCommentAsyncTask extends AsyncTask<TRBPostComments, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(TRBPostComments... postTopic) {
            WebServicesCalls client = new WebServicesCalls(PostCommentActivity.this);
            AppLogger.d(TAG, "doInBackground comment" + postTopic[0]);
            List<Integer> userIDList = prepareConnectionListToSync(etComment);
            // Sends the first attachment or null, the parent id or 0, the mention ids and
            // viewMode.
            String response = client.uploadPostComments(postTopic[0], trbTopicsAttachmentList.size() > 0 ? trbTopicsAttachmentList.get(0) : null, currentSelectedComment != null ? currentSelectedComment.getId() : 0,
                    userIDList, viewMode);

            // "-1" means failure; any other reply is parsed as the new comment count. "12" sets
            // the count to 12 and succeeds, while "-5" is below -1, so callDeleterForResponse is
            // called with it and the send is reported as failed.
            if (!response.equalsIgnoreCase("-1")) {
                totalCommentCount = Integer.parseInt(response);
                AppLogger.d(TAG, "doInBackground totalCommentCount : " + totalCommentCount);
                if (totalCommentCount < -1) {
                    WebServicesCalls.getInstance(mContext).callDeleterForResponse(DataHandler.getInstance().getInventory().getUserid(), response);
                    return "There is some problem on uploading data";
                }
                return "Data uploaded successfully";
            } else {
                return "There is some problem on uploading data";
            }

        }

        @Override
        protected void onPostExecute(String status) {
            btnSend.setClickable(true);
            this.progressDialog.dismiss();
            AppUtil.hideSoftKeyboard(PostCommentActivity.this);
            if (status != null) {
                if (status.equalsIgnoreCase("Data uploaded successfully")) {
                    if (requestFrom != null && requestFrom.equalsIgnoreCase("PostDetail")) {
                        Intent returnIntent = new Intent();
                        returnIntent.setData(Uri.parse("success"));
                        setResult(RESULT_OK, returnIntent);
                    }

                    // Comment mode downloads again to pick up the new comment. Reply mode builds
                    // the reply locally from the current user, the text, the current time and the
                    // attachments.
                    if ("Comment".equals(viewMode)) {
                        downloadComment();
                    } else {
                        TRBPostComments trbPostComments = new TRBPostComments();
                        trbPostComments.setCreator(DataHandler.getInstance().getInventory());
                        trbPostComments.setCommentText(etComment.getText().toString());
                        trbPostComments.setModifiedTime(System.currentTimeMillis());
                        List<TRBPostCommentsAttachment> attachmentItems = new ArrayList<>();
                        // The attachments are copied because removeAttachmentLayout clears the
                        // shared list below; without the copy, the appended reply would lose its
                        // attachment.
                        attachmentItems.addAll(trbTopicsAttachmentList);
                        trbPostComments.setTrbPostCommentsAttachments(attachmentItems);
                        replyList.add(trbPostComments);
                        setReplyRecyclerviewAdapter();
                    }
                    // The text and the attachment are cleared only after the reply has read them;
                    // clearing them earlier would post an empty reply.
                    etComment.setText("");
                    removeAttachmentLayout();
                } else {
                    Toast.makeText(PostCommentActivity.this, status, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            btnSend.setClickable(false);
            progressDialog = AppUtil.createProgressDialog(PostCommentActivity.this);
            progressDialog.show();
        }
    }

    /**
     * Incremental fetch: the cursor is the modified time of the last known comment, or 0 when none
     * are known. New comments are appended to a copy of the list, and attachments are then fetched
     * for the whole combined list.
     */
    class DownloadPostCommentAsyncTask extends AsyncTask<String, String, String> {
        private List<TRBPostComments> resultList;

        @Override
        protected String doInBackground(String... strings) {
            try {
                WebServicesCalls client = new WebServicesCalls(mContext);
                long lastModifiedTime = 0;
                if (commentsList == null) {
                    commentsList = new ArrayList<>();
                }
                if (commentsList.size() > 0) {
                    lastModifiedTime = commentsList.get(commentsList.size() - 1).getModifiedTime();
                }
                List<TRBPostComments> downloadedList = client.downloadPostComments(postId, lastModifiedTime);
                List<TRBPostComments> updatedList = new ArrayList<>(commentsList);
                if (downloadedList != null) {
                    updatedList.addAll(downloadedList);
                }
                if (updatedList != null) {
                    resultList = client.downloadPostCommentAttachments(updatedList);
                    return "success";
                }
            } catch (Exception ex) {
                // Any exception leads to a null status, so onPostExecute only hides the loading
                // row and keeps the old list.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String status) {
            // The loading row is hidden in every case, including failure.
            refreshLayout.setVisibility(View.GONE);
            if (status != null) {
                // The list is rebound before scrolling, because setRecyclerviewAdapter replaces
                // linearLayoutManager; the scroll then moves to the last item, for example index 4
                // of 5 comments.
                commentsList = resultList;
                setRecyclerviewAdapter();
                if (commentsList.size() > 0) {
                    linearLayoutManager.scrollToPosition(commentsList.size() - 1);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
