/*
 * Shows one meeting record, read from the host activity's intent, together with its action items.
 * onCreate loads the current user and a MeetingDB bound to that user's default workspace.
 * onCreateView fills the text fields and web views from the meeting. It then either syncs action
 * items from the server into the local database and renders them from there, or, when offline,
 * renders them straight from the database. Each action item becomes an inflated row appended to
 * one LinearLayout, and a shared ProgressDialog covers each server request until its callback
 * dismisses it.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.trackers.bean.MeetingType;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.MomAction;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class MeetingViewFragment extends Fragment {

    private View view;
    private Users users;
    private MeetingDB meetingDb;
    /**
     * Agenda and notes hold HTML, so they are shown in WebViews rather than EditTexts.
     */
    private WebView edtAgenda, edtNotes;

    private EditText edtSubject, edtDate, edtTime, edtPlanner, edtAttendies, edtStutus, edtTimezone;

    private LinearLayout addAction;
    /**
     * Action items currently rendered; replaced by the database list on each load, and set to a
     * new empty list when the database returns null.
     */
    private List<MomAction> momActions;
    private ProgressDialog progressDialog;
    private Activity mContext;
    private Mom mom;
    private List<MeetingType> meetingTypeList = new ArrayList<>();
    /**
     * Filled in the same order as meetingTypeList, so the type whose id matches can be shown by
     * reading its name at the same index.
     */
    private List<String> meetingTypeNameList = new ArrayList<>();
    private EditText meetingTypeEt;

    /**
     * Fetches up to 1000 meeting types, most recently modified first. On success it replaces
     * meetingTypeList, collects their names and shows the name of the type whose id equals the
     * meeting's type id. Exceptions thrown while sending the request are only printed.
     */
    private void downloadMeetingType() {
        // The dialog is created in onCreateView, so the null check covers calls made before the
        // view exists; the isShowing check avoids a second show.
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }

        try {
            RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/MeetingType/search?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0", new Callback() {
                @Override
                public void onResult(Object object, boolean status) {
                    if (status) {
                        // The anonymous TypeToken subclass keeps the generic List element type so
                        // Gson can build MeetingType objects instead of generic maps.
                        Type type = new TypeToken<List<MeetingType>>() {
                        }.getType();
                        List<MeetingType> meetingTypes = new Gson().fromJson(object.toString(), type);
                        Logger.e("approver json", "" + object.toString());
                        if (meetingTypes != null) {
                            meetingTypeList.clear();
                            meetingTypeList.addAll(meetingTypes);
                        }
                        if (meetingTypeList != null && meetingTypeList.size() > 0){
                            for (int i = 0; i < meetingTypeList.size(); i++){
                                meetingTypeNameList.add(meetingTypeList.get(i).getName());
                            }

                            if (mom.getMeetingType() != null && mom.getMeetingType().getId() != null){
                                int meetingTypeId = mom.getMeetingType().getId();
                                for (int i = 0; i< meetingTypeList.size(); i++){
                                    // The left side is a primitive int, so the ids are compared by
                                    // value.
                                    if (meetingTypeId == meetingTypeList.get(i).getId()){
                                        meetingTypeEt.setText(meetingTypeNameList.get(i));
                                        break;
                                    }
                                }
                            }

                        }
                    }
                    // Runs for both success and failure, so a failed request does not leave the
                    // non-cancelable dialog on screen.
                    progressDialog.dismiss();
                }

                @Override
                public void progressCount(int percentage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one read-only row for an action item and appends it below the rows already added, in
     * call order. A null item still adds an empty row. If a value fails to convert, the error is
     * printed and the row is added with whatever fields were set before the failure.
     */
    public void addAction(MomAction momAction) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout parameters on the inflated root are not applied; the row
        // takes the container's defaults when added.
        View addView = inflater.inflate(R.layout.view_meeting_items, null);
        EditText edtActionItemDate = (EditText) addView.findViewById(R.id.edtActionItemDate);
        EditText edtActionItem = (EditText) addView.findViewById(R.id.edtActionItem);
        EditText edtActionOwner = (EditText) addView.findViewById(R.id.edtOwner);

        edtActionItemDate.setEnabled(false);
        edtActionItem.setEnabled(false);
        edtActionOwner.setEnabled(false);
        if (momAction != null) {
            try {
                edtActionItem.setText(Utils.checkNull(momAction.getNotes()));
                if (momAction.getOwner() != null) if (momAction.getOwner().getFirstname()!=null)
                    edtActionOwner.setText( momAction.getOwner().getFirstname());
                // The target date is parsed with Long.valueOf, so a non-numeric value throws
                // NumberFormatException, which the catch below absorbs. The result is formatted
                // with the user's date format and time zone.
                if (momAction.getTargetDate()!=null)edtActionItemDate.setText(Utils.convertLongToStringDate(Long.valueOf(momAction.getTargetDate()), users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        addAction.addView(addView);

    }

    /**
     * Incrementally syncs action items for this meeting: it asks only for items modified after the
     * newest time stored locally, saves them, then renders the full stored list.
     */
    public void downloadActionItems() {
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
        // With no stored time, the filter falls back to zero below, so every action item of the
        // meeting is requested.
        final String momActionModifiedTime = meetingDb.getMomActionModified(mom.getId());
        // The momId and modiTime placeholders are replaced as plain text; for example, meeting id
        // 42 and stored time 5000 give "_s=mom.id==42;id=ge=0;modifiedTime=gt=5000".
        String url = "rest/MomAction/search?_s=mom.id==momId;id=ge=0;modifiedTime=gt=modiTime&orderBy=id&orderType=desc&ulimit=1000&llimit=0";
        if (momActionModifiedTime != null) {
            url = url.replace("momId", "" + mom.getId()).replace("modiTime", momActionModifiedTime);
        } else {
            url = url.replace("momId", "" + mom.getId()).replace("modiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                if (status) {
                    Type type = new TypeToken<List<MomAction>>() {
                    }.getType();
                    List<MomAction> downloadedActions = new Gson().fromJson(object.toString(), type);
                    if (downloadedActions != null && downloadedActions.size() > 0) {
                        for (MomAction momAction : downloadedActions) {
                            // Each downloaded item is stored against this meeting and the user's
                            // default workspace.
                            meetingDb.saveMomActions(momAction, mom, users.getUserConfig().getDefaultWorkspace().getId());
                        }
                    }
                    // Reading back from the database shows previously stored items as well as the
                    // ones just downloaded, not only the response.
                    momActions = meetingDb.getActionItemList(mom.getId());
                    if (momActions != null) {
                        for (MomAction momAction : momActions) {
                            addAction(momAction);
                        }
                    } else {
                        momActions = new ArrayList<>();
                    }
                    // Hides the action item section when nothing is stored for this meeting.
                    if (momActions != null && momActions.size() == 0){
                        view.findViewById(R.id.actionItem).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.actionItem).setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the result text is compared with the session-expired string; a
                    // match logs the user out, and any other message is shown as a long toast.
                    String failedMessage = object.toString();
                    String session = mContext.getResources().getString(R.string.session_expired);
                    if (session.equals(failedMessage)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, failedMessage, Toast.LENGTH_LONG).show();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when it is an Activity; onCreate reassigns it from getActivity()
        // anyway.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momActions = new ArrayList<>();
        mContext = getActivity();
        // The meeting arrives as the "Meetings" parcelable extra; the user id defaults to 0 when
        // the "user_id" extra is absent.
        mom = mContext.getIntent().getParcelableExtra("Meetings");
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        // All later database reads and writes on this screen go through this workspace-scoped
        // MeetingDB.
        meetingDb = new MeetingDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_meeting, container, false);
        progressDialog = new ProgressDialog(mContext);
        // Not cancelable, so the dialog stays until a request callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));

        edtAgenda = (WebView) view.findViewById(R.id.agendaWebView);
        meetingTypeEt = (EditText) view.findViewById(R.id.meetingTypeEt);
        edtSubject = (EditText) view.findViewById(R.id.edtSubject);
        edtNotes = (WebView) view.findViewById(R.id.notesWebView);
        edtDate = (EditText) view.findViewById(R.id.edtDate);
        edtTime = (EditText) view.findViewById(R.id.edtTime);
        edtPlanner = (EditText) view.findViewById(R.id.edtPlanner);
        edtAttendies = (EditText) view.findViewById(R.id.spinAttendees);
        edtStutus = (EditText) view.findViewById(R.id.edtStatus);
        addAction = (LinearLayout) view.findViewById(R.id.addAction);
        edtTimezone = (EditText) view.findViewById(R.id.edtTimezone);
        // Date conversion errors are printed and leave the date field empty.
        try {
            if (mom.getDateOfMeeting() != null)
                edtDate.setText(Utils.convertLongToStringDate(Long.valueOf(mom.getDateOfMeeting()), this.users.getUserConfig().getDateFormat(),this.users.getUserConfig().getTimeZone()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mom.getMomTime() != null) {
            // The stored time may contain HTML entities, so it is decoded with Html.fromHtml
            // before conversion to 12-hour form.
            String momTime = Utils.get12HourTime("" + Html.fromHtml(mom.getMomTime()));
            edtTime.setText("" + momTime);
        }
        if (mom.getAgenda() != null && !mom.getAgenda().equals("")) {
            view.findViewById(R.id.agendaLL).setVisibility(View.VISIBLE);
            // The agenda is stored HTML-escaped; unescapeHtml4 restores the markup before it is
            // loaded with a null base URL, and the section is shown only when the agenda is
            // non-empty.
            edtAgenda.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(mom.getAgenda()), "text/html; charset=utf-8", "UTF-8", null);
        }
        if (mom.getNotes() != null && !mom.getNotes().equals("")) {
            view.findViewById(R.id.notesLL).setVisibility(View.VISIBLE);
            edtNotes.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(mom.getNotes()), "text/html; charset=utf-8", "UTF-8", null);
        }
        edtSubject.setText(Html.fromHtml(Utils.checkNull(mom.getName())));

        if (mom.getStatus() != null && mom.getStatus().getDisplayName() != null)
            edtStutus.setText(Html.fromHtml(mom.getStatus().getDisplayName()));

        if (mom.getPlanner() != null)
            edtPlanner.setText(Utils.checkNull(mom.getPlanner().getFirstname()));

        if (mom.getTimeZone() != null)
            edtTimezone.setText(Html.fromHtml(mom.getTimeZone()));

        if (mom.getMeetingType() != null && mom.getMeetingType().getName() != null){
            meetingTypeEt.setText(mom.getMeetingType().getName());
        }

        if (mom.getAttendees() != null && mom.getAttendees().size() > 0) {
            Set<Users> list = mom.getAttendees();
            // Copied to a list so the last index can be detected; names appear in the set's
            // iteration order.
            List<Users> attendiesList = new ArrayList<>(list);
            String attendies = "";
            for (int i = 0; i < attendiesList.size(); i++) {
                // This local shadows the users field and refers only to the attendee.
                Users users = attendiesList.get(i);
                if (i < attendiesList.size() - 1) {
                    // Joins full names with ", " and no trailing separator, e.g. two attendees
                    // give "Ann Lee, Bo Kim".
                    attendies += users.getFirstname() + " " + users.getLastname() + ", ";
                } else {
                    attendies += users.getFirstname() + " " + users.getLastname();
                }
            }
            edtAttendies.setText(attendies);
        }

        // Online, the download callback renders rows and sets section visibility after its own
        // load; offline, rows come from the database directly.
        if (Utils.isNetworkAvailable(mContext)) {
            downloadActionItems();
        } else {

            momActions = meetingDb.getActionItemList(mom.getId());
            if (momActions != null) {
                for (MomAction momAction : momActions) {
                    addAction(momAction);
                }
            } else {
                momActions = new ArrayList<>();
            }
        }
        // In the online branch this checks momActions as it stands before the download callback
        // runs; the callback repeats the same check after loading.
        if (momActions != null && momActions.size() == 0) {
            view.findViewById(R.id.actionItem).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.actionItem).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
