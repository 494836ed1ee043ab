/*
 * Process-wide accessor that adds string key-value storage to ProviderDao's table operations. Put
 * and get requests are sent as ContentResolver.call methods through RetryCaller.
 */
package com.dornezo.reporter.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dornezo.reporter.config.ReporterConfig;
import com.dornezo.reporter.database.entity.ReporterEntity;

import java.util.List;

public class ProviderPreferences extends ProviderDao {

    private Uri providerUri;

    public ProviderPreferences(Context context) {
        super(context);
    }


    private static volatile ProviderPreferences instance;


    /**
     * The instance is checked twice around the lock on the volatile field, so only one is built,
     * using the context held by ReporterConfig.
     */
    public static ProviderPreferences getInstance() {
        if (instance == null) {
            synchronized (ProviderPreferences.class) {
                if (instance == null) {
                    instance = new ProviderPreferences(ReporterConfig.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public List<ReporterEntity> getLessList(String eventTime){
        Cursor cursor = queryBeforeEventTime(eventTime);
        // fromCursor turns a failed query's null cursor into an empty list and closes a real one.
        return ReporterEntity.fromCursor(cursor);
    }

    public void putString(String key, String value) {
        Bundle _bundle = new Bundle();
        _bundle.putString("EXTRA_KEY", key);
        _bundle.putString("EXTRA_VALUE1", value);
        RetryCaller.callWithRetry(context, getProviderUri(), "METHOD_PUT_STRING", null, _bundle);
    }

    public String getString(String key, String defValue) {
        Bundle _bundle = new Bundle();
        _bundle.putString("EXTRA_KEY", key);
        _bundle.putString("EXTRA_DEFAULT_VALUE1", defValue);
        _bundle = RetryCaller.callWithRetry(context, getProviderUri(), "METHOD_GET_STRING1", null, _bundle);
        // A null reply after all retries and a reply lacking EXTRA_VALUE1 both give defValue; for
        // example, getString("KEY_CID", "") then returns "".
        if (_bundle != null) {
            return _bundle.getString("EXTRA_VALUE1", defValue);
        }
        return defValue;
    }


    private Uri getProviderUri() {
        // The Uri is built on first use and reused for every later call.
        if (providerUri == null) {
            providerUri = ReporterContentProvider.buildContentUri();
        }
        return providerUri;
    }
}
