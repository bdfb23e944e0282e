/*
 * Shows the ideas of the signed-in user's default workspace as a paged list read from the local
 * IdeaDB, and keeps that database in step with the server. Data flows from REST responses into
 * SaveDataInDb or the create flow, which write ideas, attachments and comments locally.
 * GetFilterData or FilterAsync then read a window of rows through FilterProcess and hand them to
 * IdeaAdapter. Local broadcasts, pull-to-refresh and load-more each start this sync-then-reload
 * cycle. A dialog creates ideas, but only after a sync of newer ideas, and afterwards the list
 * reloads. The uLimit and lLimit paging counters are shared across these paths.
 */
package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guna.libmultispinner.MultiSelectionSpinner;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TagDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.adapter.IdeaAdapter;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.idea.db.IdeaAttachmentDB;
import com.welvador.eyeagile.idea.db.IdeaCommentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import materialdesign.retrofitlibrary.AppLog;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link IdeaListFragment.OnIdeaListClickListener} interface
 * to handle interaction events.
 */
public class IdeaListFragment extends Fragment implements View.OnClickListener, Callback, FilterProcess.FilterListener {
    /**
     * Index into the priority list chosen in the create dialog, taken as the spinner position
     * minus one, so it stays -1 until a save or submit click sets it.
     */
    private int position = -1;
    private View view;
    private FloatingActionButton addBtn;
    private OnIdeaListClickListener mListener;
    private Activity mContext;
    private MaterialSpinner spinPriority;
    private MaterialSpinner spinType;
    private MultiSelectionSpinner spinTags;
    private EditText edtName, edtDiscription;
    private SwipeRefreshLayout swipeToRefresh;
    private IdeaAdapter ideaAdapter;
    private LinearLayout ideaLegends;
    private ProgressDialog progressDialog;
    private LocalPermission localPermissions;
    private Users users;
    private int workspaceId;

    /**
     * Upper bound of the loaded window. Load-more raises it by 6, and GetFilterData always queries
     * rows 0 to uLimit, so each page reloads everything shown so far plus six more.
     */
    private int uLimit = 6;
    /**
     * Moves in step with uLimit, so uLimit minus lLimit stays 6. It is only passed to the IdeaDB
     * checks during load-more. FilterAsync resets both counters to 0 and 6.
     */
    private int lLimit = 0;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    /**
     * Value of the "type" fragment argument. It is compared with the all and my_idea string
     * resources to decide whether filters are built, whether the first page loads, and which
     * database check load-more uses.
     */
    private String whichDataIsLoaded;

    /**
     * Rows currently given to the adapter. It is replaced on a background thread by the AsyncTasks
     * and read in their onPostExecute, and it is saved and restored through the instance state.
     */
    private List<IdeaWrapper> ideaWrapperList;
    /**
     * Stays null unless processFilter has run, which onCreateView does only for the "all" type.
     * Until then GetFilterData leaves the list as it is.
     */
    public FilterProcess filterProcess;
    private LinearLayout filterSelectionLayout;
    /**
     * Created in onCreate for the workspace known at that moment, so every query and save in this
     * fragment is scoped to that workspace.
     */
    private IdeaDB ideaDb;

