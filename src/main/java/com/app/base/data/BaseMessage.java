/*
 * Carries one system message and can cross process or component boundaries through Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息：isRead为0表示未读
 */
public class BaseMessage implements Parcelable {
	public int id;
	public String content;
	public String sendTime;
	public int isRead;

	public BaseMessage() {
	}

	/**
	 * Read order must match writeToParcel; swapping two reads of the same type would silently mix
	 * up fields.
	 */
	public BaseMessage(Parcel in) {
		id = in.readInt();
		content = in.readString();
		sendTime = in.readString();
		isRead = in.readInt();
	}

	public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
		@Override
		public BaseMessage[] newArray(int size) {
			return new BaseMessage[size];
		}

		@Override
		public BaseMessage createFromParcel(Parcel source) {
			return new BaseMessage(source);
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeString(sendTime);
		dest.writeInt(isRead);
	}
}
