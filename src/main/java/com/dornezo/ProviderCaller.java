/*
 * Wraps ContentResolver.call so that a null reply is retried briefly before the call gives up.
 */
package com.dornezo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ProviderCaller {
   
   @Nullable
   public static Bundle callWithRetry(Context context, @NonNull Uri uri,
                                      @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
   
      try {
         // Makes up to three attempts with a 3 ms pause after each null reply, then a fourth
         // attempt whose reply is returned as is. Three nulls cost about 9 ms of sleep.
         for(int i = 0; i < 3; i++) {
            Bundle result = context.getContentResolver().call(uri,
                  method,
                  arg,
                  extras);
            if(result != null) {
               return result;
            }

            //try again after 3 ms
            try {
               Thread.sleep(3);
            } catch(InterruptedException e) {
               e.printStackTrace();
               // Restores the interrupt flag for callers further up and skips the remaining
               // attempts.
               Thread.currentThread().interrupt();
               return null;
            }
         }
         return context.getContentResolver().call(uri,
               method,
               arg,
               extras);
      } catch(IllegalArgumentException e) {
      }
      // Reached after an IllegalArgumentException, such as an unknown authority, which is
      // swallowed so callers see null.
      return null;
   }
}
