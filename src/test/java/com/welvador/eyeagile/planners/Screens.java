package com.welvador.eyeagile.planners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.common.activity.MainActivity;

import org.robolectric.Robolectric;

/** The steps the user takes from the main screen: a drawer entry, a list row, the detail screen it opens. */
public final class Screens {
    private Screens() {
    }

    /**
     * Starts the app and logs alice in. A phone's every context knows its ANDROID_ID; Robolectric's activities get a
     * telephony service of their own without the device id AppHost sets, so the id the app falls back on is set here.
     */
    public static MainActivity loggedIn() throws Exception {
        Application app = AppHost.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
        return AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    /** Picks the drawer entry and waits until the list in the main screen shows rows. */
    public static RecyclerView list(MainActivity main, int title, int recycler) throws Exception {
        main.changeFragment(main.getString(title));
        RecyclerView[] list = new RecyclerView[1];
        if (!AppHost.runUntil(() -> (list[0] = main.findViewById(recycler)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0)) {
            throw new AssertionError("the list shows no rows");
        }
        return list[0];
    }

    /** The page of the detail screen's pager that is of that type. */
    public static <F extends Fragment> F page(AppCompatActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits until the list shows that many rows. */
    public static void rows(RecyclerView list, int count) throws Exception {
        if (!AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count)) {
            throw new AssertionError("the list shows " + list.getAdapter().getItemCount() + " rows, not " + count);
        }
    }

    /** Taps a row as the user does and opens the screen the app starts for it. */
    public static <T extends AppCompatActivity> T open(Activity from, RecyclerView list, int row, Class<T> type) throws Exception {
        list.getLayoutManager().findViewByPosition(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("the row opened " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
