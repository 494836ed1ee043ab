/*
 * Describes a process by its name, a set of component names and an integer flag, and parcels them.
 * writeToParcel delegates to writeFields and CREATOR to readFromParcel, so those two methods alone
 * fix the wire order: name, flag, then the string array.
 */
package com.qihoo360.mobilesafe.opti.processclear.dex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ProcessFilterItem implements Parcelable {

    // 进程名
    public String processName;

    // 获取该进程下的所有的指定名称
    public String[] components;

    // 标志位
    public int flag = 0;

    public ProcessFilterItem() {

    }

    /**
     * Being private, this constructor is reached from a Parcel only through CREATOR.
     */
    private ProcessFilterItem(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ProcessFilterItem> CREATOR = new Creator<ProcessFilterItem>() {

        @Override
        public ProcessFilterItem createFromParcel(Parcel in) {
            return new ProcessFilterItem(in);
        }

        @Override
        public ProcessFilterItem[] newArray(int size) {
            return new ProcessFilterItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        processName=in.readString();
        flag =in.readInt();
        // A null array written by writeStringArray comes back as null here, not as an empty array.
        components = in.createStringArray();
    };

    public void writeFields(Parcel out) {
        out.writeString(processName);
        out.writeInt(flag);
        out.writeStringArray(components);
    };

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        writeFields(out);
    }

    @Override
    public String toString() {
        return "Process [components=" + Arrays.toString(components) + ", flag=" + flag + processName
                + "]";
    }


}
