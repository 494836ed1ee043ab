package com.garsario.capture_uploader.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One entry of the upload queue: the row id of a stored record, its kind (1 map, 2 radar), the
 * status it was queued with (100 queued for upload, 101 stored only) and whether it has been
 * uploaded.
 */
@Entity
public class UploadRecord {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long dataId;
    public int type;
    public int status;
    public boolean handled;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "UploadRecord{id=" + id + ", dataId=" + dataId + ", type=" + type
                + ", status=" + status + ", handled=" + handled + "}";
    }
}
