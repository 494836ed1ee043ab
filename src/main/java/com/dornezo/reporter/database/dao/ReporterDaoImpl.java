/*
 * Implements the reporter DAO by hand on a Room database, working on table_reporter. Each write
 * goes through a Room adapter or a shared statement and runs inside its own transaction, which is
 * committed only when the statement returns without throwing. Reads return raw cursors built from
 * pooled queries, and the caller owns those cursors and must close them.
 */
package com.dornezo.reporter.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.List;

@SuppressWarnings("unchecked")
public class ReporterDaoImpl implements ReporterDao {
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll, so both use the same insert-or-replace rules.
   */
  private final EntityInsertionAdapter<ReporterEntity> __insertionAdapterOfreporterEntity;

  private final EntityDeletionOrUpdateAdapter<ReporterEntity> __updateAdapterOfreporterEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

  public ReporterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfreporterEntity = new EntityInsertionAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL, so SQLite assigns a new id; a nonzero rowId
        // that already exists replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `table_reporter`(`id`,`reporterJson`,`createTime`,`eventTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          ReporterEntity value) {
        // Bind indexes must follow the column order above: id, reporterJson, createTime,
        // eventTime.
        stmt.bindLong(1, value.rowId);
        if (value.reporterJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reporterJson);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.eventTime);
      }
    };
    this.__updateAdapterOfreporterEntity = new EntityDeletionOrUpdateAdapter<ReporterEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its changes; the
        // target row is found by its current id.
        return "UPDATE OR ABORT `table_reporter` SET `id` = ?,`reporterJson` = ?,`createTime` = ?,`eventTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          ReporterEntity value) {
        stmt.bindLong(1, value.rowId);
        if (value.reporterJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reporterJson);
        }
        stmt.bindLong(3, value.createTime);
        stmt.bindLong(4, value.eventTime);
        // The fifth parameter feeds the WHERE id, so an entity whose rowId matches no row updates
        // nothing.
        stmt.bindLong(5, value.rowId);
      }
    };
    // Shared statements are compiled once and handed out by acquire; each use must be followed by
    // release so the next call can reuse the statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from table_reporter";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches createTime exactly; a null argument binds NULL, and since = NULL is never true,
        // nothing is deleted.
        final String _query = "delete from table_reporter where createTime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ReporterEntity> reporterEntities) {
    // The write sits in try so endTransaction in finally runs even when it throws.
    // setTransactionSuccessful is reached only when the write succeeds.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfreporterEntity.insert(reporterEntities);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void insert(ReporterEntity reporterEntity) {
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfreporterEntity.insert(reporterEntity);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(ReporterEntity requestEntity) {
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfreporterEntity.handle(requestEntity);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back to its shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt =
        this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByCreateTime(String time) {
    final SupportSQLiteStatement _stmt =
        this.__preparedStmtOfDeleteByTime.acquire();
    this.__db.beginTransaction();
    try {
      if (time == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, time);
      }
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteByTime.release(_stmt);
    }
  }

  @Override
  public Cursor queryAll() {
    final String _sql = "select * from table_reporter";
    // Zero arguments are declared because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    return _cursor;
  }

  @Override
  public Cursor queryBeforeEventTime(String time) {
    // Selects rows whose eventTime is at or below the bound value; a null time binds NULL, which
    // makes the comparison unknown, so no rows come back.
    final String _sql = "SELECT * FROM table_reporter where eventTime <= ?";
    // The count 1 matches the single placeholder bound at _argIndex.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    final Cursor _cursor = this.__db.query(_statement);
    return _cursor;
  }
}
