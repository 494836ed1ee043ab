// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.FirebaseDynamicLinks (not
// served): with no link server, only a dynamic link in its long form, whose "link" query
// parameter holds the deep link, is resolved; any other intent carries none.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
   private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

   public static FirebaseDynamicLinks getInstance() {
      return instance;
   }

   /**
    * Completes with the link data the intent carries, or with null when it carries none.
    */
   public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
      Uri data = intent.getData();
      String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
      return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
   }
}
