/*
 * Checks the sprint screens end to end: the list reached from the drawer, the detail screen a row
 * opens with its name, progress ring and task tab, and a refresh that must fetch every sprint
 * changed on the server since the newest one shown. Each test starts from a fresh login through
 * Screens.loggedIn and expects two sprints to be stored for workspace 1 at the start.
 */
package com.welvador.eyeagile.planners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;
import com.welvador.eyeagile.utility.CircularProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sprints: the list from the drawer, a sprint's detail and its task tab. */
@RunWith(RobolectricTestRunner.class)
public class SprintsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    @Test
    public void sprintListOpensTheSprintWithItsProgressAndTasks() throws Exception {
        RecyclerView list = Screens.list(main, R.string.sprints, R.id.sprintRecycler);
        // Waiting for exactly two rows makes sure both positions opened below are loaded.
        Screens.rows(list, 2);
        // the newest first: Sprint 1, 80 h planned, 0 h remaining
        SprintDetailActivity sprint = Screens.open(main, list, 0, SprintDetailActivity.class);
        assertEquals("Sprint 1", ((EditText) sprint.findViewById(R.id.edtName)).getText().toString());
        // Progress is the share of planned time done: (80 - 0) / 80 gives 100.
        assertEquals(100, ((CircularProgressBar) sprint.findViewById(R.id.circleProgress)).getProgress());
        // The task tab is found by its fragment type; Sprint 1 has one task.
        Screens.rows(Screens.page(sprint, CommonTaskListFragment.class).getView().findViewById(R.id.taskRecycler), 1);
    }

    @Test
    public void sprintProgressIsTheShareOfPlannedTimeDone() throws Exception {
        RecyclerView list = Screens.list(main, R.string.sprints, R.id.sprintRecycler);
        Screens.rows(list, 2);
        // Sprint 2: 30 h of 80 h remain
        SprintDetailActivity sprint = Screens.open(main, list, 1, SprintDetailActivity.class);
        // (80 - 30) / 80 is 62.5, and the ring shows 63, so the fraction is not truncated.
        assertEquals(63, ((CircularProgressBar) sprint.findViewById(R.id.circleProgress)).getProgress());
    }

    @Test
    public void refreshBringsEverySprintChangedSinceTheNewestShown() throws Exception {
        RecyclerView list = Screens.list(main, R.string.sprints, R.id.sprintRecycler);
        Screens.rows(list, 2);
        // A separate server client with the same credentials creates the sprints, so the app
        // learns of them only through its refresh.
        ServerRecords server = new ServerRecords("Acme", "alice", "alice123");
        try {
            List<Long> made = new ArrayList<>();
            for (int i = 3; i <= 9; i++) { // seven new sprints, more than the six of a first page
                JsonObject sprint = new JsonObject();
                sprint.addProperty("name", "Sprint " + i);
                sprint.addProperty("totalPlannedTime", 40.0);
                sprint.addProperty("totalRemainingTime", 40.0);
                JsonObject workspace = new JsonObject();
                // Each new sprint goes into workspace 1, whose stored sprint ids are counted
                // below.
                workspace.addProperty("id", 1);
                sprint.add("workspace", workspace);
                made.add(server.create("Sprint", sprint).get("id").getAsLong());
                Thread.sleep(5); // distinct modified times
            }
            // The refresh listener is read from the layout's non-public mListener field and called
            // directly, in place of a swipe gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh))).onRefresh();
            // all seven are stored, the oldest of them too
            assertTrue(AppHost.runUntil(() -> new SprintDB(main).getSprintlistIds(1).size() == 9));
            // made.get(0) is Sprint 3, the oldest new one; newest first, a page of six holds
            // Sprints 9 to 4, so finding Sprint 3 shows the refresh went past the first page. The
            // id is compared as an int so it can equal the Integer ids in the list.
            assertTrue(new SprintDB(main).getSprintlistIds(1).contains(made.get(0).intValue()));
        } finally {
            // Cleanup sits in finally, so a failed assertion still leaves the server as the other
            // tests expect it.
            server.deleteAll();
        }
    }
}
