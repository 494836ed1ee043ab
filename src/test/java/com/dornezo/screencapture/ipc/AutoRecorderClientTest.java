package com.dornezo.screencapture.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.recorder.auto.repository.db.RecorderDatabase;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.state.ServiceState;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.manager.DataManager;
import com.dornezo.screencapture.storage.FileStorage;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import material.com.base.app.BaseApplication;
import material.com.base.util.FileUtils;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.activity.AutoRecorderVideoActivity;
import material.com.floating_window.component.AutoRecorderPreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The auto-recorder's game: segments come in the way AutoRecorderScreenService posts them, the
 * game state and kills come through CaptureFacade, and the router cuts the highlight at Stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AutoRecorderClientTest {
   private final CaptureFacade facade = CaptureFacade.getInstance();
   private AutoRecorderClient router;
   private RecorderDatabase database;

   /**
    * Robolectric keeps statics from earlier tests: the database opened in an earlier app, and a
    * router holding that test's game.
    */
   @Before
   public void freshRouter() throws Exception {
      Field instance = RecorderDatabase.class.getDeclaredField("INSTANCE");
      instance.setAccessible(true);
      instance.set(null, null);
      Field messageRouter = CaptureFacade.class.getDeclaredField("messageRouter");
      messageRouter.setAccessible(true);
      messageRouter.set(facade, null);
      facade.autoRecorder.deleteObservers();
      router = facade.getMessageRouter();
      database = RecorderDatabase.getInstance(BaseApplication.getInstance());
   }

   /**
    * The clip is shown by the preview window of the PUBG game's inspector, which AppGuardService's
    * start_game made: its first frame as the thumbnail, its Play opening the video screen.
    */
   @Test
   public void aGameWithTwoKillsGivesOneClipAndItsSegmentsGo() throws Exception {
      AppPrefs.putGameValue("topApp", "com.tencent.ig");
      Robolectric.buildService(AppGuardService.class).create().withIntent(new Intent("start_game")).startCommand(0, 1);
      final AtomicReference<File> clip = new AtomicReference<>();
      // Added last, this observer hears first: the clip's first frame is there for the preview.
      facade.autoRecorder.addObserver((observable, file) -> {
         clip.set((File) file);
         if (file != null) {
            ShadowMediaMetadataRetriever.addFrame(clip.get().getAbsolutePath(), 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
         }
      });
      facade.setRecordState(ServiceState.New);
      facade.setRecordState(ServiceState.Running);
      String story = facade.currentRecord.getName();

      // Three segments of a second each. The kills are dated so that the first one's window
      // (7 s before to 8 s after) starts 0.7 s into the first segment, the second one's window
      // overlapping it: one range, from there to past the last segment.
      RecorderFileEntity first = open();
      long kill = first.getStartDate().getTime() + 7700;
      facade.updateProgress(kill, 1);
      close(first);
      RecorderFileEntity second = open();
      facade.updateProgress(kill + 500, 2);
      close(second);
      RecorderFileEntity third = open();
      close(third);
      assertEquals(2, database.recorderDao().findOne(story).story.getNumber());

      facade.setRecordState(ServiceState.Stop);
      drain();
      // The observers are the overlay's views: they hear of the clip on the main thread.
      assertNull(clip.get());
      shadowOf(Looper.getMainLooper()).idle();
      assertNotNull(clip.get());
      AutoRecorderPreviewView preview = FloatWindowProvider.getCurrent().autoRecorderPreviewView;
      ImageView thumbnail = preview.findViewById(R.id.image_view);
      long end = System.currentTimeMillis() + 20000;
      while (thumbnail.getDrawable() == null) {
         assertTrue("no thumbnail", System.currentTimeMillis() < end);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
         Thread.sleep(20);
      }
      preview.findViewById(R.id.play_image_view).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      Intent video = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
      assertEquals(AutoRecorderVideoActivity.class.getName(), video.getComponent().getClassName());
      // With no music stored yet, the video screen lists the bundled Ghost.
      Robolectric.buildActivity(AutoRecorderVideoActivity.class, video).setup();
      MusicInfoEntity ghost = DataManager.getInstance().getAllMusic().get(0);
      assertEquals("Ghost", ghost.getName());
      assertTrue(new File(ghost.getLocal_url()).length() > 0);
      assertEquals(new File(FileStorage.getAutoCacheDir(BaseApplication.getInstance())), clip.get().getParentFile());
      // 9 video and 9 audio frames a segment, every other video frame a key frame: the first
      // segment gives its frames 4 to 8, the others all of theirs
      Movie movie = MovieCreator.build(clip.get().getAbsolutePath());
      List<String> handlers = new ArrayList<>();
      for (Track track : movie.getTracks()) {
         handlers.add(track.getHandler());
         if ("vide".equals(track.getHandler())) {
            assertEquals(23, track.getSamples().size());
         }
      }
      assertTrue(handlers.contains("vide") && handlers.contains("soun"));

      // The game's rows are gone; the segment without a kill went with its file, those with one
      // stay until the next game ends.
      assertNull(database.recorderDao().findOne(story));
      assertEquals(0, database.recorderDao().countById(first.getName()));
      assertFalse(new File(third.getPath()).exists());
      assertEquals(2, written().size());
      assertTrue(new File(first.getPath()).exists() && new File(second.getPath()).exists());

      facade.setRecordState(ServiceState.New);
      facade.setRecordState(ServiceState.Running);
      facade.setRecordState(ServiceState.Stop);
      drain();
      assertEquals(0, written().size());
      assertFalse(new File(first.getPath()).exists() || new File(second.getPath()).exists());
   }

   @Test
   public void theRangeQueryTakesOnlyFilesOfTheStatusAsked() {
      long now = System.currentTimeMillis();
      RecorderFileEntity written = row(3, now - 20000, now - 10000);
      row(1, now - 20000, now - 10000);
      row(3, now - 60000, now - 50000);
      List<RecorderFileEntity> found = database.timeRangeQuery().findInRange(new Date(now - 15000), new Date(now), 3);
      assertEquals(1, found.size());
      assertEquals(written.getName(), found.get(0).getName());
   }

   private RecorderFileEntity row(int status, long start, long end) {
      RecorderFileEntity file = new RecorderFileEntity();
      file.setName(UUID.randomUUID().toString());
      file.setSequence(status);
      file.setStartDate(new Date(start));
      file.setEndDate(new Date(end));
      database.recorderDao().insertFile(file);
      return file;
   }

   /**
    * A segment as the service opens it: its row, then recording, then its first sample.
    */
   private RecorderFileEntity open() throws Exception {
      RecorderFileEntity segment = new RecorderFileEntity();
      segment.setName(UUID.randomUUID().toString());
      File file = new File(FileStorage.getAutoCacheDir(BaseApplication.getInstance()), segment.getName() + ".mp4");
      FileUtils.copyToFile(getClass().getResourceAsStream("/auto-recorder-segment.mp4"), file);
      segment.setPath(file.getAbsolutePath());
      segment.setChannels(1);
      router.getHandler().obtainMessage(0, segment).sendToTarget();
      router.getHandler().obtainMessage(10).sendToTarget();
      drain();
      router.updateProgress(1000);
      return segment;
   }

   /**
    * A second later the service closes it, its audio spanning the same time.
    */
   private void close(RecorderFileEntity segment) throws Exception {
      Thread.sleep(1000);
      router.updateProgress(2000);
      segment.setDeleteDate(segment.getStartDate());
      segment.setUploadDate(new Date());
      router.getHandler().obtainMessage(1, new File(segment.getPath())).sendToTarget();
      drain();
   }

   private List<RecorderFileEntity> written() {
      return database.timeRangeQuery().findInRange(new Date(0), new Date(Long.MAX_VALUE), 3);
   }

   private void drain() throws InterruptedException {
      CountDownLatch done = new CountDownLatch(1);
      router.getHandler().post(done::countDown);
      assertTrue(done.await(20, TimeUnit.SECONDS));
   }
}
