/*
 * Holds a course notice that can be passed as a Parcelable. All seven fields are written and read
 * in the same order by writeToParcel and by the Parcel constructor, which CREATOR calls.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNotice implements Parcelable{
	public String title;
	public String content;
	/**
	 * 发布人姓名
	 * */
	public String name;
	public long createtime;
	/**
	 * 	课程编号
	 */
	public int courseid;
	/**
	 * 	课程分类 ： 1：公开课，2：慕课
	 */
	public int source;
	public int id;
	
	public BaseNotice(){}

	public BaseNotice(Parcel source) {
		title = source.readString();
		content = source.readString();
		name = source.readString();
		createtime = source.readLong();
		courseid = source.readInt();
		// The parameter named source hides the field of the same name, so this. is needed to store
		// the int in the field rather than discard it.
		this.source = source.readInt();
		id = source.readInt();
	}

	public static final Creator<BaseNotice> CREATOR = new Creator<BaseNotice>() {
		@Override
		public BaseNotice[] newArray(int size) {
			return new BaseNotice[size];
		}

		@Override
		public BaseNotice createFromParcel(Parcel source) {
			return new BaseNotice(source);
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
		dest.writeString(name);
		dest.writeLong(createtime);
		dest.writeInt(courseid);
		// Here source is the int field, because this method's own parameter is named dest.
		dest.writeInt(source);
		dest.writeInt(id);
	}
}
