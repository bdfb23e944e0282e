/*
 * Shows the signed-in user's meetings for their default workspace as a paged list, keeps it in
 * step with the server, and lets the user schedule or convene a new meeting from a full-screen
 * dialog. Server pages arrive through RequestHandler and are parsed by SaveDataInDb into
 * MeetingDB, then read back through the FilterProcess cursor by GetFilterData or FilterAsync into
 * momArrayList, which feeds MeetingAdapter. uLimit, lLimit and momTime are shared by the paging,
 * form and calendar code, so their order of use matters. A new meeting first syncs with the server
 * and then posts to createMom; on success it is stored locally and a reminder event is written to
 * the device calendar. A local broadcast on the "Meetings" action can ask for a server download, a
 * refilter from the database, or both.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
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
import com.welvador.eyeagile.common.db.MeetingTypeDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.trackers.activity.MeetingDetailActivity;
import com.welvador.eyeagile.trackers.adapter.MeetingAdapter;
import com.welvador.eyeagile.trackers.bean.MeetingType;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.TimeZone;
import com.welvador.eyeagile.trackers.db.MeetingCommentDB;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.wrappers.MeetingWrapper;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * onAttach requires the host to implement OnMeetingListClickListener. onCreate reads user_id and
 * localPermissions from the host activity's intent. setFilter must run before processFilter
 * because the latter reads the drawer and navigation view it looks up.
 */
public class MeetingListFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, FilterProcess.FilterListener {

    private LinearLayout meetingLegends;
    private RecyclerView recyclerView;
    private OnMeetingListClickListener mListener;
    private MeetingAdapter meetingAdapter;
    private Activity mContext;
    private List<Mom> momArrayList;
    private FloatingActionButton fabAddMeeting;
    private EditText edtDate, edtTime, subjectEdt, agendaEdt;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Captured once when the fragment instance is created, not on each dialog opening.
     * openDateDialog and openTimeDialog fall back to it when no value is set, so those fallbacks
     * reflect fragment creation time.
     */
    final Calendar now = Calendar.getInstance();
    /**
     * Chosen meeting time in 24-hour "HH:mm" form, e.g. "14:05". getTime and onTimeSet set it, and
     * it is sent as the meeting time. parsingTime combines it with the date field for calendar
     * checks; createMeeting clears it after a successful create.
     */
    private String momTime = "";
    /**
     * DTSTART values in milliseconds of device calendar events titled with the reminder title this
     * class writes. Read once in onCreateView and used for the overlap check when a time is
     * picked.
     */
    private ArrayList<Long> eventLists;
    private MeetingDB momDb;
    private int workspaceId;
    private TextInputLayout inputLayoutSubject, inputLayoutDate, inputLayoutTime;
    private ProgressDialog progressDialog;
    /**
     * Paging window passed to MeetingDB.getAllMeeting. Both grow by 6 per load-more step, and
     * FilterAsync resets them to 6 and 0.
     */
    private int uLimit = 6, lLimit = 0;
    private FilterProcess filterProcess;
    private View view;
    private LocalPermission localPermissions;
    private TextInputLayout inputLayoutAgenda;
    private Users users;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    /**
     * Receives the local "Meetings" action. Its extras choose the work: "Meeting Refresh" triggers
     * a server download and "Meetings" triggers a refilter from the local database. If both are
     * true, both run.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean isFilterRefresh = intent.getBooleanExtra("Meetings", false);
                boolean isRefreshData = intent.getBooleanExtra("Meeting Refresh", false);
                if (isRefreshData) {
                    downloadMeetings(workspaceId,true);
                }
                if (isFilterRefresh) {
                    refreshList();
                }
            }
        }
    };

    private void checkExistingEventInCalendar() {

        // Date text plus the 24-hour momTime must match the user's date format followed by "
        // HH:mm". If parsing fails, the result is 0.
        long startLocalTime = parsingTime(edtDate.getText().toString() + " " + momTime);

        for (long startCalendarTime : eventLists) {
            // Milliseconds divided by 60 and then by 1000 give minutes. For example, events 30
            // minutes apart differ by 1,800,000 ms, which gives 30,000 and then 30, inside the ±60
            // window.
            long miliseconds = (startLocalTime - startCalendarTime);
            long hour = miliseconds / 60;
            final long minute = hour / 1000;
            if (minute <= 60 && minute >= -60) {
                // A zero value here means a failed parse, or an event with no start time. Such
                // entries are not treated as clashes.
                if (startCalendarTime != 0 && startLocalTime != 0) {
                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getResources().getString(R.string.another_date_schedule) + edtTime.getText().toString())
                            .setCancelable(false)
                            .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    // One warning is enough, so the loop stops at the first event within an hour
                    // of the chosen time.
                    break;
                }
            }
        }

    }

    /**
     * Builds an unpadded day-month-year string with '-' separators. Calendar months are
     * zero-based, hence the +1: day 5 of month index 2 gives "5-3-" plus the year.
     * showAddMeetingDialog reformats the result to the user's date format.
     */
    private String getDate() {
        int year, month, day;
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        return day + "-" + (month + 1) + "-" + year;
    }

