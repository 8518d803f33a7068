/*
 * Holds a theme entry with id, type, url, key, name and title, and is Parcelable, with all six
 * fields written and read in the same order.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseTheme implements Parcelable {
	public int id;
	/**
	 * Stays 1 for the no-argument and (id, title) constructors; the Parcel constructor overwrites
	 * it with the parceled value.
	 */
	public int type = 1;
	public String url;
	public String key;
	public String name;
	public String title;

	public BaseTheme() {
	}

	public BaseTheme(int id, int type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * Stores the second argument in name, leaving title null.
	 */
	public BaseTheme(int id, String title) {
		this.id = id;
		this.name = title;
	}

	public BaseTheme(Parcel source) {
		id = source.readInt();
		type = source.readInt();
		url = source.readString();
		key = source.readString();
		name = source.readString();
		title = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(key);
		dest.writeString(name);
		dest.writeString(title);
	}

	public static final Creator<BaseTheme> CREATOR = new Creator<BaseTheme>() {

		@Override
		public BaseTheme[] newArray(int size) {
			return new BaseTheme[size];
		}

		@Override
		public BaseTheme createFromParcel(Parcel source) {
			return new BaseTheme(source);
		}
	};
}
