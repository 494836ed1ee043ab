/*
 * Holds one video entry and moves it through a Parcel: its ids, title, file paths, duration, size,
 * source, date, selection and delete flags, icon, type, package and a database id. The protected
 * Parcel constructor, reached through CREATOR, reads the 16 fields in exactly the order
 * writeToParcel writes them. A new field must therefore be added to both at the same position.
 * VideoCategory writes these objects as list elements and reads them back with this class's
 * loader.
 */
package com.qihoo.cleandroid.sdk.i.videoclear;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable ,Cloneable{
    public int videoId;
    public int appId;
    public String title;
    public String path;
    public String playPath;
    public long duration;
    public long size;
    public String source;
    public String hitPath;
    public long dateAdded;
    public boolean isSelected;
    /**
     * This default of true applies only to objects built with the no-argument constructor; a
     * parcelled copy takes whatever value was written.
     */
    public boolean isDelFile = true;
    public String iconPath;
    public int type;
    public String packageName;
    public int dbId;
    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        videoId = in.readInt();
        appId = in.readInt();
        title = in.readString();
        path = in.readString();
        playPath = in.readString();
        duration = in.readLong();
        size = in.readLong();
        source = in.readString();
        hitPath = in.readString();
        dateAdded = in.readLong();
        // Each boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte becomes true.
        isSelected = in.readByte() != 0;
        isDelFile = in.readByte() != 0;
        iconPath= in.readString();
        type =in.readInt();
        packageName =in.readString();
        dbId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeInt(appId);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(playPath);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(source);
        dest.writeString(hitPath);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isDelFile ? 1 : 0));
        dest.writeString(iconPath);
        dest.writeInt(type);
        dest.writeString(packageName);
        dest.writeInt(dbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public String toString() {
        // Builds a multi-line dump with one field per line; a null string prints as 'null' inside
        // the quotes.
        return "VideoInfo{" + "\n" +
                " id=" + videoId + "\n" +
                " appID=" + appId + "\n" +
                " title='" + title + '\'' + "\n" +
                " path='" + path + '\'' + "\n" +
                " playPath='" + playPath + '\'' + "\n" +
                " duration=" + duration + "\n" +
                " size=" + size + "\n" +
                " source='" + source + '\'' + "\n" +
                " hitPath='" + hitPath + '\'' + "\n" +
                " dateAdded=" + dateAdded + "\n" +
                " isSelected=" + isSelected + "\n" +
                " isDelFile=" + isDelFile + "\n" +
                " iconPath='" + iconPath + '\'' + "\n" +
                " type=" + type + "\n" +
                " packageName='" + packageName + '\'' + "\n" +
                " dbID=" + dbId + "\n" +
                '}';
    }
}