    /**
     * Has a side effect: momTime is set to the current time in 24-hour form, so a form opened
     * without picking a time still sends this value. Only the 12-hour display string is returned.
     */
    private String getTime() {
        int hour, minute;
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        momTime = String.format("%02d:%02d", hour, minute);

        return Utils.get12HourTime(momTime);
    }

    public MeetingListFragment() {
        momArrayList = new ArrayList<Mom>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // The adapter is given this listener in onCreateView, so a host that does not implement it
        // is rejected at once with a RuntimeException.
        if (context instanceof OnMeetingListClickListener) {
            mListener = (OnMeetingListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabAddMeeting:
                // Disabling the button stops a second dialog from opening on a double tap. The
                // dialog's Convene, Schedule and Cancel handlers enable it again, and so does the
                // offline branch below.
                fabAddMeeting.setEnabled(false);
                if (Utils.isNetworkAvailable(mContext)) {
                    showAddMeetingDialog();
                } else {
                    fabAddMeeting.setEnabled(true);
                    Utils.showNetworkToast(mContext);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        mContext = getActivity();
        momArrayList = new ArrayList<Mom>();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // The user id comes from the host activity's intent, with 0 as the default. The user's
        // default workspace then scopes MeetingDB and every filter and download in this class.
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(user_id);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        momDb = new MeetingDB(mContext, workspaceId);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items the activity or earlier fragments inflated, leaving only
        // this menu.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the filter drawer opens on the right.
                return false;
            }
        });
        item.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_meeting_list, container, false);
        // Must come before processFilter, which reads filterView and mDrawerLayout; both stay null
        // until setFilter has looked them up from the activity.
        setFilter();
        meetingLegends = (LinearLayout) view.findViewById(R.id.meetingLegends);
        recyclerView = (RecyclerView) view.findViewById(R.id.meetingRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        meetingAdapter = new MeetingAdapter(momArrayList, mListener, mContext, users,
                localPermissions, recyclerView);
        meetingAdapter.setOnLoadMoreListener(new com.welvador.eyeagile.common.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting defers loadMoreMeetings until after the current RecyclerView callback,
                // because it changes the adapter while the adapter is signalling the list end.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreMeetings();
                    }

                });
            }
        });
        recyclerView.setAdapter(meetingAdapter);
        fabAddMeeting = (FloatingActionButton) view.findViewById(R.id.fabAddMeeting);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMeetingsFromServer();
            }

        });
        fabAddMeeting.setOnClickListener(this);
        // get calendar Events;
        eventLists = readCalendar();
        processFilter();
        // Register for meeting broadcasts
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mMessageReceiver, new IntentFilter("Meetings"));
        // A restored bundle supplies the list saved in onSaveInstanceState, which avoids a reload.
        // Otherwise the local store is tried for the first page, and the server is used only when
        // getAllMeeting reports false.
        if (savedInstanceState != null) {
            momArrayList = savedInstanceState.getParcelableArrayList("DATA");
            meetingAdapter.refreshList(momArrayList);
        } else {
            if (!momDb.getAllMeeting(workspaceId, uLimit, lLimit)) {
                downloadMeetings(workspaceId,true);
            } else {
                refreshList();
            }
        }
        return view;

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so it is shifted to a 1-based day-month-year string before
        // being reformatted to the user's date format.
        String enteredDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        edtDate.setText(Utils.getDateInString(enteredDate, users.getUserConfig().getDateFormat()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView. It runs in onDestroy rather than
        // onDestroyView, so the receiver outlives a destroyed view until the fragment itself is
        // destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onFiltering() {
        // Filter changes restart paging from the first page via FilterAsync.
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may not exist yet, so null is checked before stopping any running refresh
        // spinner.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Save information here to instance state
     * <p>
     * This is called when the fragment's host is being destroyed, when the
     * user navigates back to this fragment its
     * {@link #onViewCreated(View, Bundle)} will be passed the bundle saved
     * here.
     *
     * @see #onCreate(Bundle)
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     * @see #onViewCreated(View, Bundle)
     * @see #onDestroyView()
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list must be an ArrayList of Parcelable for the bundle. onCreateView reads it back
        // under the same "DATA" key.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) momArrayList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Stored as zero-padded 24-hour text, e.g. hour 9 and minute 5 become "09:05". The field
        // shows the 12-hour form, and the overlap check runs at once against calendar events.
        momTime = String.format("%02d:%02d", hourOfDay, minute);
        Logger.e("momTime", momTime + ">>>>");
        String am_pm = Utils.get12HourTime(momTime);
        edtTime.setText("" + am_pm);
        checkExistingEventInCalendar();
    }

    /**
     * Posts the meeting to the server. On success it stores the returned Mom, refilters the list,
     * adds a calendar reminder and, for convene, opens the detail screen. The caller's button is
     * enabled again and its progress dialog dismissed on every path.
     */
    public void createMeeting(final Mom mom, final ProgressDialog progressDialog, final boolean is_convene,
                              final Button btn, final AlertDialog alertDialog) {
        Logger.i("Mom Json", "" + new Gson().toJson(mom));
        if (!Utils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
            btn.setEnabled(true);
            progressDialog.dismiss();
        } else {
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Mom/createMom/", mom, new Callback() {

                @Override
                public void onResult(Object result, boolean isSuccess) {
                    btn.setEnabled(true);
                    if (isSuccess) {
                        try {
                            alertDialog.dismiss();
                            // The server's reply is used rather than the sent object, because it
                            // carries server-assigned fields such as the id that the detail screen
                            // and database need.
                            Mom moms = new Gson().fromJson(result.toString(), Mom.class);
                            Logger.i("Mom Json", "" + moms);
                            momDb.saveMeetingDetails(moms);
                            refreshList();
                            // Calendar times come from the dialog's date field and momTime, not
                            // from the server reply. That is why momTime is cleared only after
                            // this call.
                            saveMeetingOnCalendar(moms.getTimeZone(), moms.getAttendees());
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.meeting_sucess), Toast.LENGTH_LONG).show();
                            if (is_convene) {
                                Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                                intent.putExtra("Meetings", moms);
                                intent.putExtra("user_id", users.getUserid().intValue());
                                intent.putExtra("isAction", true);
                                intent.putExtra("localPermissions", localPermissions);
                                mContext.startActivity(intent);
                            }
                            momTime = "";

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Failure results are compared with the session-expired string. A match
                        // logs the user out; otherwise a parsed server error is shown if there is
                        // one, or a generic upload message.
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void progressCount(int count) {

                }
            });
        }
    }

    /**
     * Asks for up to 6 meetings with modifiedTime greater than the value MeetingDB reports for the
     * flag true, newest first. The literal placeholder "modiTime" in the query is replaced by that
     * value, or by "0" when the store has none.
     */
    public void downloadListGT(final int workspaceId) {
        String url;
        String lastEntry = momDb.getLastMeetingEntry(workspaceId,true);
        if (lastEntry != null) {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", lastEntry);
        } else {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String message = (String) result;
                // The swipe spinner stops before parsing starts. The progress dialog stays up
                // until SaveDataInDb or GetFilterData dismisses it.
                swipeRefreshLayout.setRefreshing(false);
                if (isSuccess) {
                    try {
                        // Parsing and storing run on SaveDataInDb's background thread. That task
                        // later runs performDeletion and the refilter.
                        new SaveDataInDb().execute(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Removes the adapter's load-more row so the list does not stay in a loading
                    // state after a failed request.
                    meetingAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, message) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, message), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * The paging counterpart of downloadListGT: it asks for up to 6 meetings with modifiedTime
     * less than the value MeetingDB reports for the flag false. loadMoreMeetings uses it when the
     * local store runs out.
     */
    public void downloadListLt(final int workspaceId) {
        String url;
        String lastEntry = momDb.getLastMeetingEntry(workspaceId,false);
        if (lastEntry != null) {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=lt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", lastEntry);
        } else {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=lt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String message = (String) result;

                if (isSuccess) {
                    try {
                        new SaveDataInDb().execute(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    meetingAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, message) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, message), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Pulls up to 1000 meetings newer than the local entry and stores them here on the callback
     * thread. Only then does it call createMeeting. A meeting from another workspace ends the
     * session instead.
     */
    public void downloadMeetingBeforeUpdate(final Mom mom, final ProgressDialog progressDialog, final boolean is_convene_action,
                                            final Button btn, final AlertDialog alertDialog) {
        String url;
        String lastEntry = momDb.getLastMeetingEntry(workspaceId,true);
        if (lastEntry != null) {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", lastEntry);
        } else {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String message = (String) result;
                if (isSuccess) {
                    try {
                        Type type = new TypeToken<List<MeetingWrapper>>() {
                        }.getType();
                        final List<MeetingWrapper> momList = new Gson().fromJson(message, type);
                        for (MeetingWrapper meetingWrapper : momList) {
                            // Only meetings of the current workspace are stored
                            if (meetingWrapper.getMom().getWorkspace().getId() == workspaceId) {
                                momDb.saveMeetingDetails(meetingWrapper.getMom());
                                List<Comment> list = meetingWrapper.getComments();
                                if (list != null) {
                                    for (Comment comment : list) {
                                        MeetingCommentDB db = new MeetingCommentDB(mContext);
                                        db.saveComments(comment, String.valueOf(meetingWrapper.getMom().getId()),
                                                TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                // A meeting from a different workspace is treated like an expired
                                // session: both dialogs close and the user is logged out without
                                // creating the meeting.
                                progressDialog.dismiss();
                                alertDialog.dismiss();
                                Utils.logout(mContext);
                                return;
                            }
                        }
                        createMeeting(mom, progressDialog, is_convene_action, btn, alertDialog);

                    } catch (Exception e) {
                        // A parse or storage error enables the caller's button again so the form
                        // can be resubmitted.
                        btn.setEnabled(true);
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    btn.setEnabled(true);
                    meetingAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, message) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, message), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * isRefreshCalling picks the direction: true fetches meetings newer than the local data
     * (refresh), false fetches older ones (paging). When offline, the load-more row is removed and
     * the empty view is updated.
     */
    public void downloadMeetings(int workspaceId,boolean isRefreshCalling) {
        // Check Internet availability
        if (Utils.isNetworkAvailable(mContext)) {
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(true);
            }
            // The blocking dialog appears only for a refresh that is not already shown by the
            // swipe spinner. Paging downloads rely on the adapter's loading row instead.
            if (isRefreshCalling && !swipeRefreshLayout.isRefreshing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            if (isRefreshCalling) {
                downloadListGT(workspaceId);
            } else {
                downloadListLt(workspaceId);
            }
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefreshLayout.setRefreshing(false);
            meetingAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    private long parsingTime(String dtStart) {
        // The pattern is the user's date format followed by " HH:mm". Input must match that exact
        // shape, or the method returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(users.getUserConfig().getDateFormat() + " HH:mm");
        long timeInMilliseconds = 0;
        try {
            Date mDate = simpleDateFormat.parse(dtStart);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Collects the start times of device calendar events whose title equals the one
     * saveMeetingOnCalendar writes. Without READ_CALENDAR permission, an empty list is returned.
     */
    private ArrayList<Long> readCalendar() {
        String title = "", dtStart = "";
        ArrayList<Long> starttLocalTimeList = new ArrayList<>();
        String[] projection = new String[]{
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_LOCATION,
        };
        Uri calendarContentUri = Uri.parse("content://com.android.calendar/events");
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return starttLocalTimeList;
        }
        Cursor cursor = mContext.getContentResolver().
                query(calendarContentUri, projection, null, null, null);
        // Use the cursor to step through the returned records
        if (cursor != null) {
            starttLocalTimeList.clear();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Index 3 is DTSTART in the projection above. Rows with no start time are
                    // skipped before the title is checked.
                    if (cursor.getString(3) != null) {
                        title = cursor.getString(1);
                        if ("EYEAGILE MEETING REMINDER".equals(title)) {
                            dtStart = cursor.getString(3);
                            starttLocalTimeList.add(Long.parseLong(dtStart));
                        }
                    }
                }
            }
            cursor.close();
        }
        return starttLocalTimeList;
    }

    /**
     * GetFilterData dismisses this dialog when it finishes. The try keeps a failure to show it,
     * for example while the window is not attached, from stopping the reload.
     */
    private void refreshList() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * Writes a zero-length event at the form's date and momTime. Its title is the one readCalendar
     * looks for, and a 30-minute alert reminder is added. Any error is caught and printed, so
     * meeting creation never fails because of the calendar.
     */
    private void saveMeetingOnCalendar(String timeZone, Set<Users> users) {
        try {
            long startLocalTime = parsingTime(edtDate.getText().toString() + " " + momTime);
            long endLocalTime = startLocalTime;
            ContentResolver cr = mContext.getBaseContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startLocalTime);
            values.put(CalendarContract.Events.DTEND, endLocalTime);
            values.put(CalendarContract.Events.TITLE, "EYEAGILE MEETING REMINDER");
            String userName = "";
            if (users != null && users.size() > 0) {
                int count = 0;
                // Names are joined with ", " and no comma follows the last: attendees "A B" and "C
                // D" give "A B, C D". The attendee objects built in the dialog carry only ids, so
                // the names depend on what the server reply holds.
                for (Users users1 : users) {
                    if (count < users.size() - 1) {
                        userName = userName + users1.getFirstname() + " " + users1.getLastname() + ", ";
                    } else {
                        userName = userName + users1.getFirstname() + " " + users1.getLastname();
                    }
                    count++;

                }
            }
            values.put(CalendarContract.Events.DESCRIPTION,
                    mContext.getResources().getString(R.string.currently_you_have_meeting) + " " + userName);
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            // The time-zone label may contain HTML entities, so it is decoded to plain text before
            // being stored as the event time zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Html.fromHtml(timeZone).toString());

            // Without WRITE_CALENDAR permission the method returns quietly, and the meeting exists
            // only on the server and in the local database.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The insert returns the new event's URI, whose last segment is its id. The reminder
            // row must reference that id.
            long eventID = Long.parseLong(uri.getLastPathSegment());
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.MINUTES, 30);
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the meeting filters under the keys the FilterProcess query uses, then fills the
     * spinner choices in the background with ProcessFilter. The workspace filter pins every query
     * to the current workspace.
     */
    public void processFilter() {
        // Apply Filter Fragment
        try {
            this.setHasOptionsMenu(true);
            filterProcess = new FilterProcess("meeting", mContext, view,
                    filterView.getHeaderView(0), true,mDrawerLayout);
            filterProcess.setFilterListener(this);

            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            // The planner, status and type filters start with empty choices. ProcessFilter's
            // onPostExecute later replaces them through resetSpinnerItems with the same keys.
            filterProcess.add(new Filter("planner", new ArrayList<String>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<String>(),
                    new ArrayList<Integer>()));
            filterProcess.add(new Filter("meeting_type_id", true, new ArrayList<String>(),
                    new ArrayList<Integer>()));

            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);

                // Set Navigation Drawer
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View v = inflater.inflate(R.layout.meeting_case_drawer_filter, null);

                // The navigation view is shared through the activity, so any existing header is
                // removed before this fragment's filter layout is added. Otherwise headers would
                // pile up and getHeaderView(0) could return the wrong one.
                View headerResult = filterView.getHeaderView(0);
                if (headerResult != null) {
                    filterView.removeHeaderView(headerResult);
                }
                filterView.addHeaderView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("MagicNumber")
    public void setRecyclerView(RecyclerView recyclerView) {
        // Toggles the empty-data view against the list depending on whether momArrayList currently
        // holds any meetings.
        if (momArrayList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * Parses a server page and stores each meeting with its comments in the background. It returns
     * "success" when at least one meeting was stored, "false" for a null or empty page, and the
     * session-expired text if any meeting belongs to another workspace.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String message = params[0];
            Type type = new TypeToken<List<MeetingWrapper>>() {
            }.getType();
            final List<MeetingWrapper> momList = new Gson().fromJson(message, type);
            if (momList == null)
                return "false";
            for (MeetingWrapper meetingWrapper : momList) {
                // Only meetings of the current workspace are stored
                if (meetingWrapper.getMom().getWorkspace().getId() == workspaceId) {
                    // Comments are saved under the meeting id as a string with the InProgress tab
                    // status. A new MeetingCommentDB is created for every comment.
                    momDb.saveMeetingDetails(meetingWrapper.getMom());
                    List<Comment> list = meetingWrapper.getComments();
                    if (list != null) {
                        for (Comment comment : list) {
                            MeetingCommentDB db = new MeetingCommentDB(mContext);
                            db.saveComments(comment, String.valueOf(meetingWrapper.getMom().getId()),
                                    TabStatus.InProgress.toString(), workspaceId);
                        }
                    }
                } else {
                    // Returning the session-expired text lets onPostExecute tell this case from
                    // "success" and "false" and log the user out on the UI thread.
                    result = mContext.getResources().getString(R.string.session_expired);
                    return result;
                }
            }
            if (momList != null && momList.size() > 0) {
                result = "success";
            } else {
                result = "false";
            }
            return result;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }
            // Runs in every other outcome, including an empty result.
            performDeletion();
            if (result.equals("success")) {
                // The refilter re-reads from row 0 up to uLimit, so newly stored meetings appear
                // together with the pages already loaded.
                new GetFilterData().execute();

            } else {
                // With nothing new to show, the loading row is removed and the empty view is
                // updated; the current list is not reloaded.
                meetingAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    // Deletes local meetings whose ids the server no longer returns
    public void performDeletion() {
        String url = "rest/Mom/MomIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                if (isSuccess) {
                    boolean isRecordDeleted = false;
                    List<Integer> dbList = momDb.getMomListIds(workspaceId);
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> webList = new Gson().fromJson(result.toString(), type);
                    // With no local meetings the loop does nothing. Each local id is checked with
                    // contains against the server list, so the cost grows with both list sizes.
                    for (int momId : dbList) {
                        if (!webList.contains(momId)) {
                            isRecordDeleted = true;
                            Logger.i("Meeting", "Deleting Meeting : " + momId);
                            momDb.delete(momId);
                        }
                    }
                    if (isRecordDeleted) {
                        refreshList();
                    }
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        // Unlike the download paths, the raw failure text is shown here as is.
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /*** Class to get filter data */
    class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyFilterToList();
                }
            });
            return null;
        }

        void applyFilterToList() {
            if (filterProcess != null) {
                // The window starts at row 0 and reaches uLimit. After two load-more steps uLimit
                // is 18, so up to 18 rows are re-read in one query.
                filterProcess.setLimit(0, uLimit, true);
                momArrayList = momDb.cursorToMeetingList(filterProcess.applyFilterCursor());
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            meetingAdapter.refreshList(momArrayList);
            setRecyclerView(recyclerView);
            // Marking the adapter loaded allows the next load-more event when the user scrolls to
            // the end again.
            meetingAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the filter spinner choices from the local status, user and meeting-type tables off
     * the UI thread, then hands them to FilterProcess in onPostExecute.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> firstLastNameList;
        private ArrayList<Integer> idList;
        private ArrayList<String> stringList;
        private ArrayList<String> meetingStringList;
        private ArrayList<Integer> meetingIdList;

        @Override
        protected Void doInBackground(Void... params) {

            // Set Spinner Drop Down
            StatusDataDB sdb = new StatusDataDB(mContext);
            List<com.welvador.eyeagile.idea.bean.Status> statusList = sdb.getStatusList(users.getCustomer().getId(),
                    "Mom");
            stringList = new ArrayList<String>();
            idList = new ArrayList<Integer>();
            // "All" is added only to the label list, so label index i matches id index i-1. For
            // example, the first real status sits at label 1 and id 0.
            stringList.add("All");
            if (statusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statusList) {
                    stringList.add(Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }

            UserDataDB udb = new UserDataDB(mContext);
            List<Users> userLsts = udb.getUsersList(workspaceId);

            firstLastNameList = new ArrayList<String>();
            firstLastNameList.add("All");
            // Users missing either name are left out of the planner choices. Names are
            // HTML-decoded so entities show as plain text.
            for (Users users : userLsts) {
                if (users.getFirstname() != null && users.getLastname() != null) {
                    firstLastNameList.add(Html.fromHtml(users.getFirstname()).toString() + " " +
                            Html.fromHtml(users.getLastname()).toString());
                }

            }
            MeetingTypeDataDB mdb = new MeetingTypeDataDB(mContext);
            List<MeetingType> mList = mdb.getMeetingTypeList(users.getCustomer().getId());
            meetingStringList = new ArrayList<String>();
            meetingIdList = new ArrayList<Integer>();
            meetingStringList.add("All");
            if (mList != null) {
                for (MeetingType meeting : mList) {
                    meetingStringList.add(Html.fromHtml(meeting.getName()).toString());
                    meetingIdList.add(meeting.getId());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.resetSpinnerItems("planner", firstLastNameList);
            filterProcess.resetSpinnerItems("meeting_type_id", meetingStringList, meetingIdList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
        }
    }


    /**
     * Adds the adapter's loading row and moves the window forward by one page of 6: from upper 6
     * and lower 0 to 12 and 6. getAllMeeting then decides between the local store and an
     * older-page server download.
     */
    public void loadMoreMeetings() {
        meetingAdapter.addItem();
        Logger.i("sample", "Add item ");
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        if (!momDb.getAllMeeting(workspaceId, uLimit, lLimit)) {
            downloadMeetings(workspaceId,false);
        } else {
            new GetFilterData().execute();
        }
    }

    /**
     * The swipe-to-refresh path, which fetches meetings newer than the local data.
     */
    public void refreshMeetingsFromServer() {
        downloadMeetings(workspaceId,true);
    }

    /**
     * Implemented by the host activity and passed to MeetingAdapter, which reports a chosen
     * meeting through it.
     */
    public interface OnMeetingListClickListener {
        void onMeetingListInteraction(Mom mom);
    }

    @SuppressWarnings("MagicNumber")
    public void showAddMeetingDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.add_meeting_layout, null);

        Utils.setupUI(dialogView, mContext);


        // The buttons get null listeners here so that a tap does not close the dialog by default.
        // onAddMeetingDialogShow later attaches handlers that close it only on success or cancel.
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.
                Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen)
                .setView(dialogView)
                .setNeutralButton(R.string.convene, null)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.schedule, null)
                .setCancelable(false)
                .create();

        List<MeetingType> mList;
        final MaterialSpinner spinMeetingType = (MaterialSpinner) dialogView.findViewById(R.id.spinMeetingType);

        MeetingTypeDataDB mdb = new MeetingTypeDataDB(mContext);
        mList = mdb.getMeetingTypeList(users.getCustomer().getId());
        List<String> mStringList = new ArrayList<String>();

        // With no meeting types the spinner is disabled. The submit handlers still index mList by
        // the selected position minus one.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mStringList.add(mList.get(i).getName());

            }
            spinMeetingType.setEnabled(true);
            ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(mContext,
                    R.layout.simple_list_item_custom, mStringList);
            timeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinMeetingType.setAdapter(timeZoneAdapter);
        } else {
            spinMeetingType.setEnabled(false);
        }

        final MultiSelectionSpinner spinAttendees = (MultiSelectionSpinner) dialogView.findViewById(R.id.spinAttendees);
        edtDate = (EditText) dialogView.findViewById(R.id.edtDate);
        edtTime = (EditText) dialogView.findViewById(R.id.edtTime);
        subjectEdt = (EditText) dialogView.findViewById(R.id.edtSubject);
        agendaEdt = (EditText) dialogView.findViewById(R.id.edtAgenda);

        // Both fields start at now. getTime also sets momTime, so a form submitted without picking
        // a time uses the time the dialog opened.
        edtDate.setText(Utils.getDateInString(getDate(), users.getUserConfig().getDateFormat()));
        edtTime.setText(getTime());

        inputLayoutSubject = (TextInputLayout) dialogView.findViewById(R.id.input_layout_subject);
        inputLayoutDate = (TextInputLayout) dialogView.findViewById(R.id.input_layout_date);
        inputLayoutTime = (TextInputLayout) dialogView.findViewById(R.id.input_layout_time);
        inputLayoutAgenda = (TextInputLayout) dialogView.findViewById(R.id.input_layout_agenda);

        final MaterialSpinner spinTimeZone = (MaterialSpinner) dialogView.findViewById(R.id.spinTimeZone);
        Type type = new TypeToken<List<TimeZone>>() {
        }.getType();
        Gson gson = new Gson();
        // The time-zone choices come from the JSON held in Utils.TimeZoneJson. Labels are
        // HTML-decoded, and the selected label is sent as the meeting's time zone.
        List<TimeZone> timeZoneList = gson.fromJson(Utils.TimeZoneJson.trim(), type);
        String[] st = new String[timeZoneList.size()];
        for (int i = 0; i < timeZoneList.size(); i++) {
            st[i] = Html.fromHtml(timeZoneList.get(i).getSHOW()).toString();
        }
        ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(mContext,
                R.layout.simple_list_item_custom, st);
        timeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTimeZone.setAdapter(timeZoneAdapter);

        spinAttendees.setTitle(mContext.getResources().getString(R.string.attendees));
        List<Users> userList;
        UserDataDB udb = new UserDataDB(mContext);
        userList = udb.getUsersList(users.getUserConfig().getDefaultWorkspace().getId());
        final String[] spinnerArray = new String[userList.size()];
        // Maps display name to user id so the multi-select's chosen strings can be turned back
        // into ids. Two users with the same full name share one entry, and the later id wins.
        final Map<String, Integer> spinnerMap = new HashMap<String, Integer>();
        Set<Users> selectedAttendies = new HashSet<>();
        if (userList != null && userList.size() > 0) {
            spinAttendees.setEnabled(true);
            for (int i = 0; i < userList.size(); i++) {
                spinnerArray[i] = userList.get(i).getFirstname() +
                        " " + userList.get(i).getLastname();
                spinnerMap.put(userList.get(i).getFirstname() + " " + userList.get(i).getLastname(), userList.get(i).getUserid());

            }
            spinAttendees.setItems(spinnerArray);
            // Until the user changes the selection, the set holds just the first listed user. Only
            // the id is set, and workspaces and roles are nulled.
            Users user = new Users();
            user.setUserid(userList.get(0).getUserid());
            user.setWorkspaces(null);
            user.setRoles(null);
            selectedAttendies.add(user);
        } else {
            spinAttendees.setEnabled(false);
        }


        spinAttendees.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {

            }

            @Override
            public void selectedStrings(List<String> strings) {
                // The set is rebuilt from the current selection.
                selectedAttendies.clear();
                for (int i = 0; i < strings.size(); i++) {
                    Users users = new Users();
                    users.setUserid(spinnerMap.get(strings.get(i)));
                    users.setWorkspaces(null);
                    users.setRoles(null);
                    selectedAttendies.add(users);

                }
            }

        });

        // Buttons exist only once the dialog is shown
        alertDialog.setOnShowListener(dialogInterface -> onAddMeetingDialogShow(alertDialog, (ViewGroup) dialogView,
                spinTimeZone, selectedAttendies, mList, spinMeetingType, dialogInterface));

        edtDate.setOnClickListener(this::onDateFieldClick);

        edtTime.setOnClickListener(this::onTimeFieldClick);

        alertDialog.show();
    }

    /**
     * Opens the time picker, which is seeded from momTime or from the fragment's captured time.
     */
    void onTimeFieldClick(View v) {
        openTimeDialog(edtTime);
    }

    @SuppressWarnings("unused")
    void onAddMeetingDialogShow(AlertDialog alertDialog, ViewGroup dialogView, MaterialSpinner spinTimeZone, Set set,
                                List mList, MaterialSpinner spinMeetingType, DialogInterface dialogInterface) {
        // The buttons are mapped by role: neutral is Convene, negative is Cancel and positive is
        // Schedule. Each replaces the default dismiss with its own handler.
        Button buttonConvene =
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonConvene.setOnClickListener(v -> onConveneClick(alertDialog, buttonConvene, dialogView,
                spinTimeZone, set, mList, spinMeetingType, v));

        Button buttonCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonCancel.setOnClickListener(v -> onCancelClick(alertDialog, buttonCancel, v));
        Button buttonSchedule = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonSchedule.setOnClickListener(v -> onScheduleClick(alertDialog, buttonSchedule, dialogView,
                spinTimeZone, set, mList, spinMeetingType, v));
    }

    /**
     * Validates the form, builds a Mom from the shared dialog fields and starts the
     * sync-then-create flow with is_convene true. On success createMeeting opens the detail
     * screen. The button stays disabled until createMeeting or the sync callback enables it again.
     */
    void onConveneClick(AlertDialog alertDialog, Button buttonConvene, ViewGroup dialogView,
                        MaterialSpinner spinTimeZone, Set set, List mList, MaterialSpinner spinMeetingType,
                        View v) {
        Utils.hideSoftKeyboard(mContext, buttonConvene);
        fabAddMeeting.setEnabled(true);
        if (Utils.isNetworkAvailable(mContext)) {
            int error_count = Utils.checkFormValidity(dialogView, 0);
            if (error_count == 0) {
                Mom mom = new Mom();
                buttonConvene.setEnabled(false);
                mom.setName(subjectEdt.getText().toString());
                mom.setMomTime(momTime);
                mom.setDateOfMeeting(String.valueOf(Utils.getDateInMiliseconds(edtDate.getText().toString(), users.getUserConfig().getDateFormat())));
                mom.setTimeZone(spinTimeZone.getSelectedItem().toString());
                mom.setAttendees(set);
                mom.setAgenda(agendaEdt.getText().toString());
                MeetingType type = new MeetingType();
                // The selected spinner position is reduced by one before indexing mList; for
                // example, position 2 takes mList's second entry, index 1.
                type.setId(((MeetingType) mList.get(spinMeetingType.getSelectedItemPosition() - 1)).getId());
                mom.setMeetingType(type);

                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                progressDialog.show();

                Utils.hideKeyBoard(mContext);
                // Sync meetings from the server first, then create this one
                downloadMeetingBeforeUpdate(mom, progressDialog, true, buttonConvene, alertDialog);
            }
        } else {
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Logs only. Cancelling leaves momTime and the time field unchanged.
     */
    void onTimeDialogCancelled(DialogInterface dialogInterface) {
        Logger.d("TimePicker", "Dialog was cancelled");

    }

    /**
     * Enables the add button again, since onClick disabled it on opening, then closes the dialog
     * without saving anything.
     */
    void onCancelClick(AlertDialog alertDialog, Button buttonCancel, View v) {
        Utils.hideSoftKeyboard(mContext, buttonCancel);
        fabAddMeeting.setEnabled(true);
        alertDialog.dismiss();
    }

    /**
     * Same flow as onConveneClick with is_convene false, so the meeting is created and stored but
     * the detail screen is not opened.
     */
    void onScheduleClick(AlertDialog alertDialog, Button buttonSchedule, ViewGroup dialogView,
                         MaterialSpinner spinTimeZone, Set set, List mList, MaterialSpinner spinMeetingType,
                         View v) {
        Utils.hideSoftKeyboard(mContext, buttonSchedule);
        fabAddMeeting.setEnabled(true);
        if (Utils.isNetworkAvailable(mContext)) {
            int error_count = Utils.checkFormValidity(dialogView, 0);
            if (error_count == 0) {
                Mom mom = new Mom();
                buttonSchedule.setEnabled(false);
                mom.setName(subjectEdt.getText().toString());
                mom.setMomTime(momTime);
                mom.setDateOfMeeting(String.valueOf(Utils.getDateInMiliseconds(edtDate.getText().toString(), users.getUserConfig().getDateFormat())));
                mom.setTimeZone(spinTimeZone.getSelectedItem().toString());
                mom.setAttendees(set);
                mom.setAgenda(agendaEdt.getText().toString());
                MeetingType type = new MeetingType();
                type.setId(((MeetingType) mList.get(spinMeetingType.getSelectedItemPosition() - 1)).getId());
                mom.setMeetingType(type);

                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                progressDialog.show();

                Utils.hideKeyBoard(mContext);

                downloadMeetingBeforeUpdate(mom, progressDialog, false, buttonSchedule, alertDialog);
            }
        } else {
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Opens the date picker, which is seeded from the field's current value.
     */
    void onDateFieldClick(View v) {
        openDateDialog(edtDate);
    }

    private void openDateDialog(EditText editText) {
        int day, mon, year;
        String date = editText.getText().toString();
        // Converts the shown date from the user's format into a day-month-year string with '-'.
        // The first and last dashes split it, so "7-11-Y" gives day 7 and month index 10 after the
        // zero-based shift.
        date = Utils.getFormattedDate(date, users.getUserConfig().getDateFormat());
        if (!("").equals(date)) {
            int boTh = date.indexOf("-");
            int mid = date.lastIndexOf("-");
            day = Integer.parseInt(date.substring(0, boTh));
            mon = Integer.parseInt(date.substring(boTh + 1, mid));
            mon = mon - 1;
            year = Integer.parseInt(date.substring(mid + 1, date.length()));
        } else {
            day = now.get(Calendar.DATE);
            mon = now.get(Calendar.MONTH);
            year = now.get(Calendar.YEAR);
        }

        // The callback goes to onDateSet. The minimum date is now, so days before today cannot be
        // chosen.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, mon, day);
        Calendar minCal = Calendar.getInstance();
        long millis = minCal.getTimeInMillis();
        datePickerDialog.setMinDate(minCal);
        datePickerDialog.show(mContext.getFragmentManager(), "Datepickerdialog");

    }

    private void openTimeDialog(EditText editText) {
        int hour, min, sec;
        hour = now.get(Calendar.HOUR_OF_DAY); // Current hour
        min = now.get(Calendar.MINUTE); // Current minute
        sec = now.get(Calendar.SECOND);
        // momTime is "HH:mm", so its first and last colons are the same: "14:05" gives hour 14 and
        // minute 5. Seconds always come from the captured time. A parse error leaves the captured
        // defaults.
        String time = momTime;
        if (!("").equals(time)) {
            try {
                int firstPoint = time.indexOf(":");
                int secondPoint = time.lastIndexOf(":");
                hour = Integer.parseInt(time.substring(0, firstPoint));
                min = Integer.parseInt(time.substring(secondPoint + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The final false asks for the 12-hour picker mode. The result comes back through
        // onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, hour, min, sec, false);
        tpd.setOnCancelListener(this::onTimeDialogCancelled);
        tpd.show(mContext.getFragmentManager(), "Timepickerdialog");
    }

    /*** Class to get filter data */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(lLimit, uLimit, true);
            momArrayList = momDb.cursorToMeetingList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Lets FilterProcess update its own views once the filtered list is ready, before the
            // adapter shows it.
            filterProcess.setVisibility();
            meetingAdapter.refreshList(momArrayList);
            setRecyclerView(recyclerView);
            meetingAdapter.setLoaded();

            progressDialog.dismiss();

        }
    }

}
