package com.dornezo.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.logging.core.Logger;
import com.dornezo.libscreenlocation.AnchorResult;
import com.dornezo.screencapture.CaptureScreenService;
import com.dornezo.screencapture.ICaptureService;
import com.dornezo.screencapture.storage.FileStorage;

import material.com.base.app.BaseApplication;

/**
 * Proxy to CaptureScreenService. When it cannot capture right away, screenshot returns marker
 * strings instead of a service result.
 */
public class CaptureScreenClient extends IpcClientBase implements ICaptureService {
    IBinder remoteBinder;
    ICaptureService captureService;
    public volatile boolean capturing = false;
    public volatile AnchorResult screenLocation = null;

    private ServiceConnection serviceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("IPC-Capture:%s", "onServiceConnected......" );
            remoteBinder = service;
            captureService = ICaptureService.ICaptureServiceStub.asInterface(service);
            connected = true;
            lastActiveTime = System.currentTimeMillis();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("IPC-Capture:%s", "onServiceDisconnected......" );
            lastActiveTime = System.currentTimeMillis();
            captureService = null;
            remoteBinder = null;
            connected = false;
        }
    };

    public void bind(Context context) {
        try {
            Intent intent = new Intent(context, CaptureScreenService.class);
            intent.setAction("com.dornezo.screencapture.capture");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public void unbind(Context context) {
        try {
            if (connected) {
                context.unbindService(serviceConnection);
                connected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "NoSpace" below 100 units of free space, "Later" after requesting a bind, null if
     * the remote call throws, and otherwise the service's result. Callers must check for these
     * markers first.
     */
    @Override
    public String screenshot(int waitTime) {
        try {
            if (captureService != null) {
                if (FileStorage.getAvailableSpace() < 100L) {
                    return "NoSpace";
                }
                return captureService.screenshot(waitTime);
            } else {
                // The bind is asynchronous, so the caller has to retry once the service connects.
                bind(BaseApplication.getInstance());
                if (FileStorage.getAvailableSpace() < 100L) {
                    return "NoSpace";
                }
                return "Later";
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
