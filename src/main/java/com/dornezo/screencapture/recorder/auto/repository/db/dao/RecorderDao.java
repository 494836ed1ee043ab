package com.dornezo.screencapture.recorder.auto.repository.db.dao;

import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.story.StoryRecordModel;

import java.util.List;

/**
 * Persistence operations on recorder file rows, key points, story clips and story records.
 */
public interface RecorderDao {

    void insertFile(RecorderFileEntity file);

    void insertFileUpdate(KeyPointEntity file);


    void deleteFile(RecorderFileEntity file);


    void deleteFileBatch(StoryClip storyClip);

    void insertFileBatch(StoryClip storyClip);

    void insertFileSummary(StoryEntity summary);

    void updateFile(RecorderFileEntity info);

    /**
     * Takes a status and a path only; which rows it touches is fixed by the query bound to it.
     */
    void updateLocalPath(int status, String path);


    List<RecorderFileEntity> findAllByPath(String path);


    StoryRecordModel findOne(String id);


    void deleteByPath(String localPath);

    void deleteById(String id);

    /**
     * A non-zero count means a row with this id exists.
     */
    int countById(String id);
}
