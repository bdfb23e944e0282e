/*
 * Drives the change-request screens through Robolectric after logging in to workspace "Acme" as
 * alice. open() is the shared path: it switches the main screen to the change-request list, waits
 * for rows, and scans them for a shown name before opening that row's ChangeRequestActivity. The
 * tests then read the detail fields, approve through the floating menu and its confirm dialog, and
 * post a comment. The @Before login must run first, because every helper reads the main field it
 * sets.
 */
package com.welvador.eyeagile.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.idea.activity.ChangeRequestActivity;
import com.welvador.eyeagile.idea.fragment.ChangeReqListFragment;
import com.welvador.eyeagile.idea.fragment.ChangeRequestViewFragment;
import com.welvador.eyeagile.idea.fragment.CommonCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change requests, from the drawer's "Change Request" entry: the list and the detail screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChangeRequestJobsTest {
    /**
     * Main screen from the login; it is set again before each test and read by list() and open().
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        IdeaScreens.device(AppHost.start());
        // Every test here relies on this user's data in the Acme workspace.
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    private RecyclerView list() {
        // The fragment is looked up again on each call rather than cached; if it is not attached
        // yet, getView() is called on null and throws, so callers wait for it first.
        return IdeaScreens.fragment(main, ChangeReqListFragment.class).getView().findViewById(R.id.activityRecycler);
    }

    private ChangeRequestActivity open(String name) throws Exception {
        main.changeFragment(main.getString(R.string.change_req));
        // The wait's result is not asserted; if no row ever appears, the scan below finds none and
        // the AssertionError names the missing row.
        AppHost.runUntil(() -> IdeaScreens.fragment(main, ChangeReqListFragment.class) != null && IdeaScreens.rows(list()) > 0);
        RecyclerView rv = list();
        for (int i = 0; i < IdeaScreens.rows(rv); i++) {
            TextView shown = IdeaScreens.row(rv, i).findViewById(R.id.nameTv);
            // The match uses contains, so a longer title holding the name also matches and the
            // first such row wins; shown is null for rows without a nameTv.
            if (shown != null && shown.getText().toString().contains(name)) {
                return IdeaScreens.open(main, IdeaScreens.row(rv, i), ChangeRequestActivity.class);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsChangeRequestsAndShowsOne() throws Exception {
        ChangeRequestActivity detail = open("Move to new mail server");
        ChangeRequestViewFragment shown = IdeaScreens.fragment(detail, ChangeRequestViewFragment.class);
        // The detail fields are EditTexts, so their values are read through getText.
        assertEquals("Move to new mail server", ((EditText) shown.getView().findViewById(R.id.txtName)).getText().toString());
        assertEquals("Mail", ((EditText) shown.getView().findViewById(R.id.impactSystemTV)).getText().toString());
    }

    @Test
    public void approvesAChangeRequestAfterConfirming() throws Exception {
        ChangeRequestActivity detail = open("Rotate TLS certificates");
        FloatingActionMenu menu = detail.findViewById(R.id.multiple_actions);
        // A one-element array lets the lambda below store the button it finds, since a captured
        // local variable would have to be effectively final.
        FloatingActionButton[] approve = new FloatingActionButton[1];
        assertTrue(AppHost.runUntil(() -> {
            // The scan runs inside runUntil, so it repeats until a child labelled Approve is
            // present.
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                if (child instanceof FloatingActionButton && "Approve".equals(((FloatingActionButton) child).getLabelText())) {
                    approve[0] = (FloatingActionButton) child;
                }
            }
            return approve[0] != null;
        }));
        approve[0].performClick();
        // The tap opens a confirm dialog, and the latest dialog Robolectric recorded is taken as
        // that one.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // the question names the tapped action, not the last one offered (Reject)
        assertEquals(main.getString(R.string.do_you_want_to_change) + " approve " + main.getString(R.string.this_cr),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming should end in the detail screen finishing.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest toast text is the failure message, so a failed wait shows what the app
        // reported instead.
        assertTrue("" + ShadowToast.getTextOfLatestToast(), AppHost.runUntil(() -> detail.isFinishing()));
        assertEquals(main.getString(R.string.change_management_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsOnAChangeRequest() throws Exception {
        ChangeRequestActivity detail = open("Move to new mail server");
        CommonCommentFragment comments = IdeaScreens.fragment(detail, CommonCommentFragment.class);
        // Taken before posting so the wait below counts rows in this same chat list.
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("Planned for Sunday");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        // Equality with 1 assumes the chat list had no rows before this comment.
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(chat) == 1));
    }
}
