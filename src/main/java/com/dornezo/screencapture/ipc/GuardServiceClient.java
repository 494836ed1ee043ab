package com.dornezo.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.logging.core.Logger;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.MonitorService;

/**
 * Proxy to AppGuardService. While no service is connected, every call does nothing or returns 0,
 * so callers cannot tell a real 0 from a missing connection.
 */
public class GuardServiceClient extends IpcClientBase implements MonitorService {
    IBinder remoteBinder;
    MonitorService guardService;

    private ServiceConnection serviceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("IPC-Monitor:%s", "onServiceConnected......" );
            remoteBinder = service;
            // asInterface wraps the raw binder. connected is set only after guardService is
            // assigned.
            guardService = MonitorService.MonitorServiceStub.asInterface(service);
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("IPC-Monitor:%s", "onServiceDisconnected......" );
            guardService = null;
            remoteBinder = null;
            connected = false;
        }
    };
    public GuardServiceClient() {
    }

    /**
     * Binding is asynchronous. guardService stays null until onServiceConnected runs, so calls
     * made right after bind return the defaults.
     */
    public void bind(Context context) {
        try {
            Intent intent = new Intent(context, AppGuardService.class);
            intent.setAction("com.dornezo.screencapture.monitor");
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
     * Remote failures are swallowed here and reported as 0.
     */
    @Override
    public int getStatus() {
        try {
            if(guardService != null) {
                return guardService.getStatus();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getProgress() {
        try {
            if(guardService != null) {
                return guardService.getProgress();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setStatus(int status, String message) {
        try {
            if(guardService != null) {
                guardService.setStatus(status, message);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
