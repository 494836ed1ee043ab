package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.garsario.capture_uploader.database.entity.RadarData;

/**
 * Room implementation of RadarDataDao, which keeps RadarData rows.
 */
public class RadarDataDao_Impl implements RadarDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RadarData> __insertionAdapterOfRadarData;

  public RadarDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRadarData = new EntityInsertionAdapter<RadarData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `RadarData`(`id`,`filePath`,`pkg`,`pkgVer`,`pw`,`ph`,`density`,`direction`,`ringX`,`ringY`,`ringLen`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RadarData value) {
        stmt.bindLong(1, value.id);
        if (value.filePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filePath);
        }
        if (value.pkg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkg);
        }
        if (value.pkgVer == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pkgVer);
        }
        if (value.pw == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pw);
        }
        if (value.ph == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ph);
        }
        if (value.density == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.density);
        }
        if (value.direction == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.direction);
        }
        if (value.ringX == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ringX);
        }
        if (value.ringY == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.ringY);
        }
        if (value.ringLen == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ringLen);
        }
      }
    };
  }

  @Override
  public long[] insert(RadarData... data) {
    this.__db.beginTransaction();
    try {
      long[] _result = this.__insertionAdapterOfRadarData.insertAndReturnIdsArray(data);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public RadarData findById(long id) {
    final String _sql = "SELECT * FROM RadarData WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfPkgVer = _cursor.getColumnIndexOrThrow("pkgVer");
      final int _cursorIndexOfPw = _cursor.getColumnIndexOrThrow("pw");
      final int _cursorIndexOfPh = _cursor.getColumnIndexOrThrow("ph");
      final int _cursorIndexOfDensity = _cursor.getColumnIndexOrThrow("density");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRingX = _cursor.getColumnIndexOrThrow("ringX");
      final int _cursorIndexOfRingY = _cursor.getColumnIndexOrThrow("ringY");
      final int _cursorIndexOfRingLen = _cursor.getColumnIndexOrThrow("ringLen");
      final RadarData _result;
      if (_cursor.moveToFirst()) {
        _result = new RadarData();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.pkg = _cursor.getString(_cursorIndexOfPkg);
        _result.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
        _result.pw = _cursor.getString(_cursorIndexOfPw);
        _result.ph = _cursor.getString(_cursorIndexOfPh);
        _result.density = _cursor.getString(_cursorIndexOfDensity);
        _result.direction = _cursor.getString(_cursorIndexOfDirection);
        _result.ringX = _cursor.getString(_cursorIndexOfRingX);
        _result.ringY = _cursor.getString(_cursorIndexOfRingY);
        _result.ringLen = _cursor.getString(_cursorIndexOfRingLen);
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
