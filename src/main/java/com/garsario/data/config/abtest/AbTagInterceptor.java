/*
 * Adds the A/B report string under the key "abtag" to each parameter map passed to onParams. It
 * skips a null map, an empty report string, and any map that already has that key.
 */
package com.garsario.data.config.abtest;

import android.text.TextUtils;

import com.dornezo.report.ParamListener;

import java.util.Map;

public class AbTagInterceptor implements ParamListener {
  @Override public void onParams(Map<String, String> map) {
    addAbTag(map);
  }

  private void addAbTag(Map<String, String> params) {
    if (params == null) return;

    String tab = com.garsario.data.config.AbTestConfig.getInstance().getReportString();
    if (TextUtils.isEmpty(tab)) return;

    String key = "abtag";
    if (!params.containsKey(key)) {
      params.put(key, tab);
    }
  }
}
