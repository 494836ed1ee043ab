package com.dornezo.screencapture.recorder.auto.repository.db.model;

import java.util.Date;

/**
 * A row of tb_keypoint: a moment of the game worth keeping (a kill), tied to its story and to the
 * segment being recorded then. Columns in brackets.
 */
public class KeyPointEntity {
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
     * The story's id [storyId].
     */
    private String title;
    /**
     * The id of the segment recorded at that moment [videoFileId].
     */
    private String label;
    /**
     * [type]
     */
    private int position;
    /**
     * The progress value reached, e.g. the kill count [value].
     */
    private int duration;
    /**
     * When it happened [date].
     */
    private Date time;
    /**
     * [method]
     */
    private String note;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
