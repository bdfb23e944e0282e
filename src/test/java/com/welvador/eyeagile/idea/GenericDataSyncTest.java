/*
 * Checks that logging in as alice and opening the main screen fills the local reference tables for
 * workspace 1. Only the user count is waited on; priorities, statuses of type Idea, and tags are
 * counted once, right after the users arrive.
 */
package com.welvador.eyeagile.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TagDataDB;
import com.welvador.eyeagile.common.db.UserDataDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reference data the main screen syncs at its start (DownloaderGenericData), which every list's filter and form read. */
@RunWith(RobolectricTestRunner.class)
public class GenericDataSyncTest {

    @Test
    public void theMainScreenSyncsTheReferenceData() throws Exception {
        IdeaScreens.device(AppHost.start());
        MainActivity main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        assertTrue(AppHost.runUntil(() -> new UserDataDB(main).getUsersList(1).size() == 3)); // the users of workspace 1
        // Not waited on, so these tables must already be filled by the time the three users are
        // stored.
        assertEquals(3, new PriorityDataDB(main).getPriorityList(1).size());
        assertEquals(4, new StatusDataDB(main).getStatusList(1, "Idea").size());
        assertEquals(3, new TagDataDB(main).getTagList(1).size());
    }
}
