/*
 * Certificate record that can cross Android Parcels. writeToParcel and the Parcel constructor move
 * the same fourteen fields in the same order, and CREATOR hands them to the platform. The status
 * strings, fix* fields, userid and activity counts are not written. After a round trip they
 * therefore hold Java defaults (0 or null).
 */
package com.app.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseCertificate implements Parcelable {
    public int additional_score;
    public String cert_begin;
    public String cert_end;
    public String course_begin;
    public String course_end;
    public float pass_score;
    public float high_score;
    public float score;
    public float over_course;
    public String name;
    public int id;
    public List<String> teacherlists;
    public int status_cert;
    public long finish_time;
    public String finish_status;
    public String applyCert_status;
    public int showCert_status;

    public String fixCertLogo;
    public String fixImgUrl;
    public String fixCertSigner;
    public String fixCertLogo2;
    public String fixCertSigner2;
    public String fixCertLogo3;
    public String fixCertSigner3;
    public String fixCertLogo4;
    public String fixCertSigner4;
    public String fixCertLogo5;
    public String fixCertLogo6;
    public String fixCertLogo7;
    public String fixCertLogo8;
    public String fixCertLogo9;
    public String fixVideoUrl;
    public String userid;
    public String fixPhotoUrl;
    public int canApplyCertCount;
    public int actualApplyCertCount;
    public String fixTeacherPhotoUrl;

    public int dicussAllCount;
    public int dropoutCount;
    public int highCount;
    public int discussCount;
    public int homeworkCount;
    public int passCount;
    public int talkCount;
    public int videoCount;
    public int onlineCount;
    public int docCount;
    public int examCount;


    /**
     * Reads must follow writeToParcel exactly: ints id, additional_score, status_cert, long
     * finish_time, four strings, four floats, name, then the list; moving one read shifts every
     * later value.
     */
    public BaseCertificate(Parcel in) {
        id = in.readInt();
        additional_score = in.readInt();
        status_cert = in.readInt();
        finish_time = in.readLong();
        cert_begin = in.readString();
        cert_end = in.readString();
        course_begin = in.readString();
        course_end = in.readString();
        pass_score = in.readFloat();
        high_score = in.readFloat();
        score = in.readFloat();
        over_course = in.readFloat();
        name = in.readString();
        // readValue gets a null class loader, so the list must hold only platform types such as
        // String.
        teacherlists =
                (List<String>) in.readValue(null);
    }

    public BaseCertificate() {


    }


    public static final Creator<BaseCertificate> CREATOR = new Creator<BaseCertificate>() {

        public BaseCertificate[] newArray(int size) {
            return new BaseCertificate[size];
        }

        public BaseCertificate createFromParcel(Parcel source) {
            return new BaseCertificate(source);
        }
    };

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(additional_score);
        dest.writeInt(status_cert);
        dest.writeLong(finish_time);
        dest.writeString(cert_begin);
        dest.writeString(cert_end);
        dest.writeString(course_begin);
        dest.writeString(course_end);
        dest.writeFloat(pass_score);
        dest.writeFloat(high_score);
        dest.writeFloat(score);
        dest.writeFloat(over_course);
        dest.writeString(name);
        // writeValue tags the value type so readValue can rebuild the list; a null list comes back
        // null.
        dest.writeValue(teacherlists);
    }

}
