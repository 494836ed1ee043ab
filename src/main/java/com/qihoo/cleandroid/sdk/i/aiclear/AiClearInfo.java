/*
 * Describes one file found by a cleanup scan, with its path, size, time, hash, category and
 * selection, and moves it through a Parcel. The Parcel constructor and writeToParcel share one
 * field order, so a new field must be added to both in the same position.
 */
package com.qihoo.cleandroid.sdk.i.aiclear;

import android.os.Parcel;
import android.os.Parcelable;

public class AiClearInfo implements Parcelable, Cloneable {
    public String path;
    public boolean isSelected;
    public long size;
    public int categoryID;
    public long time;
    public String hash;

    public AiClearInfo() {
    }

    public String toString() {
        // Produces multi-line text, with size, time and hash wrapped in single quotes.
        return "AiClearInfo{\n path=" + this.path + "\n isSelected=" + this.isSelected + "\n size='" + this.size + "'\n categoryID=" + this.categoryID + "\n time='" + this.time + "'\n hash='" + this.hash + "'\n" + '}';
    }

    /**
     * Order must match writeToParcel: string, byte, long, int, long, string.
     */
    protected AiClearInfo(Parcel in) {
        this.path = in.readString();
        this.isSelected = in.readByte() != 0;
        this.size = in.readLong();
        this.categoryID = in.readInt();
        this.time = in.readLong();
        this.hash = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        // Selection goes over as a single byte, and reading any nonzero byte yields true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeLong(this.size);
        dest.writeInt(this.categoryID);
        dest.writeLong(this.time);
        dest.writeString(this.hash);
    }

    public static final Creator<AiClearInfo> CREATOR = new Creator<AiClearInfo>() {
        public AiClearInfo createFromParcel(Parcel in) {
            return new AiClearInfo(in);
        }

        public AiClearInfo[] newArray(int size) {
            return new AiClearInfo[size];
        }
    };
}
