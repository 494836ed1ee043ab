package com.dornezo.reporter.database.manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.dornezo.reporter.database.base.AppDatabase;
import com.dornezo.reporter.database.dao.ReporterDao;
import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves table_reporter of reporter.db on the routes of UriConfig, for ProviderDao, and keeps the
 * ReporterSettings values in one preferences file through call(), for ProviderPreferences.
 */
public class ReporterContentProvider extends ContentProvider {

    private static final String PREFS_NAME = "global360reporter";

    public static Uri buildContentUri() {
        return UriConfig.getInstance().getBaseUri();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private ReporterDao reporterDao() {
        return AppDatabase.getInstance(getContext()).reporterDao();
    }

    /**
     * The matcher is fetched per request, not in onCreate: UriConfig builds it from
     * ReporterConfig, which Reporter.init sets only after the provider is created.
     */
    private int match(Uri uri) {
        return UriConfig.getInstance().getUriMatcher().match(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (match(uri)) {
            case 106:
                return reporterDao().queryAll();
            case 112:
                // The last segment is the Base64 text of the event time
                String eventTime = new String(Base64.decode(uri.getLastPathSegment(), Base64.DEFAULT));
                return reporterDao().queryBeforeEventTime(eventTime);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) == 107) {
            reporterDao().insert(ReporterEntity.fromContentValues(values));
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (match(uri) != 105) {
            return 0;
        }
        List<ReporterEntity> entities = new ArrayList<>();
        for (ContentValues value : values) {
            entities.add(ReporterEntity.fromContentValues(value));
        }
        reporterDao().insertAll(entities);
        return entities.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (match(uri)) {
            case 108:
                // selectionArgs[0] is the createTime of the row
                reporterDao().deleteByCreateTime(selectionArgs[0]);
                break;
            case 110:
                reporterDao().deleteAll();
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) == 111) {
            reporterDao().update(ReporterEntity.fromContentValues(values));
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Always answers a bundle, so RetryCaller does not repeat the call.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();
        if ("METHOD_PUT_STRING".equals(method)) {
            preferences.edit().putString(extras.getString("EXTRA_KEY"), extras.getString("EXTRA_VALUE1")).apply();
        } else if ("METHOD_GET_STRING1".equals(method)) {
            bundle.putString("EXTRA_VALUE1", preferences.getString(extras.getString("EXTRA_KEY"), extras.getString("EXTRA_DEFAULT_VALUE1")));
        }
        return bundle;
    }
}
