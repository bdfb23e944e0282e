package com.welvador.eyeagile.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.LoginActivity;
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

    /** Waits for the detail screen's action with that label and taps it. */
    private static void tap(TestCaseDetailActivity detail, String label) throws Exception {
        FloatingActionButton[] button = new FloatingActionButton[1];
        assertTrue(AppHost.runUntil(() -> (button[0] = action(detail, label)) != null));
        button[0].performClick();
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
    public void testCaseOpensWithItsStepsAndIsSubmittedForApprovalToTheTestLeadWhoApprovesIt() throws Exception {
        TestCaseDetailActivity detail = openNewTestCase();
        // the only action of a new test case is to submit it, to an approver picked from the test leads
        tap(detail, "Submit For Approval");
        shadowOf(Looper.getMainLooper()).idle(); // the dialog sets its buttons once shown
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // nobody chosen yet
        assertEquals("Please select approver", ShadowToast.getTextOfLatestToast());
        ((Spinner) pick.findViewById(R.id.spinApprover)).setSelection(1); // bob, the one test lead
        View form = pick.getWindow().getDecorView(); // the spinner reports a pick when laid out
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        form.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(detail::isFinishing));
        assertEquals(detail.getString(R.string.testcase_has_been) + " submit for approval " + detail.getString(R.string.successfully),
                ShadowToast.getTextOfLatestToast());
        // the list, told by the detail screen, now shows the new status
        RecyclerView list = main.findViewById(R.id.testCaseRecycler);
        assertTrue(AppHost.runUntil(() -> list.getLayoutManager().findViewByPosition(0) != null && "Awaiting Approval".equals(
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.reqStatusTv)).getText().toString().trim())));

        // alice logs out from the drawer; bob, the approver picked, logs in and approves it
        main.findViewById(R.id.switchWorkSpace).performClick();
        ((ExpandableListView) main.findViewById(R.id.drawerList)).expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main = AppHost.main(AppHost.login("Acme", "bob", "bob123"));
        TestCaseDetailActivity review = openNewTestCase();
        tap(review, "Approve");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(review::isFinishing));
        assertEquals(review.getString(R.string.testcase_has_been) + " approve " + review.getString(R.string.successfully),
                ShadowToast.getTextOfLatestToast());
    }
}
