package com.dornezo.reporter.database.dao;

import android.arch.persistence.room.O00000Oo_2;
import android.arch.persistence.room.O00000o0_2;
import android.arch.persistence.room.O0000OOo;
import android.arch.persistence.room.O0000o0;
import android.arch.persistence.room.O0000o00;
import android.database.Cursor;

import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.List;

@SuppressWarnings("unchecked")
public class ReporterDaoImpl implements ReporterDao {
  private final O0000OOo __db;

  private final O00000o0_2<ReporterEntity> __insertionAdapterOfreporterEntity;

  private final O00000Oo_2<ReporterEntity> __updateAdapterOfreporterEntity;

  private final O0000o0 __preparedStmtOfDeleteAll;

  private final O0000o0 __preparedStmtOfDeleteByTime;

  public ReporterDaoImpl(O0000OOo __db) {
    this.__db = __db;
    this.__insertionAdapterOfreporterEntity = new O00000o0_2<ReporterEntity>(__db) {
      @Override
      public String O000000o() {
        // nullif(?, 0) turns a rowId of 0 into NULL so SQLite assigns a fresh id. OR REPLACE
        // overwrites a row whose key conflicts.
        return "INSERT OR REPLACE INTO `table_reporter`(`id`,`reporterJson`,`createTime`,`eventTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void O000000o(android.arch.persistence.O000000o.O0000OOo stmt,
          ReporterEntity value) {
        // Bind indexes are 1-based and follow the column list: id, reporterJson, createTime,
        // eventTime.
        stmt.O000000o(1, value.rowId);
        // A null reporterJson goes through the index-only overload rather than passing null.
        if (value.reporterJson == null) {
          stmt.O000000o(2);
        } else {
          stmt.O000000o(2, value.reporterJson);
        }
        stmt.O000000o(3, value.createTime);
        stmt.O000000o(4, value.eventTime);
      }
    };
    this.__updateAdapterOfreporterEntity = new O00000Oo_2<ReporterEntity>(__db) {
      @Override
      public String O000000o() {
        // OR ABORT stops the statement on a constraint conflict.
        return "UPDATE OR ABORT `table_reporter` SET `id` = ?,`reporterJson` = ?,`createTime` = ?,`eventTime` = ? WHERE `id` = ?";
      }

      @Override
      public void O000000o(android.arch.persistence.O000000o.O0000OOo stmt,
          ReporterEntity value) {
        stmt.O000000o(1, value.rowId);
        if (value.reporterJson == null) {
          stmt.O000000o(2);
        } else {
          stmt.O000000o(2, value.reporterJson);
        }
        stmt.O000000o(3, value.createTime);
        stmt.O000000o(4, value.eventTime);
        // Index 5 is the WHERE id. It binds the same rowId, so the id column keeps its value.
        stmt.O000000o(5, value.rowId);
      }
    };
    this.__preparedStmtOfDeleteAll = new O0000o0(__db) {
      @Override
      public String O000000o() {
        final String _query = "delete from table_reporter";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTime = new O0000o0(__db) {
      @Override
      public String O000000o() {
        final String _query = "delete from table_reporter where createTime = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ReporterEntity> reporterEntities) {
    // The write sits in try so O0000O0o in finally runs even when it throws. O0000OOo is reached
    // only when the write succeeds.
    this.__db.O00000oo();
    try {
      this.__insertionAdapterOfreporterEntity.O000000o(reporterEntities);
      this.__db.O0000OOo();
    } finally {
      this.__db.O0000O0o();
    }
  }

  @Override
  public void insert2(ReporterEntity reporterEntity) {
    this.__db.O00000oo();
    try {
      this.__insertionAdapterOfreporterEntity.O000000o(reporterEntity);
      this.__db.O0000OOo();
    } finally {
      this.__db.O0000O0o();
    }
  }

  @Override
  public void update2(ReporterEntity requestEntity) {
    this.__db.O00000oo();
    try {
      this.__updateAdapterOfreporterEntity.O000000o(requestEntity);
      this.__db.O0000OOo();
    } finally {
      this.__db.O0000O0o();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the try and handed back in finally, so it returns on both
    // success and failure.
    final android.arch.persistence.O000000o.O0000OOo _stmt =
        this.__preparedStmtOfDeleteAll.O00000o0();
    this.__db.O00000oo();
    try {
      _stmt.O000000o();
      this.__db.O0000OOo();
    } finally {
      this.__db.O0000O0o();
      this.__preparedStmtOfDeleteAll.O000000o(_stmt);
    }
  }

  @Override
  public void deleteByCreateTime(String time) {
    final android.arch.persistence.O000000o.O0000OOo _stmt =
        this.__preparedStmtOfDeleteByTime.O00000o0();
    this.__db.O00000oo();
    try {
      // Matches createTime exactly, and rows with any other value stay.
      if (time == null) {
        _stmt.O000000o(1);
      } else {
        _stmt.O000000o(1, time);
      }
      _stmt.O000000o();
      this.__db.O0000OOo();
    } finally {
      this.__db.O0000O0o();
      this.__preparedStmtOfDeleteByTime.O000000o(_stmt);
    }
  }

  @Override
  public Cursor queryAll() {
    final String _sql = "select * from table_reporter";
    // 0 matches the number of ? placeholders in _sql, as 1 does for the single placeholder below.
    final O0000o00 _statement = O0000o00.O000000o(_sql, 0);
    // The cursor is returned open and nothing here closes it.
    final Cursor _cursor = this.__db.O000000o(_statement);
    return _cursor;
  }

  @Override
  public Cursor queryBeforeEventTime(String time) {
    // <= keeps rows whose eventTime equals time.
    final String _sql = "SELECT * FROM table_reporter where eventTime <= ?";
    final O0000o00 _statement = O0000o00.O000000o(_sql, 1);
    int _argIndex = 1;
    if (time == null) {
      _statement.O000000o(_argIndex);
    } else {
      _statement.O000000o(_argIndex, time);
    }
    final Cursor _cursor = this.__db.O000000o(_statement);
    return _cursor;
  }
}
