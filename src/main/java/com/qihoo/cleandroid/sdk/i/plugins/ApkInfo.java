/*
 * Describes an APK file by path, name, size, version, md5, signature and related codes, and moves
 * it across a Parcel, including as the reply of IApkScanService.getApkInfo. The wire order differs
 * from the declaration order: name comes before path and lastModified comes last. readFromParcel
 * and writeToParcel must stay in step.
 */
package com.qihoo.cleandroid.sdk.i.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkInfo implements Parcelable {
    public String path; // 路径
    public String name; // 名字

    public long size;
    public long lastModified;  // 文件最后修改时间
    public int versionCode;  // 版本
    public int flags;
    public int type;

    public String md5;
    /**
     * Defaults to 1 for an object built with the empty constructor; unparceling overwrites it with
     * the sent value.
     */
    public int state = 1;
    public String signature;

    public ApkInfo() {
    }

    public ApkInfo(Parcel p) {
        this.readFromParcel(p);
    }

    /**
     * Can refill an existing instance, which then takes every field from the Parcel and keeps none
     * of its earlier values.
     */
    public void readFromParcel(Parcel p) {
        this.name = p.readString();
        this.path = p.readString();
        this.size = p.readLong();
        this.versionCode = p.readInt();
        this.state = p.readInt();
        this.md5 = p.readString();
        this.flags = p.readInt();
        this.type = p.readInt();
        this.signature = p.readString();
        this.lastModified = p.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused; the int written in seventh place is the object's own flags
     * field.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(this.path);
        out.writeLong(this.size);
        out.writeInt(this.versionCode);
        out.writeInt(this.state);
        out.writeString(this.md5);
        out.writeInt(this.flags);
        out.writeInt(this.type);
        out.writeString(this.signature);
        out.writeLong(this.lastModified);
    }


    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
