package com.dornezo.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.logging.core.Logger;
import com.dornezo.screencapture.AutoRecorderScreenService;
import com.dornezo.screencapture.RecorderCallback;
import com.dornezo.screencapture.RecorderService;
import com.dornezo.screencapture.recorder.util.PairHolder;
import com.dornezo.screencapture.recorder.clip.MediaClipper;
import com.dornezo.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryClip;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.story.StoryRecordModel;
import com.dornezo.screencapture.storage.FileStorage;
import com.dornezo.screencapture.storage.RecordingDbHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import material.com.base.app.BaseApplication;
import com.dornezo.reporter.util.DeviceInfo;

/**
 * Client for AutoRecorderScreenService that also keeps the recording and story records in the
 * database. All database work runs on the single auto-recorder HandlerThread, so messages are
 * handled strictly in the order they are posted.
 */
public class AutoRecorderClient extends IpcClientBase implements RecorderService {
    IBinder remoteBinder;
    RecorderService recorderService;
    public RecorderFileEntity currentRecording;
    public StoryEntity currentSession;
    /**
     * Holds the first duration reported after a reset; 0 means not set yet. Messages 0 and 1 reset
     * it.
     */
    public volatile long baseTime;
    public interface MergeCallback {
        void onMerged(File mergedFile);
    }
    public volatile Point screenSize = null;
    public volatile boolean running = false;
    public RecorderDatabase database;
    HandlerThread workerThread;
    MergeCallback mergeCallback;
    private ServiceConnection serviceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("AUTO-RECORDING:%s", "onServiceConnected......" );
            remoteBinder = service;
            recorderService = RecorderService.RecorderServiceStub.asInterface(service);
            connected = true;
            lastActiveTime = System.currentTimeMillis();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("AUTO-RECORDING:%s", "onServiceDisconnected......" );
            lastActiveTime = System.currentTimeMillis();
            recorderService = null;
            remoteBinder = null;
            connected = false;
        }
    };
    /**
     * clp receives the merged file, or null when a merge fails.
     */
    public AutoRecorderClient(final MergeCallback clp) {
        this.mergeCallback = clp;
        database = RecorderDatabase.getInstance(BaseApplication.getInstance());
        workerThread = new HandlerThread("auto-recorder");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 0 opens a recording (obj is a RecorderFileEntity), 1 closes it
                // (obj is the written File), 10 sets sequence 1 on the open recording, 2 opens a
                // session (obj is a StoryEntity), 3 builds the clip for the current session, and 4
                // adds a key point (obj is a KeyPointEntity).
                switch (msg.what){
                    case 0: {
                        currentRecording = (RecorderFileEntity)msg.obj;
                        currentRecording.setSequence(0);
                        RecordingDbHelper.insertRecordFile(currentRecording);
                        baseTime = 0;
                        // Links the new recording to a session already in progress. Message 2
                        // makes the same link from the other side, so the link is made whichever
                        // of the two starts first.
                        if(currentSession != null) {
                            StoryClip sclip  = new StoryClip();
                            sclip.setLabel(currentSession.getName());
                            sclip.setPath(currentRecording.getName());
                            sclip.setId(DeviceInfo.generateUuid());
                            RecordingDbHelper.insertStoryClip(sclip);
                        }
                        break;
                    }
                    case 1: {
                        File file = (File)msg.obj;
                        baseTime = 0;
                        // Stores the file length as the offset and sets sequence 3. Message 3
                        // passes the same value 3 to queryRecordsBetween.
                        currentRecording.setOffset(file.length());
                        currentRecording.setEndDate(new Date());
                        currentRecording.setSequence(3);
                        // If a record still refers to this path, only the session row is updated;
                        // otherwise the row and the file are both deleted.
                        if (RecordingDbHelper.countRecordsByPath(currentRecording.getName()) > 0) {
                            RecordingDbHelper.updateRecordFile(currentRecording);
                        } else {
                            RecordingDbHelper.deleteRecordAndFile(currentRecording);
                        }
                        currentRecording = null;
                        break;
                    }
                    case 10: {
                        // Expects a recording opened by message 0.
                        currentRecording.setSequence(1);
                        RecordingDbHelper.updateRecordFile(currentRecording);
                        break;
                    }
                    case 2: {
                        currentSession = (StoryEntity)msg.obj;
                        RecordingDbHelper.insertStory(currentSession);
                        if(currentRecording != null) {
                            StoryClip sclip  = new StoryClip();
                            sclip.setLabel(currentSession.getName());
                            sclip.setPath(currentRecording.getName());
                            sclip.setId(DeviceInfo.generateUuid());
                            RecordingDbHelper.insertStoryClip(sclip);
                        }
                        break;
                    }
                    case 3: {
                        try {
                            // Expects currentSession from message 2. Any exception, including one
                            // from a null session, ends in the catch below, and the session is
                            // still cleared.
                            String path = currentSession.getName();
                            StoryRecordModel srm = RecordingDbHelper.findRecordByPath(path);
                            List<KeyPointEntity> keyPoints = srm.keyPoints;
                            List<PairHolder<Date, Date>> dateList = new ArrayList<>();
                            int index = 0;
                            PairHolder<Date, Date> pending = null;
                            // Each key point gets a window from 7s before to 8s after. Example:
                            // points at 10s and 20s give [3s,18s] and [13s,28s]. Since 18 > 13,
                            // they merge into [3s,28s]. A point at 40s gives [33s,48s], which
                            // stays separate. Merging only replaces the end, so keyPoints must be
                            // in time order. Windows that merely touch are not merged, because the
                            // comparison is strict.
                            for (KeyPointEntity kp: keyPoints) {
                                // clip window: 7s before to 8s after each key point
                                Date start = new Date(kp.getTime().getTime()-7*1000);
                                Date end = new Date(kp.getTime().getTime()+8*1000);
                                PairHolder<Date, Date> current = new PairHolder<>(start, end);
                                if(pending != null) {
                                    // overlapping windows are merged
                                    if(pending.second.getTime() > current.first.getTime()){
                                        pending.second = current.second;
                                    }else {
                                        dateList.add(pending);
                                        pending = current;
                                    }
                                }else {
                                    pending = current;
                                }
                                // Flushes the last pending window. With no key points, dateList
                                // stays empty.
                                if(index == keyPoints.size()-1){
                                    dateList.add(pending);
                                }
                                index++;
                            }
                            List<RecorderFileEntity> inputList = new ArrayList<>();
                            List<Pair<Date,Date>> rangeList = new ArrayList<>();
                            // Each file that overlaps a window is cut down to the part inside that
                            // window. A file that spans two windows is added once per window, each
                            // time with its own range, so inputList and rangeList stay
                            // index-aligned.
                            for (PairHolder<Date, Date> dph: dateList) {
                                long sd = dph.first.getTime();
                                long ed = dph.second.getTime();
                                List<RecorderFileEntity> files = RecordingDbHelper.queryRecordsBetween(dph.first, dph.second, 3);
                                for (RecorderFileEntity rf: files) {
                                    // Files missing either date are left out of both lists.
                                    if(rf.getStartDate() != null && rf.getEndDate()!= null) {
                                        inputList.add(rf);
                                        long sdate = rf.getStartDate().getTime();
                                        if(sdate < sd){
                                            sdate = sd;
                                        }
                                        long edate = rf.getEndDate().getTime();
                                        if(edate > ed){
                                            edate = ed;
                                        }
                                        Pair<Date,Date> ppir = new Pair<>(new Date(sdate), new Date(edate));
                                        rangeList.add(ppir);
                                    }
                                }
                            }
                            // Locale.US keeps the timestamp digits ASCII on any device locale.
                            String destTime = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                            String destDir = FileStorage.getAutoCacheDir(BaseApplication.getInstance());
                            File destFile = new File(destDir, currentSession.buildFileName(destTime));
                            int retries = 1;
                            boolean ok = false;
                            // With retries at 1 the body runs once, and clp gets null if that
                            // attempt fails.
                            while (retries-->0) {
                                try {
                                    ok = MediaClipper.saveClip(inputList, rangeList, destFile.getAbsolutePath());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (ok) {
                                    Log.i("AUTO-RECORDING:%s", "merge OK");
                                    if (clp != null) {
                                        clp.onMerged(destFile);
                                    }
                                    break;
                                } else {
                                    Log.i("AUTO-RECORDING:%s", "merge Failed");
                                    if (clp != null) {
                                        clp.onMerged(null);
                                    }
                                }
                            }
                            // This cleanup runs whether or not the merge succeeded.
                            List<RecorderFileEntity> rcrfiles = RecordingDbHelper.queryRecordsByPath(path);
                            for (RecorderFileEntity rf2: rcrfiles) {
                                RecordingDbHelper.deleteRecordAndFile(rf2);
                            }
                            List<StoryClip> storyClips = srm.recorderFiles;
                            for (StoryClip xz : storyClips) {
                                RecordingDbHelper.deleteStoryClip(xz);
                            }

                            RecordingDbHelper.deleteRecordAndEntries(path);
                            currentSession = null;
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Cleared on both paths, so the next message 2 starts a fresh session.
                        currentSession = null;
                        break;
                    }
                    case 4: {
                        KeyPointEntity keyPoint = (KeyPointEntity) msg.obj;
                        // Key points that arrive without both an open recording and an open
                        // session are dropped.
                        if(currentRecording != null && currentSession != null) {
                            keyPoint.setLabel(currentRecording.getName());
                            keyPoint.setTitle(currentSession.getName());
                            currentSession.setNumber(keyPoint.getDuration());
                            RecordingDbHelper.insertKeyPoint(keyPoint);
                            RecordingDbHelper.updateStoryMaxScore(currentSession.getNumber(), currentSession.getName());

                        }
                        break;
                    }
                }
            }
        };
    }
    /**
     * The first positive duration after a reset becomes baseTime, and timestamp counts whole
     * seconds from it. Example: with baseTime 5000 and duration 12500, timestamp is 7. Start date
     * and size are set only once, on the first call that has a recording.
     */
    public void updateProgress(long duration) {
        if(baseTime <= 0) {
            baseTime = duration;
        }
        if(currentRecording != null) {
            if (currentRecording.getStartDate() == null) {
                currentRecording.setStartDate(new Date());
                currentRecording.setSize(duration);
            }
            currentRecording.setDurationMs(duration);
            currentRecording.setTimestamp((duration - baseTime) / 1000);
        }
    }
    /**
     * Skips binding only when a proxy exists and connected is also set.
     */
    public void bind(Context context) {
        if(recorderService != null) {
            if(connected) {
                return;
            }
        }
        try {
            Intent intent = new Intent(context, AutoRecorderScreenService.class);
            intent.setAction("com.dornezo.screencapture.autorecorder");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void unbind(Context context){
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        connected = false;
    }
    @Override
    public int startRecording(String interval) throws RemoteException {
        if(recorderService != null) {
            Logger.debug("AUTO-RECORDING:%s", "start......recorderDelegate.start" );
            // -21: not enough free space
            if(FileStorage.getAvailableSpace() < 100L) {
                return -21;
            }
            return recorderService.startRecording(interval);
        }else {
            Logger.debug("AUTO-RECORDING:%s", "start......bindRecorderService" );
            bind(BaseApplication.getInstance());
            // Space is checked after bind, so a bind is requested even when storage is full.
            if(FileStorage.getAvailableSpace() < 100L) {
                return -21;
            }
            // Tries once more after 2000 ms on the worker thread. If the service is still not
            // connected then, nothing starts, and the caller has already received -5001.
            startAfterDelay(interval);
            // -5001: service not bound yet, start is retried later
            return -5001;
        }
    }
    void startAfterDelay(final String interval) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if (recorderService != null) {
                        recorderService.startRecording(interval);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }
    @Override
    public void stopRecording() throws RemoteException {
        if(recorderService != null) {
            recorderService.stopRecording();
        }
    }

    @Override
    public void pauseRecording() throws RemoteException {
        if(recorderService != null) {
            recorderService.pauseRecording();
        }
    }

    @Override
    public int getRecordingStatus() throws RemoteException {
        if(recorderService != null) {
            return recorderService.getRecordingStatus();
        }
        // Here -5001 also means that a bind has just been requested.
        bind(BaseApplication.getInstance());
        return -5001;
    }

    @Override
    public void resumeRecording() throws RemoteException {
        if(recorderService != null) {
            recorderService.resumeRecording();
        }
    }

    /**
     * Callbacks are not forwarded to the remote service.
     */
    @Override
    public void registerCallback(RecorderCallback callback) {

    }

    @Override
    public void unregisterCallback(RecorderCallback callback) {

    }

}
