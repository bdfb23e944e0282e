/*
 * Tests the wave screens: the list from the drawer, a wave's detail with its sprint and task tabs,
 * and the drawer header's created-time filter. The filter test rewrites created_time in the stored
 * wave table, reapplies the filter and counts the rows left, so its counts depend on that column
 * alone.
 */
package com.welvador.eyeagile.planners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.planners.activity.WaveDetailActivity;
import com.welvador.eyeagile.planners.fragment.CommonSprintListFragment;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Waves: the list from the drawer, a wave's detail and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class WavesTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    @Test
    public void waveListOpensTheWaveWithItsSprintsAndTasks() throws Exception {
        RecyclerView list = Screens.list(main, R.string.waves, R.id.waveRecycler);
        WaveDetailActivity wave = Screens.open(main, list, 0, WaveDetailActivity.class);
        assertEquals("Release 1", ((EditText) wave.findViewById(R.id.edtName)).getText().toString());
        // Release 1 holds two sprints and two tasks, each counted in its own tab.
        Screens.rows(Screens.page(wave, CommonSprintListFragment.class).getView().findViewById(R.id.sprintRecycler), 2);
        Screens.rows(Screens.page(wave, CommonTaskListFragment.class).getView().findViewById(R.id.taskRecycler), 2);
    }

    /** "This Month" keeps a wave made at 23:00 on the month's last day, and drops one of the month before. */
    @Test
    public void thisMonthFilterKeepsAWaveMadeLateOnTheLastDay() throws Exception {
        RecyclerView list = Screens.list(main, R.string.waves, R.id.waveRecycler);
        // The filter controls sit in the navigation drawer's first header view.
        View filter = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        Calendar late = Calendar.getInstance();
        // Sets the 1st of this month at 23:00 with seconds and milliseconds cleared, as the base
        // for both times tried.
        late.set(Calendar.DAY_OF_MONTH, 1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 0);
        late.set(Calendar.SECOND, 0);
        late.set(Calendar.MILLISECOND, 0);
        // Stepping one day back from the 1st lands on 23:00 of the previous month's last day,
        // whatever its length, which must fall outside This Month.
        late.add(Calendar.DATE, -1);
        createdAt(late.getTimeInMillis());
        ((AppCompatSpinner) filter.findViewWithTag("created_time")).setSelection(3);
        // Spinner position 3 is This Month; with the waves dated last month, applying it must
        // empty the list.
        filter.findViewById(R.id.applyFilter).performClick();
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 0));

        // One day forward returns to this month's 1st, and getActualMaximum then gives its last
        // day, 28 to 31, still at 23:00, the latest hour the test tries.
        late.add(Calendar.DATE, 1);
        late.set(Calendar.DAY_OF_MONTH, late.getActualMaximum(Calendar.DAY_OF_MONTH));
        createdAt(late.getTimeInMillis());
        // The filter is applied again unchanged, so only the new created time decides the count.
        filter.findViewById(R.id.applyFilter).performClick();
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 1));
    }

    private void createdAt(long time) {
        ContentValues cv = new ContentValues();
        cv.put("created_time", String.valueOf(time));
        // Writes the time as decimal millisecond text into the wave table's created_time with no
        // where clause; the filter reads that column.
        DBController.getInstance(main).update("wave", cv, null, null);
    }
}
