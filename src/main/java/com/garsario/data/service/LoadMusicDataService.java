/*
 * A started service that fetches the music config on a background thread. It rebuilds the music
 * table and stores the new version only when the config's version is newer or the stored app
 * version differs from the installed one. It stops itself after one attempt, whether anything
 * changed or an exception was caught.
 */
package com.garsario.data.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.util.DataBaseUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;

import org.json.JSONObject;

public class LoadMusicDataService extends Service {

    @Override
    public void onCreate() {
        scheduleLoad();
    }


    private void scheduleLoad() {
        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loadMusic();
                }catch (Exception e){
                    e.printStackTrace();
                }
                stopSelf();
            }
        });
    }

    public static void start(Context context){
        Intent intent = new Intent(context, LoadMusicDataService.class);
        context.startService(intent);
    }

    private void loadMusic(){
        //json
        JSONObject music = DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=bigfoot_video_music");

        // When the fetch returns null, the existing table is left untouched.
        if (music == null){
            return;
        }

        boolean isNew = DataBaseUtils.isMusicVersionNewer(music); //优先检查一次版本号
        String newAppversion = AppInstallChecker.getVersionName(BaseApplication.getInstance());
        // app_version is written by LoadGameMapDataService, not by this class. Until that service
        // has stored the current version, the mismatch branch below keeps forcing a rebuild.
        String oldAppVersion = PrefsUtils.getString(BaseApplication.getInstance(), "app_version", "0" );
        // For example, a stored "1.2" and an installed "1.3" trigger a rebuild even when the
        // config version is not newer. The comparison ignores case.
        if (isNew || !newAppversion.equalsIgnoreCase(oldAppVersion)) { //服务器版本更新或应用版本变化
            // The table is cleared before syncing, so afterwards it holds only this config's
            // entries.
            AppDatabase.getInstance().musicInfoDao().deleteAllMusicInfos();
            DataBaseUtils.syncMusic(music);
            // The version is stored only after the sync returns.
            PrefsUtils.putInt(BaseApplication.getInstance(), "db_music_version", DataBaseUtils.getMusicVersion());
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
