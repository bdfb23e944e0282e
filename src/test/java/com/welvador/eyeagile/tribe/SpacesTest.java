/*
 * Exercises the tribe's Spaces tab under Robolectric. It covers the lists of the user's spaces and
 * of all spaces, search, creating and editing a space, joining, requesting, leaving and deleting,
 * and a space's wall and members. Lists are reached through SpaceFragment.getInstance(), and rows
 * are found by the text they show. Outcomes are checked both on screen and with server searches
 * through TribeScreens.server. Child screens are built from the host's next started intent, and
 * their results are handed back with receiveResult. Every row lookup first lays the RecyclerView
 * out on a fixed, tall area, so rows further down still have view holders.
 */
package com.welvador.eyeagile.tribe;

import static com.welvador.eyeagile.tribe.TribeScreens.server;
import static com.welvador.eyeagile.tribe.TribeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Activity.ConnectionsListActivity;
import com.welvador.eyeagile.tribe.Activity.CreateSpaceActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.SpacePostActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Fragments.SpaceConnectionListFragment;
import com.welvador.eyeagile.tribe.Fragments.SpaceFragment;
import com.welvador.eyeagile.tribe.Fragments.SpacePostFragment;
import com.welvador.eyeagile.tribe.Fragments.SpaceProfileFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The tribe's Spaces tab: my spaces and all spaces, what a member or the creator does with a space, and its wall. */
@RunWith(RobolectricTestRunner.class)
public class SpacesTest {
    /**
     * Base64 image bytes that are written to lunch.png and picked as the new space's icon; the
     * stored copy is later checked for the text PNG.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGNQnPYZiBggFAArXgapDhLzoAAAAABJRU5ErkJggg==";

    /** MY SPACES holds the user's spaces from the first open, ALL SPACES every space; both are searched. */
    @Test
    public void browsesAndSearchesSpaces() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        spacesTab(tabs);
        // The expected count comes from the server: every membership of user id 1, the signed-in
        // user.
        int joined = server().search("TRBSpacesMember", "userId.userid==1").size();
        // Both conditions are needed, so the wait ends only once the list is fully loaded and not
        // on an interim count.
        assertTrue(AppHost.runUntil(() -> spaces(mine()) == joined && row(mine(), "Release Crew") != null));
        // Design Guild must not appear in MY SPACES.
        assertNull(row(mine(), "Design Guild"));
        act(mine(), "Release Crew", "Info");
        // Info opens a dialog whose message is the space's description.
        assertEquals("Release planning", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tab(1);
        // Every space not marked deleted; spaces() leaves the loading row out of the count it is
        // compared with.
        int all = server().search("TRBSpaces", "isDeleted==false").size();
        assertTrue(AppHost.runUntil(() -> spaces(all()) == all && row(all(), "Design Guild") != null));
        search(tabs, "Design Guild");
        assertTrue(AppHost.runUntil(() -> names(all()).equals(Collections.singletonList("Design Guild"))));
        // An empty query brings the full list back.
        search(tabs, "");
        assertTrue(AppHost.runUntil(() -> spaces(all()) == all));

        tab(0);
        // The lowercase query still finds Release Crew, so this search ignores case.
        search(tabs, "crew");
        assertTrue(AppHost.runUntil(() -> names(mine()).equals(Collections.singletonList("Release Crew"))));
        search(tabs, "guild");
        // guild matches no space in MY SPACES, even though Design Guild exists in ALL SPACES.
        assertTrue(AppHost.runUntil(() -> spaces(mine()) == 0));
    }

