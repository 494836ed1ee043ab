package com.dornezo.libaws.model;

/**
 * One file to upload: the local file and the storage key it is stored under.
 */
public class UploadTask {
    private final String key;
    private final String localPath;

    private UploadTask(Builder builder) {
        key = builder.key;
        localPath = builder.localPath;
    }

    public String getKey() {
        return key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public static class Builder {
        private final String key;
        private final String localPath;

        public Builder(String key, String localPath) {
            this.key = key;
            this.localPath = localPath;
        }

        public UploadTask build() {
            return new UploadTask(this);
        }
    }
}
