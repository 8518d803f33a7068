/*
 * Course category model in two shapes: one with parent and icon fields, one marked as a header
 * through isHeadType and headType. It is Parcelable through a fixed order of eight fields.
 * minlogo, applogo and fixAppLogoUrl are not written, so they arrive as null.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @类说明： 常用型分类：classid,parentid,name,minlogo
 * 睿客+型分类：classid,name
 */
public class BaseCourseClassify implements Parcelable {
    //常用型
    public int classid;
    public int parentid;
    public String name;
    public String minlogo;
    public List<CourseClassify> childrens;
    public int course_type; //在线课程 或线下
    public String headType;
    public boolean isHeadType; //是否为header
    public String applogo;
    public boolean isMoocCondition;
    public String fixAppLogoUrl;

    public BaseCourseClassify() {
    }


    public BaseCourseClassify(int classid, String name, int parentid, String minlogo) {
        this.classid = classid;
        this.name = name;
        this.parentid = parentid;
        this.minlogo = minlogo;
    }

    /**
     * Differs from the other four-argument constructor only in its boolean third parameter: an int
     * there selects the parent/icon form, a boolean the header form.
     */
    public BaseCourseClassify(int classid, String name, boolean isHeadType, String headType) {
        this.classid = classid;
        this.name = name;
        this.isHeadType = isHeadType;
        this.headType = headType;
    }

    public BaseCourseClassify(Parcel in) {
        classid = in.readInt();
        parentid = in.readInt();
        name = in.readString();
        childrens =
                (List<CourseClassify>) in.readValue(null);
        course_type = in.readInt();
        headType = in.readString();
        // Booleans are stored as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isHeadType = in.readByte() != 0;
        isMoocCondition = in.readByte() != 0;
    }

    public static final Creator<BaseCourseClassify> CREATOR = new Creator<BaseCourseClassify>() {
        @Override
        public BaseCourseClassify createFromParcel(Parcel in) {
            return new BaseCourseClassify(in);
        }

        @Override
        public BaseCourseClassify[] newArray(int size) {
            return new BaseCourseClassify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classid);
        dest.writeInt(parentid);
        dest.writeString(name);
        dest.writeValue(childrens);
        dest.writeInt(course_type);
        dest.writeString(headType);
        dest.writeByte((byte) (isHeadType ? 1 : 0));
        dest.writeByte((byte) (isMoocCondition ? 1 : 0));
    }
}
