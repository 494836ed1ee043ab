/*
 * Declares data access for recorder files, key points, story clips and stories. Inserts, updates
 * and deletes take entity objects, and the lookups return files by path, one StoryRecordModel by
 * id, and a count for an id. RecorderDatabase.recorderDao() returns its implementation.
 */
package com.dornezo.screencapture.recorder.auto.repository.db.dao;

import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.story.StoryRecordModel;

import java.util.List;

public interface RecorderDao {

    void insertFile(RecorderFileEntity file);

    void insertKeyPoint(KeyPointEntity keyPoint);


    void deleteFile(RecorderFileEntity file);


    void deleteStoryClip(StoryClip storyClip);

    void insertStoryClip(StoryClip storyClip);

    void insertStory(StoryEntity summary);

    void updateFile(RecorderFileEntity info);

    /**
     * The score comes first and the story id second.
     */
    void updateStoryMaxScore(int maxScore, String storyId);


    List<RecorderFileEntity> findAllByPath(String path);


    StoryRecordModel findOne(String id);


    void deleteKeyPointsByStoryId(String storyId);

    void deleteById(String id);

    int countById(String id);
}