    /********************
     * initializes view
     *******************/
    private void initializeView(View view) {
        // Wires pull-to-refresh, the add button, the layout manager and the adapter with its
        // load-more handling. It must run after onCreate, because it uses ideaWrapperList, users,
        // localPermissions and ideaDb.
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh always fetches ideas newer than the stored ones (status true), never
        // older pages.
        swipeToRefresh.setOnRefreshListener(() -> {
            downloadIdea((workspaceId), true);
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.ideaRecycler);
        addBtn = (FloatingActionButton) view.findViewById(R.id.addIdeaBtn);
        addBtn.setOnClickListener(this);
//        setting the manger to recyclerView..

        Context context = view.getContext();
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives the same list instance that this fragment later swaps out through
        // refreshList, plus this fragment as a Callback and the RecyclerView itself.
        ideaAdapter = new IdeaAdapter(mContext, ideaWrapperList, mListener, this, localPermissions, users, recyclerView);
        ideaAdapter.setOnLoadMoreListener(() -> {
            // The work is posted so the adapter change runs on a later pass of the UI thread, not
            // inside the adapter's own callback.
            recyclerView.post(() -> {
                ideaAdapter.addItem();
                Logger.i("sample", "Add item ");
                // Example: from the start values 6 and 0, the first load-more gives uLimit 12 and
                // lLimit 6, so the database is asked about the 12-row window.
                uLimit += 6;
                lLimit += 6;

                boolean status = false;
                // "My ideas" checks only the current user's rows, while every other type checks
                // the whole workspace.
                if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.my_idea))) {
                    status = ideaDb.getAllIdeaByUserId(workspaceId, uLimit, lLimit, users.getUserid());
                } else {
                    status = ideaDb.getAllIdea(workspaceId, uLimit, lLimit);
                }

                // If the local check says the window can't be served, older ideas are fetched from
                // the server (status false). Otherwise the bigger window is read from the
                // database.
                if (!status) {
                    downloadIdea((workspaceId), false);
                } else {
                    new GetFilterData().execute();
                }
            });

        });
        recyclerView.setAdapter(ideaAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
            }
        });
    }

    /**
     * Shows the dialog for creating a new idea
     */
    public void addIdeaDialog() {
//        custom alertDialog
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.add_idea_layout, null);

        // Builds the create dialog from local priority, type and tag data, then overrides its
        // buttons so a click runs validation and the network flow.
        Utils.setupUI(viewGroup, mContext);
        // The buttons get null listeners here and real ones in the show listener. Setting a View
        // listener on each button replaces the dialog's automatic dismiss, so the dialog stays
        // open while the form is invalid or the request runs.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen)
                .setView(viewGroup).setCancelable(false).setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.submit_for_approval, null)
                .create();
        spinTags = (MultiSelectionSpinner) viewGroup.findViewById(R.id.spinTags);
        spinTags.setTitle(mContext.getResources().getString(R.string.tag_required));
        spinPriority = (MaterialSpinner) viewGroup.findViewById(R.id.spinPriority);
        spinType = (MaterialSpinner) viewGroup.findViewById(R.id.spinType);

        // With no priorities stored, the spinner gets an empty adapter and no default selection is
        // made.
        List<PriorityValue> priorityValues = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
        String[] priorityValueStrings = new String[0];
        if (priorityValues != null && priorityValues.size() > 0) {
            priorityValueStrings = new String[priorityValues.size()];
            for (int i = 0; i < priorityValues.size(); i++) {
                priorityValueStrings[i] = priorityValues.get(i).getName();
            }
        }
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item_custom, priorityValueStrings);
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinPriority.setAdapter(priorityAdapter);
        // Selection 1 is the first real entry. That is why the click handlers subtract one from
        // the selected position to index priorityValues; for example, spinner position 3 becomes
        // priorityValues index 2.
        if (priorityValueStrings.length > 0) {
            spinPriority.setSelection(1);
        }

        String[] typeValues = mContext.getResources().getStringArray(R.array.types);
        ArrayAdapter<String> typeDataAdapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item_custom, typeValues);
        typeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinType.setAdapter(typeDataAdapter);
        if (typeValues.length > 0) {
            spinType.setSelection(1);
        }

        // With no tags stored, the tag spinner is disabled and has no items.
        List<Tag> tags = new TagDataDB(mContext).getTagList(users.getCustomer().getId());
        String[] strings;
        // Maps each shown name back to its Tag. If two tags share a name, the later one wins, so
        // picking that name adds only that Tag.
        Map<String, Tag> tagMap = new HashMap<>();
        if (tags != null && tags.size() > 0) {
            spinTags.setEnabled(true);
            strings = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                strings[i] = tags.get(i).getName();
                tagMap.put(tags.get(i).getName(), tags.get(i));
            }
            spinTags.setItems(strings);
        } else {
            spinTags.setEnabled(false);
        }

        Set<Tag> selectedTags = new HashSet<>();
        // Only the selected names are used. The set is rebuilt from them on every change, so
        // unchecking a tag also removes it.
        spinTags.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {

            }

            @Override
            public void selectedStrings(List<String> strings) {
                selectedTags.clear();
                for (int i = 0; i < strings.size(); i++) {
                    selectedTags.add(tagMap.get(strings.get(i)));
                }
            }
        });

        edtName = (EditText) viewGroup.findViewById(R.id.input_firstName);
        edtDiscription = (EditText) viewGroup.findViewById(R.id.input_discription);
        // Buttons exist only once the dialog is shown, so the listeners are attached here.
        alertDialog.setOnShowListener(dialog -> {

            Button save = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Save syncs newer ideas first and then posts to the plain create endpoint. A network
            // check and a form check, requiring zero invalid fields, come before it.
            save.setOnClickListener(v -> {

                if (Utils.isNetworkAvailable(mContext)) {
                    Utils.hideSoftKeyboard(mContext, save);
                    if (Utils.checkFormValidity(viewGroup, 0) == 0) {

                        position = spinPriority.getSelectedItemPosition() - 1;

                        // Save is disabled while the request runs, so a second click can't send a
                        // duplicate. Each result path that returns enables it again.
                        addBtn.setEnabled(true);
                        save.setEnabled(false);
                        downloadAllDataBeforeCreateNewIdea("rest/Idea/createIdea/", priorityValues, edtName, edtDiscription, position, alertDialog, selectedTags, save);

                    }
                } else {
                    Utils.showNetworkToast(mContext);
                }
            });

            // Submit runs the same flow as save, but the URL carries status=submit. The save
            // button is the one it disables.
            Button submit = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            submit.setOnClickListener(v -> {
                Utils.hideSoftKeyboard(mContext, submit);
                if (Utils.isNetworkAvailable(mContext)) {
                    if (Utils.checkFormValidity(viewGroup, 0) == 0) {

                        position = spinPriority.getSelectedItemPosition() - 1;

                        addBtn.setEnabled(true);
                        save.setEnabled(false);
                        downloadAllDataBeforeCreateNewIdea("rest/Idea/createIdea/?status=submit", priorityValues, edtName, edtDiscription, position, alertDialog, selectedTags, save);

                    }
                } else {
                    Utils.showNetworkToast(mContext);
                }
            });

            Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // Cancel re-enables the add button, which onClick disabled before opening the dialog.
            negative.setOnClickListener(v -> {
                Utils.hideSoftKeyboard(mContext, negative);
                alertDialog.dismiss();
                addBtn.setEnabled(true);
            });
        });
        // The show call is guarded so a dialog that is already visible is not shown twice.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /*****************
     * Getting all data before create idea
     ******************/
    public void downloadAllDataBeforeCreateNewIdea(String url, List<PriorityValue> priorityValues, EditText edtName, EditText edtDiscription, int i, AlertDialog alertDialog, Set<Tag> selectedTags, Button save) {
        // Pulls every idea newer than the stored ones into the database, then calls saveSubmitIdea
        // with the same arguments. A failure here stops the create and enables save again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The true flag asks for the stored entry used as the lower bound for newer ideas, as in
        // downloadIdeaList.
        String maxUpdatedAt = ideaDb.getLastIdeaEntry(workspaceId, true);
        String requestUrl;
        if (maxUpdatedAt != null) {
            // replace() is case-sensitive, so only the lowercase placeholder after "gt=" changes
            // and "modifiedTime" is left intact. Every idea newer than the stored one is fetched;
            // with no stored idea, 0 is used and the newest six are fetched.
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0"
                    .replace("time", "" + maxUpdatedAt);
        } else {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0"
                    .replace("time", "0");
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(requestUrl, new Callback() {
            @Override
            public void onResult(Object json, boolean isSuccess) {
                String stringJson = (String) json;
                AppLog.i("Idea Json ", "" + stringJson);
                // All parsing and saving runs on the callback thread inside one try block. Any
                // exception enables save again, closes the progress dialog and shows the
                // upload-problem toast.
                if (isSuccess) {
                    try {
                        Type listType = new TypeToken<List<IdeaWrapper>>() {
                        }.getType();
                        List<IdeaWrapper> ideaList = new Gson().fromJson(stringJson, listType);
                        String message = "false";
                        for (IdeaWrapper ideaWrapper : ideaList) {
                            // An idea from another workspace is taken as a sign of an expired
                            // session. The loop goes on, and the rest of the matching ideas are
                            // still saved.
                            if (ideaWrapper.getIdea().getWorkspace().getId() == workspaceId) {
                                Idea idea = ideaWrapper.getIdea();
                                if (idea != null)
                                    ideaDb.saveIdeaDetails(idea);

                                if (ideaWrapper.getAttachments() != null && ideaWrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : ideaWrapper.getAttachments()) {
                                        // An attachment is saved only if no stored row matches its
                                        // id, workspace and idea, so repeated syncs don't
                                        // duplicate it.
                                        if (!(new IdeaAttachmentDB(mContext).isImageExist("" + attachment.getId(), workspaceId, idea.getId()))) {
                                            new IdeaAttachmentDB(mContext).saveAttachments(attachment, idea.getId(), workspaceId);
                                        }
                                    }
                                }
                                if (ideaWrapper.getComments() != null && ideaWrapper.getComments().size() > 0) {
                                    for (Comment comment : ideaWrapper.getComments()) {
                                        // Comments are saved on every sync with no existence check
                                        // and are tagged with the InProgress tab status.
                                        new IdeaCommentDB(mContext).saveComments(comment, String.valueOf(idea.getId()), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                message = mContext.getResources().getString(R.string.session_expired);
                            }
                        }
                        // Example: two wrappers, both in this workspace, leave the message "false"
                        // through the loop, and this branch sets "success". A single foreign
                        // wrapper keeps session_expired. An empty list gives "false".
                        if ((ideaList == null || ideaList.size() <= 0)) {
                            message = "false";
                        } else if (!message.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                            message = "success";
                        }
                        if (message.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.logout(mContext);
                        } else {
                            // Runs whether or not any ideas came back. A failed request, an expired
                            // session or an exception while parsing stops the create.
                            saveSubmitIdea(url, priorityValues, edtName, edtDiscription, i, alertDialog, selectedTags, save);
                        }
                    } catch (Exception e) {
                        save.setEnabled(true);
                        if ((progressDialog != null) && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    // On a failed request, save is enabled again and the response text is compared
                    // with the session-expired string. An exact match logs out; any other text is
                    // shown as the toast.
                    save.setEnabled(true);
                    ideaAdapter.remove();

                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(stringJson)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, stringJson, Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after every outcome, including the exception path, so a pull-to-refresh
                // spinner never stays on.
                swipeToRefresh.setRefreshing(false);
            }

            public void progressCount(int i) {

            }
        });

    }

    /********************
     * getting All ideas
     ******************/
    public void downloadIdea(int workspaceId, boolean status) {

        // Entry point for both sync directions. True fetches newer ideas with a blocking progress
        // dialog, false fetches the next older page.
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            // The dialog is shown only for a newer-ideas sync that is not a pull-to-refresh,
            // because the swipe spinner already shows progress there.
            if (status && !swipeToRefresh.isRefreshing()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            if (status) {
                downloadIdeaList(workspaceId);
            } else {
                downloadIdeaListLT(workspaceId);
            }
        } else {
            // With no network, the adapter's pending state is cleared and the empty view is set
            // from the list it already holds.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
            swipeToRefresh.setRefreshing(false);
            ideaAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * ideas with updateTime greater than current
     */
    public void downloadIdeaList(int workspaceId) {
        // Fetches the newer ideas and hands the raw response to SaveDataInDb, which stores them
        // and then reloads the list.
        String maxUpdatedAt = ideaDb.getLastIdeaEntry(workspaceId, true);
        String requestUrl;
        if (maxUpdatedAt != null) {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0"
                    .replace("time", "" + maxUpdatedAt);
        } else {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0"
                    .replace("time", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(requestUrl, new Callback() {
            @Override
            public void onResult(Object json, boolean isSuccess) {
                String stringJson = (String) json;
                AppLog.i("Idea Json ", "" + stringJson);
                // The spinner stops as soon as any response arrives, before the background save
                // starts.
                swipeToRefresh.setRefreshing(false);
                if (isSuccess) {
                    try {
                        // The save runs off the UI thread. The try only catches errors that
                        // starting the task throws, not parsing errors inside it.
                        SaveDataInDb data = new SaveDataInDb();
                        data.execute(stringJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ideaAdapter.remove();

                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(stringJson)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, stringJson, Toast.LENGTH_LONG).show();
                    }
                }
            }

            public void progressCount(int i) {

            }
        });
    }

    /**
     * ideas with updateTime less than current
     */
    public void downloadIdeaListLT(int workspaceId) {

        // Fetches one page of six ideas modified before the stored entry returned for the false
        // flag. This is how load-more reaches ideas not yet stored.
        String maxUpdatedAt = ideaDb.getLastIdeaEntry(workspaceId, false);
        String requestUrl;
        if (maxUpdatedAt != null) {
            // Both branches ask for six rows. With no stored idea, the bound is lt=0.
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0"
                    .replace("time", "" + maxUpdatedAt);
        } else {
            requestUrl = "rest/Idea/searchMobApp?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0"
                    .replace("time", "0");
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(requestUrl, new Callback() {
            @Override
            public void onResult(Object json, boolean isSuccess) {
                String stringJson = (String) json;
                AppLog.i("Idea Json ", "" + stringJson);
                // Success and failure are handled as in downloadIdeaList, except the spinner stops
                // after handling rather than before.
                if (isSuccess) {
                    try {
                        SaveDataInDb data = new SaveDataInDb();
                        data.execute(stringJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ideaAdapter.remove();

                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(stringJson)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, stringJson, Toast.LENGTH_LONG).show();
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            public void progressCount(int i) {

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as an Activity because dialogs, toasts, intents and view lookups all
        // use mContext.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // The host must implement OnIdeaListClickListener, or attaching throws. The listener goes
        // to the adapter in initializeView.
        if (context instanceof OnIdeaListClickListener) {
            mListener = (OnIdeaListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // The "type" argument is required. Without it only a stack trace is printed, and
        // whichDataIsLoaded stays null for the equals checks in onCreateView.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            whichDataIsLoaded = bundle.getString("type");
        } else {
            try {
                throw new Exception("Please put data on bundle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh empty list is created. onCreateView replaces it when instance state was saved.
        ideaWrapperList = new ArrayList<IdeaWrapper>();
        // The user is looked up by the "user_id" intent extra, defaulting to 0. The workspace
        // comes from that user's default workspace configuration.
        int userID = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userID);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        ideaDb = new IdeaDB(mContext, workspaceId);

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // Listens for local broadcasts with action "idea". onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mMessageReceiver, new IntentFilter("idea"));
    }

    /**
     * Builds the view and, for the "all" type, sets up filters and loads the first page. Other
     * types get neither an initial load nor a FilterProcess here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_idea_list, container, false);
        ideaLegends = (LinearLayout) view.findViewById(R.id.ideaLegends);
        filterSelectionLayout = (LinearLayout) view.findViewById(R.id.filterSelectionLayout);

        initializeView(view);
        // setFilter must come before processFilter, because processFilter reads the drawer header
        // and the drawer layout that setFilter stores.
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            setFilter();
            processFilter();
        }
        // A restored list is shown as saved, with no database query or download.
        if (savedInstanceState != null) {
            ideaWrapperList = savedInstanceState.getParcelableArrayList("DATA");
            ideaAdapter.refreshList(ideaWrapperList);
            setRecyclerView(recyclerView);
        } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            // With the start window of 6 and 0, a false result sends the fragment to the server
            // for newer ideas. True reads the first page from the database.
            boolean status = ideaDb.getAllIdea(workspaceId, uLimit, lLimit);
            if (!status) {
                downloadIdea(workspaceId, true);
            } else {
                refreshList();
            }
        }
        return view;

    }


    /**
     * The fragment-level Callback methods are empty. Every request here passes its own anonymous
     * Callback instead.
     */
    @Override
    public void onResult(Object json, boolean isSuccess) {

    }

    @Override
    public void progressCount(int i) {

    }

    /**
     * Shows the progress dialog, then re-reads the current window from the database. GetFilterData
     * dismisses the dialog when it finishes.
     */
    public void refreshList() {

        // A failure to show the dialog is only logged, and the reload still runs.
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GetFilterData method = new GetFilterData();
        method.execute();
    }

    /**
     * The menu is cleared first, so only idea_menu items remain. The filter item opens the drawer
     * on the right.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.idea_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.filter);
        menuItem.setVisible(true);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so the normal menu-item handling
                // still runs after the drawer opens.
                return false;
            }
        });
        menuItem.setVisible(true).setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The add button is disabled before anything else, so rapid taps can't open two dialogs. The
     * cancel button, the offline branch and the create flow enable it again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addIdeaBtn:
                addBtn.setEnabled(false);
                if (Utils.isNetworkAvailable(mContext)) {
                    addIdeaDialog();
                } else {
                    Utils.showNetworkToast(mContext);
                    addBtn.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Stops any pull-to-refresh animation when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires the current list to be an ArrayList whose items are Parcelable.
        // onCreateView reads the list back under the same "DATA" key.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) ideaWrapperList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop once the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnIdeaListClickListener {
        /**
         * Called by the adapter with the tapped idea's wrapper.
         */
        void onIdeaListInteraction(IdeaWrapper ideaWrapper);
    }

    /**
     * Posts the new idea built from the dialog fields to the given URL, stores the returned idea
     * locally and reloads the list. The argument i must be a valid index into priorityValues.
     */
    public void saveSubmitIdea(String url, List<PriorityValue> priorityValues, EditText edtName, EditText edtDiscription, int i, AlertDialog alertDialog, Set<Tag> selectedTags, Button save) {
        Idea idea = new Idea();
        PriorityValue priorityValue = new PriorityValue();
        // The priority sent is the spinner's shown name paired with the id at index i.
        priorityValue.setName(spinPriority.getSelectedItem().toString());
        priorityValue.setId(priorityValues.get(i).getId());
        idea.setPriorityValue(priorityValue);
        idea.setName(edtName.getText().toString());
        // Html.toHtml keeps the formatting spans of the description text as HTML.
        idea.setDescription(Html.toHtml(edtDiscription.getText()));

        // Two shown type names are turned into their no-space forms. For example, "Feature
        // Request" is sent as "FeatureRequest". Any other type string is sent unchanged.
        if (spinType.getSelectedItem().toString().equalsIgnoreCase("Futuristic Idea")) {
            idea.setIdeaType("FuturisticIdea");
        } else if (spinType.getSelectedItem().toString().equalsIgnoreCase("Feature Request")) {
            idea.setIdeaType("FeatureRequest");
        } else {
            idea.setIdeaType(spinType.getSelectedItem().toString());
        }
        idea.setTags(selectedTags);

        Logger.v("Idea Upload Json", new Gson().toJson(idea));
        Utils.hideKeyBoard(mContext);
        // With no network at this point, no request is sent.
        if (Utils.isNetworkAvailable(mContext)) {
            if ((progressDialog != null) && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, idea, new Callback() {
                @Override
                public void onResult(Object json, boolean isSuccess) {
                    String stringJson = (String) json;
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The dialog closes, and save is enabled again, only after the server answers.
                    save.setEnabled(true);
                    if (isSuccess) {

                        alertDialog.dismiss();
                        // The idea saved locally is the one parsed from the response, not the one
                        // that was sent.
                        Idea idea = new Gson().fromJson(stringJson, Idea.class);
                        Users user = new Users();
                        user.setUserid(users.getUserid());
                        user.setFirstname(users.getFirstname());
                        user.setLastname(users.getLastname());

                        // The creator is a new Users object that holds only the current user's id
                        // and names.
                        idea.setCreator(user);
                        ideaDb.saveIdeaDetails(idea);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.idea_created), Toast.LENGTH_SHORT).show();
                        refreshList();
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(stringJson)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else if ((Utils.getErrorMsg(0, (String) json) != null)) {
                            if (Utils.getErrorMsg(0, (String) json).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone."))
                                refreshList();
                            Toast.makeText(mContext, Utils.getErrorMsg(0, (String) json), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                public void progressCount(int i) {

                }
            });
        }
    }

    /**
     * Replaces the first header of the activity's navigation view with the idea filter layout, and
     * stores the drawer and navigation views for processFilter and the menu. Any failure is only
     * logged.
     */
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View filterFilled = inflater.inflate(R.layout.idea_drawer_filter, null);

                // Removing the old header first keeps header index 0 pointing at the filter
                // layout, which is what processFilter reads.
                View navigationHeader = filterView.getHeaderView(0);
                if (navigationHeader != null) {
                    filterView.removeHeaderView(navigationHeader);
                }
                filterView.addHeaderView(filterFilled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state view when the current list has no rows, and the RecyclerView
     * otherwise.
     */
    public void setRecyclerView(RecyclerView recyclerView) {

        if ((ideaWrapperList.size() > 0)) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * Called by FilterProcess when its selection changes. The reload starts again from the first
     * page.
     */
    @Override
    public void onFiltering() {
        FilterAsync method = new FilterAsync();
        method.execute();
    }

    /**
     * Re-reads rows 0 to uLimit through the active filters on a background thread, then shows them
     * on the UI thread.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if ((filterProcess != null)) {
                // The window always starts at 0, so a load-more reload returns all earlier rows as
                // well as the new ones.
                filterProcess.setLimit(0, uLimit, true);
                ideaWrapperList = ideaDb.cursorToIdeaList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // setLoaded is called after every reload, so the adapter's load-more listener can fire
            // again.
            ideaAdapter.refreshList(ideaWrapperList);
            ideaAdapter.setLoaded();
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setRecyclerView(recyclerView);
        }
    }

    /**
     * Applies a changed filter from the first page. It needs filterProcess to be non-null.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The window is reset to its start values, so a load-more that follows counts up from
            // 6 again.
            lLimit = 0;
            uLimit = 6;

            filterProcess.setLimit(0, uLimit, true);
            ideaWrapperList = ideaDb.cursorToIdeaList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // FilterProcess updates its own view visibility before the new rows are shown.
            filterProcess.setVisibility();
            ideaAdapter.refreshList(ideaWrapperList);
            setRecyclerView(recyclerView);
            ideaAdapter.setLoaded();
            progressDialog.dismiss();
        }
    }

    /**
     * Reacts to "idea" broadcasts. The "IdeaRefresh" extra starts a newer-ideas sync, and the
     * "idea" extra reloads from the database. Both can happen for one intent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            // Get extra data included in the Intent
            if (intent != null) {
                boolean isVisible = intent.getBooleanExtra("idea", false);
                boolean refresh = intent.getBooleanExtra("IdeaRefresh", false);
                if (refresh) {
                    downloadIdea(workspaceId, true);
                }
                if (isVisible) {
                    refreshList();
                }
            }

        }
    };

    // Perform the deletion of the ideas that no longer exist on the server
    public void performDeletion() {
        // The server returns the ids of every idea in this workspace. The workspace id is put into
        // the path placeholder.
        String url = "rest/Idea/IdeaIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                if (isSuccess) {
                    // Example: stored ids 1, 2, 3 and a server list of 1 and 3 delete idea 2 and
                    // then reload the list. When nothing is deleted, no reload happens.
                    Iterable<Integer> allIdeas = ideaDb.getIdeaListIds(workspaceId);
                    Type listType = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> listIds = new Gson().fromJson(result.toString(), listType);
                    int isDelete = 0;
                    for (int id : allIdeas) {
                        if (!listIds.contains(id)) {
                            Logger.i("WatchlistFrag", "Deleting watchlist : " + id);
                            ideaDb.delete(id);
                            isDelete = 1;
                        }
                    }
                    if (isDelete == 1) {
                        refreshList();
                    }
                } else if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                    Utils.logout(mContext);
                } else {
                    Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Registers the filter columns with a new FilterProcess, then fills the status, priority and
     * creator choices in the background. It needs setFilter to have run, since it uses the drawer
     * header and drawer layout.
     */
    public void processFilter() {
        try {
            // The options menu, with its filter item that opens the drawer, is turned on only
            // here.
            setHasOptionsMenu(true);
            filterProcess = new FilterProcess("idea", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.my_idea))) {
                filterProcess.add(new Filter("user_id", "" + users.getUserid()));
            }
            // The type choices are "All" followed by each type string with its HTML stripped.
            String[] typeValues = mContext.getResources().getStringArray(R.array.types);
            List<String> types = new ArrayList<>();
            types.add("All");
            for (String type : typeValues) {
                types.add(Html.fromHtml(type).toString());
            }
            filterProcess.add(new Filter("type", types));
            // Status, priority and creator start with empty choice lists. ProcessFilter fills them
            // later through resetSpinnerItems.
            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("priority_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("creator_name", new ArrayList<>()));
            ProcessFilter processFilter = new ProcessFilter();
            processFilter.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads filter choices from the local status, priority and user tables off the UI thread, then
     * gives them to FilterProcess on the UI thread.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> stringList, nameList, firstLastNameList;
        private ArrayList<Integer> idList, priorityIdList;

        @Override
        protected Void doInBackground(Void... params) {
            Iterable<com.welvador.eyeagile.idea.bean.Status> statusList = new StatusDataDB(mContext).getStatusList(users.getCustomer().getId(), "Idea");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            // Each name list starts with "All" and its id list does not, so a name list is always
            // one longer than its id list. For example, names All, High, Low go with two ids.
            stringList.add("All");
            if (statusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statusList) {
                    stringList.add(Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }
            Iterable<PriorityValue> priorityList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
            nameList = new ArrayList<>();
            priorityIdList = new ArrayList<>();
            nameList.add("All");
            if (priorityList != null) {
                for (PriorityValue priorityValue : priorityList) {
                    nameList.add(Html.fromHtml(priorityValue.getName()).toString());
                    priorityIdList.add(priorityValue.getId());
                }
            }
            Iterable<Users> usersList = new UserDataDB(mContext).getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            firstLastNameList.add("All");
            // Only users with both a first and a last name become creator choices, each as "first
            // last" with HTML stripped.
            for (Users user : usersList) {
                if (user.getFirstname() != null && user.getLastname() != null) {
                    firstLastNameList.add(Html.fromHtml(user.getFirstname()).toString() + " " + Html.fromHtml(user.getLastname()).toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("priority_id", nameList, priorityIdList);
            filterProcess.resetSpinnerItems("creator_name", firstLastNameList);
        }
    }

    /**
     * Parses a sync response and stores its ideas, attachments and comments off the UI thread,
     * then decides on the UI thread whether to reload, clear or log out.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            Type listType = new TypeToken<List<IdeaWrapper>>() {
            }.getType();
            List<IdeaWrapper> ideaList = new Gson().fromJson(params[0], listType);

            // Returns "false" for a null or empty list, the session-expired text at the first idea
            // from another workspace, and "success" otherwise.
            String message = "false";
            if (ideaList == null) {
                return message;
            }
            for (IdeaWrapper ideaWrapper : ideaList) {
                if (ideaWrapper.getIdea().getWorkspace().getId() == workspaceId) {
                    Idea idea = ideaWrapper.getIdea();
                    if (idea != null)
                        ideaDb.saveIdeaDetails(idea);

                    if (ideaWrapper.getAttachments() != null && ideaWrapper.getAttachments().size() > 0) {
                        for (Attachment attachment : ideaWrapper.getAttachments()) {
                            if (!(new IdeaAttachmentDB(mContext).isImageExist("" + attachment.getId(), workspaceId, idea.getId()))) {
                                new IdeaAttachmentDB(mContext).saveAttachments(attachment, idea.getId(), workspaceId);
                            }
                        }
                    }
                    if (ideaWrapper.getComments() != null && ideaWrapper.getComments().size() > 0) {
                        for (Comment comment : ideaWrapper.getComments()) {
                            new IdeaCommentDB(mContext).saveComments(comment, String.valueOf(idea.getId()), TabStatus.InProgress.toString(), workspaceId);
                        }
                    }
                } else {
                    // The return comes at the first foreign idea, and ideas saved earlier in the
                    // loop stay saved.
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }
            if ((ideaList == null || ideaList.size() <= 0)) {
                message = "false";
            } else {
                message = "success";
            }

            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            // A foreign-workspace result logs out and skips the deletion pass and the reload.
            if (message.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.logout(mContext);
                return;
            }

            // Runs after every other sync result, including an empty one.
            performDeletion();

            // Stored rows are reloaded only when the response held ideas. An empty response clears
            // the adapter's pending state and refreshes the empty view.
            if (message.equals("success")) {
                GetFilterData method = new GetFilterData();
                method.execute();
            } else {
                ideaAdapter.remove();
                setRecyclerView(recyclerView);
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
