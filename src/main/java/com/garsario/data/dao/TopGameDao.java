package com.garsario.data.dao;

import com.garsario.data.entity.TopGameEntity;

import java.util.List;

/**
 * Table top_game: the games the app supports, in rank order.
 */
public interface TopGameDao {

  int getCount();

  void deleteAll();

  void insertAll(List<TopGameEntity> games);

  /**
   * The rows whose pkg is one of the packages.
   */
  List<TopGameEntity> findByPackages(List<String> packages);
}
