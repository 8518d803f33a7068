/*
 * Holds a collected course or chapter video, with ids, titles, paths, an encryption flag and the
 * video's resolution list, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor follow the same order: six ints, eight strings, the
 * boolean, the list, then three more strings. CREATOR calls that constructor. video_id is not in
 * the parcel and comes back null.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseVideoCollect implements Parcelable {
	/**
	 * 	是否章节收藏
	 */
	public int collection_type;
	/**
	 * 	章节收藏id；
	 */
	public int content_id;
	/**
	 * 	课程收藏 或章节所属课程id；
	 */
	public int course_id;
	public int user_id;
	/**
	 * 	父节点id；
	 */
	public int parentid;
	/**
	 * 	章节所属模块id；
	 */
	public int outline_id;
	/**
	 * 	课程收藏 或章节所属课程标题；
	 */
	public String content_title;
	/**
	 * 	课程收藏 或章节所属课程名称；
	 */
	public String courseName;
	public String cover_img;
	public String createtime;
	/**
	 * 	章节所属模块标题；（若为课程收藏，outline_title为null；）
	 */
	public String outline_title;
	public String path;
	/**
	 * 	父节点名称；
	 */
	public String parentNname;
	/**
	 * 	补全的srt文件地址；
	 */
	public String fixSrtPath;
	/**
	 * 	补全的视频图片链接；
	 */
	public String fixImgUrl;
	/**
	 * 	CC回放地址
	 */
	public String url;
	public String catalog;
	/**
	 * 	是否加密；
	 */
	public boolean hasEnctyVideo;
	/**
	 * 	视频对应清晰度
	 **/
	public List<BaseResolvingPower> ratioList;
	/**
	 * 	视频id
	 */
	public String video_id;

	public BaseVideoCollect() {
		super();
	}

	public BaseVideoCollect(Parcel source) {
		collection_type = source.readInt();
		content_id = source.readInt();
		course_id = source.readInt();
		user_id = source.readInt();
		parentid = source.readInt();
		outline_id = source.readInt();
		content_title = source.readString();
		courseName = source.readString();
		cover_img = source.readString();
		createtime = source.readString();
		outline_title = source.readString();
		path = source.readString();
		parentNname = source.readString();
		fixSrtPath = source.readString();
		// The value is cast to Boolean and then unboxed; this works because writeValue stored the
		// autoboxed hasEnctyVideo as a Boolean at this position.
		hasEnctyVideo = (Boolean) source.readValue(null);
		// Returns null when the written list was null; otherwise the elements are rebuilt with
		// BaseResolvingPower's class loader.
		ratioList = source.readArrayList(BaseResolvingPower.class.getClassLoader());
		catalog = source.readString();
		url = source.readString();
		fixImgUrl = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(collection_type);
		dest.writeInt(content_id);
		dest.writeInt(course_id);
		dest.writeInt(user_id);
		dest.writeInt(parentid);
		dest.writeInt(outline_id);
		dest.writeString(content_title);
		dest.writeString(courseName);
		dest.writeString(cover_img);
		dest.writeString(createtime);
		dest.writeString(outline_title);
		dest.writeString(path);
		dest.writeString(parentNname);
		dest.writeString(fixSrtPath);
		// The boolean and the list sit between fixSrtPath and catalog rather than at the end, so
		// any new field must be placed at matching positions in both methods.
		dest.writeValue(hasEnctyVideo);
		dest.writeList(ratioList);
		dest.writeString(catalog);
		dest.writeString(url);
		dest.writeString(fixImgUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this public static CREATOR field to unparcel the type.
	 */
	public static final Parcelable.Creator<BaseVideoCollect> CREATOR = new Parcelable.Creator<BaseVideoCollect>() {

		@Override
		public BaseVideoCollect createFromParcel(Parcel source) {
			return new BaseVideoCollect(source);
		}
		@Override
		public BaseVideoCollect[] newArray(int size) {
			return new BaseVideoCollect[size];
		}
	};

}
