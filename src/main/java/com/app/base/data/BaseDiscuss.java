/*
 * Holds a discussion post's data and can be passed as a Parcelable. The Parcel constructor reads
 * values in the same order that writeToParcel writes them, and CREATOR builds instances through
 * that constructor. Every field is parceled, so a post comes back unchanged.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDiscuss implements Parcelable {
	public String content;
	public int course_id;
	public long createtime;
	public int is_content;
	public int is_good;
	public int is_top;
	public String name;
	public int parent_id;
	public String photo;
	public int discuss_num;
	public String title;
	public int topic_id;
	public int user_id;
	/**
	 * 	章节内容id；
	 */
	public int content_id;
	/**
	 * 	模块id；
	 */
	public int outlineid;

	public BaseDiscuss() {

	}

	/**
	 * Reads the ints, the single long and the strings by position. The type of each read must
	 * match the write at that position; for example, createtime is the third value and must be
	 * read with readLong.
	 */
	public BaseDiscuss(Parcel source) {
		super();
		content = source.readString();
		course_id = source.readInt();
		createtime = source.readLong();
		is_content = source.readInt();
		is_good = source.readInt();
		is_top = source.readInt();
		name = source.readString();
		parent_id = source.readInt();
		photo = source.readString();
		discuss_num = source.readInt();
		title = source.readString();
		topic_id = source.readInt();
		user_id = source.readInt();
		content_id = source.readInt();
		outlineid = source.readInt();
	}

	public static final Creator<BaseDiscuss> CREATOR = new Creator<BaseDiscuss>() {

		@Override
		public BaseDiscuss[] newArray(int size) {
			return new BaseDiscuss[size];
		}

		@Override
		public BaseDiscuss createFromParcel(Parcel source) {
			return new BaseDiscuss(source);
		}
	};

	/**
	 * Any field added to the class must be written here and read back at the same position in the
	 * constructor, or every later read picks up the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeInt(course_id);
		dest.writeLong(createtime);
		dest.writeInt(is_content);
		dest.writeInt(is_good);
		dest.writeInt(is_top);
		dest.writeString(name);
		dest.writeInt(parent_id);
		dest.writeString(photo);
		dest.writeInt(discuss_num);
		dest.writeString(title);
		dest.writeInt(topic_id);
		dest.writeInt(user_id);
		dest.writeInt(content_id);
		dest.writeInt(outlineid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
