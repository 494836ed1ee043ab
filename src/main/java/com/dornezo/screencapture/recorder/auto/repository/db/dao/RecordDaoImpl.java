/*
 * Maps four SQLite tables (tb_keypoint, tb_story, tb_map_gamestory_recorderfile and
 * tb_recorder_file) to entity objects for RecorderDao through a RoomDatabase. The constructor
 * builds the write machinery up front: insertion adapters using INSERT OR REPLACE, deletion and
 * update adapters keyed on `_id`, and fixed-SQL shared statements. The write methods run one of
 * these inside their own transaction. Reads bind a string argument into a pooled RoomSQLiteQuery,
 * walk a Cursor and turn stored numbers back into dates through DateConverter. findOne loads one
 * story row and then fills its clip and keypoint lists through two helpers that query by storyId
 * while its transaction is still open.
 */
package com.dornezo.screencapture.recorder.auto.repository.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.dornezo.screencapture.recorder.auto.repository.db.DateConverter;
import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.story.StoryRecordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every field is final and assigned once in the constructor, so the SQL each one runs is fixed for
 * the life of the object. The methods only bind arguments, execute and map cursor rows.
 */
public class RecordDaoImpl implements RecorderDao {
    /**
     * Source of every transaction and query here. Each adapter and shared statement below is
     * constructed with this same instance, so the writes they perform join the transaction the
     * calling method opened on it.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole tb_keypoint row from a KeyPointEntity. insertKeyPoint drives it, and its
     * bind() shows which getter fills which column.
     */
    private final EntityInsertionAdapter keypointInsertAdapter;

    /**
     * Writes a whole tb_story row from a StoryEntity. insertStory drives it.
     */
    private final EntityInsertionAdapter storyInsertAdapter;

    /**
     * Writes a whole tb_map_gamestory_recorderfile row from a StoryClip, linking one video file to
     * one story. insertStoryClip drives it.
     */
    private final EntityInsertionAdapter mapInsertAdapter;

    /**
     * Writes a whole tb_recorder_file row (seventeen columns) from a RecorderFileEntity.
     * insertFile drives it.
     */
    private final EntityInsertionAdapter recorderFileInsertAdapter;

    /**
     * The four deletion adapters bind only the entity's key and delete the row whose `_id` equals
     * it. A key matching no row deletes nothing and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter keypointDeleteAdapter;

    private final EntityDeletionOrUpdateAdapter storyDeleteAdapter;

    private final EntityDeletionOrUpdateAdapter mapDeleteAdapter;

    private final EntityDeletionOrUpdateAdapter recorderFileDeleteAdapter;

    /**
     * The four update adapters rewrite every column of the row whose `_id` equals the entity's
     * key. They bind that key twice, once in SET and once in WHERE, so the key itself is left
     * unchanged.
     */
    private final EntityDeletionOrUpdateAdapter keypointUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter storyUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter mapUpdateAdapter;

    private final EntityDeletionOrUpdateAdapter recorderFileUpdateAdapter;

    /**
     * Each shared statement below runs one fixed UPDATE or DELETE with positional `?` arguments.
     * The method that uses one must bind values in the order the `?` marks appear in its text,
     * which is value first and key second for the UPDATEs.
     */
    private final SharedSQLiteStatement keypointTypeUpdateStatement;

    private final SharedSQLiteStatement keypointStatusUpdateStatement;

    private final SharedSQLiteStatement storyDeleteStatement;

    private final SharedSQLiteStatement storyGameStateUpdateStatement;

    private final SharedSQLiteStatement storyMaxScoreUpdateStatement;

    private final SharedSQLiteStatement storyStatusUpdateStatement;

    private final SharedSQLiteStatement mapStatusUpdateStatement;

    private final SharedSQLiteStatement recorderFileStatusUpdateStatement;

    private final SharedSQLiteStatement recorderFileHasAudioUpdateStatement;

    /**
     * Works on every keypoint of one story, matched by storyId rather than by `_id`, so one
     * execution may change many rows or none.
     */
    private final SharedSQLiteStatement keypointStatusByStoryUpdateStatement;

    /**
     * Deletes every keypoint of one story by storyId. deleteKeyPointsByStoryId uses it.
     */
    private final SharedSQLiteStatement keypointDeleteByStoryStatement;

