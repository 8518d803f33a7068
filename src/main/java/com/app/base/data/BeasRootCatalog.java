/*
 * Course catalog entry that serves both as an xUtils database row in table courserootcatalog and
 * as an Android Parcelable passed between components. Only fields marked @Column are stored in the
 * table; unannotated fields such as topic_id, process, resolvs and catalogStats live in memory
 * only. Each overloaded constructor fills a different subset of fields and leaves the rest at Java
 * defaults. writeToParcel and the Parcel constructor must keep one shared field order so that
 * CREATOR can rebuild an instance.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.utils.CatalogStatsUtils;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "courserootcatalog")
public class BeasRootCatalog extends EntityBase implements Parcelable {

	/**
	 * Public, static and mutable, so one value is shared by every instance; it is neither a column
	 * nor parceled.
	 */
	public static int unit = 136902468;
	@Column(name = "outlineid")
	public int outlineid;
	@Column(name = "contentid")
	public int contentid;
	@Column(name = "courseid")
	public int courseid;
	@Column(name = "type")
	public int type;

	@Column(name = "parentName")
	public String parentName;
	@Column(name = "category")
	public String category;
	@Column(name = "display_name")
	public String display_name;
	@Column(name = "video_url")
	public String video_url;
	@Column(name = "unit_url")
	public String unit_url;
	@Column(name = "chapter_name")
	public String chapter_name;
	@Column(name = "contentstr")
	public String contentStr;
	@Column(name = "shared_url")
	public String shared_url;
	@Column(name = "cover_img")
	public String cover_img;
	@Column(name = "catalog")
	public String catalog;
	@Column(name = "name")
	public String name;

	@Column(name = "download_state")
	public int download_state;

	@Column(name = "fixSrtPath")
	public String fixSrtPath;
	/**
	 * Not a column, so it is not saved to the table, but it is written to and read from the
	 * parcel.
	 */
	public boolean hasEnctyVideo;

	@Column(name = "agencyid")
	public int agencyid;

	public int topic_id;
	public String is_collection;
	public int process;
	public int everLearn;
	public List<BaseResolvingPower> resolvs;
	/**
	 * Every new instance starts at Noraml, including one rebuilt from a parcel, because
	 * writeToParcel does not carry this field.
	 */
	public CatalogStatsUtils.CatalogStats catalogStats = CatalogStatsUtils.CatalogStats.Noraml;

	public BeasRootCatalog() {
		super();
	}


	public BeasRootCatalog(int outlineid, int contentid, int courseid, int type, String parentName, String display_name, String video_url) {
		super();
		this.type = type;
		this.outlineid = outlineid;
		this.contentid = contentid;
		this.courseid = courseid;
		this.parentName = parentName;
		this.display_name = display_name;
		this.video_url = video_url;
	}

	public BeasRootCatalog(int type, String parentName, String display_name, String video_url) {
		super();
		this.type = type;
		this.parentName = parentName;
		this.display_name = display_name;
		this.video_url = video_url;
	}

	public BeasRootCatalog(String parentName, String category, String display_name, String video_url, String unit_url, String chapter_name, int type,
			int download_state) {
		super();
		this.parentName = parentName;
		this.category = category;
		this.display_name = display_name;
		this.video_url = video_url;
		this.unit_url = unit_url;
		this.chapter_name = chapter_name;
		this.type = type;
		this.download_state = download_state;
	}

	public BeasRootCatalog(String display_name) {
		super();
		this.display_name = display_name;
	}

	public BeasRootCatalog(String parentName, String category, String display_name, String video_url, String unit_url) {
		super();
		this.category = category;
		this.display_name = display_name;
		this.video_url = video_url;
		this.unit_url = unit_url;
		this.parentName = parentName;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the read contract: the Parcel constructor reads these values back in
		// exactly this sequence, so adding, removing or reordering a field here must be mirrored
		// there, or every later value is read from the wrong position.
		dest.writeInt(outlineid);
		dest.writeInt(contentid);
		dest.writeInt(courseid);
		dest.writeInt(type);
		dest.writeInt(topic_id);
		dest.writeString(parentName);
		dest.writeString(category);
		dest.writeString(display_name);
		dest.writeString(video_url);
		dest.writeString(unit_url);
		dest.writeString(chapter_name);
		dest.writeString(contentStr);
		dest.writeString(shared_url);
		dest.writeString(cover_img);
		dest.writeString(catalog);
		dest.writeString(name);
		dest.writeString(fixSrtPath);
		// writeValue boxes the boolean and stores a type tag, which readValue uses to hand back a
		// Boolean on the other side.
		dest.writeValue(hasEnctyVideo);
		// Only the fields written above survive parceling; download_state, agencyid,
		// is_collection, process and everLearn come back as 0 or null.
		dest.writeList(resolvs);
	}

	public BeasRootCatalog(Parcel in) {
		outlineid = in.readInt();
		contentid = in.readInt();
		courseid = in.readInt();
		type = in.readInt();
		topic_id = in.readInt();
		parentName = in.readString();
		category = in.readString();
		display_name = in.readString();
		video_url = in.readString();
		unit_url = in.readString();
		chapter_name = in.readString();
		contentStr = in.readString();
		shared_url = in.readString();
		cover_img = in.readString();
		catalog = in.readString();
		name = in.readString();
		fixSrtPath = in.readString();
		// The cast unboxes the Boolean stored by writeValue; the null class loader is enough
		// because Boolean is a platform type.
		hasEnctyVideo = (boolean) in.readValue(null);
		// readArrayList needs the class loader of BaseResolvingPower to rebuild the list items; a
		// null list written by writeList reads back as null.
		resolvs = in.readArrayList(BaseResolvingPower.class.getClassLoader());
	}

	/**
	 * Required static field through which Android recreates single instances and arrays of this
	 * type from a parcel.
	 */
	public static final Parcelable.Creator<BeasRootCatalog> CREATOR = new Creator<BeasRootCatalog>() {

		@Override
		public BeasRootCatalog[] newArray(int size) {
			return new BeasRootCatalog[size];
		}

		@Override
		public BeasRootCatalog createFromParcel(Parcel source) {
			return new BeasRootCatalog(source);
		}
	};


	
}
