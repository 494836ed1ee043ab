/*
 * Holds one category's counters, selection and advice fields, plus a list of ProfessionalInfo
 * entries, and moves it across processes as a Parcelable. writeToParcel and the Parcel constructor
 * handle twelve scalar and string fields in the same order. The list is not part of that stream,
 * so an unparcelled category starts with the empty list from the field initializer.
 */
package com.qihoo.cleandroid.sdk.i.professionalclear;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProfessionalCategory implements Parcelable, Cloneable {

  public int categoryId;
  public String desc;
  public String path;
  public long size;
  public long count;
  public boolean isSelected;
  public int clearType;
  public int viewType;
  public String clearAdvice;
  public int descId;
  public int clearAdviceId;
  public boolean isExistNomedia;
  /**
   * Starts empty with room for 8 entries and grows as needed; toString treats a null list as size
   * 0.
   */
  public ArrayList<ProfessionalInfo> professionalInfoList = new ArrayList<>(8);

  public ProfessionalCategory() {

  }

  protected ProfessionalCategory(Parcel in) {
    this.categoryId = in.readInt();
    this.desc = in.readString();
    this.path = in.readString();
    this.size = in.readLong();
    this.count = in.readLong();
    // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back as
    // true.
    this.isSelected = in.readByte() != 0;
    this.clearType = in.readInt();
    this.viewType = in.readInt();
    this.clearAdvice = in.readString();
    this.descId = in.readInt();
    this.clearAdviceId = in.readInt();
    this.isExistNomedia = in.readByte() != 0;

  }

  /**
   * Prints the list's size rather than its entries, so the text stays one line however many
   * entries there are.
   */
  public String toString() {
    return "ProfessionalCategory [" + "categoryID=" + categoryId + ", desc=" + desc + ", descID="
        + descId + ", path=" + path + ", size=" + size + ", count=" + count + ", isSelected="
        + isSelected + ", clearType=" + clearType + ", clearAdvice=" + clearAdvice
        + ", clearAdviceID=" + clearAdviceId + ", viewType=" + viewType + ", isExistNomedia="
        + isExistNomedia + ", professionalInfoList.size=" + (professionalInfoList == null ? 0
        : professionalInfoList.size()) + "]";
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.categoryId);
    dest.writeString(this.desc);
    dest.writeString(this.path);
    dest.writeLong(this.size);
    dest.writeLong(this.count);
    dest.writeByte((byte) (isSelected ? 1 : 0));
    dest.writeInt(this.clearType);
    dest.writeInt(this.viewType);
    dest.writeString(this.clearAdvice);
    dest.writeInt(this.descId);
    dest.writeInt(this.clearAdviceId);
    dest.writeByte((byte) (isExistNomedia ? 1 : 0));
  }

  /**
   * Both callbacks delegate to the helpers, and createArray returns an array of nulls of the
   * requested length.
   */
  public static final Creator<ProfessionalCategory> CREATOR = new Creator<ProfessionalCategory>() {

    @Override public ProfessionalCategory createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public ProfessionalCategory[] newArray(int size) {
      return createArray(size);
    }

    public ProfessionalCategory createInstance(Parcel in) {
      return new ProfessionalCategory(in);
    }

    public ProfessionalCategory[] createArray(int size) {
      return new ProfessionalCategory[size];
    }
  };
}
