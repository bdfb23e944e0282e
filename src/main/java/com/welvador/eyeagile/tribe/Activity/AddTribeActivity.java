/*
 * Lets the user create a topic in a chosen channel, or edit the selected topic, and uploads it.
 * The "viewMode" extra read in onCreate drives the screen: it decides which menu items are
 * visible, whether the channel spinner is locked and prefilled, and which fields createNewTopic
 * sets. Send or save validates the form, builds the topic field and hands it, with the picked
 * attachments, to addTopicAsyncTask. That task's result either closes the screen or shows the
 * server's message.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.AddTribeAttachmentNameAdapter;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.MaterialBetterSpinner;
import com.welvador.eyeagile.tribe.db.ChannelDbHelper;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddTribeActivity extends AppCompatActivity {

    private MaterialBetterSpinner spinnerChannelName;
    private EditText etTypeTittle;
    private EditText etTypePost;
    private RecyclerView attachmentRecycler;
    private MenuItem sendMenuItem;
    private MenuItem saveMenuItem;
    /**
     * Request code passed to startActivityForResult in openGallery and checked again in
     * onActivityResult to recognise the gallery reply.
     */
    private int Gallery_Attachment = 1;
    /**
     * Compared against the R.string.add and R.string.edit texts throughout to choose between
     * creating and editing.
     */
    private String viewMode;
    /**
     * Created empty in onCreate and filled only by createNewTopic just before upload.
     */
    private TRBTopics topic;
    /**
     * Shared by reference with AddTribeAttachmentNameAdapter and the upload. onActivityResult
     * appends to it, and in add mode its size becomes the topic's attachment count.
     */
    public List<TRBTopicsAttachment> trbTopicsAttachmentList;
    /**
     * User id of the current inventory, used to look up channels. It stays 0 when DataHandler has
     * no inventory.
     */
    private long inventoryId;
    private Users inventory;

    private static final String TAG = AddTribeActivity.class.getSimpleName();

    /**
     * Uploads one topic off the main thread and handles the server's reply back on it. Only
     * params[0] is used.
     */
    class addTopicAsyncTask extends AsyncTask<TRBTopics, String, String> {

        private ProgressDialog progressDialog;

        protected String doInBackground(TRBTopics... params) {
            String response = new WebServicesCalls(AddTribeActivity.this).uploadTopic(params[0], trbTopicsAttachmentList, viewMode);
            return response;

        }

        /**
         * Disabling both menu items keeps a second upload from being started while this one runs.
         */
        protected void onPreExecute() {
            saveMenuItem.setEnabled(false);
            sendMenuItem.setEnabled(false);
            progressDialog = AppUtil.createProgressDialog(AddTribeActivity.this);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            saveMenuItem.setEnabled(true);
            sendMenuItem.setEnabled(true);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result leaves the screen open with no message, although the menu items are
            // re-enabled above.
            if (result != null) {
                // Success is recognised only by this exact text, ignoring case. Any other non-null
                // reply is shown as-is in a toast.
                if (result.equalsIgnoreCase("Data uploaded successfully")) {
                    if (viewMode.equals(getResources().getString(R.string.add))) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Copies the edited name and description into DataHandler's selected
                        // topic, so later readers of it see the new values.
                        if (topic != null) {
                            DataHandler.getInstance().getSelectedTopic().setTopicDescription(topic.getTopicDescription());
                            DataHandler.getInstance().getSelectedTopic().setTopicName(topic.getTopicName());
                        }

                        //Refresh TribePostFragment
                        TribePostFragment.getInstance().refreshFragment(trbTopicsAttachmentList);
                        finish();
                    }
                } else {
                    Toast.makeText(AddTribeActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Builds the outgoing topic from the form and starts the upload. It returns early, with no
     * upload, when the network check fails or, in add mode, when the title already exists in the
     * chosen channel. The channel id is found by looking up the spinner's displayed name for
     * inventoryId.
     */
    private void createNewTopic(String viewMode) {
        if (!AppUtil.checkNetworkAvailability(AddTribeActivity.this)) {
            return;
        }

        Integer spinnerChnlId;
        ChannelDbHelper channelDbHelper = ChannelDbHelper.getInstance(this, DataHandler.getInstance().getInventory());
        spinnerChnlId = channelDbHelper.getChannelId(inventoryId, spinnerChannelName.getText().toString());
        TopicDbHelper topicDbHelper;
        topicDbHelper = TopicDbHelper.getInstance(this, DataHandler.getInstance().getInventory());
        List<String> topicNameList;
        topicNameList = topicDbHelper.getTopicNameList(spinnerChnlId);

        //if adding new topic then only added the channel Id
        if (getResources().getString(R.string.add).equals(viewMode)) {
            // Exact, case-sensitive match: with "Sprint" stored, "Sprint" is rejected but "sprint"
            // passes. The cast assumes the EditText sits two levels inside a TextInputLayout.
            if (topicNameList.contains(etTypeTittle.getText().toString())){
                ((TextInputLayout)etTypeTittle.getParent().getParent()).setError("Topic Name Already exists");
                return;
            }else {
                ((TextInputLayout)etTypeTittle.getParent().getParent()).setError(null);
            }
            // The channel is rebuilt from just the looked-up id and the spinner text.
            TRBChannel trbChannel = new TRBChannel();
            trbChannel.setId(spinnerChnlId);
            trbChannel.setChannelName(spinnerChannelName.getText().toString());
            topic.setTrbChannel(trbChannel);

            // With two images picked, the topic is sent with attachmentCount 2. Edit mode leaves
            // the count unset.
            if(trbTopicsAttachmentList != null) {
                topic.setAttachmentCount(trbTopicsAttachmentList.size());
            }

        }

        // Edit mode reuses the selected topic's id. The channel and attachment count stay unset in
        // this mode.
        if (viewMode.equals(getResources().getString(R.string.edit))) {
            topic.setId(DataHandler.getInstance().getSelectedTopic().getId());
        }
        topic.setTopicName(etTypeTittle.getText().toString());
        topic.setTopicDescription(etTypePost.getText().toString());
        // The JSON is produced only for the debug log; the task receives the object itself.
        String json = new Gson().toJson(topic);
        AppLogger.d(TAG, "topic json---> " + json);
        new addTopicAsyncTask().execute(topic);

    }

    /**
     * The spinner's choices are the channel names stored for inventoryId. An empty list leaves
     * nothing to pick.
     */
    private void initView() {
        spinnerChannelName = (MaterialBetterSpinner) findViewById(R.id.spinnerChannelName);
        ChannelDbHelper channelDbHelper;
        channelDbHelper = ChannelDbHelper.getInstance(this, DataHandler.getInstance().getInventory());
        List<String> channelNameList;
        channelNameList = channelDbHelper.getChannelNameList(inventoryId);
        spinnerChannelName.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, channelNameList));
        etTypeTittle = (EditText) findViewById(R.id.etTypeTittle);
        etTypePost = (EditText) findViewById(R.id.etTypePost);
        attachmentRecycler = (RecyclerView) findViewById(R.id.attachmentRecycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Opens a chooser for any app that returns an image. The reply arrives in onActivityResult
     * with request code Gallery_Attachment.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), Gallery_Attachment);
    }

    /**
     * Prefills the form from DataHandler's selected topic, skipping any null part, and passes each
     * value through AppUtil.getHtml. The local topic shadows the field, so the field is not
     * touched here.
     */
    private void setDataOnUI() {
        TRBTopics topic = DataHandler.getInstance().getSelectedTopic();
        if(topic != null) {
            if(topic.getTrbChannel()!= null)
            {
                if(topic.getTrbChannel().getChannelName() != null){
                    spinnerChannelName.setText(AppUtil.getHtml(topic.getTrbChannel().getChannelName()));
                }
            }
            if(topic.getTopicName() != null) {
                etTypeTittle.setText(AppUtil.getHtml(topic.getTopicName()));
            }
            if(topic.getTopicDescription() != null) {
                etTypePost.setText(AppUtil.getHtml(topic.getTopicDescription()));
            }
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.ask_the_tribe));
    }

    /**
     * Copies the picked image into the hidden ".Collaboration" folder on external storage and
     * records that copy as an attachment. Oversized files get a toast and are not added. Any
     * failure before the add is printed and shown in a toast, leaving the list unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "resultCode for gallary " + resultCode);
        if (resultCode == RESULT_OK && requestCode == Gallery_Attachment && data != null) {
            Uri uri = data.getData();
            try {
                String sourcePath = AppUtil.getPathNew(this, uri);
                if (!AppUtil.isFileSizeValid(AppUtil.getFileSize(sourcePath))) {
                    Toast.makeText(this, "File is too large", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The name is the text after the last slash, e.g. "/sdcard/DCIM/My Photo.jpg"
                // gives "My Photo.jpg".
                String filename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                AppLogger.d(TAG, "sourcePath " + sourcePath);
                AppLogger.d(TAG, "source name " + filename);
                String destinationPath = Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/.Collaboration";
                AppLogger.d(TAG, "destinationPath " + destinationPath);
                // Create new Directory if not exist
                File folder = new File(destinationPath);
                // mkdir creates only this last folder, so it relies on the external storage root
                // already existing.
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // Spaces are removed only in the copy's name. The example is stored as
                // "MyPhoto.jpg", while the attachment keeps the file name "My Photo.jpg".
                File destinationFile = new File(destinationPath, filename.replace(" ", ""));
                File sourceFile = new File(sourcePath);
                AppUtil.copy(sourceFile, destinationFile);

                TRBTopicsAttachment attachment = new TRBTopicsAttachment();
                // Html.fromHtml interprets HTML entities in the path, so "&amp;" would become "&"
                // in the stored path.
                attachment.setFilePath(Html.fromHtml(destinationFile.getPath()).toString());
                attachment.setFileName(filename);
                trbTopicsAttachmentList.add(attachment);

                // A new adapter over the same list is attached after every pick, so the list shows
                // every attachment so far.
                AddTribeAttachmentNameAdapter addTribeAttachmentNameAdapter = new AddTribeAttachmentNameAdapter(this, trbTopicsAttachmentList);
                attachmentRecycler.setAdapter(addTribeAttachmentNameAdapter);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Problem in attaching the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tribe);
        inventory = DataHandler.getInstance().getInventory();
        if(inventory!=null)
            inventoryId = inventory.getUserid().intValue();
        // Each opening of the screen starts with no attachments and a blank topic, even in edit
        // mode.
        trbTopicsAttachmentList = new ArrayList<>();
        topic = new TRBTopics();
        viewMode = getIntent().getStringExtra("viewMode");
        setUpActionBar();
        initView();
        // Edit mode locks the channel spinner, which matches createNewTopic sending no channel
        // when editing.
        if (viewMode.equals(getResources().getString(R.string.edit))) {
            spinnerChannelName.setEnabled(false);
            setDataOnUI();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_tribe, menu);
        sendMenuItem = menu.findItem(R.id.send);
        saveMenuItem = menu.findItem(R.id.save);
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
                // The single & evaluates all three validators even after one fails, instead of
                // stopping at the first false.
                if (AppUtil.singleFieldValidation(etTypeTittle) & AppUtil.singleFieldValidation(etTypePost) & AppUtil.singleSpinnerValidation(spinnerChannelName)) {
                    createNewTopic(viewMode);
                }
                break;
            case R.id.save:
                if (AppUtil.singleFieldValidation(etTypeTittle) & AppUtil.singleFieldValidation(etTypePost) & AppUtil.singleSpinnerValidation(spinnerChannelName)) {
                    createNewTopic(viewMode);
                }
                break;

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Edit mode shows save instead of send and leaves the attachment item at its menu default.
        // Add mode shows send and attachment and hides save.
        if (viewMode.equals(getResources().getString(R.string.edit))) {
            menu.findItem(R.id.save).setVisible(true);
            menu.findItem(R.id.send).setVisible(false);
        } else {
            menu.findItem(R.id.save).setVisible(false);
            menu.findItem(R.id.attachment).setVisible(true);
            menu.findItem(R.id.send).setVisible(true);
        }
        return true;
    }
}
