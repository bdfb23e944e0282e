/*
 * Shows a workspace's document folders and files as a grid or list, backed by a local
 * DocResourceDB that REST calls fill and that the screen reads back for display. Navigation keeps
 * rootFolderList as a stack from the root down to currentFolder. downloadDocResourcesList or
 * downloadParentDocResources fetch a folder and store what they receive; resetDocList or
 * resetParentDocList then push the folder, rebuild the breadcrumb row and call resetList, which
 * reloads docList from the database into the adapter. Create, rename, upload and version actions
 * post to the server, update local rows on success and refresh the list, while a DeleteAsync
 * started by downloadDocResourcesList removes local rows the server no longer lists.
 */
package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.adapter.DocListAdapterNew;
import com.welvador.eyeagile.idea.adapter.VersionAttachmentAdapter;
import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.FolderWrapper;
import com.welvador.eyeagile.idea.bean.Resource;
import com.welvador.eyeagile.idea.db.DocResourceDB;
import com.welvador.eyeagile.utility.GridSpacingItemDecoration;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.MyFilePath;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fragment that lists the folders and resources of the user's default workspace. Its Activity
 * host's intent must carry "user_id", because onCreate loads that user and reads the workspace id
 * from the user's config. It is also the click listener for both floating action buttons and the
 * object handed to DocListAdapterNew.
 */
public class DocListFragment extends Fragment implements View.OnClickListener {

    /**
     * View-mode codes passed both to Utils.setRecyclerViewLayoutManager and to DocListAdapterNew;
     * GRID is the starting mode and onOptionsItemSelected swaps between the two.
     */
    private final int GRID = 0;
    private final int LIST = 1;
    /**
     * Stack of folders from the root down to currentFolder. resetDocList and resetParentDocList
     * push onto it, the breadcrumb click handler pops it, and refreshBreadCrumbLayout draws one
     * crumb per entry in the same order.
     */
    public List<Folder> rootFolderList;
    /**
     * Hold the latest upload and download requests returned by RequestHandler; each new request
     * replaces the previous handle.
     */
    Call<ResponseBody> uploadCall;
    Call<ResponseBody> downloadCall = null;
    /**
     * Id of the last folder above zero that a list download was made for, -1 until then. Uploads,
     * version fetches, the version dialog and the folder rename check use it as the parent folder;
     * a download for an id of zero or less leaves it unchanged.
     */
    int parentId = -1;
    boolean isMenuClicked = false;
    /**
     * Set by checkListDeletedItems once a local row has been removed; performDeletion reloads the
     * list only after it is set.
     */
    boolean delete = false;
    MenuItem menuItem;
    int screenSize;
    private Activity mContext;
    private View view;
    private DocResourceDB docResourceDB;
    private Users user;
    private int workspaceId;
    private RecyclerView recyclerView;
    private DocListAdapterNew docListAdapter;
    /**
     * Mixed list of Folder and Resource objects shown by the adapter. resetList replaces it with
     * the database's list for currentFolder, and the view-mode toggle builds new adapters over it.
     */
    private List<Object> docList;
    private FloatingActionButton createFolderBtn, uploadResourceBtn;
    private FloatingActionMenu menu;
    private LinearLayout breadCrumbLayout;
    /**
     * Crumb views kept in the same order as rootFolderList, so a crumb's index here equals its
     * folder's index in the stack; refreshBreadCrumbLayout removes exactly these views before
     * rebuilding.
     */
    private List<LinearLayout> layoutListItemBreadCrumb;
    /**
     * Folder whose contents are shown. It is null until the database holds a root folder, and
     * create, rename and upload use its id as the target parent.
     */
    private Folder currentFolder;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Suffix split off a resource name by openFolderDialogBox, from the last dot on, and appended
     * back to the edited name when OK is pressed.
     */
    private String extension;
    private ProgressBar progressBar;

