package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.garsario.capture_uploader.database.entity.RadarData;

/**
 * Stores and finds RadarData: UploadService keeps radar records through radarDataDao() (and map
 * records through mapDataDao()).
 */
@Dao
public interface RadarDataDao {

    @Insert
    long[] insert(RadarData... data);

    @Query("SELECT * FROM RadarData WHERE id = :id")
    RadarData findById(long id);
}
