/*
 * Download record that is stored in the xUtils table "download" and can also be passed between
 * Android components as a Parcelable. Only fields marked @Column are persisted. The parcel carries
 * a different set: it includes the non-column topic_id, hasEnctyVideo and resolvs, but leaves out
 * id, agencyid, state, progress, fileLength and download_state. The constructors each fill a
 * different subset of fields and leave the rest at Java defaults. DownloadXutils queries these
 * rows by video_url, state, download_state, agencyid and video_down_url.
 */
package com.app.xutils.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.base.data.BaseResolvingPower;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "download")
public class DownloadInfo implements Parcelable {
	/**
	 * Primary key. It is not written to the parcel, so a copy rebuilt from a Parcel has id 0.
	 */
	@Column(name = "id", isId = true)
	private int id;

	@Column(name = "agencyid")
	public int agencyid;

	@Column(name = "courseid")
	public int courseid;

	/**
	 * Not a column: it survives a parcel round trip but is not saved to the database.
	 */
	public int topic_id;

	public int everLearn;

	public static int unit = 136902468;

	@Column(name = "type")
	public int type;

	public int process;

	@Column(name = "outlineid")
	public int outlineid;

	@Column(name = "contentid")
	public int contentid;

	@Column(name = "display_name")
	public String display_name;

	@Column(name = "video_url")
	public String video_url;

	@Column(name = "shared_url")
	public String shared_url;

	@Column(name = "video_down_url")
	public String video_down_url;
	
	@Column(name = "fileLength")
	public long fileLength;
	@Column(name = "progress")
	public int progress;

	@Column(name = "unit_url")
	public String unit_url;

	@Column(name = "chapter_name")
	public String chapter_name;

	@Column(name = "download_state")
	public int download_state;

	/**
	 * Starts as NORMAL. It is not parcelled, so a copy read from a Parcel is always NORMAL.
	 */
	@Column(name = "state")
	public DownloadState state = DownloadState.NORMAL;

	public String is_collection;

	@Column(name = "category")
	public String category;

	@Column(name = "parentName")
	public String parentName;

	@Column(name = "contentstr")
	public String contentStr;

	@Column(name = "cover_img")
	public String cover_img;

	@Column(name = "catalog")
	public String catalog;

	@Column(name = "name")
	public String name;

	@Column(name = "fixSrtPath")
	public String fixSrtPath;
	
	public boolean hasEnctyVideo; // 小视频是否加密
	
	/**
	 * Not persisted; DownloadXutils.getDownVideoUrl uses the path of the last entry in place of
	 * video_url.
	 */
	public List<BaseResolvingPower> resolvs;

	public DownloadInfo() {
	}

	/**
	 * Fills the outline, content, course and type ids plus the names and URL; category, unit_url
	 * and chapter_name stay null.
	 */
	public DownloadInfo(int outlineid, int contentid, int courseid, int type, String parentName, String display_name,
			String video_url) {

		this.type = type;
		this.outlineid = outlineid;
		this.contentid = contentid;
		this.courseid = courseid;
		this.parentName = parentName;
		this.display_name = display_name;
		this.video_url = video_url;

	}

	public DownloadInfo(int type, String parentName, String display_name, String video_url) {

		this.type = type;
		this.parentName = parentName;
		this.display_name = display_name;
		this.video_url = video_url;

	}

	/**
	 * Sets no type, so type stays 0.
	 */
	public DownloadInfo(String parentName, String category, String display_name, String video_url, String unit_url) {

		this.category = category;
		this.display_name = display_name;
		this.video_url = video_url;
		this.unit_url = unit_url;
		this.parentName = parentName;

	}

	/**
	 * The only constructor that sets chapter_name and download_state.
	 */
	public DownloadInfo(String parentName, String category, String display_name, String video_url, String unit_url, String chapter_name, int type,
			int download_state) {

		this.parentName = parentName;
		this.category = category;
		this.display_name = display_name;
		this.video_url = video_url;
		this.unit_url = unit_url;
		this.chapter_name = chapter_name;

		this.type = type;
		this.download_state = download_state;
	};

	public int getId() {
		return id;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}
	
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public DownloadState getState() {
		return state;
	}

	/**
	 * Two different objects are equal when their ids match, so two records that both still have id
	 * 0 (for example both read from a Parcel) compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = true;
		if (this != o) {
			if (o instanceof DownloadInfo) {
				DownloadInfo that = (DownloadInfo) o;
				if (this.id != that.id) {
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public int hashCode() {
		return this.id ^ (this.id >>> 32);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the reads in DownloadInfo(Parcel) field for field. Adding a field
	 * to one side alone shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.outlineid);
		dest.writeInt(this.contentid);
		dest.writeInt(this.courseid);
		dest.writeInt(this.type);
		dest.writeInt(this.topic_id);
		dest.writeString(this.parentName);
		dest.writeString(this.category);
		dest.writeString(this.display_name);
		dest.writeString(this.video_url);
		dest.writeString(this.video_down_url);
		dest.writeString(this.unit_url);
		dest.writeString(this.chapter_name);
		dest.writeString(this.contentStr);
		dest.writeString(this.shared_url);
		dest.writeString(this.cover_img);
		dest.writeString(this.catalog);
		dest.writeString(this.name);
		dest.writeString(this.fixSrtPath);
		// Boxed through writeValue so the reader can read it back with readValue and cast it to
		// Boolean.
		dest.writeValue(this.hasEnctyVideo);
		dest.writeList(this.resolvs);
		
	}

	public DownloadInfo(String display_name) {
		this.display_name = display_name;
	}

	/**
	 * Reads the fields in the exact order writeToParcel wrote them. Fields that are not in the
	 * parcel keep their initial values.
	 */
	public DownloadInfo(Parcel in) {
		this.outlineid = in.readInt();
		this.contentid = in.readInt();
		this.courseid = in.readInt();
		this.type = in.readInt();
		this.topic_id = in.readInt();
		this.parentName = in.readString();
		this.category = in.readString();
		this.display_name = in.readString();
		this.video_url = in.readString();

		this.video_down_url = in.readString();
		this.unit_url = in.readString();
		this.chapter_name = in.readString();
		this.contentStr = in.readString();
		this.shared_url = in.readString();
		this.cover_img = in.readString();
		this.catalog = in.readString();
		this.name = in.readString();
		this.fixSrtPath = in.readString();
		this.hasEnctyVideo = (Boolean) in.readValue(null);
		// Uses the BaseResolvingPower class loader so the list elements can be rebuilt.
		this.resolvs = in.readArrayList(BaseResolvingPower.class.getClassLoader());
		
	}

	/**
	 * Android uses this to rebuild DownloadInfo objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}

		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}
	};

}
