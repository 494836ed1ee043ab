/*
 * Reports an upload's outcome: true on success, false on failure.
 */
package com.garsario.capture_uploader.upload;

public interface UploadCallback {
    void onComplete(boolean success);
}
