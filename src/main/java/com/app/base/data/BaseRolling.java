/*
 * Holds a course id, paging counters, status, course type and two logo-related strings, and is
 * Parcelable. writeToParcel writes five ints and then two strings, and the Parcel constructor,
 * which CREATOR calls, reads them back in the same order.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公开课滚动跳转 
 *
 */
public class BaseRolling implements Parcelable {
	public int course_id;
	public int curr_page;
	public int page_count;
	public int status;
	public int course_type;
	public String fixLogoUrl;
	public String logophone;

	public BaseRolling() {
		super();
	}

	/**
	 * Each read matches the write at the same position, so all seven fields come back unchanged.
	 */
	public BaseRolling(Parcel src) {
		course_id = src.readInt();
		curr_page = src.readInt();
		page_count = src.readInt();
		status = src.readInt();
		course_type = src.readInt();
		fixLogoUrl = src.readString();
		logophone = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BaseRolling> CREATOR = new Creator<BaseRolling>() {
		public BaseRolling[] newArray(int size) {
			return new BaseRolling[size];
		}

		public BaseRolling createFromParcel(Parcel source) {
			return new BaseRolling(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(course_id);
		dest.writeInt(curr_page);
		dest.writeInt(page_count);
		dest.writeInt(status);
		dest.writeInt(course_type);
		dest.writeString(fixLogoUrl);
		dest.writeString(logophone);
	}
}
