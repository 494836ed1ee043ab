/*
 * Queues map and radar records on a background worker, stores each one and creates an upload item
 * for it, and sends stored records to an uploader. The static enqueue methods pack an action code,
 * a data type code (11 single map, 12 map pair, 13 radar) and serialized records into an intent.
 * onHandleIntent reads them one intent at a time: action 1 saves only, action 2 saves and then
 * uploads pending items, and action 3 uploads every item. Saving writes the record through its DAO
 * and then adds an upload item whose type (1 map, 2 radar) tells the upload loop which DAO to read
 * it back from. A successful upload deletes the local file and marks the item handled.
 */
package com.garsario.capture_uploader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.upload.UploaderFactory;
import com.garsario.capture_uploader.upload.UploadCallback;
import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.database.entity.UploadItem;
import com.garsario.capture_uploader.util.PathUtils;

import java.io.File;
import java.util.List;

/**
 * 自带后台线程的服务，任务队列
 */
public class UploadService extends IntentService {

    public static final String TAG = "UploadService";
    /**
     * Both fields are overwritten by each intent; sharing them is workable only because
     * IntentService runs onHandleIntent on a single worker thread, one intent at a time.
     */
    private int action;
    private int dataType;

    /**
     * @param context 上下文
     * @param action  1：仅写入上传数据，不执行上传动作，2：写入并上传，3：仅执行上传，
     * @param data    上传数据
     */
    public static void enqueueMapData(Context context, int action, MapData data) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("action", action);
        // Code 11 makes onHandleIntent read only data1 as a single map record.
        intent.putExtra("data_type", 11);
        intent.putExtra("data1", data);
        // startService queues the intent; a call here does not wait for the record to be saved.
        context.startService(intent);

    }

    /**
     * Sends two map records with code 12; onHandleIntent cross-links them and, for actions 1 and
     * 2, saves both.
     */
    public static void enqueueMapPair(Context context, int action, MapData data1, MapData data2) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("action", action);
        intent.putExtra("data_type", 12);
        intent.putExtra("data1", data1);
        intent.putExtra("data2", data2);
        context.startService(intent);

    }

    /**
     * Code 13 is saved only under action 1; under action 2 the switch handles only codes 11 and
     * 12, so a radar record is neither saved nor uploaded.
     */
    public static void enqueueRadarData(Context context, int action, RadarData data) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("action", action);
        intent.putExtra("data_type", 13);
        intent.putExtra("data1", data);
        context.startService(intent);

    }


    /**
     * Opened in onCreate, which the framework calls before any onHandleIntent, so every handler
     * can use it.
     */
    UploaderDatabase database;


    @Override
    public void onCreate() {
        super.onCreate();
        database = UploaderDatabase.getInstance(this);
    }

    /**
     * The name passed to the superclass names the worker thread.
     */
    public UploadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "receive intent" + intent.getIntExtra("action", 1));
        // A missing action extra defaults to 1, meaning save without uploading.
        action = intent.getIntExtra("action", 1);
        switch (action) {
            //action1--3保障运行在service子线程，所以同步执行
            case 1: //仅仅写入本地存储，保持上传记录
                // A missing type extra defaults to 11, the single map record.
                dataType = intent.getIntExtra("data_type", 11);
                if (dataType == 11) {
                    saveMapData((MapData) intent.getSerializableExtra("data1"), false);
                } else if (dataType == 12) {
                    MapData data1 = (MapData) intent.getSerializableExtra("data1");
                    MapData data2 = (MapData) intent.getSerializableExtra("data2");
                    // Each record of the pair gets the other's file path as its related path and
                    // the other's file name, so either one leads to its partner.
                    data1.setRelatedPath(data2.getFilePath());
                    data2.setRelatedPath(data1.getFilePath());
                    data1.setFileName(PathUtils.getFileName(data2.getFilePath()));
                    data2.setFileName(PathUtils.getFileName(data1.getFilePath()));

                    // Only the first record's type decides the swap: type 2 swaps descriptions,
                    // types 1 and 5 swap image paths, and any other type swaps neither.
                    if (data1.getType() == 2) {
                        String description = data1.getDescription();
                        data1.setDescription(data2.getDescription());
                        data2.setDescription(description);
                    } else if (data1.getType() == 1 || data1.getType() == 5) {
                        String imagePath = data1.getImagePath();
                        data1.setImagePath(data2.getImagePath());
                        data2.setImagePath(imagePath);
                    }
                    // Passing false gives both records status 101, the same as other save-only
                    // requests.
                    saveMapData(data1, false);
                    saveMapData(data2, false);
                } else if (dataType == 13) {
                    saveRadarData((RadarData) intent.getSerializableExtra("data1"), false);
                }
                break;
            case 2://save & create upload item, then upload pending items
                dataType = intent.getIntExtra("data_type", 11);
                if (dataType == 11) {
                    //single MapData, data2 is not set
                    saveMapData((MapData) intent.getSerializableExtra("data1"), true);
                    // With false, only items returned by getPendingItems are sent, including the
                    // one just created.
                    uploadPending(false);
                } else if (dataType == 12) {
                    //MapData pair, data1 and data2 both set
                    MapData data1 = (MapData) intent.getSerializableExtra("data1");
                    MapData data2 = (MapData) intent.getSerializableExtra("data2");
                    data1.setRelatedPath(data2.getFilePath());
                    data2.setRelatedPath(data1.getFilePath());
                    data1.setFileName(PathUtils.getFileName(data2.getFilePath()));
                    data2.setFileName(PathUtils.getFileName(data1.getFilePath()));

                    if (data1.getType() == 2) {
                        String description = data1.getDescription();
                        data1.setDescription(data2.getDescription());
                        data2.setDescription(description);
                    } else if (data1.getType() == 1 || data1.getType() == 5) {
                        String imagePath = data1.getImagePath();
                        data1.setImagePath(data2.getImagePath());
                        data2.setImagePath(imagePath);
                    }
                    // Passing true gives both upload items status 100.
                    saveMapData(data1, true);
                    saveMapData(data2, true);
                    uploadPending(false);
                }
                break;
            case 3: //upload only
                // With true, uploadPending reads every item from the table regardless of status.
                uploadPending(true);
                break;
            default:
                break;
        }


    }

    //for map types 1, 2 and 5, take fileName and description or image path from the related record
    //isPair selects the upload status: 100 when true, 101 otherwise
    private void saveMapData(MapData data, boolean isPair) {
        // data must not be null, since toString is called on it; callers send null only with
        // action 3, which never reaches this method.
        Log.e(TAG, "start add , mapData = " + data.toString());
        if (data.getType() == 2 || data.getType() == 1
                || data.getType() == 5) {
            // Map records are loaded through mapDataDao. If no record matches the related id,
            // the fields stay as they are.
            MapData relateData = database.mapDataDao().findById(data.getRelatedId());
            if (relateData != null) {
                data.setFileName(PathUtils.getFileName(relateData.getFilePath()));
                if (data.getType() == 2) {
                    data.setDescription(relateData.getDescription());
                } else if (data.getType() == 1 || data.getType() == 5) {
                    data.setImagePath(relateData.getOverlayPath());
                }
            }

        }
        // The DAO returns the new row ids; an empty array means nothing was stored, so no upload
        // item is created.
        long[] id = database.mapDataDao().insert(data);
        if (id.length <= 0) return;
        Log.e(TAG, "start create UploadItem ");
        UploadItem item = new UploadItem();
        // Only the first id is used, as each call inserts a single record.
        item.setDataId(id[0]);
        // Type 1 marks a map record. uploadPending uses this value to load the record back through
        // mapDataDao, so the two must stay in step.
        item.setType(1);
        item.setHandled(false);
        // Status 100 comes from action 2 saves and 101 from action 1 saves, including pairs saved
        // under action 1.
        if (isPair) {
            item.setStatus(100);
        } else {
            item.setStatus(101);
        }

        // The item is written only after the record insert returns an id, so every item points at
        // a stored record id.
        database.uploadRecordDao().insert(item);
        Log.e(TAG, "complete database action");

    }

    private void saveRadarData(RadarData data, boolean isPair) {
        Log.e(TAG, "start add , radarData = " + data.toString());
        // Radar records are stored through radarDataDao and get item type 2, which matches the
        // second branch in uploadPending.
        long[] id = database.radarDataDao().insert(data);
        // As with map records, no id means no upload item is created.
        if (id.length <= 0) return;
        Log.e(TAG, "start create UploadItem ");
        UploadItem item = new UploadItem();
        item.setDataId(id[0]);//写入一条
        item.setType(2);
        item.setHandled(false);
        if (isPair) {
            item.setStatus(100);
        } else {
            item.setStatus(101);
        }

        database.uploadRecordDao().insert(item);
        Log.e(TAG, "complete database action");

    }

    /**
     * isAutoUpload only chooses the source list: every item when true, pending items when false.
     * Each item is then looked up by its type and data id and passed to the uploader that
     * UploaderFactory returns for it.
     */
    private void uploadPending(boolean isAutoUpload) {//upload all pending action before finish upload
        Log.e(UploadService.TAG, "start upload includeHandler = " + isAutoUpload);
        List<UploadItem> items;
        if (isAutoUpload) {
            items = database.uploadRecordDao().getAllItems();
        } else {
            items = database.uploadRecordDao().getPendingItems();
        }
        Log.e(UploadService.TAG, "items = " + items.toString());
        for (final UploadItem item : items) {
            if (item.getType() == 1) {
                final MapData mapData = database.mapDataDao().findById(item.getDataId());
                // A record that no longer exists, or has an empty file path, cannot be uploaded,
                // so its item is deleted instead.
                if (mapData != null && !TextUtils.isEmpty(mapData.getFilePath())) {
                    //真实上传行为需要与本地文件对应！！！
                    UploaderFactory.getUploader(this, item).upload(mapData,
                            new UploadCallback() {
                                @Override
                                public void onComplete(boolean result) {
                                    // On a failed result nothing changes, so the item and its
                                    // local file stay for a later run.
                                    if (result) {
                                        // Remove this file
                                        File file = new File(mapData.getFilePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        // Marking the item handled and saving the update records
                                        // that this upload succeeded.
                                        item.setHandled(true);
                                        database.uploadRecordDao().update(item);
                                    }
                                }
                            });
                } else {
                    database.uploadRecordDao().delete(item);
                }
            } else if (item.getType() == 2) {
                // Radar items follow the same steps through radarDataDao; items of any type other
                // than 1 or 2 are skipped and left in the table.
                final RadarData radarData = database.radarDataDao().findById(item.getDataId());
                if (radarData != null && !TextUtils.isEmpty(radarData.getFilePath())) {
                    //真实上传行为需要与本地文件对应！！！
                    UploaderFactory.getUploader(this, item).upload(radarData,
                            new UploadCallback() {
                                @Override
                                public void onComplete(boolean result) {
                                    if (result) {
                                        // Remove this file
                                        File file = new File(radarData.getFilePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        item.setHandled(true);
                                        database.uploadRecordDao().update(item);
                                    }
                                }
                            });
                } else {
                    // A radar item whose record is missing or has no file path is deleted, just as
                    // for map items.
                    database.uploadRecordDao().delete(item);
                }
            }
        }
        Log.e(UploadService.TAG, "finish upload");
    }
}
