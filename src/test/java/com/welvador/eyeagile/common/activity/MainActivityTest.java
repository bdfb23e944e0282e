/*
 * Logs in through the stub server, opens the main screen and waits for its sync dialog to close.
 * It then checks the drawer's top-level groups and that choosing a module by its label shows a
 * fragment.
 */
package com.welvador.eyeagile.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's drawer, after a real login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        AppHost.start();
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
    }

    @Test
    public void drawerListsTheModules() {
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        assertEquals(7, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals(main.getString(R.string.dashboard), drawer.getExpandableListAdapter().getGroup(0).toString());
        // The fragment is chosen by its label string. Its transaction completes on the main
        // looper, so the lookup by tag "8" comes after idleMainLooper.
        main.changeFragment(main.getString(R.string.specification));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("8") != null);
    }
}
