package com.dornezo.libaws.model;

/**
 * A finished upload: the URL the stored file is served from.
 */
public class UploadResult {
    public final String url;

    public UploadResult(String url) {
        this.url = url;
    }
}
