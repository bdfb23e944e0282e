/*
 * Robolectric tests that drive the tribe's Forums tab through its real screens, then check each
 * visible result against the records a ServerRecords client reads back for the same user. Setup
 * opens the tab screen as alice, moves the pager to the forums page, waits for the channel list
 * and only then signs in the server client. The channels and topics helpers look up the list
 * inside the ForumsFragment or TribeListFragment singleton's view and give null while that view is
 * absent. openChannel stores the channel screen's controller in a field, so leaveChannel only
 * works after an openChannel call. rowOf, tinted and row turn screen rows and server records into
 * values the tests compare.
 */
package com.welvador.eyeagile.tribe;

import static com.welvador.eyeagile.tribe.TribeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.AddTribeActivity;
import com.welvador.eyeagile.tribe.Activity.CommentActivity;
import com.welvador.eyeagile.tribe.Activity.PostShareListActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Activity.TopicShareActivity;
import com.welvador.eyeagile.tribe.Activity.TribeActivity;
import com.welvador.eyeagile.tribe.Fragments.ForumsFragment;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;
import com.welvador.eyeagile.tribe.Fragments.TribeListFragment;
import com.welvador.eyeagile.tribe.Fragments.TribePostFragment;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.MaterialBetterSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tribe's Forums tab: channels, their topics, and what the user does with a topic. */
@RunWith(RobolectricTestRunner.class)
public class ForumsTest {
    /**
     * Tab screen opened in setup; openChannel reads the intent it last started, and askTheTribe
     * opens "Ask the tribe" on it.
     */
    private TabActivity tabs;
    /**
     * Server client signed in as alice in the Acme account; tests use it both to seed records and
     * to read back what the app saved.
     */
    private ServerRecords server;
    /**
     * Controller of the channel screen last built by openChannel; it stays null until a channel is
     * opened, and leaveChannel drives its teardown.
     */
    private ActivityController<TribeActivity> channel;

    @Before
    public void openForums() throws Exception {
        // The tab screen is opened before the pager is touched, because the view pager is looked
        // up on it.
        tabs = TribeScreens.open("alice");
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Waits until at least two channel rows are drawn, so later lookups of Engineering and
        // General find rows rather than null.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(channels()) >= 2));
        // Created after the screen has loaded, so its reads happen after the app's own first
        // downloads.
        server = new ServerRecords("Acme", "alice", "alice123");
    }

    /** The channels with their last topic, a swipe brings a new one; a channel's bell subscribes and unsubscribes;
     * a channel opens on its topics, whose bells do the same. The rows and the server agree. */
    @Test
    public void browsesAndSubscribesChannelsAndTopics() throws Exception {
        // Engineering comes from the seeded data, with "Build times" as its latest topic and Bob
        // Builder as its owner.
        View engineering = rowOf(channels(), R.id.tvChannelName, "Engineering");
        assertEquals("Build times", text(engineering, R.id.tvLastTopic));
        assertEquals("Bob Builder", text(engineering, R.id.tvUserName));
        // The Design channel is written straight to the server, so the app only learns of it
        // through the refresh below.
        JsonObject design = new JsonObject();
        design.addProperty("channelName", "Design");
        design.add("owner", new JsonParser().parse("{\"userid\":2,\"firstname\":\"Bob\",\"lastname\":\"Builder\"}"));
        design.add("customer", new JsonParser().parse("{\"id\":1}"));
        server.create("TRBChannel", design);
        // Calls the refresh handler that a swipe would call.
        ForumsFragment.getInstance().onRefresh();
        assertTrue(AppHost.runUntil(() -> rowOf(channels(), R.id.tvChannelName, "Design") != null));

        // The order follows the starting state: the first tap (on=false) unsubscribes, the second
        // resubscribes, so the test ends where it began.
        for (boolean on : new boolean[] {false, true}) { // alice starts subscribed
            rowOf(channels(), R.id.tvChannelName, "Engineering").findViewById(R.id.imgChannelSubscribe).performClick();
            String toast = on ? "Channel Subscribe Successfull" : "Channel UnSubscribe Successfull";
            // The row is looked up again on every poll rather than kept from before the tap, and
            // both the toast text and the icon tint must match before the wait ends.
            assertTrue(AppHost.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                    && tinted(rowOf(channels(), R.id.tvChannelName, "Engineering"), R.id.imgChannelSubscribe, on)));
            // The server's channelSubscribe flag must agree with the tint shown on screen.
            assertEquals(on, row("TRBChannel", "channelName==Engineering").get("channelSubscribe").getAsBoolean());
        }

