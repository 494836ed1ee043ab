/*
 * Implements the time-window file lookup directly on a RoomDatabase, and its constructor also
 * builds insert, delete and update statement adapters for tb_recorder_file. Every date passes
 * through DateConverter, so a Date is stored as its epoch milliseconds and a null Date as SQL
 * NULL. Columns pair with entity properties by position: bind writes each getter to one
 * placeholder, and findInRange reads each column back into the matching setter, so both sides must
 * change together.
 */
package com.dornezo.screencapture.recorder.auto.repository.db.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.dornezo.screencapture.recorder.auto.repository.db.DateConverter;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter fields use raw types, and this silences the unchecked warnings from using them.
 */
@SuppressWarnings("unchecked")
public class TimeRangeQueryImpl implements TimeRangeQuery {
    /**
     * The database that every adapter is created against and that findInRange queries; it is fixed
     * at construction.
     */
    private final RoomDatabase __db;

    /**
     * Insert for one entity; INSERT OR ABORT makes a row whose _id already exists fail with a
     * constraint error instead of replacing it.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfRecorderFileEntity;

    /**
     * Removes the single row whose _id equals the entity's getName() value.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfRecorderFileEntity;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfRecorderFileEntity;

    /**
     * All three adapters are created here once against the given database, and keep their SQL and
     * bind logic for the life of this object.
     */
    public TimeRangeQueryImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecorderFileEntity = new android.arch.persistence.room.EntityInsertionAdapter<RecorderFileEntity>(__db) {
            @Override
            public String createQuery() {
                // The 17 columns and 17 placeholders line up by position with the bindings in bind
                // below, so adding or moving a column means changing both the list and every index
                // after it.
                return "INSERT OR ABORT INTO `tb_recorder_file`(`_id`,`status`,`create_date`,`startDate`,`endtDate`,`lastPrenstationTime`,`startPrenstationTime`,`localPath`,`videoTrackIndex`,`audioTrackIndex`,`duration`,`width`,`height`,`size`,`hasAudio`,`audioStartDate`,`audioEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, RecorderFileEntity value) {
                // Placeholder 1 is `_id`, taken from getName(); a null name is bound as SQL NULL
                // because bindString rejects null.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                // Placeholder 2, `status`, comes from getSequence().
                stmt.bindLong(2, value.getSequence());

                final Long _tmp;
                // For example, a created date of Date(1000) is stored as 1000, and a null date as
                // NULL.
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                // `startDate` and, next, `endtDate` are the columns findInRange compares against
                // its window, so they share the millisecond encoding of its bound arguments.
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_2);
                }
                // Except for `localPath`, placeholders 6 to 15 are bound with bindLong and have no
                // null branch: `lastPrenstationTime` takes getDurationMs(), `startPrenstationTime`
                // getSize(), `videoTrackIndex` getSampleRate(), `audioTrackIndex` getChannels(),
                // `duration` getTimestamp(), `height` getRotation(), `size` getOffset() and
                // `hasAudio` getFlags().
                stmt.bindLong(6, value.getDurationMs());
                stmt.bindLong(7, value.getSize());
                if (value.getPath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPath());
                }
                stmt.bindLong(9, value.getSampleRate());
                stmt.bindLong(10, value.getChannels());
                stmt.bindLong(11, value.getTimestamp());
                stmt.bindLong(12, value.getWidth());
                stmt.bindLong(13, value.getRotation());
                stmt.bindLong(14, value.getOffset());
                stmt.bindLong(15, value.getFlags());

                // The audio dates stay NULL when no audio times were set.
                final Long _tmp_3;
                // Placeholder 16, `audioStartDate`, is filled from getDeleteDate() and 17,
                // `audioEndDate`, from getUploadDate(); findInRange reads them back into
                // setDeleteDate and setUploadDate.
                _tmp_3 = DateConverter.toTimestamp(value.getDeleteDate());
                if (_tmp_3 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = DateConverter.toTimestamp(value.getUploadDate());
                if (_tmp_4 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_4);
                }
            }
        };
        // Only the key is bound, from getName(); if it is null the clause becomes `_id = NULL`,
        // which matches no row, so nothing is deleted.
        this.__deletionAdapterOfRecorderFileEntity = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<RecorderFileEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_recorder_file` WHERE `_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, RecorderFileEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
            }
        };
        // Placeholders 1 to 17 repeat the insert's columns in the same order, and 18 is the WHERE
        // key. OR REPLACE means that if the new values clash with a unique constraint held by
        // another row, SQLite deletes that other row instead of failing.
        this.__updateAdapterOfRecorderFileEntity = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<RecorderFileEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_recorder_file` SET `_id` = ?,`status` = ?,`create_date` = ?,`startDate` = ?,`endtDate` = ?,`lastPrenstationTime` = ?,`startPrenstationTime` = ?,`localPath` = ?,`videoTrackIndex` = ?,`audioTrackIndex` = ?,`duration` = ?,`width` = ?,`height` = ?,`size` = ?,`hasAudio` = ?,`audioStartDate` = ?,`audioEndDate` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, RecorderFileEntity value) {
                // Bindings 1 to 17 must stay in step with the insert adapter's bind, since both
                // write the same columns from the same getters.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                stmt.bindLong(2, value.getSequence());

                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_2);
                }
                stmt.bindLong(6, value.getDurationMs());
                stmt.bindLong(7, value.getSize());
                if (value.getPath() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPath());
                }
                stmt.bindLong(9, value.getSampleRate());
                stmt.bindLong(10, value.getChannels());
                stmt.bindLong(11, value.getTimestamp());
                stmt.bindLong(12, value.getWidth());
                stmt.bindLong(13, value.getRotation());
                stmt.bindLong(14, value.getOffset());
                stmt.bindLong(15, value.getFlags());

                final Long _tmp_3;
                _tmp_3 = DateConverter.toTimestamp(value.getDeleteDate());
                if (_tmp_3 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = DateConverter.toTimestamp(value.getUploadDate());
                if (_tmp_4 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_4);
                }
                // Placeholder 18 comes from getName() like placeholder 1, so `_id` is rewritten to
                // its own value and the row keeps its key; a null name matches no row and updates
                // nothing.
                if (value.getName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getName());
                }
            }
        };
    }

    /**
     * Each Date is converted to milliseconds and bound at three positions: 1, 3 and 5 take
     * startDate, 2, 4 and 6 take endDate, and 7 takes status. If either date is null, NULL is
     * bound and every comparison against it is unknown, so the method returns an empty list. The
     * returned list is newly built and never null.
     */
    @Override
    public List<RecorderFileEntity> findInRange(Date startDate, Date endDate, int status) {
        // The time tests catch a file that starts inside (start, end], ends inside it, or starts
        // before start and ends at or after end. For example, a window of 100 to 200 takes files
        // spanning 50–150, 150–250 and 50–250. Only files of the given status count. Results come
        // back ordered by startDate.
        final String _sql = "select * from tb_recorder_file where " +
                "((startDate > ? and startDate <= ? ) OR " +
                " (endtDate > ? and endtDate <= ? ) or " +
                "( startDate < ?  and endtDate >= ?  )) " +
                "AND status =  ? " +
                "ORDER BY startDate ASC";

        // Takes a pooled query sized for 7 arguments, which must match the placeholder count in
        // _sql; release() in the finally block returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        // Bind positions are 1-based, as SQLite numbers its parameters.
        int _argIndex = 1;
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(endDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(startDate);
        if (_tmp_2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_2);
        }
        _argIndex = 4;
        final Long _tmp_3;
        _tmp_3 = DateConverter.toTimestamp(endDate);
        if (_tmp_3 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_3);
        }
        _argIndex = 5;
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(startDate);
        if (_tmp_4 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_4);
        }
        _argIndex = 6;
        final Long _tmp_5;
        _tmp_5 = DateConverter.toTimestamp(endDate);
        if (_tmp_5 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_5);
        }
        _argIndex = 7;
        // status is widened to a long, so a status of 2 matches rows whose `status` column holds
        // 2.
        _statement.bindLong(_argIndex, status);
        // The query runs now and returns a cursor that this method owns and must close.
        final Cursor _cursor = __db.query(_statement);
        // The finally block closes the cursor and releases the statement even if a column lookup
        // or a row read throws.
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException for a missing column, and `audioStartDate` and
            // `audioEndDate` are the columns added by the version 2 to 3 migration in
            // RecorderDatabase.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
            final int _cursorIndexOfEndtDate = _cursor.getColumnIndexOrThrow("endtDate");
            final int _cursorIndexOfLastPrenstationTime = _cursor.getColumnIndexOrThrow("lastPrenstationTime");
            final int _cursorIndexOfStartPrenstationTime = _cursor.getColumnIndexOrThrow("startPrenstationTime");
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfVideoTrackIndex = _cursor.getColumnIndexOrThrow("videoTrackIndex");
            final int _cursorIndexOfAudioTrackIndex = _cursor.getColumnIndexOrThrow("audioTrackIndex");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfHasAudio = _cursor.getColumnIndexOrThrow("hasAudio");
            final int _cursorIndexOfAudioStartDate = _cursor.getColumnIndexOrThrow("audioStartDate");
            final int _cursorIndexOfAudioEndDate = _cursor.getColumnIndexOrThrow("audioEndDate");
            // Sized to the row count up front; with no matching rows the loop never runs and an
            // empty list is returned.
            final List<RecorderFileEntity> _result = new ArrayList<RecorderFileEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext() both advances and reports
            // whether a row remains.
            while (_cursor.moveToNext()) {
                final RecorderFileEntity _item;
                _item = new RecorderFileEntity();
                final String _tmpId;
                // `_id` goes into setName(), mirroring placeholder 1 of the insert and update
                // bindings.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setName(_tmpId);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setSequence(_tmpStatus);
                final Date _tmpCreateDate;
                final Long _tmp_6;
                // Date columns are tested with isNull first because getLong on a NULL column
                // returns 0, which would become Date(0) instead of null.
                if (_cursor.isNull(_cursorIndexOfCreateDate)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfCreateDate);
                }
                _tmpCreateDate = DateConverter.toDate(_tmp_6);
                _item.setCreatedDate(_tmpCreateDate);
                final Date _tmpStartDate;
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                _tmpStartDate = DateConverter.toDate(_tmp_7);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndtDate;
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfEndtDate)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfEndtDate);
                }
                _tmpEndtDate = DateConverter.toDate(_tmp_8);
                _item.setEndDate(_tmpEndtDate);
                // Numeric columns are read without a null check, so a stored NULL comes back as 0.
                // Each goes into the setter whose getter filled it on write, for example
                // `lastPrenstationTime` into setDurationMs() and `hasAudio` into setFlags().
                final long _tmpLastPrenstationTime;
                _tmpLastPrenstationTime = _cursor.getLong(_cursorIndexOfLastPrenstationTime);
                _item.setDurationMs(_tmpLastPrenstationTime);
                final long _tmpStartPrenstationTime;
                _tmpStartPrenstationTime = _cursor.getLong(_cursorIndexOfStartPrenstationTime);
                _item.setSize(_tmpStartPrenstationTime);
                final String _tmpLocalPath;
                _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                _item.setPath(_tmpLocalPath);
                final int _tmpVideoTrackIndex;
                _tmpVideoTrackIndex = _cursor.getInt(_cursorIndexOfVideoTrackIndex);
                _item.setSampleRate(_tmpVideoTrackIndex);
                final int _tmpAudioTrackIndex;
                _tmpAudioTrackIndex = _cursor.getInt(_cursorIndexOfAudioTrackIndex);
                _item.setChannels(_tmpAudioTrackIndex);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.setTimestamp(_tmpDuration);
                final int _tmpWidth;
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                _item.setWidth(_tmpWidth);
                final int _tmpHeight;
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                _item.setRotation(_tmpHeight);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setOffset(_tmpSize);
                final int _tmpHasAudio;
                _tmpHasAudio = _cursor.getInt(_cursorIndexOfHasAudio);
                _item.setFlags(_tmpHasAudio);
                final Date _tmpAudioStartDate;
                final Long _tmp_9;
                // The two audio date columns get the same null test and go into setDeleteDate()
                // and setUploadDate().
                if (_cursor.isNull(_cursorIndexOfAudioStartDate)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfAudioStartDate);
                }
                _tmpAudioStartDate = DateConverter.toDate(_tmp_9);
                _item.setDeleteDate(_tmpAudioStartDate);
                final Date _tmpAudioEndDate;
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfAudioEndDate)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfAudioEndDate);
                }
                _tmpAudioEndDate = DateConverter.toDate(_tmp_10);
                _item.setUploadDate(_tmpAudioEndDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // After release() the pooled query may be handed to another caller, so _statement must
            // not be used again.
            _statement.release();
        }
    }
}
