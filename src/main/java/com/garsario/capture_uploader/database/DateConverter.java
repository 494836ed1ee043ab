/*
 * Converts between Date and epoch-millisecond Long values for Room columns, mapping null to null
 * both ways.
 */
package com.garsario.capture_uploader.database;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
