package com.garsario.data.dao;

import android.database.Cursor;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.List;

/**
 * Table save_musics: the downloaded background music. The Cursor queries serve
 * BigfootContentProvider; callers close the cursors.
 */
public interface MusicInfoDao {

  Cursor queryMusicInfos();

  /**
   * One row, one column: the number of rows.
   */
  Cursor countMusicInfos();

  Cursor queryMusicInfo(String id);

  /**
   * The inserts replace a row with the same id.
   */
  void insertMusicInfo(MusicInfoEntity music);

  void insertMusicInfos(List<MusicInfoEntity> musics);

  void updateMusicInfo(MusicInfoEntity music);

  void deleteAllMusicInfos();
}
