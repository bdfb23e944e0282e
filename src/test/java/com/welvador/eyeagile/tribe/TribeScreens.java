package com.welvador.eyeagile.tribe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.torrito.ServerRecords;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the tribe as the user reaches it, from the login through the drawer's "Collaboration" entry. */
final class TribeScreens {
    /** The main screen of the last user who opened the tribe. */
    private static MainActivity main;

    private TribeScreens() {
    }

    /** Logs the seed user in (customer Acme, password user + "123"), opens the tribe and waits for its first download. */
    static TabActivity open(String user) throws Exception {
        AppHost.start();
        main = AppHost.main(AppHost.login("Acme", user, user + "123"));
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            if (main.getString(R.string.collabration).equals(drawer.getExpandableListAdapter().getGroup(g).toString())) {
                drawer.expandGroup(g);
            }
        }
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the feed is in, and the tribe's start-up download (an AsyncTask that also stores connections and spaces) has ended
        if (!AppHost.runUntil(() -> rows(feed()) > 0) || !AppHost.settle()) {
            throw new AssertionError("the tribe's feed did not load");
        }
        return tabs;
    }

    /**
     * Another user on the same phone: the last one logs out from the main screen's drawer (Logout, Yes), so the login
     * screen no longer logs them in by itself, and the other user opens the tribe.
     */
    static TabActivity switchUser(String user) throws Exception {
        logOut(main);
        shadowOf(main).getNextStartedActivity(); // the login screen, which open() starts anew
        return open(user);
    }

    /** Logs out from the main screen's drawer header (Logout, Yes). */
    static void logOut(MainActivity main) {
        main.findViewById(R.id.switchWorkSpace).performClick();
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        for (int g = 0; g < drawer.getExpandableListAdapter().getGroupCount(); g++) {
            if (main.getString(R.string.logout).equals(drawer.getExpandableListAdapter().getGroup(g).toString())) {
                drawer.expandGroup(g);
            }
        }
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static RecyclerView feed() {
        View home = HomeFragment.getInstance().getView();
        return home == null ? null : (RecyclerView) home.findViewById(R.id.post_recycler_view);
    }

    /** The list's rows, laid out on a phone-sized screen. */
    static int rows(RecyclerView rv) {
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item of the popup menu on screen (a support PopupMenu shows its items in a list window) whose title reads so. */
    static void choose(String title) {
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            android.widget.ListView list = find(windows.get(w), android.widget.ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The first view of that type in the tree below view (itself included). */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the TextView with that id below parent, or null when there is none. */
    static String text(View parent, int id) {
        android.widget.TextView view = parent == null ? null : parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The server as a second client (alice's session), to read what the app did there. */
    static ServerRecords server() throws Exception {
        return new ServerRecords("Acme", "alice", "alice123");
    }

    /** Clicks the view and opens the activity the host starts for it. */
    static <A extends Activity> A open(Activity host, View view, Class<A> type) {
        view.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
