package com.garsario.data.base;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.garsario.data.dao.MusicInfoDao;
import com.garsario.data.dao.SaveGameDao;
import com.garsario.data.dao.SupplyDao;
import com.garsario.data.dao.TopGameDao;
import com.garsario.data.dao.VoiceInfoDao;

import material.com.base.app.BaseApplication;

/**
 * The app's Room database "bigfoot.db": saved and supported games, the map markers and their
 * groups, downloaded music and voices. Queries may run on the main thread, as the main page's
 * callers do.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    public abstract SaveGameDao saveGameDao();

    public abstract TopGameDao topGameDao();

    public abstract SupplyDao supplyDao();

    public abstract MusicInfoDao musicInfoDao();

    public abstract VoiceInfoDao voiceInfoDao();

    /**
     * Opens the database of the running application; the application calls it once at start.
     */
    public static synchronized void init() {
        instance = Room.databaseBuilder(BaseApplication.getInstance(), AppDatabase.class, "bigfoot.db")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Opens the database first when no init() has run in this process.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    init();
                }
            }
        }
        return instance;
    }
}
