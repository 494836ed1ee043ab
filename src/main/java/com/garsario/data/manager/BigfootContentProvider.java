/*
 * Serves three tables (supply groups, supplies and saved music entries) through one content
 * authority. A static UriMatcher turns each path into an int code. query, getType, insert,
 * bulkInsert, delete and update switch on that code, build entities with each entity's
 * fromContentValues and call the DAOs of the AppDatabase singleton. Keyed lookups read the last
 * URI segment as Base64, decode it through decodeBase64 and set the request URI as the cursor's
 * notification URI. Single-row inserts, updates and deletes call notifyChange on their own request
 * URI, while bulkInsert does not. Most unmatched URIs throw IllegalArgumentException.
 */
package com.garsario.data.manager;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class BigfootContentProvider extends ContentProvider {

    /**
     * Resolves to "com.garsario.data.bigfoot". It must equal the authority the provider is
     * registered under, or no content URI built from it will reach this class.
     */
    private static final String authority = String.format("%s.bigfoot", "com.garsario.data");
    public static final Uri supplyGroupUri = Uri.parse("content://"+authority+"/supply_group");
    public static final Uri supplyUri = Uri.parse("content://"+authority+"/supply");
    public static final Uri saveMusicsUri = Uri.parse("content://"+authority+"/save_musics");
    /**
     * Match codes handed to uriMatcher. Each must differ from the others and from
     * UriMatcher.NO_MATCH (-1), because every switch below picks its branch on these values alone.
     */
    private static final int supplyGroupAllPath = 106;
    private static final int supplyGroupAddAllPath = 105;
    private static final int supplyGroupSaveOnePath = 107;
    private static final int supplyGroupDeleteAllList = 108;
    private static final int supplyGroupItem = 109;
    private static final int supplyGroupDelAllPath = 110;
    private static final int supplyGroupCountPath = 111;
    private static final int supplyGroupUpdateOne = 112;
    private static final int supplyGroupNoId = 113;
    private static final int supplyGroupByPkg = 114;
    private static final int supplyGroupByHeadPkg = 115;

    private static final int supplyAllPath = 118;
    private static final int supplyAddAllPath = 117;
    private static final int supplySaveOnePath = 119;
    private static final int supplyDeletePath = 120;
    private static final int supplyItemPath = 121;
    private static final int supplyDeletePathByEntity = 122;
    private static final int supplyCountPath = 123;
    private static final int supplyUpdateOne = 124;
    private static final int supplyItemById = 125;
    private static final int supplyGroupByHPkg = 126;

    private static final int musicInfoAddAllPath = 127;
    private static final int musicInfoAllPath = 128;
    private static final int musicInfoSaveOnePath = 129;
    private static final int musicInfoByMid = 130;
    private static final int musicInfoDelAllPath = 131;
    private static final int musicInfoCountPath = 132;
    private static final int musicInfoUpdateOne = 133;

    /**
     * Starts with a NO_MATCH root, so any unregistered path matches as -1 and reaches a default
     * branch. It is filled once in the static block below and read by every operation.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(authority, "supply_group", supplyGroupAllPath);
        uriMatcher.addURI(authority, "supply_group/addAll", supplyGroupAddAllPath);
        uriMatcher.addURI(authority, "supply_group/insert", supplyGroupSaveOnePath);
        uriMatcher.addURI(authority, "supply_group/delete", supplyGroupDeleteAllList);
        uriMatcher.addURI(authority, "supply_group/item/*", supplyGroupItem);
        uriMatcher.addURI(authority, "supply_group/del", supplyGroupDelAllPath);
        uriMatcher.addURI(authority, "supply_group/count", supplyGroupCountPath);
        uriMatcher.addURI(authority, "supply_group/update", supplyGroupUpdateOne);
        uriMatcher.addURI(authority, "supply_group/gid/*", supplyGroupNoId);
        uriMatcher.addURI(authority, "supply_group/pkg/*", supplyGroupByPkg);
        uriMatcher.addURI(authority, "supply_group/head_pkg/*", supplyGroupByHeadPkg);
        uriMatcher.addURI(authority, "supply", supplyAllPath);
        uriMatcher.addURI(authority, "supply/addAll", supplyAddAllPath);
        uriMatcher.addURI(authority, "supply/insert", supplySaveOnePath);
        uriMatcher.addURI(authority, "supply/delete", supplyDeletePath);
        uriMatcher.addURI(authority, "supply/item/*", supplyItemPath);
        uriMatcher.addURI(authority, "supply/del", supplyDeletePathByEntity);
        uriMatcher.addURI(authority, "supply/count", supplyCountPath);
        uriMatcher.addURI(authority, "supply/update", supplyUpdateOne);
        uriMatcher.addURI(authority, "supply/id/*", supplyItemById);
        uriMatcher.addURI(authority, "supply/head_pkg/*", supplyGroupByHPkg);
        uriMatcher.addURI(authority, "save_musics", musicInfoAllPath);
        uriMatcher.addURI(authority, "save_musics/addAll", musicInfoAddAllPath);
        uriMatcher.addURI(authority, "save_musics/insert", musicInfoSaveOnePath);
        uriMatcher.addURI(authority, "save_musics/item/*", musicInfoByMid);
        uriMatcher.addURI(authority, "save_musics/del", musicInfoDelAllPath);
        uriMatcher.addURI(authority, "save_musics/count", musicInfoCountPath);
        uriMatcher.addURI(authority, "save_musics/update", musicInfoUpdateOne);
    }

    /**
     * Opens nothing at startup; each operation fetches AppDatabase.getInstance() when it runs.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // getContext() is null until the provider is attached, and query then returns null.
        Context ctx = getContext();
        if (ctx == null)
            return null;
        // In every case except default, an exception from decoding or from the DAO is caught and
        // printed, and query returns whatever cursor was set so far, possibly null. Only unknown
        // URIs propagate as exceptions.
        switch (uriMatcher.match(uri)) {
            // The list and count cases return the DAO cursor without setting a notification URI,
            // unlike the keyed lookups.
            case supplyGroupAllPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyGroupNoId: {
                Cursor cursor = null;
                // The key is the final path segment. For ".../supply_group/gid/YWJj" this takes
                // "YWJj", which decodeBase64 turns into "abc".
                List<String> segments = uri.getPathSegments();
                String id = segments.get(segments.size() - 1);
                try {
                    id = decodeBase64(id);
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyGroupsByGid(id);
                    // Sets the request URI as the cursor's notification URI, so a later
                    // notifyChange that reaches this URI can trigger observers of the cursor.
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyGroupByPkg: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String pkg = segments.get(segments.size() - 1);
                try {
                    pkg = decodeBase64(pkg);
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyGroupsByPkg(pkg);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyGroupByHeadPkg: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String pkg = segments.get(segments.size() - 1);
                try {
                    pkg = decodeBase64(pkg);
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyGroupsByHeadPkg(pkg);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyGroupItem: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String id = segments.get(segments.size() - 1);
                try {
                    id = decodeBase64(id);
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyGroupsByGid(id);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyGroupCountPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().supplyDao().countSupplyGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            // "supply/item/<key>" and "supply/id/<key>" both fall through to one lookup by decoded
            // id.
            case supplyItemPath:
            case supplyItemById: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String id = segments.get(segments.size() - 1);
                try {
                    id = decodeBase64(id);
                    cursor = AppDatabase.getInstance().supplyDao().querySupplyById(id);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            // Despite the code's name, this looks up supplies by head package, using the decoded
            // last segment.
            case supplyGroupByHPkg: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String id = segments.get(segments.size() - 1);
                try {
                    id = decodeBase64(id);
                    cursor = AppDatabase.getInstance().supplyDao().querySuppliesByHeadPkg(id);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyAllPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().supplyDao().querySupplies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case supplyCountPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().supplyDao().countSupplies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }

            case musicInfoAllPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().musicInfoDao().queryMusicInfos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case musicInfoCountPath: {
                Cursor cursor = null;
                try {
                    cursor = AppDatabase.getInstance().musicInfoDao().countMusicInfos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }
            case musicInfoByMid: {
                Cursor cursor = null;
                List<String> segments = uri.getPathSegments();
                String mid = segments.get(segments.size() - 1);
                try {
                    mid = decodeBase64(mid);
                    cursor = AppDatabase.getInstance().musicInfoDao().queryMusicInfo(mid);
                    cursor.setNotificationUri(ctx.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            }

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Logs each URI asked about, including ones that go on to throw.
        Log.d(BigfootContentProvider.class.getSimpleName(),"getType: ---> "+uri.toString());
        switch (uriMatcher.match(uri)) {
            case supplyGroupAddAllPath:
                return "vnd.android.cursor.dir/" +
                        authority + ".supply_group";
            case supplyGroupItem:
                return "vnd.android.cursor.item/" +
                        authority + ".supply_group";

            case supplyGroupCountPath:
                return "vnd.android.cursor.item/" +
                        authority + ".supply_group";

            case musicInfoAddAllPath:
                return "vnd.android.cursor.dir/" +
                        authority + ".save_musics";
            case musicInfoByMid:
                return "vnd.android.cursor.item/" +
                        authority + ".save_musics";
            case musicInfoCountPath:
                return "vnd.android.cursor.item/" +
                        authority + ".save_musics";


            case supplyAddAllPath:
                return "vnd.android.cursor.dir/" +
                        authority + ".supply";
            case supplyItemPath:
                return "vnd.android.cursor.item/" +
                        authority + ".supply";
            case supplyCountPath:
                return "vnd.android.cursor.item/" +
                        authority + ".supply";

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

    }

    /**
     * Always returns null instead of a URI for the new row, so callers cannot get the inserted
     * row's key from this call.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Context ctx = getContext();
        if (ctx == null)
            return null;
        // This runs before matching, so null values return null with no database call and no
        // exception, even for an unknown URI.
        if (values == null)
            return null;
        switch (uriMatcher.match(uri)) {
            case supplyGroupSaveOnePath:
                // The row's fields come entirely from values through fromContentValues, and the
                // URI only selects the table.
                SupplyGroupEntity supplyGroupEntity = SupplyGroupEntity.fromContentValues(values);
                AppDatabase.getInstance().supplyDao().insertSupplyGroup(supplyGroupEntity);
                // Notifies on the request URI itself, for example ".../supply_group/insert".
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            case supplySaveOnePath:
                SupplyInfoEntity supplyInfoEntity = SupplyInfoEntity.fromContentValues(values);
                AppDatabase.getInstance().supplyDao().insertSupply(supplyInfoEntity);
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            case musicInfoSaveOnePath:
                MusicInfoEntity musicInfoEntity = MusicInfoEntity.fromContentValues(values);
                AppDatabase.getInstance().musicInfoDao().insertMusicInfo(musicInfoEntity);
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return null;
    }

    /**
     * Skips the context check and sends no change notification. It returns the number of entities
     * built, which equals values.length, rather than a count reported by the DAO. An empty array
     * passes an empty list to the DAO and returns 0.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        AppDatabase dataRepository = AppDatabase.getInstance();
        if (dataRepository == null)
            return 0;
        switch (uriMatcher.match(uri)) {
            case supplyGroupAddAllPath:
                List<SupplyGroupEntity> supplyGroupEntities = new ArrayList<>();
                // Rows are converted in array order, and a failure in fromContentValues ends the
                // call before any DAO insert for the batch.
                for (ContentValues value : values) {
                    SupplyGroupEntity pptFolderEntity = SupplyGroupEntity.fromContentValues(value);
                    supplyGroupEntities.add(pptFolderEntity);
                }
                dataRepository.supplyDao().insertSupplyGroups(supplyGroupEntities);
                return supplyGroupEntities.size();
            case supplyAddAllPath:
                List<SupplyInfoEntity> supplyInfoEntities = new ArrayList<>();
                for (ContentValues value : values) {
                    SupplyInfoEntity entity = SupplyInfoEntity.fromContentValues(value);
                    supplyInfoEntities.add(entity);
                }
                dataRepository.supplyDao().insertSupplies(supplyInfoEntities);
                return supplyInfoEntities.size();
            case musicInfoAddAllPath:
                List<MusicInfoEntity> musicInfoEntities = new ArrayList<>();
                for (ContentValues value : values) {
                    MusicInfoEntity entity = MusicInfoEntity.fromContentValues(value);
                    musicInfoEntities.add(entity);
                }
                dataRepository.musicInfoDao().insertMusicInfos(musicInfoEntities);
                return musicInfoEntities.size();

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Always returns 0, whatever was removed. The selection string is never read.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Context ctx = getContext();
        if (ctx == null)
            return 0;
        // Checked before matching: null selectionArgs makes every path, the delete-all ones
        // included, return 0 without deleting. Callers must pass a non-null array, even an empty
        // one, to clear a table.
        if (selectionArgs == null)
            return 0;
        switch (uriMatcher.match(uri)) {
            case supplyGroupDelAllPath:
                AppDatabase.getInstance().supplyDao().deleteAllSupplyGroups();
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            // Despite the code's name, this deletes the one entity that
            // SupplyGroupEntity.getSupplyGroupEntity builds from selectionArgs.
            case supplyGroupDeleteAllList:
                AppDatabase.getInstance().supplyDao().deleteSupplyGroup(SupplyGroupEntity.getSupplyGroupEntity(selectionArgs));
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            case supplyDeletePath:
                AppDatabase.getInstance().supplyDao().deleteSupply(SupplyInfoEntity.getSupplyInfoEntity(selectionArgs));
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            // Despite the code's name, "supply/del" clears every supply row and reads nothing from
            // selectionArgs.
            case supplyDeletePathByEntity:
                AppDatabase.getInstance().supplyDao().deleteAllSupplies();
                ctx.getContentResolver().notifyChange(uri, null);
                break;

            case musicInfoDelAllPath:
                AppDatabase.getInstance().musicInfoDao().deleteAllMusicInfos();
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return 0;
    }

    /**
     * Always returns 0. selection and selectionArgs are ignored, and the row to change is
     * identified only by the entity built from values.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Context ctx = getContext();
        if (ctx == null)
            return 0;
        if (values == null)
            return 0;
        switch (uriMatcher.match(uri)) {
            case supplyGroupUpdateOne:
                // Null values were already turned away above, so fromContentValues always gets a
                // map here.
                SupplyGroupEntity supplyGroupEntity = SupplyGroupEntity.fromContentValues(values);
                // -1 means "keep the stored lock state"
                if (supplyGroupEntity.locked == -1) {
                    // Example: values carry id 5 with locked -1, and the stored row for id 5 has
                    // locked 1. The update then writes locked 1 with the other new fields. If
                    // there is no stored row, the update goes ahead with locked still at -1.
                    SupplyGroupEntity entity = AppDatabase.getInstance().supplyDao().findSupplyGroup(supplyGroupEntity.getId());
                    if (entity != null) {
                        supplyGroupEntity.locked = entity.locked;
                        AppDatabase.getInstance().supplyDao().updateSupplyGroup(supplyGroupEntity);
                    } else
                        AppDatabase.getInstance().supplyDao().updateSupplyGroup(supplyGroupEntity);
                } else {
                    AppDatabase.getInstance().supplyDao().updateSupplyGroup(supplyGroupEntity);
                }
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            case supplyUpdateOne:
                SupplyInfoEntity supplyInfoEntity = SupplyInfoEntity.fromContentValues(values);
                AppDatabase.getInstance().supplyDao().updateSupply(supplyInfoEntity);
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            case musicInfoUpdateOne:
                MusicInfoEntity musicInfoEntity = MusicInfoEntity.fromContentValues(values);
                AppDatabase.getInstance().musicInfoDao().updateMusicInfo(musicInfoEntity);
                ctx.getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return 0;
    }

    /**
     * Hands the batch to the base ContentProvider, which applies each operation in order through
     * this provider's insert, update and delete. No database transaction wraps the batch.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    /**
     * Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default charset.
     * Malformed input throws IllegalArgumentException, and the query cases catch it and return
     * null.
     */
    private String decodeBase64(String base64) {
        return new String(android.util.Base64.decode(base64, 0));
    }
}
