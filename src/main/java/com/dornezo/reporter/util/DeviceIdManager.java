/*
 * Returns a stable device ID that is resolved once per process and then reused. The lookup order
 * is the in-memory field, then the value persisted through ReporterSettings, and only then a
 * freshly generated hash, which is saved back so later launches read the same ID.
 */
package com.dornezo.reporter.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dornezo.reporter.BuildConfig;
import com.dornezo.reporter.database.manager.ReporterSettings;

/**
 * 设备ID获取类
 */
public class DeviceIdManager {

  /**
   * Process-wide cache; it stays empty until the first getDeviceId call fills it.
   */
  private static String deviceId;

  /**
   * 获取设备ID，该ID一经生成并缓存后，应用内不会发生变化
   *
   * @return deviceId 设备唯一标识
   */
  public static String getDeviceId(Context context) {

    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    }

    String cacheDeviceId = ReporterSettings.getMid();

    // 如果缓存中存在则使用缓存的值
    if (!TextUtils.isEmpty(cacheDeviceId)) {
      deviceId = cacheDeviceId;
    } else { // 否则生成缓存并存储
      deviceId = generateDeviceId(context);
      ReporterSettings.setMid(deviceId);
    }
    return deviceId;
  }

  /**
   * 生成设备ID 根据MAC地址、ANDROID_ID以及SN码做md5，均为空时使用随机UUID
   *
   * @return deviceId
   */
  private static String generateDeviceId(Context context) {
    String macAddress = DeviceInfo.getMacAddress(context);
    String androidId = DeviceInfo.getAndroidId(context);
    String sn = DeviceInfo.getSerial(context);
    if (BuildConfig.DEBUG) {
      Log.d("statUtils", "macAddress:" + macAddress);
      Log.d("statUtils", "sn:" + sn);
      Log.d("statUtils", "androidId:" + androidId);
    }
    // Concatenates the three sources; the random UUID is used only when all three are empty, and
    // MD5 then yields 32 lowercase hex characters either way.
    String deviceId = macAddress + androidId + sn;
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = DeviceInfo.generateUuid();
    }
    deviceId = Md5Utils.md5(deviceId);
    if (BuildConfig.DEBUG) {
      Log.d("statUtils", "MD5Utils:" + deviceId);
    }
    return deviceId;
  }
}
