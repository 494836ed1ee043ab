/*
 * Builds the content-provider addresses for the reporter table, each once per process. These are
 * an authority derived from the app's package name, the base Uri under it, and a UriMatcher that
 * maps each operation path to an integer code.
 */
package com.dornezo.reporter.database.manager;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.dornezo.reporter.config.ReporterConfig;
import com.dornezo.reporter.util.LogUtils;

public class UriConfig {

    private volatile UriMatcher uriMatcher;
    private  String authority;
    private Uri baseUri;

    private Object authorityLock = new Object();
    private Object baseUriLock =new Object();

    private static volatile UriConfig instance;

    public static UriConfig getInstance() {

        if (instance == null) {
            synchronized (UriConfig.class) {
                if (instance == null) {
                    instance = new UriConfig();
                }
            }
        }

        return instance;
    }

    /**
     * An empty string counts as unset as well as null; for package com.example.app, the authority
     * becomes com.example.app.global360reporter.
     */
    public String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            synchronized (authorityLock) {
                if (TextUtils.isEmpty(authority)) {
                    authority = ReporterConfig.getInstance().getContext().getApplicationInfo().packageName + ".global360reporter";
                    LogUtils.printLog("AUTHORITY", authority);
                }
            }

        }
        return authority;
    }

    public UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            // The matcher is filled in a local variable and assigned to the volatile field only
            // when complete, so another thread never sees a half-built matcher.
            synchronized (UriConfig.class) {
                if (uriMatcher == null) {
                    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                    // These path segments must match the ones ProviderDao appends to the base Uri,
                    // and a Uri that matches none of them returns NO_MATCH, which is -1.
                    matcher.addURI(getAuthority(), "table_reporter", 106);
                    matcher.addURI(getAuthority(), "table_reporter/addAll", 105);
                    matcher.addURI(getAuthority(), "table_reporter/insert", 107);
                    matcher.addURI(getAuthority(), "table_reporter/delete", 108);
                    matcher.addURI(getAuthority(), "table_reporter/item/*", 109);
                    matcher.addURI(getAuthority(), "table_reporter/del", 110);
                    matcher.addURI(getAuthority(), "table_reporter/update", 111);
                    // The * accepts any single segment, which here carries the encoded event time
                    // from ProviderDao's queryBeforeEventTime.
                    matcher.addURI(getAuthority(), "table_reporter/lesslist/*", 112);
                    uriMatcher = matcher;
                }
            }
        }
        return uriMatcher;
    }

    public Uri getBaseUri() {
        if (baseUri == null) {
            synchronized (baseUriLock) {
                if (baseUri == null) {
                    baseUri = Uri.parse("content://" + getAuthority() + "/table_reporter");
                }
            }
        }
        return baseUri;
    }
}
