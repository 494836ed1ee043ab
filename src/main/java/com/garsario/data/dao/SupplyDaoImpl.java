package com.garsario.data.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.List;

public class SupplyDaoImpl implements SupplyDao {
  private final RoomDatabase __db;

  public SupplyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Cursor querySupplyGroups() {
    return __db.query("SELECT * FROM supply_group", null);
  }

  @Override
  public Cursor querySupplyGroupsByGid(String gid) {
    return __db.query("SELECT * FROM supply_group WHERE id = ?", new Object[] {gid});
  }

  @Override
  public Cursor querySupplyGroupsByPkg(String pkg) {
    return __db.query("SELECT * FROM supply_group WHERE pkg = ?", new Object[] {pkg});
  }

  @Override
  public Cursor querySupplyGroupsByHeadPkg(String pkg) {
    return __db.query("SELECT * FROM supply_group WHERE pkg LIKE ? || '%'", new Object[] {pkg});
  }

  @Override
  public Cursor countSupplyGroups() {
    return __db.query("SELECT COUNT(*) FROM supply_group", null);
  }

  @Override
  public Cursor querySupplyById(String id) {
    return __db.query("SELECT * FROM supply WHERE id = ?", new Object[] {id});
  }

  @Override
  public Cursor querySuppliesByHeadPkg(String pkg) {
    return __db.query("SELECT * FROM supply WHERE pkg LIKE ? || '%'", new Object[] {pkg});
  }

  @Override
  public Cursor querySupplies() {
    return __db.query("SELECT * FROM supply", null);
  }

  @Override
  public Cursor countSupplies() {
    return __db.query("SELECT COUNT(*) FROM supply", null);
  }

  @Override
  public SupplyGroupEntity findSupplyGroup(String id) {
    final Cursor _cursor = querySupplyGroupsByGid(id);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      SupplyGroupEntity group = new SupplyGroupEntity();
      group.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
      group.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
      group.order = _cursor.getInt(_cursor.getColumnIndexOrThrow("order"));
      group.locked = _cursor.getInt(_cursor.getColumnIndexOrThrow("locked"));
      group.img = _cursor.getString(_cursor.getColumnIndexOrThrow("img"));
      group.pkg = _cursor.getString(_cursor.getColumnIndexOrThrow("pkg"));
      return group;
    } finally {
      _cursor.close();
    }
  }

  // The column order needs backquotes, so the group statements are written out instead of built
  // from contentValues().
  private static final String INSERT_GROUP = "INSERT OR REPLACE INTO `supply_group` (`name`,`order`,`locked`,`img`,`pkg`,`id`) VALUES (?,?,?,?,?,?)";

  private static Object[] groupArgs(SupplyGroupEntity group) {
    return new Object[] {group.name, group.order, group.locked, group.img, group.pkg, group.id};
  }

  @Override
  public void insertSupplyGroup(SupplyGroupEntity group) {
    __db.getOpenHelper().getWritableDatabase().execSQL(INSERT_GROUP, groupArgs(group));
  }

  @Override
  public void insertSupplyGroups(List<SupplyGroupEntity> groups) {
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      for (SupplyGroupEntity group : groups) {
        _db.execSQL(INSERT_GROUP, groupArgs(group));
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSupply(SupplyInfoEntity supply) {
    __db.getOpenHelper().getWritableDatabase().insert("supply", SQLiteDatabase.CONFLICT_REPLACE, supply.contentValues());
  }

  @Override
  public void insertSupplies(List<SupplyInfoEntity> supplies) {
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      for (SupplyInfoEntity supply : supplies) {
        _db.insert("supply", SQLiteDatabase.CONFLICT_REPLACE, supply.contentValues());
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSupplyGroup(SupplyGroupEntity group) {
    __db.getOpenHelper().getWritableDatabase().execSQL(
        "UPDATE `supply_group` SET `name` = ?,`order` = ?,`locked` = ?,`img` = ?,`pkg` = ? WHERE `id` = ?", groupArgs(group));
  }

  @Override
  public void updateSupply(SupplyInfoEntity supply) {
    __db.getOpenHelper().getWritableDatabase().update("supply", SQLiteDatabase.CONFLICT_ABORT, supply.contentValues(),
        "id = ?", new Object[] {supply.id});
  }

  @Override
  public void deleteSupplyGroup(SupplyGroupEntity group) {
    __db.getOpenHelper().getWritableDatabase().delete("supply_group", "id = ?", new Object[] {group.id});
  }

  @Override
  public void deleteSupply(SupplyInfoEntity supply) {
    __db.getOpenHelper().getWritableDatabase().delete("supply", "id = ?", new Object[] {supply.id});
  }

  @Override
  public void deleteAllSupplyGroups() {
    __db.getOpenHelper().getWritableDatabase().delete("supply_group", null, null);
  }

  @Override
  public void deleteAllSupplies() {
    __db.getOpenHelper().getWritableDatabase().delete("supply", null, null);
  }

  @Override
  public int getFortniteCount() {
    return countSuppliesOf("com.epicgames.fortnite");
  }

  @Override
  public int getPubgCount() {
    return countSuppliesOf("com.tencent.ig");
  }

  private int countSuppliesOf(String pkg) {
    final Cursor _cursor = __db.query("SELECT COUNT(*) FROM supply WHERE pkg LIKE ? || '%'", new Object[] {pkg});
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }
}
