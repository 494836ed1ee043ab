package com.dornezo.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.logging.core.Logger;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.libscreenlocation.util.WindowTypeHelper;
import com.dornezo.screencapture.RecorderScreenService;
import com.dornezo.screencapture.RecorderService;
import com.dornezo.screencapture.storage.FileStorage;

import material.com.base.app.BaseApplication;

/**
 * Client for RecorderScreenService, the manual recording. While unbound the calls bind it and
 * answer -5001. It also keeps the recorder's status line, shown in a small overlay while the
 * debug screen's capture-info switch is on.
 */
public class RecorderIpcClient extends IpcClientBase {
    IBinder remoteBinder;
    RecorderService recorderService;
    /**
     * Written by the service on each call; the overlay's first line.
     */
    public volatile String statusText;
    private TextView overlayView;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("IPC-Recorder:%s", "onServiceConnected......");
            remoteBinder = service;
            recorderService = RecorderService.RecorderServiceStub.asInterface(service);
            connected = true;
            lastActiveTime = System.currentTimeMillis();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("IPC-Recorder:%s", "onServiceDisconnected......");
            lastActiveTime = System.currentTimeMillis();
            recorderService = null;
            remoteBinder = null;
            connected = false;
        }
    };

    /**
     * handler runs the start retried after a bind.
     */
    public RecorderIpcClient(Handler handler) {
        super(handler);
    }

    public void bind(Context context) {
        try {
            context.bindService(new Intent(context, RecorderScreenService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The service's code (50010 recording, 50030 idle, -20 without a projection), or -5001 while
     * unbound.
     */
    public int queryStatus() throws RemoteException {
        if (recorderService != null) {
            return recorderService.getRecordingStatus();
        }
        bind(BaseApplication.getInstance());
        return -5001;
    }

    /**
     * -21 with less than 100 MB free. Unbound, it binds, answers -5001 and tries once more after
     * 2000 ms.
     */
    public int startRecording(final String filename) throws RemoteException {
        if (recorderService != null) {
            if (FileStorage.getAvailableSpace() < 100L) {
                return -21;
            }
            return recorderService.startRecording(filename);
        }
        bind(BaseApplication.getInstance());
        if (FileStorage.getAvailableSpace() < 100L) {
            return -21;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recorderService != null) {
                        recorderService.startRecording(filename);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
        return -5001;
    }

    public void stopRecording() throws RemoteException {
        if (recorderService != null) {
            recorderService.stopRecording();
        }
    }

    /**
     * Call on the main thread. Shows nothing while the capture-info switch is off.
     */
    public void showOverlay(Context context) {
        if (overlayView != null || !AppPrefs.getFlag("MSG_DEBUG_INFO_SHOW", false)) {
            return;
        }
        overlayView = new TextView(context);
        overlayView.setTextColor(Color.WHITE);
        overlayView.setBackgroundColor(0x99000000);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowTypeHelper.getOverlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(overlayView, params);
        refreshOverlay();
    }

    public void hideOverlay(Context context) {
        if (overlayView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Any thread: the status line and the recording state that changed last.
     */
    public void refreshOverlay() {
        final TextView view = overlayView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(statusText + "\n" + payload);
                }
            });
        }
    }
}
