package com.welvador.eyeagile.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.PostActivity;
import com.welvador.eyeagile.tribe.Activity.PostShareListActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import eyeagile.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tribe's home tab: the feed, its filters and search, and what the user does with a post. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private static final String FEED = "rest/TRBPostWall/searchForTab";
    private static final String WALL = FEED + "?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false"
            + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=";

    /** The genie card on top, then the posts the server's wall holds for the user, newest first. */
    @Test
    public void showsTheFeed() throws Exception {
        open("alice");
        RecyclerView feed = TribeScreens.feed();
        assertNotNull(onScreen(feed, 0).findViewById(R.id.spinner_post_filter));
        assertEquals(wall(new ServerRecords("Acme", "alice", "alice123"), "", 9), posts(feed));
    }

    /** At the end of the list the older posts are added; after an empty page the feed stays quiet. */
    @Test
    public void loadsOlderPostsThenStaysQuiet() throws Exception {
        StubServer.startOnceForThisJvm();
        ServerRecords bob = new ServerRecords("Acme", "bob", "bob123");
        try {
            for (int i = 1; i <= 9; i++) {
                JsonObject post = new JsonObject();
                post.addProperty("postContent", "Standup note " + i);
                post.addProperty("category", "DEFAULT");
                post.addProperty("type", "POST");
                post.addProperty("isDeleted", false);
                post.add("owner", user(2, "bob", "Bob", "Builder"));
                post.add("customer", post.getAsJsonObject("owner").get("customer"));
                bob.create("TRBPost", post);
            }
            open("alice");
            List<String> all = wall(new ServerRecords("Acme", "alice", "alice123"), "", 100);
            assertTrue(all.size() > 9);
            RecyclerView feed = TribeScreens.feed();
            assertTrue(await(() -> {
                scrollToEnd(feed);
                return posts(feed).size() == all.size();
            }));
            assertEquals(sorted(all.subList(0, 9)), sorted(posts(feed).subList(0, 9)));
            assertEquals(all.subList(9, all.size()), posts(feed).subList(9, all.size()));

            scrollToEnd(feed); // the next page comes back empty: the feed's downloads end here
            int downloads = StubServer.calls(FEED);
            settle();
            settle();
            assertEquals("nobody scrolls: no more pages", downloads, StubServer.calls(FEED));
            scrollTo(feed, 0);
            scrollToEnd(feed);
            assertEquals("no more pages after an empty one", downloads, StubServer.calls(FEED));
            assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast());
            assertEquals(all.size(), posts(feed).size());
        } finally {
            bob.deleteAll();
        }
    }

    /** The genie card's filter shows the server's posts of the user's spaces, and keeps them until changed back. */
    @Test
    public void filtersTheFeed() throws Exception {
        open("alice");
        ServerRecords alice = new ServerRecords("Acme", "alice", "alice123");
        List<String> spaces = wall(alice, "&filterType=MySpaces", 9);
        List<String> recent = wall(alice, "", 9);
        assertTrue(spaces.size() > 0 && spaces.size() < recent.size());

        filter(1);
        assertTrue(await(() -> spaces.equals(posts(TribeScreens.feed()))));
        settle();
        assertEquals(spaces, posts(TribeScreens.feed()));
        assertEquals("My Spaces", spinner().getSelectedItem());

        filter(0);
        assertTrue(await(() -> recent.equals(posts(TribeScreens.feed()))));
        settle();
        assertEquals(recent, posts(TribeScreens.feed()));
    }

    /** A search of two or more letters, submitted in the toolbar, shows the matching posts and keeps them. */
    @Test
    public void searchesTheFeed() throws Exception {
        TabActivity tabs = open("alice");
        List<String> all = posts(TribeScreens.feed());
        SearchView search = search(tabs);

        search.setQuery("s", true); // one letter: no search
        settle();
        assertEquals(all, posts(TribeScreens.feed()));

        search.setQuery("SPRINT", true);
        assertTrue(await(() -> posts(TribeScreens.feed()).size() < all.size()));
        List<String> found = posts(TribeScreens.feed());
        assertFalse(found.isEmpty());
        for (String text : found) {
            assertTrue(text, text.toLowerCase().contains("sprint"));
        }
        settle();
        assertEquals(found, posts(TribeScreens.feed()));

        search.setQuery("", true);
        assertTrue(await(() -> all.equals(posts(TribeScreens.feed()))));
    }

    /** Like, then unlike, a post: the green icon and count on screen and the mark on the server. */
    @Test
    public void likesAndUnlikesAPost() throws Exception {
        open("alice");
        ServerRecords alice = new ServerRecords("Acme", "alice", "alice123");
        RecyclerView feed = TribeScreens.feed();
        int position = position(feed, "Sprint 12");
        long id = serverPost(alice, "Sprint 12 is released, thanks all").get("id").getAsLong();
        int likes = serverPost(alice, id).get("likesCount").getAsInt();

        onScreen(feed, position).findViewById(R.id.layoutLike).performClick();
        assertTrue(await(() -> onScreen(feed, position).findViewById(R.id.layoutLike).isEnabled()));
        View row = onScreen(feed, position);
        assertEquals("" + (likes + 1), ((TextView) row.findViewById(R.id.likeCount)).getText().toString());
        assertTrue(icon(row, R.drawable.ic_like_green));
        JsonObject post = serverPost(alice, id);
        assertTrue(post.get("isLiked").getAsBoolean());
        assertEquals(likes + 1, post.get("likesCount").getAsInt());

        onScreen(feed, position).findViewById(R.id.layoutLike).performClick();
        assertTrue(await(() -> onScreen(feed, position).findViewById(R.id.layoutLike).isEnabled()));
        row = onScreen(feed, position);
        assertEquals("" + likes, ((TextView) row.findViewById(R.id.likeCount)).getText().toString());
        assertTrue(icon(row, R.drawable.ic_like));
        post = serverPost(alice, id);
        assertFalse(post.get("isLiked").getAsBoolean());
        assertEquals(likes, post.get("likesCount").getAsInt());
    }

    /** A post with a picture: on the server with its attachment, and on top of the refreshed feed. */
    @Test
    public void writesAPostWithAPicture() throws Exception {
        TabActivity tabs = open("alice");
        PostActivity post = writePost(tabs);
        ((EditText) post.findViewById(R.id.etTypePost)).setText("Demo day on Friday");
        shadowOf(post).clickMenuItem(R.id.attachment);
        Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        send(tabs, post);

        JsonObject saved = serverPost(new ServerRecords("Acme", "alice", "alice123"), "Demo day on Friday");
        assertEquals("DEFAULT", saved.get("category").getAsString());
        assertEquals(1, saved.getAsJsonArray("trbPostAttachments").size());
        assertTrue(await(() -> posts(TribeScreens.feed()).indexOf("Demo day on Friday") == 0));
        assertEquals(View.VISIBLE, shown(TribeScreens.feed(), 1).findViewById(R.id.file_layout).getVisibility());
    }

    /** Connections picked in the tag list make the post a CONNECTION post to them. */
    @Test
    public void tagsConnectionsOnAPost() throws Exception {
        TabActivity tabs = open("alice");
        PostActivity post = writePost(tabs);
        ((EditText) post.findViewById(R.id.etTypePost)).setText("Pairing on the release notes?");
        pick(post, R.id.tvTagConnection, "Bob Builder");
        assertEquals("Bob Builder", ((TextView) post.findViewById(R.id.tvTaggedNames)).getText().toString());
        send(tabs, post);

        JsonObject saved = serverPost(new ServerRecords("Acme", "alice", "alice123"), "Pairing on the release notes?");
        assertEquals("CONNECTION", saved.get("category").getAsString());
        assertEquals("[2]", saved.get("connectionList").toString());
    }

    /** A space picked in the tag list makes the post a SPACE post in it; connections cannot be added to it. */
    @Test
    public void tagsASpaceOnAPost() throws Exception {
        TabActivity tabs = open("alice");
        PostActivity post = writePost(tabs);
        ((EditText) post.findViewById(R.id.etTypePost)).setText("Freeze starts Monday");
        pick(post, R.id.tvTagSpace, "Release Crew");
        assertEquals("Release Crew", ((TextView) post.findViewById(R.id.tvTaggedNames)).getText().toString());
        pick(post, R.id.tvTagConnection, "Bob Builder");
        assertEquals(MessageConstant.INVALID_TAGGING_MSG, ShadowToast.getTextOfLatestToast());
        assertEquals("Release Crew", ((TextView) post.findViewById(R.id.tvTaggedNames)).getText().toString());
        send(tabs, post);

        JsonObject saved = serverPost(new ServerRecords("Acme", "alice", "alice123"), "Freeze starts Monday");
        assertEquals("SPACE", saved.get("category").getAsString());
        assertEquals(501, saved.getAsJsonObject("space").get("id").getAsInt());
    }

    /** A space of the user's that has no icon is listed in the tag list like the others, and can be tagged. */
    @Test
    public void tagsASpaceWithoutAnIcon() throws Exception {
        StubServer.startOnceForThisJvm();
        ServerRecords alice = new ServerRecords("Acme", "alice", "alice123");
        try {
            JsonObject space = new JsonObject();
            space.addProperty("spaceName", "Quiet Room");
            space.addProperty("description", "No icon yet");
            space.addProperty("type", "OPEN");
            space.addProperty("isDeleted", false);
            space.add("customer", user(1, "alice", "Alice", "Admin").get("customer"));
            long id = alice.create("TRBSpaces", space).get("id").getAsLong();
            JsonObject member = new JsonObject();
            member.add("userId", user(1, "alice", "Alice", "Admin"));
            JsonObject ref = new JsonObject();
            ref.addProperty("id", id);
            member.add("space", ref);
            alice.create("TRBSpacesMember", member);

            TabActivity tabs = open("alice");
            PostActivity post = writePost(tabs);
            pick(post, R.id.tvTagSpace, "Quiet Room");
            assertEquals("Quiet Room", ((TextView) post.findViewById(R.id.tvTaggedNames)).getText().toString());
        } finally {
            alice.deleteAll();
        }
    }

    /** An empty post is refused on the screen, and nothing reaches the server. */
    @Test
    public void refusesAnEmptyPost() throws Exception {
        TabActivity tabs = open("alice");
        ServerRecords alice = new ServerRecords("Acme", "alice", "alice123");
        int before = alice.search("TRBPost", "id=ge=0").size();
        PostActivity post = writePost(tabs);
        ((EditText) post.findViewById(R.id.etTypePost)).setText("   ");
        shadowOf(post).clickMenuItem(R.id.send);
        settle();
        assertEquals(post.getString(R.string.type_post), ((EditText) post.findViewById(R.id.etTypePost)).getError().toString());
        assertFalse(post.isFinishing());
        assertEquals(before, alice.search("TRBPost", "id=ge=0").size());
    }

    // ------------------------------------------------------------------ helpers

    /** The texts of the feed's post rows, top to bottom (the genie card and the loading row left out). */
    private static List<String> posts(RecyclerView feed) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < TribeScreens.rows(feed); i++) {
            TextView text = shown(feed, i).findViewById(R.id.post_content);
            if (text != null) {
                out.add(brief(text.getText().toString()));
            }
        }
        return out;
    }

    private static List<String> sorted(List<String> texts) {
        List<String> out = new ArrayList<>(texts);
        java.util.Collections.sort(out);
        return out;
    }

    /** The start of a post's text, which the feed shows whole or, when long, cut with "see more". */
    private static String brief(String text) {
        return text.substring(0, Math.min(40, text.length()));
    }

    /** Row i as the feed's adapter draws it, wherever it is scrolled to (the list's own layout is left alone). */
    @SuppressWarnings("unchecked")
    private static View shown(RecyclerView feed, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = feed.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Scrolls the list so that row i is on the phone's screen, and answers that row. */
    private static View onScreen(RecyclerView list, int i) {
        scrollTo(list, i);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The user's scroll to row i: the list lays its rows out anew (and tells its scroll listeners). */
    private static void scrollTo(RecyclerView list, int i) {
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /**
     * Opens the tribe as the user and waits until the feed shows the first page of the server's wall (load-more
     * may have added older posts after it already: the feed asks for more as soon as its end is on the screen).
     */
    private static TabActivity open(String user) throws Exception {
        TabActivity tabs = TribeScreens.open(user);
        List<String> page = sorted(wall(new ServerRecords("Acme", user, user + "123"), "", 9));
        assertTrue(await(() -> {
            List<String> shown = posts(TribeScreens.feed());
            return shown.size() >= page.size() && page.equals(sorted(shown.subList(0, page.size())));
        }));
        return tabs;
    }

    /** Waits for the condition while time passes on the phone (delayed work runs) and network answers arrive. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        return AppHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static List<String> wall(ServerRecords user, String filter, int size) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement row : new com.google.gson.JsonParser().parse(user.get(WALL + size + filter)).getAsJsonArray()) {
            out.add(brief(row.getAsJsonObject().getAsJsonObject("trbPost").get("postContent").getAsString()));
        }
        return out;
    }

    private static JsonObject user(int id, String name, String first, String last) {
        JsonObject u = new JsonObject();
        u.addProperty("userid", id);
        u.addProperty("username", name);
        u.addProperty("firstname", first);
        u.addProperty("lastname", last);
        JsonObject customer = new JsonObject();
        customer.addProperty("id", 1);
        u.add("customer", customer);
        return u;
    }

    /** Lets the feed's delayed work run (load-more waits a second) and its downloads answer. */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            AppHost.settle();
        }
    }

    private static void scrollToEnd(RecyclerView feed) throws Exception {
        scrollTo(feed, TribeScreens.rows(feed) - 1);
        settle();
    }

    private static AppCompatSpinner spinner() {
        return onScreen(TribeScreens.feed(), 0).findViewById(R.id.spinner_post_filter);
    }

    private static void filter(int position) throws Exception {
        spinner().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchView search(TabActivity tabs) {
        MenuItem item = ((Toolbar) tabs.findViewById(R.id.toolbarMain)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    private static int position(RecyclerView feed, String start) {
        for (int i = 0; i < TribeScreens.rows(feed); i++) {
            TextView text = shown(feed, i).findViewById(R.id.post_content);
            if (text != null && text.getText().toString().startsWith(start)) {
                return i;
            }
        }
        throw new AssertionError("no post " + start + " in the feed");
    }

    private static boolean icon(View row, int drawable) {
        return ((ImageView) row.findViewById(R.id.imgLike)).getDrawable().getConstantState()
                == RuntimeEnvironment.getApplication().getResources().getDrawable(drawable).getConstantState();
    }

    private static JsonObject serverPost(ServerRecords user, long id) throws Exception {
        return new com.google.gson.JsonParser().parse(user.get("rest/TRBPost/searchForTab?_s=id==" + id)).getAsJsonArray()
                .get(0).getAsJsonObject();
    }

    private static JsonObject serverPost(ServerRecords user, String text) throws Exception {
        for (JsonElement p : new com.google.gson.JsonParser().parse(user.get("rest/TRBPost/searchForTab?_s=id=ge=0")).getAsJsonArray()) {
            if (text.equals(p.getAsJsonObject().get("postContent").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no post " + text + " on the server");
    }

    /** Opens the tag list from the post screen, checks the named row and hands the picked rows back with Next. */
    private static void pick(PostActivity post, int tagView, String name) {
        PostShareListActivity pick = TribeScreens.open(post, post.findViewById(tagView), PostShareListActivity.class);
        RecyclerView list = pick.findViewById(R.id.rvList);
        int row = -1;
        for (int i = 0; i < TribeScreens.rows(list); i++) {
            if (name.equals(((TextView) TribeScreens.row(list, i).findViewById(R.id.tvConnectionName)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(name + " is listed", row >= 0);
        ((CheckBox) TribeScreens.row(list, row).findViewById(R.id.chSelectConnection)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) pick.findViewById(R.id.toolbarMain)).getMenu().findItem(R.id.next).isVisible());
        shadowOf(pick).clickMenuItem(R.id.next);
        shadowOf(post).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Opens the post screen from the feed's "write a post" line. */
    private static PostActivity writePost(TabActivity tabs) {
        PostActivity post = TribeScreens.open(tabs, HomeFragment.getInstance().getView().findViewById(R.id.tvPost), PostActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return post;
    }

    /** Sends the post, waits for the upload, and hands the result back to the feed as the system does. */
    private static void send(TabActivity tabs, PostActivity post) throws Exception {
        shadowOf(post).clickMenuItem(R.id.send);
        assertTrue(await(post::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        shadowOf(tabs).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
    }

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "demo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
