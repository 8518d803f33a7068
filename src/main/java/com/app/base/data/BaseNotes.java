/*
 * Holds a note attached to a course and can be passed between Android components as a Parcelable.
 * All six fields are written and read in the same order, CREATOR rebuilds instances through the
 * Parcel constructor, and toString lists every field.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNotes implements Parcelable {
	public String title;
	public String content;
	public long createtime;
	/**
	 * 	笔记所属课程。
	 */
	public int course_id;
	public int user_id;
	public int id;

	public BaseNotes(){}

	/**
	 * Reads title, content, the long createtime and then three ints, matching writeToParcel
	 * position by position.
	 */
	public BaseNotes(Parcel source) {
		title = source.readString();
		content = source.readString();
		createtime = source.readLong();
		course_id = source.readInt();
		user_id = source.readInt();
		id = source.readInt();
	}

	public static final Creator<BaseNotes> CREATOR = new Creator<BaseNotes>() {
		@Override
		public BaseNotes[] newArray(int size) {
			return new BaseNotes[size];
		}

		@Override
		public BaseNotes createFromParcel(Parcel source) {
			return new BaseNotes(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(createtime);
		dest.writeInt(course_id);
		dest.writeInt(user_id);
		dest.writeInt(id);
	}

	/**
	 * Includes content in full, so a long note produces a long string.
	 */
	@Override
	public String toString() {
		return "BaseNotes [title=" + title + ", content=" + content + ", createtime=" + createtime + ", course_id="
				+ course_id + ", user_id=" + user_id + ", id=" + id + "]";
	}

	
}
