package com.welvador.eyeagile.planners;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;
import com.welvador.eyeagile.utility.CircularProgressBar;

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
        Screens.rows(list, 2);
        // the newest first: Sprint 1, 80 h planned, 0 h remaining
        SprintDetailActivity sprint = Screens.open(main, list, 0, SprintDetailActivity.class);
        assertEquals("Sprint 1", ((EditText) sprint.findViewById(R.id.edtName)).getText().toString());
        assertEquals(100, ((CircularProgressBar) sprint.findViewById(R.id.circleProgress)).getProgress());
        Screens.rows(Screens.page(sprint, CommonTaskListFragment.class).getView().findViewById(R.id.taskRecycler), 1);
    }

    @Test
    public void sprintProgressIsTheShareOfPlannedTimeDone() throws Exception {
        RecyclerView list = Screens.list(main, R.string.sprints, R.id.sprintRecycler);
        Screens.rows(list, 2);
        // Sprint 2: 30 h of 80 h remain
        SprintDetailActivity sprint = Screens.open(main, list, 1, SprintDetailActivity.class);
        assertEquals(63, ((CircularProgressBar) sprint.findViewById(R.id.circleProgress)).getProgress());
    }
}
