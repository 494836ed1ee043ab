/*
 * Carries one gallery item, with its path, name, MIME type, selection flag and type, as a
 * Parcelable. The Parcel constructor calls readFromParcel, which mirrors writeToParcel's field
 * order. clone delegates to copy for a field-by-field copy.
 */
package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryInfo implements Parcelable, Cloneable {
  public String path;
  public String name;
  public boolean isSelected;
  public String mimeType;
  public int type;

  /**
   * Widens copy's result to Object; because the class implements Cloneable, super.clone inside
   * copy succeeds.
   */
  @Override public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  public GalleryInfo() {
  }

  public GalleryInfo(Parcel in) {
    readFromParcel(in);
  }

  @Override public int describeContents() {
    return 0;
  }

  public void readFromParcel(Parcel parcel) {
    this.path = parcel.readString();
    this.name = parcel.readString();
    this.mimeType = parcel.readString();
    // The flag travels as an int, so only the value 1 reads back as true.
    this.isSelected = parcel.readInt() == 1;
    this.type = parcel.readInt();
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.path);
    parcel.writeString(this.name);
    parcel.writeString(this.mimeType);
    parcel.writeInt(this.isSelected ? 1 : 0);
    parcel.writeInt(this.type);
  }

  public static final Creator<GalleryInfo> CREATOR = new Creator<GalleryInfo>() {

    @Override public GalleryInfo createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public GalleryInfo[] newArray(int size) {
      return createArray(size);
    }

    public GalleryInfo createInstance(Parcel in) {
      return new GalleryInfo(in);
    }

    public GalleryInfo[] createArray(int size) {
      return new GalleryInfo[size];
    }
  };

  /**
   * Object.clone copies each field, and since the strings are immutable, the copy can be changed
   * without touching this instance.
   */
  public GalleryInfo copy() throws CloneNotSupportedException {
    return (GalleryInfo) super.clone();
  }

  @Override public String toString() {
    return super.toString();
  }
}
