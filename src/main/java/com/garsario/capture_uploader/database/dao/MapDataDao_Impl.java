package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.garsario.capture_uploader.database.entity.MapData;

/**
 * Room implementation of MapDataDao, which keeps MapData rows.
 */
public class MapDataDao_Impl implements MapDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MapData> __insertionAdapterOfMapData;

  public MapDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapData = new EntityInsertionAdapter<MapData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MapData`(`id`,`url`,`filePath`,`imagePath`,`overlayPath`,`description`,`eventName`,`gid`,`pw`,`ph`,`density`,`direction`,`fileName`,`position`,`ppos2`,`tag`,`mapType`,`relatedId`,`prevId`,`centerX`,`centerY`,`loadedCount`,`savedCount`,`pendingCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapData value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }
        if (value.imagePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.imagePath);
        }
        if (value.overlayPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.overlayPath);
        }
        if (value.description == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.description);
        }
        if (value.eventName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.eventName);
        }
        if (value.gid == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.gid);
        }
        if (value.pw == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pw);
        }
        if (value.ph == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.ph);
        }
        if (value.density == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.density);
        }
        if (value.direction == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.direction);
        }
        if (value.fileName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.fileName);
        }
        if (value.position == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.position);
        }
        if (value.ppos2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.ppos2);
        }
        if (value.tag == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.tag);
        }
        stmt.bindLong(17, value.mapType);
        stmt.bindLong(18, value.relatedId);
        if (value.prevId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.prevId);
        }
        if (value.centerX == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.centerX);
        }
        if (value.centerY == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.centerY);
        }
        if (value.loadedCount == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.loadedCount);
        }
        if (value.savedCount == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.savedCount);
        }
        if (value.pendingCount == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.pendingCount);
        }
      }
    };
  }

  @Override
  public long[] insert(MapData... data) {
    this.__db.beginTransaction();
    try {
      long[] _result = this.__insertionAdapterOfMapData.insertAndReturnIdsArray(data);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public MapData findById(long id) {
    final String _sql = "SELECT * FROM MapData WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
      final int _cursorIndexOfOverlayPath = _cursor.getColumnIndexOrThrow("overlayPath");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("eventName");
      final int _cursorIndexOfGid = _cursor.getColumnIndexOrThrow("gid");
      final int _cursorIndexOfPw = _cursor.getColumnIndexOrThrow("pw");
      final int _cursorIndexOfPh = _cursor.getColumnIndexOrThrow("ph");
      final int _cursorIndexOfDensity = _cursor.getColumnIndexOrThrow("density");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfPpos2 = _cursor.getColumnIndexOrThrow("ppos2");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfMapType = _cursor.getColumnIndexOrThrow("mapType");
      final int _cursorIndexOfRelatedId = _cursor.getColumnIndexOrThrow("relatedId");
      final int _cursorIndexOfPrevId = _cursor.getColumnIndexOrThrow("prevId");
      final int _cursorIndexOfCenterX = _cursor.getColumnIndexOrThrow("centerX");
      final int _cursorIndexOfCenterY = _cursor.getColumnIndexOrThrow("centerY");
      final int _cursorIndexOfLoadedCount = _cursor.getColumnIndexOrThrow("loadedCount");
      final int _cursorIndexOfSavedCount = _cursor.getColumnIndexOrThrow("savedCount");
      final int _cursorIndexOfPendingCount = _cursor.getColumnIndexOrThrow("pendingCount");
      final MapData _result;
      if (_cursor.moveToFirst()) {
        _result = new MapData();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.overlayPath = _cursor.getString(_cursorIndexOfOverlayPath);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.eventName = _cursor.getString(_cursorIndexOfEventName);
        _result.gid = _cursor.getString(_cursorIndexOfGid);
        _result.pw = _cursor.getString(_cursorIndexOfPw);
        _result.ph = _cursor.getString(_cursorIndexOfPh);
        _result.density = _cursor.getString(_cursorIndexOfDensity);
        _result.direction = _cursor.getString(_cursorIndexOfDirection);
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.position = _cursor.getString(_cursorIndexOfPosition);
        _result.ppos2 = _cursor.getString(_cursorIndexOfPpos2);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.mapType = _cursor.getInt(_cursorIndexOfMapType);
        _result.relatedId = _cursor.getLong(_cursorIndexOfRelatedId);
        _result.prevId = _cursor.getString(_cursorIndexOfPrevId);
        _result.centerX = _cursor.getString(_cursorIndexOfCenterX);
        _result.centerY = _cursor.getString(_cursorIndexOfCenterY);
        _result.loadedCount = _cursor.getString(_cursorIndexOfLoadedCount);
        _result.savedCount = _cursor.getString(_cursorIndexOfSavedCount);
        _result.pendingCount = _cursor.getString(_cursorIndexOfPendingCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
