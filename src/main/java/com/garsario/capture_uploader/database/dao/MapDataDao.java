package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.garsario.capture_uploader.database.entity.MapData;

/**
 * Stores and finds MapData: UploadService keeps map records through mapDataDao() (and radar
 * records through radarDataDao()).
 */
@Dao
public interface MapDataDao {

    @Insert
    long[] insert(MapData... data);

    @Query("SELECT * FROM MapData WHERE id = :id")
    MapData findById(long id);
}
