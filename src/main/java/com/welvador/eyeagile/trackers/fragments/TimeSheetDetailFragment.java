/*
 * Shows one timesheet group as a list of tasks, with one page of up to seven dated time entries
 * per task, a toolbar label for the group's period, and arrows to page through the entries.
 * onCreate reads the user and the group from the hosting activity's intent. onCreateView builds
 * the views, then loads the group from the local TimeSheetDB or, when nothing is stored and a
 * network is available, downloads it, saves it and reloads. refreshList, nextItems and
 * previousItems share the start/end window fields and the taskWrappers list. refreshList rereads
 * taskWrappers and resets the window to the first seven entries; the two arrow handlers shift that
 * window by seven over the same list, so refreshList must run before either arrow is used.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.trackers.adapter.TimeSheetAdapter;
import com.welvador.eyeagile.trackers.bean.TaskWrapper;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.bean.TimeSheetTaskTimeAndLocationWrapper;
import com.welvador.eyeagile.trackers.bean.TimeSheetWrapper;
import com.welvador.eyeagile.trackers.db.TimeSheetDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TimeSheetDetailFragment extends Fragment{

    /**
     * Hosting activity, set in onCreate and set again in onAttach whenever the context is an
     * Activity.
     */
    private Activity mContext;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TimeSheetAdapter timeSheetAdapter;
    /**
     * The list given to the adapter when it is built; later pages are built as new lists and
     * passed to timeSheetAdapter.refreshList instead of being added here.
     */
    private List<TimeSheetWrapper> timeSheetList = new ArrayList<>();
    private View view;
    private Users users;
    private Integer workspaceId;
    /**
     * Tasks of the group as last read from TimeSheetDB by refreshList; the paging methods loop
     * over this list and do not reload it.
     */
    private List<TaskWrapper> taskWrappers;
    private TimeSheetGroup timeSheetGroup;
    private ImageView leftArrowImg, rightArrowImg;
    /**
     * Half-open window [start, end) of indexes into each task's date-sorted entries, always seven
     * wide; for example, after two right-arrow clicks start is 14 and end is 21.
     */
    int start = 0, end = 7;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Falls back to user id 0 when the intent has no "user_id" extra.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        // The user's config supplies the date format and time zone used for every date label in
        // this fragment.
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        // The group whose id keys both the database lookups and the download request.
        timeSheetGroup = mContext.getIntent().getParcelableExtra("Time Sheets");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because the paging methods look up the day and date header labels by tag
        // inside this view.
        view = inflater.inflate(R.layout.timesheet_detail, null);
        // Runs after view is assigned, because setUpToolbar finds its label inside it.
        setUpToolbar();

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh always goes to the server rather than rereading the database.
        swipeRefresh.setOnRefreshListener(()->onSwipeRefresh());
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);


        recyclerView = view.findViewById(R.id.timeSheetRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter must exist before refreshList or the download callback hands it rows.
        timeSheetAdapter = new TimeSheetAdapter(mContext, timeSheetList);
        recyclerView.setAdapter(timeSheetAdapter);

        try {
            leftArrowImg = view.findViewById(R.id.leftArrowImg);
            // Hidden at first because the window starts at the first page and there is nothing
            // earlier.
            leftArrowImg.setVisibility(View.INVISIBLE);
            leftArrowImg.setOnClickListener((V)->onLeftArrowClick(V));

            rightArrowImg = view.findViewById(R.id.rightArrowImg);
            rightArrowImg.setOnClickListener((V)->onRightArrowClick(V));

            // Stored data wins; the server is asked only when the database has nothing for this
            // group and a network is available, otherwise the list stays empty.
            if(new TimeSheetDB(mContext).isTimeSheetExist(timeSheetGroup.getId())){
                refreshList();
            }
            else if(Utils.isNetworkAvailable(mContext)){
                downloadTimeSheet();
            }

        } catch (Exception e) {
            // Any failure during setup is printed and the view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Moves the window forward by seven and rebuilds every task's row for it; for example, with 10
     * entries and a window of 0 to 7, the new window is 7 to 14, and since 14 is past the end only
     * indexes 7, 8 and 9 are copied.
     */
    private void nextItems()
    {
        start = start + 7;
        end = end + 7;
        Logger.i(" start : " + start, " End :" + end);
        List<TimeSheetWrapper> timeSheetWrappers = new ArrayList<>();

        for(TaskWrapper task  :   taskWrappers){
            TimeSheetWrapper wrapper = new TimeSheetWrapper();

            // Task and sprint labels are filled only when both the time sheet and its task are
            // present; otherwise those fields stay unset.
            if (task.getTimeSheet() != null && task.getTimeSheet().getTask() != null) {
                wrapper.setPercentRemaining(task.getTimeSheet().getTask().getUserSuggestedCompletion());
                wrapper.setTaskName(Utils.checkNull(task.getTimeSheet().getTask().getWsId()) + " - " +
                        task.getTimeSheet().getTask().getName());
                wrapper.setSprintName(Utils.checkNull(task.getTimeSheet().getTask().getSprint().getWsId()) + " - " +
                        task.getTimeSheet().getTask().getSprint().getName());
            }


            List<TimeSheetTaskTimeAndLocationWrapper> timeSheetData = new ArrayList<>();
            List<TimeSheetTaskTimeAndLocationWrapper> sourcetimeSheetData = new ArrayList<>();

            List<Long> dates = new ArrayList<>();
            List<Long> sourceDates = new ArrayList<>();

            // Copying into a TreeMap sorts the entries by their Long key in ascending order, so
            // index j is the task's j-th earliest date, and sourceDates stays aligned index for
            // index with sourcetimeSheetData.
            for (Map.Entry<Long, TimeSheetTaskTimeAndLocationWrapper> entry : new TreeMap<>(task.getActualDateTime()).entrySet()){
                sourcetimeSheetData.add(entry.getValue());
                sourceDates.add(entry.getKey());
            }

            // When the window runs past the last entry, copying stops at the end of the list
            // instead of at end.
            if(end > sourcetimeSheetData.size()) {
                for (int j =start; j< sourcetimeSheetData.size(); j++) {
                    timeSheetData.add(sourcetimeSheetData.get(j));
                    dates.add(sourceDates.get(j));
                }
            }
            else{
                for (int j =start; j< end; j++) {
                    timeSheetData.add(sourcetimeSheetData.get(j));
                    dates.add(sourceDates.get(j));
                }
            }


            // Clears all seven header slots, tagged "day1" to "day7" and "date1" to "date7", so
            // slots past a short page show nothing.
            for(int i= 0; i<7; i++) {
                TextView dayTv = view.findViewWithTag("day" + (i+1));
                TextView dateTv = view.findViewWithTag("date" + (i+1));

                dayTv.setText("");
                dateTv.setText("");
            }

            // Every task writes the same header labels in turn, so after the outer loop they show
            // the dates of the last task in taskWrappers.
            for(int i= 0; i<dates.size(); i++){
                try {
                    TextView dateTv = view.findViewWithTag("date" + (i+1));
                    TextView dayTv = view.findViewWithTag("day" + (i+1));

                    // Date label is the day and month in the user's date format, lower-cased.
                    dateTv.setText(Utils.longToDateOnlyDayMonth(dates.get(i), users.getUserConfig().getDateFormat()).toLowerCase());
                    Calendar calander = Calendar.getInstance();
                    calander.setTimeInMillis(dates.get(i));

                    String day = calander.getDisplayName(Calendar.DAY_OF_WEEK,  Calendar.LONG, Locale.getDefault());
                    // Only the first letter of the full weekday name in the default locale is
                    // shown, for example "M" for Monday in English.
                    dayTv.setText(day.substring(0,1));
                }
                catch (Exception e)
                {
                    // A failure for one slot is printed and the remaining slots are still filled.
                    e.printStackTrace();
                }
            }

            // The total adds up every entry of the task, not only the seven in the window, so it
            // stays the same while paging.
            double totalTime=0;
            for(TimeSheetTaskTimeAndLocationWrapper timeSheetTaskTimeAndLocationWrapper : sourcetimeSheetData ){
                totalTime = totalTime + timeSheetTaskTimeAndLocationWrapper.getActualTime();
            }

            wrapper.setNotes(task.getTimeSheet().getDescription());
            wrapper.setTotalCount(totalTime);
            wrapper.setTimeSheetData(timeSheetData);
            timeSheetWrappers.add(wrapper);

            // Right arrow hides once the window reaches the last entry, for example end 14 with 14
            // entries; it is set for each task in turn, so the last task's entry count decides.
            if(end >= sourcetimeSheetData.size()){
                rightArrowImg.setVisibility(View.INVISIBLE);
            }
            else{
                rightArrowImg.setVisibility(View.VISIBLE);
            }
        }

        // After moving forward an earlier page always exists, so the left arrow is shown.
        leftArrowImg.setVisibility(View.VISIBLE);
        timeSheetAdapter.refreshList(timeSheetWrappers);
    }

    /**
     * Steps the window back by seven. It takes up to seven entries per task, fewer when a task has
     * no more entries in the window.
     */
    private void previousItems()
    {
        start = start - 7;
        end = end - 7;
        Logger.i(" start : " + start, " End :" + end);
        List<TimeSheetWrapper> timeSheetWrappers = new ArrayList<>();

        for(TaskWrapper task  :   taskWrappers){
            TimeSheetWrapper wrapper = new TimeSheetWrapper();

            if (task.getTimeSheet() != null && task.getTimeSheet().getTask() != null) {
                wrapper.setPercentRemaining(task.getTimeSheet().getTask().getUserSuggestedCompletion());
                wrapper.setTaskName(Utils.checkNull(task.getTimeSheet().getTask().getWsId()) + " - " +
                        task.getTimeSheet().getTask().getName());
                wrapper.setSprintName(Utils.checkNull(task.getTimeSheet().getTask().getSprint().getWsId()) + " - " +
                        task.getTimeSheet().getTask().getSprint().getName());
            }


            List<TimeSheetTaskTimeAndLocationWrapper> timeSheetData = new ArrayList<>();
            List<TimeSheetTaskTimeAndLocationWrapper> sourcetimeSheetData = new ArrayList<>();

            List<Long> dates = new ArrayList<>();
            List<Long> sourceDates = new ArrayList<>();

            for (Map.Entry<Long, TimeSheetTaskTimeAndLocationWrapper> entry : new TreeMap<>(task.getActualDateTime()).entrySet()){
                sourcetimeSheetData.add(entry.getValue());
                sourceDates.add(entry.getKey());
            }

            // Bounded by both end and the list size, so a task with fewer entries than the window
            // gets a shorter page or an empty one.
            for (int j =start; j< end && j < sourcetimeSheetData.size(); j++) {
                timeSheetData.add(sourcetimeSheetData.get(j));
                dates.add(sourceDates.get(j));
            }


            for(int i= 0; i<7; i++) {
                TextView dayTv = view.findViewWithTag("day" + (i+1));
                TextView dateTv = view.findViewWithTag("date" + (i+1));

                dayTv.setText("");
                dateTv.setText("");
            }

            for(int i= 0; i<dates.size(); i++){
                try {
                    TextView dateTv = view.findViewWithTag("date" + (i+1));
                    TextView dayTv  = view.findViewWithTag("day" + (i+1));

                    dateTv.setText(Utils.longToDateOnlyDayMonth(dates.get(i), users.getUserConfig().getDateFormat()).toLowerCase());
                    Calendar calander = Calendar.getInstance();
                    calander.setTimeInMillis(dates.get(i));

                    String day = calander.getDisplayName(Calendar.DAY_OF_WEEK,  Calendar.LONG, Locale.getDefault());
                    dayTv.setText(day.substring(0,1));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            double totalTime=0;
            for(TimeSheetTaskTimeAndLocationWrapper timeSheetTaskTimeAndLocationWrapper : sourcetimeSheetData ){
                totalTime = totalTime + timeSheetTaskTimeAndLocationWrapper.getActualTime();
            }

            wrapper.setNotes(task.getTimeSheet().getDescription());
            wrapper.setTotalCount(totalTime);
            wrapper.setTimeSheetData(timeSheetData);
            timeSheetWrappers.add(wrapper);
        }

        // Left arrow hides only when back at the first page; for example, from a window of 7 to 14
        // a click gives start 0.
        if(start  ==  0){
            leftArrowImg.setVisibility(View.INVISIBLE);
        }
        // Moving back always leaves a later page to return to, so the right arrow is shown.
        rightArrowImg.setVisibility(View.VISIBLE);
        timeSheetAdapter.refreshList(timeSheetWrappers);
    }

    /**
     * Rereads the tasks from the database and shows the first page; it runs when data is already
     * stored at view creation and after every download attempt, successful or not.
     */
    private void refreshList() {
        start = 0;
        end = 7;
        Logger.i(" start : " + start, " End :" + end);
        List<TimeSheetWrapper> timeSheetWrappers = new ArrayList<>();

        // Replaces taskWrappers, which the arrow handlers page over afterwards.
        taskWrappers = new TimeSheetDB(mContext).getAllTimeSheet(timeSheetGroup.getId());

        for(TaskWrapper taskWrapper : taskWrappers){
            TimeSheetWrapper timeSheetWrapper = new TimeSheetWrapper();


            if (taskWrapper.getTimeSheet() != null && taskWrapper.getTimeSheet().getTask() != null) {
                timeSheetWrapper.setPercentRemaining(taskWrapper.getTimeSheet().getTask().getUserSuggestedCompletion());
                timeSheetWrapper.setTaskName(Utils.checkNull(taskWrapper.getTimeSheet().getTask().getWsId()) + " - " +
                        taskWrapper.getTimeSheet().getTask().getName());
                timeSheetWrapper.setSprintName(Utils.checkNull(taskWrapper.getTimeSheet().getTask().getSprint().getWsId()) + " - " +
                        taskWrapper.getTimeSheet().getTask().getSprint().getName());
            }

            List<Long> longs = new ArrayList<>();
            List<Long> longs1 = new ArrayList<>();

            List<TimeSheetTaskTimeAndLocationWrapper> timeSheetTaskTimeAndLocationWrappers    =   new ArrayList<>();

            List<TimeSheetTaskTimeAndLocationWrapper> list   =   new ArrayList<>();
            for(Map.Entry<Long, TimeSheetTaskTimeAndLocationWrapper> entry : new TreeMap<>(taskWrapper.getActualDateTime()).entrySet()){
                list.add(entry.getValue());
                longs1.add(entry.getKey());
            }

            // An empty map leaves the page empty; one entry copies index 0 only; more entries copy
            // from index 0 up to seven of them, for example indexes 0 to 6 of 20 entries.
            if(list.size() > 0){
                if(list.size()  ==  1) {
                    for (int j = start; j < 1; j++) {
                        timeSheetTaskTimeAndLocationWrappers.add(list.get(j));
                        longs.add(longs1.get(j));
                    }
                }
                else{
                    for (int j = start; j < end && j < list.size(); j++) {
                        timeSheetTaskTimeAndLocationWrappers.add(list.get(j));
                        longs.add(longs1.get(j));
                    }
                }
            }

            for(int i= 0; i<7; i++) {
                TextView dayTv = view.findViewWithTag("day" + (i+1));
                TextView dateTv = view.findViewWithTag("date" + (i+1));

                dayTv.setText("");
                dateTv.setText("");
            }

            for(int i= 0; i<longs.size(); i++){
                try {
                    TextView dateTv = view.findViewWithTag("date" + (i+1));
                    TextView dayTv  = view.findViewWithTag("day" + (i+1));

                    dateTv.setText(Utils.longToDateOnlyDayMonth(longs.get(i), users.getUserConfig().getDateFormat()).toLowerCase());
                    Calendar calander = Calendar.getInstance();
                    calander.setTimeInMillis(longs.get(i));

                    String day = calander.getDisplayName(Calendar.DAY_OF_WEEK,  Calendar.LONG, Locale.getDefault());
                    dayTv.setText(day.substring(0,1));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            double totalTime=0;
            // As on the other pages, the total covers all of the task's entries, not just the
            // first seven.
            for(TimeSheetTaskTimeAndLocationWrapper timeSheetTaskTimeAndLocationWrapper : list ){
                totalTime = totalTime + timeSheetTaskTimeAndLocationWrapper.getActualTime();
            }

            timeSheetWrapper.setNotes(taskWrapper.getTimeSheet().getDescription());
            timeSheetWrapper.setTotalCount(totalTime);
            timeSheetWrapper.setTimeSheetData(timeSheetTaskTimeAndLocationWrappers);
            timeSheetWrappers.add(timeSheetWrapper);

            // With, for example, 5 entries, end 7 is at or past the end and the right arrow hides;
            // with 20 entries it stays visible.
            if(end >= list.size()){
                rightArrowImg.setVisibility(View.INVISIBLE);
            }
            else{
                rightArrowImg.setVisibility(View.VISIBLE);
            }

            // The first page has no earlier page, so the left arrow is hidden.
            leftArrowImg.setVisibility(View.INVISIBLE);
        }

        timeSheetAdapter.refreshList(timeSheetWrappers);
    }

    /**
     * Writes the group's period as "start to end", formatted with the user's date format and time
     * zone; the label keeps its layout text if either bound is null.
     */
    private void setUpToolbar() {
        TextView timeperiodTv = view.findViewById(R.id.timeperiodTv);

        if(timeSheetGroup.getTimePeriod().getStartPeriod() == null || timeSheetGroup.getTimePeriod().getEndPeriod() == null){
            return;
        }
        else {
            timeperiodTv.setText(Utils.longToDate(timeSheetGroup.getTimePeriod().getStartPeriod(), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()) + " to " +
                    Utils.longToDate(timeSheetGroup.getTimePeriod().getEndPeriod(), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
        }
    }

    /**
     * Posts to the group's endpoint with an empty Object body; on success the JSON array is parsed
     * into TaskWrapper objects and each is saved under the group id before the list is rebuilt
     * from the database.
     */
    public void downloadTimeSheet() {
        if(Utils.isNetworkAvailable(mContext)) {
            // Shows the refresh spinner for the length of the request.
            swipeRefresh.setRefreshing(true);

            final TimeSheetDB timeSheetGroupDB = new TimeSheetDB(mContext);

            String requestUrl = "rest/TimeSheet/getTimeSheetDataByGroupId/" + timeSheetGroup.getId();

            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(requestUrl, new Object(),
                    new Callback() {
                        @Override
                        public void onResult(Object result, boolean isSuccess) {
                            String response = (String) result;

                            if(isSuccess){
                                // A TypeToken is needed so Gson knows the element type of the
                                // generic List it builds.
                                Type stringStringMap = new TypeToken<List<TaskWrapper>>(){}.getType();
                                List<TaskWrapper> timeSheetWrappers = new Gson().fromJson(response, stringStringMap);

                                for(TaskWrapper taskWrapper : timeSheetWrappers)
                                {
                                    timeSheetGroupDB.saveTimeSheetDetails(taskWrapper, timeSheetGroup.getId());
                                }
                            }
                            else{
                                // The session-expired case is detected by comparing the whole
                                // response with that string resource; it shows a short toast and
                                // logs the user out, and any other failure text is shown as a long
                                // toast.
                                if(mContext.getResources().getString(R.string.session_expired).equals(response)){

                                    Toast.makeText(mContext,mContext.getResources().getString(R.string.session_expired),Toast.LENGTH_SHORT).show();
                                    Utils.logout(mContext);
                                }
                                else
                                    Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                            }

                            // Runs on success and on failure alike, so a failed request still
                            // shows whatever the database already holds.
                            swipeRefresh.setRefreshing(false);
                            refreshList();
                        }

                        @Override
                        public void progressCount(int count) {

                        }
                    });
        }
        else{
            // Offline, no request is sent and only the spinner is stopped.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Handler passed to the SwipeRefreshLayout listener in onCreateView.
     */
    void onSwipeRefresh(){
        downloadTimeSheet();
    }

    /**
     * Click handler for the left arrow, which pages back one window.
     */
    void onLeftArrowClick(View view) {
        previousItems();
    }

    /**
     * Click handler for the right arrow, which pages forward one window.
     */
    void onRightArrowClick(View view) {
        nextItems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context replaces mContext, since the intent and resources are read from
        // it.
        if(context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            view.findViewById(R.id.timeperiodLL).setVisibility(View.GONE);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            view.findViewById(R.id.timeperiodLL).setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }
}
