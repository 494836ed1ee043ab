package com.garsario.data.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Base64;

import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.util.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;

import material.com.base.app.BaseApplication;

/**
 * Reads and writes the supply groups, markers and music through BigfootContentProvider, so that
 * every process of the app works on the one database of the provider's process.
 */
public class DataManager {

    private static volatile DataManager instance;

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private ContentResolver resolver() {
        return BaseApplication.getInstance().getContentResolver();
    }

    /**
     * The route under the table's URI with the Base64 of the key as its last segment, e.g.
     * supply_group/head_pkg/Y29tLnRlbmNlbnQuaWc= for com.tencent.ig.
     */
    private static Uri keyUri(Uri tableUri, String route, String key) {
        return tableUri.buildUpon().appendPath(route)
                .appendPath(Base64.encodeToString(key.getBytes(), Base64.NO_WRAP)).build();
    }

    public void saveSupplyGroup(SupplyGroupEntity group) {
        resolver().insert(Uri.withAppendedPath(BigfootContentProvider.supplyGroupUri, "insert"), group.contentValues());
    }

    /**
     * A group with unset fields when no group has the id (see DataBaseUtils.readSupplyGroup).
     */
    public SupplyGroupEntity getSupplyGroup(String id) {
        return DataBaseUtils.readSupplyGroup(resolver().query(
                keyUri(BigfootContentProvider.supplyGroupUri, "item", id), null, null, null, null));
    }

    /**
     * The groups of a game and of the packages under it (PUBG's maps, com.tencent.ig.pe and the
     * like), highest order first.
     */
    public List<SupplyGroupEntity> getSupplyGroups(String pkg) {
        return DataBaseUtils.readSupplyGroups(resolver().query(
                keyUri(BigfootContentProvider.supplyGroupUri, "head_pkg", pkg), null, null, null, null));
    }

    public void updateSupplyGroup(SupplyGroupEntity group) {
        DataBaseUtils.updateSupplyGroup(BaseApplication.getInstance(), group);
    }

    public void saveSupplyInfos(List<SupplyInfoEntity> infos) {
        ContentValues[] values = new ContentValues[infos.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = infos.get(i).contentValues();
        }
        resolver().bulkInsert(Uri.withAppendedPath(BigfootContentProvider.supplyUri, "addAll"), values);
    }

    /**
     * The markers of the groups with the given ids.
     */
    public List<SupplyInfoEntity> querySupplyInfos(List<String> groupIds) {
        List<SupplyInfoEntity> infos = new ArrayList<>();
        for (SupplyInfoEntity info : DataBaseUtils.readSupplyInfos(resolver().query(
                BigfootContentProvider.supplyUri, null, null, null, null))) {
            if (groupIds.contains(info.groupId)) {
                infos.add(info);
            }
        }
        return infos;
    }

    public List<MusicInfoEntity> getAllMusic() {
        return DataBaseUtils.readMusicInfos(resolver().query(BigfootContentProvider.saveMusicsUri, null, null, null, null));
    }

    public void clearMusic() {
        // The provider deletes nothing when selectionArgs is null.
        resolver().delete(Uri.withAppendedPath(BigfootContentProvider.saveMusicsUri, "del"), null, new String[0]);
    }

    public void insertMusic(MusicInfoEntity music) {
        resolver().insert(Uri.withAppendedPath(BigfootContentProvider.saveMusicsUri, "insert"), music.contentValues());
    }
}
