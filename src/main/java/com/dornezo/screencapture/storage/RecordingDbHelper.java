package com.dornezo.screencapture.storage;

import com.dornezo.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.dornezo.screencapture.recorder.auto.repository.db.dao.RecorderDao;
import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.story.StoryRecordModel;

import java.io.File;
import java.util.Date;
import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.base.util.FileUtils;

/**
 * The auto-recorder's reads and writes of auto_recorder.db, for AutoRecorderClient's worker
 * thread.
 */
public class RecordingDbHelper {

    private static RecorderDao dao() {
        return RecorderDatabase.getInstance(BaseApplication.getInstance()).recorderDao();
    }

    public static void insertRecordFile(RecorderFileEntity file) {
        dao().insertFile(file);
    }

    /**
     * Writes the segment's row again, as it stands now.
     */
    public static void updateRecordFile(RecorderFileEntity file) {
        dao().updateFile(file);
    }

    /**
     * Deletes the segment's row and its file.
     */
    public static void deleteRecordAndFile(RecorderFileEntity file) {
        dao().deleteFile(file);
        FileUtils.deleteFile(new File(file.getPath()));
    }

    /**
     * How many stories link to the segment with this id.
     */
    public static int countRecordsByPath(String fileId) {
        return dao().countById(fileId);
    }

    public static void insertStoryClip(StoryClip clip) {
        dao().insertStoryClip(clip);
    }

    /**
     * Removes the link row.
     */
    public static void deleteStoryClip(StoryClip clip) {
        dao().deleteStoryClip(clip);
    }

    public static void insertStory(StoryEntity story) {
        dao().insertStory(story);
    }

    public static void insertKeyPoint(KeyPointEntity keyPoint) {
        dao().insertKeyPoint(keyPoint);
    }

    /**
     * Stores the story's highest progress value.
     */
    public static void updateStoryMaxScore(int maxScore, String storyId) {
        dao().updateStoryMaxScore(maxScore, storyId);
    }

    /**
     * The story with its links and key points; null for an unknown id.
     */
    public static StoryRecordModel findRecordByPath(String storyId) {
        return dao().findOne(storyId);
    }

    /**
     * Segments of the given status that overlap the time span, oldest first.
     */
    public static List<RecorderFileEntity> queryRecordsBetween(Date start, Date end, int status) {
        return RecorderDatabase.getInstance(BaseApplication.getInstance()).timeRangeQuery().findInRange(start, end, status);
    }

    /**
     * Written segments that hold none of the story's key points.
     */
    public static List<RecorderFileEntity> queryRecordsByPath(String storyId) {
        return dao().findAllByPath(storyId);
    }

    /**
     * Deletes the story's row and its key points.
     */
    public static void deleteRecordAndEntries(String storyId) {
        dao().deleteById(storyId);
        dao().deleteKeyPointsByStoryId(storyId);
    }
}
