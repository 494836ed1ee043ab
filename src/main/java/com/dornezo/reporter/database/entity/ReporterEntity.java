/*
 * Holds one queued report row and converts it to and from the ContentValues and Cursor forms used
 * when rows pass through the content provider. All of these forms use the four column names id,
 * reporterJson, createTime and eventTime.
 */
package com.dornezo.reporter.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.dornezo.reporter.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReporterEntity implements Serializable {
    /**
     * 自增长
     */
    @NonNull
    public int rowId;
    /**
     * 上报的内容
     */
    public String reporterJson;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 事件时间
     */
    public long eventTime;


    /**
     * This is the instance form of the static toContentValues below, and both put the same four
     * keys, including id, even while rowId is still 0.
     */
    public  ContentValues toContentValues(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", rowId);
        contentValues.put("reporterJson", reporterJson);
        contentValues.put("createTime", createTime);
        contentValues.put("eventTime", eventTime);
        return contentValues;
    }

    /**
     * Only keys that are present are copied, so a missing key leaves its field at the default,
     * such as rowId 0 or reporterJson null.
     */
    public static ReporterEntity fromContentValues(ContentValues contentValues) {
        final ReporterEntity etity = new ReporterEntity();
        if (contentValues.containsKey("id")) {
            etity.rowId = contentValues.getAsInteger("id");
        }
        if (contentValues.containsKey("reporterJson")) {
            etity.reporterJson = contentValues.getAsString("reporterJson");
        }
        if (contentValues.containsKey("createTime")) {
            etity.createTime = contentValues.getAsLong("createTime");
        }
        if (contentValues.containsKey("eventTime")) {
            etity.eventTime = contentValues.getAsLong("eventTime");
        }
        return etity;
    }

    public static ContentValues toContentValues(ReporterEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", entity.rowId);
        contentValues.put("reporterJson", entity.reporterJson);
        contentValues.put("createTime", entity.createTime);
        contentValues.put("eventTime", entity.eventTime);
        return contentValues;
    }

    /**
     * ProviderDao queries pass this array as their projection, and fromCursor reads exactly these
     * names back.
     */
    public static String[] columnNames(){
        return  new String[]{
                "id",
                "reporterJson",
                "createTime",
                "eventTime"
        };
    }


    public static List<ReporterEntity> fromCursor(Cursor cursor) {
        List<ReporterEntity> entityList = new ArrayList<>();
        // A null cursor, which ProviderDao queries return on failure, yields an empty list rather
        // than an exception.
        if(cursor==null){
            return entityList;
        }
        while(cursor.moveToNext()){
            ReporterEntity entity = new ReporterEntity();
            entity.rowId = cursor.getInt(cursor.getColumnIndex("id"));
            entity.reporterJson = cursor.getString(cursor.getColumnIndex("reporterJson"));
            entity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            entity.eventTime = cursor.getLong(cursor.getColumnIndex("eventTime"));
            LogUtils.printLog("entitylist",entity.rowId+"");
            entityList.add(entity);
        }
        // The cursor is consumed and closed here, so callers must not reuse it after this call.
        cursor.close();
        return entityList;
    }
}
