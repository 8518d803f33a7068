/*
 * Course record that can be passed as a Parcelable. writeToParcel and the Parcel constructor move
 * twenty-seven fields in one fixed order. course_begin, course_end, register_begin, register_end,
 * agencyname, createdate, color, cert_begin, learning_progress and courseSource are not written.
 * They arrive as 0 or null on the receiving side.
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * course category code: 课程分类代码
 * name: 课程名称
 * type : 课程种类 1在线课程 , 2面授课程,3线上线下
 * cover_img : 课程封面
 * propaganda_video : 课程简介(视频)
 * course_load: 课程负责人
 * columnname: 课程专栏名称
 * summary: 简述
 * catalog:课程目录
 * reference_material: 参考资料
 * teaching_form: 教学形式?
 * course_time: 授课时间
 * cert_id: 实用教材?
 * cert_text: 参考证书类型
 * mobi_r: 有线电话
 * mobi: 手机号码
 * agencynames: 标签名称
 * hitcount: 点击次数
 */
public class BaseCourse implements Parcelable {
    public List<Object> agencynames;
    public int id;
    public String name;
    public String code;
    /**
     * Boxed, but writeToParcel unboxes it with writeInt, so it must be non-null before parcelling
     * or a NullPointerException is thrown.
     */
    public Integer type;
    public String cover_img;
    public String propaganda_video;
    public String course_load;
    public String columnname;
    public String summary;
    public String catalog;
    public String reference_material;
    public String teaching_form;
    public String course_time;
    public String course_begin;
    public String course_end;
    public String register_begin;
    public String register_end;
    public String agencyname;
    public String cert_id;
    public String condition;

    public String cert_text;
    public String mobi_r;
    public String mobi;
    public boolean registered;
    public boolean favorite;
    public int registered_num;
    public long hitcount;

    public String createdate;
    public int pubStatus;

    public int courseStatus;
    public String logophone;
    public String color;
    public String courseProgress;
    public long cert_begin;
    public float learning_progress;
    public String courseSource;

    public BaseCourse() {
    }

    /**
     * Follows writeToParcel field by field, and the order differs from the declaration order
     * (agencynames comes after registered_num), so keep both methods in step when adding a field.
     */
    public BaseCourse(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        // Always a non-null Integer after reading, since writeInt cannot store null.
        type = in.readInt();
        cover_img = in.readString();
        propaganda_video = in.readString();
        course_load = in.readString();
        columnname = in.readString();
        summary = in.readString();
        catalog = in.readString();
        reference_material = in.readString();
        teaching_form = in.readString();
        course_time = in.readString();
        cert_id = in.readString();
        cert_text = in.readString();
        mobi_r = in.readString();
        mobi = in.readString();
        // registered and favorite travel as boxed Booleans through writeValue, and the casts unbox
        // them back to true or false.
        registered = (Boolean) in.readValue(null);
        favorite = (Boolean) in.readValue(null);
        registered_num = in.readInt();
        agencynames =
                (List<Object>) in.readValue(null);
        hitcount = in.readLong();
        pubStatus = in.readInt();
        condition = in.readString();
        logophone = in.readString();
        courseProgress = in.readString();
        courseStatus = in.readInt();

    }


    public static final Creator<BaseCourse> CREATOR = new Creator<BaseCourse>() {
        public BaseCourse[] newArray(int size) {
            return new BaseCourse[size];
        }

        public BaseCourse createFromParcel(Parcel source) {
            return new BaseCourse(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(type);
        dest.writeString(cover_img);
        dest.writeString(propaganda_video);
        dest.writeString(course_load);
        dest.writeString(columnname);
        dest.writeString(summary);
        dest.writeString(catalog);
        dest.writeString(reference_material);
        dest.writeString(teaching_form);
        dest.writeString(course_time);
        dest.writeString(cert_id);
        dest.writeString(cert_text);
        dest.writeString(mobi_r);
        dest.writeString(mobi);
        dest.writeValue(registered);
        dest.writeValue(favorite);
        dest.writeInt(registered_num);
        dest.writeValue(agencynames);
        // writeLong and readLong keep hitcount values beyond int range.
        dest.writeLong(hitcount);
        dest.writeInt(pubStatus);
        dest.writeString(condition);
        dest.writeString(logophone);
        dest.writeString(courseProgress);
        dest.writeInt(courseStatus);
    }

}
