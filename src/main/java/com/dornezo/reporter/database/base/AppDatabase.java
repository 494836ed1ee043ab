/*
 * Keeps one process-wide Room database named reporter.db, built on the first getInstance call with
 * main-thread queries allowed and a no-op migration from version 1 to 2. A "db-io" handler thread
 * is started alongside it.
 */
package com.dornezo.reporter.database.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dornezo.reporter.database.dao.ReporterDao;

/**
 * 数据库创建入口
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract ReporterDao reporterDao();

    private static volatile AppDatabase instance;

    private static Handler ioHandler;

    /**
     * The unlocked null check is the fast path, and initialize repeats it under the lock, so
     * concurrent first callers build the database only once.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    public static synchronized void initialize(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Room resolves the concrete AppDatabase_Impl from this abstract class, and the
                // registered migration lets a version-1 file open at version 2 instead of failing.
                instance = Room.databaseBuilder(context, AppDatabase.class, "reporter.db")
                        .allowMainThreadQueries().
                                addMigrations(MIGRATION_1_2).build();
                HandlerThread looperThread = new HandlerThread("db-io");
                looperThread.start();
                ioHandler = new Handler(looperThread.getLooper());
            }
        }
    }

    // Version 1 to 2 needs no schema change
    private static final Migration MIGRATION_1_2 = new  Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

}
