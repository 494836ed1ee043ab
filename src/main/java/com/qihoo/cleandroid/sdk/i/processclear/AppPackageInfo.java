/*
 * Describes a process and its packages for process cleanup, with importance, score, kill settings
 * and extras, and parcels all sixteen fields. writeToParcel delegates to writeFields, and
 * readFromParcel reads the same sequence, in which score, priority and level come after the arrays
 * rather than in declaration order. Both sides must change together or every later field is
 * misread.
 */
package com.qihoo.cleandroid.sdk.i.processclear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AppPackageInfo implements Parcelable {
	public String packageName;
	public String processName;

	public int importance = 0;

	/**
	 * A new object starts with threshold 500, priority 100, safe and enabled at 1 and
	 * lastClearTime at -1, and unparceling replaces them all.
	 */
	public int threshold = 500;
	public int killType = 0;

	/**
	 * safe and enabled are byte flags and are sent as single bytes.
	 */
	public byte safe = 1;

	public int lastClearTime = -1;

	public byte enabled = 1;

	public int priority = 100;

	public int level;

	public String[] packages;
	public String[] labels;

	public int[] pids;
	public int[] uids;
	public int score;

	public Bundle extras = new Bundle();

	public AppPackageInfo() {
	}

	/**
	 * Private, so other code can build an instance from a Parcel only through CREATOR.
	 */
	private AppPackageInfo(Parcel p) {
		this.readFromParcel(p);
	}

	public void readFromParcel(Parcel p) {
		this.packageName = p.readString();
		this.processName = p.readString();
		this.importance = p.readInt();
		this.threshold = p.readInt();
		this.killType = p.readInt();
		this.safe = p.readByte();
		this.lastClearTime = p.readInt();
		this.enabled = p.readByte();
		// createStringArray and createIntArray return null when null was written, so packages,
		// labels, pids and uids may be null after reading.
		this.packages = p.createStringArray();
		this.labels = p.createStringArray();
		this.pids = p.createIntArray();
		this.uids = p.createIntArray();
		this.score = p.readInt();
		this.priority = p.readInt();
		this.level = p.readInt();
		this.extras = p.readBundle();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Public alongside writeToParcel, so the fields can be written straight into a Parcel; its
	 * order defines the format readFromParcel expects.
	 */
	public void writeFields(Parcel out) {
		out.writeString(this.packageName);
		out.writeString(this.processName);
		out.writeInt(this.importance);
		out.writeInt(this.threshold);
		out.writeInt(this.killType);
		out.writeByte(this.safe);
		out.writeInt(this.lastClearTime);
		out.writeByte(this.enabled);
		out.writeStringArray(this.packages);
		out.writeStringArray(this.labels);
		out.writeIntArray(this.pids);
		out.writeIntArray(this.uids);
		out.writeInt(this.score);
		out.writeInt(this.priority);
		out.writeInt(this.level);
		out.writeBundle(this.extras);
	}

	public void writeToParcel(Parcel out, int flags) {
		this.writeFields(out);
	}

	public static final Creator<AppPackageInfo> CREATOR = new Creator<AppPackageInfo>() {
		public AppPackageInfo createFromParcel(Parcel in) {
			return new AppPackageInfo(in);
		}

		public AppPackageInfo[] newArray(int size) {
			return new AppPackageInfo[size];
		}
	};
}
