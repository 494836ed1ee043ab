package com.dornezo.screencapture.recorder.auto.repository.db.model;

import java.util.Date;

/**
 * A row of tb_recorder_file: one segment file of the auto-recorder. The accessor names are those
 * RecordDaoImpl maps to the columns (in brackets).
 */
public class RecorderFileEntity {
    /**
     * The row key [_id], a UUID the recorder gives each segment.
     */
    private String name;
    /**
     * [status]: 0 opened, 1 recording, 3 written.
     */
    private int sequence;
    /**
     * [create_date]
     */
    private Date createdDate;
    /**
     * Wall-clock time of the first frame written [startDate].
     */
    private Date startDate;
    /**
     * Wall-clock time the segment was closed [endtDate].
     */
    private Date endDate;
    /**
     * Presentation time of the last sample, in ms [lastPrenstationTime].
     */
    private long durationMs;
    /**
     * Presentation time of the first sample, in ms [startPrenstationTime].
     */
    private long size;
    /**
     * [localPath]
     */
    private String path;
    /**
     * [videoTrackIndex]
     */
    private int sampleRate;
    /**
     * Audio channels, 0 for a segment without sound [audioTrackIndex].
     */
    private int channels;
    /**
     * Whole seconds recorded [duration].
     */
    private long timestamp;
    /**
     * [width]
     */
    private int width;
    /**
     * [height]
     */
    private int rotation;
    /**
     * Length of the written file in bytes [size].
     */
    private long offset;
    /**
     * [hasAudio]
     */
    private int flags;
    /**
     * Wall-clock start of the audio track [audioStartDate].
     */
    private Date deleteDate;
    /**
     * Wall-clock end of the audio track [audioEndDate].
     */
    private Date uploadDate;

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

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }
}
