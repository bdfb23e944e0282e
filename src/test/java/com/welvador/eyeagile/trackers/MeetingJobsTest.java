/*
 * Exercises the meeting screens end to end under Robolectric, starting each test from a logged-in
 * main screen. meetingList switches the main screen to the meetings fragment and waits for the
 * seeded rows. Tests then open rows through TrackerScreens.open, which clicks the row and builds
 * the activity from the intent that click started. Scheduling, convening and deleting are judged
 * by a toast, and where the list is reused, by the row count moving by one. Several tests rely on
 * seeded meetings looked up by name with rowNamed.
 */
package com.welvador.eyeagile.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.trackers.activity.MeetingDetailActivity;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.fragments.MeetingCommentFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingDetailFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingListFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meetings, from the drawer's "Meetings" entry: list, view, schedule, convene, delete, comment. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * Replaced before every test, so no screen carries over from one test to the next.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = TrackerScreens.loggedIn();
    }

    private RecyclerView meetingList() throws Exception {
        main.changeFragment(main.getString(R.string.meetings));
        // The threshold of three matches the seeded meetings. TrackerScreens.rows returns -1 while
        // the fragment or adapter is missing, so the condition stays false until the list is
        // attached. The wait's result is not asserted here, so a short list only shows up later in
        // the calling test.
        AppHost.runUntil(() -> TrackerScreens.rows(list()) >= 3);
        return list();
    }

    /**
     * The fragment is looked up afresh on each call because it exists only after the drawer
     * switch; the method returns null until the fragment has a view.
     */
    private RecyclerView list() {
        MeetingListFragment f = TrackerScreens.fragment(main, MeetingListFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.meetingRecycler);
    }

    /** Each meeting opens read-only; a concluded one with its action items, a planned one without. */
    @Test
    public void listsMeetingsAndOpensEach() throws Exception {
        RecyclerView rv = meetingList();
        // The bound counts only view type 0 rows, so a trailing load-more row is never opened.
        for (int i = 0; i < TrackerScreens.rows(rv); i++) {
            MeetingDetailActivity detail = TrackerScreens.open(main, TrackerScreens.row(rv, i), MeetingDetailActivity.class);
            Mom mom = detail.getIntent().getParcelableExtra("Meetings");
            // The meeting name is the failure message, which identifies the row that lacks the
            // extra.
            assertTrue(mom.getName(), detail.getIntent().hasExtra("isAction"));
            // isAction must be true exactly when the status text is "concluded". For example, a
            // planned meeting gives false on both sides.
            assertEquals(mom.getStatus().getStatus().equals("concluded"), detail.getIntent().getBooleanExtra("isAction", false));
            AppHost.runUntil(() -> TrackerScreens.fragment(detail, MeetingViewFragment.class) != null);
            MeetingViewFragment view = TrackerScreens.fragment(detail, MeetingViewFragment.class);
            assertEquals(mom.getName(), ((EditText) view.getView().findViewById(R.id.edtSubject)).getText().toString());
        }
    }

    @Test
    public void schedulesAMeeting() throws Exception {
        RecyclerView rv = meetingList();
        int before = TrackerScreens.rows(rv);
        TrackerScreens.fragment(main, MeetingListFragment.class).getView().findViewById(R.id.fabAddMeeting).performClick();
        // Idling the main looper lets the dialog posted by the button click show before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSubject)).setText("Sprint 3 planning");
        ((EditText) dialog.findViewById(R.id.edtAgenda)).setText("Scope of sprint 3");
        ((EditText) dialog.findViewById(R.id.edtDate)).setText("20-Jan-2027");
        ((EditText) dialog.findViewById(R.id.edtTime)).setText("10:00");
        ((Spinner) dialog.findViewById(R.id.spinMeetingType)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinTimeZone)).setSelection(1);
        // Spinner index 1 picks the second entry in each list, so the test does not depend on the
        // default first entry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.meeting_sucess))));
        // Comparing with before + 1 means the test never needs to know how many meetings were
        // seeded.
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(rv) == before + 1));
    }

    @Test
    public void convenesAMeetingWithAnActionItem() throws Exception {
        MeetingDetailActivity view = TrackerScreens.open(main, TrackerScreens.rowNamed(meetingList(), "Sprint 2 planning"), MeetingDetailActivity.class);
        shadowOf(view).clickMenuItem(R.id.conveneMeeting);
        // The convene menu item starts a second MeetingDetailActivity. Robolectric only records
        // that start, so the test builds the activity from the recorded intent.
        MeetingDetailActivity convene = Robolectric.buildActivity(MeetingDetailActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        AppHost.runUntil(() -> TrackerScreens.fragment(convene, MeetingDetailFragment.class) != null);
        View form = TrackerScreens.fragment(convene, MeetingDetailFragment.class).getView();
        form.findViewById(R.id.imgAddAction).performClick();
        ((EditText) form.findViewById(R.id.edtActionItem)).setText("Book the demo room");
        ((EditText) form.findViewById(R.id.edtActionItemDate)).setText("22-Jan-2027");
        form.findViewById(R.id.btnUpdate).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.convene_success))));
        // Besides the toast, finishing the convene screen is the second sign that the update went
        // through.
        assertTrue(convene.isFinishing());
    }

    @Test
    public void deletesAMeeting() throws Exception {
        RecyclerView rv = meetingList();
        int before = TrackerScreens.rows(rv);
        MeetingDetailActivity view = TrackerScreens.open(main, TrackerScreens.rowNamed(rv, "Retired weekly sync"), MeetingDetailActivity.class);
        // Delete has no confirmation dialog here. Success is the toast, the screen finishing and
        // the reused list shrinking by one.
        shadowOf(view).clickMenuItem(R.id.deleteMeeting);
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.meeting_removed))));
        assertTrue(view.isFinishing());
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(rv) == before - 1));
    }

    @Test
    public void commentsOnAMeeting() throws Exception {
        MeetingDetailActivity view = TrackerScreens.open(main, TrackerScreens.rowNamed(meetingList(), "Release 1 review"), MeetingDetailActivity.class);
        AppHost.runUntil(() -> TrackerScreens.fragment(view, MeetingCommentFragment.class) != null);
        View chat = TrackerScreens.fragment(view, MeetingCommentFragment.class).getView();
        RecyclerView bubbles = chat.findViewById(R.id.chatList);
        // Lets pending main-thread work run before the comment box is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.commentBox)).setText("Demo went well.");
        chat.findViewById(R.id.addCommentBtn).performClick();
        assertTrue(AppHost.runUntil(() -> bubbles.getAdapter().getItemCount() == 1)); // the seed meeting had none
    }
}
