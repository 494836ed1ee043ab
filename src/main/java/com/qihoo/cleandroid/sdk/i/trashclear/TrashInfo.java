/*
 * Describes one trash entry, with its path, name, time, size, flags, counters and a Bundle of
 * extra properties, as a Parcelable. readFromParcel, which the Parcel constructor uses, must read
 * the fields in writeToParcel's order, with the booleans as ints and extras last. copy, which
 * clone also uses, gives the result its own Bundle.
 */
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TrashInfo implements Parcelable, Cloneable {

  public String path;
  public String name;
  public long time;
  public long size;
  //是否选中
  public boolean isSelected;
  public String description;
  //  其他扩展属性
  public Bundle extras = new Bundle();

  public boolean isDirectory;

  public int type;
  public String mimeType;
  public int count;
  public int flags;

  @Override public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  public TrashInfo() {

  }

  public TrashInfo(Parcel in) {
    readFromParcel(in);
  }

  @Override public int describeContents() {
    return 0;
  }

  public void readFromParcel(Parcel parcel) {
    this.path = parcel.readString();
    this.name = parcel.readString();
    this.time = parcel.readLong();
    this.size = parcel.readLong();
    // Booleans are sent as ints, so for isSelected and isDirectory only the value 1 reads back as
    // true.
    this.isSelected = parcel.readInt() == 1;
    this.isDirectory= parcel.readInt()==1;
    this.type = parcel.readInt();
    this.count = parcel.readInt();
    this.flags = parcel.readInt();
    this.mimeType = parcel.readString();
    this.description = parcel.readString();
    this.extras = parcel.readBundle();
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.path);
    parcel.writeString(this.name);
    parcel.writeLong(this.time);
    parcel.writeLong(this.size);
    parcel.writeInt(this.isSelected ? 1 : 0);
    parcel.writeInt(this.isDirectory ?1 :0);
    parcel.writeInt(this.type);
    parcel.writeInt(this.count);
    parcel.writeInt(this.flags);
    parcel.writeString(this.mimeType);
    parcel.writeString(this.description);
    parcel.writeBundle(this.extras);
  }

  public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {

    @Override public TrashInfo createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public TrashInfo[] newArray(int size) {
      return createArray(size);
    }

    public TrashInfo createInstance(Parcel in) {
      return new TrashInfo(in);
    }

    public TrashInfo[] createArray(int size) {
      return new TrashInfo[size];
    }
  };

  public TrashInfo copy() throws CloneNotSupportedException {
    TrashInfo target = (TrashInfo) super.clone();
    // Bundle.clone makes a new Bundle with the same mappings, so adding or removing keys on the
    // copy leaves this instance's extras untouched; a null extras stays null.
    target.extras = this.extras == null ? null : (Bundle) this.extras.clone();
    return target;
  }

  /**
   * Returns Object's class name and hash code, not the field values.
   */
  @Override public String toString() {
    return super.toString();
  }
}
