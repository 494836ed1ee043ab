// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served): the default app of this
// process, holding the application context the other Firebase stand-ins read.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
   private static FirebaseApp defaultApp;
   private final Context applicationContext;

   private FirebaseApp(Context applicationContext) {
      this.applicationContext = applicationContext;
   }

   /**
    * Creates the default app on the first call; later calls return the same app.
    */
   public static synchronized FirebaseApp initializeApp(Context context) {
      if (defaultApp == null) {
         defaultApp = new FirebaseApp(context.getApplicationContext());
      }
      return defaultApp;
   }

   public static synchronized FirebaseApp getInstance() {
      if (defaultApp == null) {
         throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
      }
      return defaultApp;
   }

   public Context getApplicationContext() {
      return applicationContext;
   }
}
