/*
 * Reads device and OS properties for reporting. Most getters wrap their read so that a failure
 * yields an empty string or 0 instead of an exception. getMacAddress picks its source by API
 * level: below 23 it asks WifiManager, and otherwise it scans the network interfaces for wlan0.
 */
package com.dornezo.reporter.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo {

  public static String generateUuid() {
    return UUID.randomUUID().toString();
  }

  public static String getSerial(Context context) {
    String serial = "";
    try {
      serial = Build.SERIAL;
    } catch (Throwable e) {
    }
    return serial;
  }

  public static String getAndroidId(Context context) {
    String androidId = "";
    try {
      androidId =
          Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Throwable e) {
    }
    return androidId;
  }

  /**
   * Android 6.0 以下的 MAC 地址：获取方式{@code WifiManager.getConnectionInfo().getMacAddress()}
   */
  public static String getMacAddress(Context context) {
    String macAddress = "";
    try {
      WifiManager wifiMan =
          (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      // With Wi-Fi missing or turned off, the MAC is reported as an empty string.
      if (wifiMan == null || !wifiMan.isWifiEnabled()) {
        return macAddress;
      }

      // API 23 and above use the interface scan instead of WifiInfo.
      if (android.os.Build.VERSION.SDK_INT < 23) {
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();
      } else {
        macAddress = getWlanMacAddress();
      }
    } catch (Throwable e) {
    }
    return macAddress;
  }

  /**
   * Returns the hardware address of the interface named wlan0 as colon-separated uppercase hex, or
   * an empty string if no such interface has an address or enumeration fails.
   */
  private static String getWlanMacAddress() {
    String hardWareAddress = "";
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface iF = interfaces.nextElement();

        byte[] addr = iF.getHardwareAddress();
        if (addr == null || addr.length == 0) {
          continue;
        }

        StringBuilder buf = new StringBuilder();
        // Each byte becomes two uppercase hex digits plus a colon, with negative bytes shown
        // unsigned; bytes {0x02, 0xAB} give "02:AB:", and the trailing colon is then removed to
        // leave "02:AB".
        for (byte b : addr) {
          buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
        String mac = buf.toString();
        // Every interface that has an address is logged, but only wlan0 ends the scan.
        Log.d("mac", "interfaceName=" + iF.getName() + ", mac=" + mac);
        if (TextUtils.equals(iF.getName(), "wlan0")) {
          return mac;
        }
      }
    } catch (SocketException e) {
      e.printStackTrace();
    }

    return hardWareAddress;
  }

  public static String getManufacturer() {
    String manufacturer = "";
    try {
      manufacturer = Build.MANUFACTURER;
    } catch (Throwable e) {
    }
    return manufacturer;
  }

  public static String getModel() {
    String model = "";
    try {
      model = Build.MODEL;
    } catch (Throwable e) {
    }
    return model;
  }

  public static String getBrand() {
    String brand = "";
    try {
      brand = Build.BRAND;
    } catch (Throwable e) {
    }
    return brand;
  }

  public static int getSdkVersion() {
    // Stays 0 if the version cannot be read.
    int sdkVersion = 0;
    try {
      sdkVersion = android.os.Build.VERSION.SDK_INT;
    } catch (Throwable e) {
    }
    return sdkVersion;
  }

  public static long getBuildTime() {
    long buildTime = 0;
    try {
      buildTime = android.os.Build.TIME;
    } catch (Throwable e) {
    }
    return buildTime;
  }

  /**
   * Unlike the Build getters, these two are not wrapped and return whatever System.getProperty
   * gives, which is null when the property is unset.
   */
  public static String getOsName() {
    return System.getProperty("os.name");
  }

  public static String getOsVersion() {
    return System.getProperty("os.version");
  }
}