        TribeActivity tribe = openChannel("Engineering");
        assertEquals("Engineering", tribe.getSupportActionBar().getTitle().toString());
        View topic = rowOf(topics(), R.id.tvTribeName, "Build times");
        assertTrue(topic.isShown());
        assertEquals("Bob Builder", text(topic, R.id.tvMemberName));
        // Counts are compared with the server's values, not fixed numbers; a replyCount of 4 must
        // read "4 Replies".
        JsonObject held = row("TRBTopics", "topicName==Build times");
        assertEquals(held.get("replyCount") + " Replies", text(topic, R.id.tvRepliesCount));
        assertEquals(held.get("viewCount") + " Views", text(topic, R.id.tvViewsCount));
        // Topics start unsubscribed, so here the loop subscribes first and then unsubscribes.
        for (boolean on : new boolean[] {true, false}) {
            rowOf(topics(), R.id.tvTribeName, "Build times").findViewById(R.id.imgTribeSubscribe).performClick();
            String toast = on ? "Topics Subscribe Successfull" : "Topics UnSubscribe Successfull";
            assertTrue(AppHost.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                    && tinted(rowOf(topics(), R.id.tvTribeName, "Build times"), R.id.imgTribeSubscribe, on)));
            assertEquals(on, row("TRBTopics", "topicName==Build times").get("topicSubscribe").getAsBoolean());
        }
    }

    /** A topic opens with its text, first comment and photo; the view is counted; "see more", the photo viewer; a like and an unlike. */
    @Test
    public void readsAndLikesATopic() throws Exception {
        TribeActivity tribe = openChannel("Engineering");
        View post = openTopic(tribe, "Build times");
        assertEquals("Build times", tribe.getSupportActionBar().getTitle().toString());
        assertEquals("Build times", text(post, R.id.tvTitle));
        assertEquals("How do we cut CI time?", text(post, R.id.tvDiscription));
        assertEquals("Bob Builder", text(post, R.id.tvUserName));
        // Opening the topic marks it viewed on the server, which may happen after the screen
        // shows, hence the wait.
        assertTrue(AppHost.runUntil(() -> row("TRBTopics", "topicName==Build times").get("viewed").getAsBoolean()));
        int views = row("TRBTopics", "topicName==Build times").get("viewCount").getAsInt();
        assertTrue(views >= 3);
        // The topic screen writes "views" in lower case, unlike the "Views" on the topic row.
        assertTrue(AppHost.runUntil(() -> (views + " views").equals(text(post, R.id.viewCount))));
        RecyclerView comments = post.findViewById(R.id.commentrecycler);
        // The topic screen lists exactly one comment for this topic.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(comments) == 1));
        assertEquals("Cache the dependencies", text(TribeScreens.row(comments, 0), R.id.tvComment));
        assertTrue(comments.isShown());

        // "See more" swaps the short description for the full one, so one view shows and the other
        // hides.
        post.findViewById(R.id.seeMore).performClick();
        assertTrue(post.findViewById(R.id.tvFullDiscription).isShown());
        assertFalse(post.findViewById(R.id.tvDiscription).isShown());

        RecyclerView photos = post.findViewById(R.id.imgPostRecycler);
        assertEquals(1, TribeScreens.rows(photos));
        // Tapping the thumbnail opens a dialog holding one image per photo, here one.
        TribeScreens.row(photos, 0).findViewById(R.id.img_thumbnail).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(1, ((LinearLayout) viewer.findViewById(R.id.layTopicImage)).getChildCount());
        viewer.findViewById(R.id.imgClose).performClick();
        assertFalse(viewer.isShowing());

        // The base is read from the server before the first tap; with 5 likes the loop expects
        // "6", then "5" again.
        int likes = row("TRBTopics", "topicName==Build times").get("likeCount").getAsInt();
        for (boolean on : new boolean[] {true, false}) {
            post.findViewById(R.id.layoutLike).performClick();
            int count = on ? likes + 1 : likes;
            assertTrue(AppHost.runUntil(() -> ("" + count).equals(text(post, R.id.likeCount))));
            // The tint is checked after the count has updated, since the wait covers only the
            // count text.
            assertTrue(tinted(post, R.id.imgLike, on));
            JsonObject topic = row("TRBTopics", "topicName==Build times");
            assertEquals(count, topic.get("likeCount").getAsInt());
            assertEquals(on, topic.get("topicLikes").getAsBoolean());
        }
    }

    /** A comment and a reply to it; an empty comment is not sent; the topic shows the new count. */
    @Test
    public void commentsAndRepliesOnATopic() throws Exception {
        TribeActivity tribe = openChannel("Engineering");
        View post = openTopic(tribe, "Build times");
        // Tapping the comment area starts CommentActivity, which TribeScreens.open returns built
        // and shown.
        CommentActivity comment = TribeScreens.open(tribe, post.findViewById(R.id.layoutComment), CommentActivity.class);
        RecyclerView list = comment.findViewById(R.id.commentrecycler);
        // Top-level comments of topic 612 (type PARENT); replies are not counted here.
        int held = server.search("TRBTopicsReply", "trbTopics.id==612;type==PARENT").size();
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(list) == held && list.isShown()));

        // Sending with an empty field must add nothing, which the held + 1 check below proves.
        comment.findViewById(R.id.btn_send).performClick(); // empty: not sent
        ((EditText) comment.findViewById(R.id.etComment)).setText("Split the slow suites");
        comment.findViewById(R.id.btn_send).performClick();
        // The new comment is appended at index held; with one comment already held it lands at
        // index 1.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(list) == held + 1));
        assertEquals("Split the slow suites", text(TribeScreens.row(list, held), R.id.tvComment));
        assertEquals(held + 1, server.search("TRBTopicsReply", "trbTopics.id==612;type==PARENT").size());

        // Reply switches the input to that comment, so the next send goes into replyRecycler
        // instead of the main list.
        TribeScreens.row(list, held).findViewById(R.id.tvReply).performClick();
        RecyclerView replies = comment.findViewById(R.id.replyRecycler);
        ((EditText) comment.findViewById(R.id.etComment)).setText("Agreed");
        comment.findViewById(R.id.btn_send).performClick();
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(replies) == 1 && replies.isShown()));
        assertEquals("Agreed", text(TribeScreens.row(replies, 0), R.id.tvComment));
        // The server nests the reply in its parent's trbInnerTopicReply list.
        JsonObject parent = row("TRBTopicsReply", "replyText==Split the slow suites");
        assertEquals("Agreed", parent.getAsJsonArray("trbInnerTopicReply").get(0).getAsJsonObject().get("replyText").getAsString());
        // The count is read after both sends, so it includes the new comment.
        int count = row("TRBTopics", "topicName==Build times").get("replyCount").getAsInt();

        // Two back presses are needed before the comment screen finishes.
        comment.onBackPressed();
        comment.onBackPressed();
        assertTrue(comment.isFinishing());
        // Robolectric does not return results by itself; this hands the comment screen's result to
        // the channel screen, which then updates cmtCount.
        shadowOf(tribe).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals("" + count, text(post, R.id.cmtCount));
    }

    /** "Ask the tribe" adds a topic to the chosen channel, a name the channel already has refused; its author
     * edits the topic's text from its menu, then deletes it. */
    @Test
    public void createsEditsAndDeletesATopic() throws Exception {
        // The General screen is opened and left again, so the tab screen, which hosts the "+"
        // button, is in front when "Ask the tribe" opens.
        openChannel("General");
        leaveChannel();
        // "Office move" already exists in General, so the title field shows the error and the
        // screen stays open.
        AddTribeActivity add = askTheTribe("General", "Office move", "Again");
        // The error belongs to the TextInputLayout two levels above the EditText.
        TextInputLayout title = (TextInputLayout) add.findViewById(R.id.etTypeTittle).getParent().getParent();
        assertEquals("Topic Name Already exists", title.getError().toString());
        assertFalse(add.isFinishing());

        AddTribeActivity asked = askTheTribe("General", "Parking spaces", "Who needs one?");
        // A name the channel lacks is accepted, and the screen finishes with RESULT_OK.
        assertTrue(AppHost.runUntil(asked::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
        // Exactly one record with this name under the given channel, customer and workspace ids.
        assertEquals(1, server.search("TRBTopics", "topicName==Parking spaces;trbChannel.id==601;customer.id==1;workspace.id==1").size());
        // The refused name has not been stored a second time.
        assertEquals(1, server.search("TRBTopics", "topicName==Office move").size());
        // Delivering the result to the tab screen is what makes the forums list show the new topic
        // as General's latest.
        shadowOf(tabs).receiveResult(asked.getIntent(), Activity.RESULT_OK, shadowOf(asked).getResultIntent());
        assertTrue(AppHost.runUntil(() -> "Parking spaces".equals(text(rowOf(channels(), R.id.tvChannelName, "General"), R.id.tvLastTopic))));

        // Opening the channel again replaces the controller in the channel field.
        TribeActivity tribe = openChannel("General");
        assertTrue(AppHost.runUntil(() -> rowOf(topics(), R.id.tvTribeName, "Parking spaces") != null));
        View post = openTopic(tribe, "Parking spaces");
        // The more menu is shown on a topic whose author is the signed-in user.
        assertTrue(post.findViewById(R.id.imgMore).isShown());
        post.findViewById(R.id.imgMore).performClick();
        TribeScreens.choose(tribe.getString(R.string.edit));
        // The edit screen is built from the intent the channel screen last started.
        AddTribeActivity edit = started(tribe, AddTribeActivity.class);
        assertEquals("Parking spaces", ((EditText) edit.findViewById(R.id.etTypeTittle)).getText().toString());
        ((EditText) edit.findViewById(R.id.etTypePost)).setText("Who needs one from May?");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(AppHost.runUntil(edit::isFinishing));
        // The topic screen that is already open shows the edited text without being reopened.
        assertEquals("Who needs one from May?", text(post, R.id.tvDiscription));
        assertEquals("Who needs one from May?", row("TRBTopics", "topicName==Parking spaces").get("topicDescription").getAsString());

        post.findViewById(R.id.imgMore).performClick();
        TribeScreens.choose(tribe.getString(R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the frame returns to the topic list, which still shows the other topic.
        assertTrue(AppHost.runUntil(() -> tribe.getFragmentManager().findFragmentById(R.id.frame) instanceof TribeListFragment
                && rowOf(topics(), R.id.tvTribeName, "Office move") != null));
        assertNull(rowOf(topics(), R.id.tvTribeName, "Parking spaces"));
        // The record stays on the server with isDeleted true, so row still finds it.
        assertTrue(row("TRBTopics", "topicName==Parking spaces").get("isDeleted").getAsBoolean());
    }

    /** A topic shared with a connection becomes a post, on the server and in the feed. */
    @Test
    public void sharesATopic() throws Exception {
        TribeActivity tribe = openChannel("Engineering");
        View post = openTopic(tribe, "Build times");
        post.findViewById(R.id.layoutShare).performClick();
        // The share choice goes by the label from the app's own strings.
        TribeScreens.choose(tribe.getString(R.string.connections));
        TopicShareActivity share = started(tribe, TopicShareActivity.class);
        assertEquals("Build times", text(share.getWindow().getDecorView(), R.id.tv_share_content));

        // The tag line opens the list of connections to share with.
        PostShareListActivity pick = TribeScreens.open(share, share.findViewById(R.id.tvTagConnection), PostShareListActivity.class);
        RecyclerView people = pick.findViewById(R.id.rvList);
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(people) >= 1));
        TribeScreens.row(people, 0).findViewById(R.id.chSelectConnection).performClick();
        shadowOf(pick).clickMenuItem(R.id.next);
        // The request intent is peeked rather than taken, and the picker's result is delivered to
        // the share screen under it.
        shadowOf(share).receiveResult(shadowOf(share).peekNextStartedActivityForResult().intent, shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());

        shadowOf(share).clickMenuItem(R.id.send);
        assertTrue(AppHost.runUntil(share::isFinishing));
        assertEquals("Topic shared successfully", ShadowToast.getTextOfLatestToast());
        // Sharing stores one post of category TOPIC that points at topic 612.
        JsonArray shared = server.search("TRBPost", "category==TOPIC;trbTopics.id==612");
        assertEquals(1, shared.size());

        // The feed only shows the shared post after a refresh.
        HomeFragment.getInstance().onRefresh();
        assertTrue(AppHost.runUntil(() -> rowOf(TribeScreens.feed(), R.id.tv_post_from, "Alice Shared a Topic") != null));
    }

    /** A topic with six photos shows five tiles, the fifth standing for the rest; the photos themselves keep their type. */
    @Test
    public void showsATopicWithSixPhotos() throws Exception {
        JsonObject topic = new JsonParser().parse("{\"topicName\":\"Standup board\",\"topicDescription\":\"Photos of the board\","
                + "\"trbChannel\":{\"id\":602},\"isDeleted\":false,\"customer\":{\"id\":1}}").getAsJsonObject();
        JsonArray photos = new JsonArray();
        // Six image attachments with ids 701 to 706.
        for (int i = 1; i <= 6; i++) {
            photos.add(new JsonParser().parse("{\"id\":" + (700 + i) + ",\"fileName\":\"board-" + i + ".png\","
                    + "\"filePath\":\"topics/board-" + i + ".png\",\"type\":\"image\"}"));
        }
        topic.add("trbTopicsAttachmentsList", photos);
        topic.addProperty("attachmentCount", 6);
        server.create("TRBTopics", topic);
        View post = openTopic(openChannel("Engineering"), "Standup board");
        // The two rows here and the three below make five tiles for six photos.
        assertEquals(2, TribeScreens.rows(post.findViewById(R.id.imgPostRecycler)));
        assertEquals(3, TribeScreens.rows(post.findViewById(R.id.imgPostMoreRecycler)));
        // Index 4 is the fifth photo, the tile that stands for the rest; its type is still
        // "image".
        assertEquals("image", DataHandler.getInstance().getSelectedTopic().getTrbTopicsAttachmentsList().get(4).getType());
    }

    // ------------------------------------------------------------------ screens

    private static RecyclerView channels() {
        // Null while the fragment has no view yet, so callers can poll until it appears.
        View v = ForumsFragment.getInstance().getView();
        return v == null ? null : (RecyclerView) v.findViewById(R.id.forumRecycler);
    }

    private static RecyclerView topics() {
        // Same list id as the forums list, but inside the topic-list fragment.
        View v = TribeListFragment.getInstance().getView();
        return v == null ? null : (RecyclerView) v.findViewById(R.id.forumRecycler);
    }

    private TribeActivity openChannel(String name) throws Exception {
        // Tapping the row starts TribeActivity on the tab screen; that intent is taken and built
        // with setup, which runs create, start and resume.
        rowOf(channels(), R.id.tvChannelName, name).findViewById(R.id.rowLayout).performClick();
        channel = Robolectric.buildActivity(TribeActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        // Waits for at least one topic row, so callers can look topics up at once.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(topics()) >= 1));
        return channel.get();
    }

    /** Back from the channel's topics to the Forums tab. */
    private void leaveChannel() {
        channel.get().onBackPressed();
        // After the back press the controller is taken through pause, stop and destroy, as the
        // system would do.
        channel.pause().stop().destroy();
    }

    /** Taps the topic's row and returns the topic's screen once it shows. */
    private static View openTopic(TribeActivity tribe, String name) throws Exception {
        rowOf(topics(), R.id.tvTribeName, name).findViewById(R.id.rowLayout).performClick();
        // The topic screen is the TribePostFragment singleton; its view exists once the topic is
        // shown.
        assertTrue(AppHost.runUntil(() -> TribePostFragment.getInstance().getView() != null));
        return TribePostFragment.getInstance().getView();
    }

    /** ForumsFragment's "+" opens "Ask the tribe"; the channel is picked, the text typed and Send tapped. */
    private AddTribeActivity askTheTribe(String channel, String title, String text) {
        // The "+" on the forums list starts AddTribeActivity from the tab screen.
        AddTribeActivity add = TribeScreens.open(tabs, ForumsFragment.getInstance().getView().findViewById(R.id.add_channel),
                AddTribeActivity.class);
        ((MaterialBetterSpinner) add.findViewById(R.id.spinnerChannelName)).setText(channel, false);
        ((EditText) add.findViewById(R.id.etTypeTittle)).setText(title);
        ((EditText) add.findViewById(R.id.etTypePost)).setText(text);
        // Idling the main looper lets the text and spinner changes settle before Send is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(add).clickMenuItem(R.id.send);
        shadowOf(Looper.getMainLooper()).idle();
        // Returned whether or not the screen finished; callers check isFinishing or the field
        // error.
        return add;
    }

    /** The list's row whose text view reads so, or null. */
    private static View rowOf(RecyclerView rv, int textId, String text) {
        // Math.max keeps the bound at zero or above, so a negative row count searches nothing; the
        // first matching row wins.
        for (int i = 0; i < Math.max(0, TribeScreens.rows(rv)); i++) {
            View row = TribeScreens.row(rv, i);
            if (text.equals(text(row, textId))) {
                return row;
            }
        }
        return null;
    }

    /** Whether the icon is tinted green (on) or gray (off), as the app marks a subscription or a like. */
    private static boolean tinted(View parent, int id, boolean on) {
        // A missing row gives false, so a wait on tinted keeps polling.
        if (parent == null) {
            return false;
        }
        ImageView icon = parent.findViewById(id);
        int color = ContextCompat.getColor(icon.getContext(), on ? R.color.green : R.color.icon_gray);
        // The icon's filter must equal a SRC_ATOP filter in the expected color; any other filter,
        // or none, counts as not tinted.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP).equals(icon.getColorFilter());
    }

    /** The one record the stub server holds for the filter, as alice sees it. */
    private JsonObject row(String entity, String filter) throws Exception {
        JsonArray rows = server.search(entity, filter);
        // Exactly one record must match, and the filter is used as the failure message.
        assertEquals(filter, 1, rows.size());
        return rows.get(0).getAsJsonObject();
    }

    /** The activity the app started last, opened as the system opens it. */
    private static <A extends Activity> A started(Activity host, Class<A> type) {
        // Builds and shows the activity from the intent the host last started, as the system would
        // start it.
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
