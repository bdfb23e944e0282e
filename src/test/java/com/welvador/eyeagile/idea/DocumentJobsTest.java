/*
 * Exercises the documents screen after logging in as alice. Setup switches the main screen to
 * Documents and waits until a DocListFragment shows a "Designs" row, keeping that fragment in docs
 * for the helpers. names() and row() read titles from the docRecycler rows, openDesigns() enters
 * the Designs folder, and stored() reads a resource back from DocResourceDB so tests can check
 * what was saved locally. The tests cover the breadcrumb, the list/grid toggle, creating and
 * renaming, downloading, opening in a viewer, the version list, and uploading a file that
 * PickedFiles serves by content Uri.
 */
package com.welvador.eyeagile.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;
import com.welvador.eyeagile.idea.db.DocResourceDB;
import com.welvador.eyeagile.idea.fragment.DocListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Documents, from the drawer's "Documents" entry: folders and files of the workspace. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    private MainActivity main;
    /**
     * Assigned inside the wait condition in loggedIn, so it holds the fragment found on the check
     * that succeeded.
     */
    private DocListFragment docs;

    @Before
    public void loggedIn() throws Exception {
        IdeaScreens.device(AppHost.start());
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        main.changeFragment(main.getString(R.string.documents));
        // The assignment inside the lambda is allowed because docs is a field; the wait also
        // requires the Designs row, so each test starts with the root listing loaded.
        assertTrue(AppHost.runUntil(() -> (docs = IdeaScreens.fragment(main, DocListFragment.class)) != null
                && names().contains("Designs")));
    }

    private RecyclerView list() {
        return docs.getView().findViewById(R.id.docRecycler);
    }

    /** The titles the list shows. */
    private List<String> names() {
        List<String> out = new java.util.ArrayList<>();
        RecyclerView rv = list();
        for (int i = 0; i < IdeaScreens.rows(rv); i++) {
            // The cast has no null check, so every row must have a fileTitle view.
            out.add(((TextView) IdeaScreens.row(rv, i).findViewById(R.id.fileTitle)).getText().toString());
        }
        return out;
    }

    private View row(String name) {
        RecyclerView rv = list();
        for (int i = 0; i < IdeaScreens.rows(rv); i++) {
            View row = IdeaScreens.row(rv, i);
            if (((TextView) row.findViewById(R.id.fileTitle)).getText().toString().equals(name)) {
                // Returns the row's wholeLayout child, which is the view the tests click, rather
                // than the row itself.
                return row.findViewById(R.id.wholeLayout);
            }
        }
        // The failure message lists the current titles to show what the list held.
        throw new AssertionError("no row " + name + " in " + names());
    }

    private void openDesigns() throws Exception {
        row("Designs").performClick();
        // plan.txt appearing is taken as the sign that the folder's contents have loaded.
        assertTrue(AppHost.runUntil(() -> names().contains("plan.txt")));
    }

    private Resource stored(String name) {
        // Queries the local DB with the fixed arguments 1, 61, 1 and returns the first Resource
        // with that exact name, or null; the list mixes resources with other item types, hence the
        // instanceof check.
        for (Object item : new DocResourceDB(main).getHeterogeneousListForParent(1, 61, 1)) {
            if (item instanceof Resource && name.equals(((Resource) item).getName())) {
                return (Resource) item;
            }
        }
        return null;
    }

    @Test
    public void opensAFolderAndShowsItInTheBreadcrumb() throws Exception {
        openDesigns();
        assertEquals(1, java.util.Collections.frequency(names(), "plan.txt")); // the latest version of each file only
        LinearLayout crumbs = docs.getView().findViewById(R.id.breadCrumbLayout);
        // The last breadcrumb child is the deepest folder, and its title carries a leading "| "
        // before the name.
        assertEquals("| Designs", ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1).findViewById(R.id.docTitle)).getText().toString());
    }

    @Test
    public void switchesBetweenListAndGrid() throws Exception {
        // The current mode is read first, so the test works whichever layout the screen starts in;
        // the menu click must flip it.
        boolean grid = list().getLayoutManager() instanceof GridLayoutManager;
        shadowOf(main).clickMenuItem(R.id.doc_grid_menu);
        assertEquals(!grid, list().getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void createsAFolder() throws Exception {
        docs.getView().findViewById(R.id.createFolderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog sets its buttons once shown
        // The latest recorded dialog is the one the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFolder)).setText("Contracts");
        // The positive button saves the folder, and the new title must then appear in the root
        // listing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> names().contains("Contracts")));
    }

    @Test
    public void renamesAFile() throws Exception {
        openDesigns();
        // The fragment's dialog method is called directly, with null as its first argument and the
        // stored resource.
        docs.openFolderDialogBox(null, stored("brief.txt")); // the row menu's "Edit"
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtFolder);
        // The dialog shows the name without its extension, while the saved name keeps .txt, as the
        // wait for summary.txt shows.
        assertEquals("brief", name.getText().toString());
        name.setText("summary");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> names().contains("summary.txt")));
    }

    @Test
    public void downloadsTheLatestVersionOfAFile() throws Exception {
        openDesigns();
        // The first tap on a file not yet downloaded starts the download; the stored row gets a
        // file path once it is done.
        row("plan.txt").performClick();
        assertTrue(AppHost.runUntil(() -> stored("plan.txt").getFilePath() != null));
        // The content must be the latest version's text, matching the single plan.txt row the list
        // shows.
        assertEquals("Plan, final.\n", new String(Files.readAllBytes(new File(stored("plan.txt").getFilePath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void opensADownloadedFileInAViewer() throws Exception {
        openDesigns();
        row("plan.txt").performClick();
        assertTrue(AppHost.runUntil(() -> stored("plan.txt").getFilePath() != null));
        row("plan.txt").performClick(); // downloaded: the tap opens it
        // Robolectric records the started intent instead of launching a viewer, so it is read back
        // here.
        android.content.Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        // The .txt file is offered with the text/plain type.
        assertEquals("text/plain", view.getType());
        assertEquals("Plan, final.\n", new String(main.getContentResolver().openInputStream(view.getData()).readAllBytes(),
                StandardCharsets.UTF_8)); // what the viewer reads through the app's file provider
    }

    @Test
    public void listsAFilesEarlierVersions() throws Exception {
        openDesigns();
        docs.downloadVersionList(stored("plan.txt")); // the row menu's "Version"
        // Waits until the dialog exists, holds a versionRecycler, and that list shows exactly two
        // rows.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.versionRecycler) != null
                && IdeaScreens.rows((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.versionRecycler)) == 2));
    }

    /** What the phone's file picker hands back: a document of another app, by content Uri. */
    public static class PickedFiles extends android.content.ContentProvider {
        /**
         * Static so the test can set the file before Robolectric creates the provider; query()
         * reads it, so it must be set before any query.
         */
        static File file;

        @Override
        public boolean onCreate() {
            // There is nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row with the display name and size of file, whatever the uri or
            // projection.
            android.database.MatrixCursor row = new android.database.MatrixCursor(
                    new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            row.addRow(new Object[]{file.getName(), file.length()});
            return row;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri is reported as plain text.
            return "text/plain";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes have no effect: insert yields null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadsAFileIntoTheOpenFolder() throws Exception {
        openDesigns();
        // The file sits in the app's external files directory, so it can be written with plain
        // file APIs.
        PickedFiles.file = new File(main.getExternalFilesDir(null), "notes.txt");
        Files.write(PickedFiles.file.toPath(), "Notes\n".getBytes(StandardCharsets.UTF_8));
        // Registers the provider under the authority the picked Uri uses, so queries on that Uri
        // reach PickedFiles.
        org.robolectric.Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        android.net.Uri picked = android.net.Uri.parse("content://picked.files/notes.txt");
        // ShadowContentResolver serves this stream when the app opens the Uri.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(PickedFiles.file));
        // The button starts an activity for a result, which is delivered by hand with the picked
        // Uri as its data.
        docs.getView().findViewById(R.id.uploadResourceBtn).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(picked));
        // The wait ends only once both the upload toast and the new row are shown.
        assertTrue(AppHost.runUntil(() -> main.getString(R.string.uploaded_successfully).equals(ShadowToast.getTextOfLatestToast())
                && names().contains("notes.txt")));
    }
}
