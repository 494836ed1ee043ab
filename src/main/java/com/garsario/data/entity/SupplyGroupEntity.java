/*
 * Row model for the supply_group table that converts to and from ContentValues and can also be
 * built from a six-element string array. The column-name constants are the keys in both
 * ContentValues directions, so renaming one changes the stored column for writing and reading
 * together.
 */
package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

public class SupplyGroupEntity {

  @NonNull public String id;
  public String name;
  public int order;
  public int locked;
  public String img;
  public String pkg;

  public static final String TABLE_NAME = "supply_group";
  public static final String SUPPLY_GROUP_ID = "id";
  public static final String SUPPLY_GROUP_NAME = "name";
  public static final String SUPPLY_GROUP_LOCKED = "locked";
  public static final String SUPPLY_GROUP_ORDER = "order";
  public static final String SUPPLY_GROUP_IMG = "img";
  public static final String SUPPLY_GROUP_PKG = "pkg";

  @NonNull public String getId() {
    return id;
  }

  public void setId(@NonNull String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setLocked(int locked) {
    this.locked = locked;
  }

  public int getLocked() {
    return locked;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getPkg() {
    return pkg;
  }

  public void setPkg(String pkg) {
    this.pkg = pkg;
  }

  @Override public String toString() {
    return "SupplyGroupEntity{"
        + "id='"
        + id
        + '\''
        + ", name='"
        + name
        + '\''
        + ", locked="
        + locked
        + ", order="
        + order
        + ", img='"
        + img
        + '\''
        + ", pkg='"
        + pkg
        + '\''
        + '}';
  }

  public static SupplyGroupEntity fromContentValues(ContentValues contentValues) {

    SupplyGroupEntity groupEntity = new SupplyGroupEntity();
    // Absent keys leave fields at their defaults: null for strings and 0 for order. locked gets -1
    // instead, so a missing lock state reads as -1 rather than 0.
    if (contentValues.containsKey(SUPPLY_GROUP_ID)) {
      groupEntity.id = contentValues.getAsString(SUPPLY_GROUP_ID);
    }
    if (contentValues.containsKey(SUPPLY_GROUP_NAME)) {
      groupEntity.name = contentValues.getAsString(SUPPLY_GROUP_NAME);
    }
    if (contentValues.containsKey(SUPPLY_GROUP_LOCKED)) {
      // getAsInteger converts a stored number or numeric string, and its Integer result is unboxed
      // into the int field, so a null value here throws NullPointerException.
      groupEntity.locked = contentValues.getAsInteger(SUPPLY_GROUP_LOCKED);
    } else {
      groupEntity.locked = -1;
    }
    if (contentValues.containsKey(SUPPLY_GROUP_ORDER)) {
      groupEntity.order = contentValues.getAsInteger(SUPPLY_GROUP_ORDER);
    }
    if (contentValues.containsKey(SUPPLY_GROUP_IMG)) {
      groupEntity.img = contentValues.getAsString(SUPPLY_GROUP_IMG);
    }
    if (contentValues.containsKey(SUPPLY_GROUP_PKG)) {
      groupEntity.pkg = contentValues.getAsString(SUPPLY_GROUP_PKG);
    }

    return groupEntity;
  }

  public ContentValues contentValues() {
    ContentValues values = new ContentValues();
    // Every column is written, including null strings and a locked value of -1, so the result
    // always carries all six keys.
    values.put(SUPPLY_GROUP_ID, id);
    values.put(SUPPLY_GROUP_NAME, name);
    values.put(SUPPLY_GROUP_LOCKED, locked);
    values.put(SUPPLY_GROUP_ORDER, order);
    values.put(SUPPLY_GROUP_IMG, img);
    values.put(SUPPLY_GROUP_PKG, pkg);
    return values;
  }

  /**
   * Reads fields by position in the order id, name, locked, order, img, pkg. The array needs at
   * least six elements and numeric text at indexes 2 and 3, or else ArrayIndexOutOfBoundsException
   * or NumberFormatException is thrown. For example, {"g1","Racing","0","3","icon","com.a"} gives
   * locked 0 and order 3.
   */
  public static SupplyGroupEntity getSupplyGroupEntity(String[] group) {
    SupplyGroupEntity groupEntity = new SupplyGroupEntity();
    groupEntity.id = group[0];
    groupEntity.name = group[1];
    groupEntity.locked = Integer.parseInt(group[2]);
    groupEntity.order = Integer.parseInt(group[3]);
    groupEntity.img = group[4];
    groupEntity.pkg = group[5];
    return groupEntity;
  }
}
