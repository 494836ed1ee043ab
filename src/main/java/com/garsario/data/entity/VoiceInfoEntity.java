/*
 * Row model for the save_voices table holding one voice clip: pack id, sort position, online and
 * local file paths, display text, and type. fromContentValues and contentValues map the six fields
 * through the VOICE_* column constants, so the same names serve both reading and writing.
 */
package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public class VoiceInfoEntity {

    /**
     * id is a primitive int and defaults to 0 when never set.
     */
    @NonNull public int id; // 语音包的id
    public int sort; // 语音的顺序名次
    public String url; // 音频文件的url
    public String local_url; // 音频文件的本地路径
    public String msg; // 展示的文字信息
    public int type; // 音频类型

    public static final String TABLE_NAME = "save_voices";
    /**
     * 本地表保存的本地语音路径，在线语音路径，排序顺序，语音文字信息，语音类型，语音包id
     */
    public static final String VOICE_ID = "id";
    public static final String VOICE_TYPE = "type";
    public static final String VOICE_MSG = "msg";
    public static final String VOICE_SORT = "sort";
    public static final String VOICE_URL = "url";
    public static final String VOICE_LOCAL_URL = "local_url";

    public int getId() {
        return id;
    }

    public void setId(@NonNull int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override public String toString() {
        return "MusicInfoEntity{"
            + "url='"
            + url
            + '\''
            + ", type="
            + type
            + '\''
            + ", msg="
            + msg
            + '\''
            + ", id="
            + id
            + '\''
            + ", sort="
            + sort
            + '\''
            + ", local_url='"
            + local_url
            + '\''
            + '}';
    }

    public static VoiceInfoEntity fromContentValues(ContentValues contentValues) {

        VoiceInfoEntity entity = new VoiceInfoEntity();
        // Each field is copied only if its key is present, so absent keys leave strings null and
        // id, sort and type at 0. Unlike SupplyGroupEntity, no -1 default is used.
        if (contentValues.containsKey(VOICE_URL)) {
            entity.url = contentValues.getAsString(VOICE_URL);
        }
        if (contentValues.containsKey(VOICE_TYPE)) {
            // Integer values are unboxed into int fields, so a key present with a null value
            // throws NullPointerException.
            entity.type = contentValues.getAsInteger(VOICE_TYPE);
        }
        if (contentValues.containsKey(VOICE_MSG)) {
            entity.msg = contentValues.getAsString(VOICE_MSG);
        }
        if (contentValues.containsKey(VOICE_ID)) {
            entity.id = contentValues.getAsInteger(VOICE_ID);
        }
        if (contentValues.containsKey(VOICE_SORT)) {
            entity.sort = contentValues.getAsInteger(VOICE_SORT);
        }
        if (contentValues.containsKey(VOICE_LOCAL_URL)) {
            entity.local_url = contentValues.getAsString(VOICE_LOCAL_URL);
        }

        return entity;
    }

    /**
     * Pairs with fromContentValues, so values written here read back into the same six fields.
     */
    public ContentValues contentValues() {
        ContentValues values = new ContentValues();
        // All six columns are put every time, null strings included, so the result always has six
        // keys.
        values.put(VOICE_URL, url);
        values.put(VOICE_TYPE, type);
        values.put(VOICE_MSG, msg);
        values.put(VOICE_ID, id);
        values.put(VOICE_SORT, sort);
        values.put(VOICE_LOCAL_URL, local_url);
        return values;
    }
}
