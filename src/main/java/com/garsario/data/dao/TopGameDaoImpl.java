package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsario.data.entity.TopGameEntity;

import java.util.ArrayList;
import java.util.List;

public class TopGameDaoImpl implements TopGameDao {
  private final RoomDatabase __db;

  public TopGameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int getCount() {
    final Cursor _cursor = __db.query("SELECT COUNT(*) FROM top_game", null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void deleteAll() {
    __db.getOpenHelper().getWritableDatabase().delete("top_game", null, null);
  }

  @Override
  public void insertAll(List<TopGameEntity> games) {
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      for (TopGameEntity game : games) {
        ContentValues values = new ContentValues();
        values.put("pkg", game.pkg);
        values.put("name", game.name);
        values.put("rankNum", game.rankNum);
        _db.insert("top_game", SQLiteDatabase.CONFLICT_REPLACE, values);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TopGameEntity> findByPackages(List<String> packages) {
    // One placeholder per package: "?,?,?" for three.
    StringBuilder _placeholders = new StringBuilder();
    for (int i = 0; i < packages.size(); i++) {
      _placeholders.append(i == 0 ? "?" : ",?");
    }
    final Cursor _cursor = __db.query("SELECT * FROM top_game WHERE pkg IN (" + _placeholders + ")", packages.toArray());
    List<TopGameEntity> games = new ArrayList<>();
    try {
      while (_cursor.moveToNext()) {
        TopGameEntity game = new TopGameEntity();
        game.pkg = _cursor.getString(_cursor.getColumnIndexOrThrow("pkg"));
        game.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
        game.rankNum = _cursor.getInt(_cursor.getColumnIndexOrThrow("rankNum"));
        games.add(game);
      }
    } finally {
      _cursor.close();
    }
    return games;
  }
}