    /**
     * Builds every adapter and statement against the given database before any method runs.
     * createQuery() supplies only the SQL text; values are bound per call, inside bind() or inside
     * the DAO method.
     */
    public RecordDaoImpl(RoomDatabase database) {
        this.database = database;

        // Each getter fills the column at the same position in createQuery(): name to `_id`,
        // sequence to status, createdDate to create_date, title to storyId, label to videoFileId,
        // position to type, duration to value, time to date and note to method. attachKeypoints
        // reads rows back with the same pairing, so the two must change together.
        keypointInsertAdapter = new EntityInsertionAdapter<KeyPointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final KeyPointEntity value) {
                // Nullable strings are bound as SQL NULL, so bindString() is never given null.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                // Primitive int properties cannot be null, so they are bound directly as 64-bit
                // integers with no null branch.
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                // A date first becomes a Long through DateConverter. A null Long is stored as
                // NULL; otherwise the number itself is stored, and findOne and the attach helpers
                // turn it back with DateConverter.toDate.
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLabel());
                }
                statement.bindLong(6, value.getPosition());
                statement.bindLong(7, value.getDuration());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getTime());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_1);
                }
                if (value.getNote() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getNote());
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that when the new row would break a uniqueness
                // constraint, such as a primary key, SQLite deletes the old row and inserts this
                // one instead of failing. Inserting the same key twice therefore leaves one row
                // holding the second call's values.
                return "INSERT OR REPLACE INTO `tb_keypoint`(`_id`,`status`,`create_date`,`storyId`,`videoFileId`,`type`,`value`,`date`,`method`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };

        // Pairing for stories: name to `_id`, sequence to status, createdDate to create_date,
        // startDate to startDate, endDate to endtDate, title to pkg, quality to subPkg, number to
        // maxScore and partCount to gameState. findOne reads columns back into the same
        // properties.
        storyInsertAdapter = new EntityInsertionAdapter<StoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                // Position 2 is the status column, filled from getSequence().
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                if (value.getQuality() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getQuality());
                }
                statement.bindLong(8, value.getNumber());
                statement.bindLong(9, value.getPartCount());
            }

            @Override
            public String createQuery() {
                // Nine placeholders must stay in step with the nine bind positions above and the
                // nine columns findOne reads.
                return "INSERT OR REPLACE INTO `tb_story`(`_id`,`status`,`create_date`,`startDate`,`endtDate`,`pkg`,`subPkg`,`maxScore`,`gameState`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };

        // Pairing for clips: id to `_id`, status to status, createdDate to create_date, path to
        // videoFileId and label to storyId. So countById counts clips by the value held in path,
        // and attachMapGameStories groups clips by the value held in label.
        mapInsertAdapter = new EntityInsertionAdapter<StoryClip>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryClip value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPath());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLabel());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_map_gamestory_recorderfile`(`_id`,`status`,`create_date`,`videoFileId`,`storyId`) VALUES (?,?,?,?,?)";
            }
        };

        // Pairing for files: name to `_id`, sequence to status, createdDate to create_date,
        // startDate, endDate to endtDate, durationMs to lastPrenstationTime, size to
        // startPrenstationTime, path to localPath, sampleRate to videoTrackIndex, channels to
        // audioTrackIndex, timestamp to duration, width, rotation to height, offset to size, flags
        // to hasAudio, deleteDate to audioStartDate and uploadDate to audioEndDate.
        recorderFileInsertAdapter = new EntityInsertionAdapter<RecorderFileEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final RecorderFileEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                // Positions 6 to 15 are all primitives apart from the path at 8, so only that one
                // needs a null branch.
                statement.bindLong(6, value.getDurationMs());
                statement.bindLong(7, value.getSize());
                if (value.getPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getPath());
                }
                statement.bindLong(9, value.getSampleRate());
                statement.bindLong(10, value.getChannels());
                statement.bindLong(11, value.getTimestamp());
                statement.bindLong(12, value.getWidth());
                statement.bindLong(13, value.getRotation());
                statement.bindLong(14, value.getOffset());
                statement.bindLong(15, value.getFlags());
                final Long _tmp_3;
                // The last two date positions, 16 and 17, land in audioStartDate and audioEndDate.
                _tmp_3 = DateConverter.toTimestamp(value.getDeleteDate());
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = DateConverter.toTimestamp(value.getUploadDate());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, _tmp_4);
                }
            }

            @Override
            public String createQuery() {
                // Seventeen placeholders here must match the seventeen bind positions above, the
                // first seventeen of recorderFileUpdateAdapter and the seventeen columns
                // findAllByPath reads.
                return "INSERT OR REPLACE INTO `tb_recorder_file`(`_id`,`status`,`create_date`,`startDate`,`endtDate`,`lastPrenstationTime`,`startPrenstationTime`,`localPath`,`videoTrackIndex`,`audioTrackIndex`,`duration`,`width`,`height`,`size`,`hasAudio`,`audioStartDate`,`audioEndDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // Only the key is bound and every other property of the entity is ignored. An object
        // carrying just the right name is enough to delete its row.
        keypointDeleteAdapter = new EntityDeletionOrUpdateAdapter<KeyPointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final KeyPointEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
            }

            @Override
            public String createQuery() {
                // A null name binds NULL here, and `_id = NULL` is never true in SQL, so such a
                // delete removes nothing.
                return "DELETE FROM `tb_keypoint` WHERE `_id` = ?";
            }
        };

        // Same shape as keypointDeleteAdapter: the story's name is its `_id` key.
        storyDeleteAdapter = new EntityDeletionOrUpdateAdapter<StoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_story` WHERE `_id` = ?";
            }
        };

        // Clip keys come from getId(), whereas the other three entity types keep their key in
        // getName().
        mapDeleteAdapter = new EntityDeletionOrUpdateAdapter<StoryClip>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryClip value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_map_gamestory_recorderfile` WHERE `_id` = ?";
            }
        };

        // Deletes by getName(), which holds the file's `_id`.
        recorderFileDeleteAdapter = new EntityDeletionOrUpdateAdapter<RecorderFileEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final RecorderFileEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tb_recorder_file` WHERE `_id` = ?";
            }
        };

        // Positions 1 to 9 bind exactly what keypointInsertAdapter binds. Position 10 repeats the
        // name for the WHERE clause. Because SET `_id` receives that same value, a row's key never
        // changes through this adapter.
        keypointUpdateAdapter = new EntityDeletionOrUpdateAdapter<KeyPointEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final KeyPointEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLabel());
                }
                statement.bindLong(6, value.getPosition());
                statement.bindLong(7, value.getDuration());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getTime());
                if (_tmp_1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp_1);
                }
                if (value.getNote() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getNote());
                }
                // Feeds WHERE `_id` = ?. A null name matches no row, so the update does nothing.
                if (value.getName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getName());
                }
            }

            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint violation aborts this statement and undoes its own
                // changes but keeps earlier work in the transaction. An `_id` with no row updates
                // nothing and raises no error.
                return "UPDATE OR ABORT `tb_keypoint` SET `_id` = ?,`status` = ?,`create_date` = ?,`storyId` = ?,`videoFileId` = ?,`type` = ?,`value` = ?,`date` = ?,`method` = ? WHERE `_id` = ?";
            }
        };

        // Positions 1 to 9 mirror storyInsertAdapter, and position 10 is the key for WHERE.
        storyUpdateAdapter = new EntityDeletionOrUpdateAdapter<StoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                if (value.getQuality() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getQuality());
                }
                statement.bindLong(8, value.getNumber());
                statement.bindLong(9, value.getPartCount());
                if (value.getName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getName());
                }
            }

            @Override
            public String createQuery() {
                // Every story column is overwritten, so a partly filled StoryEntity clears
                // whatever it leaves out.
                return "UPDATE OR ABORT `tb_story` SET `_id` = ?,`status` = ?,`create_date` = ?,`startDate` = ?,`endtDate` = ?,`pkg` = ?,`subPkg` = ?,`maxScore` = ?,`gameState` = ? WHERE `_id` = ?";
            }
        };

        // Positions 1 to 5 mirror mapInsertAdapter, and position 6 repeats getId() as the WHERE
        // key.
        mapUpdateAdapter = new EntityDeletionOrUpdateAdapter<StoryClip>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final StoryClip value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                statement.bindLong(2, value.getStatus());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                if (value.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPath());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getLabel());
                }
                if (value.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tb_map_gamestory_recorderfile` SET `_id` = ?,`status` = ?,`create_date` = ?,`videoFileId` = ?,`storyId` = ? WHERE `_id` = ?";
            }
        };

        // The first seventeen positions mirror recorderFileInsertAdapter exactly. A change to
        // either bind list must be made in both and in findAllByPath.
        recorderFileUpdateAdapter = new EntityDeletionOrUpdateAdapter<RecorderFileEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, final RecorderFileEntity value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }
                statement.bindLong(2, value.getSequence());
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getStartDate());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DateConverter.toTimestamp(value.getEndDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }
                statement.bindLong(6, value.getDurationMs());
                statement.bindLong(7, value.getSize());
                if (value.getPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getPath());
                }
                statement.bindLong(9, value.getSampleRate());
                statement.bindLong(10, value.getChannels());
                statement.bindLong(11, value.getTimestamp());
                statement.bindLong(12, value.getWidth());
                statement.bindLong(13, value.getRotation());
                statement.bindLong(14, value.getOffset());
                statement.bindLong(15, value.getFlags());
                final Long _tmp_3;
                _tmp_3 = DateConverter.toTimestamp(value.getDeleteDate());
                if (_tmp_3 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = DateConverter.toTimestamp(value.getUploadDate());
                if (_tmp_4 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, _tmp_4);
                }
                // Eighteenth argument is the WHERE key, taken from the same getName() that filled
                // position 1.
                if (value.getName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getName());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tb_recorder_file` SET `_id` = ?,`status` = ?,`create_date` = ?,`startDate` = ?,`endtDate` = ?,`lastPrenstationTime` = ?,`startPrenstationTime` = ?,`localPath` = ?,`videoTrackIndex` = ?,`audioTrackIndex` = ?,`duration` = ?,`width` = ?,`height` = ?,`size` = ?,`hasAudio` = ?,`audioStartDate` = ?,`audioEndDate` = ? WHERE `_id` = ?";
            }
        };

        // Shared statements are compiled once and handed out by acquire(). A caller must return
        // each one with release() when finished, as the methods below do in finally.
        keypointTypeUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE tb_keypoint SET type = ? WHERE _id = ?";
                return _query;
            }
        };

        keypointStatusUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE tb_keypoint SET status = ? WHERE _id = ?";
                return _query;
            }
        };

        storyDeleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tb_story  WHERE _id = ?";
                return _query;
            }
        };

        storyGameStateUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // gameState is the column StoryEntity exposes as partCount.
                final String _query = "UPDATE tb_story SET gameState = ? WHERE _id = ?";
                return _query;
            }
        };

        storyMaxScoreUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // maxScore is the column StoryEntity exposes as number. updateStoryMaxScore uses
                // this statement.
                final String _query = "UPDATE tb_story SET maxScore = ? WHERE _id = ?";
                return _query;
            }
        };

        storyStatusUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE tb_story SET status = ? WHERE _id = ?";
                return _query;
            }
        };

        mapStatusUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE tb_map_gamestory_recorderfile SET status = ? WHERE _id = ?";
                return _query;
            }
        };

        recorderFileStatusUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The status column here is what RecorderFileEntity exposes as sequence.
                final String _query = "UPDATE tb_recorder_file SET status = ? WHERE _id = ?";
                return _query;
            }
        };

        recorderFileHasAudioUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // hasAudio is the column RecorderFileEntity exposes as flags.
                final String _query = "UPDATE tb_recorder_file SET hasAudio = ? WHERE _id = ?";
                return _query;
            }
        };

        keypointStatusByStoryUpdateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on storyId, so it sets the status of every keypoint of that story in one
                // execution.
                final String _query = "UPDATE  tb_keypoint SET status = ? WHERE tb_keypoint.storyId = ? ";
                return _query;
            }
        };

        keypointDeleteByStoryStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tb_keypoint WHERE tb_keypoint.storyId = ? ";
                return _query;
            }
        };
    }

    /**
     * Every single-entity write follows the same shape. beginTransaction() comes first.
     * setTransactionSuccessful() is reached only if the adapter call returns without throwing.
     * endTransaction() runs in finally on every path, including when the write throws.
     */
    @Override
    public void insertKeyPoint(final KeyPointEntity keyFrame) {
        database.beginTransaction();
        try {
            // insert() compiles or reuses the adapter's INSERT, fills it through bind() above and
            // executes it on the transaction just opened.
            keypointInsertAdapter.insert(keyFrame);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertStory(final StoryEntity story) {
        database.beginTransaction();
        try {
            // Replaces any story row that conflicts on a unique key. See storyInsertAdapter for
            // the column pairing.
            storyInsertAdapter.insert(story);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertStoryClip(final StoryClip entity) {
        database.beginTransaction();
        try {
            // Adds one link row. The clip's path and label are stored as videoFileId and storyId.
            mapInsertAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertFile(final RecorderFileEntity file) {
        database.beginTransaction();
        try {
            // A file whose key already exists is replaced as a whole row, not merged with the
            // stored values.
            recorderFileInsertAdapter.insert(file);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteStoryClip(final StoryClip entity) {
        database.beginTransaction();
        try {
            // handle() reports the number of rows removed, but the count is dropped. Deleting a
            // clip that is already gone passes silently.
            mapDeleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFile(final RecorderFileEntity file) {
        database.beginTransaction();
        try {
            // This statement removes only the tb_recorder_file row. Clip or keypoint rows holding
            // this file's id in videoFileId are not touched by it.
            recorderFileDeleteAdapter.handle(file);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFile(final RecorderFileEntity file) {
        database.beginTransaction();
        try {
            // Rewrites all seventeen columns of the row whose `_id` equals file.getName(). Every
            // property must be filled, not just the changed ones.
            recorderFileUpdateAdapter.handle(file);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * This statement touches only tb_story; keypoints of the story are removed separately with
     * deleteKeyPointsByStoryId. A null storyId binds NULL, and `_id = NULL` matches no row, so the
     * call then does nothing.
     */
    @Override
    public void deleteById(final String storyId) {
        // acquire() comes before beginTransaction() and release() sits in finally, so the
        // statement is returned even when binding or execution throws.
        final SupportSQLiteStatement stmt = storyDeleteStatement.acquire();
        database.beginTransaction();
        try {
            if (storyId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, storyId);
            }
            // executeUpdateDelete() returns the number of rows removed. It is ignored, so deleting
            // a missing story raises nothing.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release runs after endTransaction() so the statement is returned only once the
            // surrounding calls have finished.
            storyDeleteStatement.release(stmt);
        }
    }

    /**
     * Sets only maxScore on one story and leaves its other columns as stored. The value binds at 1
     * and the key at 2, following the `?` order in the UPDATE text.
     */
    @Override
    public void updateStoryMaxScore(final int maxScore, final String storyId) {
        final SupportSQLiteStatement stmt = storyMaxScoreUpdateStatement.acquire();
        database.beginTransaction();
        try {
            // The int is widened to long for binding. Any int value fits, so nothing is lost.
            stmt.bindLong(1, maxScore);
            if (storyId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, storyId);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            storyMaxScoreUpdateStatement.release(stmt);
        }
    }

    /**
     * One DELETE removes all keypoints of the story inside a transaction, so either every matching
     * row goes or none does. Example: storyId "s1" with five keypoints removes five rows, while
     * null removes none.
     */
    @Override
    public void deleteKeyPointsByStoryId(final String storyId) {
        final SupportSQLiteStatement stmt = keypointDeleteByStoryStatement.acquire();
        database.beginTransaction();
        try {
            if (storyId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, storyId);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            keypointDeleteByStoryStatement.release(stmt);
        }
    }

    /**
     * Returns null when no tb_story row has that `_id`, including when storyId is null. Otherwise
     * it returns a StoryRecordModel whose story is built from the row and whose clip and keypoint
     * lists are filled from the two child tables.
     */
    @Override
    public StoryRecordModel findOne(final String storyId) {
        // Only the first row is read, through moveToFirst() below; any further rows are ignored.
        final String _sql = "SELECT * FROM tb_story WHERE _id = ? ";
        // Takes a pooled query sized for one argument. The inner finally hands it back with
        // release() after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (storyId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, storyId);
        }
        // The main read and both child reads below all run between beginTransaction() and
        // endTransaction(). This keeps the story and its children from one consistent view.
        database.beginTransaction();
        try {
            final Cursor _cursor = database.query(_statement);
            try {
                // These maps go from story `_id` to the list that will receive that story's child
                // rows. The lists go into the result first and are filled afterwards by the attach
                // helpers, so the result sees the children through the same list objects.
                final ArrayMap<String, ArrayList<StoryClip>> _collectionRecorderFiles = new ArrayMap<>();
                final ArrayMap<String, ArrayList<KeyPointEntity>> _collectionKeyPoints = new ArrayMap<>();
                // Column positions are looked up once by name. getColumnIndexOrThrow fails before
                // any row is read if a column is missing from the result.
                final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_id");
                final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("status");
                final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("create_date");
                final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endtDate");
                final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("pkg");
                final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("subPkg");
                final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("maxScore");
                final int _cursorIndexOfPartCount = _cursor.getColumnIndexOrThrow("gameState");
                final StoryRecordModel _result;
                if (_cursor.moveToFirst()) {
                    final StoryEntity _tmpStory;
                    // A StoryEntity is made unless all nine columns are NULL. A row with only
                    // `_id` set still yields a story object, and only an all-NULL row leaves story
                    // null.
                    if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSequence) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfEndDate) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfQuality) && _cursor.isNull(_cursorIndexOfNumber) && _cursor.isNull(_cursorIndexOfPartCount))) {
                        _tmpStory = new StoryEntity();
                        _tmpStory.setName(_cursor.getString(_cursorIndexOfName));
                        _tmpStory.setSequence(_cursor.getInt(_cursorIndexOfSequence));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                        }
                        _tmpStory.setCreatedDate(DateConverter.toDate(_tmp));
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStory.setStartDate(DateConverter.toDate(_tmp_1));
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfEndDate);
                        }
                        _tmpStory.setEndDate(DateConverter.toDate(_tmp_2));
                        _tmpStory.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        _tmpStory.setQuality(_cursor.getString(_cursorIndexOfQuality));
                        _tmpStory.setNumber(_cursor.getInt(_cursorIndexOfNumber));
                        _tmpStory.setPartCount(_cursor.getInt(_cursorIndexOfPartCount));
                    } else {
                        _tmpStory = null;
                    }
                    _result = new StoryRecordModel();
                    // The WHERE clause matched `_id` against a non-null argument, so a found row
                    // always has a non-null `_id` and this branch runs. That same string later
                    // becomes the bound key in both child queries.
                    if (!_cursor.isNull(_cursorIndexOfName)) {
                        final String _tmpKey = _cursor.getString(_cursorIndexOfName);
                        // Get-or-create keeps one list per key. With a single row the map starts
                        // empty, so a new list is always made here.
                        ArrayList<StoryClip> _tmpRecorderFilesCollection = _collectionRecorderFiles.get(_tmpKey);
                        if (_tmpRecorderFilesCollection == null) {
                            _tmpRecorderFilesCollection = new ArrayList<StoryClip>();
                            _collectionRecorderFiles.put(_tmpKey, _tmpRecorderFilesCollection);
                        }
                        _result.recorderFiles = _tmpRecorderFilesCollection;
                    }
                    // The keypoint list is registered under the same `_id` key as the clip list.
                    if (!_cursor.isNull(_cursorIndexOfName)) {
                        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfName);
                        ArrayList<KeyPointEntity> _tmpKeyPointsCollection = _collectionKeyPoints.get(_tmpKey_1);
                        if (_tmpKeyPointsCollection == null) {
                            _tmpKeyPointsCollection = new ArrayList<KeyPointEntity>();
                            _collectionKeyPoints.put(_tmpKey_1, _tmpKeyPointsCollection);
                        }
                        _result.keyPoints = _tmpKeyPointsCollection;
                    }
                    _result.story = _tmpStory;
                } else {
                    // With no row the result stays null and both maps stay empty, so the attach
                    // calls below return at their empty-key check without querying.
                    _result = null;
                }
                // Fills the lists made above: clips from tb_map_gamestory_recorderfile and
                // keypoints from tb_keypoint, each matched on storyId equal to the story's `_id`.
                attachMapGameStories(_collectionRecorderFiles);
                attachKeypoints(_collectionKeyPoints);
                // This is reached only after both child loads succeed. A throw anywhere above
                // skips it, while endTransaction() still runs in finally.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the query released on every path, before
                // endTransaction() runs in the outer finally.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<RecorderFileEntity> findAllByPath(final String storyId) {
        // Returns status-3 files that no keypoint of the story refers to by videoFileId. Example:
        // keypoints of s1 point at f1 and f2, and status-3 files are f1, f2 and f3, giving [f3]. A
        // null storyId empties the subquery, and NOT IN over an empty set is true, so every
        // status-3 file comes back. If any keypoint of the story has a NULL videoFileId, NOT IN
        // yields NULL for every row and the list is empty.
        final String _sql = "SELECT * FROM tb_recorder_file WHERE _id NOT IN (SELECT videoFileId FROM tb_keypoint WHERE tb_keypoint.storyId = ? ) AND status = 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (storyId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, storyId);
        }
        // Unlike findOne, this read does not call beginTransaction()/endTransaction() around the query.
        final Cursor _cursor = database.query(_statement);
        try {
            // The column names pair with properties the same way recorderFileInsertAdapter binds
            // them, so a file written by insertFile reads back into the same fields.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("endtDate");
            final int _cursorIndexOfDurationMs = _cursor.getColumnIndexOrThrow("lastPrenstationTime");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("startPrenstationTime");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfSampleRate = _cursor.getColumnIndexOrThrow("videoTrackIndex");
            final int _cursorIndexOfChannels = _cursor.getColumnIndexOrThrow("audioTrackIndex");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfRotation = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfOffset = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfFlags = _cursor.getColumnIndexOrThrow("hasAudio");
            final int _cursorIndexOfDeleteDate = _cursor.getColumnIndexOrThrow("audioStartDate");
            final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("audioEndDate");
            // Capacity is set to the row count, so the list never grows while filling. The SQL has
            // no ORDER BY, so the row order is whatever SQLite yields.
            final List<RecorderFileEntity> _result = new ArrayList<RecorderFileEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecorderFileEntity _item;
                _item = new RecorderFileEntity();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setSequence(_cursor.getInt(_cursorIndexOfSequence));
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                }
                _item.setCreatedDate(DateConverter.toDate(_tmp));
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartDate);
                }
                _item.setStartDate(DateConverter.toDate(_tmp_1));
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfEndDate);
                }
                _item.setEndDate(DateConverter.toDate(_tmp_2));
                // lastPrenstationTime and startPrenstationTime are read as longs into durationMs
                // and size, matching how they were bound.
                _item.setDurationMs(_cursor.getLong(_cursorIndexOfDurationMs));
                _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setSampleRate(_cursor.getInt(_cursorIndexOfSampleRate));
                _item.setChannels(_cursor.getInt(_cursorIndexOfChannels));
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setRotation(_cursor.getInt(_cursorIndexOfRotation));
                _item.setOffset(_cursor.getLong(_cursorIndexOfOffset));
                // hasAudio comes back as an int into flags, matching the bindLong at position 15
                // of the writers.
                _item.setFlags(_cursor.getInt(_cursorIndexOfFlags));
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfDeleteDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfDeleteDate);
                }
                _item.setDeleteDate(DateConverter.toDate(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfUploadDate)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfUploadDate);
                }
                _item.setUploadDate(DateConverter.toDate(_tmp_4));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts clip rows whose videoFileId equals the argument, which is the value clips hold as
     * path.
     */
    @Override
    public int countById(final String videoFileId) {
        final String _sql = "SELECT COUNT(*) FROM tb_map_gamestory_recorderfile WHERE videoFileId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (videoFileId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoFileId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // COUNT(*) always returns exactly one row, so the zero branch covers only an empty
            // cursor. A null videoFileId matches nothing and counts 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fills each list in _map with the StoryClip rows whose storyId equals that list's key. Keys
     * with no rows keep their list as it was. It runs on the caller's open transaction and opens
     * none of its own.
     */
    private void attachMapGameStories(
            final ArrayMap<String, ArrayList<StoryClip>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // An empty map means no query at all, which is what happens when findOne found no story.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are split into chunks of 999 keys, each loaded separately
        if (_map.size() > 999) {
            // 999 is SQLite's long-standing default cap on `?` parameters in one statement, so
            // each chunk fits one IN list. Example: 2,500 keys go out as chunks of 999, 999 and
            // 502. The chunk maps hold the caller's own list objects, so rows land in the original
            // lists.
            ArrayMap<String, ArrayList<StoryClip>> _tmpInnerMap =
                    new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    // A full chunk has exactly 999 keys, so this recursive call skips the split
                    // branch and takes the query path below.
                    attachMapGameStories(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the remainder. When the key count is an exact multiple of 999 it is zero and
            // nothing extra is sent.
            if (_tmpIndex > 0) {
                attachMapGameStories(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `_id`,`status`,`create_date`,`videoFileId`,`storyId` FROM `tb_map_gamestory_recorderfile` WHERE `storyId` IN (");
        final int _inputSize = __mapKeySet.size();
        // Adds one `?` per key, separated by commas; three keys give IN (?,?,?). _argCount is the
        // same number, so every placeholder gets bound below.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys bind in key-set iteration order. The order does not matter, because each row is
        // routed back by its own storyId value.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_stmt);
        try {
            final int _itemKeyIndex = _cursor.getColumnIndex("storyId");
            // Without a storyId column no row could be routed to a list, so every list is left as
            // it is.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfVideoFileId = _cursor.getColumnIndexOrThrow("videoFileId");
            final int _cursorIndexOfStoryId = _cursor.getColumnIndexOrThrow("storyId");
            while (_cursor.moveToNext()) {
                // A row with NULL storyId cannot match any key and is skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    // A storyId that is not a key in this map returns null here, and that row is
                    // skipped.
                    final ArrayList<StoryClip> _tmpRecorderFilesCollection = _map.get(_tmpKey);
                    if (_tmpRecorderFilesCollection != null) {
                        final StoryClip _item_1;
                        // Pairing mirrors mapInsertAdapter: videoFileId goes to path and storyId
                        // goes to label.
                        _item_1 = new StoryClip();
                        _item_1.setId(_cursor.getString(_cursorIndexOfId));
                        _item_1.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                        }
                        _item_1.setCreatedDate(DateConverter.toDate(_tmp));
                        _item_1.setPath(_cursor.getString(_cursorIndexOfVideoFileId));
                        _item_1.setLabel(_cursor.getString(_cursorIndexOfStoryId));
                        // Appending to the shared list makes the clip visible in the
                        // StoryRecordModel that findOne built before this call.
                        _tmpRecorderFilesCollection.add(_item_1);
                    }
                }
            }
        } finally {
            // Closed on every path, including the early return when the storyId column is absent.
            _cursor.close();
        }
    }

    /**
     * Same routing as attachMapGameStories, for tb_keypoint. Each list in _map gains the
     * KeyPointEntity rows whose storyId equals its key, and rows with NULL or unknown storyId are
     * skipped.
     */
    private void attachKeypoints(final ArrayMap<String, ArrayList<KeyPointEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are split into chunks of 999 keys, each loaded separately
        if (_map.size() > 999) {
            // The chunk maps reuse the caller's lists, so keypoints found for any chunk appear in
            // the original map's lists. Example: 1,000 keys give one query for 999 keys and one
            // for the last key.
            ArrayMap<String, ArrayList<KeyPointEntity>> _tmpInnerMap =
                    new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    attachKeypoints(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                attachKeypoints(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The columns are named explicitly, so the cursor holds exactly these nine and the index
        // lookups below match them.
        _stringBuilder.append("SELECT `_id`,`status`,`create_date`,`storyId`,`videoFileId`,`type`,`value`,`date`,`method` FROM `tb_keypoint` WHERE `storyId` IN (");
        final int _inputSize = __mapKeySet.size();
        // One `?` per key, matching _argCount, so the bind loop fills every placeholder.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_stmt);
        try {
            // Missing storyId column: nothing can be routed, so the lists stay as they were.
            final int _itemKeyIndex = _cursor.getColumnIndex("storyId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("create_date");
            final int _cursorIndexOfStoryId = _cursor.getColumnIndexOrThrow("storyId");
            final int _cursorIndexOfVideoFileId = _cursor.getColumnIndexOrThrow("videoFileId");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("method");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    final ArrayList<KeyPointEntity> _tmpKeyPointsCollection = _map.get(_tmpKey);
                    if (_tmpKeyPointsCollection != null) {
                        final KeyPointEntity _item_1;
                        // Pairing mirrors keypointInsertAdapter: `_id` to name, status to
                        // sequence, storyId to title, videoFileId to label, type to position,
                        // value to duration, date to time and method to note.
                        _item_1 = new KeyPointEntity();
                        _item_1.setName(_cursor.getString(_cursorIndexOfId));
                        _item_1.setSequence(_cursor.getInt(_cursorIndexOfStatus));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
                        }
                        _item_1.setCreatedDate(DateConverter.toDate(_tmp));
                        _item_1.setTitle(_cursor.getString(_cursorIndexOfStoryId));
                        _item_1.setLabel(_cursor.getString(_cursorIndexOfVideoFileId));
                        _item_1.setPosition(_cursor.getInt(_cursorIndexOfType));
                        _item_1.setDuration(_cursor.getInt(_cursorIndexOfValue));
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item_1.setTime(DateConverter.toDate(_tmp_1));
                        _item_1.setNote(_cursor.getString(_cursorIndexOfNote));
                        // The keypoint joins the list that findOne already placed in
                        // result.keyPoints.
                        _tmpKeyPointsCollection.add(_item_1);
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return above.
            _cursor.close();
        }
    }
}
