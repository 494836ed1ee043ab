/*
 * Acts as the client side of the cross-process preference store. Each getter or setter packs the
 * file name, the key and the value or default into a Bundle and sends it to
 * ApplicationProvider.call through ProviderCaller.callWithRetry, so callers reach the file through
 * the provider instead of opening it themselves. A lazily built singleton targets the app's
 * default preferences file, while getInstanceForFile makes a fresh, uncached instance for any
 * named file. The provider URI is a static shared by all instances, and the static observer
 * helpers build the same per-key URI the provider notifies after each put.
 */
package com.dornezo;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import material.com.base.util.AppIconLoader;
import material.com.base.app.BaseApplication;

public class CrossProcessPreferences {
   /**
    * This context is used to reach a ContentResolver and to resolve the provider URI, and it is
    * held for the instance's lifetime.
    */
   private Context context;
   
   /**
    * Sent as EXTRA_FILE_NAME on every request. Instances with the same name therefore read and
    * write the same file.
    */
   private String fileName;
   
   /**
    * Shared by all instances, set on first use from that call's context, and never reset.
    */
   private static Uri providerUri;
   
   public static CrossProcessPreferences getInstance() {
      // The unsynchronised check keeps the common path lock-free, and the volatile field makes the
      // fully built instance visible to other threads.
      if(instance == null) {
         synchronized(CrossProcessPreferences.class) {
            if(instance == null) {
               instance = new CrossProcessPreferences(BaseApplication.getInstance());
            }
         }
      }
      return instance;
   }
   
   public static CrossProcessPreferences getInstanceForFile(Context context, String fileName) {
      // Each call builds a new object, which is cheap because it holds only a context and a name.
      return new CrossProcessPreferences(context, fileName);
   }
   
   public static void registerObserver(final ContentObserver observer, final String key) {
      // packageName + "_preferences" is the file Android's default shared preferences use, the
      // same file the singleton reads and writes.
      final String fileName = BaseApplication.getInstance().getPackageName() + "_preferences";
      registerKeyObserver(observer, fileName, key);
   }
   
   
   private CrossProcessPreferences(Context context) {
      fileName = context.getPackageName() + "_preferences";
      this.context = context;
   }
   
   
   /**
    * 监测一个特定的key变更
    *
    * @param observer
    * @param key
    */
   public static void registerKeyObserver(final ContentObserver observer, final String fileName, final String key) {
      // This URI must equal the one the provider notifies. notifyForDescendants is false, so only
      // changes to this one key reach the observer. Example: file "f" and key "k" give
      // <providerUri>/f/k.
      final Uri uri = Uri.parse(getProviderUri(BaseApplication.getInstance()).toString() + "/" + fileName + "/" + key);
      BaseApplication.getInstance().getContentResolver().registerContentObserver(uri, false, observer);
   }
   
   private CrossProcessPreferences(Context context, String fileName) {
      this.fileName = fileName;
      this.context = context;
   }
   
   
   public String getString2(String key, String defValue) {
      AppIconLoader.check(fileName, true, "should use getString() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putString("EXTRA_DEFAULT_VALUE1", defValue);
      Bundle result = ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_GET_STRING1", null, extras);
      // A null reply after the retries, or a reply without EXTRA_VALUE1, both fall back to
      // defValue.
      return result != null ? result.getString("EXTRA_VALUE1", defValue) : defValue;
   }
   
   
   public long getLong2(String key, long defValue) {
      AppIconLoader.check(fileName, true, "should use getLong() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putLong("EXTRA_DEFAULT_VALUE1", defValue);
      Bundle result = ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_GET_LONG1", null, extras);
      return result != null ? result.getLong("EXTRA_VALUE1", defValue) : defValue;
   }
   
   
   public boolean getBoolean2(String key, boolean defValue) {
      AppIconLoader.check(fileName, true, "should use getBoolean() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putBoolean("EXTRA_DEFAULT_VALUE1", defValue);
      Bundle result = ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_GET_BOOLEAN", null, extras);
      return result != null ? result.getBoolean("EXTRA_VALUE1", defValue) : defValue;
   }
   
   
   public void putString2(String key, String value) {
      AppIconLoader.check(fileName, true, "should use putString() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putString("EXTRA_VALUE1", value);
      // Returns without reading the reply. The provider applies the write asynchronously and then
      // notifies key observers.
      ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_PUT_STRING", null, extras);
   }
   
   
   public void putInt2(String key, int value) {
      AppIconLoader.check(fileName, true, "should use putInt() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putInt("EXTRA_VALUE1", value);
      ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_PUT_INT", null, extras);
      
   }
   
   
   public void putLong2(String key, long value) {
      AppIconLoader.check(fileName, true, "should use putLong() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putLong("EXTRA_VALUE1", value);
      ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_PUT_LONG", null, extras);
   }
   
   
   public void putBoolean2(String key, boolean value) {
      AppIconLoader.check(fileName, true, "should use putBoolean() instead");
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", fileName);
      extras.putString("EXTRA_KEY", key);
      extras.putBoolean("EXTRA_VALUE1", value);
      ProviderCaller.callWithRetry(context, getProviderUri(this.context),
            "METHOD_PUT_BOOLEAN", null, extras);
   }
   
   
   /**
    * Declared volatile so the unlocked first read in getInstance never sees a partly constructed
    * object.
    */
   private static volatile CrossProcessPreferences instance;
   
   // lazily resolved once and reused for all calls
   private static Uri getProviderUri(Context context) {
      // Every call in this class comes through here, so the first context's package name fixes the
      // URI for the whole process.
      if(providerUri == null) {
         providerUri = ApplicationProvider.getProviderUri(context);
      }
      return providerUri;
   }
}
