/*
 * Declares the storage operations on reporter entities: bulk and single inserts, update, deleting
 * all rows or rows matching a creation time, and cursor queries.
 */
package com.dornezo.reporter.database.dao;

import android.database.Cursor;

import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.List;

public interface ReporterDao {

  void insertAll(List<ReporterEntity> reporterEntities);

  void insert(ReporterEntity reporterEntity);

  void update(ReporterEntity requestEntity);

  void deleteAll();

  void deleteByCreateTime(String time);

  Cursor queryAll();

  Cursor queryBeforeEventTime(String time);

}
