package com.garsario.capture_uploader.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.garsario.capture_uploader.database.dao.RadarDataDao;
import com.garsario.capture_uploader.database.dao.RadarDataDao_Impl;
import com.garsario.capture_uploader.database.dao.MapDataDao;
import com.garsario.capture_uploader.database.dao.MapDataDao_Impl;
import com.garsario.capture_uploader.database.dao.UploadRecordDao;
import com.garsario.capture_uploader.database.dao.UploadRecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of UploaderDatabase (schema version 2), written in the form Room 1.1.1
 * generates: the upload queue UploadRecord and the records MapData and RadarData.
 */
public class UploaderDatabase_Impl extends UploaderDatabase {
    private volatile UploadRecordDao _uploadRecordDao;

    private volatile RadarDataDao _radarDataDao;

    private volatile MapDataDao _mapDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dataId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `handled` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MapData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `filePath` TEXT, `imagePath` TEXT, `overlayPath` TEXT, `description` TEXT, `eventName` TEXT, `gid` TEXT, `pw` TEXT, `ph` TEXT, `density` TEXT, `direction` TEXT, `fileName` TEXT, `position` TEXT, `ppos2` TEXT, `tag` TEXT, `mapType` INTEGER NOT NULL, `relatedId` INTEGER NOT NULL, `prevId` TEXT, `centerX` TEXT, `centerY` TEXT, `loadedCount` TEXT, `savedCount` TEXT, `pendingCount` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT, `pkg` TEXT, `pkgVer` TEXT, `pw` TEXT, `ph` TEXT, `density` TEXT, `direction` TEXT, `ringX` TEXT, `ringY` TEXT, `ringLen` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"224e3e954b618294bcfa8683bf8f2e7e\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `UploadRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `MapData`");
                _db.execSQL("DROP TABLE IF EXISTS `RadarData`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (UploaderDatabase_Impl.this.mCallbacks != null) {
                    int _size = UploaderDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UploaderDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                UploaderDatabase_Impl.this.mDatabase = _db;
                UploaderDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UploaderDatabase_Impl.this.mCallbacks != null) {
                    int _size = UploaderDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        UploaderDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsUploadRecord = new HashMap<String, TableInfo.Column>(5);
                _columnsUploadRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUploadRecord.put("dataId", new TableInfo.Column("dataId", "INTEGER", true, 0));
                _columnsUploadRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsUploadRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsUploadRecord.put("handled", new TableInfo.Column("handled", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUploadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUploadRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUploadRecord = new TableInfo("UploadRecord", _columnsUploadRecord, _foreignKeysUploadRecord, _indicesUploadRecord);
                final TableInfo _existingUploadRecord = TableInfo.read(_db, "UploadRecord");
                if (!_infoUploadRecord.equals(_existingUploadRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle UploadRecord(com.garsario.capture_uploader.database.entity.UploadRecord).\n"
                            + " Expected:\n" + _infoUploadRecord + "\n"
                            + " Found:\n" + _existingUploadRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsMapData = new HashMap<String, TableInfo.Column>(24);
                _columnsMapData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMapData.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsMapData.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                _columnsMapData.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
                _columnsMapData.put("overlayPath", new TableInfo.Column("overlayPath", "TEXT", false, 0));
                _columnsMapData.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsMapData.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0));
                _columnsMapData.put("gid", new TableInfo.Column("gid", "TEXT", false, 0));
                _columnsMapData.put("pw", new TableInfo.Column("pw", "TEXT", false, 0));
                _columnsMapData.put("ph", new TableInfo.Column("ph", "TEXT", false, 0));
                _columnsMapData.put("density", new TableInfo.Column("density", "TEXT", false, 0));
                _columnsMapData.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
                _columnsMapData.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                _columnsMapData.put("position", new TableInfo.Column("position", "TEXT", false, 0));
                _columnsMapData.put("ppos2", new TableInfo.Column("ppos2", "TEXT", false, 0));
                _columnsMapData.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                _columnsMapData.put("mapType", new TableInfo.Column("mapType", "INTEGER", true, 0));
                _columnsMapData.put("relatedId", new TableInfo.Column("relatedId", "INTEGER", true, 0));
                _columnsMapData.put("prevId", new TableInfo.Column("prevId", "TEXT", false, 0));
                _columnsMapData.put("centerX", new TableInfo.Column("centerX", "TEXT", false, 0));
                _columnsMapData.put("centerY", new TableInfo.Column("centerY", "TEXT", false, 0));
                _columnsMapData.put("loadedCount", new TableInfo.Column("loadedCount", "TEXT", false, 0));
                _columnsMapData.put("savedCount", new TableInfo.Column("savedCount", "TEXT", false, 0));
                _columnsMapData.put("pendingCount", new TableInfo.Column("pendingCount", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMapData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMapData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMapData = new TableInfo("MapData", _columnsMapData, _foreignKeysMapData, _indicesMapData);
                final TableInfo _existingMapData = TableInfo.read(_db, "MapData");
                if (!_infoMapData.equals(_existingMapData)) {
                    throw new IllegalStateException("Migration didn't properly handle MapData(com.garsario.capture_uploader.database.entity.MapData).\n"
                            + " Expected:\n" + _infoMapData + "\n"
                            + " Found:\n" + _existingMapData);
                }
                final HashMap<String, TableInfo.Column> _columnsRadarData = new HashMap<String, TableInfo.Column>(11);
                _columnsRadarData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRadarData.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                _columnsRadarData.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
                _columnsRadarData.put("pkgVer", new TableInfo.Column("pkgVer", "TEXT", false, 0));
                _columnsRadarData.put("pw", new TableInfo.Column("pw", "TEXT", false, 0));
                _columnsRadarData.put("ph", new TableInfo.Column("ph", "TEXT", false, 0));
                _columnsRadarData.put("density", new TableInfo.Column("density", "TEXT", false, 0));
                _columnsRadarData.put("direction", new TableInfo.Column("direction", "TEXT", false, 0));
                _columnsRadarData.put("ringX", new TableInfo.Column("ringX", "TEXT", false, 0));
                _columnsRadarData.put("ringY", new TableInfo.Column("ringY", "TEXT", false, 0));
                _columnsRadarData.put("ringLen", new TableInfo.Column("ringLen", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRadarData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRadarData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRadarData = new TableInfo("RadarData", _columnsRadarData, _foreignKeysRadarData, _indicesRadarData);
                final TableInfo _existingRadarData = TableInfo.read(_db, "RadarData");
                if (!_infoRadarData.equals(_existingRadarData)) {
                    throw new IllegalStateException("Migration didn't properly handle RadarData(com.garsario.capture_uploader.database.entity.RadarData).\n"
                            + " Expected:\n" + _infoRadarData + "\n"
                            + " Found:\n" + _existingRadarData);
                }
            }
        }, "224e3e954b618294bcfa8683bf8f2e7e");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "UploadRecord", "MapData", "RadarData");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `UploadRecord`");
            _db.execSQL("DELETE FROM `MapData`");
            _db.execSQL("DELETE FROM `RadarData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public UploadRecordDao uploadRecordDao() {
        if (_uploadRecordDao != null) {
            return _uploadRecordDao;
        } else {
            synchronized (this) {
                if (_uploadRecordDao == null) {
                    _uploadRecordDao = new UploadRecordDao_Impl(this);
                }
                return _uploadRecordDao;
            }
        }
    }

    @Override
    public RadarDataDao radarDataDao() {
        if (_radarDataDao != null) {
            return _radarDataDao;
        } else {
            synchronized (this) {
                if (_radarDataDao == null) {
                    _radarDataDao = new RadarDataDao_Impl(this);
                }
                return _radarDataDao;
            }
        }
    }

    @Override
    public MapDataDao mapDataDao() {
        if (_mapDataDao != null) {
            return _mapDataDao;
        } else {
            synchronized (this) {
                if (_mapDataDao == null) {
                    _mapDataDao = new MapDataDao_Impl(this);
                }
                return _mapDataDao;
            }
        }
    }
}
