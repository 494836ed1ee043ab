package com.dornezo.screencapture.recorder.auto.repository.db.model;

import java.util.Date;

/**
 * A row of tb_map_gamestory_recorderfile: links a story to a segment recorded during it. Columns
 * in brackets.
 */
public class StoryClip {
    /**
     * [_id]
     */
    private String id;
    /**
     * [status]
     */
    private int status;
    /**
     * [create_date]
     */
    private Date createdDate;
    /**
     * The segment's id [videoFileId].
     */
    private String path;
    /**
     * The story's id [storyId].
     */
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
