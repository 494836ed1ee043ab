/*
 * Helpers for the A/B config that parse JSON into AbTestResp, post a request, and log under the
 * "abtest" tag.
 */
package com.garsario.data.config.abtest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.logging.core.Logger;
import com.garsario.data.bean.AbTestResp;
import com.garsario.data.config.HttpUtil;
import com.google.gson.Gson;

public class AbTestUtils {
  /**
   * Returns null for a null or empty string and also when Gson throws, so callers must check for
   * null.
   */
  @Nullable static AbTestResp parseResp(@Nullable String result) {
    if(TextUtils.isEmpty(result)) return null;
    AbTestResp resp = null;
    try {
      resp = new Gson().fromJson(result, AbTestResp.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resp;
  }

  @Nullable static String request(String url) {
    log("url %s", url);
    // Posts with a null body and returns the reply string unchanged.
    String result = HttpUtil.post(url, null);
    log("result:%s", result);
    return result;
  }

  public static void log(@NonNull String fmt, @Nullable Object... args) {
    Logger.withTag("abtest").log(fmt, args);
  }
}
