/*
 * Covers the defect screens from the drawer's Defects entry: opening a defect read-only, switching
 * to its edit form through the options menu and saving it renamed, commenting on it, and logging a
 * new defect through the list's add dialog. The helpers open the first row, read a field's error
 * from its surrounding TextInputLayout and pick a spinner entry only once the adapter holds it.
 * Each test starts from a fresh login; the edit test leaves the first defect renamed.
 */
package com.welvador.eyeagile.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.planners.Screens;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.fragment.DefectCommentFragment;
import com.welvador.eyeagile.quality.fragment.DefectListFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Defects: the list from the drawer, a defect logged, read-only, edited, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class DefectsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    private DefectDetailActivity openFirstDefect() throws Exception {
        // Screens.list waits until a row is laid out, which findViewByPosition in Screens.open
        // needs for row 0.
        RecyclerView list = Screens.list(main, R.string.defects, R.id.defectRecycler);
        return Screens.open(main, list, 0, DefectDetailActivity.class);
    }

    @Test
    public void defectOpensReadOnlyAndSavesAnEdit() throws Exception {
        DefectDetailActivity view = openFirstDefect();
        String name = ((EditText) view.findViewById(R.id.txtName)).getText().toString();
        // The edit item goes straight to the options handler as a RoboMenuItem; the read-only
        // screen answers by starting another DefectDetailActivity, whose Intent is then built into
        // the edit form.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        Intent next = shadowOf(view).getNextStartedActivity();
        DefectDetailActivity edit = Robolectric.buildActivity(DefectDetailActivity.class, next).setup().get();
        EditText txtName = edit.findViewById(R.id.txtName);
        // The edit form must open with the same name the read-only screen showed.
        assertEquals(name, txtName.getText().toString());
        // once the form's module and requirement lists have come from the server
        AppHost.runUntil(() -> ((MaterialSpinner) edit.findViewById(R.id.spinRequirement)).getSelectedItemPosition() > 0);
        // The wait above is not asserted, so the test goes on even if the lists never arrive;
        // clearing the name first checks the required-field rule before a valid save.
        txtName.setText("");
        edit.findViewById(R.id.btnUpdate).performClick(); // a defect without a name is refused
        // String.valueOf turns a missing error into "null", so the equals check fails instead of
        // throwing.
        assertEquals("This field is required", String.valueOf(error(txtName)));
        txtName.setText(name + " again");
        edit.findViewById(R.id.btnUpdate).performClick();
        // The latest toast is the failure message, so a failed wait shows what the app said.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(edit::isFinishing));
        assertEquals(edit.getString(R.string.defect_updated), ShadowToast.getTextOfLatestToast());
        // Opening the list anew shows whether the saved name reached what the list reads from.
        DefectDetailActivity reopened = openFirstDefect();
        assertEquals(name + " again", ((EditText) reopened.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void commentOnADefectReachesTheServer() throws Exception {
        DefectDetailActivity defect = openFirstDefect();
        DefectCommentFragment comments = Screens.page(defect, DefectCommentFragment.class);
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        // Starting from zero comments makes the single row after posting this comment.
        Screens.rows(chat, 0);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("Seen on QA too");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        Screens.rows(chat, 1);
        // Built from the same Intent, the second screen loads the comments into a list of its own.
        DefectDetailActivity again = Robolectric.buildActivity(DefectDetailActivity.class, defect.getIntent()).setup().get();
        Screens.rows(Screens.page(again, DefectCommentFragment.class).getView().findViewById(R.id.chatList), 1);
    }

    /** The error the box around a text field shows. */
    private static CharSequence error(android.view.View field) {
        // The grandparent is taken as the TextInputLayout because the support design library puts
        // a frame between that layout and its field.
        return ((TextInputLayout) field.getParent().getParent()).getError();
    }

    /** Picks a spinner's entry as the user does (position 0 is the hint) and lets its listener run. */
    private static void pick(android.view.View form, int spinner, int position) throws Exception {
        MaterialSpinner view = form.findViewById(spinner);
        // Position 0 is the hint, so picking position 1 needs at least two entries; the result of
        // this wait is not checked.
        AppHost.runUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > position);
        view.setSelection(position);
        // Waiting for the reported selection lets the spinner's listener run before the next pick.
        AppHost.runUntil(() -> view.getSelectedItemPosition() == position);
    }

    @Test
    public void loggedDefectReachesTheServerAndTheList() throws Exception {
        RecyclerView list = Screens.list(main, R.string.defects, R.id.defectRecycler);
        // The fragment manager's first fragment is taken as the All list, whose add button opens
        // the form.
        DefectListFragment all = (DefectListFragment) main.getSupportFragmentManager().getFragments().get(0);
        all.getView().findViewById(R.id.defectAddBtn).performClick();
        AlertDialog[] dialog = new AlertDialog[1];
        // The latest dialog is read again on each poll until it is a showing AlertDialog, and is
        // kept in the one-slot array for the lambda.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing()));
        // The form root comes from the name field, so every spinner is looked up inside the
        // dialog's window.
        android.view.View form = dialog[0].findViewById(R.id.edtName).getRootView();
        // All seven spinners get their first real entry, leaving the name as the only thing
        // missing on the first save.
        pick(form, R.id.spinPriority, 1);
        pick(form, R.id.spinSeverity, 1);
        pick(form, R.id.spinEnvironment, 1);
        pick(form, R.id.spinModule, 1);
        pick(form, R.id.spinRequirement, 1);
        pick(form, R.id.spinUserType, 1);
        pick(form, R.id.spinUserWorkGroup, 1);
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no name yet: refused
        assertEquals("This field is required", String.valueOf(error(form.findViewById(R.id.edtName))));
        ((EditText) form.findViewById(R.id.edtName)).setText("Export misses a column");
        ((EditText) form.findViewById(R.id.edtTime)).setText("."); // a decimal field's lone point saves no time
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The created toast is polled for, since the save's answer arrives later; the latest toast
        // is the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.runUntil(
                () -> main.getString(R.string.defect_created).equals(ShadowToast.getTextOfLatestToast())));
        // The new defect must show at position 0, the top of the list, once the list updates.
        assertTrue(AppHost.runUntil(() -> list.getLayoutManager().findViewByPosition(0) != null && "Export misses a column".equals(
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.nameTv)).getText().toString())));
    }
}
