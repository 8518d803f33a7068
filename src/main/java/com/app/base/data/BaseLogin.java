/*
 * Holds login session data (type, token, user identity and a nested theme) and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor use the
 * same order, starting with the nested theme, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseLogin implements Parcelable {
	public String type;
	
	public String token;

	public String userId;

	public String userIcon;
	public String userName;
	
	public String userGender;

	public BaseTheme theme;

	public BaseLogin(String type, String token, String userId, String userIcon, String userName, String userGender) {
		this.theme = theme;
		this.type = type;
		this.token = token;
		this.userGender = userGender;
		this.userIcon = userIcon;
		this.userId = userId;
		this.userName = userName;
	}

	/**
	 * These fields are package-private, so code outside this package cannot set them directly, yet
	 * they are still written to and read from the parcel.
	 */
	String openid;
	String unionid;

	public BaseLogin() {
		super();
	}

	public BaseLogin(Parcel source) {
		// writeParcelable writes a null marker when theme is null, and readParcelable then returns
		// null, so theme can be null after unparceling.
		theme = (BaseTheme) source.readParcelable(BaseTheme.class.getClassLoader());
		type = source.readString();
		token = source.readString();
		userId = source.readString();
		userIcon= source.readString();
		userName= source.readString();
		userGender= source.readString();
		openid = source.readString();
		unionid = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(theme, flags);
		dest.writeString(type);
		dest.writeString(token);
		dest.writeString(userId);
		dest.writeString(userIcon);
		dest.writeString(userName);
		dest.writeString(userGender);
		dest.writeString(openid);
		dest.writeString(unionid);
	}

	public static final Creator<BaseLogin> CREATOR = new Creator<BaseLogin>() {

		@Override
		public BaseLogin[] newArray(int size) {
			return new BaseLogin[size];
		}

		@Override
		public BaseLogin createFromParcel(Parcel source) {
			return new BaseLogin(source);
		}
	};
}
