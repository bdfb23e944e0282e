package com.welvador.eyeagile.tribe;

import static com.welvador.eyeagile.tribe.TribeScreens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Fragments.PeopleFragment;
import com.welvador.eyeagile.tribe.Fragments.UserConnectionFragment;
import com.welvador.eyeagile.tribe.Fragments.UserProfileFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tribe's People tab (Everyone, Connections, Received, Pending): seeing and searching people, connection requests
 * sent, accepted, rejected and cancelled, following and unlinking a connection, and a user's profile. Seed: alice
 * and bob are connected (alice follows bob), carol has asked alice to connect.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private TabActivity tabs;

    /** Brings the people back to the seed through the server's own calls, for the next test. */
    @After
    public void restoreSeedPeople() throws Exception {
        post("alice", "rest/UserConnection/disconnectUserForTab/3", "");
        post("carol", "rest/UserConnection/cancelUserForTab/2/0", "");
        post("carol", "rest/UserConnection/disconnectUserForTab/2", "");
        post("carol", "rest/UserConnection/connectUser/1", "");
        if (friends(1, 2).size() == 0) {
            post("bob", "rest/UserConnection/connectUser/1", "");
            post("alice", "rest/UserConnection/acceptUserConnectionForTab/2/0", "");
        }
        post("alice", "rest/TRBFriendList/followUnfollowByIdForTab/2/follow", "");
    }

    /** Everyone (linked or with a menu), Connections, Received and Pending; Everyone comes in pages of 20. */
    @Test
    public void showsEachListAndPagesEveryone() throws Exception {
        List<Long> extra = new ArrayList<>();
        try {
            people("alice");
            assertEquals(List.of("Carol Lead", "Bob Builder"), names(everyone()));
            View bob = row(everyone(), "Bob");
            assertEquals(View.VISIBLE, bob.findViewById(R.id.linkedText).getVisibility());
            assertEquals(View.GONE, bob.findViewById(R.id.iv_more).getVisibility());
            assertEquals(List.of("Bob Builder"), names(subTab("Connections")));
            assertEquals(List.of("Carol Lead"), names(subTab("Received")));
            assertEquals(List.of(), names(subTab("Pending")));

            // 20 more people of the customer (made by an admin on the server): Everyone shows a page of 20, and
            // scrolling to its end fetches the rest after the app's 5 s pause.
            for (int i = 1; i <= 20; i++) {
                extra.add(createUser("Zed" + i));
            }
            subTab("Connections");
            subTab("Everyone"); // the tab asks the server again
            RecyclerView all = everyone();
            assertTrue(AppHost.runUntil(() -> TribeScreens.rows(all) == 20));
            all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            all.layout(0, 0, 1080, 1920);
            all.scrollToPosition(19);
            all.scrollBy(0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertTrue(AppHost.runUntil(() -> TribeScreens.rows(all) == 22));
            // the end is in sight again: a loading row, and 5 s later a third page, which is empty
            TribeScreens.row(all, 0);
            assertEquals(23, TribeScreens.rows(all));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals("Bob Builder", names(all).get(21));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(22, TribeScreens.rows(all)); // no more pages asked for
        } finally {
            for (long id : extra) {
                post("alice", "rest/Users/deleteUsers/" + id, "");
            }
        }
    }

    /** The toolbar's search on the People tab asks the server by first name, from two letters on. */
    @Test
    public void searchesPeopleByFirstName() throws Exception {
        people("alice");
        SearchView search = search();
        search.setQuery("C", true); // the code searches from 2 letters on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, TribeScreens.rows(everyone()));
        search.setQuery("Carol", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(everyone()) == 1));
        assertEquals(List.of("Carol Lead"), names(everyone()));
        search.setQuery("", false); // clearing the text shows everyone again
        assertEquals(List.of("Carol Lead", "Bob Builder"), names(everyone()));
    }

    /** Connect from a row of Everyone; the request is pending for the sender and received by the other user. */
    @Test
    public void sendsAConnectionRequest() throws Exception {
        people("bob");
        choose(row(everyone(), "Carol").findViewById(R.id.iv_more), "Connect");
        assertTrue(AppHost.runUntil(() -> "Request sent successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, requests(2, 3).size());
        assertEquals(List.of("Carol Lead"), names(subTab("Pending")));

        people(TribeScreens.switchUser("carol")); // the other user's side
        assertEquals(List.of("Bob Builder"), names(subTab("Received")));
    }

    /** The server's "failure" (the row is out of date: the two got connected elsewhere meanwhile) reads "Please try Later". */
    @Test
    public void connectOnAnOutdatedRowSaysTryLater() throws Exception {
        people("bob");
        View carol = row(everyone(), "Carol");
        post("carol", "rest/UserConnection/connectUser/2", ""); // meanwhile, on the web front end
        post("bob", "rest/UserConnection/acceptUserConnectionForTab/3/0", "");
        choose(carol.findViewById(R.id.iv_more), "Connect");
        assertTrue(AppHost.runUntil(() -> "Please try Later".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, requests(2, 3).size());
    }

    /** Accept on the Received tab: the new connection shows under Connections for both users. */
    @Test
    public void acceptedRequestShowsUnderConnectionsForBoth() throws Exception {
        people("alice");
        RecyclerView received = subTab("Received");
        choose(row(received, "Carol").findViewById(R.id.iv_more), "Accept");
        assertTrue(AppHost.runUntil(() -> "Request accepted successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, TribeScreens.rows(received));
        assertEquals(1, friends(1, 3).size());
        assertEquals(1, friends(3, 1).size());
        RecyclerView connections = subTab("Connections");
        assertTrue(AppHost.runUntil(() -> names(connections).size() == 2));
        assertEquals(Set.of("Bob Builder", "Carol Lead"), Set.copyOf(names(connections)));

        people(TribeScreens.switchUser("carol"));
        assertEquals(List.of("Alice Admin"), names(subTab("Connections")));
    }

    /** Reject from the requester's row in Everyone. */
    @Test
    public void rejectsARequestFromEveryone() throws Exception {
        people("alice");
        choose(row(everyone(), "Carol").findViewById(R.id.iv_more), "Reject");
        assertTrue(AppHost.runUntil(() -> "Request rejected successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, requests(3, 1).size());
        assertEquals(0, friends(1, 3).size());
        assertEquals(List.of(), names(subTab("Received")));
    }

    /** A request accepted from the searched Received list stays gone once the search is cleared. */
    @Test
    public void acceptedRequestStaysGoneAfterTheSearch() throws Exception {
        people("alice");
        RecyclerView received = subTab("Received");
        SearchView search = search();
        search.setQuery("Carol", true);
        settleSearch();
        choose(row(received, "Carol").findViewById(R.id.iv_more), "Accept");
        assertTrue(AppHost.runUntil(() -> "Request accepted successfully".equals(ShadowToast.getTextOfLatestToast())));
        search.setQuery("", false); // clearing the text shows the whole list again
        settleSearch();
        assertEquals(List.of(), names(received));
    }

    /** Cancel Request on the Pending tab, confirmed in the dialog. */
    @Test
    public void cancelsASentRequest() throws Exception {
        people("carol");
        RecyclerView pending = subTab("Pending");
        choose(row(pending, "Alice").findViewById(R.id.iv_more), "Cancel Request");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(AppHost.runUntil(() -> "Request cancelled successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, TribeScreens.rows(pending));
        assertEquals(0, requests(3, 1).size());
    }

    /** A connection's menu offers Unfollow or Follow as the user follows it or not, each confirmed. */
    @Test
    public void unfollowsAndFollowsAConnection() throws Exception {
        people("alice");
        RecyclerView connections = subTab("Connections");
        choose(row(connections, "Bob").findViewById(R.id.iv_more), "Unfollow");
        confirm("Do you want to unfollow this connection?");
        assertTrue(AppHost.runUntil(() -> "Connection unfollowed successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(friends(1, 2).get(0).getAsJsonObject().get("isFollow").getAsBoolean());

        choose(row(connections, "Bob").findViewById(R.id.iv_more), "Follow");
        confirm("Do you want to follow this connection?");
        assertTrue(AppHost.runUntil(() -> "Connection followed successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(friends(1, 2).get(0).getAsJsonObject().get("isFollow").getAsBoolean());
    }

    /** Unlink removes the connection on both sides; Everyone offers Connect again. */
    @Test
    public void unlinksAConnection() throws Exception {
        people("alice");
        RecyclerView connections = subTab("Connections");
        choose(row(connections, "Bob").findViewById(R.id.iv_more), "Unlink");
        confirm("Do you want to unlink this connection?");
        assertTrue(AppHost.runUntil(() -> "Connection unlinked successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, TribeScreens.rows(connections));
        assertEquals(0, friends(1, 2).size());
        assertEquals(0, friends(2, 1).size());
        assertEquals(View.VISIBLE, row(subTab("Everyone"), "Bob").findViewById(R.id.iv_more).getVisibility());
    }

    /** A connection unlinked from the searched Connections list stays gone once the search is cleared. */
    @Test
    public void unlinkedConnectionStaysGoneAfterTheSearch() throws Exception {
        people("alice");
        RecyclerView connections = subTab("Connections");
        SearchView search = search();
        search.setQuery("Bob", true);
        settleSearch();
        choose(row(connections, "Bob").findViewById(R.id.iv_more), "Unlink");
        confirm("Do you want to unlink this connection?");
        assertTrue(AppHost.runUntil(() -> "Connection unlinked successfully".equals(ShadowToast.getTextOfLatestToast())));
        search.setQuery("", false);
        settleSearch();
        assertEquals(List.of(), names(connections));
    }

    /** A people row opens the user's profile and their connections. */
    @Test
    public void showsAUserProfileFromAPeopleRow() throws Exception {
        people("alice");
        row(everyone(), "Bob").findViewById(R.id.layUserRow).performClick();
        ActivityController<UserProfileActivity> screen =
                Robolectric.buildActivity(UserProfileActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        UserProfileActivity profile = screen.get();
        assertEquals("Bob", profile.getSupportActionBar().getTitle());
        View page = UserProfileFragment.getInstance().getView();
        assertEquals("Bob Builder", ((TextView) page.findViewById(R.id.tvAdminName)).getText().toString());
        RecyclerView connections = UserConnectionFragment.getInstance().getView().findViewById(R.id.rvConnectionList);
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(connections) == 1));
        assertEquals("Alice Admin", ((TextView) TribeScreens.row(connections, 0).findViewById(R.id.tvConnectionName)).getText().toString());
        // the phone is turned: the screen is made anew for the same user
        assertEquals("Bob", screen.recreate().get().getSupportActionBar().getTitle());
    }

    /** The name of a post's author in the feed opens their profile. */
    @Test
    public void showsTheProfileOfAPostsAuthor() throws Exception {
        tabs = TribeScreens.open("alice");
        RecyclerView feed = TribeScreens.feed();
        for (int i = 0; i < TribeScreens.rows(feed); i++) {
            View from = TribeScreens.row(feed, i).findViewById(R.id.tv_post_from);
            if (from != null && from.getTag() instanceof Users && "Carol".equals(((Users) from.getTag()).getFirstname())) {
                UserProfileActivity profile = TribeScreens.open(tabs, from, UserProfileActivity.class);
                assertEquals("Carol", profile.getSupportActionBar().getTitle());
                assertEquals("Carol Lead", ((TextView) UserProfileFragment.getInstance().getView().findViewById(R.id.tvAdminName))
                        .getText().toString());
                return;
            }
        }
        throw new AssertionError("no post by Carol in the feed");
    }

    // ------------------------------------------------------------------ the screens

    /** Logs the user in, opens the tribe and its People tab, and waits for the Everyone list. */
    private void people(String user) throws Exception {
        people(TribeScreens.open(user));
    }

    private void people(TabActivity opened) throws Exception {
        tabs = opened;
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        // the list is in, and the tribe's start-up download (an AsyncTask, which also stores the connections) has ended
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(everyone()) > 0) && AppHost.settle());
    }

    private static RecyclerView everyone() {
        return PeopleFragment.getInstance().getView().findViewById(R.id.all_connection_view);
    }

    /** Selects the People tab's sub-tab and waits for its list to load. */
    private static RecyclerView subTab(String name) throws Exception {
        TabLayout sub = PeopleFragment.getInstance().getView().findViewById(R.id.tabLayout);
        for (int i = 0; i < sub.getTabCount(); i++) {
            if (name.contentEquals(sub.getTabAt(i).getText())) {
                sub.getTabAt(i).select();
            }
        }
        RecyclerView list = "Everyone".equals(name) ? everyone() : PeopleFragment.getInstance().getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        AppHost.runUntil(() -> list.getAdapter() != shown); // the server's list replaces the one kept
        return list;
    }

    private SearchView search() {
        MenuItem item = ((Toolbar) tabs.findViewById(R.id.toolbarMain)).getMenu().findItem(R.id.action_search);
        return (SearchView) MenuItemCompat.getActionView(item);
    }

    /** Lets the search's 100 ms delay pass and the list's filter (which runs on a thread of its own) publish. */
    private static void settleSearch() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < TribeScreens.rows(rv); i++) {
            out.add(((TextView) TribeScreens.row(rv, i).findViewById(R.id.tv_connection_name)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, String firstName) {
        for (int i = 0; i < TribeScreens.rows(rv); i++) {
            View row = TribeScreens.row(rv, i);
            if (((TextView) row.findViewById(R.id.tv_connection_name)).getText().toString().startsWith(firstName + " ")) {
                return row;
            }
        }
        throw new AssertionError(firstName + " is not listed");
    }

    /** Opens the row's menu and picks the item the user sees under that title. */
    private static void choose(View more, String title) {
        more.performClick();
        TribeScreens.choose(title);
    }

    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
    }

    // ------------------------------------------------------------------ the server

    private static JsonArray friends(long requester, long receiver) throws Exception {
        return server().search("TRBFriendList", "requester.userid==" + requester + ";receiver.userid==" + receiver);
    }

    private static JsonArray requests(long requester, long receiver) throws Exception {
        return server().search("TRBUserConnection", "requester.userid==" + requester + ";receiver.userid==" + receiver);
    }

    /** A user of the customer, made on the server as its web front end makes one; answers the id. */
    private static long createUser(String name) throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("username", name.toLowerCase());
        u.addProperty("firstname", name);
        u.addProperty("lastname", "Extra");
        JsonObject customer = new JsonObject();
        customer.addProperty("id", 1);
        u.add("customer", customer);
        return new JsonParser().parse(post("alice", "rest/Users/createUsers", u.toString())).getAsJsonObject().get("userid").getAsLong();
    }

    private static String post(String user, String path, String body) throws Exception {
        return new ServerRecords("Acme", user, user + "123").post(path, body);
    }
}
