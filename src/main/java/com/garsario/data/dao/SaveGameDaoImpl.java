package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsario.data.entity.SaveGameEntity;

import java.util.ArrayList;
import java.util.List;

public class SaveGameDaoImpl implements SaveGameDao {
  private final RoomDatabase __db;

  public SaveGameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public SaveGameEntity findByPackage(String packageName) {
    List<SaveGameEntity> games = read(__db.query("SELECT * FROM save_game WHERE packageName = ?", new Object[] {packageName}));
    return games.isEmpty() ? null : games.get(0);
  }

  @Override
  public List<SaveGameEntity> getAll() {
    return read(__db.query("SELECT * FROM save_game", null));
  }

  @Override
  public void insertAll(List<SaveGameEntity> games) {
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      for (SaveGameEntity game : games) {
        _db.insert("save_game", SQLiteDatabase.CONFLICT_REPLACE, values(game));
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SaveGameEntity game) {
    __db.getOpenHelper().getWritableDatabase().update("save_game", SQLiteDatabase.CONFLICT_ABORT, values(game),
        "packageName = ?", new Object[] {game.packageName});
  }

  @Override
  public void delete(SaveGameEntity game) {
    __db.getOpenHelper().getWritableDatabase().delete("save_game", "packageName = ?", new Object[] {game.packageName});
  }

  private static ContentValues values(SaveGameEntity game) {
    ContentValues values = new ContentValues();
    values.put("packageName", game.packageName);
    values.put("rankNum", game.rankNum);
    values.put("appName", game.appName);
    values.put("isSystemApp", game.isSystemApp);
    values.put("lastTime", game.lastTime);
    values.put("installTime", game.installTime);
    values.put("clickNum", game.clickNum);
    values.put("days", game.days);
    values.put("isLovePlay", game.isLovePlay);
    values.put("launcherName", game.getLauncherName());
    return values;
  }

  private static List<SaveGameEntity> read(Cursor cursor) {
    List<SaveGameEntity> games = new ArrayList<>();
    try {
      while (cursor.moveToNext()) {
        SaveGameEntity game = new SaveGameEntity();
        game.packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
        game.rankNum = cursor.getInt(cursor.getColumnIndexOrThrow("rankNum"));
        game.appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
        game.isSystemApp = cursor.getInt(cursor.getColumnIndexOrThrow("isSystemApp")) != 0;
        game.lastTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastTime"));
        game.installTime = cursor.getLong(cursor.getColumnIndexOrThrow("installTime"));
        game.clickNum = cursor.getInt(cursor.getColumnIndexOrThrow("clickNum"));
        game.days = cursor.getInt(cursor.getColumnIndexOrThrow("days"));
        game.isLovePlay = cursor.getInt(cursor.getColumnIndexOrThrow("isLovePlay")) != 0;
        game.setLauncherName(cursor.getString(cursor.getColumnIndexOrThrow("launcherName")));
        games.add(game);
      }
    } finally {
      cursor.close();
    }
    return games;
  }
}
