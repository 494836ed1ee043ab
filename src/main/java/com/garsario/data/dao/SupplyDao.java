package com.garsario.data.dao;

import android.database.Cursor;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.List;

/**
 * Tables supply_group (the marker groups of the game maps) and supply (the markers). The Cursor
 * queries serve BigfootContentProvider; callers close the cursors.
 */
public interface SupplyDao {

  Cursor querySupplyGroups();

  /**
   * The group with the id.
   */
  Cursor querySupplyGroupsByGid(String gid);

  Cursor querySupplyGroupsByPkg(String pkg);

  /**
   * The groups whose pkg starts with the text.
   */
  Cursor querySupplyGroupsByHeadPkg(String pkg);

  /**
   * One row, one column: the number of groups.
   */
  Cursor countSupplyGroups();

  Cursor querySupplyById(String id);

  /**
   * The markers whose pkg starts with the text.
   */
  Cursor querySuppliesByHeadPkg(String pkg);

  Cursor querySupplies();

  /**
   * One row, one column: the number of markers.
   */
  Cursor countSupplies();

  /**
   * Null when no group has the id.
   */
  SupplyGroupEntity findSupplyGroup(String id);

  /**
   * The inserts replace a row with the same id.
   */
  void insertSupplyGroup(SupplyGroupEntity group);

  void insertSupplyGroups(List<SupplyGroupEntity> groups);

  void insertSupply(SupplyInfoEntity supply);

  void insertSupplies(List<SupplyInfoEntity> supplies);

  void updateSupplyGroup(SupplyGroupEntity group);

  void updateSupply(SupplyInfoEntity supply);

  void deleteSupplyGroup(SupplyGroupEntity group);

  void deleteSupply(SupplyInfoEntity supply);

  void deleteAllSupplyGroups();

  void deleteAllSupplies();

  /**
   * The number of markers of Fortnite (com.epicgames.fortnite).
   */
  int getFortniteCount();

  /**
   * The number of markers of PUBG (com.tencent.ig and its maps, com.tencent.ig.pe and the like).
   */
  int getPubgCount();
}
