/*
 * Carries a package name, a status code and a Bundle of extras, parceled with status first, then
 * name, then extras. copy and clone both return a copy whose Bundle is cloned separately, so
 * top-level changes to the copy's extras leave the original untouched.
 */
package com.qihoo.cleandroid.sdk.i.appclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable, Cloneable {
    public String packageName;
    public int status;
    public Bundle extras = new Bundle();

    public AppInfo() {
    }

    public AppInfo(Parcel p) {
        this.readFromParcel(p);
    }

    /**
     * Works on an existing instance too, replacing all three fields with what the Parcel holds.
     */
    public void readFromParcel(Parcel p) {
        this.status = p.readInt();
        this.packageName = p.readString();
        this.extras = p.readBundle();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.status);
        out.writeString(this.packageName);
        out.writeBundle(this.extras);
    }

    public int describeContents() {
        return 0;
    }

    public AppInfo copy() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly, and the shared Bundle is then replaced by its
        // own clone, with null kept as null.
        AppInfo info = (AppInfo) super.clone();
        info.extras = this.extras == null ? null : (Bundle) this.extras.clone();
        return info;
    }

    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public String toString() {
        return super.toString();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
