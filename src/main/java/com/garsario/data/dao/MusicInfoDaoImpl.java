package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.List;

public class MusicInfoDaoImpl implements MusicInfoDao {
  private final RoomDatabase __db;

  public MusicInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Cursor queryMusicInfos() {
    return __db.query("SELECT * FROM save_musics", null);
  }

  @Override
  public Cursor countMusicInfos() {
    return __db.query("SELECT COUNT(*) FROM save_musics", null);
  }

  @Override
  public Cursor queryMusicInfo(String id) {
    return __db.query("SELECT * FROM save_musics WHERE id = ?", new Object[] {id});
  }

  @Override
  public void insertMusicInfo(MusicInfoEntity music) {
    __db.getOpenHelper().getWritableDatabase().insert("save_musics", SQLiteDatabase.CONFLICT_REPLACE, music.contentValues());
  }

  @Override
  public void insertMusicInfos(List<MusicInfoEntity> musics) {
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      for (MusicInfoEntity music : musics) {
        _db.insert("save_musics", SQLiteDatabase.CONFLICT_REPLACE, music.contentValues());
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMusicInfo(MusicInfoEntity music) {
    __db.getOpenHelper().getWritableDatabase().update("save_musics", SQLiteDatabase.CONFLICT_ABORT, music.contentValues(),
        "id = ?", new Object[] {music.id});
  }

  @Override
  public void deleteAllMusicInfos() {
    __db.getOpenHelper().getWritableDatabase().delete("save_musics", null, null);
  }
}
