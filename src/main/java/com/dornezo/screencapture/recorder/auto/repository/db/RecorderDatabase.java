/*
 * Holds one lazily built Room database stored in auto_recorder.db and hands out its two
 * data-access objects. getInstance returns the shared instance and builds it through create on
 * first use. create is synchronized and checks again, so concurrent first callers build it only
 * once. The builder registers upgrades from version 1 to 2 and from 2 to 3, and allows queries on
 * the main thread.
 */
package com.dornezo.screencapture.recorder.auto.repository.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.dornezo.screencapture.recorder.auto.repository.db.dao.RecorderDao;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.TimeRangeQuery;

public abstract class RecorderDatabase extends RoomDatabase {

    private static volatile RecorderDatabase INSTANCE;

    public abstract RecorderDao recorderDao();

    public abstract TimeRangeQuery timeRangeQuery();

    public static RecorderDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            create(context);
        }
        return INSTANCE;
    }

    /**
     * Registered even though it changes nothing, so Room has an upgrade path from version 1; the
     * builder sets no destructive fallback, so without it such a file would fail to open.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // no schema changes
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Every existing row gets NULL in each added column.
            database.execSQL("ALTER TABLE tb_recorder_file ADD COLUMN audioStartDate Date");
            database.execSQL("ALTER TABLE tb_recorder_file ADD COLUMN audioEndDate Date");
        }
    };

    public static synchronized void create(Context context) {
        if (INSTANCE == null) {
            synchronized (RecorderDatabase.class) {
                INSTANCE = Room.databaseBuilder(context,
                        RecorderDatabase.class, "auto_recorder.db")
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                        .build();
            }
        }
    }
}
