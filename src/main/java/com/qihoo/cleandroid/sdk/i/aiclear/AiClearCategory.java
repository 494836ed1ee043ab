/*
 * Holds one cleanup category with its description, advice, size, count and selection flag, and
 * carries it across a Parcel. The Parcel constructor and writeToParcel move the same six fields in
 * the same order. infoList is not written, so an object rebuilt through CREATOR arrives with an
 * empty list.
 */
package com.qihoo.cleandroid.sdk.i.aiclear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AiClearCategory implements Parcelable, Cloneable {
    public int categoryID;
    public String desc;
    public String clearAdvice;
    public long size;
    public long count;
    public boolean isSelected;
    /**
     * Starts empty with capacity 8, and neither constructor fills it.
     */
    public ArrayList<AiClearInfo> infoList = new ArrayList(8);

    public AiClearCategory() {
    }

    public String toString() {
        return "AiClearCategory [" + "categoryID=" + this.categoryID + ", desc=" + this.desc + ", size=" + this.size + ", count=" + this.count + ", isSelected=" + this.isSelected + ", clearAdvice=" + this.clearAdvice + ", AiClearInfoList.size=" + (this.infoList == null ? 0 : this.infoList.size()) + "]";
    }

    /**
     * Reads in the exact order writeToParcel writes: int, string, long, long, byte, string;
     * reordering either side corrupts every later field.
     */
    protected AiClearCategory(Parcel in) {
        this.categoryID = in.readInt();
        this.desc = in.readString();
        this.size = in.readLong();
        this.count = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.clearAdvice = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryID);
        dest.writeString(this.desc);
        dest.writeLong(this.size);
        dest.writeLong(this.count);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
        dest.writeString(this.clearAdvice);
    }

    public static final Creator<AiClearCategory> CREATOR = new Creator<AiClearCategory>() {
        public AiClearCategory createFromParcel(Parcel in) {
            return new AiClearCategory(in);
        }

        public AiClearCategory[] newArray(int size) {
            return new AiClearCategory[size];
        }
    };
}
