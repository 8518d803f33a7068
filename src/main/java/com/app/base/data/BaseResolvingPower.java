/*
 * Holds one video quality option, a path and a title, and passes it through Parcel as two strings,
 * written and read in the same order.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频清晰度：播放地址与名称
 */
public class BaseResolvingPower implements Parcelable {
	public String path;
	public String title;

	public BaseResolvingPower() {
	}

	/**
	 * path must be read first because writeToParcel writes it first.
	 */
	public BaseResolvingPower(Parcel in) {
		path = in.readString();
		title = in.readString();
	}

	public static final Creator<BaseResolvingPower> CREATOR = new Creator<BaseResolvingPower>() {
		@Override
		public BaseResolvingPower[] newArray(int size) {
			return new BaseResolvingPower[size];
		}

		@Override
		public BaseResolvingPower createFromParcel(Parcel source) {
			return new BaseResolvingPower(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(title);
	}
}
