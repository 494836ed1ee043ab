/*
 * Callback types for a finished permission flow: one gets an overall success flag, the other gets
 * a resulting Intent.
 */
package com.dornezo.permission;

import android.content.Intent;

public class PermissionCallbacks {
  public interface BooleanCallback{

    void onDone(boolean allOk);
  }

  public interface IntentCallback{

    void onIntentResult(Intent result);
  }
}
