package com.garsario.capture_uploader.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.garsario.capture_uploader.database.entity.UploadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of UploadRecordDao over the UploadRecord table.
 */
public class UploadRecordDao_Impl implements UploadRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UploadItem> __insertionAdapterOfUploadItem;

  private final EntityDeletionOrUpdateAdapter<UploadItem> __deletionAdapterOfUploadItem;

  private final EntityDeletionOrUpdateAdapter<UploadItem> __updateAdapterOfUploadItem;

  public UploadRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadItem = new EntityInsertionAdapter<UploadItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `UploadRecord`(`id`,`dataId`,`type`,`status`,`handled`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadItem value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.dataId);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.status);
        final int _tmpHandled = value.handled ? 1 : 0;
        stmt.bindLong(5, _tmpHandled);
      }
    };
    this.__deletionAdapterOfUploadItem = new EntityDeletionOrUpdateAdapter<UploadItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UploadRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadItem value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUploadItem = new EntityDeletionOrUpdateAdapter<UploadItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UploadRecord` SET `id` = ?,`dataId` = ?,`type` = ?,`status` = ?,`handled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadItem value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.dataId);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.status);
        final int _tmpHandled = value.handled ? 1 : 0;
        stmt.bindLong(5, _tmpHandled);
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insert(UploadItem item) {
    this.__db.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfUploadItem.insertAndReturnId(item);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(UploadItem item) {
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfUploadItem.handle(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(UploadItem item) {
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfUploadItem.handle(item);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<UploadItem> getAllItems() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM UploadRecord", 0));
  }

  @Override
  public List<UploadItem> getPendingItems() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM UploadRecord WHERE handled = 0", 0));
  }

  private List<UploadItem> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDataId = _cursor.getColumnIndexOrThrow("dataId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfHandled = _cursor.getColumnIndexOrThrow("handled");
      final List<UploadItem> _result = new ArrayList<UploadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UploadItem _item = new UploadItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.dataId = _cursor.getLong(_cursorIndexOfDataId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.handled = _cursor.getInt(_cursorIndexOfHandled) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
