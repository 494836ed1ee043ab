package com.garsario.data.dao;

import com.garsario.data.entity.VoiceInfoEntity;

/**
 * Table save_voices: the downloaded voice broadcasts.
 */
public interface VoiceInfoDao {

  /**
   * Replaces a row with the same id.
   */
  void insert(VoiceInfoEntity voice);

  void deleteAll();

  long countVoices();
}
