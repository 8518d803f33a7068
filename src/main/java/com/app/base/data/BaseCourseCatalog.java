/*
 * Catalog entry data holding ids, strings, a float currentTime, a BaseResolvingPower list and a
 * list position. It is Parcelable, and all sixteen fields are written and read back in the same
 * order. A round trip therefore keeps the whole object.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseCourseCatalog implements Parcelable {
    public int id;
    public int courseid;
    public int outlineid;
    public int content_id;
    public String imgUrl;
    public String sumary;
    public String courseUrl;
    public String courseName;
    public String path;
    public String title;
    public float currentTime;
    public String currentPath;
    public String fixSrtPath;
    public boolean hasEnctyVideo;
    public int itemPosition;
    public List<BaseResolvingPower> ratioList;


    public BaseCourseCatalog() {
    }

    /**
     * Read order matches writeToParcel.
     */
    public BaseCourseCatalog(Parcel in) {
        id = in.readInt();
        courseid = in.readInt();
        outlineid = in.readInt();
        content_id = in.readInt();
        imgUrl = in.readString();
        sumary = in.readString();
        courseUrl = in.readString();
        courseName = in.readString();
        path = in.readString();
        title = in.readString();
        currentPath = in.readString();
        fixSrtPath = in.readString();
        // hasEnctyVideo travels as a boxed Boolean via writeValue and is unboxed by the cast;
        // currentTime follows it, after the strings, matching the write side.
        hasEnctyVideo = (Boolean) in.readValue(null);
        currentTime = in.readFloat();
        // Elements are restored with BaseResolvingPower's class loader, so the list may only
        // contain objects that writeList can store and that loader can rebuild.
        ratioList = in.readArrayList(BaseResolvingPower.class.getClassLoader());
        itemPosition = in.readInt();
    }

    public static final Creator<BaseCourseCatalog> CREATOR = new Creator<BaseCourseCatalog>() {
        @Override
        public BaseCourseCatalog createFromParcel(Parcel in) {
            return new BaseCourseCatalog(in);
        }

        @Override
        public BaseCourseCatalog[] newArray(int size) {
            return new BaseCourseCatalog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(courseid);
        dest.writeInt(outlineid);
        dest.writeInt(content_id);
        dest.writeString(imgUrl);
        dest.writeString(sumary);
        dest.writeString(courseUrl);
        dest.writeString(courseName);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(currentPath);
        dest.writeString(fixSrtPath);
        dest.writeValue(hasEnctyVideo);
        dest.writeFloat(currentTime);
        // writeList records the length and each element's type; readArrayList returns an
        // ArrayList.
        dest.writeList(ratioList);
        dest.writeInt(itemPosition);
    }
}
