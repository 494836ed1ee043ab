package com.garsario.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsario.data.entity.VoiceInfoEntity;

public class VoiceInfoDaoImpl implements VoiceInfoDao {
  private final RoomDatabase __db;

  public VoiceInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insert(VoiceInfoEntity voice) {
    __db.getOpenHelper().getWritableDatabase().insert("save_voices", SQLiteDatabase.CONFLICT_REPLACE, voice.contentValues());
  }

  @Override
  public void deleteAll() {
    __db.getOpenHelper().getWritableDatabase().delete("save_voices", null, null);
  }

  @Override
  public long countVoices() {
    final Cursor _cursor = __db.query("SELECT COUNT(*) FROM save_voices", null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
    }
  }
}
