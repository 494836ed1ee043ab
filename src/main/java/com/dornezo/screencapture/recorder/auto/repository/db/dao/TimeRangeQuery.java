/*
 * Declares one lookup for recorder file rows within a date window with a given status;
 * RecorderDatabase.timeRangeQuery() returns it.
 */
package com.dornezo.screencapture.recorder.auto.repository.db.dao;

import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;

import java.util.Date;
import java.util.List;

public interface TimeRangeQuery {

    List<RecorderFileEntity> findInRange(Date startDate, Date endDate, int status);
}
