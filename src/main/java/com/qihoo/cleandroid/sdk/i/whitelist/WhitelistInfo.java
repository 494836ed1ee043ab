/*
 * Carries one whitelist entry through a Parcel: a path, type, package name, label, sort index and
 * an optional Bundle. Both the Parcel constructor and CREATOR go through readFromParcel, whose
 * field order must match writeToParcel.
 */
package com.qihoo.cleandroid.sdk.i.whitelist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity of a whitelist item.
 */
public class WhitelistInfo implements Parcelable {

    /** File path */
    public String path;

    /** Whitelist type */
    public int type;

    /** Package name */
    public String packageName;

    /** display name */
    public String label;

    /** sorting index, -1 by default */
    public int sortIndex = -1;

    /** Extra data */
    public Bundle extras;

    public WhitelistInfo() {}


    public WhitelistInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<WhitelistInfo> CREATOR = new Creator<WhitelistInfo>() {

        @Override
        public WhitelistInfo createFromParcel(Parcel parcel) {
            return new WhitelistInfo(parcel);
        }

        @Override
        public WhitelistInfo[] newArray(int count) {
            return new WhitelistInfo[count];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire order is packageName, label, sortIndex, path, type, extras, which differs from the
     * declaration order. Because this method is public, an existing object can be refilled, and
     * the sortIndex default of -1 is replaced by the parcelled value.
     */
    public void readFromParcel(Parcel in) {
        packageName = in.readString();
        label = in.readString();
        sortIndex = in.readInt();
        path = in.readString();
        type = in.readInt();
        extras = in.readBundle();
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(label);
        out.writeInt(sortIndex);
        out.writeString(path);
        out.writeInt(type);
        out.writeBundle(extras);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
