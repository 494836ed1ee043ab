package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.garsario.capture_uploader.database.entity.UploadItem;

import java.util.List;

/**
 * The upload queue. Pending items are those not yet handled.
 */
@Dao
public interface UploadRecordDao {

    @Insert
    long insert(UploadItem item);

    @Query("SELECT * FROM UploadRecord")
    List<UploadItem> getAllItems();

    @Query("SELECT * FROM UploadRecord WHERE handled = 0")
    List<UploadItem> getPendingItems();

    @Update
    void update(UploadItem item);

    @Delete
    void delete(UploadItem item);
}
