/*
 * Fetches the A/B test config for the current user id and caches it in cross-process preferences
 * under one key. fetchConfig requests the config, parses it, and stores the raw JSON only when the
 * reply parses and reports ok. getConfig parses that stored string again on every call.
 */
package com.garsario.data.config.abtest;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garsario.data.bean.AbTestResp;
import com.dornezo.CrossProcessPreferences;
import com.dornezo.report.user.UserIdProvider;

import material.com.base.app.BaseApplication;

public class AbTestConfig {

  public static class AbTestCache {

    public static void saveConfig(String config) {
      CrossProcessPreferences.getInstance().putString2("key_abtest_config", config);
    }

    @Nullable public static AbTestResp getConfig() {
      return AbTestUtils.parseResp(
          CrossProcessPreferences.getInstance().getString2("key_abtest_config", ""));
    }
  }

  public static class AbTestFetcher {

    private static String buildUrl() {
      String mid = UserIdProvider.getUserId(BaseApplication.getInstance());
      String url = String.format("http://ab.config-server.example:8080/v1/bdp/abtest/distribute/get/%s", mid);
      AbTestUtils.log("params: mid:%s; url:%s", mid, url);
      return url;
    }

    public static void fetchConfig() {

      String result = AbTestUtils.request(buildUrl());
      // An empty or null reply leaves the previously cached config in place.
      if (TextUtils.isEmpty(result)) return;

      AbTestResp resp = AbTestUtils.parseResp(result);
      if (resp != null && resp.isOk()) {
        AbTestCache.saveConfig(result);
      }
    }
  }
}
