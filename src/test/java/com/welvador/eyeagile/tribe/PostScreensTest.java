/*
 * Drives the tribe's post screens under Robolectric as user alice and checks each step both on
 * screen and in the server's records through ServerRecords. Each test opens the feed with
 * TribeScreens.open and finds a feed row by the start of its post text with postRow. It then taps
 * one of the row's views to open a child screen. Once the child finishes, its result is handed
 * back with receiveResult so the parent refreshes its counts. The helpers read text only from
 * views that are shown, so hidden text reads as null. Waits go through AppHost.runUntil, and its
 * boolean is asserted wherever the state must be reached.
 */
package com.welvador.eyeagile.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.PostCommentActivity;
import com.welvador.eyeagile.tribe.Activity.PostShareActivity;
import com.welvador.eyeagile.tribe.Activity.SeeMoreActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post screens reached from a feed row: comments and replies, the post in full, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {
    /**
     * Start of the welcome post's text; rows are matched by prefix, so only this much is needed,
     * and the see-more test reads the full text from the server record of post 403.
     */
    private static final String WELCOME = "Welcome to the tribe: share your news";

    /** The seed comment is listed, a new comment and a reply to it are saved and shown, the feed gets the count. */
    @Test
    public void commentsAndRepliesOnAPost() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        // Opens the comment screen from the comment area of the row for the post saved as id 401.
        PostCommentActivity comments = TribeScreens.open(tabs, postRow("Sprint 12 is released").findViewById(R.id.layoutComment),
                PostCommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.commentrecycler);
        // Waits for exactly the seed comment and for the refresh indicator to be hidden, so the
        // list is not read while it is still loading.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(list) == 1 && !comments.findViewById(R.id.refreshLayout).isShown()));
        assertTrue(list.isShown());
        assertEquals("Great work", text(TribeScreens.row(list, 0), R.id.tvComment));

        send(comments, "Nice release");
        // The new comment is appended after the seed comment, at position 1.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(list) == 2));
        assertEquals("Nice release", text(TribeScreens.row(list, 1), R.id.tvComment));
        assertTrue(list.isShown());
        // A size of exactly 1 proves the comment was stored under post 401 with this text, and
        // only once.
        assertEquals(1, server().search("TRBPostComments", "trbPost.id==401;commentText==Nice release").size());

        // Tapping reply on the seed comment puts the screen in reply mode, so the next send lands
        // in replyRecycler instead of the comment list.
        TribeScreens.row(list, 0).findViewById(R.id.tvReply).performClick();
        RecyclerView replies = comments.findViewById(R.id.replyRecycler);
        send(comments, "Agreed");
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(replies) == 1));
        assertTrue(replies.isShown());
        assertEquals("Agreed", text(TribeScreens.row(replies, 0), R.id.tvComment));
        // The reply is stored inside its parent comment 421 as an element of trbInnerPostComments,
        // not as a comment of its own under the post.
        JsonObject parent = server().search("TRBPostComments", "id==421").get(0).getAsJsonObject();
        assertEquals("Agreed", parent.getAsJsonArray("trbInnerPostComments").get(0).getAsJsonObject().get("commentText").getAsString());

        comments.onBackPressed(); // back to the comments
        comments.onBackPressed(); // back to the feed, with the post's new count
        // Robolectric does not deliver activity results on its own; handing the comment screen's
        // result intent to the tab activity is what updates the feed row.
        shadowOf(tabs).receiveResult(comments.getIntent(), Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        // Expects 3 once this test has added one comment and one reply to the post.
        assertTrue(AppHost.runUntil(() -> "3".equals(text(rowNow("Sprint 12 is released"), R.id.cmtCount))));
    }

    /** Comment rules: an empty comment is not sent; a comment the server refuses (the post is gone) shows the upload error. */
    @Test
    public void refusesAnEmptyCommentAndShowsTheServersRefusal() throws Exception {
        // The app is started here because the server is used directly, to create bob's post,
        // before the feed is opened.
        AppHost.start();
        ServerRecords bob = new ServerRecords("Acme", "bob", "bob123");
        // Gson's JsonParser reads leniently, so the unquoted keys and single-quoted strings in
        // this literal parse.
        JsonObject post = new JsonParser().parse("{postContent:'Lunch at noon',category:'DEFAULT',type:'POST',owner:{userid:2},"
                + "likesCount:0,commentCount:0,isDeleted:false,trbPostAttachments:[],customer:{id:1}}").getAsJsonObject();
        // The id the server assigned is kept to check at the end that nothing was stored under
        // this post.
        long id = bob.create("TRBPost", post).get("id").getAsLong();
        TabActivity tabs = TribeScreens.open("alice");
        PostCommentActivity comments = TribeScreens.open(tabs, postRow("Lunch at noon").findViewById(R.id.layoutComment),
                PostCommentActivity.class);
        AppHost.runUntil(() -> !comments.findViewById(R.id.refreshLayout).isShown());

        // An empty comment must not start sending: the latest dialog is either not a progress
        // dialog or not showing.
        send(comments, "");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress instanceof ProgressDialog && progress.isShowing());

        bob.deleteAll(); // bob deletes his post meanwhile
        send(comments, "See you there");
        // The upload error toast is the only visible sign of the refusal.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(MessageConstant.UPLOAD_EXCEPTION)));
        // The typed text stays in the box after the refusal.
        assertEquals("See you there", ((EditText) comments.findViewById(R.id.etComment)).getText().toString());
        // No comment was stored under the deleted post.
        assertEquals(0, server().search("TRBPostComments", "trbPost.id==" + id).size());
    }

    /** A shared genie post whose original holds no metrics shows its card without rows, in the feed and on see-more. */
    @Test
    public void showsASharedGeniePostWithoutMetrics() throws Exception {
        AppHost.start();
        ServerRecords bob = new ServerRecords("Acme", "bob", "bob123");
        // Fields shared by both posts, spliced into each JSON literal below.
        String post = "likesCount:0,commentCount:0,isDeleted:false,trbPostAttachments:[],owner:{userid:2},customer:{id:1}";
        JsonObject genie = bob.create("TRBPost", new JsonParser().parse("{postContent:'No metrics this week',category:'GENIE',type:'GENIE'," + post + "}").getAsJsonObject());
        // The sentence is 51 characters long, so three repeats make a 153-character text; the row
        // it produces is later opened through its see-more view.
        JsonObject share = new JsonParser().parse("{postContent:'" + "Quiet week on the network side, nothing to report. ".repeat(3) + "',category:'DEFAULT',type:'SHARE'," + post + "}").getAsJsonObject();
        // The share embeds the whole genie record as its trbPost, the original that the row shows
        // as the shared card.
        share.add("trbPost", genie);
        bob.create("TRBPost", share);
        // The finally block deletes bob's posts even when an assertion fails, so they do not show
        // up in later tests.
        try {
            TabActivity tabs = TribeScreens.open("alice");
            View row = postRow("Quiet week");
            assertEquals("No metrics this week", text(row, R.id.tv_keymetrics));
            // With no metrics in the original, the card shows only its text and keeps data_layout
            // hidden.
            assertFalse(row.findViewById(R.id.data_layout).isShown());

            SeeMoreActivity seeMore = TribeScreens.open(tabs, row.findViewById(R.id.post_see_more), SeeMoreActivity.class);
            View shown = TribeScreens.row(seeMore.findViewById(R.id.see_more_recyclerview), 0);
            assertEquals("No metrics this week", text(shown, R.id.tv_keymetrics));
            assertFalse(shown.findViewById(R.id.data_layout).isShown());
            // On see-more the share card's layout_share_screen is hidden as well.
            assertFalse(shown.findViewById(R.id.layout_share_screen).isShown());
        } finally {
            bob.deleteAll();
        }
    }

    /** See-more shows the whole text; like, comment and share there, and the feed row takes the counts back. */
    @Test
    public void readsAPostInFullAndLikesCommentsSharesThere() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        SeeMoreActivity seeMore = TribeScreens.open(tabs, postRow(WELCOME).findViewById(R.id.post_see_more), SeeMoreActivity.class);
        RecyclerView content = seeMore.findViewById(R.id.see_more_recyclerview);
        // The expected text comes from the server record, so the check does not depend on how much
        // of it the feed row shows.
        String full = server().search("TRBPost", "id==403").get(0).getAsJsonObject().get("postContent").getAsString();
        assertEquals(full, text(TribeScreens.row(content, 0), R.id.post_content));

        share(seeMore, seeMore.findViewById(R.id.layoutShare), "Read this");
        assertTrue(ShadowToast.showedToast("sucess"));
        // The share is a new post of type SHARE pointing at post 403 and holding the typed text.
        assertEquals(1, server().search("TRBPost", "type==SHARE;trbPost.id==403;postContent==Read this").size());

        seeMore.findViewById(R.id.layoutLike).performClick();
        // The count is looked up from the window's decor view rather than from the recycler row.
        assertTrue(AppHost.runUntil(() -> "1".equals(text(seeMore.getWindow().getDecorView(), R.id.likeCount))));
        assertEquals(1, server().search("TRBPost", "id==403").get(0).getAsJsonObject().get("likesCount").getAsInt());

        PostCommentActivity comments = TribeScreens.open(seeMore, seeMore.findViewById(R.id.layoutComment), PostCommentActivity.class);
        AppHost.runUntil(() -> !comments.findViewById(R.id.refreshLayout).isShown());
        send(comments, "Glad to be here");
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows((RecyclerView) comments.findViewById(R.id.commentrecycler)) == 1));
        comments.onBackPressed();
        // The comment count is checked without a wait, right after the result is handed back.
        shadowOf(seeMore).receiveResult(comments.getIntent(), Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("1", text(seeMore.getWindow().getDecorView(), R.id.cmtCount));

        // Home in the action bar leaves see-more; its result carries the like and comment counts
        // back to the feed row.
        shadowOf(seeMore).clickMenuItem(android.R.id.home);
        shadowOf(tabs).receiveResult(seeMore.getIntent(), Activity.RESULT_OK, shadowOf(seeMore).getResultIntent());
        View row = postRow(WELCOME);
        assertEquals("1", text(row, R.id.likeCount));
        assertEquals("1", text(row, R.id.cmtCount));
    }

    /** A post shared from its feed row, and the genie card, reach the server and the feed. */
    @Test
    public void sharesAPostAndTheGenieCard() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        share(tabs, postRow("Sprint 12 is released").findViewById(R.id.layoutShare), "Worth a read");
        // The shared row shows the original post's text in tv_share_content, while its own
        // post_content starts with the typed text.
        assertEquals("Sprint 12 is released, thanks all", text(postRow("Worth a read"), R.id.tv_share_content));
        assertEquals(1, server().search("TRBPost", "type==SHARE;trbPost.id==401;postContent==Worth a read").size());

        View genie = TribeScreens.row(TribeScreens.feed(), 0); // the genie card heads the feed
        // Checks that row 0 carries the filter spinner, which marks it as the genie card.
        assertTrue(genie.findViewById(R.id.spinner_post_filter) != null);
        share(tabs, genie.findViewById(R.id.layoutShare), "Our numbers");
        // Only waits for the new share to show; postRow fails the test if it never does.
        postRow("Our numbers");
        // The genie share is found through the category of the post it points at.
        assertEquals(1, server().search("TRBPost", "type==SHARE;trbPost.category==GENIE;postContent==Our numbers").size());
    }

    /** Opens the share menu from the view, shares with connections with the given text, and returns to the host. */
    private static void share(Activity host, View shareView, String text) throws Exception {
        // The tap opens a chooser, and TribeScreens.choose picks the connections entry by its
        // localized title.
        shareView.performClick();
        TribeScreens.choose(RuntimeEnvironment.getApplication().getString(R.string.connections));
        // Robolectric records but does not launch started activities, so the share screen is built
        // from the host's next started intent.
        PostShareActivity share = Robolectric.buildActivity(PostShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The condition is already true; the call only gives the new screen's queued work a turn
        // before the text is typed.
        AppHost.runUntil(() -> true);
        ((EditText) share.findViewById(R.id.etTypePost)).setText(text);
        shadowOf(share).clickMenuItem(R.id.send);
        // Sending finishes the screen, and RESULT_OK is checked before the result is passed to the
        // host.
        assertTrue(AppHost.runUntil(share::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(host).receiveResult(share.getIntent(), Activity.RESULT_OK, shadowOf(share).getResultIntent());
    }

    /**
     * Types the text and taps send; whether it becomes a comment or a reply depends on the
     * screen's mode at that moment.
     */
    private static void send(PostCommentActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.etComment)).setText(text);
        comments.findViewById(R.id.btn_send).performClick();
    }

    /** The feed row whose post text starts so, once the feed shows it. */
    private static View postRow(String start) throws Exception {
        // A one-element array lets the lambda store the found row, since Java lambdas capture only
        // effectively final locals.
        View[] row = new View[1];
        // The start text doubles as the assertion message, naming the row that never showed.
        assertTrue(start, AppHost.runUntil(() -> (row[0] = rowNow(start)) != null));
        return row[0];
    }

    /** The feed row whose post text starts so, or null. */
    private static View rowNow(String start) {
        // Rows whose post_content is missing or hidden read as null and are skipped.
        RecyclerView feed = TribeScreens.feed();
        for (int i = 0; i < TribeScreens.rows(feed); i++) {
            View row = TribeScreens.row(feed, i);
            String text = text(row, R.id.post_content);
            // The first match wins, so when two posts share a prefix the earlier row is returned.
            if (text != null && text.startsWith(start)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns null for a null parent, for a missing view, or for one that is not shown (isShown
     * also checks its ancestors), so hidden text counts as absent.
     */
    private static String text(View parent, int id) {
        TextView view = parent == null ? null : parent.findViewById(id);
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    /**
     * Makes a fresh client signed in as alice on each call.
     */
    private static ServerRecords server() throws Exception {
        return new ServerRecords("Acme", "alice", "alice123");
    }
}
