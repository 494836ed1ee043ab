/*
 * Groups a list of VideoInfo entries under an id, name, selection flag and size and count totals,
 * and passes the group through a Parcel. The Parcel constructor must read the same fields in the
 * same order that writeToParcel writes them, with the video list last. clone and copy both produce
 * a copy whose list can change without touching the original.
 */
package com.qihoo.cleandroid.sdk.i.videoclear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoCategory implements Parcelable, Cloneable {
    public int categoryId;//视频分组的id
    public String name;//视频分组名称
    public boolean selected;//当前分组是否被选中
    /**
     * The totals and counts are stored as given; nothing in this class recomputes them from
     * videos.
     */
    public long totalSize;//该分组下视频总大小
    public int videoCount;//视频数量
    public long cleanableSize;//可清理大小
    public int sortOrder;

    //每个分组下的视频列表
    public List<VideoInfo> videos = new ArrayList<>(8);

    public static final Parcelable.Creator<VideoCategory> CREATOR
            = new Parcelable.Creator<VideoCategory>() {
        @Override
        public VideoCategory createFromParcel(Parcel source) {
            return new VideoCategory(source);
        }

        @Override
        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public VideoCategory() {
    }

    /**
     * If a field is added or moved on only one side, every later value is read into the wrong
     * field.
     */
    public VideoCategory(Parcel in) {
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
        this.totalSize = in.readLong();
        this.videoCount = in.readInt();
        this.cleanableSize = in.readLong();
        this.sortOrder = in.readInt() ;
        try {
            // The VideoInfo class loader lets the list reader find VideoInfo.CREATOR. If reading
            // throws, the exception is dropped and videos keeps the empty list from its
            // initializer.
            this.videos = in.readArrayList(VideoInfo.class.getClassLoader());
        } catch (Throwable e) {

        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalSize);
        dest.writeInt(this.videoCount);
        dest.writeLong(this.cleanableSize);
        dest.writeInt(this.sortOrder);
        dest.writeList(videos);
    }

    /**
     * Creates a copy of this object with its own copy of the video list.
     *
     * @return copied object instance.
     */
    public VideoCategory copy() throws CloneNotSupportedException {
        VideoCategory result = (VideoCategory) super.clone();
        // super.clone copies each field shallowly, so only the list is renewed. Adding or removing
        // items affects one copy only, but both copies share the same VideoInfo objects.
        result.videos = videos == null ? null : new ArrayList<>(videos);
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
