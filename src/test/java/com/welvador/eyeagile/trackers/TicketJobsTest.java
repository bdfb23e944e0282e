/*
 * Runs the ticket screens under Robolectric, starting from a logged-in main screen. The tests
 * cover listing, opening, creating, editing, date picking, deleting, watching, commenting and a
 * workflow action. ticketList waits until rows exist and the swipe refresh has stopped, so a test
 * never picks a row mid-refresh. Detail and edit screens open by clicking a row or menu item and
 * building the activity from the intent it started; editScreen does this for the Edit item.
 * Outcomes are read from toasts, row counts, finishing screens and the local TicketDB.
 */
package com.welvador.eyeagile.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.trackers.activity.IssueDetailActivity;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.fragments.IssueCommentFragment;
import com.welvador.eyeagile.trackers.fragments.IssueDetailFragment;
import com.welvador.eyeagile.trackers.fragments.IssueEditFragment;
import com.welvador.eyeagile.trackers.fragments.IssueListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tickets, from the drawer's "Tickets" entry: list, create, view, edit, delete, watch, comment. */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = TrackerScreens.loggedIn();
    }

    /** The list once the stored tickets (and the newest from the server) are shown. */
    private RecyclerView ticketList() throws Exception {
        main.changeFragment(main.getString(R.string.tickets));
        // The list must have rows and the swipe refresh must have stopped, which keeps a test from
        // choosing a row while the list is still refreshing.
        AppHost.runUntil(() -> TrackerScreens.rows(list()) > 0 && !TrackerScreens.fragment(main, IssueListFragment.class)
                .getView().<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.swipeRefresh).isRefreshing());
        return list();
    }

    private RecyclerView list() {
        IssueListFragment f = TrackerScreens.fragment(main, IssueListFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.issueRecycler);
    }

    /** The newest ticket, opened from the list's first row. */
    private IssueDetailActivity firstTicket() throws Exception {
        // The result of the fragment wait is not checked, so a missing detail fragment surfaces as
        // a null in the calling test.
        IssueDetailActivity detail = TrackerScreens.open(main, TrackerScreens.row(ticketList(), 0), IssueDetailActivity.class);
        AppHost.runUntil(() -> TrackerScreens.fragment(detail, IssueDetailFragment.class) != null);
        return detail;
    }

    /**
     * Looks up the toast by string resource id, resolving the text from the application's
     * resources.
     */
    private static boolean toast(int text) {
        return ShadowToast.showedToast(org.robolectric.RuntimeEnvironment.getApplication().getString(text));
    }

    @Test
    public void listsTicketsAndOpensOne() throws Exception {
        RecyclerView rv = ticketList();
        assertTrue(TrackerScreens.rows(rv) > 0);
        // The name is read from the list row before the ticket is opened, so the detail's name
        // field must match what the list showed.
        String name = ((TextView) TrackerScreens.row(rv, 0).findViewById(R.id.nameTv)).getText().toString();
        IssueDetailFragment view = TrackerScreens.fragment(firstTicket(), IssueDetailFragment.class);
        assertEquals(name, ((EditText) view.getView().findViewById(R.id.edtName)).getText().toString());
    }

    @Test
    public void createsATicketFromTheAddDialog() throws Exception {
        RecyclerView rv = ticketList();
        int before = TrackerScreens.rows(rv);
        TrackerScreens.fragment(main, IssueListFragment.class).getView().findViewById(R.id.addIssueBtn).performClick();
        // Idling lets the add dialog appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText("Printer is jammed");
        ((Spinner) dialog.findViewById(R.id.spinType)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinPriority)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinUser)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Toast and row count sit in one condition, so both must hold at the same time within a
        // single wait.
        assertTrue(AppHost.runUntil(() -> toast(R.string.ticket_created) && TrackerScreens.rows(rv) == before + 1));
    }

    @Test
    public void editsATicket() throws Exception {
        // The edit screen is a second IssueDetailActivity, started from the detail screen's Edit
        // menu item.
        IssueDetailActivity edit = editScreen(TrackerScreens.open(main, TrackerScreens.rowNamed(ticketList(), "Cannot reset password"), IssueDetailActivity.class));
        AppHost.runUntil(() -> TrackerScreens.fragment(edit, IssueEditFragment.class) != null);
        IssueEditFragment form = TrackerScreens.fragment(edit, IssueEditFragment.class);
        ((EditText) form.getView().findViewById(R.id.nameTv)).setText("Cannot reset the password");
        form.getView().findViewById(R.id.btnUpdate).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(() -> toast(R.string.ticket_updated)));
        assertTrue(edit.isFinishing());
        // The ticket is reloaded from TicketDB by the intent's id, so the new name must have been
        // stored and not just shown.
        assertEquals("Cannot reset the password", new TicketDB(edit, 1).getTicketObj(edit.getIntent().getIntExtra("id", 0)).getName());
    }

    @Test
    public void picksAResolutionDateWithoutTouchingTheTargetDate() throws Exception {
        IssueDetailActivity edit = editScreen(TrackerScreens.open(main, TrackerScreens.rowNamed(ticketList(), "Cannot reset password"), IssueDetailActivity.class));
        AppHost.runUntil(() -> TrackerScreens.fragment(edit, IssueEditFragment.class) != null);
        IssueEditFragment form = TrackerScreens.fragment(edit, IssueEditFragment.class);
        EditText target = form.getView().findViewById(R.id.targetDateTv);
        String before = target.getText().toString();
        // The resolution field is clicked first, and then onDateSet is called directly with a null
        // picker. The test expects the resolution field to fill while the target date keeps its
        // earlier text.
        form.getView().findViewById(R.id.resolutionDate).performClick();
        // Month 0 follows the zero-based month numbering of Android's date-set callback.
        form.onDateSet(null, 2027, 0, 20);
        assertEquals(before, target.getText().toString());
        assertTrue(((EditText) form.getView().findViewById(R.id.resolutionDate)).getText().length() > 0);
    }

    @Test
    public void deletesATicketAfterConfirming() throws Exception {
        RecyclerView rv = ticketList();
        // rows counts only data rows, so rows - 1 is the last ticket and never the load-more row.
        IssueDetailActivity view = TrackerScreens.open(main, TrackerScreens.row(rv, TrackerScreens.rows(rv) - 1), IssueDetailActivity.class);
        int id = view.getIntent().getIntExtra("id", 0);
        // Deleting asks for confirmation, which the next line accepts with the positive button.
        shadowOf(view).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> toast(R.string.ticket_removed)));
        assertTrue(view.isFinishing());
        // After deletion the lookup still returns an object, but its id is null.
        assertEquals(null, new TicketDB(view, 1).getTicketObj(id).getId());
    }

    @Test
    public void addsATicketToTheWatchList() throws Exception {
        shadowOf(firstTicket()).clickMenuItem(R.id.watchList);
        assertTrue(AppHost.runUntil(() -> toast(R.string.ticket_add_watch)));
    }

    @Test
    public void commentsOnATicket() throws Exception {
        IssueDetailActivity view = firstTicket();
        AppHost.runUntil(() -> TrackerScreens.fragment(view, IssueCommentFragment.class) != null);
        IssueCommentFragment chat = TrackerScreens.fragment(view, IssueCommentFragment.class);
        RecyclerView bubbles = chat.getView().findViewById(R.id.chatList);
        // Waits for the existing comments to load, so before holds the loaded count rather than
        // zero.
        AppHost.runUntil(() -> bubbles.getAdapter().getItemCount() > 0);
        int before = bubbles.getAdapter().getItemCount();
        ((EditText) chat.getView().findViewById(R.id.commentBox)).setText("Fixed by a mail server restart.");
        chat.getView().findViewById(R.id.addCommentBtn).performClick();
        assertTrue(AppHost.runUntil(() -> bubbles.getAdapter().getItemCount() == before + 1));
    }

    @Test
    public void runsAWorkflowActionOnATicket() throws Exception {
        // The workflow action buttons sit on the edit screen's action menu, not on the detail
        // screen.
        IssueDetailActivity edit = editScreen(firstTicket());
        assertTrue(AppHost.runUntil(() -> TrackerScreens.firstAction(edit, R.id.multiple_actions) != null));
        TrackerScreens.firstAction(edit, R.id.multiple_actions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> toast(R.string.ticket_updated)));
        assertTrue(edit.isFinishing());
    }

    /** The ticket's Edit menu item, and the edit screen it starts. */
    private static IssueDetailActivity editScreen(IssueDetailActivity view) {
        shadowOf(view).clickMenuItem(R.id.edit);
        return Robolectric.buildActivity(IssueDetailActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
    }
}
