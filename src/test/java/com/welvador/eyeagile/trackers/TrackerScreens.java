package com.welvador.eyeagile.trackers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.common.activity.MainActivity;

import org.robolectric.Robolectric;

/** Test helper: rows of the trackers' lists are clicked as the user taps them, and the screen they start is opened. */
final class TrackerScreens {
    private TrackerScreens() {
    }

    /** Logs alice (every permission) in and opens the main screen. */
    static MainActivity loggedIn() throws Exception {
        AppHost.start();
        return AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The list's data rows (view type 0 in the trackers' adapters), the load-more row left out. */
    static int rows(RecyclerView rv) {
        if (rv == null || rv.getAdapter() == null) {
            return -1;
        }
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            n += rv.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose name (R.id.nameTv) reads so. */
    static View rowNamed(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            android.widget.TextView tv = row.findViewById(com.welvador.eyeagile.R.id.nameTv);
            if (tv != null && name.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The workflow action buttons the screen added to its action menu (each tagged with its action id). */
    static View firstAction(Activity screen, int menuId) {
        android.view.ViewGroup menu = screen.findViewById(menuId);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton && menu.getChildAt(i).getTag() != null) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row and opens the activity the host starts for it. */
    static <A extends Activity> A open(Activity host, View row, Class<A> type) {
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
