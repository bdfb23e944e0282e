/*
 * Checks the shared services behind item detail screens against the server, from a screen opened
 * with a logged-in session. It covers the history list, comment download with local storage, a
 * requirement's workflow steps and attachment upload. Each test starts an asynchronous call,
 * collects the answer in a small array or list that the callback fills, and polls with
 * AppHost.runUntil until it arrives. The call helper sends raw GET or POST requests through
 * RequestHandler to create items and to read server state afterwards. newRequirement builds on it,
 * so the history and workflow tests work on an item they created themselves.
 */
package com.welvador.eyeagile.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.adapter.AttachmentUploadAdapter;
import com.welvador.eyeagile.common.bean.ActivitiActionStatus;
import com.welvador.eyeagile.common.bean.ActivitiFormValue;
import com.welvador.eyeagile.common.bean.AttachmentUpload;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What common offers the detail screens: history, comments, workflow actions and attachment upload. */
@RunWith(RobolectricTestRunner.class)
public class DetailServicesTest {
    private Application app;
    private FragmentActivity screen;

    /** A logged-in detail screen: the extras the main screen passes (user_id), the session of the login. */
    @Before
    public void loggedIn() throws Exception {
        app = AppHost.start();
        // The device id is given a value before login runs, because the login needs one and
        // DashboardHost notes the app falls back on ANDROID_ID under Robolectric.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
        // The activity is built from the intent AppHost.login returns, so the screen holds the
        // logged-in session that RequestHandler.getInstance(screen) uses in every call below.
        screen = Robolectric.buildActivity(FragmentActivity.class, AppHost.login("Acme", "alice", "alice123")).setup().get();
    }

    /**
     * Sends a GET, or a POST with a body when post is true, waits for the callback, and returns
     * the result's text; any unsuccessful answer fails the test, with the server's text as the
     * message.
     */
    private String call(boolean post, String url, Object body) throws Exception {
        // Slot 0 holds the result and slot 1 the success flag; slot 1 stays null until the
        // callback runs, which is what the wait below polls for.
        final Object[] answer = new Object[2];
        Callback callback = new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                answer[0] = result;
                answer[1] = success;
            }

