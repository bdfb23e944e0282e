/*
 * Builds a space from the form and hands it to SpaceUploader, either as a new space or, when an
 * "id" extra is present, as an edit of that space. onCreate reads the id, loads the user's
 * connections from ConnectionDbHelper, and in edit mode fills the form from the extras and hides
 * the member section. Connection rows and the select-all checkbox share connectionList and its
 * isCheck flags, and saveSpace gathers the checked ones as members. SpaceUploader reports back
 * through uploadHandler, which re-enables Save and then either finishes with RESULT_OK or shows
 * the message it was given.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.ConnectionListAdapter;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Model.MemberUpdateWrapper;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.net.SpaceUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a space (name, description, open or closed, icon, members from my connections), or
 * edits one when started with the space's extras (id, space_name, spaceDescription, spaceIcon,
 * spaceType). Returns RESULT_OK once SpaceUploader has saved it.
 */
public class CreateSpaceActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = CreateSpaceActivity.class.getSimpleName();
    /**
     * Request code for the image picker opened from the icon, checked again in onActivityResult.
     */
    private static final int Gallery_Attachment = 1;

    private EditText etSpaceName;
    private EditText etSpaceDescription;
    private RadioButton rbClosedSpace;
    private ImageView imgSpaceIcon;
    private RecyclerView rvConnectionList;
    public AppCompatCheckBox chSelectAllConnection;
    /**
     * Read by onCheckedChanged and always set back to true there, so a false value only affects
     * the next callback.
     */
    public boolean canAdapterCall = true;
    private ConnectionListAdapter connectionListAdapter;
    private List<Users> connectionList = new ArrayList<>();
    /**
     * Null means a new space is being created; set only when the intent carries an "id" extra.
     */
    private Integer spaceId;
    /**
     * Set only after an icon is picked and copied. It stays null otherwise, including in edit
     * mode, where the existing icon is only displayed.
     */
    private String iconPath;
    /**
     * The signed-in user's id. It stays 0 when DataHandler has no user, and connectionList then
     * stays empty.
     */
    private long inventoryId;
    private MenuItem saveMenuItem;

    /**
     * Built with the activity on the main thread, so SpaceUploader's messages are handled on that
     * thread and may touch the views.
     */
    private final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (saveMenuItem != null) {
                // Save is re-enabled for every outcome so the user can retry after an error.
                saveMenuItem.setEnabled(true);
            }
            if (msg.what == SpaceUploader.UPLOAD_DONE) {
                setResult(RESULT_OK);
                finish();
            } else {
                // The concatenation shows the text "null" rather than throwing when the message
                // carries no object.
                Toast.makeText(CreateSpaceActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initView() {
        etSpaceName = (EditText) findViewById(R.id.etSpaceName);
        etSpaceDescription = (EditText) findViewById(R.id.etSpaceDescription);
        rbClosedSpace = (RadioButton) findViewById(R.id.rbClosedSpace);
        imgSpaceIcon = (ImageView) findViewById(R.id.imgSpaceIcon);
        imgSpaceIcon.setOnClickListener(this);
        rvConnectionList = (RecyclerView) findViewById(R.id.rvConnectionList);
        rvConnectionList.setLayoutManager(new LinearLayoutManager(this));
        chSelectAllConnection = (AppCompatCheckBox) findViewById(R.id.chSelectAllConnection);
        chSelectAllConnection.setOnCheckedChangeListener(this);
    }

    private void setDataOnUI(Intent intent) {
        etSpaceName.setText(intent.getStringExtra("space_name"));
        etSpaceDescription.setText(intent.getStringExtra("spaceDescription"));
        // Any casing of "CLOSED" checks the closed option; any other value, or a missing extra,
        // leaves it unchecked.
        rbClosedSpace.setChecked("CLOSED".equalsIgnoreCase(intent.getStringExtra("spaceType")));
        String icon = intent.getStringExtra("spaceIcon");
        // The icon is shown only when the path exists on this device; it is not copied into
        // iconPath.
        if (icon != null && new File(icon).exists()) {
            AppUtil.setImageFromFilePath(this, icon, imgSpaceIcon);
        }
        // Members of an existing space are managed from its member list.
        ((LinearLayout) findViewById(R.id.layoutConnection)).setVisibility(View.GONE);
    }

    private void setAdapter(boolean isCheck) {
        // Every connection's flag is overwritten, so toggling select-all discards checks made on
        // single rows.
        for (Users connection : connectionList) {
            connection.setIsCheck(isCheck);
        }
        // A new adapter is built on each call and replaces the previous one.
        connectionListAdapter = new ConnectionListAdapter(this, connectionList, isCheck, "create_connection_activity");
        rvConnectionList.setAdapter(connectionListAdapter);
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Depends on spaceId, so onCreate must read the "id" extra before this runs.
        getSupportActionBar().setTitle(spaceId == null ? getResources().getString(R.string.create_space) : getResources().getString(R.string.edit));
    }

    private void saveSpace() {
        // The name field must pass validation and the network must be up; otherwise nothing is
        // sent and Save stays enabled.
        if (!AppUtil.singleFieldValidation(etSpaceName) || !AppUtil.checkNetworkAvailability(this)) {
            return;
        }
        TRBSpaces space = new TRBSpaces();
        // Null for a new space, the edited space's id otherwise.
        space.setId(spaceId);
        space.setSpaceName(etSpaceName.getText().toString().trim());
        space.setDescription(etSpaceDescription.getText().toString().trim());
        // Example: the closed option checked gives "CLOSED"; anything else gives "OPEN".
        space.setType(rbClosedSpace.isChecked() ? "CLOSED" : "OPEN");
        space.setFilePath(iconPath);
        Users inventory = DataHandler.getInstance().getInventory();
        // Without a signed-in user the space is sent with no creator, customer or workspace.
        if (inventory != null) {
            space.setCreator(inventory);
            space.setCustomer(inventory.getCustomer());
            space.setWorkspace(inventory.getUserConfig().getDefaultWorkspace());
        }
        List<Users> members = new ArrayList<>();
        for (Users connection : connectionList) {
            // In edit mode the rows start unchecked and their section is hidden, so members ends
            // up empty there.
            if (Boolean.TRUE.equals(connection.isCheck())) {
                members.add(connection);
            }
        }
        MemberUpdateWrapper wrapper = new MemberUpdateWrapper();
        wrapper.setSpace(space);
        wrapper.setUserList(members);
        if (saveMenuItem != null) {
            // Stays disabled until uploadHandler answers, so a second tap cannot start another
            // upload.
            saveMenuItem.setEnabled(false);
        }
        new SpaceUploader().start(this, uploadHandler, inventoryId, wrapper);
    }

    public void setTextSelectedConnection(int selectCount) {
        chSelectAllConnection.setText(selectCount > 0 ? selectCount + " " + getResources().getString(R.string.selected)
                : getResources().getString(R.string.members));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from this screen's picker that carries data is handled; a cancel
        // is ignored.
        if (resultCode == RESULT_OK && requestCode == Gallery_Attachment && data != null) {
            Uri uri = data.getData();
            try {
                String sourcePath = AppUtil.getPathNew(this, uri);
                // A file that fails the size check is refused with a toast, and the current icon
                // is kept.
                if (!AppUtil.isFileSizeValid(AppUtil.getFileSize(sourcePath))) {
                    Toast.makeText(this, MessageConstant.FILE_SIZE_MESSAGE, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a source "/storage/Pictures/my icon.jpg" gives "my icon.jpg", which is
                // copied as "myicon.jpg" into .Collaboration under external storage.
                String filename = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Collaboration");
                if (!folder.exists()) {
                    // mkdir creates only this last folder; its parent is the external storage
                    // root.
                    folder.mkdir();
                }
                File destinationFile = new File(folder, filename.replace(" ", ""));
                AppUtil.copy(new File(sourcePath), destinationFile);
                // iconPath points at the copy, not the picked source, and is the path saveSpace
                // sends.
                iconPath = destinationFile.getPath();
                AppUtil.setImageFromFilePath(this, iconPath, imgSpaceIcon);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.e(TAG, "Problem in picking the space icon");
                Toast.makeText(this, "Unable to use the selected image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An uncheck caused by a row (canAdapterCall false) keeps the other rows checked.
        if (isChecked || canAdapterCall) {
            // Example: with 6 connections, checking select-all marks all six and the label shows 6
            // followed by the selected string.
            setAdapter(isChecked);
            setTextSelectedConnection(isChecked ? connectionList.size() : 0);
        }
        // Reset so that only the callback right after a row set it false is skipped.
        canAdapterCall = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSpaceIcon:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), Gallery_Attachment);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_space);
        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            spaceId = intent.getIntExtra("id", 0);
        }
        Users inventory = DataHandler.getInstance().getInventory();
        if (inventory != null) {
            // The id and the connection list come from the same signed-in user. The list is read
            // from the local database, not the server.
            inventoryId = inventory.getUserid();
            connectionList = ConnectionDbHelper.getInstance(this, inventory).getMyConnectionList(inventoryId);
        }
        setUpActionBar();
        initView();
        // Starts with every connection unchecked and the label showing the members string.
        setAdapter(false);
        setTextSelectedConnection(0);
        if (spaceId != null) {
            // Must run after initView, because it writes into the views found there.
            setDataOnUI(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_tribe, menu);
        saveMenuItem = menu.findItem(R.id.save);
        // menu_add_tribe is shared, and this screen keeps only Save.
        menu.findItem(R.id.send).setVisible(false);
        menu.findItem(R.id.attachment).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes without setting a result, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.save:
                saveSpace();
                break;
        }
        return true;
    }
}
