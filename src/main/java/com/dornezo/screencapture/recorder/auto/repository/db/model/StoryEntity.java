package com.dornezo.screencapture.recorder.auto.repository.db.model;

import com.dornezo.reporter.util.DeviceInfo;
import java.util.Date;

/**
 * A row of tb_story: one game, from Running to Stop. Columns in brackets.
 */
public class StoryEntity {
    /**
     * [_id]
     */
    private String name;
    /**
     * [status]
     */
    private int sequence;
    /**
     * [create_date]
     */
    private Date createdDate;
    /**
     * [startDate]
     */
    private Date startDate;
    /**
     * [endtDate]
     */
    private Date endDate;
    /**
     * The game's package [pkg].
     */
    private String title;
    /**
     * [subPkg]
     */
    private String quality;
    /**
     * The highest progress value of the game, e.g. the kills [maxScore].
     */
    private int number;
    /**
     * The game state's value [gameState].
     */
    private int partCount;

    /**
     * The game state creates stories without an id, so each one gets its key here; rows read back
     * replace it with the stored one.
     */
    public StoryEntity() {
        name = DeviceInfo.generateUuid();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPartCount() {
        return partCount;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    /**
     * Name of the highlight clip cut from this game, e.g. "Auto-20240101-123000.mp4".
     */
    public String buildFileName(String time) {
        return "Auto-" + time + ".mp4";
    }
}
