package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

/**
 * Row of save_musics: a background music file downloaded for recorded videos.
 */
public class MusicInfoEntity {

    @NonNull public int id;
    public int sort;
    public String url;
    public String name;
    public String local_url;

    public static final String TABLE_NAME = "save_musics";
    public static final String MUSIC_ID = "id";
    public static final String MUSIC_SORT = "sort";
    public static final String MUSIC_URL = "url";
    public static final String MUSIC_NAME = "name";
    public static final String MUSIC_LOCAL_URL = "local_url";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public static MusicInfoEntity fromContentValues(ContentValues contentValues) {

        MusicInfoEntity entity = new MusicInfoEntity();
        if (contentValues.containsKey(MUSIC_URL)) {
            entity.url = contentValues.getAsString(MUSIC_URL);
        }
        if (contentValues.containsKey(MUSIC_NAME)) {
            entity.name = contentValues.getAsString(MUSIC_NAME);
        }
        if (contentValues.containsKey(MUSIC_ID)) {
            entity.id = contentValues.getAsInteger(MUSIC_ID);
        }
        if (contentValues.containsKey(MUSIC_SORT)) {
            entity.sort = contentValues.getAsInteger(MUSIC_SORT);
        }
        if (contentValues.containsKey(MUSIC_LOCAL_URL)) {
            entity.local_url = contentValues.getAsString(MUSIC_LOCAL_URL);
        }

        return entity;
    }

    public ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put(MUSIC_URL, url);
        values.put(MUSIC_NAME, name);
        values.put(MUSIC_ID, id);
        values.put(MUSIC_SORT, sort);
        values.put(MUSIC_LOCAL_URL, local_url);
        return values;
    }
}
