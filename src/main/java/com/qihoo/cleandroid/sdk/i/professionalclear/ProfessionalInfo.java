/*
 * Describes one file entry, with its path, selection flag, size, kind and time, as a Parcelable.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them:
 * string, byte, long, int, long.
 */
package com.qihoo.cleandroid.sdk.i.professionalclear;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfessionalInfo implements Parcelable, Cloneable {

  public String path;
  public boolean isSelected;
  public long size;
  public int kind;
  public long time;

  public ProfessionalInfo() {
  }

  protected ProfessionalInfo(Parcel in) {
    this.path = in.readString();
    this.isSelected = in.readByte() != 0;
    this.size = in.readLong();
    this.kind = in.readInt();
    this.time = in.readLong();
  }

  /**
   * Leaves kind out of the text, and wraps size and time in single quotes.
   */
  public String toString() {
    return "ProfessionalInfo{" + "\n" + " path=" + path + "\n" + " isSelected=" + isSelected + "\n"
        + " size='" + size + '\'' + "\n" + " time='" + time + '\'' + "\n" + '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.path);
    // Written as one byte, and reading treats any nonzero byte as true.
    dest.writeByte((byte) (this.isSelected ? 1 : 0));
    dest.writeLong(this.size);
    dest.writeInt(this.kind);
    dest.writeLong(this.time);
  }

  /**
   * Routes unparcelling through the protected constructor.
   */
  public static final Creator<ProfessionalInfo> CREATOR = new Creator<ProfessionalInfo>() {

    @Override public ProfessionalInfo createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public ProfessionalInfo[] newArray(int size) {
      return createArray(size);
    }

    public ProfessionalInfo createInstance(Parcel in) {
      return new ProfessionalInfo(in);
    }

    public ProfessionalInfo[] createArray(int size) {
      return new ProfessionalInfo[size];
    }
  };
}
