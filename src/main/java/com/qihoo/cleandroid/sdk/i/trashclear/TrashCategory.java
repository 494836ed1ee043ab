/*
 * Holds one category's totals, selection and visibility flags, plus its TrashInfo entries, and
 * sends it across processes as a Parcelable. The Parcel constructor fills the fields through
 * readFromParcel, which must mirror writeToParcel's order, with the list last. copy, which clone
 * also uses, gives the result a new list holding the same TrashInfo objects.
 */
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TrashCategory implements Parcelable, Cloneable {
  public int categoryId;
  public String desc;
  public int clearType;
  public long size;
  public long count;
  public long cacheSize;
  public long lastModified;
  //是否被选中
  public boolean isSelected;
  //是否可见
  public boolean isVisible = true;
  /**
   * Starts empty with capacity 8; after unparcelling it is replaced by the list read from the
   * parcel.
   */
  public ArrayList<TrashInfo> trashInfoList = new ArrayList<>(8);

  @Override public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  public TrashCategory(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel parcel) {
    this.categoryId = parcel.readInt();
    this.desc = parcel.readString();
    this.clearType = parcel.readInt();
    this.size = parcel.readLong();
    this.count = parcel.readLong();
    // Both sides handle lastModified before cacheSize, which is not the order the fields are
    // declared in.
    this.lastModified = parcel.readLong();
    this.cacheSize = parcel.readLong();
    this.isSelected = parcel.readInt() == 1;
    this.isVisible = parcel.readInt() == 1;
    // Any throwable from reading the list is caught, which leaves the list as it was; for a newly
    // built instance that is the empty initializer list.
    try {
      this.trashInfoList = parcel.readArrayList(TrashInfo.class.getClassLoader());
    } catch (Throwable t) {
    }
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(this.categoryId);
    parcel.writeString(this.desc);
    parcel.writeInt(this.clearType);
    parcel.writeLong(this.size);
    parcel.writeLong(this.count);
    parcel.writeLong(this.lastModified);
    parcel.writeLong(this.cacheSize);
    parcel.writeInt(this.isSelected ? 1 : 0);
    parcel.writeInt(this.isVisible ? 1 : 0);
    parcel.writeList(this.trashInfoList);
  }

  public static final Creator<TrashCategory> CREATOR = new Creator<TrashCategory>() {

    @Override public TrashCategory createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public TrashCategory[] newArray(int size) {
      return createArray(size);
    }

    public TrashCategory createInstance(Parcel in) {
      return new TrashCategory(in);
    }

    public TrashCategory[] createArray(int size) {
      return new TrashCategory[size];
    }
  };

  public TrashCategory copy() throws CloneNotSupportedException {
    TrashCategory clone = (TrashCategory) super.clone();
    // The new list shares its TrashInfo elements with this one. Adding or removing entries on the
    // copy leaves this list unchanged, but edits to an entry show in both.
    clone.trashInfoList = this.trashInfoList == null ? null : new ArrayList<>(this.trashInfoList);
    return clone;
  }

  @Override public String toString() {
    return super.toString();
  }

  @Override public int describeContents() {
    return 0;
  }
}
