/*
 * Ranked game keyed by package name. equals and hashCode use only pkg, so entries with the same
 * pkg but a different name or rank are equal, and hashCode adds 31 to the pkg hash.
 */
package com.garsario.data.entity;

import android.support.annotation.NonNull;

public class TopGameEntity {

    public String name;
    @NonNull
    public String pkg;
    public int rankNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getPkg() {
        return pkg;
    }

    public void setPkg(@NonNull String pkg) {
        this.pkg = pkg;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    @Override
    public boolean equals(Object obj) {
        // Only TopGameEntity instances compare equal, and pkg must be non-null here, as annotated.
        if (obj instanceof TopGameEntity) {
            return pkg.equals(((TopGameEntity) obj).pkg);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 + pkg.hashCode();
    }

    @Override
    public String toString() {
        return "TopGameEntity{" +
                "name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", rankNum=" + rankNum +
                '}';
    }
}
