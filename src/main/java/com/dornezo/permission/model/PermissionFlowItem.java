/*
 * Holds the state of one permission step (type, name, id, attempt count and step index) and lets
 * the platform pass it in a Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.dornezo.permission.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionFlowItem implements Parcelable {

    public int permissionType;
    public String name;
    public int id;
    /**
     * Attempt count. The overlay checker's reportResult logs a separate event once this reaches 2.
     */
    public int times = 0;
    public int step = 0;

    public PermissionFlowItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel. Swapping two int reads
     * would mix up values without any error.
     */
    public PermissionFlowItem(Parcel in) {
        permissionType = in.readInt();
        name = in.readString();
        id = in.readInt();
        times = in.readInt();
        step = in.readInt();
    }

    @Override
    public String toString() {
        return "PermissionFlowItem{" +
                "name='" + name + '\'' +
                ", times=" + times +
                ", step=" + step +
                '}';
    }

    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(permissionType);
        out.writeString(name);
        out.writeInt(id);
        out.writeInt(times);
        out.writeInt(step);
    }

    public static final Parcelable.Creator<PermissionFlowItem> CREATOR
            = new Parcelable.Creator<PermissionFlowItem>() {
        public PermissionFlowItem createFromParcel(Parcel in) {
            return new PermissionFlowItem(in);
        }

        public PermissionFlowItem[] newArray(int size) {
            return new PermissionFlowItem[size];
        }
    };


}
