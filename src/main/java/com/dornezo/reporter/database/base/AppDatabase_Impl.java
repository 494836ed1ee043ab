/*
 * Supplies the concrete database behind AppDatabase. Its open helper creates the table_reporter
 * schema and a room_master_table identity row, checks the table's shape after a migration, and
 * hands each opened database to the invalidation tracker before running registered callbacks. The
 * same class empties the table in one transaction for clearAllTables and builds the single
 * ReporterDao on first request.
 */
package com.dornezo.reporter.database.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dornezo.reporter.database.dao.ReporterDao;
import com.dornezo.reporter.database.dao.ReporterDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    private volatile ReporterDao reporterDaoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 here must equal the target of MIGRATION_1_2, and the two hash strings at the
        // end are the identity and legacy hashes that RoomOpenHelper compares with the row stored
        // in room_master_table when opening.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names and constraints here must agree with the TableInfo built in
                // validateMigration and with ReporterEntity's column names, or a migrated database
                // fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_reporter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reporterJson` TEXT, `createTime` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one identity row however
                // often table creation runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"746d39b7589767b2d53b156ad784e93a\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `table_reporter`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The callback list may be null, and in that case the loop is skipped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and invalidation tracker are set before the callbacks run, so
                // queries those callbacks issue find a ready database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column takes a name, a type, a not-null flag and a primary-key position,
                // and only id has position 1, which makes it the sole key; the empty foreign-key
                // and index sets must match too.
                final HashMap<String, TableInfo.Column> _columnsTableReporter = new HashMap<String, TableInfo.Column>(4);
                _columnsTableReporter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableReporter.put("reporterJson", new TableInfo.Column("reporterJson", "TEXT", false, 0));
                _columnsTableReporter.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsTableReporter.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableReporter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableReporter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableReporter = new TableInfo("table_reporter", _columnsTableReporter, _foreignKeysTableReporter, _indicesTableReporter);
                final TableInfo _existingTableReporter = TableInfo.read(_db, "table_reporter");
                // For example, a version-1 file whose table lacks eventTime reads a different
                // TableInfo, and because MIGRATION_1_2 changes nothing, the open fails here with
                // both shapes in the message.
                if (!_infoTableReporter.equals(_existingTableReporter)) {
                    throw new IllegalStateException("Migration didn't properly handle table_reporter(com.dornezo.reporter.database.entity.ReporterEntity).\n"
                            + " Expected:\n" + _infoTableReporter + "\n"
                            + " Found:\n" + _existingTableReporter);
                }
            }
        }, "746d39b7589767b2d53b156ad784e93a", "d3b78a0812a436a6fa9237a625b86de7");
        // Wraps the delegate so the platform SQLite helper calls back into the create, migrate and
        // open logic under the configured file name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only table_reporter is tracked, so invalidation is reported only for writes to that
        // table.
        return new InvalidationTracker(this, "table_reporter");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction whose end sits in finally, so an exception
            // before setTransactionSuccessful rolls it back instead of committing.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_reporter`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ReporterDao reporterDao() {
        // The fast path returns without locking once the DAO exists, and the second check under
        // the lock stops two threads from each building a DAO.
        if (reporterDaoInstance != null) {
            return reporterDaoInstance;
        } else {
            synchronized (this) {
                if(reporterDaoInstance == null) {
                    reporterDaoInstance = new ReporterDaoImpl(this);
                }
                return reporterDaoInstance;
            }
        }
    }
}
