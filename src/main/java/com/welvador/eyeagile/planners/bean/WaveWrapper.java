/*
 * Bundles one Wave with its comments, sprints, tasks, defects, requirements and backlogs for
 * transfer in a single Parcel. writeToParcel writes the wave and then six typed lists in field
 * order. The protected constructor reads them back in the same order, using each element type's
 * CREATOR. Nothing is inherited, so no BaseEntity data is written.
 */
package com.welvador.eyeagile.planners.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.trackers.bean.Task;

import java.util.List;

public class WaveWrapper implements Parcelable {
    private Wave wave;
    private List<Comment> comments;
    private List<Sprint> sprintst;
    private List<Task> tasks;
    private List<Defect> defects;
    private List<Requirement> requiremnts;
    private List<Backlog> backlogs;

    public WaveWrapper() {
    }

    /**
     * Static accessor that returns the same object as the CREATOR field. The field is set during
     * class initialization, so it is never null when this runs.
     */
    public static Parcelable.Creator<WaveWrapper> getCREATOR() {
        return CREATOR;
    }

    public List<Backlog> getBacklogs() {
        return backlogs;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Defect> getDefects() {
        return defects;
    }

    public List<Requirement> getRequiremnts() {
        return requiremnts;
    }

    public List<Sprint> getSprintst() {
        return sprintst;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public Wave getWave() {
        return wave;
    }

    public void setBacklogs(List<Backlog> backlogs) {
        this.backlogs = backlogs;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setDefects(List<Defect> defects) {
        this.defects = defects;
    }

    public void setRequiremnts(List<Requirement> requiremnts) {
        this.requiremnts = requiremnts;
    }

    public void setSprintst(List<Sprint> sprintst) {
        this.sprintst = sprintst;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public void setWave(Wave wave) {
        this.wave = wave;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Sprint in sprintst carries its own full Wave, so after unparcelling those Wave
        // objects are distinct from the one returned by getWave, even if they were the same object
        // before.
        dest.writeParcelable(this.wave, flags);
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.sprintst);
        dest.writeTypedList(this.tasks);
        dest.writeTypedList(this.defects);
        dest.writeTypedList(this.requiremnts);
        dest.writeTypedList(this.backlogs);
    }

    protected WaveWrapper(Parcel in) {
        this.wave = in.readParcelable(Wave.class.getClassLoader());
        // Lists must be read in write order; reading defects before tasks, for example, would hand
        // Task data to Defect.CREATOR. A list left null before writing comes back null, not empty.
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.sprintst = in.createTypedArrayList(Sprint.CREATOR);
        this.tasks = in.createTypedArrayList(Task.CREATOR);
        this.defects = in.createTypedArrayList(Defect.CREATOR);
        this.requiremnts = in.createTypedArrayList(Requirement.CREATOR);
        this.backlogs = in.createTypedArrayList(Backlog.CREATOR);
    }

    public static final Parcelable.Creator<WaveWrapper> CREATOR = new Parcelable.Creator<WaveWrapper>() {
        @Override
        public WaveWrapper createFromParcel(Parcel source) {
            return new WaveWrapper(source);
        }

        @Override
        public WaveWrapper[] newArray(int size) {
            return new WaveWrapper[size];
        }
    };
}
