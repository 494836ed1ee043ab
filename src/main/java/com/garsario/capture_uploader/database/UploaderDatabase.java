/*
 * Room database for upload records, map data and radar data, storing Date fields through
 * DateConverter and kept as one process-wide instance. Callers go through getInstance, which
 * builds the database on first use via init, then take DAOs from that shared instance.
 */
package com.garsario.capture_uploader.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.garsario.capture_uploader.database.dao.RadarDataDao;
import com.garsario.capture_uploader.database.dao.MapDataDao;
import com.garsario.capture_uploader.database.dao.UploadRecordDao;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.database.entity.UploadRecord;

@Database(entities = {UploadRecord.class, MapData.class, RadarData.class}, version = 2)
@TypeConverters(DateConverter.class)
public abstract class UploaderDatabase extends RoomDatabase {

    public abstract UploadRecordDao uploadRecordDao();

    public abstract RadarDataDao radarDataDao();

    public abstract MapDataDao mapDataDao();

    // Volatile so a thread reading a non-null value sees the fully built database.
    private static volatile UploaderDatabase INSTANCE;

    public static UploaderDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            init(context);
        }
        return INSTANCE;
    }

    // Synchronized method plus an inner class lock, with the null check repeated, so concurrent
    // first callers build the database only once.
    public synchronized static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (UploaderDatabase.class) {
                // Main-thread queries are allowed, so DAO calls may run on the UI thread; an
                // existing version 1 file opens through the empty migration.
                INSTANCE = Room.databaseBuilder(
                        context, UploaderDatabase.class, "bf_upload2.db")
                        .allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
            }
        }
    }

    // Version 1 to 2 needs no schema change
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
}
