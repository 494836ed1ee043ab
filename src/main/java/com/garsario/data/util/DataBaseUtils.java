/*
 * Moves supply-map, music and voice data between cursors, a content provider, database DAOs and
 * server JSON. The cursor readers turn rows into entities and close the cursor. The update helpers
 * send entity fields as ContentValues to the provider's "update" path. syncMapData must run
 * syncGroups before syncMarkers, because markers take their pkg from groupPkgMap, which syncGroups
 * fills. The version checks keep the parsed versions in static fields for the getters, while
 * syncMusic and syncVoice download each file and replace the stored rows starting with the first
 * success.
 */
package com.garsario.data.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.HttpUtil;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.VoiceInfoEntity;
import com.garsario.data.manager.BigfootContentProvider;
import com.garsario.data.manager.DataManager;
import com.garsario.data.manager.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.util.AppIconLoader;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;
import material.com.base.app.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseUtils {

    /**
     * Maps a group id to its pkg and lives for the life of the process. syncGroups writes to it
     * and syncMarkers reads from it, and nothing in this class removes entries, so ids from
     * earlier syncs stay resolvable.
     */
    private static Map<String, String> groupPkgMap = new HashMap<>();
    /**
     * Returns null only for a null cursor. An empty cursor still yields a group with default
     * fields. Only the first row is read, and the cursor is closed either way.
     */
    public static SupplyGroupEntity readSupplyGroup(Cursor dataGroup) {
        if (dataGroup == null) {
            return null;
        }
        SupplyGroupEntity group = new SupplyGroupEntity();
        if (dataGroup.moveToFirst()) {
            group.id = dataGroup.getString(dataGroup.getColumnIndex("id"));
            group.name = dataGroup.getString(dataGroup.getColumnIndex("name"));
            group.img = dataGroup.getString(dataGroup.getColumnIndex("img"));
            group.locked = dataGroup.getInt(dataGroup.getColumnIndex("locked"));
            group.order = dataGroup.getInt(dataGroup.getColumnIndex("order"));
            group.pkg = dataGroup.getString(dataGroup.getColumnIndex("pkg"));
        }
        dataGroup.close();
        return group;
    }

    /**
     * A null cursor gives null rather than the empty list created above. Rows are read with
     * moveToNext, so a fresh cursor starts at row 0. The result is sorted by order in descending
     * order, e.g. orders 1, 5, 3 become 5, 3, 1.
     */
    public static List<SupplyGroupEntity> readSupplyGroups(Cursor dataGroup) {
        List<SupplyGroupEntity> groups = new ArrayList<>();
        if (dataGroup == null) {
            return null;
        }
        while (dataGroup.moveToNext()) {
            SupplyGroupEntity group = new SupplyGroupEntity();
            group.id = dataGroup.getString(dataGroup.getColumnIndex("id"));
            group.name = dataGroup.getString(dataGroup.getColumnIndex("name"));
            group.img = dataGroup.getString(dataGroup.getColumnIndex("img"));
            group.locked = dataGroup.getInt(dataGroup.getColumnIndex("locked"));
            group.order = dataGroup.getInt(dataGroup.getColumnIndex("order"));
            group.pkg = dataGroup.getString(dataGroup.getColumnIndex("pkg"));
            groups.add(group);
        }
        dataGroup.close();
        Collections.sort(groups, new Comparator<SupplyGroupEntity>() {
            @Override
            public int compare(SupplyGroupEntity o1, SupplyGroupEntity o2) {
                // Comparing o2 before o1 is what makes the order descending.
                return Integer.compare(o2.getOrder(), o1.getOrder());
            }
        });
        return groups;
    }

    /**
     * Rows come back in cursor order, unsorted; sortSupplyInfosByZ can order them afterwards. A
     * null cursor gives null.
     */
    public static List<SupplyInfoEntity> readSupplyInfos(Cursor dataSupply) {
        List<SupplyInfoEntity> supplies = new ArrayList<>();
        if (dataSupply == null) {
            return null;
        }
        while (dataSupply.moveToNext()) {
            SupplyInfoEntity supply = new SupplyInfoEntity();
            supply.id = dataSupply.getString(dataSupply.getColumnIndex("id"));
            supply.groupId = dataSupply.getString(dataSupply.getColumnIndex("groupId"));
            supply.img = dataSupply.getString(dataSupply.getColumnIndex("img"));
            supply.x = dataSupply.getInt(dataSupply.getColumnIndex("x"));
            supply.y = dataSupply.getInt(dataSupply.getColumnIndex("y"));
            supply.z = dataSupply.getInt(dataSupply.getColumnIndex("z"));
            supply.w = dataSupply.getInt(dataSupply.getColumnIndex("w"));
            supply.h = dataSupply.getInt(dataSupply.getColumnIndex("h"));
            supply.pkg = dataSupply.getString(dataSupply.getColumnIndex("pkg"));
            supplies.add(supply);
        }
        dataSupply.close();
        return supplies;
    }

    /**
     * The sort column is not read here, so sort keeps its default value on every returned entity.
     */
    public static List<MusicInfoEntity> readMusicInfos(Cursor dataMusic) {
        List<MusicInfoEntity> musics = new ArrayList<>();
        if (dataMusic == null) {
            return null;
        }
        while (dataMusic.moveToNext()) {
            MusicInfoEntity music = new MusicInfoEntity();
            music.url = dataMusic.getString(dataMusic.getColumnIndex("url"));
            music.name = dataMusic.getString(dataMusic.getColumnIndex("name"));
            music.id = dataMusic.getInt(dataMusic.getColumnIndex("id"));
            music.local_url = dataMusic.getString(dataMusic.getColumnIndex("local_url"));
            musics.add(music);
        }
        dataMusic.close();
        return musics;
    }

    /**
     * Writes every group field, including locked, through the provider's "update" path.
     */
    public static void updateSupplyGroup(Context context, SupplyGroupEntity group){
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.supplyGroupUri, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", group.id);
        values.put("name", group.name);
        values.put("img", group.img);
        values.put("locked", group.locked);
        values.put("order", group.order);
        values.put("pkg", group.pkg);
        resolver.update(uri,values,null,null);
    }

    /**
     * Identical to updateSupplyGroup except that locked is left out of the values. This is the
     * call syncGroups uses for groups that already exist locally.
     */
    public static void updateSupplyGroupOrder(Context context, SupplyGroupEntity group){
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.supplyGroupUri, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", group.id);
        values.put("name", group.name);
        values.put("img", group.img);
        values.put("order", group.order);
        values.put("pkg", group.pkg);
        resolver.update(uri,values,null,null);
    }

    public static void updateSupplyInfo(Context context, SupplyInfoEntity info){
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.supplyUri, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("groupId", info.groupId);
        values.put("img", info.img);
        values.put("x", info.x);
        values.put("y", info.y);
        values.put("z", info.z);
        values.put("w", info.w);
        values.put("h", info.h);
        values.put("pkg", info.pkg);
        resolver.update(uri,values,null,null);
    }

    /**
     * Unlike readMusicInfos, this writes sort as well.
     */
    public static void updateMusicInfo(Context context, MusicInfoEntity info){
        Uri uri = Uri.withAppendedPath(BigfootContentProvider.saveMusicsUri, "update");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("name", info.name);
        values.put("id", info.id);
        values.put("sort", info.sort);
        values.put("local_url", info.local_url);
        resolver.update(uri,values,null,null);
    }

    /**
     * Returns the int in column 0 of the first row, which suits a single-value query such as a
     * count. A null or empty cursor gives 0, and the cursor is closed whenever it is non-null.
     */
    public static int countFirstColumn(Cursor cursor) {
        int count = 0;
        if (cursor == null) {
            return count;
        }
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Sorts in place, comparing z numerically, so z = 9 sorts before z = 10.
     */
    public static void sortSupplyInfosByZ(List<SupplyInfoEntity> supplies) {
        Collections.sort(supplies, new Comparator<SupplyInfoEntity>() {
            @Override
            public int compare(SupplyInfoEntity o1, SupplyInfoEntity o2) {
                // Integer.compare avoids the overflow that subtracting two extreme z values could
                // cause.
                return Integer.compare(o1.getZ(), o2.getZ());
            }
        });
    }

    /**
     * Does nothing when the object is null or its "map" array is missing or empty.
     */
    public static void syncMapData(JSONObject mapObject) {
        if (mapObject == null) {
            return;
        }
        JSONArray mapData = mapObject.optJSONArray("map");
        if (mapData == null || mapData.length() <= 0) {
            return;
        }
        // This must run before syncMarkers, since syncMarkers reads the group pkg values stored
        // here.
        syncGroups(mapData);
        syncMarkers(mapData);
    }

    /**
     * Each marker gets the pkg of its groupId, or null if that group is unknown. An entry whose
     * marker list is missing or empty is skipped, and later entries are still processed.
     */
    private static void syncMarkers(JSONArray mapData) {
        for (int i = 0; i < mapData.length(); i++) {
            try {
                JSONObject mapAllmarker = mapData.getJSONObject(i);
                JSONArray markersData = mapAllmarker.optJSONArray("marker");
                // A missing "marker" array becomes the text "null", which Gson parses to null, so
                // the check below skips that entry.
                List<SupplyInfoEntity> markerList = new Gson().fromJson(String.valueOf(markersData), new TypeToken<List<SupplyInfoEntity>>() {
                }.getType());
                if (markerList == null || markerList.isEmpty()) {
                    continue;
                }
                for (SupplyInfoEntity supplyInfoEntity : markerList) {
                    supplyInfoEntity.setPkg(groupPkgMap.get(supplyInfoEntity.groupId));
                }
                // Markers are saved per map entry, so an entry that fails later does not undo
                // entries already saved.
                DataManager.getInstance().saveSupplyInfos(markerList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects groups from every entry. versionNew is overwritten on each pass, so only the last
     * parsed entry's version counts. An entry with a missing or empty group list is skipped.
     */
    private static void syncGroups(JSONArray mapData) {
        List<SupplyGroupEntity> readyToUpdate = new ArrayList<>();
        boolean versionNew = false;
        for (int i = 0; i < mapData.length(); i++) {
            try {
                JSONObject mapAllmarker = mapData.getJSONObject(i);
                JSONArray groupsData = mapAllmarker.optJSONArray("group");
                List<SupplyGroupEntity> groupsList = new Gson().fromJson(String.valueOf(groupsData), new TypeToken<List<SupplyGroupEntity>>() {
                }.getType());
                if (groupsList == null || groupsList.isEmpty()) {
                    continue;
                }
                readyToUpdate.addAll(groupsList);
                for (SupplyGroupEntity supplyGroupEntity : groupsList) {
                    // If a group id repeats, the later entry's pkg overwrites the earlier one.
                    groupPkgMap.put(supplyGroupEntity.getId(), supplyGroupEntity.getPkg());
                }
                // This also updates the static mapVersion, so getMapVersion reports the version of
                // the last entry that had groups.
                versionNew = isMapVersionNewer(mapAllmarker);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored in appVersion for getAppVersion. It is compared case-insensitively with the
        // "app_version" preference, whose default is "0", e.g. "2.1" against "0" on a first run
        // saves every group.
        appVersion = AppInstallChecker.getVersionName(BaseApplication.getInstance());
        String lastAppVersion = PrefsUtils.getString(BaseApplication.getInstance(), "app_version", "0");
        // A newer map version or a changed app version saves every group. Otherwise only groups
        // already stored locally are updated, keeping their lock state, and new ones are dropped.
        if (versionNew || !appVersion.equalsIgnoreCase(lastAppVersion)) {
            for (SupplyGroupEntity supplyGroupEntity : readyToUpdate) {
                DataManager.getInstance().saveSupplyGroup(supplyGroupEntity);
            }
        }else {
            // 版本未变化时只更新本地已存在的分组
            for (SupplyGroupEntity supplyGroupEntity : readyToUpdate) {
                // Each incoming group costs one local lookup. Only groups that return a row are
                // updated, without their lock flag.
                SupplyGroupEntity  supplyGroupLocal =  DataManager.getInstance().getSupplyGroup(supplyGroupEntity.getId());
                if(supplyGroupLocal!=null){
                    updateSupplyGroupOrder(BaseApplication.getInstance(), supplyGroupEntity);
                }
            }
        }
    }

    /**
     * Holds the "version" of the last map entry checked, or 0 when that entry has no "version" key
     * (optInt's default). It is 0 before any check.
     */
    private static int mapVersion;

    private static boolean isMapVersionNewer(JSONObject mapAllmarker) {
        mapVersion = mapAllmarker.optInt("version");
        // The stored default of -1 means that with no saved version even version 0 counts as
        // newer, because 0 > -1.
        int lastMapVersion = PrefsUtils.getInt(BaseApplication.getInstance(), "db_map_version", -1);
        return mapVersion > lastMapVersion;
    }

    public static int getMapVersion() {
        return mapVersion;
    }

    /**
     * Set by isVoiceVersionNewer and returned by getVoiceVersion; 0 until the first check.
     */
    private static int voiceVersion;

    /**
     * Writes musicVersion, which getMusicVersion returns, and compares it with "db_music_version"
     * (default -1).
     */
    public static boolean isMusicVersionNewer(JSONObject mapAllmarker) {
        musicVersion = mapAllmarker.optInt("version");
        int lastMapVersion = PrefsUtils.getInt(BaseApplication.getInstance(), "db_music_version", -1);
        return musicVersion > lastMapVersion;
    }

    public static int getVoiceVersion() {
        return voiceVersion;
    }

    /**
     * Set by isMusicVersionNewer and returned by getMusicVersion; 0 until the first check.
     */
    private static int musicVersion;

    public static int getMusicVersion() {
        return musicVersion;
    }

    /**
     * Writes voiceVersion, which getVoiceVersion returns, and compares it with "db_voice_version"
     * (default -1).
     */
    public static boolean isVoiceVersionNewer(JSONObject mapAllmarker) {
        voiceVersion = mapAllmarker.optInt("version");
        int lastMapVersion = PrefsUtils.getInt(BaseApplication.getInstance(), "db_voice_version", -1);
        return voiceVersion > lastMapVersion;
    }

    /**
     * Set during syncGroups and null until syncGroups has reached its version comparison.
     */
    private static String appVersion;

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Looks up the saved records for two packages, with the first package's record placed first in
     * the list. A DAO exception is only printed, so a record found before the exception is still
     * used. It returns null when neither record exists and the single record when only one does.
     */
    public static SaveGameEntity findSaveGame(Context context) {
        List<SaveGameEntity> gameEntityList = new ArrayList<>();
        try {
            SaveGameEntity fortniteSave = AppDatabase.getInstance().saveGameDao().findByPackage("com.epicgames.fortnite");
            if (fortniteSave != null) {
                gameEntityList.add(fortniteSave);
            }
            SaveGameEntity pubgSave = AppDatabase.getInstance().saveGameDao().findByPackage("com.tencent.ig");
            if (pubgSave != null) {
                gameEntityList.add(pubgSave);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if (gameEntityList.size() <= 0) {
            return null;
        }
        SaveGameEntity savedGame1 = gameEntityList.get(0);
        if (gameEntityList.size() > 1) {
            SaveGameEntity savedGame2 = gameEntityList.get(1);
            // When both records have days of 2 or less, AppIconLoader.preferFirstGame decides
            // between them. If only one is at 2 or less, the comparison below applies instead.
            if (savedGame1.getDays() <= 2 && savedGame2.getDays() <= 2) {
                if (AppIconLoader.preferFirstGame(context)) {
                    return savedGame1;
                } else {
                    return savedGame2;
                }
            } else {
                // The larger days value wins. On a tie the larger lastTime wins, and an equal
                // lastTime goes to the second record, e.g. days 4 and 4 with lastTime 100 and 200
                // returns the second.
                if (savedGame1.getDays() == savedGame2.getDays()) {
                    if (savedGame1.getLastTime() > savedGame2.getLastTime()) {
                        return savedGame1;
                    } else {
                        return savedGame2;
                    }
                } else if (savedGame1.getDays() > savedGame2.getDays()) {
                    return savedGame1;
                } else {
                    return savedGame2;
                }
            }
        }
        return savedGame1;
    }

    /**
     * Only the first two elements are ever considered: with two or more, preferFirstGame chooses
     * index 0 or 1. A null or empty list gives null.
     */
    public static SaveGameEntity pickSaveGame(Context context, List<SaveGameEntity> saveGames) {
        if (saveGames != null && saveGames.size() > 0) {
            if (saveGames.size() > 1) {
                if (AppIconLoader.preferFirstGame(context)) {
                    return saveGames.get(0);
                } else {
                    return saveGames.get(1);
                }
            } else {
                return saveGames.get(0);
            }
        }
        return null;
    }

    /**
     * Returns null when the response is empty or does not parse as a JSON object. Parse errors are
     * only logged.
     */
    public static JSONObject fetchJson(String dbVersionUrl) {
        String ret = HttpUtil.get(dbVersionUrl, null);
        if (!TextUtils.isEmpty(ret)) {
            try {
                return new JSONObject(ret);
            } catch (Exception e) {
                Log.d("DataBaseUtils", "fetch exception : " + e);
            }
        }
        return null;
    }

    /**
     * These flags are reset at the start of each sync, so the table is cleared at the first
     * successful download of that sync and each later success appends.
     */
    private static boolean musicDownloadStarted = false;
    private static boolean voiceDownloadStarted = false;

    public static void syncMusic(JSONObject musicObj) {
        if (musicObj == null) {
            return;
        }
        // Without this reset, a second sync would add to the previous sync's rows instead of
        // replacing them.
        musicDownloadStarted = false;
        JSONArray musicData = musicObj.optJSONArray("music");
        if (musicData == null || musicData.length() <= 0) {
            return;
        }
        for (int i = 0; i < musicData.length(); ++i) {
            JSONObject musicJson = musicData.optJSONObject(i);
            if (musicJson != null) {
                // A new final entity per element lets each download callback fill in and insert
                // its own record.
                final MusicInfoEntity musicInfo = new MusicInfoEntity();
                musicInfo.url = musicJson.optString("url");
                musicInfo.name = musicJson.optString("name");
                musicInfo.id = musicJson.optInt("id");
                musicInfo.sort = musicJson.optInt("sort");
                musicInfo.local_url = musicJson.optString("local_url");
                DownloadManager.getInstance(BaseApplication.getInstance()).download(musicInfo.getUrl(), "/musicDownload/", new DownloadManager.DownloadCallback() {
                    @Override
                    public void onFail(String apkPath) {
                        Log.d("DataBaseUtils", "onFail: onFail");
                        // Resetting the stored version to -1 makes the next isMusicVersionNewer
                        // report any server version as newer, e.g. 3 > -1, so the download is
                        // tried again.
                        PrefsUtils.putInt(BaseApplication.getInstance(),
                                "db_music_version", -1);
                    }

                    @Override
                    public void onSuccess(String apkPath, String local_url) {
                        // Old rows are deleted only when a download succeeds. If every download
                        // fails the old data stays; if some fail, the table ends up holding only
                        // the successful ones.
                        if(!musicDownloadStarted){
                            musicDownloadStarted = true;
                            AppDatabase.getInstance().musicInfoDao().deleteAllMusicInfos();
                        }
                        musicInfo.setLocal_url(local_url);
                        AppDatabase.getInstance().musicInfoDao().insertMusicInfo(musicInfo);
                    }
                });
            }
        }
    }

    /**
     * Follows syncMusic step for step, but reads the "voice" array, adds the type and msg fields,
     * saves under "/voiceDownload/" and writes to the voice DAO.
     */
    public static void syncVoice(JSONObject musicObj) {
        if (musicObj == null) {
            return;
        }
        voiceDownloadStarted = false;
        JSONArray musicData = musicObj.optJSONArray("voice");
        if (musicData == null || musicData.length() <= 0) {
            return;
        }
        for (int i = 0; i < musicData.length(); ++i) {
            JSONObject musicJson = musicData.optJSONObject(i);
            if (musicJson != null) {
                final VoiceInfoEntity musicInfo = new VoiceInfoEntity();
                musicInfo.url = musicJson.optString("url");
                musicInfo.type = musicJson.optInt("type");
                musicInfo.msg = musicJson.optString("msg");
                musicInfo.id = musicJson.optInt("id");
                musicInfo.sort = musicJson.optInt("sort");
                musicInfo.local_url = musicJson.optString("local_url");
                DownloadManager.getInstance(BaseApplication.getInstance()).download(musicInfo.getUrl(), "/voiceDownload/", new DownloadManager.DownloadCallback() {
                    @Override
                    public void onFail(String apkPath) {
                        Log.d("DataBaseUtils", "onFail: onFail");
                        // Like the music case, this makes the next isVoiceVersionNewer report the
                        // server version as newer.
                        PrefsUtils.putInt(BaseApplication.getInstance(),
                                "db_voice_version", -1);
                    }

                    @Override
                    public void onSuccess(String apkPath, String local_url) {
                        if(!voiceDownloadStarted){
                            voiceDownloadStarted = true;
                            AppDatabase.getInstance().voiceInfoDao().deleteAll();
                        }
                        musicInfo.setLocal_url(local_url);
                        AppDatabase.getInstance().voiceInfoDao().insert(musicInfo);
                    }
                });
            }
        }
    }
}
