package com.garsario.capture_uploader.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * A map capture waiting for upload. The callers build it in three vocabularies (the demo's
 * setXxx, the detectors' bare names, MapPresenter's withXxx); each name below fills one field, so
 * all three build the same record. MapUploader reports the fields as: pid = name of filePath,
 * pid2 = fileName (the paired record's file), ppos = position, ppos2, pclass = tag,
 * pclass2 = description, detected_obj = tag.
 */
@Entity
public class MapData implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String url;
    /** The local file that is uploaded and then deleted. */
    public String filePath;
    public String imagePath;
    public String overlayPath;
    public String description;
    public String eventName;
    public String gid;
    public String pw;
    public String ph;
    public String density;
    public String direction;
    /** File name of the paired record. */
    public String fileName;
    public String position;
    public String ppos2;
    public String tag;
    /** 0 event named by eventName, 1 map position, 2 map class, 3 start, 4 end, 5 small map. */
    public int mapType;
    public long relatedId;
    /** Path of the related record. */
    public String prevId;
    public String centerX;
    public String centerY;
    public String loadedCount;
    public String savedCount;
    public String pendingCount;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventName() {
        return eventName;
    }

    public String getGid() {
        return gid;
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

    public String getPid2() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPpos() {
        return position;
    }

    public String getPosition() {
        return position;
    }

    public String getPpos2() {
        return ppos2;
    }

    public String getPclass() {
        return tag;
    }

    public String getPclass2() {
        return description;
    }

    public String getDetectedObj() {
        return tag;
    }

    public String getTag() {
        return tag;
    }

    public int getMapType() {
        return mapType;
    }

    public int getType() {
        return mapType;
    }

    public long getRelatedId() {
        return relatedId;
    }

    public String getPrevId() {
        return prevId;
    }

    public void setPrevId(String prevId) {
        this.prevId = prevId;
    }

    public void setRelatedPath(String relatedPath) {
        this.prevId = relatedPath;
    }

    public static class MapDataBuilder {
        private final MapData data = new MapData();

        public MapDataBuilder setScale(String scale) {
            data.density = scale;
            return this;
        }

        public MapDataBuilder screenDpi(String dpi) {
            data.density = dpi;
            return this;
        }

        public MapDataBuilder setWidth(String width) {
            data.pw = width;
            return this;
        }

        public MapDataBuilder screenWidth(String width) {
            data.pw = width;
            return this;
        }

        public MapDataBuilder setHeight(String height) {
            data.ph = height;
            return this;
        }

        public MapDataBuilder screenHeight(String height) {
            data.ph = height;
            return this;
        }

        public MapDataBuilder setCenterX(String centerX) {
            data.centerX = centerX;
            return this;
        }

        public MapDataBuilder setCenterY(String centerY) {
            data.centerY = centerY;
            return this;
        }

        public MapDataBuilder setImagePath(String imagePath) {
            data.imagePath = imagePath;
            return this;
        }

        public MapDataBuilder setOverlayPath(String overlayPath) {
            data.overlayPath = overlayPath;
            return this;
        }

        public MapDataBuilder filePath(String filePath) {
            data.filePath = filePath;
            return this;
        }

        public MapDataBuilder withPath(String path) {
            data.filePath = path;
            return this;
        }

        public MapDataBuilder setType(int type) {
            data.mapType = type;
            return this;
        }

        public MapDataBuilder uploadType(int type) {
            data.mapType = type;
            return this;
        }

        public MapDataBuilder withType(int type) {
            data.mapType = type;
            return this;
        }

        public MapDataBuilder setX(String x) {
            data.position = x;
            return this;
        }

        public MapDataBuilder withPosition(String position) {
            data.position = position;
            return this;
        }

        public MapDataBuilder setY(String y) {
            data.ppos2 = y;
            return this;
        }

        public MapDataBuilder setDescription(String description) {
            data.description = description;
            return this;
        }

        public MapDataBuilder setEvent(String event) {
            data.eventName = event;
            return this;
        }

        public MapDataBuilder eventKey(String event) {
            data.eventName = event;
            return this;
        }

        public MapDataBuilder gameId(String gameId) {
            data.gid = gameId;
            return this;
        }

        public MapDataBuilder withGameId(String gameId) {
            data.gid = gameId;
            return this;
        }

        public MapDataBuilder direction(String direction) {
            data.direction = direction;
            return this;
        }

        public MapDataBuilder withRotation(String rotation) {
            data.direction = rotation;
            return this;
        }

        public MapDataBuilder tag(String tag) {
            data.tag = tag;
            return this;
        }

        public MapDataBuilder withTag(String tag) {
            data.tag = tag;
            return this;
        }

        public MapDataBuilder withPrevId(String prevId) {
            data.prevId = prevId;
            return this;
        }

        public MapDataBuilder withLoadedCount(String count) {
            data.loadedCount = count;
            return this;
        }

        public MapDataBuilder withSavedCount(String count) {
            data.savedCount = count;
            return this;
        }

        public MapDataBuilder withPendingCount(String count) {
            data.pendingCount = count;
            return this;
        }

        public MapData build() {
            return data;
        }
    }
}