    /** A closed space with an icon and a connection as member is made, listed and kept; then renamed. No name, no space. */
    @Test
    public void createsAndEditsASpace() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        CreateSpaceActivity create = TribeScreens.open(tabs, spacesTab(tabs).findViewById(R.id.fabSpace), CreateSpaceActivity.class);
        AppHost.runUntil(() -> true);
        // Saving with no name sets the Required error and keeps the screen open.
        shadowOf(create).clickMenuItem(R.id.save);
        assertEquals("Required", ((EditText) create.findViewById(R.id.etSpaceName)).getError().toString());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.etSpaceName)).setText("Team Lunch");
        ((EditText) create.findViewById(R.id.etSpaceDescription)).setText("Where we eat on Fridays");
        create.findViewById(R.id.rbClosedSpace).performClick();
        // Tapping the icon starts a picker; the test answers it below with a file Uri instead of a
        // real pick.
        create.findViewById(R.id.imgSpaceIcon).performClick();
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lunch.png");
        Files.write(icon.toPath(), Base64.getDecoder().decode(PNG));
        // The result goes to the create screen itself, as if the picker had returned this file.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(icon)));
        RecyclerView members = create.findViewById(R.id.rvConnectionList);
        // Waits for the connections to load; row 0 is expected to be Bob Builder.
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(members) > 0));
        assertEquals("Bob Builder", text(TribeScreens.row(members, 0), R.id.tvConnectionName));
        // Selecting this connection makes him a member, so the saved space has two memberships
        // with the creator's.
        TribeScreens.row(members, 0).findViewById(R.id.chSelectConnection).performClick();
        shadowOf(create).clickMenuItem(R.id.save);
        assertTrue(AppHost.runUntil(create::isFinishing));
        // The create screen's own result code is passed back rather than an assumed RESULT_OK.
        shadowOf(tabs).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(AppHost.runUntil(() -> row(mine(), "Team Lunch") != null));

        JsonObject space = server().search("TRBSpaces", "spaceName==Team Lunch").get(0).getAsJsonObject();
        long id = space.get("id").getAsLong();
        assertEquals("CLOSED", space.get("type").getAsString());
        assertEquals(2, server().search("TRBSpacesMember", "space.id==" + id).size());
        // Reads the stored icon through the file endpoint at the space's filePath and expects the
        // text PNG in the response.
        assertTrue(server().get("rest/FileResource/getFile?path=" + space.get("filePath").getAsString()).contains("PNG"));

        act(mine(), "Team Lunch", "Edit");
        // Edit starts CreateSpaceActivity again, and it is built from the tab activity's next
        // started intent.
        CreateSpaceActivity edit = Robolectric.buildActivity(CreateSpaceActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        AppHost.runUntil(() -> true);
        EditText name = edit.findViewById(R.id.etSpaceName);
        assertEquals("Team Lunch", name.getText().toString());
        name.setText("Team Lunch Club");
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(AppHost.runUntil(edit::isFinishing));
        shadowOf(tabs).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // row() matches whole names, so Team Lunch does not match Team Lunch Club and the old name
        // really must be gone.
        assertTrue(AppHost.runUntil(() -> row(mine(), "Team Lunch Club") != null && row(mine(), "Team Lunch") == null));
        assertEquals("Team Lunch Club", server().search("TRBSpaces", "id==" + id).get(0).getAsJsonObject().get("spaceName").getAsString());
    }

    /** Carol joins an open space (its members she may not change) and leaves it, cancels her request to a closed one and asks again, deletes her own. */
    @Test
    public void joinsRequestsLeavesAndDeletesSpaces() throws Exception {
        TabActivity tabs = TribeScreens.open("carol");
        spacesTab(tabs);
        tab(1);
        assertTrue(AppHost.runUntil(() -> row(all(), "Release Crew") != null && row(all(), "Coffee Corner") != null));

        // Join asks for confirmation; after OK, user 3 has a membership in space 501.
        act(all(), "Release Crew", "Join");
        confirm();
        assertEquals(1, server().search("TRBSpacesMember", "space.id==501;userId.userid==3").size());
        // Cancel Request and Request to Join need no confirmation; settle only waits for the
        // progress dialog to close.
        act(all(), "Design Guild", "Cancel Request");
        settle();
        assertEquals(0, server().search("TRBSpaceRequest", "space.id==502;requester.userid==3").size());
        act(all(), "Design Guild", "Request to Join");
        settle();
        assertEquals(1, server().search("TRBSpaceRequest", "space.id==502;requester.userid==3").size());
        // Delete on carol's own space marks it isDeleted on the server and drops its row from the
        // list.
        act(all(), "Coffee Corner", "Delete");
        confirm();
        assertNull(row(all(), "Coffee Corner"));
        assertEquals(1, server().search("TRBSpaces", "id==503;isDeleted==true").size());

        tab(0);
        assertTrue(AppHost.runUntil(() -> row(mine(), "Release Crew") != null));
        SpaceInfoActivity info = TribeScreens.open(tabs, row(mine(), "Release Crew").findViewById(R.id.laySpaceRow), SpaceInfoActivity.class);
        AppHost.runUntil(() -> true);
        // groupInfo switches to the info panel; layout() then gives it a size so its member views
        // can be shown.
        shadowOf(info).clickMenuItem(R.id.groupInfo);
        layout(info);
        assertTrue(AppHost.runUntil(() -> SpaceConnectionListFragment.getInstance().getView() != null));
        View membersTab = SpaceConnectionListFragment.getInstance().getView();
        RecyclerView members = membersTab.findViewById(R.id.rvConnectionList);
        // Order matters: exactly Bob Builder, then Carol Lead.
        assertTrue(AppHost.runUntil(() -> memberNames(members).equals(Arrays.asList("Bob Builder", "Carol Lead"))));
        // As a plain member, carol sees no selection checkbox, no add button and no remove button.
        assertFalse(members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chSelectConnection).isShown());
        assertFalse(membersTab.findViewById(R.id.fabAddConnection).isShown());
        assertFalse(membersTab.findViewById(R.id.btnRemoveMamber).isShown());

        act(mine(), "Release Crew", "Leave Space");
        confirm();
        assertNull(row(mine(), "Release Crew"));
        // Leaving removes carol's membership of space 501 on the server.
        assertEquals(0, server().search("TRBSpacesMember", "space.id==501;userId.userid==3").size());
    }

    /** A space's wall takes a post (not an empty one); its profile and members; the creator removes and adds one. */
    @Test
    public void postsOnTheWallAndManagesMembers() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        spacesTab(tabs);
        assertTrue(AppHost.runUntil(() -> row(mine(), "Release Crew") != null));
        row(mine(), "Release Crew").findViewById(R.id.laySpaceRow).performClick();
        // The controller is kept so the same screen can be recreated at the end of the test.
        ActivityController<SpaceInfoActivity> screen =
                Robolectric.buildActivity(SpaceInfoActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        SpaceInfoActivity info = screen.get();
        // The wall is the panel SpaceInfoActivity shows first.
        View wall = SpacePostFragment.getInstance().getView();
        assertTrue(AppHost.runUntil(() -> wallRow(wall, "Release checklist is in the space files") != null));
        // The title is the name, then the member count in parentheses and a trailing space,
        // matched exactly.
        assertEquals("Release Crew (2) ", info.getSupportActionBar().getTitle().toString());

        SpacePostActivity post = TribeScreens.open(info, wall.findViewById(R.id.tvPost), SpacePostActivity.class);
        AppHost.runUntil(() -> true);
        EditText text = post.findViewById(R.id.etTypePost);
        shadowOf(post).clickMenuItem(R.id.send);
        // An empty post is refused with the type_post error, and the screen stays open.
        assertEquals(post.getString(R.string.type_post), text.getError().toString());
        text.setText("Kick-off is on Monday");
        shadowOf(post).clickMenuItem(R.id.send);
        assertTrue(AppHost.runUntil(post::isFinishing));
        shadowOf(info).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertTrue(AppHost.runUntil(() -> wallRow(wall, "Kick-off is on Monday") != null));
        // The post is stored under space 501 with the typed text.
        assertEquals(1, server().search("TRBPost", "space.id==501;postContent==Kick-off is on Monday").size());

        shadowOf(info).clickMenuItem(R.id.groupInfo);
        // groupInfo swaps the panels: the info panel is shown and the wall hidden.
        assertTrue(info.findViewById(R.id.laySpaceInfo).isShown());
        assertFalse(info.findViewById(R.id.laySpacePost).isShown());
        layout(info);
        assertTrue(AppHost.runUntil(() -> SpaceConnectionListFragment.getInstance().getView() != null));
        View profile = SpaceProfileFragment.getInstance().getView();
        assertEquals("Alice Admin", text(profile, R.id.tvAdminName));
        // The member count as the profile shows it, out of 500.
        assertEquals("2 of 500", text(profile, R.id.tvMemberCount));
        View membersTab = SpaceConnectionListFragment.getInstance().getView();
        RecyclerView members = membersTab.findViewById(R.id.rvConnectionList);
        // The list holds only Bob Builder while the title still counts 2, so the creator is not
        // listed among the members.
        assertTrue(AppHost.runUntil(() -> memberNames(members).equals(Collections.singletonList("Bob Builder"))));
        assertEquals(info.getString(R.string.group_info) + " (2)", info.getSupportActionBar().getTitle().toString());

        TribeScreens.row(members, 0).findViewById(R.id.chSelectConnection).performClick();
        // layout() runs again between selecting the member and tapping remove, so the remove
        // button is laid out for the click.
        layout(info);
        membersTab.findViewById(R.id.btnRemoveMamber).performClick();
        assertTrue(AppHost.runUntil(() -> TribeScreens.rows(members) == 0));
        // The removal reaches the server: user 2 is no longer a member of space 501.
        assertEquals(0, server().search("TRBSpacesMember", "space.id==501;userId.userid==2").size());

        ConnectionsListActivity add = TribeScreens.open(info, membersTab.findViewById(R.id.fabAddConnection), ConnectionsListActivity.class);
        RecyclerView connections = add.findViewById(R.id.rvConnectionList);
        assertTrue(AppHost.runUntil(() -> memberNames(connections).equals(Collections.singletonList("Bob Builder"))));
        TribeScreens.row(connections, 0).findViewById(R.id.chSelectConnection).performClick();
        // next confirms the selection, and the result handed back below is what adds the member
        // again.
        shadowOf(add).clickMenuItem(R.id.next);
        assertTrue(AppHost.runUntil(add::isFinishing));
        shadowOf(info).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppHost.runUntil(() -> memberNames(members).equals(Collections.singletonList("Bob Builder"))));
        // User 2 is a member of space 501 once more.
        assertEquals(1, server().search("TRBSpacesMember", "space.id==501;userId.userid==2").size());
        // the phone is turned: the screen is made anew for the same space, on its members
        assertEquals(info.getString(R.string.group_info) + " (2)", screen.recreate().get().getSupportActionBar().getTitle().toString());
    }

    // ------------------------------------------------------------------ the screens

    /** Two wall posts liked one right after the other: both likes are counted and both like buttons answer again. */
    @Test
    public void likesTwoPostsOnTheWall() throws Exception {
        TabActivity tabs = TribeScreens.open("alice");
        // Adds a second wall post to space 501 through the REST endpoint before the screens open.
        server().post("rest/TRBPost/createPostByTab", "{\"postContent\":\"Freeze starts Friday\",\"spaceList\":[501]}");
        spacesTab(tabs);
        assertTrue(AppHost.runUntil(() -> row(mine(), "Release Crew") != null));
        TribeScreens.open(tabs, row(mine(), "Release Crew").findViewById(R.id.laySpaceRow), SpaceInfoActivity.class);
        View wall = SpacePostFragment.getInstance().getView();
        assertTrue(AppHost.runUntil(() -> wallRow(wall, "Release checklist is in the space files") != null && wallRow(wall, "Freeze starts Friday") != null));
        View first = wallRow(wall, "Release checklist is in the space files").findViewById(R.id.layoutLike);
        View second = wallRow(wall, "Freeze starts Friday").findViewById(R.id.layoutLike);
        first.performClick();
        // The two likes are tapped back to back, without waiting in between.
        second.performClick();
        // Both buttons must be enabled again, which means the screen has handled both answers.
        assertTrue(AppHost.runUntil(() -> first.isEnabled() && second.isEnabled()));
        // Exactly two posts in space 501 now have a likesCount of 1.
        assertEquals(2, server().search("TRBPost", "space.id==501;likesCount==1").size());
    }

    /** Opens the tribe's Spaces tab (MY SPACES first). */
    private static View spacesTab(TabActivity tabs) throws Exception {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(3).select();
        AppHost.runUntil(() -> true);
        // The returned view is the root of both space lists.
        return SpaceFragment.getInstance().getView();
    }

    /** Selects MY SPACES (0) or ALL SPACES (1). */
    private static void tab(int position) throws Exception {
        ((TabLayout) SpaceFragment.getInstance().getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Gives the selected tab's work a turn before the list is read.
        AppHost.runUntil(() -> true);
    }

    private static RecyclerView mine() {
        return SpaceFragment.getInstance().getView().findViewById(R.id.rvMySpacesList);
    }

    private static RecyclerView all() {
        return SpaceFragment.getInstance().getView().findViewById(R.id.rvAllSpacesList);
    }

    /** The space names shown, by position (null for the loading row). */
    private static List<String> names(RecyclerView rv) {
        // Reads tvSpaceName, so rows without it, such as the loading row, read as null.
        return texts(rv, R.id.tvSpaceName);
    }

    private static List<String> memberNames(RecyclerView rv) {
        return texts(rv, R.id.tvConnectionName);
    }

    /** The text of that view in each row, by position, after one layout on a phone-sized screen. */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // A 1080 by 20000 size gives every row a view holder; off-screen positions would otherwise
        // have none and read as null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < TribeScreens.rows(rv); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // null marks a position with no holder or with no shown text.
            out.add(holder == null ? null : text(holder.itemView, id));
        }
        return out;
    }

    /** The rows that show a space (the loading row aside). */
    private static int spaces(RecyclerView rv) {
        int n = 0;
        for (String name : names(rv)) {
            // Counts only the non-null names: for example, [Release Crew, null] gives 1.
            n += name == null ? 0 : 1;
        }
        return n;
    }

    /** The space row of that name, or null. */
    private static View row(RecyclerView rv, String name) {
        // indexOf uses equals, so a name must match in full; a found index always has a holder,
        // because texts() read its text from it.
        int i = names(rv).indexOf(name);
        return i < 0 ? null : rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The wall row whose post text is so, or null. */
    private static View wallRow(View wall, String post) {
        RecyclerView rv = wall.findViewById(R.id.post_recycler_view);
        // Matches the whole post text, unlike the prefix matching used on feed rows.
        int i = texts(rv, R.id.post_content).indexOf(post);
        return i < 0 ? null : rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the row's "more" button and the popup's item of that title. */
    private static void act(RecyclerView rv, String space, String title) {
        // Throws if the space has no row, so the caller must first wait until the row is shown.
        row(rv, space).findViewById(R.id.imgMore).performClick();
        TribeScreens.choose(title);
    }

    /** OK on the dialog asking to confirm, then waits for the server's answer. */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Always settles after OK, so the next step sees the server's answer.
        settle();
    }

    /** Waits until the progress dialog of the action is gone. */
    private static void settle() throws Exception {
        assertTrue(AppHost.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog at all also counts as settled.
            return d == null || !d.isShowing();
        }));
    }

    /** Submits the text in the tab bar's search box (the app searches 100 ms later); "" clears it. */
    private static void search(TabActivity tabs, String query) throws Exception {
        MenuItem item = ((Toolbar) tabs.findViewById(R.id.toolbarMain)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Advances the main looper 100 ms so the app's delayed search runs before the lists are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.runUntil(() -> true);
    }

    /** Lays the screen out on a phone-sized window, as the phone does when a panel is shown. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // 1080 by 1920 gives the panel's fragments real sizes, so isShown and clicks on their
        // views behave as on a device.
        root.layout(0, 0, 1080, 1920);
    }

}