    /**
     * Inflates one crumb for folder and appends it both to the bar and to
     * layoutListItemBreadCrumb. The label depends on the stack depth: with two or more entries the
     * first crumb shows the home string and later ones "| name"; with exactly one entry it shows
     * the home string.
     */
    private void addBreadCrumb(final Folder folder) {
        // add layout
        LinearLayout lnLyt = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.doc_breadcrumb_layout, null, false);
        TextView txtVw = (TextView) lnLyt.findViewById(R.id.docTitle);
        if (rootFolderList.size() > 1) {
            if (rootFolderList.indexOf(folder) == 0) { // for first entry
                txtVw.setText(mContext.getResources().getString(R.string.home));
            } else {
                txtVw.setText("| " + folder.getName());
            }
        } else if (rootFolderList.size() == 0) {
            txtVw.setText(mContext.getResources().getString(R.string.doc_resources));
        } else if (rootFolderList.size() > 0) {
            if (rootFolderList.size() == 1 && rootFolderList.indexOf(folder) == 0) { // for first entry
                txtVw.setText(mContext.getResources().getString(R.string.home));
            }
        }
        // The tag is the crumb count before this one is added, which equals the folder's index in
        // rootFolderList because refreshBreadCrumbLayout rebuilds crumbs from an empty list in
        // stack order.
        txtVw.setTag(layoutListItemBreadCrumb.size());
        lnLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) txtVw.getTag();
                // Tapping the crumb of the folder already shown does nothing.
                if (index == rootFolderList.size() - 1) {
                    return;
                }
                // Pops the tapped folder and everything after it. Example: stack [Home, A, B], tap
                // Home at index 0: length is 3, the loop runs three times and leaves the stack
                // empty; the root is then downloaded and pushed again, giving [Home].
                int length = rootFolderList.size();
                for (int i = index; i < length; i++) {
                    rootFolderList.remove(rootFolderList.size() - 1);
                }
                // The folder comes from the crumb's own tag because its stack entry was just
                // removed; callListRefresh false makes the download finish in resetDocList, which
                // pushes the folder back and redraws the bar.
                downloadDocResourcesList(((Folder) layoutListItemBreadCrumb.get(index).getTag()).getId(), false);
            }
        });
        lnLyt.setTag(folder);
        breadCrumbLayout.addView(lnLyt);
        layoutListItemBreadCrumb.add(lnLyt);
    }

    /**
     * Removes from the local database each id in prevDocList that the server list no longer
     * contains, and sets delete when at least one is removed. A null server list counts as empty,
     * so then every previous id of that kind is deleted.
     */
    private List<Integer> checkListDeletedItems(List<Integer> prevDocList, List<Integer> filteredDocList) {
        List<Integer> itemsToDeleteList = new ArrayList<>();
        if (filteredDocList == null) {
            filteredDocList = new ArrayList<>();
        }
        for (Integer itemId : prevDocList) {
            if (!filteredDocList.contains(itemId)) {
                delete = true;
                docResourceDB.deleteDoc(workspaceId, itemId, user.getUserid());
            }
        }
        return itemsToDeleteList;
    }

    /**
     * Creates a folder named name inside currentFolder. With no current folder it only shows an
     * error toast, and offline only the no-internet toast. On success the response is parsed as a
     * Folder, saved locally under currentFolder and the list reloaded; on failure the message from
     * Utils.getErrorMsg is shown when it finds one, else a generic fetch error.
     */
    private void createNewFolderCall(String name) {
        if (currentFolder == null) {
            Toast.makeText(mContext, R.string.unable_to_create_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isNetworkAvailable(mContext)) {
            showProgress();
            String url = "rest/Folder/createNewFolder";
            CreateFolderJson folderJson = new CreateFolderJson();
            Parent parent = new Parent();
            parent.setId(currentFolder.getId());
            folderJson.setParentFolder(parent);
            folderJson.setName(name);
            // The callback's flag reports success; on failure the result is treated as the
            // server's error text.
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, folderJson, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    String responseString = (String) result;
                    if (flag) {
                        try {
                            // Parsing and saving share one try, so a response that does not parse
                            // as a Folder ends in the unable-to-create toast rather than a crash.
                            Folder folderInfo = new Gson().fromJson(result.toString(), Folder.class);
                            docResourceDB.saveFolder(folderInfo, currentFolder.getId(), user.getUserid());
                            resetList();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.unable_to_create_folder, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (Utils.getErrorMsg(0, responseString) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, responseString), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs on both paths, so the touch block set by showProgress is always lifted
                    // once the request returns.
                    hideProgress();
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            Toast.makeText(mContext, R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses showProgress: the window takes touches again and the bar is hidden. Each
     * showProgress needs a matching call here, or the screen stays untouchable.
     */
    private void hideProgress() {
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Binds the views and wires the list. It needs user, docResourceDB and workspaceId from
     * onCreate and a non-null docList, since the adapter is built from them. currentFolder starts
     * as the stored root folder, queried with -1, which is null on a first run until
     * downloadParentDocResources stores one.
     */
    private void initializeView(View rootView) {
        swipeToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noDataLayout = ((LinearLayout) rootView.findViewById(R.id.noDataLayout));
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.docRecycler));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, true));
        recyclerView.setHasFixedSize(true);
        Utils.setRecyclerViewLayoutManager(mContext, GRID, recyclerView);
        breadCrumbLayout = (LinearLayout) rootView.findViewById(R.id.breadCrumbLayout);
        createFolderBtn = (FloatingActionButton) rootView.findViewById(R.id.createFolderBtn);
        uploadResourceBtn = (FloatingActionButton) rootView.findViewById(R.id.uploadResourceBtn);
        docListAdapter = new DocListAdapterNew(mContext, docList, DocListFragment.this, -1, GRID, user.getUserid());
        recyclerView.setAdapter(docListAdapter);
        recyclerView.setHasFixedSize(true);
        currentFolder = docResourceDB.getFolder(workspaceId, -1, user.getUserid());
        menu = (FloatingActionMenu) rootView.findViewById(R.id.multiple_actions);
        menu.setRotation(0);
        menu.setRotationX(0);
        menu.setRotationY(0);
        // The action menu opens and closes without animation and closes when the user touches
        // outside it.
        menu.setAnimated(false);
        menu.setIconAnimated(false);
        menu.setClosedOnTouchOutside(true);
        // Makes onCreateOptionsMenu run, so the grid/list toggle appears in the toolbar.
        setListeners();
        setHasOptionsMenu(true);
    }

    /**
     * Collects the ids of the Folder and Resource entries of a mixed list into one list, in list
     * order; objects of other types are skipped.
     */
    private List<Integer> intParsedList(List<Object> docList) {
        List<Integer> docIdsList = new ArrayList<>();
        for (Object object : docList) {
            if (object instanceof Folder) {
                docIdsList.add(((Folder) object).getId());
            }
            if (object instanceof Resource) {
                docIdsList.add(((Resource) object).getId());
            }
        }
        return docIdsList;
    }

    /**
     * Starts the system picker for one openable, local file of any MIME type. setAction replaces
     * the action given to the constructor, so the intent sent is ACTION_GET_CONTENT. The pick
     * returns in onActivityResult under Utils.OPEN_REQUEST_CODE; if no activity can handle it, the
     * exception is only logged.
     */
    private void openFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("*" + "/" + "*");
            startActivityForResult(intent, Utils.OPEN_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads display name and size from the first row of the resolver query, resolves a file path
     * through MyFilePath and starts the upload with a Resource carrying all three. A query with no
     * row does nothing, and an empty path gives the file-not-found toast. The cursor is closed in
     * finally whatever happens in between.
     */
    private void readUri(Uri contentUri) {
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Logger.i("DocList", "Display Name: " + displayName);
                    long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    Logger.i("DocList", "Size: " + size);
                    Resource resource = new Resource();
                    resource.setName(displayName);
                    resource.setFileSize(size);
                    String path = MyFilePath.getPath(mContext, contentUri);
                    Logger.i("DocList", "File PAth: " + path);
                    if (!TextUtils.isEmpty(path)) {
                        resource.setFilePath(path);
                        uploadResourceCall(resource);
                    } else {
                        Toast.makeText(mContext, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds the crumb bar from rootFolderList: removes the previous crumb views, clears their
     * list, then adds one crumb per folder in stack order so each tag matches its index. Other
     * children of breadCrumbLayout are left in place.
     */
    private void refreshBreadCrumbLayout() {
        for (LinearLayout ll : layoutListItemBreadCrumb) {
            breadCrumbLayout.removeView(ll);
        }
        layoutListItemBreadCrumb.clear();
        for (Folder folder : rootFolderList) {
            addBreadCrumb(folder);
        }
    }

    /**
     * Sends folder's id and its already changed name; openFolderDialogBox sets the new name on the
     * object before calling. On success the same object is saved under currentFolder and the list
     * reloaded.
     */
    private void renameFolderCall(final Folder folder) {
        if (Utils.isNetworkAvailable(mContext)) {
            showProgress();
            String url = "rest/Folder/editFolder";
            EditFolderJson editFolderJson = new EditFolderJson();
            editFolderJson.setId(folder.getId());
            editFolderJson.setName(folder.getName());
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, editFolderJson, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        try {
                            docResourceDB.saveFolder(folder, currentFolder.getId(), user.getUserid());
                            resetList();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, R.string.unable_to_create_folder, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failure whose text equals the session-expired string ends the session
                        // through Utils.logout; otherwise the parsed error message, or the raw
                        // result, is shown. The same three-way handling recurs in the other
                        // request callbacks.
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    hideProgress();
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            Toast.makeText(mContext, R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as a folder rename, but the body also names currentFolder as the resource's
     * folder. resource already holds the new name and oldName the previous one; after saving it,
     * the other local rows stored under the old name in this folder are renamed too, so the
     * name-based version lookups still find them together. Errors in this database step are only
     * logged.
     */
    private void renameResourceCall(final Resource resource, final String oldName) {
        if (Utils.isNetworkAvailable(mContext)) {
            showProgress();
            String url = "rest/Resource/renameResource";
            EditResourceJson editResourceJson = new EditResourceJson();
            editResourceJson.setId(resource.getId());
            editResourceJson.setName(resource.getName());
            Parent parent = new Parent();
            parent.setId(currentFolder.getId());
            editResourceJson.setFolder(parent);
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, editResourceJson, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        try {
                            docResourceDB.saveResource(resource, currentFolder.getId(), user.getUserid());
                            // The old name is decoded with Html.fromHtml before the lookup,
                            // matching how the other name lookups here build their key.
                            List<Resource> prevResourceList = docResourceDB.getResource(workspaceId, currentFolder.getId(), user.getUserid(), Html.fromHtml(oldName).toString());
                            for (Resource prevResource : prevResourceList) {
                                if (prevResource != null) {
                                    prevResource.setName(resource.getName());
                                    docResourceDB.saveResource(prevResource, currentFolder.getId(), user.getUserid());
                                }
                            }
                            resetList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    hideProgress();
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            Toast.makeText(mContext, R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves into the folder with id docId after a download: if the database has it, it becomes
     * currentFolder, is pushed onto the stack, the crumbs are redrawn and the list reloaded. If it
     * is not stored, nothing changes, not even the list.
     */
    private void resetDocList(int docId) {
        Folder folder = docResourceDB.getFolderById(workspaceId, docId, user.getUserid());
        if (folder != null) {
            currentFolder = folder;
            rootFolderList.add(currentFolder);
            refreshBreadCrumbLayout();
            resetList();
        }
    }

    /**
     * Reloads docList from the database for currentFolder, passes it to the adapter and shows the
     * empty-state view when it has no items. With no currentFolder the previous docList is shown
     * again. It also ends a running swipe refresh, so each refresh path that reaches here stops
     * the spinner.
     */
    private void resetList() {
        if (currentFolder != null) {
            docList = docResourceDB.getHeterogeneousListForParent(workspaceId, currentFolder.getId(), user.getUserid());
        }
        if (docList != null) {
            docListAdapter.refreshList(docList);
            breadCrumbLayout.setVisibility(View.VISIBLE);
            if (docList.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    /**
     * Like resetDocList, but looks the folder up through getFolder, the query onCreateView and
     * downloadParentDocResources use with -1 for the root, and still reloads the list when no
     * folder is found.
     */
    private void resetParentDocList(int docId) {
        Folder folder = docResourceDB.getFolder(workspaceId, docId, user.getUserid());
        if (folder != null) {
            currentFolder = folder;
            rootFolderList.add(currentFolder);
            refreshBreadCrumbLayout();
            resetList();
        } else {
            resetList();
        }
    }

    private void setListeners() {
        createFolderBtn.setOnClickListener(this);
        uploadResourceBtn.setOnClickListener(this);
    }

    /**
     * Shows the bar and makes the activity window ignore touches, so taps are dropped until
     * hideProgress clears the flag.
     */
    private void showProgress() {
        mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the file at resource's path into currentFolder under its display name. Checks run in
     * order: network, file type through Utils.checkValidFile, then a size below 100000000 bytes; a
     * 150000000-byte file, for example, gets the size-limit toast and no request. A modal dialog
     * follows the progress callbacks. On success, local rows with the same name under parentId are
     * marked not latest and the folder is fetched again with callListRefresh true, staying in the
     * same folder.
     */
    private void uploadResourceCall(final Resource resource) {
        if (Utils.isNetworkAvailable(mContext)) {
            // Example: with current folder id 42 and name "a b.pdf", the URL becomes
            // rest/Resource/addattachment/42/docs?filename=a%20b.pdf.
            String url = ("rest/Resource/addattachment/ID/docs?filename=").replace("ID", "" + currentFolder.getId());
            url = url + Uri.encode(resource.getName());
            final File file = new File(resource.getFilePath());
            if (Utils.checkValidFile(resource.getFilePath())) {
                if (file != null && file.length() < 100000000) {
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setTitle(mContext.getResources().getString(R.string.please_wait));
                    progressDialog.setMessage(mContext.getResources().getString(R.string.upload_res) + " " + Html.fromHtml(resource.getName()).toString());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    uploadCall = RequestHandler.getInstance(mContext).uploadProgressFileRequestAsync(url, file, "filedata", new Callback() {
                        @Override
                        public void onResult(Object result, boolean flag) {
                            // The dialog is dismissed first on both outcomes, since it cannot be
                            // cancelled by the user.
                            progressDialog.dismiss();
                            if (flag) {
                                Toast.makeText(mContext, R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();
                                List<Resource> resourceList = docResourceDB.getResource(workspaceId, parentId, user.getUserid(), Html.fromHtml(resource.getName()).toString());
                                for (Resource resource : resourceList) {
                                    if (resource != null) {
                                        resource.setIslatest(false);
                                        docResourceDB.saveResource(resource, parentId, user.getUserid());
                                    }
                                }
                                downloadDocResourcesList(currentFolder.getId(), true);
                            } else {
                                if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    com.welvador.eyeagile.utility.Utils.logout(mContext);
                                } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                                    Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void progressCount(int value) {
                            progressDialog.setProgress(value);
                        }
                    });
                } else {
                    Utils.showToast(mContext, mContext.getResources().getString(R.string.file_size_limit));
                }
            } else {
                Utils.showToast(mContext, mContext.getResources().getString(R.string.file_not_support));
            }
        } else {
            Toast.makeText(mContext, R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the floating action menu when it is open; a closed menu is left as it is.
     */
    public void closeMenu() {
        if (menu.isOpened()) {
            menu.close(true);
        }
    }

    /**
     * Fetches the folders and resources listed under one folder, stores them locally and refreshes
     * the screen. callListRefresh true keeps the current folder and only reloads the list, as
     * swipe refresh and upload do; false treats the call as navigation and pushes the folder
     * through resetDocList, as crumb taps do. Offline, the same refresh step runs on local data,
     * so browsing still works.
     */
    public void downloadDocResourcesList(final int docId, final boolean callListRefresh) {
        if (menu.isOpened()) {
            menu.close(true);
        }
        if (Utils.isNetworkAvailable(mContext)) {
            // A swipe shows its own spinner, so the blocking progress bar is used only when the
            // fetch was not started by a swipe; the hideProgress check after the request follows
            // the same rule.
            if (!swipeToRefresh.isRefreshing()) {
                showProgress();
            }
            String modifiedTime = docResourceDB.getLastDocEntry(workspaceId, docId, user.getUserid());
            String url;
            if (modifiedTime == null) {
                // The query asks for at most 1000 entries, ordered by modifiedTime, newest first.
                url = ("rest/Folder/searchMobApp?_s=modifiedTime=gt=$modifiedTime$&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0").replace("$modifiedTime$", "" + 0);
            } else {
                url = ("rest/Folder/searchMobApp?_s=modifiedTime=gt=$modifiedTime$&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0").replace("$modifiedTime$", "" + 0);
            }
            // A docId of zero or less sends no parentId filter and leaves the parentId field
            // unchanged.
            if (docId > 0) {
                this.parentId = docId;
                url = url + "&parentId=" + docId;
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        try {
                            String response = result.toString();
                            List<FolderWrapper> foldersResources = new ArrayList<>();
                            Type type = new TypeToken<List<FolderWrapper>>() {
                            }.getType();
                            foldersResources = new Gson().fromJson(response, type);
                            // Only the first wrapper of the parsed array is used. An empty array
                            // makes get(0) throw; the catch logs it and finally still refreshes
                            // the screen.
                            FolderWrapper rootFolderWrapper = foldersResources.get(0);
                            if (rootFolderWrapper != null) {
                                List<Object> docList = new ArrayList<>();
                                List<Folder> folderList = rootFolderWrapper.getFolders();
                                List<Resource> resourceList = rootFolderWrapper.getResources();
                                if (folderList != null) {
                                    docList.addAll(folderList);
                                }
                                if (resourceList != null) {
                                    docList.addAll(resourceList);
                                }
                                // Starts the deletion sync for currentFolder on a background task,
                                // which compares local ids with the server's and removes rows the
                                // server no longer lists.
                                DeleteAsync asyncDelete = new DeleteAsync();
                                asyncDelete.execute();
                                if (folderList != null) {
                                    for (Folder folder : folderList) {
                                        // Each folder must belong to the fragment's workspace. The
                                        // first one that does not is handled as an expired
                                        // session: the toast shows, the user is logged out and the
                                        // loop stops, while items saved before it stay saved.
                                        if (folder.getWorkspace().getId() == workspaceId) {
                                            docResourceDB.saveFolder(folder, docId, user.getUserid());
                                        } else {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                                            break;
                                        }
                                    }
                                }
                                if (resourceList != null) {
                                    for (Resource resource : resourceList) {
                                        if (resource.getWorkspace().getId() == workspaceId) {
                                            docResourceDB.saveResource(resource, docId, user.getUserid());
                                            // After saving a resource, every other local row in
                                            // this folder with the same decoded name is marked not
                                            // latest. Example: local rows 7 and 9 named "plan.pdf"
                                            // and the server returns only 9; row 9 is saved and
                                            // row 7 gets islatest false.
                                            List<Resource> resourceList1 = docResourceDB.getResourceExceptOne(workspaceId, docId, user.getUserid(), Html.fromHtml(resource.getName()).toString(), resource.getId());
                                            for (Resource resource1 : resourceList1) {
                                                if (resource1 != null) {
                                                    resource1.setIslatest(false);
                                                    docResourceDB.saveResource(resource1, docId, user.getUserid());
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally runs after a successful store and after a parse error alike,
                            // so the screen is refreshed either way in the mode chosen by
                            // callListRefresh.
                            if (callListRefresh) {
                                resetList();
                            } else {
                                resetDocList(docId);
                            }
                        }
                    } else {
                        // On a failed request the list is reloaded from local data before the
                        // error is reported.
                        resetList();
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    if (!swipeToRefresh.isRefreshing()) {
                        hideProgress();
                    }
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            // Offline path: no request is sent, the progress bar and swipe spinner are cleared and
            // the screen is refreshed from local data as if the fetch had returned.
            Utils.showNetworkToast(mContext);
            hideProgress();
            swipeToRefresh.setRefreshing(false);
            if (callListRefresh) {
                resetList();
            } else {
                resetDocList(docId);
            }
        }
    }

    /**
     * Fetches a folder's own record together with its children; onCreateView calls it with -1 to
     * load the root when the database has none. It saves the wrapper's folder under parentId and
     * the children under that folder's id, and finishes through resetParentDocList on every path
     * that sends a request, which pushes the folder and refreshes.
     */
    public void downloadParentDocResources(int parentId) {
        if (Utils.isNetworkAvailable(mContext)) {
            showProgress();
            String modifiedTime = docResourceDB.getLastDocEntry(workspaceId, parentId, user.getUserid());
            String url;
            if (modifiedTime == null) {
                url = ("rest/Folder/searchMobApp?_s=modifiedTime=gt=$modifiedTime$&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0").replace("$modifiedTime$", "" + 0);
            } else {
                // With a stored time the query only asks for entries whose modifiedTime is greater
                // than it; without one it asks from 0.
                url = ("rest/Folder/searchMobApp?_s=modifiedTime=gt=$modifiedTime$&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0").replace("$modifiedTime$", "" + modifiedTime);
            }
            if (parentId > 0) {
                this.parentId = parentId;
                url = url + "&parentId=" + parentId;
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        try {
                            String response = result.toString();
                            List<FolderWrapper> foldersResources = new ArrayList<>();
                            Type type = new TypeToken<List<FolderWrapper>>() {
                            }.getType();
                            foldersResources = new Gson().fromJson(response, type);
                            FolderWrapper rootFolderWrapper = foldersResources.get(0);
                            if (rootFolderWrapper != null) {
                                // A response without the folder record stores nothing, and
                                // resetParentDocList then reloads the list without pushing a
                                // folder.
                                if (rootFolderWrapper.getFolder() != null) {
                                    Folder rootFolder = rootFolderWrapper.getFolder();
                                    docResourceDB.saveFolder(rootFolderWrapper.getFolder(), parentId, user.getUserid());
                                    Iterable<Folder> folderList = rootFolderWrapper.getFolders();
                                    Iterable<Resource> resourceList = rootFolderWrapper.getResources();
                                    if (folderList != null) {
                                        for (Folder folder : folderList) {
                                            if (folder.getWorkspace().getId() == workspaceId) {
                                                docResourceDB.saveFolder(folder, rootFolder.getId(), user.getUserid());
                                            } else {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                                com.welvador.eyeagile.utility.Utils.logout(mContext);
                                                break;
                                            }
                                        }
                                    }
                                    if (resourceList != null) {
                                        for (Resource resource : resourceList) {
                                            if (resource.getWorkspace().getId() == workspaceId) {
                                                docResourceDB.saveResource(resource, rootFolder.getId(), user.getUserid());
                                                List<Resource> resourceList1 = docResourceDB.getResourceExceptOne(workspaceId, rootFolder.getId(), user.getUserid(), Html.fromHtml(resource.getName()).toString(), resource.getId());
                                                for (Resource resource1 : resourceList1) {
                                                    if (resource1 != null) {
                                                        resource1.setIslatest(false);
                                                        docResourceDB.saveResource(resource1, rootFolder.getId(), user.getUserid());
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                                com.welvador.eyeagile.utility.Utils.logout(mContext);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            resetParentDocList(parentId);
                        }
                    } else {
                        resetParentDocList(parentId);
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    // No swipe check here, because this method calls showProgress unconditionally
                    // before the request.
                    hideProgress();
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            Utils.showNetworkToast(mContext);
            hideProgress();
            swipeToRefresh.setRefreshing(false);
            resetParentDocList(parentId);
        }
    }

    /**
     * Downloads the resource's file into the directory given by ImageUtility.getFilePath while a
     * modal dialog follows progress. On success the callback result is used as the local file path
     * and stored on the object and, by resource id, in the database; on failure the session,
     * parsed-error or cancelled message is shown. resetList runs on both outcomes, and any
     * exception while building the request is only logged.
     */
    public void downloadResource(final Resource resource) {
        try {
            if (Utils.isNetworkAvailable(mContext)) {
                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle(mContext.getResources().getString(R.string.please_wait));
                progressDialog.setMessage(mContext.getResources().getString(R.string.download_res) + " " + Html.fromHtml(resource.getName()).toString());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Both placeholders are replaced with the decoded then URL-encoded server values;
                // for example a name "a&amp;b.txt" is decoded to "a&b.txt" and sent as
                // "a%26b.txt".
                String url = "rest/FileResource/downloadFileByPath?&path=FilePath&name=ImageName";
                url = url.replace("FilePath", Uri.encode(Html.fromHtml(resource.getPath().toString()).toString()));
                url = url.replace("ImageName", Uri.encode(Html.fromHtml(resource.getName()).toString()));
                downloadCall = RequestHandler.getInstance(mContext).downloadFileProgressAsync(url, resource.getName(), new ImageUtility(mContext).getFilePath(), new Callback() {
                    @Override
                    public void onResult(Object object, boolean flag) {
                        progressDialog.dismiss();
                        if (flag) {
                            resource.setFilePath(object.toString());
                            docResourceDB.setFilePath(resource.getId(), object.toString(), user.getUserid());
                        } else {
                            if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                com.welvador.eyeagile.utility.Utils.logout(mContext);
                            } else if (Utils.getErrorMsg(0, object.toString()) != null) {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, R.string.download_cancelled, Toast.LENGTH_SHORT).show();
                            }
                        }
                        resetList();
                    }

                    @Override
                    public void progressCount(int value) {
                        progressDialog.setProgress(value);
                    }
                });
            } else {
                Utils.showNetworkToast(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches all earlier versions of a resource, stores each under parentId, then opens the
     * version dialog, which reads the versions back from the database by name. A workspace
     * mismatch logs the user out as in the list download. The dialog opens only when the request
     * succeeds and parsing does not throw.
     */
    public void downloadVersionList(final Resource resource) {
        if (menu.isOpened()) {
            menu.close(true);
        }
        if (Utils.isNetworkAvailable(mContext)) {
            if (!swipeToRefresh.isRefreshing()) {
                showProgress();
            }
            String url = "rest/Resource/getAllPreviousVersionResource/" + resource.getId();
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        try {
                            String response = result.toString();
                            List<Resource> resourceVersionList = new ArrayList<>();
                            Type type = new TypeToken<List<Resource>>() {
                            }.getType();
                            resourceVersionList = new Gson().fromJson(response, type);
                            if (resourceVersionList != null) {
                                for (Resource resource : resourceVersionList) {
                                    if (resource.getWorkspace().getId() == workspaceId) {
                                        docResourceDB.saveResource(resource, parentId, user.getUserid());
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        com.welvador.eyeagile.utility.Utils.logout(mContext);
                                        break;
                                    }
                                }
                            }
                            // The loop variable's scope has ended here, so this is the resource
                            // passed to the method.
                            setVersionDataOnDialog(resource.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            com.welvador.eyeagile.utility.Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    if (!swipeToRefresh.isRefreshing()) {
                        hideProgress();
                    }
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            Utils.showNetworkToast(mContext);
            hideProgress();
            swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * A successful pick with data is handed to readUri, which starts the upload, and the action
     * menu is closed; a cancelled pick does nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Utils.OPEN_REQUEST_CODE:
                // The file chooser started in openFileChooser.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        Uri selectedFileUri = data.getData();
                        readUri(selectedFileUri);
                        menu.close(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Utils.REQUEST_CODE_PICK_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet");
                }
                break;
        }
    }

    /**
     * Keeps the host Activity as mContext; onCreate sets it again from getActivity, and later code
     * calls Activity methods on it such as getWindow and getIntent.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uploadResourceBtn:
                openFileChooser();
                break;
            case R.id.createFolderBtn:
                openFolderDialogBox(null, null);
                break;
        }
    }

    /**
     * Loads the state the rest of the fragment needs: the database helper, the user named by the
     * host intent's "user_id" extra (0 when absent) and the id of that user's default workspace.
     * Every later query and request is scoped by these values. The screen size class is masked out
     * of the configuration's screenLayout bits.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        docResourceDB = new DocResourceDB(mContext);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        user = userDB.getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Shows the grid/list toggle from the shared menu resource and hides its filter item; the
     * toggle is kept in menuItem so its icon can change with the view mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_requirement_list_fragment, menu);
        menuItem = menu.findItem(R.id.doc_grid_menu);
        menuItem.setVisible(true);
        menu.findItem(R.id.req_action_filter).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.doc_resource, container, false);
        try {
            // The lists must exist before initializeView, because the adapter is built from
            // docList and the crumb code uses the other two.
            layoutListItemBreadCrumb = new ArrayList<>();
            rootFolderList = new ArrayList<>();
            docList = new ArrayList<>();
            initializeView(view);
            // With a stored root folder the screen is built from local data alone; otherwise the
            // root is downloaded first.
            if (docResourceDB.getFolder(workspaceId, -1, user.getUserid()) != null) {
                resetParentDocList(-1);
            } else {
                downloadParentDocResources(-1);
            }
            swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull to refresh re-fetches the shown folder in place; with no current folder
                    // or no network it just stops the spinner.
                    if (Utils.isNetworkAvailable(mContext)) {
                        if (currentFolder != null) {
                            downloadDocResourcesList(currentFolder.getId(), true);
                        } else {
                            swipeToRefresh.setRefreshing(false);
                        }
                    } else {
                        Utils.showNetworkToast(mContext);
                        swipeToRefresh.setRefreshing(false);
                    }
                }
            });
            // Any touch on the root view closes an open action menu; returning true consumes the
            // event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (menu.isOpened()) {
                            menu.close(true);
                        }
                    }
                    return true;
                }
            });
            // The host's navigation drawer is locked closed. Exceptions during setup are only
            // logged, and the inflated view is still returned.
            DrawerLayout drawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isMenuClicked = false;
    }

    /**
     * Switches between grid and list. GridLayoutManager is tested first because it extends
     * LinearLayoutManager, so the second test matches only a plain list layout. Each switch builds
     * a new adapter over the same docList in the new mode and changes the toggle icon; with no
     * items the mode stays as it was and the empty view is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        isMenuClicked = true;
        if (id == R.id.doc_grid_menu) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                if (docList != null && docList.size() > 0) {
                    menuItem.setIcon(R.drawable.ic_four_squares_list);
                    Utils.setRecyclerViewLayoutManager(mContext, LIST, recyclerView);
                    docListAdapter = new DocListAdapterNew(mContext, docList, DocListFragment.this, -1, LIST, user.getUserid());
                    recyclerView.setAdapter(docListAdapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                if (docList != null && docList.size() > 0) {
                    menuItem.setIcon(R.drawable.ic_list_black_24dp);
                    Utils.setRecyclerViewLayoutManager(mContext, GRID, recyclerView);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, true));
                    docListAdapter = new DocListAdapterNew(mContext, docList, DocListFragment.this, -1, GRID, user.getUserid());
                    recyclerView.setAdapter(docListAdapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            recyclerView.setHasFixedSize(true);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * One dialog for three jobs chosen by the arguments: a resource means rename that resource,
     * both null means create a folder, and a folder alone means rename it. The OK handler is
     * attached in onShow because a builder button, even with a null listener, dismisses the dialog
     * on each click; replacing the button's click listener keeps it open after a validation error.
     */
    public void openFolderDialogBox(final Folder folder, final Resource resource) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_folder, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(viewGroup).setCancelable(false)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
        final EditText text = (EditText) viewGroup.findViewById(R.id.edtFolder);
        final TextInputLayout layout = (TextInputLayout) viewGroup.findViewById(R.id.nameInputLayout);
        try {
            if (resource != null) {
                dialog.setTitle(R.string.rename_resource);
                String fileName = Html.fromHtml(resource.getName()).toString();
                // For "report.v2.pdf", extension becomes ".pdf" and the field shows "report.v2". A
                // name without a dot gets an empty extension and is shown whole.
                int dotIndex = fileName.lastIndexOf(".");
                this.extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                text.setText("" + (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName));
            } else if (folder == null) {
                dialog.setTitle(R.string.create_folder);
            } else {
                dialog.setTitle(R.string.rename_folder);
                // Folder names are shown decoded from HTML, as resource names are.
                text.setText("" + Html.fromHtml(folder.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String documentName = text.getText().toString();
                        // Checks run in order: unchanged folder name (only while parentId is above
                        // zero), unchanged resource name, then empty text. Example: renaming
                        // "notes.txt" and pressing OK with "notes" gives "notes" + ".txt", equal
                        // to the old name, so the error is set.
                        if (folder != null && folder.getName().equals(documentName.trim()) && parentId > 0) {
                            layout.setError(mContext.getString(R.string.folder_name_is_already_set));
                        } else if (resource != null && Html.fromHtml(resource.getName()).toString().equals(documentName.trim() + extension)) {
                            layout.setError(mContext.getString(R.string.resource_name_is_already_set));
                        } else if (TextUtils.isEmpty(text.getText())) {
                            layout.setError(mContext.getString(R.string.required_field));
                        } else {
                            // The new name is applied to the passed object only here, just before
                            // the request; the previous resource name goes along so its other
                            // stored versions can be renamed too.
                            if (resource != null) {
                                String newName = documentName + extension;
                                String prevName = resource.getName();
                                resource.setName(newName);
                                renameResourceCall(resource, prevName);
                            } else if (folder != null) {
                                folder.setName(documentName);
                                renameFolderCall(folder);
                            } else {
                                // Creating a folder also closes the action menu the create button
                                // sits in.
                                createNewFolderCall(documentName);
                                menu.close(true);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                Button backButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Reconciles deletions for one folder: asks the server for the ids of folders and resources it
     * still holds, reads the local id lists (folders at index 0, resources at index 1) and lets
     * checkListDeletedItems remove what the server no longer lists. The parentId parameter hides
     * the field of the same name in this method and its callback. A response that is not a JSON
     * object is only logged.
     */
    public void performDeletion(int parentId) {
        // Example: folder 12 in workspace 3 gives rest/Folder/getFolderItemsIdByWorkspace/12/3.
        String url = "rest/Folder/getFolderItemsIdByWorkspace/$parentFolderId$/$workspaceId$".replace("$workspaceId$", "" + workspaceId).replace("$parentFolderId$", "" + parentId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean flag) {
                if (flag) {
                    List<List<Integer>> docList = docResourceDB.getItemsIds(workspaceId, parentId, user.getUserid());
                    List<Integer> folderIdsList = docList.get(0);
                    List<Integer> resourceIdsList = docList.get(1);
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        Type type1 = new TypeToken<List<Integer>>() {
                        }.getType();
                        List<Integer> filteredFolderIdsList = new Gson().fromJson(jsonObject.optString("folder"), type1);
                        List<Integer> filteredResourceIdsList = new Gson().fromJson(jsonObject.optString("resource"), type1);
                        checkListDeletedItems(folderIdsList, filteredFolderIdsList);
                        checkListDeletedItems(resourceIdsList, filteredResourceIdsList);
                        if (delete) {
                            resetList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        com.welvador.eyeagile.utility.Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, object.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int value) {

            }
        });
    }

    /**
     * Opens a full-screen dialog listing the stored versions of the named resource under parentId,
     * read from the database; downloadVersionList stores them before calling this. The dialog's
     * own buttons are hidden in onShow, so it is closed through the layout's ok view.
     */
    public void setVersionDataOnDialog(String resourceName) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_version, null);
        Utils.setupUI(viewGroup, mContext);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen)
                .setView(viewGroup)
                .setPositiveButton(R.string.ok, null).setCancelable(false)
                .setNegativeButton(R.string.cancel, null).create();
        RecyclerView recyclerView = (RecyclerView) viewGroup.findViewById(R.id.versionRecycler);
        recyclerView.setHasFixedSize(true);
        viewGroup.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<Resource> resourceVersionList = docResourceDB.getResourceVersionList(user.getUserConfig().getDefaultWorkspace().getId(), parentId, user.getUserid(), Html.fromHtml(resourceName).toString());
        VersionAttachmentAdapter versionAttachmentAdapter = new VersionAttachmentAdapter(mContext, parentId, user, resourceName, resourceVersionList);
        recyclerView.setAdapter(versionAttachmentAdapter);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setVisibility(View.GONE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.hideSoftKeyboard(mContext, positiveButton);
                    }
                });
                final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setVisibility(View.GONE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.hideSoftKeyboard(mContext, negativeButton);
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Request body for createNewFolderCall: the new folder's name and its parent as a Parent
     * holding only the id.
     */
    private class CreateFolderJson {
        private String name;
        private Parent parentFolder;

        public String getName() {
            return name;
        }

        public Parent getParentFolder() {
            return parentFolder;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentFolder(Parent parentFolder) {
            this.parentFolder = parentFolder;
        }
    }

    /**
     * Runs performDeletion for currentFolder on a background thread and reloads the list on the
     * main thread afterwards. performDeletion only starts an asynchronous request, so its own
     * callback does the reload that follows any deletions.
     */
    class DeleteAsync extends AsyncTask<List<Object>, List<Object>, Void> {
        @Override
        protected Void doInBackground(List<Object>... list) {
            performDeletion(currentFolder.getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            resetList();
        }
    }

    /**
     * Request body for renameFolderCall: the folder id and its new name.
     */
    private class EditFolderJson {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Request body for renameResourceCall: the resource id, its new name and the folder it sits
     * in.
     */
    private class EditResourceJson {
        private Parent folder;
        private int id;
        private String name;

        public Parent getFolder() {
            return folder;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setFolder(Parent folder) {
            this.folder = folder;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Id-only reference to a folder, nested in the create and rename request bodies.
     */
    private class Parent {
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

}
