/*
 * Logs in, opens the watch list from the drawer and waits for its first download. It then changes
 * the server's watch list through the app's own request handler and checks that a pull to refresh
 * picks up each change. In between, the filter header narrows the rows to tickets and is reset
 * again. Finally a click on the remaining row opens its detail screen. The watch created on the
 * server is deleted again before the test ends.
 */
package com.welvador.eyeagile.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The watch list from the drawer: first download, pull to refresh, filter, open a row. */
@RunWith(RobolectricTestRunner.class)
public class WatchListFragmentTest {
    private Application app;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
        // The secure id is written again after start, as in the session tests.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
    }

    /** A call of the app's own request handler, answered on the main looper. */
    private String post(String url, Object body) throws Exception {
        // The answer is kept as soon as the callback runs, and runUntil asserts that one arrives
        // within 30 s. A null result counts as no answer, so the assertion fails.
        final Object[] answer = new Object[1];
        RequestHandler.getInstance(app).sendPostRequestWithBodyAsync(url, body, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                answer[0] = result;
            }

            @Override
            public void progressCount(int i) {
            }
        });
        assertTrue(AppHost.runUntil(() -> answer[0] != null));
        return answer[0].toString();
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener. The private mListener field
        // is read by reflection and its onRefresh called, as a swipe would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void watchListDownloadsRefreshesFiltersAndOpensARow() throws Exception {
        MainActivity main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        // Expanding group 5 opens the watch list, and idling the looper completes the fragment
        // change.
        drawer.expandGroup(5);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = main.findViewById(R.id.ideaRecycler);
        // At first the list holds a single row, the seeded watch of a defect.
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 1));

        // Someone watches a ticket as well (as the ticket list does), one with the watched defect's
        // id; a pull to refresh brings it in beside the defect.
        WatchList watch = new WatchList();
        watch.setUserId(1);
        watch.setWorkspace(1);
        watch.setType("Ticket");
        watch.setName("Cannot reset password");
        watch.setTypeId(1);
        // The id of the new watch is read from the JSON answer so the same watch can be deleted
        // later.
        int id = new JsonParser().parse(post("rest/Watchlist/create", watch)).getAsJsonObject().get("id").getAsInt();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        pullToRefresh(swipe);
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 2));

        // Only tickets.
        NavigationView filters = main.findViewById(R.id.nav_view);
        AppCompatSpinner type = filters.getHeaderView(0).findViewWithTag("type");
        // The type spinner is found by its tag in the filter header. Position 3 is the choice the
        // assertions below treat as tickets.
        type.setSelection(3);
        filters.getHeaderView(0).findViewById(R.id.applyFilter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows.getAdapter().getItemCount());
        // Measuring and laying out give the RecyclerView a size so it binds rows; without that,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("T-1", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.idTv)).getText().toString());
        filters.getHeaderView(0).findViewById(R.id.resetFilter).performClick();
        ShadowLooper.idleMainLooper();

        // The watch is dropped elsewhere: the next refresh removes it here too.
        post("rest/Watchlist/delete/" + id, "");
        pullToRefresh(swipe);
        assertTrue(AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 1));

        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The remaining row is the defect, so the click must start the defect detail screen with
        // isWatchList set and id 1.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DefectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isWatchList", false));
        assertEquals(1, detail.getIntExtra("id", 0));
    }
}
