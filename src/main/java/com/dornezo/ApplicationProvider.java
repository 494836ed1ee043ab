/*
 * Serves SharedPreferences reads and writes to other processes through ContentProvider.call rather
 * than through row queries. The method string picks an operation, the extras Bundle names the
 * preference file, key and value or default, and the reply Bundle carries the result. After each
 * put, a change is announced on a per-key URI, which CrossProcessPreferences.registerKeyObserver
 * builds the same way, so observers of that key hear about it. The query, insert, update and
 * delete overrides are inert stubs, and only call moves data.
 */
package com.dornezo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ApplicationProvider extends ContentProvider {
   
   /**
    * The authority is the package name plus ".app_preference". Both the notifications here and the
    * client side build their URIs from this string, so changing the suffix changes every observed
    * URI.
    */
   public static Uri getProviderUri(Context context) {
      return Uri.parse("content://" + context.getPackageName() + ".app_preference");
   }
   
   @Override
   public boolean onCreate() {
      // Nothing needs setting up, because each call opens its preference file on demand.
      return true;
   }
   
   @Nullable
   @Override
   public Bundle call(String method, String arg, Bundle extras) {
      // A null reply here is one of the cases ProviderCaller treats as a failure and retries.
      if(this.getContext() == null) {
         return null;
      }
      
      // Every path past the context check returns this bundle, even when it is empty. A non-null
      // reply therefore tells ProviderCaller the call got through, and an unknown method string
      // also yields an empty bundle.
      Bundle bundle = new Bundle();
      String fileName = extras.getString("EXTRA_FILE_NAME");
      // extras must be non-null and carry EXTRA_FILE_NAME. MODE_PRIVATE keeps the file inside the
      // app's own data directory.
      SharedPreferences preferences = this.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
      if("METHOD_CONTAINS1".equals(method)) {
         boolean isExists = preferences.contains(extras.getString("EXTRA_KEY"));
         // The answer is stored under the requested key name itself, not under EXTRA_VALUE1, so
         // the caller reads it back with that same key.
         bundle.putBoolean(extras.getString("EXTRA_KEY"), isExists);
         
      } else if("METHOD_CLEAR1".equals(method)) {
         // apply() writes to disk asynchronously, while the in-memory change is seen at once by
         // later calls in this process.
         preferences.edit().clear().apply();
         
      } else if("METHOD_REMOVE1".equals(method)) {
         preferences.edit().remove(extras.getString("EXTRA_KEY")).apply();
         
      } else if("METHOD_GET_INT1".equals(method)) {
         // The default travels in the request and is returned when the key is absent. Every get
         // branch puts its answer under EXTRA_VALUE1.
         bundle.putInt("EXTRA_VALUE1", preferences.getInt(extras.getString("EXTRA_KEY"), extras.getInt("EXTRA_DEFAULT_VALUE1")));
         
      } else if("METHOD_GET_STRING1".equals(method)) {
         bundle.putString("EXTRA_VALUE1", preferences.getString(extras.getString("EXTRA_KEY"), extras.getString("EXTRA_DEFAULT_VALUE1")));
         
      } else if("METHOD_GET_LONG1".equals(method)) {
         bundle.putLong("EXTRA_VALUE1", preferences.getLong(extras.getString("EXTRA_KEY"), extras.getLong("EXTRA_DEFAULT_VALUE1")));
         
      } else if("METHOD_GET_FLOAT".equals(method)) {
         bundle.putFloat("EXTRA_VALUE1", preferences.getFloat(extras.getString("EXTRA_KEY"), extras.getFloat("EXTRA_DEFAULT_VALUE1")));
         
      } else if("METHOD_GET_BOOLEAN".equals(method)) {
         bundle.putBoolean("EXTRA_VALUE1", preferences.getBoolean(extras.getString("EXTRA_KEY"), extras.getBoolean("EXTRA_DEFAULT_VALUE1")));
         
      } else if("METHOD_PUT_INT".equals(method)) {
         // The Bundle getter must match the type the client put. Bundle.getInt returns 0 for a
         // missing or differently typed entry.
         preferences.edit().putInt(extras.getString("EXTRA_KEY"), extras.getInt("EXTRA_VALUE1")).apply();
         // notify
         final Uri uri = Uri.parse(getProviderUri(this.getContext()).toString() + "/" + fileName + "/" + extras.getString("EXTRA_KEY"));
         this.getContext().getContentResolver().notifyChange(uri, null);
   
      } else if("METHOD_PUT_STRING".equals(method)) {
         preferences.edit().putString(extras.getString("EXTRA_KEY"), extras.getString("EXTRA_VALUE1")).apply();
         // notify
         final Uri uri = Uri.parse(getProviderUri(this.getContext()).toString() + "/" + fileName + "/" + extras.getString("EXTRA_KEY"));
         this.getContext().getContentResolver().notifyChange(uri, null);
         
      } else if("METHOD_PUT_LONG".equals(method)) {
         preferences.edit().putLong(extras.getString("EXTRA_KEY"), extras.getLong("EXTRA_VALUE1")).apply();
         // notify
         final Uri uri = Uri.parse(getProviderUri(this.getContext()).toString() + "/" + fileName + "/" + extras.getString("EXTRA_KEY"));
         this.getContext().getContentResolver().notifyChange(uri, null);
         
      } else if("METHOD_PUT_FLOAT".equals(method)) {
         preferences.edit().putFloat(extras.getString("EXTRA_KEY"), extras.getFloat("EXTRA_VALUE1")).apply();
         // notify
         final Uri uri = Uri.parse(getProviderUri(this.getContext()).toString() + "/" + fileName + "/" + extras.getString("EXTRA_KEY"));
         this.getContext().getContentResolver().notifyChange(uri, null);
         
      } else if("METHOD_PUT_BOOLEAN".equals(method)) {
         preferences.edit().putBoolean(extras.getString("EXTRA_KEY"), extras.getBoolean("EXTRA_VALUE1")).apply();
         // notify
         final Uri uri = Uri.parse(getProviderUri(this.getContext()).toString() + "/" + fileName + "/" + extras.getString("EXTRA_KEY"));
         this.getContext().getContentResolver().notifyChange(uri, null);
      }
      // The get and contains branches fill this bundle. The put, clear and remove branches return
      // it empty.
      return bundle;
   }
   
   @Nullable
   @Override
   public String getType(Uri uri) {
      return null;
   }
   
   @Nullable
   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // No cursor is ever produced, so preference data moves only through call.
      return null;
   }
   
   @Nullable
   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }
   
   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }
   
   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}
