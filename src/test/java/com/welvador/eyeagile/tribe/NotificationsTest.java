/*
 * Robolectric tests that drive the tribe's notification features end to end against the server.
 * Pushes are simulated by starting FirebaseService with extras, and other users act on the server
 * through ServerRecords calls. The results are then checked on the badge, the notification list,
 * the local stores and the intents the screens start. Rows are located by their exact notification
 * text: find scans the list, row asserts the result, and click taps a row and returns whatever
 * activity it started.
 */
package com.welvador.eyeagile.tribe;

import static com.welvador.eyeagile.tribe.TribeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.NotificationActivity;
import com.welvador.eyeagile.tribe.Activity.PostDetailActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Activity.TopicDetailActivity;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.InventoryDB;
import com.welvador.eyeagile.tribe.db.NotificationDbHelper;
import com.welvador.eyeagile.tribe.fcm.FirebaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The bell and its notifications, push messages, the device's push registration, and links in posts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** A push refreshes the open tribe (badge, latest posts); the bell clears the badge, lists the notifications. */
    @Test
    public void pushShowsOnTheBellWhichOpensTheNotifications() throws Exception {
        TabActivity tabs = TribeScreens.open("bob");
        Application app = RuntimeEnvironment.getApplication();
        // The first push, a "Post" notification, should set the badge to "1" and keep its message
        // under the "notification" default preference.
        push("Post", "401", "Alice liked your post");
        // The badge is polled because the push reaches the screen some time after startService
        // returns; asserting runUntil's result stops a timeout from passing silently.
        assertTrue(AppHost.runUntil(() -> badge(tabs).getVisibility() == View.VISIBLE));
        assertEquals("1", badge(tabs).getText().toString());
        assertEquals("Alice liked your post", PreferenceManager.getDefaultSharedPreferences(app).getString("notification", null));

        View latest = HomeFragment.getInstance().getView().findViewById(R.id.btn_latest_post_avail);
        assertFalse(latest.isShown());
        // An UPDATE_POST_DATA push carries no id or message; it should only reveal the
        // latest-posts button and leave the badge count at "1".
        push("UPDATE_POST_DATA", null, null);
        assertTrue(AppHost.runUntil(latest::isShown));
        assertEquals("1", badge(tabs).getText().toString());

        NotificationActivity list = TribeScreens.open(tabs, tabs.findViewById(R.id.button1), NotificationActivity.class);
        // Running the main looper's queued work lets the list screen hide the badge and reset the
        // stored count before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge(tabs).getVisibility());
        assertEquals(0, InventoryDB.getInstance(app, DataHandler.getInstance().getInventory()).getNotificationCount(2));
        RecyclerView rv = list.findViewById(R.id.rvNotification);
        assertTrue(AppHost.runUntil(() -> find(rv, "Carol asked to join Design Guild") != null));
    }

    /** Accept a request from its row; a row opens what it tells of; a request withdrawn meanwhile is refused. */
    @Test
    public void actsOnNotifications() throws Exception {
        TabActivity tabs = TribeScreens.open("bob");
        ServerRecords alice = new ServerRecords("Acme", "alice", "alice123");
        ServerRecords carol = new ServerRecords("Acme", "carol", "carol123");
        // The server-side setup: alice likes post 401 and topic 612, and carol adds bob to space
        // 503. Carol then sends a connection request and cancels it, so the request row stays in
        // the list while the request behind it is gone.
        alice.get("rest/TRBPost/likePostByTab/401");
        alice.post("rest/TRBTopicLikes/createTopicsLikeTab/612", "");
        carol.post("rest/TRBSpacesMember/addMembersIntoSpaceForTab", "{\"space\":{\"id\":503},\"userList\":[{\"userid\":2}]}");
        carol.post("rest/UserConnection/connectUser/2", "");
        carol.post("rest/UserConnection/cancelUserForTab/2/0", "");

        NotificationActivity list = TribeScreens.open(tabs, tabs.findViewById(R.id.button1), NotificationActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvNotification);
        assertTrue(AppHost.runUntil(() -> find(rv, "Alice liked your post") != null));
        // The row count is kept so that each accept can be checked by how many rows remain.
        int rows = TribeScreens.rows(rv);
        // Accepting the withdrawn request must fail with "Please try Later" and leave the row
        // count unchanged.
        row(rv, "Carol sent you a connection request").findViewById(R.id.tv_accept).performClick();
        assertTrue(AppHost.runUntil(() -> "Please try Later".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(rows, TribeScreens.rows(rv));

        // Accepting the join request removes exactly one row. On the server it adds user 3 to
        // space 502 and sends user 3 an "added you" notification.
        row(rv, "Carol asked to join Design Guild").findViewById(R.id.tv_accept).performClick();
        assertTrue(AppHost.runUntil(() -> "Request accepted successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(rows - 1, TribeScreens.rows(rv));
        assertEquals(1, carol.search("TRBSpacesMember", "space.id==502;userId.userid==3").size());
        assertTrue(carol.get("rest/Notifications/search?_s=notificationReciver.userid==3").contains("added you to Design Guild"));

        // click returns the intent the row tap started, so the target screen and its extras can be
        // read without running that screen.
        Intent topic = click(list, row(rv, "Alice liked your topic"));
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("612", topic.getStringExtra("topicId"));
        assertEquals("Build times", topic.getStringExtra("topicName"));
        // left before the topic came in: its late answer sets no topic screen going
        Robolectric.buildActivity(TopicDetailActivity.class, topic).create().destroy();
        assertTrue(AppHost.settle());
        assertFalse(DataHandler.getInstance().isNotificationTopic());
        Intent space = click(list, row(rv, "Carol added you to Coffee Corner"));
        assertEquals(SpaceInfoActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("503", space.getStringExtra("spaceId"));
        assertEquals("SPACE", space.getStringExtra("from"));
        // left before the space came in: its late answer selects no space
        Robolectric.buildActivity(SpaceInfoActivity.class, space).create().destroy();
        assertTrue(AppHost.settle());
        assertNull(DataHandler.getInstance().getSelectedSpace().getId());
        // The connection-request row opens a profile and sets the selected user to id 3, the
        // requester in the setup above.
        assertEquals(UserProfileActivity.class.getName(), click(list, row(rv, "Carol sent you a connection request")).getComponent().getClassName());
        assertEquals(3L, (long) DataHandler.getInstance().getSelectedUser().getUserid());

        // Here the tap starts a real PostDetailActivity, whose detail list must show the liked
        // post's content in its first row.
        PostDetailActivity post = TribeScreens.open(list, row(rv, "Alice liked your post").findViewById(R.id.lay_notification_row), PostDetailActivity.class);
        RecyclerView detail = post.findViewById(R.id.see_more_recyclerview);
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(detail) >= 1));
        assertEquals("Sprint 12 is released, thanks all", text(TribeScreens.row(detail, 0), R.id.post_content));
    }

    /** The phone keeps one copy of each notification, however often the list is opened. */
    @Test
    public void storesEachNotificationOnce() throws Exception {
        TabActivity tabs = TribeScreens.open("bob");
        Users bob = DataHandler.getInstance().getInventory();
        // Slot 0 holds the locally stored count after the first opening and slot 1 the count after
        // the second.
        int[] stored = new int[2];
        for (int i = 0; i < 2; i++) {
            NotificationActivity list = TribeScreens.open(tabs, tabs.findViewById(R.id.button1), NotificationActivity.class);
            // This wait is timed rather than conditional because no view marks the end of storing;
            // runUntil's result is ignored here.
            long settled = System.currentTimeMillis() + 3000; // the server's list has come in and is stored
            AppHost.runUntil(() -> System.currentTimeMillis() > settled);
            // The list is finished before the database is read, so the second round opens a new
            // list screen.
            list.finish();
            stored[i] = NotificationDbHelper.getInstance(RuntimeEnvironment.getApplication())
                    .getNotificationList(bob.getUserid(), bob.getCustomer().getId()).size();
        }
        assertTrue(stored[0] > 0);
        // Equal counts mean reloading added no duplicates; for example, 5 rows after the first
        // opening must still be 5 after the second.
        assertEquals(stored[0], stored[1]);
    }

    /** The main screen registers the device for push, kept under "token"; logout deletes it on the server. */
    @Test
    public void registersForPushAndLogoutUnregisters() throws Exception {
        AppHost.start();
        MainActivity main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        Application app = RuntimeEnvironment.getApplication();
        // After login, the "token" preference must receive a JSON object whose "id" names the
        // server registration.
        assertTrue(AppHost.runUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("token", null) != null));
        JsonObject token = new JsonParser().parse(PreferenceManager.getDefaultSharedPreferences(app).getString("token", null)).getAsJsonObject();
        ServerRecords server = new ServerRecords("Acme", "alice", "alice123");
        // The filter pairs the stored registration id with the device id the test environment
        // reports, so exactly one record must match.
        String registration = "id==" + token.get("id").getAsLong() + ";deviceId==358240051111110";
        assertEquals(1, server.search("TRBUserRegistration", registration).size());

        TribeScreens.logOut(main);
        // Logout must delete that record on the server, so the same filter eventually finds
        // nothing.
        assertTrue(AppHost.runUntil(() -> server.search("TRBUserRegistration", registration).size() == 0));
    }

    /** A link in a post opens in the browser. */
    @Test
    public void opensALinkInAPost() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        RecyclerView feed = TribeScreens.feed();
        TextView content = null;
        // The loop stops at the first row whose content starts with "Retro notes"; rows without a
        // post_content view give a null t and are skipped.
        for (int i = 0; i < TribeScreens.rows(feed) && content == null; i++) {
            TextView t = TribeScreens.row(feed, i).findViewById(R.id.post_content);
            content = t != null && t.getText().toString().startsWith("Retro notes") ? t : null;
        }
        assertNotNull(content);
        Spanned text = (Spanned) content.getText();
        // Exactly one link span is expected, and calling its onClick directly stands in for a tap
        // on the link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(content);
        // The browser intent is read from the tab activity's shadow and must be a VIEW intent for
        // the link's URL.
        Intent view = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://wiki.example/retro-12", view.getDataString());
    }

    /** The push host hands the app a message: FirebaseService started with the message's data. */
    private static void push(String category, String id, String message) {
        // The category, id and message go in as plain string extras; id and message may be null,
        // as with UPDATE_POST_DATA.
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, FirebaseService.class).putExtra("category", category).putExtra("id", id)
                .putExtra("message", message));
    }

    private static TextView badge(TabActivity tabs) {
        return tabs.findViewById(R.id.badge_notification_1);
    }

    /**
     * find returns the first row whose tv_notification text matches exactly, or null when there is
     * none, which lets runUntil keep polling.
     */
    private static View find(RecyclerView rv, String text) {
        for (int i = 0; i < TribeScreens.rows(rv); i++) {
            if (text(TribeScreens.row(rv, i), R.id.tv_notification).equals(text)) {
                return TribeScreens.row(rv, i);
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, String text) {
        // row fails the test, using the missing text as the message, when no row matches.
        View row = find(rv, text);
        assertNotNull(text, row);
        return row;
    }

    private static Intent click(NotificationActivity list, View row) {
        // click taps the row's lay_notification_row and returns the list's next started intent,
        // which is null if the tap started nothing.
        row.findViewById(R.id.lay_notification_row).performClick();
        return shadowOf(list).getNextStartedActivity();
    }
}
