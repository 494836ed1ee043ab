/*
 * Defines the SQLite schema of seven recording-related tables and connects it to Room.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and checks those tables;
 * its onOpen stores the opened database in the base class and starts invalidation tracking before
 * user callbacks run. createInvalidationTracker lists the same seven tables so observers can watch
 * each one, and clearAllTables empties them all in one transaction. The two DAO accessors each
 * build a single instance on first use, shared by every caller, using double-checked locking on
 * this object. A table renamed or added must be changed alike in the create, drop, validate,
 * tracker and clear steps.
 */
package com.dornezo.screencapture.recorder.auto.repository.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.RecordDaoImpl;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.RecorderDao;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.TimeRangeQuery;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.TimeRangeQueryImpl;

import java.util.HashMap;
import java.util.HashSet;

public class RecorderDatabase_Impl extends RecorderDatabase {
  /**
   * Cached result of recorderDao(). It is volatile so that the unlocked null check in the accessor
   * sees a fully built object published by another thread.
   */
  private volatile RecorderDao storyDao;

  /**
   * Cached result of timeRangeQuery(). It holds a TimeRangeQueryImpl and is published the same way
   * as the other DAO field.
   */
  private volatile TimeRangeQuery keypointDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version this delegate describes. On an older file the helper runs the
    // configured migrations and then validateMigration. Without a matching migration, it either
    // falls back to dropAllTables plus createAllTables, if the configuration allows that, or
    // fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run on a file that already has the table without error. In
        // tb_story, _id is a TEXT primary key, and create_date, startDate, endtDate, pkg and
        // subPkg are the only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_story` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `pkg` TEXT, `subPkg` TEXT, `maxScore` INTEGER NOT NULL, `gameState` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Links a videoFileId to a storyId. Both are nullable, and there is no foreign key, so
        // SQLite does not check that either referenced row exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_map_gamestory_recorderfile` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `videoFileId` TEXT, `storyId` TEXT, PRIMARY KEY(`_id`))");
        // 17 columns, matching the map size used for this table in validateMigration. Only
        // create_date, startDate, endtDate, localPath, audioStartDate and audioEndDate may be
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_recorder_file` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `lastPrenstationTime` INTEGER NOT NULL, `startPrenstationTime` INTEGER NOT NULL, `localPath` TEXT, `videoTrackIndex` INTEGER NOT NULL, `audioTrackIndex` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `hasAudio` INTEGER NOT NULL, `audioStartDate` INTEGER, `audioEndDate` INTEGER, PRIMARY KEY(`_id`))");
        // Unlike the mapping tables, storyId and videoFileId are NOT NULL here. An insert with
        // either one missing is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_keypoint` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `storyId` TEXT NOT NULL, `videoFileId` TEXT NOT NULL, `type` INTEGER NOT NULL, `value` INTEGER NOT NULL, `date` INTEGER, `method` TEXT, PRIMARY KEY(`_id`))");
        // gamePkg and the three date columns are nullable; duration and recorderStatus must always
        // be set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_manual_recorder` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `startDate` INTEGER, `endtDate` INTEGER, `duration` INTEGER NOT NULL, `gamePkg` TEXT, `recorderStatus` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Only _id and status are NOT NULL. userRecorderId and the two dates may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_recorder_pair` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `userRecorderId` TEXT, `startDate` INTEGER, `endtDate` INTEGER, PRIMARY KEY(`_id`))");
        // Same shape as the story mapping table, but it pairs videoFileId with userRecorderId. It
        // also has no foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_map_userrecorder_recorderfile` (`_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_date` INTEGER, `videoFileId` TEXT, `userRecorderId` TEXT, PRIMARY KEY(`_id`))");
        // Room reads the single row of this table when opening the file, to check that the on-disk
        // schema belongs to this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row. The hash written here must be
        // the same string as the first hash passed to RoomOpenHelper below, or later opens will
        // reject the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"90367f965e200e6072ffdc17c11bc9d8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only on a destructive fallback, right before createAllTables. room_master_table is
        // left in place because createAllTables rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `tb_story`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_map_gamestory_recorderfile`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_recorder_file`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_keypoint`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_manual_recorder`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_user_recorder_pair`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_map_userrecorder_recorderfile`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the null check avoids an
        // exception. This hook fires only when the file is first created, not on every open.
        if (RecorderDatabase_Impl.this.mCallbacks != null) {
          final int _size = RecorderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            RecorderDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this reference for its own queries. It is set before the tracker
        // and the user callbacks run, so code in those callbacks can already use the database
        // through the base class.
        RecorderDatabase_Impl.this.mDatabase = _db;
        // Sets up change tracking for the tables named in createInvalidationTracker. Observers get
        // no notifications until this has run.
        RecorderDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (RecorderDatabase_Impl.this.mCallbacks != null) {
          final int _size = RecorderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            RecorderDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column is built from its name, type, a NOT NULL flag and a primary-key position. A
        // position of 1 marks _id as the first and only key column, and 0 keeps a column out of
        // the key. The map size 9 equals this table's column count.
        final HashMap<String, TableInfo.Column> _columnsTbStory = new HashMap<String, TableInfo.Column>(9);
        _columnsTbStory.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbStory.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbStory.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbStory.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbStory.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbStory.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsTbStory.put("subPkg", new TableInfo.Column("subPkg", "TEXT", false, 0));
        _columnsTbStory.put("maxScore", new TableInfo.Column("maxScore", "INTEGER", true, 0));
        _columnsTbStory.put("gameState", new TableInfo.Column("gameState", "INTEGER", true, 0));
        // The expected shape declares no foreign keys and no indices, matching the CREATE
        // statements above.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbStory = new TableInfo("tb_story", _columnsTbStory, _foreignKeysTbStory, _indicesTbStory);
        // TableInfo.read inspects the table as it actually exists after migration. For a table
        // that is missing, it finds no columns, so the comparison below fails.
        final TableInfo _existingTbStory = TableInfo.read(_db, "tb_story");
        // The first table whose real shape differs from the expected one stops the open with an
        // exception. The exception message prints both shapes, so the differing column is visible.
        if (! _infoTbStory.equals(_existingTbStory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_story(com.dornezo.screencapture.recorder.auto.repository.db.entity.StoryEntity).\n"
                  + " Expected:\n" + _infoTbStory + "\n"
                  + " Found:\n" + _existingTbStory);
        }
        // Five columns, and only _id and status are NOT NULL, exactly as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTbMapGamestoryRecorderfile = new HashMap<String, TableInfo.Column>(5);
        _columnsTbMapGamestoryRecorderfile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbMapGamestoryRecorderfile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbMapGamestoryRecorderfile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbMapGamestoryRecorderfile.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", false, 0));
        _columnsTbMapGamestoryRecorderfile.put("storyId", new TableInfo.Column("storyId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMapGamestoryRecorderfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMapGamestoryRecorderfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMapGamestoryRecorderfile = new TableInfo("tb_map_gamestory_recorderfile", _columnsTbMapGamestoryRecorderfile, _foreignKeysTbMapGamestoryRecorderfile, _indicesTbMapGamestoryRecorderfile);
        final TableInfo _existingTbMapGamestoryRecorderfile = TableInfo.read(_db, "tb_map_gamestory_recorderfile");
        if (! _infoTbMapGamestoryRecorderfile.equals(_existingTbMapGamestoryRecorderfile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_map_gamestory_recorderfile(com.dornezo.screencapture.recorder.auto.repository.db.entity.StoryRecorderFileMapEntity).\n"
                  + " Expected:\n" + _infoTbMapGamestoryRecorderfile + "\n"
                  + " Found:\n" + _existingTbMapGamestoryRecorderfile);
        }
        // Lists all 17 columns in the same order as the CREATE statement. A column added there
        // without an entry here, or the reverse, makes every migrated open fail.
        final HashMap<String, TableInfo.Column> _columnsTbRecorderFile = new HashMap<String, TableInfo.Column>(17);
        _columnsTbRecorderFile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbRecorderFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("lastPrenstationTime", new TableInfo.Column("lastPrenstationTime", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("startPrenstationTime", new TableInfo.Column("startPrenstationTime", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsTbRecorderFile.put("videoTrackIndex", new TableInfo.Column("videoTrackIndex", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("audioTrackIndex", new TableInfo.Column("audioTrackIndex", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("hasAudio", new TableInfo.Column("hasAudio", "INTEGER", true, 0));
        _columnsTbRecorderFile.put("audioStartDate", new TableInfo.Column("audioStartDate", "INTEGER", false, 0));
        _columnsTbRecorderFile.put("audioEndDate", new TableInfo.Column("audioEndDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRecorderFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRecorderFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRecorderFile = new TableInfo("tb_recorder_file", _columnsTbRecorderFile, _foreignKeysTbRecorderFile, _indicesTbRecorderFile);
        final TableInfo _existingTbRecorderFile = TableInfo.read(_db, "tb_recorder_file");
        if (! _infoTbRecorderFile.equals(_existingTbRecorderFile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_recorder_file(com.dornezo.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity).\n"
                  + " Expected:\n" + _infoTbRecorderFile + "\n"
                  + " Found:\n" + _existingTbRecorderFile);
        }
        final HashMap<String, TableInfo.Column> _columnsTbKeypoint = new HashMap<String, TableInfo.Column>(9);
        _columnsTbKeypoint.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbKeypoint.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbKeypoint.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        // storyId and videoFileId are flagged notNull true, matching the NOT NULL in tb_keypoint's
        // CREATE statement. Relaxing one place but not the other breaks validation.
        _columnsTbKeypoint.put("storyId", new TableInfo.Column("storyId", "TEXT", true, 0));
        _columnsTbKeypoint.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", true, 0));
        _columnsTbKeypoint.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTbKeypoint.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
        _columnsTbKeypoint.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        _columnsTbKeypoint.put("method", new TableInfo.Column("method", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbKeypoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbKeypoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbKeypoint = new TableInfo("tb_keypoint", _columnsTbKeypoint, _foreignKeysTbKeypoint, _indicesTbKeypoint);
        final TableInfo _existingTbKeypoint = TableInfo.read(_db, "tb_keypoint");
        if (! _infoTbKeypoint.equals(_existingTbKeypoint)) {
          throw new IllegalStateException("Migration didn't properly handle tb_keypoint(com.dornezo.screencapture.recorder.auto.repository.db.entity.KeypointEntity).\n"
                  + " Expected:\n" + _infoTbKeypoint + "\n"
                  + " Found:\n" + _existingTbKeypoint);
        }
        // Eight entries, the same count and nullability as tb_manual_recorder's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTbManualRecorder = new HashMap<String, TableInfo.Column>(8);
        _columnsTbManualRecorder.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbManualRecorder.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbManualRecorder.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        _columnsTbManualRecorder.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsTbManualRecorder.put("gamePkg", new TableInfo.Column("gamePkg", "TEXT", false, 0));
        _columnsTbManualRecorder.put("recorderStatus", new TableInfo.Column("recorderStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbManualRecorder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbManualRecorder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbManualRecorder = new TableInfo("tb_manual_recorder", _columnsTbManualRecorder, _foreignKeysTbManualRecorder, _indicesTbManualRecorder);
        final TableInfo _existingTbManualRecorder = TableInfo.read(_db, "tb_manual_recorder");
        if (! _infoTbManualRecorder.equals(_existingTbManualRecorder)) {
          throw new IllegalStateException("Migration didn't properly handle tb_manual_recorder(com.dornezo.screencapture.recorder.auto.repository.db.entity.ManualRecorderEntity).\n"
                  + " Expected:\n" + _infoTbManualRecorder + "\n"
                  + " Found:\n" + _existingTbManualRecorder);
        }
        // Six columns. userRecorderId and both dates are expected to be nullable.
        final HashMap<String, TableInfo.Column> _columnsTbUserRecorderPair = new HashMap<String, TableInfo.Column>(6);
        _columnsTbUserRecorderPair.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbUserRecorderPair.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbUserRecorderPair.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbUserRecorderPair.put("userRecorderId", new TableInfo.Column("userRecorderId", "TEXT", false, 0));
        _columnsTbUserRecorderPair.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsTbUserRecorderPair.put("endtDate", new TableInfo.Column("endtDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserRecorderPair = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserRecorderPair = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUserRecorderPair = new TableInfo("tb_user_recorder_pair", _columnsTbUserRecorderPair, _foreignKeysTbUserRecorderPair, _indicesTbUserRecorderPair);
        final TableInfo _existingTbUserRecorderPair = TableInfo.read(_db, "tb_user_recorder_pair");
        if (! _infoTbUserRecorderPair.equals(_existingTbUserRecorderPair)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user_recorder_pair(com.dornezo.screencapture.recorder.auto.repository.db.entity.ManualRecPairEntity).\n"
                  + " Expected:\n" + _infoTbUserRecorderPair + "\n"
                  + " Found:\n" + _existingTbUserRecorderPair);
        }
        // This check is the last one, so it runs only after every earlier table has matched.
        final HashMap<String, TableInfo.Column> _columnsTbMapUserrecorderRecorderfile = new HashMap<String, TableInfo.Column>(5);
        _columnsTbMapUserrecorderRecorderfile.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsTbMapUserrecorderRecorderfile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTbMapUserrecorderRecorderfile.put("create_date", new TableInfo.Column("create_date", "INTEGER", false, 0));
        _columnsTbMapUserrecorderRecorderfile.put("videoFileId", new TableInfo.Column("videoFileId", "TEXT", false, 0));
        _columnsTbMapUserrecorderRecorderfile.put("userRecorderId", new TableInfo.Column("userRecorderId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMapUserrecorderRecorderfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMapUserrecorderRecorderfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbMapUserrecorderRecorderfile = new TableInfo("tb_map_userrecorder_recorderfile", _columnsTbMapUserrecorderRecorderfile, _foreignKeysTbMapUserrecorderRecorderfile, _indicesTbMapUserrecorderRecorderfile);
        final TableInfo _existingTbMapUserrecorderRecorderfile = TableInfo.read(_db, "tb_map_userrecorder_recorderfile");
        if (! _infoTbMapUserrecorderRecorderfile.equals(_existingTbMapUserrecorderRecorderfile)) {
          throw new IllegalStateException("Migration didn't properly handle tb_map_userrecorder_recorderfile(com.dornezo.screencapture.recorder.auto.repository.db.entity.ManualRecFileMapEntity).\n"
                  + " Expected:\n" + _infoTbMapUserrecorderRecorderfile + "\n"
                  + " Found:\n" + _existingTbMapUserrecorderRecorderfile);
        }
      }
    }, "90367f965e200e6072ffdc17c11bc9d8", "30cc33b146707bdef93d85ba99044ff0");
    // The database name comes from the builder configuration, and _openCallback receives the
    // create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    // The configured factory builds the actual helper, so the same delegate works with any
    // SupportSQLiteOpenHelper implementation supplied to the builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these names can be observed for changes. A table left out here would never trigger
    // updates for queries that read it.
    return new InvalidationTracker(this, "tb_story","tb_map_gamestory_recorderfile","tb_recorder_file","tb_keypoint","tb_manual_recorder","tb_user_recorder_pair","tb_map_userrecorder_recorderfile");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction starts, so a failure to open happens
    // before beginTransaction and leaves no transaction to end.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted but tables are kept. No foreign keys are declared, so the order of these
      // statements does not matter.
      _db.execSQL("DELETE FROM `tb_story`");
      _db.execSQL("DELETE FROM `tb_map_gamestory_recorderfile`");
      _db.execSQL("DELETE FROM `tb_recorder_file`");
      _db.execSQL("DELETE FROM `tb_keypoint`");
      _db.execSQL("DELETE FROM `tb_manual_recorder`");
      _db.execSQL("DELETE FROM `tb_user_recorder_pair`");
      _db.execSQL("DELETE FROM `tb_map_userrecorder_recorderfile`");
      // Only this mark makes the deletes permanent. If any DELETE throws, this step is skipped and
      // endTransaction rolls back every table to its previous contents.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a statement throws.
      super.endTransaction();
    }
  }

  @Override
  public RecorderDao recorderDao() {
    // Fast path: once the DAO exists, callers return it without taking the lock.
    if (storyDao != null) {
      return storyDao;
    } else {
      synchronized(this) {
        // The second check is needed because two threads can both see null before locking. Without
        // it, the second thread would replace the first thread's instance.
        if(storyDao == null) {
          // The DAO gets this database, so its queries run through the same open helper and
          // transactions.
          storyDao = new RecordDaoImpl(this);
        }
        return storyDao;
      }
    }
  }

  @Override
  public TimeRangeQuery timeRangeQuery() {
    // Lock-free return when the instance already exists, the same pattern as recorderDao().
    if (keypointDao != null) {
      return keypointDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so that only one TimeRangeQueryImpl is ever stored, even when
        // callers race.
        if(keypointDao == null) {
          keypointDao = new TimeRangeQueryImpl(this);
        }
        return keypointDao;
      }
    }
  }
}
