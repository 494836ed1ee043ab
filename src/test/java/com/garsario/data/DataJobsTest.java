package com.garsario.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.app.Service;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.dornezo.report.ParamListener;
import com.dornezo.report.ReportEvents;
import com.dornezo.report.ReportFlags;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.AbTestConfig;
import com.garsario.data.config.OnlineConfigManager;
import com.garsario.data.entity.MusicInfoEntity;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.entity.TopGameEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.remoteconfig.RemoteConfigManager;
import com.garsario.data.service.LoadGameDataService;
import com.garsario.data.service.LoadGameMapDataService;
import com.garsario.data.service.LoadMusicDataService;
import com.garsario.data.service.LoadVoiceMusicDataService;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;
import material.com.top.ui.main.helper.FeedbackHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataJobsTest {
   private static final String FORTNITE = "com.epicgames.fortnite";
   private static final String PUBG = "com.tencent.ig";
   private BaseApplication app;
   private final List<Map<String, String>> events = new ArrayList<>();

   @Before
   public void setUp() {
      app = BaseApplication.getInstance();
      AppDatabase.init();
      StubServers.start();
      // A connected, validated network, as NetworkUtil and WorkManager's CONNECTED constraint ask.
      ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
      NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
      shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
      // Events stop at the listener, which keeps their parameters.
      ReportFlags.reporterEnabled = false;
      ReportFlags.firebaseEnabled = false;
      ReportEvents.setListener(new ParamListener() {
         @Override
         public void onParams(Map<String, String> params) {
            events.add(new HashMap<>(params));
         }
      });
   }

   @After
   public void tearDown() {
      ReportFlags.reporterEnabled = true;
      ReportFlags.firebaseEnabled = true;
      ReportEvents.setListener(null);
   }

   /** Polls while the main thread runs what the background work posts to it. */
   private static void await(Callable<Boolean> done) throws Exception {
      long end = System.currentTimeMillis() + 30000;
      while (!done.call()) {
         shadowOf(Looper.getMainLooper()).idle();
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(50);
      }
   }

   private void install(String pkg) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = pkg;
      shadowOf(app.getPackageManager()).installPackage(info);
   }

   private static SaveGameEntity savedGame(String pkg, int clickNum) {
      SaveGameEntity game = new SaveGameEntity();
      game.packageName = pkg;
      game.clickNum = clickNum;
      return game;
   }

   /** The asset configs first, then the config server's. */
   @Test
   public void configsSeedFromAssetsThenRefreshFromServer() throws Exception {
      final OnlineConfigManager configs = OnlineConfigManager.getInstance();
      configs.loadConfigs();
      assertEquals(2, AppDatabase.getInstance().topGameDao().getCount());
      assertEquals("Join the community", configs.getCards().get(2).getTitle());
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return "Join our Discord".equals(configs.getCards().get(2).getTitle());
         }
      });
      assertEquals(4, AppDatabase.getInstance().topGameDao().getCount());
      assertEquals(PUBG, configs.getShares().get(1).getGame());
      assertTrue(AppDatabase.getInstance().supplyDao().getPubgCount() > 0);
   }

   /** Uninstalled games leave, installed ones keep their counts, new supported ones join. */
   @Test
   public void gameScanFollowsInstalledGames() throws Exception {
      install(PUBG);
      install(FORTNITE);
      install("com.example.notes");
      List<TopGameEntity> tops = new ArrayList<>();
      for (String pkg : new String[] {PUBG, FORTNITE, "com.old.game"}) {
         TopGameEntity top = new TopGameEntity();
         top.pkg = pkg;
         tops.add(top);
      }
      AppDatabase.getInstance().topGameDao().insertAll(tops);
      AppDatabase.getInstance().saveGameDao().insertAll(Arrays.asList(savedGame(PUBG, 4), savedGame("com.old.game", 2)));
      PrefsUtils.putList(app, "all_app_list", Arrays.asList(savedGame(PUBG, 4)));

      Robolectric.buildService(LoadGameDataService.class).create();
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return PrefsUtils.getInt(app, "app_num", 0) > 0;
         }
      });
      assertNull(AppDatabase.getInstance().saveGameDao().findByPackage("com.old.game"));
      assertEquals(4, AppDatabase.getInstance().saveGameDao().findByPackage(PUBG).clickNum);
      assertEquals(0, AppDatabase.getInstance().saveGameDao().findByPackage(FORTNITE).clickNum);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(2, SaveGameManager.getInstance().getSavedGamesLiveData().getValue().size());
      // main_local_pkgs counts the games of the previous run
      int reported = 0;
      for (Map<String, String> params : events) {
         if (params.containsKey("game_num")) {
            assertEquals("1", params.get("game_num"));
            reported++;
         }
      }
      assertTrue(reported > 0);
   }

   /** Opens the app's service and waits until it has stopped itself. */
   private static void runService(Class<? extends Service> service) throws Exception {
      final Service started = Robolectric.buildService(service).create().get();
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return shadowOf(started).isStoppedBySelf();
         }
      });
   }

   /**
    * After the bundled seed of a fresh install, the server's groups and markers update the
    * same groups, each with its markers, PUBG's within its 1440 map, each marker with its group's
    * package (PUBG's: the map it lies on), found by the game's package; later opens with the same
    * map version keep the groups and their lock state.
    */
   @Test
   public void mapSyncFillsGroupsAndMarkers() throws Exception {
      OnlineConfigManager.getInstance().loadConfigs();
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return AppDatabase.getInstance().supplyDao().getFortniteCount() > 0 && AppDatabase.getInstance().supplyDao().getPubgCount() > 0;
         }
      });
      runService(LoadGameMapDataService.class);
      assertEquals(1, PrefsUtils.getInt(app, "db_map_version", -1));
      List<String> ids = new ArrayList<>();
      for (SupplyGroupEntity group : DataManager.getInstance().getSupplyGroups(PUBG)) {
         ids.add(group.id);
         for (SupplyInfoEntity marker : DataManager.getInstance().querySupplyInfos(Arrays.asList(group.id))) {
            assertTrue(marker.id, marker.x + marker.w <= 1440 && marker.y + marker.h <= 1440);
         }
      }
      assertEquals(12, ids.size());
      assertEquals(3, DataManager.getInstance().getSupplyGroups("com.tencent.ig.pe").size());
      List<SupplyInfoEntity> markers = DataManager.getInstance().querySupplyInfos(ids);
      assertEquals(20, markers.size());
      assertTrue(markers.get(0).pkg.startsWith(PUBG + "."));
      assertEquals(3, DataManager.getInstance().getSupplyGroups(FORTNITE).size());
      List<SupplyGroupEntity> groups = DataManager.getInstance().getSupplyGroups(PUBG);
      groups.addAll(DataManager.getInstance().getSupplyGroups(FORTNITE));
      for (SupplyGroupEntity group : groups) {
         assertFalse(group.id, DataManager.getInstance().querySupplyInfos(Arrays.asList(group.id)).isEmpty());
      }

      // A share unlocks the game's groups.
      FeedbackHelper.getInstance().unlockSupply(PUBG);
      for (int open = 2; open <= 3; open++) {
         runService(LoadGameMapDataService.class);
         assertEquals(3, DataManager.getInstance().getSupplyGroups(FORTNITE).size());
         assertEquals(20, DataManager.getInstance().querySupplyInfos(ids).size());
         assertFalse(FeedbackHelper.getInstance().isLocked(PUBG));
         assertEquals(12, DataManager.getInstance().getSupplyGroups(PUBG).size());
      }
   }

   /**
    * Music and voice files downloaded, their rows filled and the voice version stored; the
    * song whose file the server does not have yet leaves the music version unset, so the next open
    * fetches it once it is there.
    */
   @Test
   public void musicAndVoiceSyncDownloadFiles() throws Exception {
      // The stored map data is of this app version, so only the data versions decide.
      PrefsUtils.putString(app, "app_version", AppInstallChecker.getVersionName(app));
      runService(LoadMusicDataService.class);
      runService(LoadVoiceMusicDataService.class);
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return DataManager.getInstance().getAllMusic().size() == 2 && PrefsUtils.getInt(app, "db_music_version", 0) == -1
                  && PrefsUtils.getInt(app, "db_voice_version", -1) == 1 && AppDatabase.getInstance().voiceInfoDao().countVoices() == 1;
         }
      });
      assertTrue(new File(DataManager.getInstance().getAllMusic().get(0).local_url).length() > 0);

      byte[] song = Files.readAllBytes(new File(System.getProperty("basedir", "."), "stubs/server/data/media/music_drive.m4a").toPath());
      new OkHttpClient().newCall(new Request.Builder().url("https://storage.example/music_late.m4a")
            .put(RequestBody.create(null, song)).build()).execute().close();
      runService(LoadMusicDataService.class);
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return DataManager.getInstance().getAllMusic().size() == 3 && PrefsUtils.getInt(app, "db_music_version", -1) == 1;
         }
      });
   }

   /** DataManager through the provider: groups by package, lock updates, markers, music. */
   @Test
   public void providerAnswersDataManager() {
      DataManager data = DataManager.getInstance();
      for (String[] g : new String[][] {{"low", PUBG, "1"}, {"high", PUBG, "5"}, {"other", FORTNITE, "3"}}) {
         SupplyGroupEntity group = new SupplyGroupEntity();
         group.id = g[0];
         group.pkg = g[1];
         group.order = Integer.parseInt(g[2]);
         group.locked = 1;
         data.saveSupplyGroup(group);
      }
      List<SupplyGroupEntity> groups = data.getSupplyGroups(PUBG);
      assertEquals(2, groups.size());
      assertEquals("high", groups.get(0).id);
      groups.get(0).locked = 0;
      data.updateSupplyGroup(groups.get(0));
      assertEquals(0, data.getSupplyGroup("high").locked);

      SupplyInfoEntity marker = new SupplyInfoEntity();
      marker.id = "m1";
      marker.groupId = "high";
      SupplyInfoEntity other = new SupplyInfoEntity();
      other.id = "m2";
      other.groupId = "other";
      data.saveSupplyInfos(Arrays.asList(marker, other));
      List<SupplyInfoEntity> markers = data.querySupplyInfos(Arrays.asList("high"));
      assertEquals(1, markers.size());
      assertEquals("m1", markers.get(0).id);

      MusicInfoEntity music = new MusicInfoEntity();
      music.id = 7;
      music.local_url = "/music/7.m4a";
      data.insertMusic(music);
      assertEquals("/music/7.m4a", data.getAllMusic().get(0).local_url);
      data.clearMusic();
      assertTrue(data.getAllMusic().isEmpty());
   }

   /** The worker's tags are cached and added to events; remote config answers its defaults. */
   @Test
   public void abTagsReachEventsAndRemoteConfigHasDefaults() throws Exception {
      // What Android does at process start: the startup provider initializes WorkManager.
      Robolectric.setupContentProvider(InitializationProvider.class, "oz.bigfoot.androidx-startup");
      // The config is a static singleton whose observer an earlier test's application may hold.
      java.lang.reflect.Field instance = AbTestConfig.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
      AbTestConfig.init(true);
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return AbTestConfig.getInstance().getReportString() != null;
         }
      });
      assertEquals("b", AbTestConfig.getInstance().getTag("test_crosshair"));
      HashMap<String, String> params = new HashMap<>();
      ReportEvents.logEventMap("main_main_page_show", params);
      assertTrue(params.get("abtag").contains("test_voicebroadcast=a"));

      FirebaseApp.initializeApp(app);
      RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
      remoteConfig.fetchConfig();
      assertEquals(3, remoteConfig.getFirstStartMaxUpload());
      assertTrue(remoteConfig.isVoiceBroadcastSwitch());
      assertFalse(remoteConfig.isSmallMapUpload());
   }
}
