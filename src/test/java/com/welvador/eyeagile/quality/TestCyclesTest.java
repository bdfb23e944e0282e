/*
 * Drives the test-cycle flow under Robolectric, starting from a freshly logged-in main screen. It
 * opens the test-cycles list and the first cycle, checks the cycle's name, then posts a comment on
 * the comments page and checks the comment again on a newly built screen.
 */
package com.welvador.eyeagile.quality;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.Screens;
import com.welvador.eyeagile.quality.activity.TestCycleActivity;
import com.welvador.eyeagile.quality.fragment.TestCycleCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Test cycles: the list from the drawer, a cycle's detail and its comments. */
@RunWith(RobolectricTestRunner.class)
public class TestCyclesTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    @Test
    public void testCycleListOpensTheCycleAndTakesAComment() throws Exception {
        RecyclerView list = Screens.list(main, R.string.test_cycles, R.id.testCycleRecycler);
        // Row 0 is expected to be the seeded cycle whose name the next line checks.
        TestCycleActivity cycle = Screens.open(main, list, 0, TestCycleActivity.class);
        assertEquals("Sprint 1 regression", ((TextView) cycle.findViewById(R.id.txtName)).getText().toString());
        TestCycleCommentFragment comments = Screens.page(cycle, TestCycleCommentFragment.class);
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        // The chat is checked at zero comments before posting, so the later count of one can only
        // come from the comment added here.
        Screens.rows(chat, 0);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("All passed");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        Screens.rows(chat, 1);
        // A second activity built from the first one's intent must also show the comment, so the
        // comment has to outlive the first screen instance.
        TestCycleActivity again = Robolectric.buildActivity(TestCycleActivity.class, cycle.getIntent()).setup().get();
        Screens.rows(Screens.page(again, TestCycleCommentFragment.class).getView().findViewById(R.id.chatList), 1);
    }
}
