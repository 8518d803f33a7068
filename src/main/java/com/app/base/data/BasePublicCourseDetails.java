/*
 * Holds public course detail data whose parcel form keeps only name, videoPath and
 * videoCurrentTime, in that order. Every other field, including the lists, favorite and status,
 * comes back at its Java default after CREATOR rebuilds the object through the Parcel constructor.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BasePublicCourseDetails implements Parcelable {
	public int status;
	public String statusText;
	public String agencyname;
	public String cover_img;
	public String code;
	public String name;
	public int classid;
	public String summary;
	public String color;
	public int id;
	public int owner;
	/**
	 * 点击量；
	 * */
	public int hitcount;
	/**
	 *  是否收藏；
	 * */
	public boolean favorite;
	public String createdate;
	public List<BaseTeacher> teacher;
	public List<BasePublicRelevant> relevant_course;
	public List<BaseCourseCatalog> course_catalog;
	/**
	 * 	打开详情使用；
	 */
	public String url;
	/**
	 * 	课程列表使用；
	 */
	public String videoPath;
	public String courseSource;

	/**
	 * 	播放时间记录；
	 */
	public float videoCurrentTime;
	/**
	 * Reads the three parceled values in writeToParcel's order; the float videoCurrentTime must
	 * stay third.
	 */
	public BasePublicCourseDetails(Parcel source) {
		super();
		name = source.readString();
		videoPath = source.readString();
		videoCurrentTime = source.readFloat();
	}

	public BasePublicCourseDetails() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BasePublicCourseDetails> CREATOR = new Creator<BasePublicCourseDetails>() {
		public BasePublicCourseDetails[] newArray(int size) {
			return new BasePublicCourseDetails[size];
		}

		public BasePublicCourseDetails createFromParcel(Parcel source) {
			return new BasePublicCourseDetails(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(videoPath);
		// Any additional field that must survive parceling has to be added here and read at the
		// same position in the constructor.
		dest.writeFloat(videoCurrentTime);
	}
}
