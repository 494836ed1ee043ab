/*
 * Describes one file entry with its path, name, trashPath, size, type, extension, clearType,
 * modification time and directory flag, and ships it between processes as a Parcelable. Equality
 * and hashing use every field except fileId, so two entries that differ only in fileId count as
 * the same key in sets and maps. writeToParcel and the Parcel constructor handle ten fields in
 * matching order.
 */
package com.qihoo.cleandroid.sdk.i.recyclebin;

import android.os.Parcel;
import android.os.Parcelable;

public class RecycleBinFile implements Parcelable {
  public int fileId;
  public String path;
  public String name;
  public String trashPath;
  public long size;
  public int type;
  public String extension;
  public int clearType;
  public long modifiedTime;
  public boolean isDirectory;

  /**
   * Compares string fields by content, and null equals only null; fileId is never checked.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RecycleBinFile that = (RecycleBinFile) o;

    if (size != that.size) return false;
    if (type != that.type) return false;
    if (clearType != that.clearType) return false;
    if (modifiedTime != that.modifiedTime) return false;
    if (path != null ? !path.equals(that.path) : that.path != null) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    if (trashPath != null ? !trashPath.equals(that.trashPath) : that.trashPath != null)
      return false;
    if (isDirectory != that.isDirectory) return false;
    return extension != null ? extension.equals(that.extension) : that.extension == null;
  }

  /**
   * Uses the same fields as equals and folds them with the multiplier 31, so equal objects always
   * hash alike.
   */
  @Override public int hashCode() {
    int result = path != null ? path.hashCode() : 0;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (trashPath != null ? trashPath.hashCode() : 0);
    // Folds the 64-bit value into 32 bits by XORing its high and low halves; for example, size =
    // 1L << 32 contributes 1.
    result = 31 * result + (int) (size ^ (size >>> 32));
    result = 31 * result + type;
    result = 31 * result + (extension != null ? extension.hashCode() : 0);
    result = 31 * result + clearType;
    result = 31 * result + (int) (modifiedTime ^ (modifiedTime >>> 32));
    result = 31 * result + (isDirectory ? 1 : 0);
    return result;
  }

  /**
   * Returns Object's class name and hash code, not the field values.
   */
  @Override public String toString() {
    return super.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.fileId);
    dest.writeString(this.path);
    dest.writeString(this.name);
    dest.writeString(this.trashPath);
    dest.writeLong(this.size);
    dest.writeInt(this.type);
    dest.writeString(this.extension);
    dest.writeInt(this.clearType);
    dest.writeLong(this.modifiedTime);
    // Written as one byte, 1 for a directory, and reading treats any nonzero byte as true.
    dest.writeByte(isDirectory ? (byte) 1 : (byte) 0);
  }

  public RecycleBinFile() {
  }

  protected RecycleBinFile(Parcel in) {
    this.fileId = in.readInt();
    this.path = in.readString();
    this.name = in.readString();
    this.trashPath = in.readString();
    this.size = in.readLong();
    this.type = in.readInt();
    this.extension = in.readString();
    this.clearType = in.readInt();
    this.modifiedTime = in.readLong();
    this.isDirectory = in.readByte() != 0;
  }

  /**
   * Routes unparcelling through the protected constructor.
   */
  public static final Creator<RecycleBinFile> CREATOR = new Creator<RecycleBinFile>() {

    @Override public RecycleBinFile createFromParcel(Parcel source) {
      return createInstance(source);
    }

    @Override public RecycleBinFile[] newArray(int size) {
      return createArray(size);
    }

    public RecycleBinFile createInstance(Parcel in) {
      return new RecycleBinFile(in);
    }

    public RecycleBinFile[] createArray(int size) {
      return new RecycleBinFile[size];
    }
  };
}
