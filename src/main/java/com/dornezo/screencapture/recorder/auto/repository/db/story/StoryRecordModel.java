package com.dornezo.screencapture.recorder.auto.repository.db.story;

import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;

import java.util.List;

/**
 * A story with its segment links and key points, as RecordDaoImpl.findOne reads them.
 */
public class StoryRecordModel {
    public StoryEntity story;
    public List<StoryClip> recorderFiles;
    public List<KeyPointEntity> keyPoints;
}
