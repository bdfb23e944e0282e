/*
 * Composes a wall post and uploads it in an AsyncTask. Text goes into etTypePost, and pictures are
 * copied into a local folder and collected in trbPostAttachmentList. Tags come back from
 * PostShareListActivity as JSON and fill either taggedConnections or taggedSpaces. Send checks the
 * network and isReadyToSend, builds the post with createPost and runs UploadPostAsyncTask, which
 * calls upload on a background thread and onUploaded on success. The protected hooks
 * (getScreenTitle, canTag, canAttach, isReadyToSend, createPost, upload, onUploaded) let a
 * subclass reuse the screen with other rules.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.PostAttachmentNameAdapter;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Model.AdapterWrapper;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post to the home wall: text, pictures, and connections or spaces tagged through
 * PostShareListActivity (not both together). Returns RESULT_OK once uploaded.
 */
public class PostActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = PostActivity.class.getSimpleName();
    /**
     * Request code for the image picker. REQUEST_TAG uses 2, so onActivityResult can tell the two
     * results apart.
     */
    private static final int Gallery_Attachment = 1;
    protected static final int REQUEST_TAG = 2;

    protected EditText etTypePost;
    protected AppCompatTextView tvShareContent;
    protected AppCompatTextView tvTagConnection;
    protected AppCompatTextView tvTagSpace;
    private AppCompatTextView tvTaggedNames;
    private RecyclerView attachmentRecycler;
    private MenuItem sendMenuItem;
    /**
     * Created in onCreate. Each picked picture is appended, and the whole list goes to upload.
     */
    public List<TRBPostAttachment> trbPostAttachmentList;
    /**
     * Ids of tagged connections. setTags keeps this list and taggedSpaces from both being
     * non-empty.
     */
    protected List<Integer> taggedConnections = new ArrayList<>();
    protected List<Integer> taggedSpaces = new ArrayList<>();
    protected Users inventory;

    /**
     * Uploads off the main thread; Send stays disabled until the result arrives.
     */
    class UploadPostAsyncTask extends AsyncTask<TRBPost, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(TRBPost... params) {
            // Only the first post is used; Send always executes the task with exactly one.
            return upload(params[0]);
        }

        @Override
        protected void onPreExecute() {
            sendMenuItem.setEnabled(false);
            progressDialog = AppUtil.createProgressDialog(PostActivity.this);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled for any result so a failed upload can be retried.
            sendMenuItem.setEnabled(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The result string also serves as the error text: anything other than the success
            // constant, compared ignoring case, is shown as a toast.
            if (MessageConstant.UPLOAD_SUCCESS.equalsIgnoreCase(result)) {
                onUploaded();
            } else {
                Toast.makeText(PostActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The post as written: its text, owner and tags. Connections make a CONNECTION post, spaces a
     * SPACE post, neither a DEFAULT post.
     */
    protected TRBPost createPost() {
        TRBPost trbPost = new TRBPost();
        trbPost.setPostContent(etTypePost.getText().toString().trim());
        trbPost.setType("POST");
        // Example: connections [4, 7] give CONNECTION; no connections but spaces [2] give SPACE;
        // both lists empty give DEFAULT.
        if (taggedConnections.size() > 0) {
            trbPost.setCategory("CONNECTION");
        } else if (taggedSpaces.size() > 0) {
            trbPost.setCategory("SPACE");
        } else {
            trbPost.setCategory("DEFAULT");
        }
        // Both lists are sent whatever the category, with one of them empty.
        trbPost.setConnectionList(taggedConnections);
        trbPost.setSpaceList(taggedSpaces);
        // The count comes from the list as it stands when Send is pressed.
        trbPost.setAttachmentCount(trbPostAttachmentList.size());
        if (inventory != null) {
            trbPost.setOwner(inventory);
            trbPost.setCustomer(inventory.getCustomer());
            trbPost.setWorkspace(inventory.getUserConfig().getDefaultWorkspace());
        }
        return trbPost;
    }

    protected String getScreenTitle() {
        return getResources().getString(R.string.type_post);
    }

    /**
     * Whether this screen tags entries of the given PostShareListActivity list type.
     */
    protected boolean canTag(String listType) {
        // Returning true shows both tag links; initView asks this for CONNECTION and for SPACE.
        return true;
    }

    protected boolean canAttach() {
        return true;
    }

    protected boolean isReadyToSend() {
        // Text made only of spaces counts as empty, while one attachment with no text is enough to
        // send.
        return etTypePost.getText().toString().trim().length() > 0 || trbPostAttachmentList.size() > 0;
    }

    /**
     * Runs on the background thread.
     */
    protected String upload(TRBPost trbPost) {
        // A blocking call made from doInBackground; its return value is the result that
        // onPostExecute checks.
        return WebServicesCalls.getInstance(this).uploadSinglePost(trbPost, trbPostAttachmentList);
    }

    protected void onUploaded() {
        setResult(RESULT_OK);
        finish();
    }

    protected void openTagList(String listType) {
        Intent intent = new Intent(this, PostShareListActivity.class);
        intent.putExtra(PostShareListActivity.LIST_TYPE, listType);
        // The list type goes out as an extra and is read back from the result under the same key
        // by setTags.
        startActivityForResult(intent, REQUEST_TAG);
    }

    private void initView() {
        etTypePost = (EditText) findViewById(R.id.etTypePost);
        tvShareContent = (AppCompatTextView) findViewById(R.id.tv_share_content);
        tvTagConnection = (AppCompatTextView) findViewById(R.id.tvTagConnection);
        tvTagSpace = (AppCompatTextView) findViewById(R.id.tvTagSpace);
        tvTaggedNames = (AppCompatTextView) findViewById(R.id.tvTaggedNames);
        attachmentRecycler = (RecyclerView) findViewById(R.id.attachmentRecycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
        tvTagConnection.setOnClickListener(this);
        tvTagSpace.setOnClickListener(this);
        tvTagConnection.setVisibility(canTag("CONNECTION") ? View.VISIBLE : View.GONE);
        tvTagSpace.setVisibility(canTag("SPACE") ? View.VISIBLE : View.GONE);
        // Hidden here, and nothing in this class shows it again.
        tvShareContent.setVisibility(View.GONE);
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Gallery_Attachment);
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());
    }

    /**
     * Takes the tags picked in PostShareListActivity. Connections and spaces cannot be tagged
     * together: a pick of the other kind is refused while one kind is tagged.
     */
    private void setTags(String listType, String data) {
        // Gson returns null for a null or empty string; the check below turns that into an empty
        // list.
        List<AdapterWrapper> selected = new Gson().fromJson(data, new TypeToken<List<AdapterWrapper>>() {
        }.getType());
        if (selected == null) {
            selected = new ArrayList<>();
        }
        boolean isSpace = "SPACE".equalsIgnoreCase(listType);
        // Example: with connection 3 tagged, picking two spaces shows the invalid-tagging toast
        // and keeps connection 3, while picking no spaces returns quietly.
        if (isSpace ? taggedConnections.size() > 0 : taggedSpaces.size() > 0) {
            if (selected.size() > 0) {
                Toast.makeText(this, MessageConstant.INVALID_TAGGING_MSG, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        List<Integer> tagged = isSpace ? taggedSpaces : taggedConnections;
        // A new pick of the same kind replaces the earlier tags. An empty pick clears them, which
        // lets the other kind be tagged afterwards.
        tagged.clear();
        StringBuilder names = new StringBuilder();
        for (AdapterWrapper item : selected) {
            tagged.add(item.getId());
            // Each name passes through AppUtil.getHtml before joining. Example: names Alpha and
            // Beta give "Alpha, Beta".
            names.append(names.length() > 0 ? ", " : "").append(AppUtil.getHtml(item.getName()));
        }
        // The label is replaced, so it shows only the kind just tagged.
        tvTaggedNames.setText(names.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves tags and attachments as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_TAG) {
            setTags(data.getStringExtra(PostShareListActivity.LIST_TYPE), data.getStringExtra(PostShareListActivity.INTENT_DATA));
        } else if (requestCode == Gallery_Attachment) {
            Uri uri = data.getData();
            try {
                String sourcePath = AppUtil.getPathNew(this, uri);
                if (!AppUtil.isFileSizeValid(AppUtil.getFileSize(sourcePath))) {
                    Toast.makeText(this, MessageConstant.FILE_SIZE_MESSAGE, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The attachment name keeps its spaces, but the copy on disk drops them: "my
                // pic.jpg" is stored as "mypic.jpg" under .Collaboration.
                String filename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Collaboration";
                File folder = new File(destinationPath);
                if (!folder.exists()) {
                    // mkdir creates only this last folder; its parent is the external storage
                    // root.
                    folder.mkdir();
                }
                File destinationFile = new File(destinationPath, filename.replace(" ", ""));
                AppUtil.copy(new File(sourcePath), destinationFile);

                TRBPostAttachment attachment = new TRBPostAttachment();
                // Html.fromHtml turns any HTML entities in the path back into plain characters.
                attachment.setFilePath(Html.fromHtml(destinationFile.getPath()).toString());
                attachment.setFileName(filename);
                trbPostAttachmentList.add(attachment);
                // The adapter is rebuilt over the whole list after each picture.
                attachmentRecycler.setAdapter(new PostAttachmentNameAdapter(this, trbPostAttachmentList));
            } catch (Exception e) {
                // On any failure nothing is added to the list and a toast is shown.
                e.printStackTrace();
                AppLogger.e(TAG, "Problem in attaching the picture");
                Toast.makeText(this, "Problem in attaching the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTagConnection:
                openTagList("CONNECTION");
                break;
            case R.id.tvTagSpace:
                openTagList("SPACE");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        inventory = DataHandler.getInstance().getInventory();
        // Created here, before the menu or any activity result can use it.
        trbPostAttachmentList = new ArrayList<>();
        setUpActionBar();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_tribe, menu);
        sendMenuItem = menu.findItem(R.id.send);
        menu.findItem(R.id.save).setVisible(false);
        // canAttach decides whether the attachment item shows; Save from the shared menu is always
        // hidden on this screen.
        menu.findItem(R.id.attachment).setVisible(canAttach());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.attachment:
                openGallery();
                break;
            case R.id.send:
                // Without network the tap goes no further and no post is built.
                if (!AppUtil.checkNetworkAvailability(this)) {
                    break;
                }
                if (isReadyToSend()) {
                    new UploadPostAsyncTask().execute(createPost());
                } else {
                    // With nothing to send, the text field shows an error with the type-post
                    // string and no upload starts.
                    etTypePost.setError(getResources().getString(R.string.type_post));
                }
                break;
        }
        return true;
    }
}
