package com.garsario.data.base;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.garsario.data.dao.MusicInfoDao;
import com.garsario.data.dao.MusicInfoDaoImpl;
import com.garsario.data.dao.SaveGameDao;
import com.garsario.data.dao.SaveGameDaoImpl;
import com.garsario.data.dao.SupplyDao;
import com.garsario.data.dao.SupplyDaoImpl;
import com.garsario.data.dao.TopGameDao;
import com.garsario.data.dao.TopGameDaoImpl;
import com.garsario.data.dao.VoiceInfoDao;
import com.garsario.data.dao.VoiceInfoDaoImpl;

/**
 * Room implementation of AppDatabase for schema version 1. The identity hash is the MD5 of the
 * CREATE TABLE statements below; Room compares it with the stored one when opening.
 */
public class AppDatabase_Impl extends AppDatabase {
    private volatile SaveGameDao saveGameDaoInstance;
    private volatile TopGameDao topGameDaoInstance;
    private volatile SupplyDao supplyDaoInstance;
    private volatile MusicInfoDao musicInfoDaoInstance;
    private volatile VoiceInfoDao voiceInfoDaoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `save_game` (`packageName` TEXT NOT NULL, `rankNum` INTEGER NOT NULL, `appName` TEXT, `isSystemApp` INTEGER NOT NULL, `lastTime` INTEGER NOT NULL, `installTime` INTEGER NOT NULL, `clickNum` INTEGER NOT NULL, `days` INTEGER NOT NULL, `isLovePlay` INTEGER NOT NULL, `launcherName` TEXT, PRIMARY KEY(`packageName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `top_game` (`pkg` TEXT NOT NULL, `name` TEXT, `rankNum` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `supply_group` (`id` TEXT NOT NULL, `name` TEXT, `order` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `img` TEXT, `pkg` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `supply` (`id` TEXT NOT NULL, `groupId` TEXT, `img` TEXT, `pkg` TEXT, `x` INTEGER NOT NULL, `y` INTEGER NOT NULL, `z` INTEGER NOT NULL, `w` INTEGER NOT NULL, `h` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `save_musics` (`id` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `url` TEXT, `name` TEXT, `local_url` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `save_voices` (`id` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `url` TEXT, `local_url` TEXT, `msg` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b4e05480de92ca2a23dbe01eb4f57f1b\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `save_game`");
                _db.execSQL("DROP TABLE IF EXISTS `top_game`");
                _db.execSQL("DROP TABLE IF EXISTS `supply_group`");
                _db.execSQL("DROP TABLE IF EXISTS `supply`");
                _db.execSQL("DROP TABLE IF EXISTS `save_musics`");
                _db.execSQL("DROP TABLE IF EXISTS `save_voices`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
            }

            /**
             * Version 1 has no migrations to check.
             */
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, "b4e05480de92ca2a23dbe01eb4f57f1b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "save_game", "top_game", "supply_group", "supply", "save_musics", "save_voices");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `save_game`");
            _db.execSQL("DELETE FROM `top_game`");
            _db.execSQL("DELETE FROM `supply_group`");
            _db.execSQL("DELETE FROM `supply`");
            _db.execSQL("DELETE FROM `save_musics`");
            _db.execSQL("DELETE FROM `save_voices`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public synchronized SaveGameDao saveGameDao() {
        if (saveGameDaoInstance == null) {
            saveGameDaoInstance = new SaveGameDaoImpl(this);
        }
        return saveGameDaoInstance;
    }

    @Override
    public synchronized TopGameDao topGameDao() {
        if (topGameDaoInstance == null) {
            topGameDaoInstance = new TopGameDaoImpl(this);
        }
        return topGameDaoInstance;
    }

    @Override
    public synchronized SupplyDao supplyDao() {
        if (supplyDaoInstance == null) {
            supplyDaoInstance = new SupplyDaoImpl(this);
        }
        return supplyDaoInstance;
    }

    @Override
    public synchronized MusicInfoDao musicInfoDao() {
        if (musicInfoDaoInstance == null) {
            musicInfoDaoInstance = new MusicInfoDaoImpl(this);
        }
        return musicInfoDaoInstance;
    }

    @Override
    public synchronized VoiceInfoDao voiceInfoDao() {
        if (voiceInfoDaoInstance == null) {
            voiceInfoDaoInstance = new VoiceInfoDaoImpl(this);
        }
        return voiceInfoDaoInstance;
    }
}
