/*
 * Carries one app's id, description and package name between processes as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: an int, then two
 * strings. CREATOR routes every unparcelling through that constructor.
 */
package com.qihoo.cleandroid.sdk.i.professionalclear;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfessionalApp implements Parcelable, Cloneable {

  public int appId;
  public String desc;
  public String packageName;

  public ProfessionalApp() {
  }

  protected ProfessionalApp(Parcel in) {
    this.appId = in.readInt();
    this.desc = in.readString();
    this.packageName = in.readString();
  }


  /**
   * Prints each field on its own line, and a null desc or packageName prints as "null".
   */
  public String toString() {
    return "ProfessionalApp{" + "\n" + " appID=" + appId + "\n" + " desc=" + desc + "\n"
            + " packageName='" + packageName + '\'' + "\n" + '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.appId);
    dest.writeString(this.desc);
    dest.writeString(this.packageName);
  }

  /**
   * Both callbacks delegate to the helper methods, so every unparcelled instance comes from the
   * protected constructor.
   */
  public static final Creator<ProfessionalApp> CREATOR = new Creator<ProfessionalApp>() {

    @Override public ProfessionalApp createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public ProfessionalApp[] newArray(int size) {
      return createArray(size);
    }

    public ProfessionalApp createInstance(Parcel in) {
      return new ProfessionalApp(in);
    }

    public ProfessionalApp[] createArray(int size) {
      return new ProfessionalApp[size];
    }
  };
}
