package com.dornezo.libaws.exception;

/**
 * A failed upload: the local file could not be read, the storage could not be reached, or it
 * refused the file.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }
}
