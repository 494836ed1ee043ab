package com.garsario.capture_uploader.database.entity;

/**
 * The name UploadService and UploadRecordDao use for an UploadRecord; it adds nothing.
 */
public class UploadItem extends UploadRecord {
}
