/*
 * Bundles one Mom with its list of Comment objects so the pair can travel as a single Parcelable.
 * writeToParcel emits the Mom first and then the typed comment list, and the Parcel constructor
 * reads them back in that same order.
 */
package com.welvador.eyeagile.trackers.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.Mom;

import java.util.List;

public class MeetingWrapper implements Parcelable {

	private Mom mom;
	private List<Comment> comments;

	public static final Creator<MeetingWrapper> CREATOR = new Creator<MeetingWrapper>() {
		public MeetingWrapper createFromParcel(Parcel in) {
			return new MeetingWrapper(in);
		}

		public MeetingWrapper[] newArray(int size) {
			return new MeetingWrapper[size];
		}
	};

	public MeetingWrapper() {
	}

	/**
	 * Reads must mirror the order in writeToParcel. createTypedArrayList yields null when a null
	 * list was written, so comments can be null after unparceling.
	 */
	protected MeetingWrapper(Parcel in) {
		this.mom = in.readParcelable(Mom.class.getClassLoader());
		this.comments = in.createTypedArrayList(Comment.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public Mom getMom() {
		return mom;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setMom(Mom mom) {
		this.mom = mom;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mom, flags);
		dest.writeTypedList(comments);
	}
}
