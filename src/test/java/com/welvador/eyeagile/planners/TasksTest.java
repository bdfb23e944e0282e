/*
 * Exercises the task screens from the drawer's Tasks entry: the All and My Task tabs of the main
 * screen's pager, the detail screen a row opens, and a comment posted there that a second detail
 * screen reads back. One test needs no screen and checks that a Task survives the Parcel round
 * trip its detail screen's Intent uses, keeping its priority and attachment count.
 */
package com.welvador.eyeagile.planners;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.planners.activity.TaskDetailActivity;
import com.welvador.eyeagile.planners.fragment.TaskCommentFragment;
import com.welvador.eyeagile.planners.fragment.TaskListFragment;
import com.welvador.eyeagile.trackers.bean.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tasks: the All and My Task tabs, a task's detail and its comments. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = Screens.loggedIn();
    }

    @Test
    public void taskListOpensTheTask() throws Exception {
        RecyclerView list = Screens.list(main, R.string.tasks, R.id.taskRecycler);
        Screens.rows(list, 2);
        // Row 0 of the All tab is the first task listed; its owner field shows the owner's display
        // name.
        TaskDetailActivity task = Screens.open(main, list, 0, TaskDetailActivity.class);
        assertEquals("Build login screen", ((EditText) task.findViewById(R.id.edtName)).getText().toString());
        assertEquals("Bob Builder", ((EditText) task.findViewById(R.id.edtOwner)).getText().toString());
    }

    @Test
    public void myTaskTabShowsOnlyTheUsersTasks() throws Exception {
        // Used only to wait until the tabs have loaded; the returned All-tab list is not needed
        // here.
        Screens.list(main, R.string.tasks, R.id.taskRecycler);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Index 1 of the pager is the My Task tab.
        pager.setCurrentItem(1);
        // The fragment manager's second fragment is taken as the My Task list, which holds only
        // while the pager adds its pages in tab order.
        TaskListFragment mine = (TaskListFragment) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = mine.getView().findViewById(R.id.taskRecycler);
        // My Task: the tasks the user created
        Screens.rows(list, 1);
        TaskDetailActivity task = Screens.open(main, list, 0, TaskDetailActivity.class);
        assertEquals("Comment list", ((EditText) task.findViewById(R.id.edtName)).getText().toString());
    }

    @Test
    public void commentOnATaskReachesTheServer() throws Exception {
        RecyclerView list = Screens.list(main, R.string.tasks, R.id.taskRecycler);
        // No count wait before opening: Screens.list already waited for a laid-out row.
        TaskDetailActivity task = Screens.open(main, list, 0, TaskDetailActivity.class);
        TaskCommentFragment comments = Screens.page(task, TaskCommentFragment.class);
        RecyclerView chat = comments.getView().findViewById(R.id.chatList);
        // The chat starts empty, so the single row after posting must be the new comment.
        Screens.rows(chat, 0);
        ((EditText) comments.getView().findViewById(R.id.commentBox)).setText("Looks good");
        comments.getView().findViewById(R.id.addCommentBtn).performClick();
        Screens.rows(chat, 1);
        // a new start of the screen reads the comment back from the server
        TaskDetailActivity again = Robolectric.buildActivity(TaskDetailActivity.class, task.getIntent()).setup().get();
        // The second screen is built from the same Intent, so it opens the same task with comment
        // tab and chat list of its own; its one row is not the first screen's list.
        Screens.rows(Screens.page(again, TaskCommentFragment.class).getView().findViewById(R.id.chatList), 1);
    }

    @Test
    public void aTaskPassedToItsDetailScreenKeepsPriorityAndAttachmentCount() throws Exception {
        // The detail screen gets the task through its Intent ("Tasks"), i.e. through a Parcel.
        PriorityValue high = new PriorityValue();
        high.setName("High");
        Task task = new Task();
        task.setName("Build login screen");
        task.setPriority(high);
        task.setAttachementCount(2);
        // Parcel.obtain takes a parcel from the pool, and recycle hands it back once the copy is
        // read.
        Parcel parcel = Parcel.obtain();
        task.writeToParcel(parcel, 0);
        // Rewinding to 0 lets CREATOR read from the start what writeToParcel wrote; without it
        // reading would begin after the written data.
        parcel.setDataPosition(0);
        Task copy = Task.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A null priority becomes a null name, so a lost priority fails the equals check instead
        // of throwing.
        assertEquals("High", copy.getPriority() == null ? null : copy.getPriority().getName());
        assertEquals(Integer.valueOf(2), copy.getAttachementCount());
    }
}
