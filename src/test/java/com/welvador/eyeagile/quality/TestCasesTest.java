package com.welvador.eyeagile.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.Screens;
import com.welvador.eyeagile.quality.activity.TestCaseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test cases: the list from the drawer, a test case's detail with its steps and workflow actions. */
@RunWith(RobolectricTestRunner.class)
public class TestCasesTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    private TestCaseDetailActivity openNewTestCase() throws Exception {
        RecyclerView list = Screens.list(main, R.string.test_cases, R.id.testCaseRecycler);
        Screens.rows(list, 2);
        TestCaseDetailActivity detail = Screens.open(main, list, 0, TestCaseDetailActivity.class);
        assertEquals("Log in with valid user", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
        Screens.rows(detail.findViewById(R.id.testStepRecycler), 2);
        return detail;
    }

    /** The button of the detail screen's action menu that carries that label. */
    private static FloatingActionButton action(TestCaseDetailActivity detail, String label) {
        FloatingActionMenu actions = detail.findViewById(R.id.multiple_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (actions.getChildAt(i) instanceof FloatingActionButton
                    && label.equals(((FloatingActionButton) actions.getChildAt(i)).getLabelText())) {
                return (FloatingActionButton) actions.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void testCaseOpensWithItsStepsAndIsSubmittedForApproval() throws Exception {
        TestCaseDetailActivity detail = openNewTestCase();
        // the only action of a new test case is to submit it
        FloatingActionButton[] submit = new FloatingActionButton[1];
        assertTrue(AppHost.runUntil(() -> (submit[0] = action(detail, "Submit for Approval")) != null));
        submit[0].performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(detail::isFinishing));
        assertEquals(detail.getString(R.string.testcase_has_been) + " submit for approval " + detail.getString(R.string.successfully),
                ShadowToast.getTextOfLatestToast());
        // the list, told by the detail screen, now shows the new status
        RecyclerView list = main.findViewById(R.id.testCaseRecycler);
        assertTrue(AppHost.runUntil(() -> list.getLayoutManager().findViewByPosition(0) != null && "Awaiting Approval".equals(
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.reqStatusTv)).getText().toString().trim())));
    }
}
