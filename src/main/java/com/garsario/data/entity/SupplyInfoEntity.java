package com.garsario.data.entity;

import android.content.ContentValues;
import android.support.annotation.NonNull;

/**
 * A map marker of a supply group: row of supply, parsed from the "marker" array of the map JSON.
 * pkg is not in the JSON; it is taken from the marker's group.
 */
public class SupplyInfoEntity {

  @NonNull public String id;
  public String groupId;
  public String img;
  public String pkg;
  public int x;
  public int y;
  public int z;
  public int w;
  public int h;

  public static final String TABLE_NAME = "supply";
  public static final String SUPPLY_ID = "id";
  public static final String SUPPLY_GROUP_ID = "groupId";
  public static final String SUPPLY_IMG = "img";
  public static final String SUPPLY_PKG = "pkg";
  public static final String SUPPLY_X = "x";
  public static final String SUPPLY_Y = "y";
  public static final String SUPPLY_Z = "z";
  public static final String SUPPLY_W = "w";
  public static final String SUPPLY_H = "h";

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public void setPkg(String pkg) {
    this.pkg = pkg;
  }

  public static SupplyInfoEntity fromContentValues(ContentValues contentValues) {

    SupplyInfoEntity infoEntity = new SupplyInfoEntity();
    if (contentValues.containsKey(SUPPLY_ID)) {
      infoEntity.id = contentValues.getAsString(SUPPLY_ID);
    }
    if (contentValues.containsKey(SUPPLY_GROUP_ID)) {
      infoEntity.groupId = contentValues.getAsString(SUPPLY_GROUP_ID);
    }
    if (contentValues.containsKey(SUPPLY_IMG)) {
      infoEntity.img = contentValues.getAsString(SUPPLY_IMG);
    }
    if (contentValues.containsKey(SUPPLY_PKG)) {
      infoEntity.pkg = contentValues.getAsString(SUPPLY_PKG);
    }
    if (contentValues.containsKey(SUPPLY_X)) {
      infoEntity.x = contentValues.getAsInteger(SUPPLY_X);
    }
    if (contentValues.containsKey(SUPPLY_Y)) {
      infoEntity.y = contentValues.getAsInteger(SUPPLY_Y);
    }
    if (contentValues.containsKey(SUPPLY_Z)) {
      infoEntity.z = contentValues.getAsInteger(SUPPLY_Z);
    }
    if (contentValues.containsKey(SUPPLY_W)) {
      infoEntity.w = contentValues.getAsInteger(SUPPLY_W);
    }
    if (contentValues.containsKey(SUPPLY_H)) {
      infoEntity.h = contentValues.getAsInteger(SUPPLY_H);
    }

    return infoEntity;
  }

  public ContentValues contentValues() {
    ContentValues values = new ContentValues();
    values.put(SUPPLY_ID, id);
    values.put(SUPPLY_GROUP_ID, groupId);
    values.put(SUPPLY_IMG, img);
    values.put(SUPPLY_PKG, pkg);
    values.put(SUPPLY_X, x);
    values.put(SUPPLY_Y, y);
    values.put(SUPPLY_Z, z);
    values.put(SUPPLY_W, w);
    values.put(SUPPLY_H, h);
    return values;
  }

  /**
   * Reads the fields in the order contentValues puts them: id, groupId, img, pkg, x, y, z, w, h.
   */
  public static SupplyInfoEntity getSupplyInfoEntity(String[] info) {
    SupplyInfoEntity infoEntity = new SupplyInfoEntity();
    infoEntity.id = info[0];
    infoEntity.groupId = info[1];
    infoEntity.img = info[2];
    infoEntity.pkg = info[3];
    infoEntity.x = Integer.parseInt(info[4]);
    infoEntity.y = Integer.parseInt(info[5]);
    infoEntity.z = Integer.parseInt(info[6]);
    infoEntity.w = Integer.parseInt(info[7]);
    infoEntity.h = Integer.parseInt(info[8]);
    return infoEntity;
  }
}
