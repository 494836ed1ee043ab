package com.garsario.data.dao;

import com.garsario.data.entity.SaveGameEntity;

import java.util.List;

/**
 * Table save_game: the installed games the app supports, keyed by package name.
 */
public interface SaveGameDao {

  /**
   * Null when the package has no row.
   */
  SaveGameEntity findByPackage(String packageName);

  List<SaveGameEntity> getAll();

  /**
   * A row with the same package name is replaced.
   */
  void insertAll(List<SaveGameEntity> games);

  void update(SaveGameEntity game);

  void delete(SaveGameEntity game);
}
