package com.garsario.capture_uploader.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * A radar-ring capture waiting for upload. The demo's setXxx names and the detector's bare names
 * fill the same fields; RadarUploader reports them with the ring position and length.
 */
@Entity
public class RadarData implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    /** The local file that is uploaded and then deleted. */
    public String filePath;
    public String pkg;
    public String pkgVer;
    public String pw;
    public String ph;
    public String density;
    public String direction;
    public String ringX;
    public String ringY;
    public String ringLen;

    public String getPath() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public String getPw() {
        return pw;
    }

    public String getPh() {
        return ph;
    }

    public String getDensity() {
        return density;
    }

    public String getDirection() {
        return direction;
    }

    public String getRingX() {
        return ringX;
    }

    public String getRingY() {
        return ringY;
    }

    public String getRingLen() {
        return ringLen;
    }

    public static class RadarDataBuilder {
        private final RadarData data = new RadarData();

        public RadarDataBuilder setPackageName(String packageName) {
            data.pkg = packageName;
            return this;
        }

        public RadarDataBuilder packageName(String packageName) {
            data.pkg = packageName;
            return this;
        }

        public RadarDataBuilder setVersion(String version) {
            data.pkgVer = version;
            return this;
        }

        public RadarDataBuilder packageVersion(String version) {
            data.pkgVer = version;
            return this;
        }

        public RadarDataBuilder setWidth(String width) {
            data.pw = width;
            return this;
        }

        public RadarDataBuilder screenWidth(String width) {
            data.pw = width;
            return this;
        }

        public RadarDataBuilder setHeight(String height) {
            data.ph = height;
            return this;
        }

        public RadarDataBuilder screenHeight(String height) {
            data.ph = height;
            return this;
        }

        public RadarDataBuilder setMode(String mode) {
            data.density = mode;
            return this;
        }

        public RadarDataBuilder screenDpi(String dpi) {
            data.density = dpi;
            return this;
        }

        public RadarDataBuilder setAngle(String angle) {
            data.direction = angle;
            return this;
        }

        public RadarDataBuilder direction(String direction) {
            data.direction = direction;
            return this;
        }

        public RadarDataBuilder setXLabel(String ringX) {
            data.ringX = ringX;
            return this;
        }

        public RadarDataBuilder setYLabel(String ringY) {
            data.ringY = ringY;
            return this;
        }

        public RadarDataBuilder setLength(String ringLen) {
            data.ringLen = ringLen;
            return this;
        }

        public RadarDataBuilder setFilePath(String filePath) {
            data.filePath = filePath;
            return this;
        }

        public RadarDataBuilder filePath(String filePath) {
            data.filePath = filePath;
            return this;
        }

        public RadarData build() {
            return data;
        }
    }
}
