/*
 * Holds a course's detail record, with scalar fields and lists of catalog entries, teachers and
 * resolution options, and can be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, because a Parcel stores no field
 * names; CREATOR calls that constructor when unparceling. Only a subset of the fields is parceled,
 * so the others, such as classid, color or teacher, come back holding their Java defaults.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseCourseDetails implements Parcelable {
	/**
	 * CC回放地址
	 */
	public String url;
	public long classid;
	public String color;
	public String course_begin;
	public List<BaseCourseCatalog> course_catalog;
	public String course_end;
	public String course_load;
	/**
	 * 授课形式
	 */
	public String teaching_form;
	/**
	 * 课程时间
	 */
	public String course_time;
	/**
	 * 课程来源
	 */
	public String courseSource;
	public String createdate;
	public String courseBE;
	/**
	 * 会否收藏
	 */
	public boolean favorite;
	public String weeks;
	/**
	 * 在修为0 完成为1；
	 */
	public int isStudy;
	public String register_begin;
	public String register_end;
	public boolean registered;

	/**
	 * 注册人数；
	 * */
	public int registered_num;
	/**
	 * 	位否打开视频页面；
	 */
	public boolean hasEnctyVideo;
	public List<BaseTeacher> teacher;
	public String catalog;
	public String cert_id;
	public String cert_text;
	public long cert_begin;
	public String code;
	/**
	 * 大纲
	 */
	public String summary;

	public String cover_img;
	/**
	 * 课件下载
	 */
	public String mobi;
	public String mobi_r;
	public String name;
	/**
	 * 课程id
	 */
	public int id;
	public int type;
	public int hitcount;
	public int owner;
	public String propaganda_video;
	public String reference_material;
	/**
	 * 清晰度
	 * */
	public List<BaseResolvingPower> ratioList;

	/**
	 * Reads values in exactly the order writeToParcel writes them: fifteen strings, then id and
	 * type, two booleans, hitcount, and finally the list. Adding or moving a field on only one
	 * side shifts every later read onto the wrong value.
	 */
	public BaseCourseDetails(Parcel source) {
		super();
		url = source.readString();
		catalog = source.readString();
		cert_id = source.readString();
		cert_text = source.readString();
		summary = source.readString();
		code = source.readString();
		teaching_form = source.readString();
		course_load = source.readString();
		course_time = source.readString();
		cover_img = source.readString();
		mobi = source.readString();
		mobi_r = source.readString();
		name = source.readString();
		propaganda_video = source.readString();
		reference_material = source.readString();
		id = source.readInt();
		type = source.readInt();
		// The cast works because writeValue stored the autoboxed boolean as a Boolean at this same
		// position; the result is then unboxed into the primitive field.
		favorite = (Boolean) source.readValue(null);
		hasEnctyVideo = (Boolean) source.readValue(null);
		hitcount = source.readInt();
		// readArrayList returns null when writeList was given a null list, so ratioList can be
		// null after unparceling; the class loader lets Parcel rebuild the BaseResolvingPower
		// elements.
		ratioList = source.readArrayList(BaseResolvingPower.class.getClassLoader());
	}

	public BaseCourseDetails() {
		super();
	}


	public static final Creator<BaseCourseDetails> CREATOR = new Creator<BaseCourseDetails>() {

		@Override
		public BaseCourseDetails[] newArray(int size) {
			return new BaseCourseDetails[size];
		}

		@Override
		public BaseCourseDetails createFromParcel(Parcel source) {
			return new BaseCourseDetails(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(catalog);
		dest.writeString(cert_id);
		dest.writeString(cert_text);
		dest.writeString(summary);
		dest.writeString(code);
		dest.writeString(teaching_form);
		dest.writeString(course_load);
		dest.writeString(course_time);
		dest.writeString(cover_img);
		dest.writeString(mobi);
		dest.writeString(mobi_r);
		dest.writeString(name);
		dest.writeString(propaganda_video);
		dest.writeString(reference_material);
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeValue(favorite);
		dest.writeValue(hasEnctyVideo);
		dest.writeInt(hitcount);
		// writeList writes each element with writeValue, so every element must be a type that
		// Parcel can write.
		dest.writeList(ratioList);
	}

}
