package com.dornezo.screencapture;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bound service that saves a screenshot: the newest frame of the screen capture, written as a PNG
 * under the storage folder and named for the current game.
 */
public class CaptureScreenService extends Service {

    private final ICaptureService.ICaptureServiceStub binder = new ICaptureService.ICaptureServiceStub() {
        /**
         * The frame is taken as it is, so waitTime does not delay the answer.
         */
        @Override
        public String screenshot(int waitTime) {
            Bitmap frame = CaptureFacade.getInstance().latestBitmap.get();
            // No frame before the capture has delivered one.
            if (frame == null) {
                return null;
            }
            String path = FileStorage.createImageFilePath(CaptureScreenService.this,
                    CaptureFacade.getInstance().getCurrentPackage());
            try (FileOutputStream out = new FileOutputStream(path)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return path;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
