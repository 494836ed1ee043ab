package com.garsario.capture_uploader.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.UploadItem;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {

   private Application app;
   private UploaderDatabase database;

   @Before
   public void setUp() throws Exception {
      StubServers.start();
      // Each test has its own data folder: forget the database an earlier test opened.
      Field instance = UploaderDatabase.class.getDeclaredField("INSTANCE");
      instance.setAccessible(true);
      instance.set(null, null);
      app = RuntimeEnvironment.getApplication();
      database = UploaderDatabase.getInstance(app);
   }

   /** Hands the intent the enqueue call started to the service, as Android does. */
   private void runStartedService() {
      Intent intent = shadowOf(app).getNextStartedService();
      Robolectric.buildIntentService(UploadService.class, intent).create().handleIntent();
   }

   private MapData killCountCapture(File file) {
      return new MapData.MapDataBuilder().gameId("g1").screenWidth("1920").screenHeight("1080")
            .screenDpi("480").filePath(file.getPath()).uploadType(0).eventKey("main_pubg_kill_num_arg").build();
   }

   @Test
   public void action2UploadsAndDeletesTheFileAndKeepsAFailedItemPending() throws Exception {
      File missing = new File(app.getCacheDir(), "kill_gone.png");
      UploadService.enqueueMapData(app, 2, killCountCapture(missing));
      runStartedService();
      File file = new File(app.getCacheDir(), "kill_3.png");
      Files.write(file.toPath(), new byte[] {1, 2, 3});
      UploadService.enqueueMapData(app, 2, killCountCapture(file));
      runStartedService();

      // The map uploader sends one file at a time, in order: once the second item is handled,
      // both tries of the first have ended.
      for (int i = 0; i < 100 && database.uploadRecordDao().getPendingItems().size() > 1; i++) {
         Thread.sleep(100);
      }
      assertArrayEquals(new byte[] {1, 2, 3}, StubServers.stored("main_pubg_kill_num_arg/kill_3.png"));
      assertFalse(file.exists());
      List<UploadItem> pending = database.uploadRecordDao().getPendingItems();
      assertEquals(1, pending.size());
      assertEquals(missing.getPath(), database.mapDataDao().findById(pending.get(0).getDataId()).getFilePath());
   }

   @Test
   public void aPairSwapsItsDescriptions() {
      MapData first = new MapData.MapDataBuilder().setType(2).setDescription("bridge").build();
      MapData second = new MapData.MapDataBuilder().setType(2).setDescription("river").build();
      UploadService.enqueueMapPair(app, 1, first, second);
      runStartedService();

      List<UploadItem> items = database.uploadRecordDao().getAllItems();
      assertEquals("river", database.mapDataDao().findById(items.get(0).getDataId()).getDescription());
      assertEquals("bridge", database.mapDataDao().findById(items.get(1).getDataId()).getDescription());
   }
}
