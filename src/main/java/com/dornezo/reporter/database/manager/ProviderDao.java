/*
 * Carries out the ReporterDao operations by sending them to a content provider through the
 * ContentResolver. Each operation is encoded as a path under UriConfig's base Uri, such as addAll,
 * insert, update or lesslist. Every call catches any Throwable: writes then do nothing and queries
 * return null, so a missing or failing provider never reaches the caller as an exception.
 * Subclasses supply the context whose resolver is used.
 */
package com.dornezo.reporter.database.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.dornezo.reporter.database.dao.ReporterDao;
import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.List;

abstract class ProviderDao implements ReporterDao {

    Context context;

    public ProviderDao(Context context) {
        this.context = context;
    }

    @Override
    public void insertAll(List<ReporterEntity> entityList) {
        try {
            Uri uri = Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(), "addAll");
            ContentResolver contentResolver = context.getContentResolver();
            // One ContentValues is built per entity, in list order, so bulkInsert receives the
            // whole batch in a single call; an empty list sends an empty array.
            ContentValues[] values = new ContentValues[entityList.size()];
            for (int i = 0; i < entityList.size(); i++) {
                values[i] = entityList.get(i).toContentValues();
            }
            contentResolver.bulkInsert(uri, values);
        } catch (Throwable t) {
            //ignored
        }
    }

    @Override
    public void insert(ReporterEntity reporterEntity) {
        try {
            Uri uri = Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(), "insert");
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = reporterEntity.toContentValues();
            contentResolver.insert(uri, contentValues);
        } catch (Throwable t) {
            //ignored
        }
    }

    @Override
    public Cursor queryAll() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // With no selection, the query targets the base table path, projected to the four
            // entity columns.
            return contentResolver.query(UriConfig.getInstance().getBaseUri(), ReporterEntity.columnNames(), null, null, null);
        } catch (Throwable t) {//阻止关闭app
            return null;
        }
    }

    @Override
    public Cursor queryBeforeEventTime(String eventTime) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.query(Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(),
                    "lesslist/" + Base64.encodeToString(eventTime.getBytes(),Base64.DEFAULT)), ReporterEntity.columnNames(), null, null, null);
        } catch (Throwable t) {//阻止关闭app
            return null;
        }
    }

    @Override
    public void deleteAll() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(), "del"), null, null);
        } catch (Throwable t) {
            //ignored
        }
    }

    @Override
    public void update(ReporterEntity entity) {
        try {
            Uri uri = Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(), "update");
            ContentResolver contentResolver = context.getContentResolver();
            // The static converter writes the same keys as the instance method used by insert, so
            // the id column is carried in the values while no selection is passed.
            ContentValues contentValues = ReporterEntity.toContentValues(entity);
            contentResolver.update(uri, contentValues, null, null);
        } catch (Throwable t) {
            //ignored
        }
    }

    @Override
    public void deleteByCreateTime(String createTime) {
        try {
            android.net.Uri uri = android.net.Uri.withAppendedPath(UriConfig.getInstance().getBaseUri(), "delete");
            ContentResolver contentResolver = context.getContentResolver();
            // createTime goes only as a selection argument with a null selection, so the provider
            // behind the delete path decides how to apply it.
            contentResolver.delete(uri, null, new String[]{createTime});
        } catch (Throwable t) {
            //ignored
        }
    }
}
