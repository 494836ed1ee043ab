/*
 * A started service that, on a background thread, clears the supply table and refills it from two
 * remote JSON configs. It then stores the map version and app version in preferences and stops
 * itself. Unlike the music and voice loaders, it runs no version check, so every start clears and
 * syncs again.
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
import material.com.base.util.PrefsUtils;

import org.json.JSONObject;

public class LoadGameMapDataService extends Service {

    @Override
    public void onCreate() {
        scheduleLoad();
    }

    private void scheduleLoad() {
        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loadMaps();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after both success and a caught Exception, so the service ends once each
                // pass finishes.
                stopSelf();
            }
        });
    }

    public static void start(Context context){
        Intent intent = new Intent(context, LoadGameMapDataService.class);
        context.startService(intent);
    }

    private void loadMaps(){

        // The table is cleared before either fetch, so afterwards it holds only what the two syncs
        // below add.
        AppDatabase.getInstance().supplyDao().deleteAllSupplies();

        JSONObject fortniteMap = DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=supply_fortnite");
        DataBaseUtils.syncMapData(fortniteMap);

        JSONObject pubgMap = DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=supply_pubg");
        DataBaseUtils.syncMapData(pubgMap);

        // The app_version stored here is the value the music and voice loaders compare with the
        // installed version name.
        PrefsUtils.putInt(BaseApplication.getInstance(), "db_map_version", DataBaseUtils.getMapVersion());
        PrefsUtils.putString(BaseApplication.getInstance(), "app_version", DataBaseUtils.getAppVersion());
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
