package com.dornezo.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;

import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.ipc.CaptureScreenClient;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecorderScreenServiceTest {

   private BaseApplication app;
   private CaptureFacade facade;

   @Before
   public void setUp() {
      app = BaseApplication.getInstance();
      facade = CaptureFacade.getInstance();
      // What the capture hub sets up for the capture process.
      facade.context = app;
      facade.screenWidth = 1280;
      facade.screenHeight = 720;
      facade.screenDpi = 320;
      facade.mediaProjection = null;
      facade.audioRecorder.statusCode = 0;
      // The files go to the test's own external storage, not to the data folder.
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      freeMegabytes(500);
   }

   private void freeMegabytes(int mb) {
      int blocks = mb * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
      ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
   }

   /** Stands in for the consent's projection: no system service behind it. */
   private MediaProjection projection() {
      IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
               Class<?> type = method.getReturnType();
               return method.getName().equals("asBinder") ? new Binder()
                     : type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
      return new MediaProjection(app, impl);
   }

   private RecorderService bindRecorder() {
      RecorderScreenService service = Robolectric.buildService(RecorderScreenService.class).create().get();
      return RecorderService.RecorderServiceStub.asInterface(service.onBind(new Intent()));
   }

   /** The recorder works on its own thread and posts to the main looper. */
   private void waitFor(Callable<Boolean> done) throws Exception {
      for (int i = 0; i < 250 && !done.call(); i++) {
         Thread.sleep(20);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(done.call());
   }

   private Intent nextStartedService() throws Exception {
      waitFor(() -> shadowOf(app).peekNextStartedService() != null);
      return shadowOf(app).getNextStartedService();
   }

   @Test
   public void recordingStartedAndStoppedIsSavedAndScannedIntoTheGallery() throws Exception {
      facade.mediaProjection = projection();
      RecorderService recorder = bindRecorder();
      assertEquals(50010, recorder.startRecording("clip.mp4"));
      File file = facade.audioRecorder.outputFile;
      waitFor(() -> facade.audioRecorder.statusCode == 50010);
      recorder.stopRecording();

      Intent save = nextStartedService();
      assertEquals("recorder_save_video_to_gallery", save.getAction());
      assertEquals(file.getAbsolutePath(), save.getStringExtra("file"));
      assertTrue(file.length() > 0);
      assertEquals(50030, recorder.getRecordingStatus());
      Robolectric.buildService(RecorderStatusService.class, save).create().startCommand(0, 1);
      Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
      assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
      assertEquals(Uri.fromFile(file), scan.getData());
   }

   /** A start during a recording saves that one and records the new file until stopped. */
   @Test
   public void startDuringARecordingSavesItAndRecordsTheNewFile() throws Exception {
      facade.mediaProjection = projection();
      RecorderService recorder = bindRecorder();
      assertEquals(50010, recorder.startRecording("first.mp4"));
      File first = facade.audioRecorder.outputFile;
      waitFor(() -> facade.audioRecorder.statusCode == 50010);
      assertEquals(50010, recorder.startRecording("second.mp4"));
      File second = facade.audioRecorder.outputFile;
      assertEquals("second.mp4", second.getName());
      assertEquals(first.getAbsolutePath(), nextStartedService().getStringExtra("file"));
      // The first recorder's end does not stop the second.
      shadowOf(Looper.getMainLooper()).idle();
      assertNotEquals(50030, recorder.getRecordingStatus());
      facade.audioRecorder.statusCode = 0;
      waitFor(() -> facade.audioRecorder.statusCode == 50010);
      recorder.stopRecording();
      assertEquals(second.getAbsolutePath(), nextStartedService().getStringExtra("file"));
      assertTrue(second.length() > 0);
   }

   @Test
   public void withoutAProjectionStartAnswersMinus20() throws Exception {
      assertEquals(-20, bindRecorder().startRecording("clip.mp4"));
   }

   @Test
   public void recordingStopsWithStatus41WhenSpaceRunsOut() throws Exception {
      facade.mediaProjection = projection();
      freeMegabytes(50);
      RecorderService recorder = bindRecorder();
      assertEquals(50010, recorder.startRecording("full.mp4"));
      waitFor(() -> facade.audioRecorder.statusCode == 41);
      // 41 is posted before the recording stops: wait for the stop, then the status reads idle.
      waitFor(() -> recorder.getRecordingStatus() == 50030);
      assertEquals("recorder_save_video_to_gallery", nextStartedService().getAction());
   }

   @Test
   public void screenshotWritesTheNewestFrame() throws Exception {
      facade.latestBitmap.set(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
      shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureScreenService.class),
            Robolectric.buildService(CaptureScreenService.class).create().get().onBind(new Intent()));
      CaptureScreenClient client = new CaptureScreenClient();
      assertEquals("Later", client.screenshot(0));
      shadowOf(Looper.getMainLooper()).idle();
      String path = client.screenshot(0);
      assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), "Bigfoot").getPath()));
      assertTrue(new File(path).length() > 0);
   }
}
