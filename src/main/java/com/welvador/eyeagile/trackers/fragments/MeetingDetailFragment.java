/*
 * Shows one meeting's minutes record, passed in as a parcelable intent extra, and lets the user
 * edit it or record its action items. The boolean "isAction" extra picks the mode. In edit mode
 * the meeting fields stay editable and the submit button leads to updateMeeting. In action mode
 * those fields are locked, rows can be added, and the button leads to conveneMeeting. Both submits
 * first call downloadMeetingBeforeUpdate, which syncs newer meetings into the local store before
 * posting. Agenda and notes are editable HTML pages inside WebViews; their JavaScript passes the
 * edited markup back through bridge objects into the agenda and notes fields, and viewList and
 * momActions stay aligned by row index.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guna.libmultispinner.MultiSelectionSpinner;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.MeetingTypeDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.trackers.bean.MeetingType;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.MomAction;
import com.welvador.eyeagile.trackers.bean.MomWrapper;
import com.welvador.eyeagile.trackers.db.MeetingCommentDB;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.wrappers.MeetingWrapper;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;

public class MeetingDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Captured once when the fragment is created and never refreshed; the pickers use it as their
     * default date and time when the field being edited holds no value.
     */
    final Calendar now = Calendar.getInstance();
    /**
     * Set in onAttach and again from getActivity in onCreate; every database helper, dialog, toast
     * and request handler in this class is built with it.
     */
    private Activity mContext;
    private EditText edtSubject, edtDate, edtTime, edtPlanner, edtStutus, edtAttendees;
    private MaterialSpinner spinTimeZone, spinMeetingType;
    private MultiSelectionSpinner attendeesSpinner;
    private Mom mom;
    private int workspaceId;
    /**
     * Attendees that updateMeeting sends. Each entry is a Users object carrying only an id, with
     * workspaces and roles nulled. The set is seeded from the meeting and rebuilt completely on
     * each spinner selection.
     */
    private Set<Users> selectedAttendies;
    /**
     * Users of the default workspace. Its index order matches items and the positions of every
     * owner spinner, so a spinner position can be used directly as an index into this list.
     */
    private List<Users> usersList;
    private Users users;
    private Button btnUpdate;
    private MeetingDB meetingDb;
    private View view;
    private WebView edtNotes, edtAgenda;
    /**
     * Start times in milliseconds of calendar events that carry this app's fixed reminder title,
     * read once in onCreate and compared by checkExistingEventInCalendar.
     */
    private ArrayList<Long> eventLists;
    /**
     * -1 means no meeting type is chosen; in that case updateMeeting leaves the meeting's existing
     * type untouched.
     */
    int meetingTypeId = -1;
    private ImageView imgAddAction;
    private LinearLayout addAction;
    /**
     * Row views for action items, parallel to momActions: row i edits momActions.get(i), and each
     * row's delete icon is tagged with its current index.
     */
    private List<View> viewList;
    /**
     * A null entry marks a row the user added in action mode that has no server action yet;
     * conveneMeeting creates a new MomAction for it.
     */
    private List<MomAction> momActions;
    /**
     * Display names in "first last" form. The same strings are the keys of usersMap and are
     * matched against action owners, so two users with the same name share one entry.
     */
    private String [] items;
    private boolean isAction;
    /**
     * momTime holds the 24-hour "HH:mm" value that is sent to the server. agenda and notes hold
     * the markup returned by the WebView bridges; they stay empty until the page scripts have run.
     */
    private String momTime = "", agenda = "", notes = "";

    public MeetingDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is stored, because this class later calls getIntent, finish and
        // getFragmentManager on it.
        if(context instanceof Activity){
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        momActions = new ArrayList<>();
        // Everything below assumes this extra is present; the record is read and mutated in place
        // throughout the fragment.
        mom = mContext.getIntent().getParcelableExtra("Meetings");
        // When the extra is missing the id defaults to 0, and the user lookup and its config chain
        // are then used without a null check.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        // The default workspace id is also the filter downloadMeetingBeforeUpdate applies to each
        // downloaded meeting.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        // Must run after mContext is set, because it checks the calendar permission and queries
        // the content resolver through it.
        eventLists = readCalendar();
        meetingDb = new MeetingDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        viewList = new ArrayList<>();
        selectedAttendies = new HashSet<>();
        // Defaults to false, which selects edit mode.
        isAction = mContext.getIntent().getBooleanExtra("isAction",false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, fills every field from mom, wires the pickers, spinners and buttons,
        // and loads action items either from the server or from the local store.
        view = inflater.inflate(R.layout.fragment_meeting_details, container, false);

        Utils.setupUI(view, mContext);

        edtAgenda = (WebView) view.findViewById(R.id.agendaWebView);
        edtSubject = (EditText) view.findViewById(R.id.edtSubject);

        // JavaScript must be enabled so the page's myFunction can run and call the Java object
        // registered under the name "Android"; each WebView gets its own bridge, so the agenda
        // page writes agenda and the notes page writes notes.
        edtAgenda.getSettings().setJavaScriptEnabled(true);
        edtAgenda.addJavascriptInterface(new MeetingDetailFragment.WebAppInterfaceAgenda(mContext), "Android");

        edtNotes = (WebView) view.findViewById(R.id.notesWebView);
        edtNotes.getSettings().setJavaScriptEnabled(true);
        edtNotes.addJavascriptInterface(new MeetingDetailFragment.WebAppInterface(mContext), "Android");

        edtDate = (EditText) view.findViewById(R.id.edtDate);
        edtTime = (EditText) view.findViewById(R.id.edtTime);
        attendeesSpinner = (MultiSelectionSpinner) view.findViewById(R.id.spinAttendees);
        attendeesSpinner.setTitle(mContext.getResources().getString(R.string.attendees));
        edtPlanner = (EditText) view.findViewById(R.id.edtPlanner);
        edtPlanner.setEnabled(false);
        spinTimeZone = (MaterialSpinner) view.findViewById(R.id.spinTimeZone);
        spinMeetingType = (MaterialSpinner) view.findViewById(R.id.spinMeetingType);

        try {
            // The date is stored as a millisecond string and rendered in the user's date format
            // and time zone. A value that cannot be parsed is logged and leaves the field empty.
            if (mom.getDateOfMeeting()!=null){
                edtDate.setText(Utils.convertLongToStringDate(Long.valueOf(mom.getDateOfMeeting()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        if (mom.getMomTime() != null) {
            // Html.fromHtml strips any markup or entities from the stored time first. For example,
            // "9:5" yields hours 9 and minutes 5, which is stored as "09:05", while the field
            // shows the 12-hour form from Utils.get12HourTime. A value without a colon or with
            // non-numbers throws here.
            String str = ""+ Html.fromHtml(mom.getMomTime());
            int hours = Integer.parseInt(str.split(":")[0]);
            int mins = Integer.parseInt(str.split(":")[1]);
            momTime = String.format("%02d:%02d", hours, mins);
            edtTime.setText(Utils.get12HourTime(("" + Html.fromHtml(mom.getMomTime()))));
        }

        if (mom.getAgenda() != null && !mom.getAgenda().equals("")) {
            // The page wraps the stored agenda in a borderless contenteditable div with id "demo".
            // myFunction reads that div's innerHTML and hands it to Android.showToast, which
            // WebAppInterfaceAgenda stores in agenda.
            String agendaWebView = "<!DOCTYPE html><html><head><script type=\"text/javascript\">function myFunction() {"
                    + "var contents =document.getElementById(\"demo\").innerHTML;" +
                    "    Android.showToast(contents);}</script></head><body><div id=\"demo\" contenteditable=\"true\" style=\"border: none;\"> " + Utils.editableHtml(mom.getAgenda()) + " </div></body></html> ";

            edtAgenda.loadDataWithBaseURL(null, agendaWebView, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            // With no agenda, the same page is loaded holding only a line break, so the editable
            // div is not empty and myFunction still has a div to read.
            edtAgenda.loadDataWithBaseURL(null, "<!DOCTYPE html>" +
                            "<html>" +
                            "<head>" +
                            "<script type=\"text/javascript\">function myFunction() {" +
                            "var contents =document.getElementById(\"demo\").innerHTML;" +
                            "    Android.showToast(contents);}" +
                            "</script>" +
                            "</head>" +
                            "<body>" +
                            "<div id=\"demo\" contenteditable=\"true\" style=\"border: none;\">" +
                            " <br /> "
                            + "</div>" +
                            "</body></html> ",
                    "text/html; charset=utf-8", "UTF-8", null);
        }


        if (mom.getNotes() != null && !mom.getNotes().equals("")) {
            // Same page layout as the agenda, but loaded into the notes WebView, whose bridge
            // writes to the notes field.
            String notesWebView = "<!DOCTYPE html><html><head><script type=\"text/javascript\">function myFunction() {"
                    + "var contents =document.getElementById(\"demo\").innerHTML;" +
                    "    Android.showToast(contents);}</script></head><body><div id=\"demo\" contenteditable=\"true\" style=\"border: none;\"> " + Utils.editableHtml(mom.getNotes()) + " </div></body></html> ";

            edtNotes.loadDataWithBaseURL(null, notesWebView, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            edtNotes.loadDataWithBaseURL(null, "<!DOCTYPE html>" +
                            "<html>" +
                            "<head>" +
                            "<script type=\"text/javascript\">function myFunction() {" +
                            "var contents =document.getElementById(\"demo\").innerHTML;" +
                            "    Android.showToast(contents);}" +
                            "</script>" +
                            "</head>" +
                            "<body>" +
                            "<div id=\"demo\" contenteditable=\"true\" style=\"border: none;\">" +
                            " <br /> "
                            + "</div>" +
                            "</body></html> ",
                    "text/html; charset=utf-8", "UTF-8", null);
        }

        edtSubject.setText(Utils.checkNullWithoutDash(mom.getName()));
        imgAddAction = (ImageView) view.findViewById(R.id.imgAddAction);
        addAction = (LinearLayout) view.findViewById(R.id.addAction);
        edtStutus = (EditText) view.findViewById(R.id.edtStatus);
        edtAttendees = (EditText) view.findViewById(R.id.edtAttendees);

        // Action mode replaces the attendee spinner with a read-only text field that lists the
        // attendees.
        if (isAction){
            view.findViewById(R.id.attendeesSpinLL).setVisibility(View.GONE);
            view.findViewById(R.id.attendeesEdtLL).setVisibility(View.VISIBLE);
            if (mom.getAttendees()!=null && mom.getAttendees().size() >0){
                String value = "";
                // One attendee gives "First Last". With several attendees, each name is put in
                // front of the text built so far with " , " after it. Iterating A then B gives "B
                // , A , ", in the set's own iteration order.
                if (mom.getAttendees().size()==1) {
                    value = mom.getAttendees().iterator().next().getFirstname() + " " + mom.getAttendees().iterator().next().getLastname();
                }else {
                    for (Users u : mom.getAttendees()){
                        value = u.getFirstname()+" "+u.getLastname() + " , "+ value;
                    }
                }
                edtAttendees.setText(value);
            }

        }else {
            view.findViewById(R.id.attendeesSpinLL).setVisibility(View.VISIBLE);
            view.findViewById(R.id.attendeesEdtLL).setVisibility(View.GONE);

        }

        // The status display name may contain markup, so it is rendered through Html.fromHtml.
        if (mom.getStatus()!=null && mom.getStatus().getDisplayName()!=null){
            edtStutus.setText(Html.fromHtml(mom.getStatus().getDisplayName()));
        }

        if (mom.getPlanner()!=null){
            edtPlanner.setText(Utils.checkNullWithoutDash(mom.getPlanner().getFirstname()));
        }

        edtDate.setOnClickListener(v -> openDateDialog(edtDate));
        edtTime.setOnClickListener(v -> openTimeDialog(edtTime));

        // The time-zone list is parsed from the JSON string in Utils.TimeZoneJson with Gson. The
        // SHOW field of each entry is HTML-decoded to give the spinner labels.
        Type type1 = new TypeToken<List<com.welvador.eyeagile.trackers.bean.TimeZone>>(){}.getType();
        List<com.welvador.eyeagile.trackers.bean.TimeZone> timeZoneList = new Gson().fromJson(Utils.TimeZoneJson.trim(), type1);
        String [] timeZoneItems = new String[timeZoneList.size()];
        for (int i = 0; i<timeZoneList.size();i++){
            timeZoneItems[i]= Html.fromHtml(timeZoneList.get(i).getSHOW()).toString();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom,timeZoneItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinTimeZone.setAdapter(adapter);

        // Positions passed to this MaterialSpinner are one higher than the adapter index; the
        // meeting-type preselection uses the same +1. ArrayAdapter.getPosition returns -1 for an
        // unknown zone, so no match gives position 0. With no stored zone, position 1 is chosen,
        // the same slot a match on the first entry would get.
        if (timeZoneList.size()>0 && mom.getTimeZone()!=null){
            String timeZon =  Html.fromHtml(mom.getTimeZone()).toString().trim();
            spinTimeZone.setSelection(adapter.getPosition(timeZon)+1);
        }else {
            spinTimeZone.setSelection(1);
        }

        UserDataDB userDataDB = new UserDataDB(mContext);
        usersList = userDataDB.getUsersList(users.getUserConfig().getDefaultWorkspace().getId());
        // The array is sized from usersList before the null check that follows, so a null list
        // fails here.
        items = new String[ usersList.size()];
        final Map<String, Integer> usersMap = new HashMap<>();
        if (usersList!=null && usersList.size() >0){
            attendeesSpinner.setEnabled(true);
            for (int i = 0; i < usersList.size(); i++) {
                items[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
                // The map goes from display name back to user id for the selection listener. If
                // two users share a name, the later one overwrites the earlier.
                usersMap.put(usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname(), usersList.get(i).getUserid());
            }
            attendeesSpinner.setItems(items);
        }else {
            attendeesSpinner.setEnabled(false);
        }
        // The spinner is preselected by display name. selectedAttendies is seeded with id-only
        // copies so that saving without touching the spinner keeps the current attendees.
        if (mom.getAttendees()!= null && mom.getAttendees().size() > 0){
            String[] arr = new String[mom.getAttendees().size()];
            int temp = 0;
            for (Users user : mom.getAttendees()){
                arr[temp] = user.getFirstname() + " " + user.getLastname();
                temp ++;
            }
            attendeesSpinner.setSelection(arr);

            for (Users user : mom.getAttendees()){
                Users user1 = new Users();
                user1.setUserid(user.getUserid());
                user1.setWorkspaces(null);
                user1.setRoles(null);
                selectedAttendies.add(user1);
            }
        }
        attendeesSpinner.setListener(new MultiSelectionSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices(List<Integer> indices) {

            }

            @Override
            public void selectedStrings(List<String> strings) {
                // Each callback replaces the whole set. Names are mapped back to ids through
                // usersMap; a name missing from the map gives a null id.
                selectedAttendies.clear();
                for (int i = 0; i < strings.size(); i++ ){
                    Users user = new Users();
                    user.setUserid(usersMap.get(strings.get(i)));
                    user.setWorkspaces(null);
                    user.setRoles(null);
                    selectedAttendies.add(user);
                }
            }
        });


        MeetingTypeDataDB meetingTypeDataDB = new MeetingTypeDataDB(mContext);
        // Meeting types are looked up by the user's customer id, not by workspace.
        List<MeetingType> meetingTypeList = meetingTypeDataDB.getMeetingTypeList(users.getCustomer().getId());

        List <String> list = new ArrayList<>();
        if (meetingTypeList!=null && meetingTypeList.size()>0){
            for(int i=0; i<meetingTypeList.size();i++){
                list.add(meetingTypeList.get(i).getName());
            }

            spinMeetingType.setEnabled(true);
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, list);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinMeetingType.setAdapter(adapter1);
            // meetingTypeId is primed from the stored type before the loop, so it stays set even
            // when no list entry matches and no selection is made.
            if(mom.getMeetingType()!=null && mom.getMeetingType().getId() !=null){
                meetingTypeId = mom.getMeetingType().getId();
                for (int i=0;i<meetingTypeList.size();i++){
                    if (meetingTypeId == meetingTypeList.get(i).getId()){
                        spinMeetingType.setSelection(i+1);
                        break;
                    }
                }

            }
        }else{
            spinMeetingType.setEnabled(false);
        }

        spinMeetingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any non-negative position is used directly as an index into meetingTypeList to
                // update meetingTypeId. Negative positions leave the previous value.
                if (position>=0){
                    meetingTypeId = meetingTypeList.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(v -> {

            // The submit needs a network connection and a form check that returns 0. It shows a
            // non-cancellable progress dialog and runs myFunction in both WebViews to pull back
            // the edited markup. It then syncs meetings, passing isAction as the flag that picks
            // convene or update.
            if (Utils.isNetworkAvailable(mContext)) {
                if(isAction){
                    if (Utils.checkFormValidity((ViewGroup) view, 0) == 0) {
                        ProgressDialog progressDialog = new ProgressDialog(mContext);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                        progressDialog.show();
                        // The bridge writes agenda and notes through these script calls.
                        // updateMeeting reads those fields only later, after the download
                        // request's callback has run.
                        edtAgenda.loadUrl("javascript:myFunction()");
                        edtNotes.loadUrl("javascript:myFunction()");
                        downloadMeetingBeforeUpdate(true, progressDialog);
                    }
                }
                else {
                    if (Utils.checkFormValidity((ViewGroup) view, 0) == 0) {
                        ProgressDialog progressDialog = new ProgressDialog(mContext);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                        progressDialog.show();
                        edtAgenda.loadUrl("javascript:myFunction()");
                        edtNotes.loadUrl("javascript:myFunction()");
                        downloadMeetingBeforeUpdate(false, progressDialog);
                    }
                }
            } else {
                Utils.showNetworkToast(mContext);
            }
        });

        imgAddAction.setOnClickListener(v -> {
            // New rows are only possible in action mode. A null is appended to momActions before
            // the row is built, so the row's index in viewList matches its placeholder.
            if (isAction) {
                momActions.add(null);
                addAction(null);
            }
        });

        // Online, the rows are built in the download callback. Offline, the locally stored actions
        // of this meeting are turned into rows right away, and a null result falls back to an
        // empty list.
        if (Utils.isNetworkAvailable(mContext)){
            downloadActionItems();
        } else{
            momActions = meetingDb.getActionItemList(mom.getId());
            if (momActions!=null){
                for( MomAction action: momActions){
                    addAction(action);
                }
            }else {
                momActions = new ArrayList<>();
            }
        }

        // Reads momActions as it is at this moment. On the online path that list is only refilled
        // inside the download callback.
        disableDataOnAction();

        Utils.hideKeyBoard(mContext);
        return  view;
    }

    private void openDateDialog(final EditText edtDate) {
        // Utils.getFormattedDate is expected to return day-month-year separated by dashes. For
        // "15-4-yyyy", posOne and pos2 split out day 15 and month 4, and 1 is subtracted because
        // Calendar months start at 0, giving index 3. An empty result falls back to the captured
        // now.
        String date_s = Utils.getFormattedDate(edtDate.getText().toString(),users.getUserConfig().getDateFormat());
        int intMonth;
        int intDay;
        int intYear;
        if (!"".equals(date_s)) {
            int posOne = date_s.indexOf("-");
            int pos2 = date_s.lastIndexOf("-");
            intDay = Integer.parseInt(date_s.substring(0, posOne));
            intMonth = Integer.parseInt(date_s.substring(posOne + 1, pos2)) - 1;
            intYear = Integer.parseInt(date_s.substring(pos2 + 1, date_s.length()));
        } else {
            intDay = now.get(Calendar.DAY_OF_MONTH);
            intMonth = now.get(Calendar.MONTH);
            intYear = now.get(Calendar.YEAR);
        }
        // The fragment itself is the listener, so the picked date goes through onDateSet into the
        // meeting date field.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                MeetingDetailFragment.this,
                intYear, // Initial year selection
                intMonth, // Initial month selection
                intDay // Initial day selection
        );
        Calendar calMin = Calendar.getInstance();
        long today = calMin.getTimeInMillis();

        // The minimum date is the current moment, so earlier days cannot be picked.
        datePickerDialog.setMinDate(calMin);
        datePickerDialog.show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Same parsing and limits as openDateDialog. The lambda listener writes the picked date into
     * the given action-row field instead of the meeting date field.
     */
    void openDateDialogForAction(final EditText edtDate) {
        String date_s = Utils.getFormattedDate(edtDate.getText().toString(),users.getUserConfig().getDateFormat());
        int intMonth;
        int intDay;
        int intYear;
        if (!"".equals(date_s)) {
            int posOne = date_s.indexOf("-");
            int pos2 = date_s.lastIndexOf("-");
            intDay = Integer.parseInt(date_s.substring(0, posOne));
            intMonth = Integer.parseInt(date_s.substring(posOne + 1, pos2)) - 1;
            intYear = Integer.parseInt(date_s.substring(pos2 + 1, date_s.length()));
        } else {
            intDay = now.get(Calendar.DAY_OF_MONTH);
            intMonth = now.get(Calendar.MONTH);
            intYear = now.get(Calendar.YEAR);
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> edtDate.setText(Utils.getDateInString(dayOfMonth+"-"+(monthOfYear+1)+"-"+year,users.getUserConfig().getDateFormat())),
                intYear, // Initial year selection
                intMonth, // Initial month selection
                intDay // Initial day selection
        );

        Calendar calMin = Calendar.getInstance();
        long today = calMin.getTimeInMillis();
        datePickerDialog.setMinDate(calMin);
        datePickerDialog.show(mContext.getFragmentManager(), "Datepickerdialog");
    }


    private void openTimeDialog(EditText edtTime) {

        // These defaults are used when momTime is empty. If parsing fails partway, they are only
        // partly replaced, because fields assigned before the exception keep their new values.
        int intHour = now.get(Calendar.HOUR_OF_DAY);
        int intMinute = now.get(Calendar.MINUTE);
        int intSecond = now.get(Calendar.SECOND);

        String time_s = this.momTime;

        if (!"".equals(time_s)) {

            try {
                int posOne = time_s.indexOf(":");
                int posTwo = time_s.lastIndexOf(":");
                // A single colon means there are no seconds. For "14:30", posOne and posTwo are
                // both 2, so posTwo becomes 5; that gives hour 14, minute 30, and second 0 because
                // posTwo is not below the length.
                if (posTwo == posOne)
                    posTwo = time_s.length();
                intHour = Integer.parseInt(time_s.substring(0, posOne));
                intMinute = Integer.parseInt(time_s.substring(posOne + 1, posTwo));
                intSecond = posTwo < time_s.length() ? Integer.parseInt(time_s.substring(posTwo + 1, time_s.length())) : 0;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // The picker shows a 12-hour clock, but the result reaches onTimeSet as a 0 to 23 hour.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                MeetingDetailFragment.this,
                intHour, // initial hour
                intMinute, // initial minute
                intSecond, // initial second
                false // is 24h time scale
        );

        timePickerDialog.setOnCancelListener(dialog -> Logger.d("TimePicker", "Dialog was cancelled"));

        timePickerDialog.show(mContext.getFragmentManager(), "Timepickerdialog");

    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // The picker month starts at 0, so 1 is added. For example, day 7, month 0 and year y
        // becomes "7-1-y" before Utils.getDateInString formats it in the user's pattern.
        String date = day + "-" + (month + 1) + "-" + year;
        edtDate.setText(Utils.getDateInString(date,users.getUserConfig().getDateFormat()));
    }

    @Override
    public void onTimeSet(TimePickerDialog dialog, int hour, int minute, int second) {
        String time = "";

        // Seconds are dropped. Hour 21 and minute 5 give momTime "21:05", which is what gets sent,
        // while the field shows Utils.get12HourTime of that value.
        momTime = String.format("%02d:%02d", hour, minute);
        time = Utils.get12HourTime(momTime);
        edtTime.setText("" + time );
    }


    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns 0 when the text does not fit
     * the pattern. Callers pass the displayed date and time joined by a space, and
     * checkExistingEventInCalendar treats 0 as unknown.
     */
    private long parsingTime(String time) {

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = time;
        long longDate = 0;
        try {
            Date d = f.parse(s);
            longDate = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longDate;
    }

    /**
     * Returns an empty list when READ_CALENDAR is not granted or the provider gives no cursor.
     * Otherwise it keeps the DTSTART value (projection column 3) of each event whose TITLE (column
     * 1) equals the fixed reminder title; a non-numeric start would make Long.parseLong throw.
     */
    private ArrayList<Long> readCalendar() {
        ArrayList eventLists = new ArrayList();
        String[] projection =
                new String[]{
                        CalendarContract.Events.CALENDAR_ID,
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DTEND,
                        CalendarContract.Events.EVENT_LOCATION,};


        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return eventLists;
        }
        Cursor cursor =
                mContext.getContentResolver().
                        query(Uri.parse(
                                "content://com.android.calendar/events"),
                                projection,
                                null,
                                null,
                                null);
        // cursor will be null, if the calendar doesn't exist on the
        // device, or if it cannot be accessed.
        if (cursor != null) {
            eventLists.clear();
            //check that it contains at least one row
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // keep the start time of reminders created by this app
                    long eventDate = 0;
                    if (cursor.getString(3) != null) {
                        if ("EYEAGILE MEETING REMINDER".equals(cursor.getString(1))) {
                            eventDate = Long.parseLong(cursor.getString(3));
                            eventLists.add(eventDate);
                        }
                    }


                }
            }
            cursor.close();
        }
        return eventLists;
    }


    /**
     * Inserts a zero-length event at the parsed date and time, in calendar id 1, with the fixed
     * reminder title and the given time zone after HTML decoding. It then attaches a 30-minute
     * alert reminder, using the event id taken from the last path segment of the returned URI.
     * Without WRITE_CALENDAR nothing is inserted, and any exception is logged and swallowed.
     */
    private void saveMeetingOnCalendar(String eventAddress, String eventTimeZone) {
        try {

            long time = parsingTime(edtDate.getText().toString() + " " + edtTime.getText().toString());
            ContentResolver cr = mContext.getBaseContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, time);
            values.put(CalendarContract.Events.DTEND, time);
            values.put(CalendarContract.Events.TITLE, "EYEAGILE MEETING REMINDER");
            values.put(CalendarContract.Events.DESCRIPTION, mContext.getResources().getString(R.string.currently_you_have_meeting) + eventAddress);
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            TimeZone timeZone = TimeZone.getDefault();
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Html.fromHtml(eventTimeZone).toString());

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // without calendar permission nothing is saved
                return;
            }
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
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
     * Shows at most one warning dialog. The loop stops at the first stored reminder whose start
     * lies within 60 minutes either way of the form's time, skipping zero times. A new start of
     * 10:00 against an existing 9:15 gives 45 minutes and warns; against 11:30 it gives -90 and
     * does not. Integer division truncates, so a gap of 60 minutes 59 seconds still counts as 60.
     */
    private void checkExistingEventInCalendar() {
        final long startTime = parsingTime(edtDate.getText().toString() + " " + edtTime.getText().toString());

        long existingReminder;
        for (long time : eventLists) {
            existingReminder = startTime - time;
            long minutes = existingReminder / 60 / 1000;
            if (minutes <= 60 && minutes >= -60 && time != 0 && startTime != 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage(mContext.getResources().getString(R.string.another_date_schedule) + edtTime.getText().toString());
                dialog.setCancelable(false);
                dialog.setPositiveButton(mContext.getResources().getString(R.string.yes), (dialog1, which) -> {
                    dialog1.dismiss();
                });
                AlertDialog dialog2 = dialog.create();
                dialog2.show();
                break;


            }
        }
    }


    /**
     * The JavaScript bridge for the notes page. Despite its name, showToast only stores the markup
     * it receives in notes. Methods marked with JavascriptInterface are called on a WebView
     * thread, not the UI thread.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            notes = toast;
        }
    }

    /**
     * The agenda page's bridge. Its showToast stores the div's innerHTML in agenda, which
     * updateMeeting later copies into the meeting when it is non-empty.
     */
    public class WebAppInterfaceAgenda {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterfaceAgenda(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            agenda = toast;
        }
    }

    /**
     * Fetches meetings changed since the newest local entry, up to 1000, newest first. Each
     * meeting and its comments are saved locally, with comments tagged InProgress. A meeting from
     * another workspace logs the user out and stops before the remaining ones are saved. On full
     * success it continues to conveneMeeting or updateMeeting with the same dialog.
     */
    public void downloadMeetingBeforeUpdate(final boolean isStatus, final ProgressDialog progressDialog){
        // A new MeetingDB for the current workspace; the callback below uses this local instance,
        // not the field.
        MeetingDB meetingDb = new MeetingDB(mContext, workspaceId);
        String url;
        // The returned value is put in place of the modiTime placeholder. A value T gives the
        // filter modifiedTime=gt=T, and null falls back to 0, which matches every meeting.
        String temp = meetingDb.getLastMeetingEntry(workspaceId, true);

        if (temp != null) {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", temp);
        } else {
            url = "rest/Mom/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", "0");
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {
                String response = (String) object;

                if (isSuccess) {
                    try {
                        List<MeetingWrapper> listOfMoms = new ArrayList<>();
                        Type type = new TypeToken<List<MeetingWrapper>>() {
                        }.getType();
                        listOfMoms = new Gson().fromJson(response, type);
                        
                        for (MeetingWrapper mw : listOfMoms) {
                            if (mw.getMom().getWorkspace().getId() == workspaceId) {
                                meetingDb.saveMeetingDetails(mw.getMom());
                                Iterable<Comment> comments = mw.getComments();
                                if (comments != null) {
                                    for (Comment comment : comments) {
                                        // One MeetingCommentDB is created per comment; each
                                        // comment is stored against the meeting id as a string.
                                        MeetingCommentDB commentDB = new MeetingCommentDB(mContext);
                                        commentDB.saveComments(comment, String.valueOf(mw.getMom().getId()), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Utils.logout(mContext);
                                return;
                            }
                        }

                        if(isStatus){
                            conveneMeeting(progressDialog);
                        } else {
                            updateMeeting(progressDialog);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if(progressDialog != null){
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    // A response equal to the session-expired text logs out. Otherwise the
                    // server's first error message is shown if there is one, and a generic
                    // fetch-problem toast if not.
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, response) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, response), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }


    /**
     * Shows a blocking dialog and asks for this meeting's actions with id >= 0 that changed after
     * the locally stored stamp, up to 1000. It saves each one and then rebuilds rows from the full
     * stored list, so the rows show every stored action and not only the changes.
     */
    public void downloadActionItems(){
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.show();

        String strURL;
        // Download actions
        String actionDownloadDate = meetingDb.getMomActionModified(mom.getId());
        // For example, a stamp S and meeting id M give the filter
        // mom.id==M;id=ge=0;modifiedTime=gt=S. Without a stamp, 0 is used, which fetches all of
        // the meeting's actions.
        if(actionDownloadDate != null)
            strURL = "rest/MomAction/search?_s=mom.id==momId;id=ge=0;modifiedTime=gt=modiTime&orderBy=id&orderType=desc&ulimit=1000&llimit=0".replace("momId",""+mom.getId()).replace("modiTime",actionDownloadDate);
        else
            strURL = "rest/MomAction/search?_s=mom.id==momId;id=ge=0;modifiedTime=gt=modiTime&orderBy=id&orderType=desc&ulimit=1000&llimit=0".replace("momId",""+mom.getId()).replace("modiTime","0");

        RequestHandler.getInstance(mContext).sendGetRequestAsync(strURL, new Callback() {

            @Override
            public void onResult(Object object, boolean isSuccess) {
                if (isSuccess) {
                    List<MomAction> listOfActions;
                    Type type = new TypeToken<List<MomAction>>() {
                    }.getType();
                    listOfActions = new Gson().fromJson(object.toString(), type);
                    if (listOfActions != null && listOfActions.size() > 0) {
                        for (MomAction ma : listOfActions) {
                            meetingDb.saveMomActions(ma, mom, users.getUserConfig().getDefaultWorkspace().getId());
                        }
                    }

                    // momActions is replaced by the stored list, so its indices line up with the
                    // rows appended in the same order just after.
                    momActions = meetingDb.getActionItemList(mom.getId());
                    if (momActions!=null){
                        for (MomAction action : momActions){
                            addAction(action);
                        }
                    }
                    else {
                        momActions = new ArrayList<>();
                    }

                    progressDialog.dismiss();
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, object.toString()) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();

                }
            }

            @Override
            public void progressCount(int i) {

            }
        });

    }


    /**
     * Sets the button label and which inputs are usable from the meeting's status text, compared
     * against localized string resources. In action mode the label becomes Convene for a planned
     * meeting with no actions and Update for a concluded one, and stays as it is for any other
     * status. Every input under meetingLayout is then disabled, except the notes view.
     */
    public void disableDataOnAction(){
        Status status = mom.getStatus();
        if (isAction) {

            if(status!=null && status.getStatus()!=null){
                if (status.getStatus().equals(mContext.getResources().getString(R.string.planned))
                        && (momActions == null || momActions.size() == 0)){
                    btnUpdate.setText(R.string.convene);
                }
                else if (status.getStatus().equals(mContext.getResources().getString(R.string.concluded)))
                {

                    btnUpdate.setText(R.string.update);
                }
            }
            // Disables everything in meetingLayout first; edtNotes is then re-enabled, and the
            // three spinners are disabled explicitly.
            Utils.enableAllView((ViewGroup)view.findViewById(R.id.meetingLayout),false);
            edtNotes.setEnabled(true);
            spinTimeZone.setEnabled(false);
            attendeesSpinner.setEnabled(false);
            spinMeetingType.setEnabled(false);
        }
        else {
            // In edit mode the label is always Update. The action section is hidden for a planned
            // meeting with no actions and shown for a concluded one; any other status leaves it as
            // laid out.
            btnUpdate.setText(R.string.update);
            if(status!=null && status.getStatus()!=null){
                if (status.getStatus().equals(mContext.getResources().getString(R.string.planned))
                        && (momActions == null || momActions.size() == 0)){
                    view.findViewById(R.id.actionItem).setVisibility(View.GONE);
                }
                else if (status.getStatus().equals(mContext.getResources().getString(R.string.concluded)))
                {

                    view.findViewById(R.id.actionItem).setVisibility(View.VISIBLE);

                }

            }
        }
    }

    /**
     * Builds one MomAction per row in viewList, reusing the momActions entry at the same index and
     * creating a new one for a null placeholder. Each gets the row's text, an id-only owner and
     * the target date in milliseconds. These are posted together with the meeting. On success the
     * meeting is marked concluded locally, a refresh broadcast is sent, and the activity finishes.
     */
    public void conveneMeeting(final ProgressDialog progressDialog){

        String data="rest/MomAction/createMomActionItems/true";
        MomWrapper momWrapper = new MomWrapper ();
        // This local list is what gets sent; this.momActions is the field that holds the existing
        // entries being reused.
        List<MomAction> momActions = new ArrayList<>();

        for (int i = 0; i < viewList.size(); i++) {
            View v = viewList.get(i);
            MomAction momAction = this.momActions.get(i);
            if (momAction == null)
                momAction = new MomAction();

            momAction.setNotes(((EditText) v.findViewById(R.id.edtActionItem)).getText().toString());

            AppCompatSpinner spinner = (AppCompatSpinner) v.findViewById(R.id.spinOwner);
            // The owner spinner's adapter is built from items, which has the same order as
            // usersList, so the selected position indexes usersList directly.
            Users user = usersList.get(spinner.getSelectedItemPosition());

            String date = ((EditText) v.findViewById(R.id.edtActionItemDate)).getText().toString();
            String val = String.valueOf(Utils.getDateInMiliseconds(date,users.getUserConfig().getDateFormat()));
            momAction.setTargetDate(val);
            Users user2 = new Users();
            user2.setUserid(user.getUserid());
            user2.setWorkspaces(null);
            user2.setRoles(null);

            momAction.setOwner(user2);
            momActions.add(momAction);

        }
        momWrapper.setMomActionList(momActions);
        // The time is HTML-decoded and written back into mom before it is wrapped for sending.
        String time = Html.fromHtml(mom.getMomTime()).toString();
        Set<Users> attendes = new HashSet<>();
        mom.setMomTime(time);

        // The meeting's own attendee objects are changed in place, with workspaces and roles
        // nulled, and then placed in a new set.
        for (Users user : mom.getAttendees()){
            user.setUserid(user.getUserid());
            user.setWorkspaces(null);
            user.setRoles(null);
            attendes.add(user);
        }
        mom.setAttendees(attendes);

        momWrapper.setMom(mom);


        Logger.i("Json Mom Action", "" + new Gson().toJson(momWrapper));

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(data, momWrapper, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {

                if (isSuccess) {
                    Logger.i("success", object.toString()+"");
                    Utils.showToast(mContext,mContext.getResources().getString(R.string.convene_success));

                    // A meeting without a Status gets a new one, so the concluded text can be
                    // stored and written to the local database.
                    Status status = mom.getStatus();

                    if (status == null)
                        status = new Status();
                    status.setStatus(mContext.getResources().getString(R.string.concluded));
                    mom.setStatus(status);

                    MeetingDB meetingDB = new MeetingDB(mContext,users.getUserConfig().getDefaultWorkspace().getId());
                    meetingDB.update(mom);
                    progressDialog.dismiss();

                    // The local broadcast uses the action "Meetings" with refresh extras, so
                    // receivers in this process can reload; the activity then finishes.
                    Intent intent = new Intent("Meetings");
                    intent.putExtra("Meetings", true);
                    intent.putExtra("Meeting Refresh", true);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    mContext.finish();

                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString()))
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }
                    else if (Utils.getErrorMsg(0, object.toString()) != null)
                    {
                        // This exact server message means the meeting was deleted elsewhere. The
                        // local copy is removed, a refresh is broadcast, and the screen closes.
                        if (Utils.getErrorMsg(0, object.toString()).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone."))
                        {
                            meetingDb.delete(mom.getId());
                            Intent intent = new Intent("Meetings");
                            intent.putExtra("Meeting Refresh", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                            mContext.finish();
                        }
                        else
                        {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Inflates one action row and wires its owner spinner, date picker and delete icon. When an
     * action is given, the row is filled with its text, owner and target date; any error while
     * filling is logged and the row is still added. The row is appended to both viewList and the
     * on-screen container, so callers must append the matching momActions entry themselves.
     */
    public void addAction(MomAction momAction) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.action_meeting_items, null);

        EditText edtActionItemDate = (EditText) v.findViewById(R.id.edtActionItemDate);
        EditText edtActionItem = (EditText) v.findViewById(R.id.edtActionItem);
        AppCompatSpinner spinner = (AppCompatSpinner) v.findViewById(R.id.spinOwner);
        final ImageView deleteView = (ImageView) v.findViewById(R.id.deleteView);
        // viewList.size() before the append is the index this row will take. With two rows already
        // present, the tag is 2.
        deleteView.setTag(viewList.size());

        // The tag is read when the icon is clicked, so retagging after an earlier deletion is
        // honoured.
        deleteView.setOnClickListener(v1 -> deleteActionItems(Integer.valueOf(deleteView.getTag().toString()), v));


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, items);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
        final EditText edtDate = edtActionItemDate;

        edtActionItemDate.setOnClickListener(v2 -> openDateDialogForAction(edtDate));


        if (momAction != null) {


            try {
                edtActionItem.setText(Utils.checkNullWithoutDash(momAction.getNotes()));

                // The owner is matched by "first last" display name. With no owner or no match the
                // position is -1, and the spinner keeps its default first entry.
                int position = momAction.getOwner() == null ? -1 : Arrays.asList(items).indexOf(momAction.getOwner().getFirstname() + " " + momAction.getOwner().getLastname());
                if (position != -1)
                    spinner.setSelection(position);

                if (momAction.getTargetDate()!=null){
                    edtActionItemDate.setText(Utils.convertLongToStringDate(Long.valueOf(momAction.getTargetDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        viewList.add(v);
        addAction.addView(v);
    }

    /**
     * Removes the row whose index is in its delete icon's tag. An unsaved placeholder in action
     * mode is removed from the view only. Any other entry needs a network connection and a server
     * delete. Only when that reports success, or replies "Does not exist", is the row removed from
     * the view, momActions and the local store.
     */
    public void deleteActionItems(int position, final View v) {

        MomAction action = momActions.get(position);
        if (isAction && action == null) {

            viewList.remove(position);
            addAction.removeView(v);

            // Later rows move down by one. Removing index 1 from rows 0, 1 and 2 retags the old
            // row 2 as 1, keeping each tag equal to its viewList index.
            for (int i = position; i < viewList.size(); i++) {
                ImageView deleteView = (ImageView) viewList.get(i).findViewById(R.id.deleteView);
                deleteView.setTag(i);
            }

        } else {

                if (Utils.isNetworkAvailable(mContext)) {

                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                    progressDialog.show();

                    final MomAction finalMeetingActionItems = action;
                    final int finalPosition = position;
                    // The delete is a POST with an empty object body and the action id in the
                    // path.
                    RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/MomAction/deleteById/" + action.getId(), new Object(), new Callback() {
                        @Override
                        public void onResult(Object object, boolean isSuccess) {

                            if (isSuccess) {

                                // Success is judged by the word "success" appearing anywhere in
                                // the response, ignoring case; any other successful reply leaves
                                // the row in place.
                                if (object.toString().toLowerCase().contains("success")) {

                                    viewList.remove(finalPosition);
                                    addAction.removeView(v);
                                    for (int i = finalPosition; i < viewList.size(); i++) {
                                        ImageView deleteView = (ImageView) viewList.get(i).findViewById(R.id.deleteView);
                                        deleteView.setTag(i);
                                    }


                                    momActions.remove(finalPosition);
                                    meetingDb.delete(mom.getId(), finalMeetingActionItems.getId());

                                }
                            } else {

                                if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    Utils.logout(mContext);
                                } else if (Utils.getErrorMsg(0, object.toString()) != null) {

                                    // "Does not exist" means the action is already gone on the
                                    // server, so it is cleaned up locally the same way as a
                                    // successful delete.
                                    if (Utils.getErrorMsg(0, object.toString()).equalsIgnoreCase("Does not exist")) {

                                        viewList.remove(finalPosition);
                                        addAction.removeView(v);
                                        for (int i = finalPosition; i < viewList.size(); i++) {
                                            ImageView deleteView = (ImageView) viewList.get(i).findViewById(R.id.deleteView);
                                            deleteView.setTag(i);
                                        }


                                        momActions.remove(finalPosition);
                                        meetingDb.delete(mom.getId(), finalMeetingActionItems.getId());
                                    } else {
                                        Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                }
                            }
                            progressDialog.dismiss();


                        }

                        @Override
                        public void progressCount(int i) {

                        }
                    });
                } else {
                    Utils.showNetworkToast(mContext);
                }
            }
    }

    /**
     * Copies the row's text, owner and target date into the existing action at that position; the
     * entry must not be null here. The owner is the full Users object from usersList, not an
     * id-only copy. The action is posted, and on success the returned action replaces the list
     * entry and is saved locally; the dialog is dismissed on every outcome.
     */
    public void updateActionItem(final int position) {
        // get the action at given position
        MomAction action = momActions.get(position);

        // get action details from view
        View v = viewList.get(position);
        EditText edtActionItem = (EditText) v.findViewById(R.id.edtActionItem);
        action.setNotes(edtActionItem.getText().toString());

        AppCompatSpinner spinner = (AppCompatSpinner) v.findViewById(R.id.spinOwner);
        Users user = usersList.get(spinner.getSelectedItemPosition());
        action.setOwner(user);

        String date = ((EditText) v.findViewById(R.id.edtActionItemDate)).getText().toString();
        action.setTargetDate(String.valueOf(Utils.getDateInMiliseconds(date, users.getUserConfig().getDateFormat())));

        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.show();

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/MomAction/updateAction/",action, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {

                if (isSuccess) {
                    Logger.i("edt Action", object.toString()+"");
                    // The server's reply is parsed as a MomAction, so the list and the store keep
                    // the server's version of the action.
                    MomAction momAction = new Gson().fromJson(object.toString(), MomAction.class);
                    momActions.set(position, momAction);
                    meetingDb.saveMomActions(momAction, mom, users.getUserConfig().getDefaultWorkspace().getId());

                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString()))
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }
                   else if (Utils.getErrorMsg(0, object.toString()) != null)
                    {
                        // This message means the meeting was deleted elsewhere; a refresh is
                        // broadcast and the screen closes.
                        if (Utils.getErrorMsg(0, object.toString()).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone."))
                        {
                            Intent intent = new Intent("Meetings");
                            intent.putExtra("Meeting Refresh", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                            mContext.finish();
                        }else {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();

                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void progressCount(int i) {

            }
        });

    }

    /**
     * Copies the form into mom and posts it. The date becomes milliseconds in the user's format,
     * the time the 24-hour momTime, and the attendees the selectedAttendies set. On success the
     * server's copy is parsed, saved locally, a refresh is broadcast, and the activity finishes.
     */
    public void updateMeeting(final ProgressDialog progressDialog) {
        String data = "rest/Mom/update/";

        mom.setName(edtSubject.getText().toString());
        mom.setMomTime(momTime);
        mom.setDateOfMeeting(String.valueOf(Utils.getDateInMiliseconds(edtDate.getText().toString().trim(), users.getUserConfig().getDateFormat())));
        mom.setTimeZone(spinTimeZone.getSelectedItem().toString());
        mom.setAttendees(selectedAttendies);
        // Notes and agenda are only replaced when the bridge captured something other than an
        // empty string or "--"; otherwise the stored values are sent unchanged.
        if (!notes.equals("") && !notes.equals("--")) {
            mom.setNotes(notes);
        }
        if (!agenda.equals("") && !agenda.equals("--")) {
            mom.setAgenda(agenda);
        }
        // A fresh MeetingType carrying only the id is attached, and only when a type was chosen.
        if (meetingTypeId != -1) {
            MeetingType meetingType = new MeetingType();
            meetingType.setId(meetingTypeId);
            mom.setMeetingType(meetingType);
        }

        Utils.hideKeyBoard(mContext);

        Logger.i("Mom Json", new Gson().toJson(mom)+"");

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(data, mom, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {

                if (isSuccess) {
                    try {
                        Mom momUp = new Gson().fromJson(object.toString(), Mom.class);
                        meetingDb.saveMeetingDetails(momUp);
                        progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.meeting_update), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("Meetings");
                        intent.putExtra("Meetings", true);
                        intent.putExtra("Meeting Refresh", true);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        mContext.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    // The dialog is dismissed before the failure branches, because two of them
                    // finish the activity.
                    progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, object.toString()) != null) {

                        if (Utils.getErrorMsg(0, object.toString()).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")) {
                            meetingDb.delete(mom.getId());

                            Intent intent = new Intent("Meetings");
                            intent.putExtra("Meeting Refresh", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                            mContext.finish();
                        }else {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }
}
