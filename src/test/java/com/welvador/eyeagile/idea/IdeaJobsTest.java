/*
 * Exercises the idea screens after logging in as alice. allIdeas() switches the main screen to
 * Ideas and picks the list fragment whose type argument equals the "all" string; open() taps a
 * named row to reach IdeaDetailActivity, and edit() restarts that screen in edit mode to get its
 * IdeaEditFragment. stored() reads an idea back from IdeaDB, so tests check what was saved rather
 * than only what is shown, and toast() compares the latest toast with a string resource. The tests
 * cover creating, updating, status changes, deletion, comments, history, filtering, and
 * attachments.
 */
package com.welvador.eyeagile.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.db.CommonAttachmentDB;
import com.welvador.eyeagile.idea.db.IdeaDB;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.idea.fragment.IdeaCommentFragment;
import com.welvador.eyeagile.idea.fragment.IdeaDetailFragment;
import com.welvador.eyeagile.idea.fragment.IdeaEditFragment;
import com.welvador.eyeagile.idea.fragment.IdeaListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ideas, from the drawer's "Ideas" entry: the list, the detail screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class IdeaJobsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        IdeaScreens.device(AppHost.start());
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    private IdeaListFragment allIdeas() throws Exception {
        main.changeFragment(main.getString(R.string.ideas));
        // The wait's result is unchecked; AppHost.settle() runs after it, before the tab is looked
        // up again and returned.
        AppHost.runUntil(() -> allTab() != null && IdeaScreens.rows(list(allTab())) > 0);
        AppHost.settle();
        return allTab();
    }

    private IdeaListFragment allTab() {
        // More than one IdeaListFragment may be attached, so only one with a view and a type
        // argument equal to the "all" string is returned, or null if none qualifies.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IdeaListFragment && f.getView() != null
                    && main.getString(R.string.all).equals(f.getArguments().getString("type"))) {
                return (IdeaListFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.ideaRecycler);
    }

    /** Taps the row of the idea with that name and opens the detail screen the main screen starts. */
    private IdeaDetailActivity open(String name) throws Exception {
        RecyclerView rv = list(allIdeas());
        for (int i = 0; i < IdeaScreens.rows(rv); i++) {
            TextView shown = IdeaScreens.row(rv, i).findViewById(R.id.nameTv);
            // The match uses contains, so "Offline mode" reaches the idea that
            // submitsAnIdeaForApproval later reads back as "Offline mode for lists".
            if (shown != null && shown.getText().toString().contains(name)) {
                return IdeaScreens.open(main, IdeaScreens.row(rv, i), IdeaDetailActivity.class);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The detail screen's edit menu, which restarts it in edit mode. */
    private IdeaEditFragment edit(String name) throws Exception {
        IdeaDetailActivity detail = open(name);
        // Selecting edit starts a new activity rather than switching fragments, and its intent
        // must carry edit=true.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("edit", false));
        // Robolectric does not launch the started intent, so the edit screen is built and set up
        // from it by hand.
        IdeaDetailActivity editing = Robolectric.buildActivity(IdeaDetailActivity.class, next).setup().get();
        return IdeaScreens.fragment(editing, IdeaEditFragment.class);
    }

    private static boolean toast(Activity a, int text) {
        // Only the latest toast counts, so a later toast hides an earlier match.
        return a.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private IdeaWrapper stored(String name) {
        // Returns the first idea with exactly this name, or null, reading through an IdeaDB built
        // with 1 as its second argument.
        for (IdeaWrapper w : new IdeaDB(main, 1).getIdeaList("name=?", new String[]{name})) {
            return w;
        }
        return null;
    }

    @Test
    public void listsTheWorkspacesIdeasAndOpensOne() throws Exception {
        IdeaDetailActivity detail = open("Dark theme");
        RecyclerView rv = list(allTab());
        for (int i = 0; i < IdeaScreens.rows(rv); i++) { // the workspace's ideas only
            TextView id = IdeaScreens.row(rv, i).findViewById(R.id.idTv);
            assertTrue(id == null || !id.getText().toString().contains("I-3"));
        }
        IdeaDetailFragment shown = IdeaScreens.fragment(detail, IdeaDetailFragment.class);
        assertEquals("Dark theme", ((EditText) shown.getView().findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void createsAnIdeaFromTheAddDialog() throws Exception {
        IdeaListFragment ideas = allIdeas();
        ideas.getView().findViewById(R.id.addIdeaBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog sets its buttons once shown
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row count is taken before saving, so the wait below can detect the added row.
        int before = IdeaScreens.rows(list(ideas));
        ((EditText) dialog.findViewById(R.id.input_firstName)).setText("Voice notes");
        ((EditText) dialog.findViewById(R.id.input_discription)).setText("Record a note");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> toast(main, R.string.idea_created)));
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(list(ideas)) > before));
        assertEquals("FuturisticIdea", stored("Voice notes").getIdea().getIdeaType()); // the first type, chosen at the start
    }

    @Test
    public void updatesAnIdea() throws Exception {
        IdeaEditFragment edit = edit("Widget for home");
        ((EditText) edit.getView().findViewById(R.id.txtName)).setText("Widget for lock screen");
        edit.getView().findViewById(R.id.btnUpdate).performClick();
        // Both the success toast and the edit screen finishing are required.
        assertTrue(AppHost.runUntil(() -> toast(main, R.string.idea_success) && edit.getActivity().isFinishing()));
        assertNotNull(stored("Widget for lock screen"));
    }

    @Test
    public void submitsAnIdeaForApproval() throws Exception {
        IdeaEditFragment edit = edit("Offline mode");
        edit.getView().findViewById(R.id.btnSubmitForApproval).performClick();
        assertTrue(AppHost.runUntil(() -> edit.getActivity().isFinishing()));
        // The idea is looked up by its full stored name, which open() reached through the shorter
        // "Offline mode".
        assertEquals("AwaitingApproval", stored("Offline mode for lists").getIdea().getStatus().getStatus());
    }

    @Test
    public void declinesAnIdeaAwaitingApproval() throws Exception {
        IdeaEditFragment edit = edit("Dark theme");
        edit.getView().findViewById(R.id.btnDecline).performClick();
        assertTrue(AppHost.runUntil(() -> edit.getActivity().isFinishing()));
        assertEquals("Declined", stored("Dark theme").getIdea().getStatus().getStatus());
    }

    @Test
    public void acceptsAnIdeaAsARequirement() throws Exception {
        IdeaEditFragment edit = edit("Tablet layout");
        edit.getView().findViewById(R.id.btnSaveConvert).performClick(); // nothing chosen yet
        // Without a selection, the click only shows the idea_type toast.
        assertTrue(toast(main, R.string.idea_type));
        ((Spinner) edit.getView().findViewById(R.id.spinConvert)).setSelection(1);
        edit.getView().findViewById(R.id.btnSaveConvert).performClick();
        assertTrue(AppHost.runUntil(() -> edit.getActivity().isFinishing()));
        assertEquals("Accepted", stored("Tablet layout").getIdea().getStatus().getStatus());
    }

    @Test
    public void deletesAnIdeaAfterConfirmingAlsoWhenAnotherScreenDeletedItFirst() throws Exception {
        IdeaDetailActivity detail = open("Old splash banner");
        // A second detail screen is opened on the same idea before either deletes it, so the
        // second delete acts on an idea already gone.
        IdeaDetailActivity stale = open("Old splash banner");
        for (IdeaDetailActivity screen : new IdeaDetailActivity[]{detail, stale}) { // the server answers "Does not exist" the second time
            // Cleared so the toast check sees only this screen's toast.
            ShadowToast.reset();
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(AppHost.runUntil(() -> toast(screen, R.string.idea_removed) && screen.isFinishing()));
            // After each pass the idea must be absent from the local DB.
            assertEquals(null, stored("Old splash banner"));
        }
    }

    @Test
    public void commentsOnAnIdea() throws Exception {
        IdeaDetailActivity detail = open("Dark theme");
        IdeaCommentFragment comments = IdeaScreens.fragment(detail, IdeaCommentFragment.class);
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("Good for night use");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        // Waits for both the new chat row and the comment count on the second tab's custom view to
        // read 1.
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(chat) == 1
                && "1".equals(((TextView) ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tabs))
                .getTabAt(1).getCustomView().findViewById(R.id.tabCommentCount)).getText().toString())));
    }

    @Test
    public void showsTheIdeasHistory() throws Exception {
        IdeaDetailActivity detail = open("Offline mode");
        HistoryFragment history = IdeaScreens.fragment(detail, HistoryFragment.class);
        assertNotNull(history);
        RecyclerView rows = history.getView().findViewById(R.id.activityRecycler);
        // The history list must show at least one row.
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(rows) > 0));
    }

    @Test
    public void filtersIdeasByName() throws Exception {
        IdeaListFragment ideas = allIdeas();
        // The filter form is the navigation view's first header, and its name field is found by
        // tag.
        android.view.View filter = ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        ((EditText) filter.findViewWithTag("name")).setText("Dark");
        filter.findViewById(R.id.applyFilter).performClick();
        // Only one idea's name contains "Dark", so the list must narrow to that single row.
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(list(ideas)) == 1));
        assertEquals("Dark theme", ((TextView) IdeaScreens.row(list(ideas), 0).findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void downloadsAnIdeasAttachment() throws Exception {
        IdeaDetailActivity detail = open("Offline mode");
        CommonAttachmentFragment files = IdeaScreens.fragment(detail, CommonAttachmentFragment.class);
        RecyclerView rows = files.getView().findViewById(R.id.att_RecyclerView);
        // The attachment tab must show its single row before it can be tapped.
        assertTrue(AppHost.runUntil(() -> IdeaScreens.rows(rows) == 1));
        // The tap starts the download; the local attachment row for entity 1 of type Idea gets a
        // file path once it is done.
        IdeaScreens.row(rows, 0).performClick();
        CommonAttachmentDB db = new CommonAttachmentDB(detail, "Idea");
        assertTrue(AppHost.runUntil(() -> db.getAttachmentList("entity_id=? AND entity_name=?", new String[]{"1", "Idea"}).get(0).getFilePath() != null));
        File saved = new File(db.getAttachmentList("entity_id=? AND entity_name=?", new String[]{"1", "Idea"}).get(0).getFilePath());
        assertEquals("Acceptance notes\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void attachesAFileToAnIdea() throws Exception {
        IdeaDetailActivity detail = open("Widget for home");
        detail.findViewById(R.id.attachmentBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.uploadBtn).performClick();
        File picked = new File(detail.getExternalFilesDir(null), "sketch.txt");
        // The file is written before the picker result delivers its file Uri to the detail screen.
        Files.write(picked.toPath(), "A sketch".getBytes(StandardCharsets.UTF_8));
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        IdeaScreens.layout(dialog.getWindow().getDecorView()); // the dialog's list starts each upload as it shows it
        android.view.View close = dialog.findViewById(R.id.btnCancel);
        RecyclerView files = IdeaScreens.fragment(detail, CommonAttachmentFragment.class).getView().findViewById(R.id.att_RecyclerView);
        assertTrue(AppHost.runUntil(() -> {
            if (close.isEnabled() && dialog.isShowing()) { // enabled once the upload has ended
                close.performClick(); // the attachment tab downloads its list again
            }
            // Passes only when the tab lists exactly one file, the uploaded sketch.txt.
            return IdeaScreens.rows(files) == 1
                    && "sketch.txt".equals(((TextView) IdeaScreens.row(files, 0).findViewById(R.id.txtName)).getText().toString());
        }));
    }
}
