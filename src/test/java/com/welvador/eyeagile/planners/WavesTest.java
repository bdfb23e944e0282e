package com.welvador.eyeagile.planners;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.activity.WaveDetailActivity;
import com.welvador.eyeagile.planners.fragment.CommonSprintListFragment;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Screens.rows(Screens.page(wave, CommonSprintListFragment.class).getView().findViewById(R.id.sprintRecycler), 2);
        Screens.rows(Screens.page(wave, CommonTaskListFragment.class).getView().findViewById(R.id.taskRecycler), 2);
    }
}