            @Override
            public void progressCount(int i) {
            }
        };
        if (post) {
            RequestHandler.getInstance(screen).sendPostRequestWithBodyAsync(url, body, callback);
        } else {
            RequestHandler.getInstance(screen).sendGetRequestAsync(url, callback);
        }
        // Fails the test if the callback never arrives, rather than reading an empty slot.
        assertTrue(AppHost.runUntil(() -> answer[1] != null));
        // Boxed comparison: success is stored as a Boolean object, so it is compared with
        // Boolean.TRUE.
        assertEquals(answer[0].toString(), Boolean.TRUE, answer[1]);
        return answer[0].toString();
    }

    /**
     * Posts a JSON object holding only the name to the create endpoint and returns the parsed
     * reply; callers read the new item's "id" from it.
     */
    private JsonObject newRequirement(String name) throws Exception {
        JsonObject requirement = new JsonObject();
        requirement.addProperty("name", name);
        return new JsonParser().parse(call(true, "rest/Requirement/create", requirement)).getAsJsonObject();
    }

    @Test
    public void historyListsTheChangesOfAnItem() throws Exception {
        int id = newRequirement("Audit trail").get("id").getAsInt();
        HistoryFragment history = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString("type", History.Type.Requirement.name());
        args.putInt("entity_name", id);
        history.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView() below is not null.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();

        RecyclerView rows = history.getView().findViewById(R.id.activityRecycler);
        // A new requirement is expected to have exactly one history entry, its creation; the wait
        // covers the adapter being set and filled asynchronously.
        assertTrue(AppHost.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        // A RecyclerView creates its view holders only during layout, so without measure and
        // layout findViewHolderForAdapterPosition(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Alice Admin", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userTv)).getText().toString());
    }

    @Test
    public void commentsOfAnItemAreDownloadedAndKept() throws Exception {
        final List<List<Comment>> done = new ArrayList<>();
        // The callback is done::add, so the first list of comments delivered lands in done.get(0).
        CommentDownloader.downloadComment(screen, 1, "Ticket", "ticket", done::add, 1);
        assertTrue(AppHost.runUntil(() -> !done.isEmpty()));
        assertEquals(1, done.get(0).size());
        assertEquals("Seen on Android 9 too.", done.get(0).get(0).getComment());
        Ticket ticket = new Gson().fromJson("{\"id\":1}", Ticket.class);
        // Only the id is set on the Ticket; Gson leaves the other fields at their defaults. The
        // read-back shows the downloaded comment was also written to the local table.
        assertEquals(1, new TicketCommentDB(screen).getCommentListByID(ticket, 1).size());
    }

    @Test
    public void workflowActionsMoveAnItemOn() throws Exception {
        int id = newRequirement("Single sign-on").get("id").getAsInt();
        CommonDownloader workflow = new CommonDownloader();
        final String[] answer = new String[1];
        workflow.bpmnInvokeProcess(screen, "Requirement", id, new Answer(answer));
        assertTrue(AppHost.runUntil(() -> answer[0] != null));

        // Each slot is cleared before a call, so the wait below sees this call's answer and not
        // the previous one.
        answer[0] = null;
        workflow.bpmnPendingAction(screen, "Requirement", id, new Answer(answer), true);
        assertTrue(AppHost.runUntil(() -> answer[0] != null));
        ArrayList<ActivitiActionStatus> actions = new Gson().fromJson(answer[0], new TypeToken<ArrayList<ActivitiActionStatus>>() {
        }.getType());
        assertEquals(1, actions.size());
        assertEquals("Submit For Approval", actions.get(0).getAction().getName());
        // setPermissions turns the pending actions into permission flags; one "Submit For
        // Approval" action must switch on the submit-for-approval flag.
        LocalPermission allowed = workflow.setPermissions(actions);
        assertTrue(allowed.isSubmitRequirementForApproval());

        ActivitiFormValue note = new ActivitiFormValue(); // what the user types in the action's form
        note.setPropertyName("comment");
        note.setValue("ready");
        // The form value rides on the action object, so bpmnPerformAction sends it along with the
        // chosen action.
        actions.get(0).getActivitiFormValue().add(note);
        answer[0] = null;
        workflow.bpmnPerformAction(screen, "Requirement", id, actions.get(0), new Answer(answer));
        assertTrue(AppHost.runUntil(() -> answer[0] != null));
        // The server's own search, filtered on this id, confirms the move to AwaitingApproval; the
        // app's answer alone is not relied on.
        JsonArray now = new JsonParser().parse(call(false, "rest/Requirement/search?_s=id==" + id, null)).getAsJsonArray();
        assertEquals("AwaitingApproval", now.get(0).getAsJsonObject().getAsJsonObject("status").get("status").getAsString());

        // An item the server does not know: no actions, the user is told why.
        answer[0] = null;
        workflow.bpmnPendingAction(screen, "Requirement", 999999, new Answer(answer), false);
        assertTrue(AppHost.runUntil(() -> answer[0] != null));
        // Answer keeps the text whether or not the call succeeded, so the failure message arrives
        // here and must match the toast the user sees.
        assertEquals(answer[0], ShadowToast.getTextOfLatestToast());
        assertTrue(answer[0].contains("Does not exist"));
    }

    @Test
    public void attachmentUploadReachesTheItem() throws Exception {
        File file = new File(app.getCacheDir(), "screenshot.txt");
        Files.write(file.toPath(), "crash at line 12".getBytes("UTF-8"));
        String idsUrl = "rest/Attachment/getAttachmentIds/Defect/1/2";
        // The attachment count of the defect is read first, so the final check holds whatever
        // attachments the server already has.
        int before = new JsonParser().parse(call(false, idsUrl, null)).getAsJsonArray().size();
        final List<Intent> refreshed = new ArrayList<>();
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent);
            }
        }, new IntentFilter("Defect"));

        AttachmentUpload upload = new AttachmentUpload();
        upload.setFileName(file.getName());
        upload.setFilePath(file.getAbsolutePath());
        List<AttachmentUpload> uploads = new ArrayList<>();
        uploads.add(upload);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new AttachmentUploadAdapter(screen, uploads, defect(2),
                "rest/FileResource/addMultipleattachmentForDefect/2", "Defect", 1));
        // The list is put on screen and the main looper is idled so it gets laid out; only after
        // that does the upload finish in this test.
        screen.setContentView(list);
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.runUntil(() -> uploads.get(0).isUploadDone()));
        assertFalse(uploads.get(0).isUploadFailed());
        // Exactly one refresh broadcast is expected for one uploaded file.
        assertEquals(1, refreshed.size());
        assertEquals(before + 1, new JsonParser().parse(call(false, idsUrl, null)).getAsJsonArray().size());
    }

    /**
     * Builds a Defect that carries nothing but its id.
     */
    private static Defect defect(int id) {
        Defect defect = new Defect();
        defect.setId(id);
        return defect;
    }

    /** Keeps the text of a workflow call's answer. */
    private static final class Answer implements Callback {
        /**
         * Shared with the test: onResult writes index 0, and the test polls that slot and resets
         * it between calls.
         */
        private final String[] into;

        Answer(String[] into) {
            this.into = into;
        }

        @Override
        public void onResult(Object result, boolean success) {
            // The success flag is ignored, so failed and successful answers look the same here;
            // the unknown-item check depends on this.
            into[0] = result.toString();
        }

        @Override
        public void progressCount(int i) {
        }
    }
}
