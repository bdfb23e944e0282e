/*
 * Bundles one Sprint with its comments, tasks and backlogs so they travel together in a single
 * Parcel. writeToParcel writes the sprint and then the three lists, and the protected constructor
 * reads them back in that order. Unlike Sprint, it writes no BaseEntity data.
 */
package com.welvador.eyeagile.planners.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.trackers.bean.Task;

import java.util.List;

public class SprintWrapper implements Parcelable {
    private Sprint sprint;
    private List<Comment> comments;
    private List<Task> tasks;
    private List<Backlog> backlogs;

    public SprintWrapper() {
    }

    public List<Backlog> getBacklogs() {
        return backlogs;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Sprint getSprint() {
        return sprint;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setBacklogs(List<Backlog> backlogs) {
        this.backlogs = backlogs;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setSprint(Sprint sprint) {
        this.sprint = sprint;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sprint, flags);
        // writeTypedList writes a count and then each element without its class name, so a null
        // list is written as -1 and read back as null, and an empty list stays empty.
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.tasks);
        dest.writeTypedList(this.backlogs);
    }

    protected SprintWrapper(Parcel in) {
        this.sprint = in.readParcelable(Sprint.class.getClassLoader());
        // createTypedArrayList builds each element with the given CREATOR and returns an
        // ArrayList, whatever List type was set before parcelling.
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.tasks = in.createTypedArrayList(Task.CREATOR);
        this.backlogs = in.createTypedArrayList(Backlog.CREATOR);
    }

    public static final Parcelable.Creator<SprintWrapper> CREATOR = new Parcelable.Creator<SprintWrapper>() {
        @Override
        public SprintWrapper createFromParcel(Parcel source) {
            return new SprintWrapper(source);
        }

        @Override
        public SprintWrapper[] newArray(int size) {
            return new SprintWrapper[size];
        }
    };
}
