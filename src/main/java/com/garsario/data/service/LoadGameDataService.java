/*
 * A short-lived started service that matches the device's installed non-system apps against the
 * saved-game table and the supported-game table, on a background thread. onCreate reads the
 * first-run flag and starts one pass. The pass deletes saved rows whose app is gone, inserts
 * installed supported games not yet saved, and rereads the table. It then posts the list to
 * SaveGameManager's LiveData on the main thread when it differs from the last stored string, logs
 * analytics events, updates the first-run flag and app count in preferences, and stops the
 * service.
 */
package com.garsario.data.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.TopGameEntity;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.util.DataBaseUtils;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.user.UserIdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefsUtils;

/**
 *  加载数据库数据
 */
public class LoadGameDataService extends Service {
    /**
     * Decides whether analytics report situation 1 or 2. It is captured once per service instance,
     * in onCreate.
     */
    private boolean firstInit;
    /**
     * Holds the supported installed games during the pass, then is trimmed to those not yet saved,
     * then is replaced by the full table after insertAll.
     */
    private List<SaveGameEntity> saveGameList = new ArrayList<>();
    /**
     * LiveData.setValue must run on the main thread, so pushGameList posts through this
     * main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        // The default of true applies until a pass clears the key.
        firstInit = PrefsUtils.getBoolean(getApplicationContext(), "key_first_init_data", true);
        loadGameData();
    }

    private void loadGameData() {
        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取安装的app
                    List<SaveGameEntity> installedGames = getInstalledGames(getApplicationContext());
                    // Package names of installed non-system apps. Its size is compared with the
                    // stored app_num and reported as the total.
                    List<String> installedPackageName = new ArrayList<>();

                    //之前的安装的app个数统计
                    int prevAppNum = PrefsUtils.getInt(getApplicationContext(), "app_num", 0);

                    //以存储包名为Key值的安装app
                    Map<String, SaveGameEntity> installedGameMap = new HashMap<>(1);
                    // A single scan builds both the name lookup used against the supported table
                    // and the name list passed to the DAO.
                    for (SaveGameEntity saveGame : installedGames) {
                        installedGameMap.put(saveGame.getPackageName(), saveGame);
                        installedPackageName.add(saveGame.packageName);
                    }

                    // Saved games that are no longer installed are deleted.
                    for (SaveGameEntity needForbidGame : AppDatabase.getInstance().saveGameDao().getAll()) {
                        // contains is a linear search over the name list, repeated for each saved
                        // row.
                        if (!installedPackageName.contains(needForbidGame.packageName)) {
                            AppDatabase.getInstance().saveGameDao().delete(needForbidGame);
                        }
                    }

                    //MAIN 此获取到的app均是支持游戏
                    List<TopGameEntity> supportGames = AppDatabase.getInstance().topGameDao().findByPackages(installedPackageName);

                    // Keyed by package name, it holds only apps that are both installed and in the
                    // supported table. The values are the same instances added to saveGameList.
                    Map<String,SaveGameEntity> supportGameMap = new HashMap<>(1);
                    for (TopGameEntity topGame : supportGames) {
                        SaveGameEntity saveGame = installedGameMap.get(topGame.pkg);
                        if (saveGame != null) {
                            saveGameList.add(saveGame);
                            supportGameMap.put(saveGame.packageName,saveGame);
                        }
                    }

                    // The list of the previous run, read before this run's list replaces it.
                    List<SaveGameEntity> prevAppList = PrefsUtils.getList(getApplicationContext(),"all_app_list");
                    //保存游戏app
                    PrefsUtils.putList(getApplicationContext(),"all_app_list",saveGameList);

                    //获取保存在数据库的游戏
                    List<SaveGameEntity> favoriteList = AppDatabase.getInstance().saveGameDao().getAll();

                    // Removes each supported game that already has a saved row, so insertAll adds
                    // only new ones. remove finds each entry because the map value is the same
                    // instance that was put in the list.
                    for (SaveGameEntity installedGameInfo : favoriteList) {
                        SaveGameEntity saveGameInfo = supportGameMap.get(installedGameInfo.packageName);
                        if (saveGameInfo != null) {
                            saveGameList.remove(saveGameInfo);
                        }
                    }

                    // Acts only when the saved table was empty before this pass. The entities it
                    // stamps come from supportGameMap and are the ones still in saveGameList, so
                    // the new timestamps reach insertAll.
                    fillDefaultGames(favoriteList, supportGameMap);

                    // The table is reread after the insert so the published list holds every saved
                    // row, not only this pass's additions.
                    AppDatabase.getInstance().saveGameDao().insertAll(saveGameList);
                    //MAIN 获取到当前游戏列表
                    saveGameList = AppDatabase.getInstance().saveGameDao().getAll();

                    //MAIN 通知调用处，并且保存当前的app,以备下次进行对比
                    pushGameList(saveGameList);

                    // Reads its list from SaveGameManager rather than from the table just reread.
                    // The LiveData update from pushGameList is only posted and may not have run
                    // yet.
                    reportHaveGame(firstInit);

                    //如果数量不相等，那么上报
                    if (prevAppNum != installedPackageName.size()) {
                        // Runs only when the installed count differs from the stored app_num,
                        // which defaults to 0 on the first run, and a previous list exists. For
                        // example, 40 before and 42 now reports, but one uninstall plus one
                        // install keeps the count and reports nothing.
                        if (prevAppList != null) {
                            reportLocalPackages(prevAppList, installedPackageName);
                        }
                    }

                    if (firstInit) {
                        // Cleared only when the pass gets this far without throwing, so a failed
                        // first pass still counts as the first run next time.
                        PrefsUtils.putBoolean(getApplicationContext(), "key_first_init_data", false);
                    }

                    //保存app数量
                    PrefsUtils.putInt(getApplicationContext(), "app_num", installedPackageName.size());

                } catch (Throwable e) {
                    // Any Throwable is logged and swallowed, so stopSelf below still runs.
                    e.printStackTrace();
                }

                // Called from the background thread when the pass ends. onCreate has already
                // returned by then.
                stopSelf();
            }
        });
    }

    /**
     * If the service is already running, startService does not call onCreate again, so no second
     * pass starts while one is in progress.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoadGameDataService.class);
        context.startService(intent);
    }

    /**
     * 获取设备上已安装的非系统app
     */
    private static List<SaveGameEntity> getInstalledGames(Context context) {
        if (context == null) {
            // Returns null only for a null context. The caller passes the application context.
            return null;
        }

        List<SaveGameEntity> installedGames = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // 判断系统/非系统应用
            SaveGameEntity saveGame = new SaveGameEntity();
            // The label is loaded for every package, system ones included, and the filter is
            // applied afterwards.
            saveGame.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            saveGame.packageName = packageInfo.packageName;
            saveGame.installTime = packageInfo.firstInstallTime;
            // Counts an app as non-system only when FLAG_SYSTEM is clear. Updated system apps keep
            // that flag and are left out.
            boolean condition = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            if (condition) {// 非系统应用
                installedGames.add(saveGame);
            }
        }
        return installedGames;
    }

    /**
     * dbList is the saved table as read before insertAll, and installedGames is actually
     * supportGameMap. When dbList is empty, the two hard-coded packages, if present, get
     * current-time lastTime and installTime and go to DataBaseUtils.pickSaveGame. Any entity that
     * call returns gets the same two stamps.
     */
    private void fillDefaultGames(List<SaveGameEntity> dbList, Map<String, SaveGameEntity> installedGames) {
        if (dbList.size() == 0) {
            List<SaveGameEntity> temp = new ArrayList<>();

            SaveGameEntity fortnite = installedGames.get("com.epicgames.fortnite");
            if (fortnite != null) {
                fortnite.lastTime = System.currentTimeMillis();
                fortnite.installTime = System.currentTimeMillis();
                temp.add(fortnite);
            }

            SaveGameEntity pubg = installedGames.get("com.tencent.ig");
            if (pubg != null) {
                pubg.lastTime = System.currentTimeMillis();
                pubg.installTime = System.currentTimeMillis();
                temp.add(pubg);
            }

            SaveGameEntity saveGame = DataBaseUtils.pickSaveGame(this, temp);

            if (saveGame != null) {
                saveGame.lastTime = System.currentTimeMillis();
                saveGame.installTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 通知调用处，并且保存当前的app,以备下次进行对比
     * @param list 当前游戏列表
     */
    private void pushGameList(List<SaveGameEntity> list) {
        // Changes are detected by comparing the list's toString, ignoring case, with the string
        // stored on the last publish. Detection therefore depends on what SaveGameEntity.toString
        // includes.
        String gameListInLocalPref = PrefsUtils.getString(getApplicationContext(), "key_save_game_list", "");
        //进行比较，如果不相等，那么通知更新并保存
        if (!list.toString().equalsIgnoreCase(gameListInLocalPref)) {
            // postAtFrontOfQueue places the update ahead of pending main-thread messages. The new
            // string is stored only after the LiveData has been set.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // 通知更新
                    SaveGameManager.getInstance().getSavedGamesLiveData().setValue(list);
                    PrefsUtils.putString(getApplicationContext(), "key_save_game_list", list.toString());
                }
            });
        }
    }

    /**
     * installedGameMap is really the list of installed package names, and prevAppList is the
     * previous pass's supported game list. With a non-empty previous list, one event is logged per
     * installed package. For example, 3 installed packages and 2 previous games give 3 events,
     * each with total=3 and game_num=2. An empty previous list gives one event with game_num 0 and
     * an empty pkg.
     */
    private void reportLocalPackages(List<SaveGameEntity> prevAppList, List<String> installedGameMap) {
        String uid = UserIdProvider.getUserId(getApplicationContext());
        if (prevAppList.size() > 0) {
            for (int j = 0; j < installedGameMap.size(); j++) {
                HashMap<String, String> params = new HashMap<>(4);
                params.put("total", String.valueOf(installedGameMap.size()));
                params.put("game_num", String.valueOf(prevAppList.size()));
                params.put("pkg", installedGameMap.get(j));
                params.put("uid", uid);
                FirstStartStats.logEventMap("main_local_pkgs", params);
            }

        } else {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("total", String.valueOf(installedGameMap.size()));
            params.put("game_num", String.valueOf(0));
            params.put("pkg", "");
            params.put("uid", UserIdProvider.getUserId(getApplicationContext()));
            FirstStartStats.logEventMap("main_local_pkgs", params);
        }
    }

    private void reportHaveGame(boolean firstInit) {
        // This local list shadows the field of the same name.
        List<SaveGameEntity> saveGameList = SaveGameManager.getInstance().getSavedGames();
        List<String> savePkgGames = new ArrayList<>();
        // Logs main_have_game once, then one main-page event per saved game, with the loop index
        // sent as order.
        if (saveGameList != null && saveGameList.size() > 0) {
            FirstStartStats.logEvent("main_have_game");
            for (int j = 0; j < saveGameList.size(); j++) {
                savePkgGames.add(saveGameList.get(j).getPackageName());
            }

            int size_of_games = savePkgGames.size();
            for (int i = 0; i < savePkgGames.size(); i++) {
                String pkg = savePkgGames.get(i);
                if (pkg.equalsIgnoreCase("com.epicgames.fortnite")) { //fortnite
                    FirstStartStats.logEvent("main_have_fortnite");
                }

                if (pkg.equalsIgnoreCase("com.tencent.ig")) { //pubg
                    FirstStartStats.logEvent("main_have_pubg");
                }

                // Every row reports the same total count. have_igg_game is 1 only for rows of the
                // two hard-coded packages.
                if (pkg.equalsIgnoreCase("com.epicgames.fortnite") || pkg.equalsIgnoreCase("com.tencent.ig")) {
                    FirstStartStats.logEvent("main_have_igg_game");
                    reportGameShow(firstInit, String.valueOf(size_of_games), "1", pkg, i);
                } else {
                    reportGameShow(firstInit, String.valueOf(size_of_games), "0", pkg, i);
                }
            }
        } else {
            // With no saved games, a single event is logged with count 0, an empty pkg and order
            // 0.
            reportGameShow(firstInit, "0", "0", "", 0);
        }
    }

    private void reportGameShow(boolean firstInit, String size_of_games, String have_igg_game, String pkg, int index) {
        // Situation 1 means the first-run flag was still set when onCreate ran, and 2 means it was
        // not.
        if (firstInit) {
            trackMainPageShow("1", size_of_games, have_igg_game, pkg, index);
        } else {
            trackMainPageShow("2", size_of_games, have_igg_game, pkg, index);
        }
    }

    private void trackMainPageShow(String situation, String number_of_games, String have_igg_game, String pkg, int index) {
        String uid = UserIdProvider.getUserId(getApplicationContext());
        HashMap<String, String> params = new HashMap<>(6);
        params.put("situation", situation);
        params.put("number_of_games", number_of_games);
        params.put("have_igg_game", have_igg_game);
        params.put("pkg", pkg);
        params.put("uid", uid);
        params.put("order", "" + index);
        FirstStartStats.logEventMap("main_main_page_show", params);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through startService.
        return null;
    }
}
