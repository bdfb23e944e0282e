/*
 * Drives the Specification screens of a logged-in app under Robolectric. Each test picks the
 * drawer entry, waits for the requirement list to fill, finds a row by its shown name and builds
 * the detail activity that the row's tap starts. The tests then act through the detail screen's
 * floating action menu, its dialogs and its comment tab, and read the outcome from toasts and from
 * whether the detail screen finishes. Every test relies on loggedIn having written the device id
 * and logged alice in first, and on the server holding specifications with the names used here.
 */
package com.welvador.eyeagile.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.fragment.CommentFragment;
import com.welvador.eyeagile.idea.fragment.RequirementDetailFragment;
import com.welvador.eyeagile.idea.fragment.RequirementListFragment;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Specifications, from the drawer's "Specification" entry: the list and the detail screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class RequirementJobsTest {
    /**
     * The main screen after login, built anew before each test by loggedIn; every list and detail
     * screen here is reached from it.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        // The device id is written into the Application's settings before login, so the screens
        // that login builds can already read it.
        IdeaScreens.device(AppHost.start());
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    private RecyclerView specifications() throws Exception {
        main.changeFragment(main.getString(R.string.specification));
        // The fragment check comes first so list() is only reached once a list fragment with a
        // view exists; rows gives -1 for a missing list or adapter, which fails the > 0 test
        // instead of throwing.
        AppHost.runUntil(() -> IdeaScreens.fragment(main, RequirementListFragment.class) != null
                && IdeaScreens.rows(list()) > 0);
        return list();
    }

    private RecyclerView list() {
        // Looks the recycler up afresh through the current list fragment each time; callers must
        // first know that fragment exists, since fragment returns null otherwise.
        return IdeaScreens.fragment(main, RequirementListFragment.class).getView().findViewById(R.id.requirementRecycler);
    }

    private RequirementDetailActivity open(String name) throws Exception {
        RecyclerView rv = specifications();
        // Rows are scanned in adapter order, and row lays the list out so each position has a view
        // holder before its name is read.
        for (int i = 0; i < IdeaScreens.rows(rv); i++) {
            TextView shown = IdeaScreens.row(rv, i).findViewById(R.id.nameTv);
            // contains, not equals, so a row whose shown name is longer than the text still
            // matches; the first match wins.
            if (shown != null && shown.getText().toString().contains(name)) {
                return IdeaScreens.open(main, IdeaScreens.row(rv, i), RequirementDetailActivity.class);
            }
        }
        // Fails the test when no loaded row's name contains the text.
        throw new AssertionError("no row " + name);
    }

    /** Waits for the workflow buttons the server allows and taps the one with that label. */
    private void tapAction(RequirementDetailActivity detail, String label) throws Exception {
        FloatingActionMenu menu = detail.findViewById(R.id.multiple_actions);
        // A one-slot array lets the lambda hand the button back, since a lambda may only read
        // effectively final locals.
        FloatingActionButton[] found = new FloatingActionButton[1];
        assertTrue(AppHost.runUntil(() -> {
            // The menu's children are rescanned on every poll because the buttons appear only once
            // the server's allowed actions arrive; if two buttons carry the label, the last one
            // wins.
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                    found[0] = (FloatingActionButton) child;
                }
            }
            return found[0] != null;
        }));
        found[0].performClick();
    }

    @Test
    public void listsSpecificationsAndShowsOne() throws Exception {
        RequirementDetailActivity detail = open("Export to CSV");
        // fragment returns only a detail fragment whose view exists, which the activity's setup
        // has created.
        RequirementDetailFragment shown = IdeaScreens.fragment(detail, RequirementDetailFragment.class);
        assertEquals("Export to CSV", ((TextView) shown.getView().findViewById(R.id.txtName)).getText().toString());
        // The blocked icon's tap shows the blocking reason as a toast, and the toast is where the
        // test reads it.
        shown.getView().findViewById(R.id.blockedIV).performClick();
        assertEquals("Waiting for the report engine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitsASpecificationForApprovalToTheChosenApprover() throws Exception {
        RequirementDetailActivity detail = open("User can log in");
        // the picker lists the approvers that have arrived; they are fetched beside the buttons
        Field approvers = RequirementDetailFragment.class.getDeclaredField("approverDataList");
        // setAccessible is needed to read the fragment's non-public approverDataList.
        approvers.setAccessible(true);
        RequirementDetailFragment shown = IdeaScreens.fragment(detail, RequirementDetailFragment.class);
        // Waiting for a non-empty list keeps the picker from opening with nothing at position 1.
        assertTrue(AppHost.runUntil(() -> !((List<?>) approvers.get(shown)).isEmpty()));
        tapAction(detail, "Submit For Approval");
        shadowOf(Looper.getMainLooper()).idle(); // the dialog sets its buttons once shown
        // The dialog is found by the spinner it holds, not as the latest dialog, so another shown
        // dialog cannot be taken by mistake.
        AlertDialog pick = (AlertDialog) IdeaScreens.dialogWith(R.id.spinApprover);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // nobody chosen yet
        assertEquals("Please select approver", ShadowToast.getTextOfLatestToast());
        ((Spinner) pick.findViewById(R.id.spinApprover)).setSelection(1);
        IdeaScreens.layout(pick.getWindow().getDecorView()); // the spinner reports a pick when laid out
        // The second press, with an approver chosen, sends the submission; success shows as the
        // detail screen finishing.
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest toast's text is the failure message, so a failed wait reports what the app
        // said.
        assertTrue("" + ShadowToast.getTextOfLatestToast(), AppHost.runUntil(() -> detail.isFinishing()));
        // The expected text joins two string resources around a literal action word, so it follows
        // whatever those resources hold.
        assertEquals(main.getString(R.string.spec_has_been) + " submitted for approval " + main.getString(R.string.successfully),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvesASpecificationAfterConfirming() throws Exception {
        RequirementDetailActivity detail = open("Export to CSV");
        // Approve asks for confirmation; the latest dialog is taken as that confirmation and its
        // positive button accepts it.
        tapAction(detail, "Approve");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("" + ShadowToast.getTextOfLatestToast(), AppHost.runUntil(() -> detail.isFinishing()));
        assertEquals(main.getString(R.string.spec_has_been) + " approved " + main.getString(R.string.successfully),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsOnASpecification() throws Exception {
        RequirementDetailActivity detail = open("Monthly report");
        CommentFragment comments = IdeaScreens.fragment(detail, CommentFragment.class);
        // The chat list is looked up before posting, so the same RecyclerView is watched after the
        // click.
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("Needs a yearly view too");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        // The comment count is read from the custom view of the second tab, index 1; the wait
        // passes only once the chat shows one row and that tab shows 1 together.
        assertTrue(IdeaScreens.rows(chat) + " " + ShadowToast.getTextOfLatestToast(), AppHost.runUntil(() -> IdeaScreens.rows(chat) == 1
                && "1".equals(((TextView) ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tabs))
                .getTabAt(1).getCustomView().findViewById(R.id.tabCommentCount)).getText().toString())));
    }
}
