/*
 * Uploads one item of type T, reporting the outcome through UploadCallback.
 */
package com.garsario.capture_uploader.upload;

public interface Uploader<T> {
    void upload(T data, final UploadCallback callback);
}
