package material.com.top.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.WorkManagerImpl;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.activity.PermissionFlowOverlayActivity;
import com.dornezo.permission.activity.PermissionFlowUsageActivity;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.permission.service.PermissionFlowService;
import com.dornezo.report.ReportFlags;
import com.dornezo.screencapture.AppGuardService;
import com.garsario.animation.activity.MainGuideActivity;
import com.garsario.animation.util.GuidePrefs;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.OnlineConfigManager;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.service.LoadGameDataService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefsUtils;
import material.com.base.util.SharedPrefs;
import material.com.top.R;
import material.com.top.model.CardModel;
import material.com.top.notification.work.NotificationWorker;
import material.com.top.ui.main.activity.MainActivity;
import material.com.top.ui.main.adapter.CardAdapter;
import material.com.top.ui.main.card.CardHandlerRegistry;
import material.com.top.ui.main.fragment.GameStartMainFragment;
import material.com.top.ui.main.gamestart.GameStartPresenter;
import material.com.top.ui.strategy.activity.StrategyCenterActivity;
import stubs.server.StubServers;

/** The home jobs through MainActivity as the launcher starts it, on the data layer's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
   private static final String PUBG = "com.tencent.ig";
   private static final String FORTNITE = "com.epicgames.fortnite";
   private static final long DAY = 24 * 60 * 60 * 1000L;
   private BaseApplication app;

   @Before
   public void setUp() {
      app = BaseApplication.getInstance();
      StubServers.start();
      // Events go to the analytics stand-in, which logs them; the reporter stays out.
      ReportFlags.reporterEnabled = false;
      // The app's singletons outlive a test in this JVM; each test starts from a fresh process.
      resetWorkManager();
      Robolectric.setupContentProvider(InitializationProvider.class, "oz.bigfoot.androidx-startup");
      ReflectionHelpers.setStaticField(OnlineConfigManager.class, "instance", null);
      ReflectionHelpers.setStaticField(CardHandlerRegistry.class, "instance", null);
      // The router is initialized once per JVM and starts activities from that first application.
      ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
            "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
      SaveGameManager.getInstance().setSavedGames(new ArrayList<SaveGameEntity>());
      SaveGameManager.getInstance().setCurrentSaveGame(null);
      SaveGameManager.getInstance().getSavedGamesLiveData().setValue(null);
      PermissionManager.getInstance().pendingIntent = null;
      PermissionManager.getInstance().permissionGranted = false;
      AppDatabase.init();
   }

   @After
   public void tearDown() {
      ReportFlags.reporterEnabled = true;
      resetWorkManager();
   }

   private static void resetWorkManager() {
      ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
      ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
      ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
      Trackers.setInstance(null);
   }

   private ActivityController<MainActivity> launch() {
      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
      idle(600);
      return main;
   }

   private static void idle(long millis) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
   }

   /** Polls while the main thread runs what background work posts to it. */
   private static void await(Callable<Boolean> done) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (!done.call()) {
         idle(20);
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20);
      }
   }

   /** Waits for the analytics stand-in to log the event (it logs on a pool thread). */
   private static void awaitEvent(final String event) throws Exception {
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
               if (item.msg.startsWith("event: " + event + " {")) {
                  return true;
               }
            }
            return false;
         }
      });
   }

   private void install(String pkg, String... activities) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      info.versionName = "2.0";
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = pkg;
      shadowOf(app.getPackageManager()).installPackage(info);
      shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
      for (String activity : activities) {
         shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
      }
   }

   private static SaveGameEntity savedGame(String pkg, int days, long lastTime) {
      SaveGameEntity game = new SaveGameEntity();
      game.packageName = pkg;
      game.appName = pkg.substring(pkg.lastIndexOf('.') + 1);
      game.days = days;
      game.lastTime = lastTime;
      return game;
   }

   private static List<Integer> cardTypes(MainActivity main) {
      RecyclerView cards = main.findViewById(R.id.recycler_view);
      List<Integer> types = new ArrayList<>();
      for (int i = 1; i < cards.getAdapter().getItemCount(); i++) {
         types.add(cards.getAdapter().getItemViewType(i));
      }
      return types;
   }

   /** The view with this id in the first card of the type, scrolled into sight. */
   private static View card(MainActivity main, int type, int id) {
      RecyclerView cards = main.findViewById(R.id.recycler_view);
      int position = cardTypes(main).indexOf(type) + 1;
      cards.scrollToPosition(position);
      idle(0);
      return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
   }

   private static Intent nextActivity() {
      return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
   }

   /**
    * The launcher start runs the data services, loads the configs, shows the home fragment
    * (empty without games) and schedules the two reminders; Back once keeps the screen, twice
    * within 2 s logs main_app_exit, finishes and exits.
    */
   @Test
   public void mainScreenStartsTheDataAndExitsOnTheSecondBack() throws Exception {
      PrefsUtils.putBoolean(app, "key_first_start", false);
      PrefsUtils.putString(app, "STARTTIME", String.valueOf(System.currentTimeMillis() - 5000));
      MainActivity main = launch().get();

      List<String> started = new ArrayList<>();
      Intent service;
      while ((service = shadowOf(app).getNextStartedService()) != null) {
         started.add(service.getComponent().getShortClassName());
      }
      assertTrue(started.containsAll(Arrays.asList("com.garsario.data.service.LoadGameDataService",
            "com.garsario.data.service.LoadMusicDataService", "com.garsario.data.service.LoadGameMapDataService")));
      assertNotNull(OnlineConfigManager.getInstance().getCards());
      assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof GameStartMainFragment);
      assertEquals(View.VISIBLE, main.findViewById(R.id.ry_no_game).getVisibility());
      assertTrue(main.findViewById(R.id.ry_no_game).getHeight() > 0);
      assertEquals(View.GONE, main.findViewById(R.id.rl_top).getVisibility());
      assertEquals(2, WorkManager.getInstance().getWorkInfosByTag(NotificationWorker.class.getName()).get().size());

      main.onBackPressed();
      assertFalse(main.isFinishing());
      SecurityManager previous = System.getSecurityManager();
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(java.security.Permission permission) {
         }

         @Override
         public void checkExit(int status) {
            throw new SecurityException("exit " + status);
         }
      });
      try {
         main.onBackPressed();
         throw new AssertionError("no exit");
      } catch (SecurityException exit) {
         assertEquals("exit 0", exit.getMessage());
      } finally {
         System.setSecurityManager(previous);
      }
      assertTrue(main.isFinishing());
      awaitEvent("main_app_exit");
   }

   /**
    * The first start plays the splash's first segment; the game scan's list reaches the home
    * (header with the current game, grid), the second segment ends in the guide screen, which is
    * recorded, so the next resume shows the hand guide once.
    */
   @Test
   public void firstStartShowsSplashGamesThenTheGuides() throws Exception {
      install(PUBG);
      install(FORTNITE);
      ActivityController<MainActivity> controller = launch();
      final MainActivity main = controller.get();
      final View splash = main.findViewById(R.id.view_anim_splash);
      assertEquals(View.VISIBLE, splash.getVisibility());

      Robolectric.buildService(LoadGameDataService.class).create();
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return main.findViewById(R.id.rl_top).getVisibility() == View.VISIBLE;
         }
      });
      TextView title = main.findViewById(R.id.game_list_title_name);
      assertEquals(SaveGameManager.getInstance().getCurrentSaveGame().getAppName(), title.getText().toString());
      RecyclerView grid = main.findViewById(R.id.rv_game);
      assertEquals(4, grid.getAdapter().getItemCount());
      assertEquals(View.GONE, main.findViewById(R.id.ry_no_game).getVisibility());

      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return splash.getVisibility() == View.GONE;
         }
      });
      awaitEvent("main_splash_leave");
      assertFalse(PrefsUtils.getBoolean(app, "key_first_start", true));
      Intent guide = nextActivity();
      assertEquals(MainGuideActivity.class.getName(), guide.getComponent().getClassName());
      controller.pause();
      MainGuideActivity guideScreen = Robolectric.buildActivity(MainGuideActivity.class, guide).setup().get();
      guideScreen.findViewById(R.id.main_guide_ok).performClick();
      assertTrue(guideScreen.isFinishing());

      controller.resume();
      idle(100);
      assertEquals(View.VISIBLE, main.findViewById(R.id.ry_lottie_guide).getVisibility());
      assertTrue(GuidePrefs.getBoolean(app, "key_first_guide", false));
      controller.pause().resume();
      idle(100);
      assertEquals(View.GONE, main.findViewById(R.id.ry_lottie_guide).getVisibility());
   }

   /** No first-start splash and no guides: the home as a returning user sees it. */
   private ActivityController<MainActivity> launchAgain() {
      PrefsUtils.putBoolean(app, "key_first_start", false);
      GuidePrefs.putBoolean(app, "key_first_guide", true);
      return launch();
   }

   /**
    * The start button counts the streak (a launch the day after adds a day), runs the
    * permission flow, which hands the capture consent to AppGuardService; then the boost ends other
    * apps' background processes, the countdown runs and the game is launched: click counted,
    * topApp set, AppGuardService told start_game, which opens the game.
    */
   @Test
   public void startButtonCountsTheStreakBoostsAndLaunches() throws Exception {
      ComponentName game = new ComponentName(PUBG, "com.epicgames.ue4.SplashActivity");
      install(PUBG, game.getClassName());
      IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
      launcher.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
      install("com.example.chat");
      long now = System.currentTimeMillis();
      AppDatabase.getInstance().saveGameDao().insertAll(Arrays.asList(savedGame(PUBG, 2, now - DAY)));
      // Every permission is held, so the flow passes all its steps.
      ShadowSettings.setCanDrawOverlays(true);
      AppPrefs.putFlag("permission_alert", false);
      Intent consent = new Intent("consent");
      PermissionManager.getInstance().pendingIntent = consent;
      MainActivity main = launchAgain().get();

      main.findViewById(R.id.start_btn).performClick();
      SaveGameEntity pubg = AppDatabase.getInstance().saveGameDao().findByPackage(PUBG);
      assertEquals(3, pubg.days);
      assertTrue(pubg.lastTime >= now);
      // The flow service (started by the click) and AppGuardService get what is sent to them.
      final PermissionFlowService flow = Robolectric.setupService(PermissionFlowService.class);
      final List<Intent> guard = new ArrayList<>();
      final View screen = main.getWindow().getDecorView();
      final Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            // Robolectric draws no frames; the countdown advances frame by frame.
            screen.draw(frame);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
               String name = intent.getComponent().getClassName();
               if (PermissionFlowService.class.getName().equals(name)) {
                  flow.onStartCommand(intent, 0, 1);
               } else if ("com.dornezo.screencapture.AppGuardService".equals(name)) {
                  guard.add(intent);
               }
            }
            return guard.size() == 2;
         }
      });
      assertEquals("permission_capture_done", guard.get(0).getAction());
      assertEquals(consent, guard.get(0).getParcelableExtra("capture_intent"));
      assertEquals("start_game", guard.get(1).getAction());
      assertEquals(1, AppDatabase.getInstance().saveGameDao().findByPackage(PUBG).clickNum);
      assertEquals(PUBG, AppPrefs.getGameValue("topApp"));
      assertEquals("com.example.chat", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
      awaitEvent("main_boost_pubg_show");
      shadowOf(app).clearNextStartedActivities();
      Robolectric.buildService(AppGuardService.class, guard.get(1)).create().startCommand(0, 1);
      Intent opened = nextActivity();
      assertEquals(game, opened.getComponent());
      assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
   }

   /**
    * Without the overlay grant the permission card leads, then the config's cards whose
    * handlers let them in (Discord installed, Fortnite missing, a game started); each click opens
    * its screen (the banner's: the strategy centre's route). Once the overlay is granted the card
    * turns into the usage-access card, which goes once clicked.
    */
   @Test
   public void cardsFollowTheConfigAndOpenTheirScreens() throws Exception {
      install("com.discord");
      ResolveInfo discordHome = new ResolveInfo();
      discordHome.activityInfo = new ActivityInfo();
      discordHome.activityInfo.packageName = "com.discord";
      discordHome.activityInfo.name = "com.discord.app.AppActivity";
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.discord"), discordHome);
      AppPrefs.putFlag("app_start_game", true);
      // A fresh install: no usage access yet.
      AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
      shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
      ActivityController<MainActivity> controller = launchAgain();
      MainActivity main = controller.get();
      assertEquals(Arrays.asList(0, 1, 2, 3, 4, 6), cardTypes(main));

      card(main, 0, R.id.cv_permission).performClick();
      Intent overlay = nextActivity();
      assertEquals(PermissionFlowOverlayActivity.class.getName(), overlay.getComponent().getClassName());
      assertFalse(overlay.getBooleanExtra("inflow", true));

      card(main, 1, R.id.iv_more).performClick();
      Intent sheet = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=oz.bigfoot"));

      // One star goes to the feedback form, five stars to the store page.
      View stars = card(main, 2, R.id.rattingbar);
      stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
      card(main, 2, R.id.re_rate_submit).performClick();
      assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.feedbacks_dialog_content));
      ShadowDialog.getLatestDialog().dismiss();
      card(main, 2, R.id.rl_content).performClick();
      card(main, 2, R.id.re_rate_submit).performClick();
      assertEquals("market://details?id=oz.bigfoot", nextActivity().getDataString());
      assertTrue(AppPrefs.getFlag("rating_app", false));

      card(main, 3, R.id.cv_join).performClick();
      Intent invite = nextActivity();
      assertEquals("com.google.android.gms.appinvite.ACTION_PREVIEW", invite.getAction());
      assertEquals("com.discord", invite.getComponent().getPackageName());
      card(main, 4, R.id.cv_get).performClick();
      assertEquals("market://details?id=" + FORTNITE, nextActivity().getDataString());
      assertTrue(PrefsUtils.getBoolean(app, "download_app", false));
      card(main, 6, R.id.tv_get).performClick();
      Intent centre = nextActivity();
      assertEquals(StrategyCenterActivity.class.getName(), centre.getComponent().getClassName());
      assertEquals(0, centre.getIntExtra("position", -1));

      ShadowSettings.setCanDrawOverlays(true);
      controller.pause().resume();
      idle(400);
      assertEquals(8, (int) cardTypes(main).get(0));
      card(main, 8, R.id.ac_grant_btn).performClick();
      assertEquals(PermissionFlowUsageActivity.class.getName(), nextActivity().getComponent().getClassName());
      controller.pause().resume();
      idle(400);
      assertEquals(1, (int) cardTypes(main).get(0));
   }

   /**
    * The feedback button's form keeps itself open on empty content and on a bad address; good
    * input is posted to the feedback server and thanked for. A debug contact address also switches
    * the debug flags.
    */
   @Test
   public void feedbackChecksItsInputThenPostsIt() throws Exception {
      MainActivity main = launchAgain().get();
      final String feedbackServer = "feedback.example/hk/gf/api/v1/comment/save";
      final int posted = StubServers.received(feedbackServer).size();

      main.findViewById(R.id.tv_start_feedback).performClick();
      android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
      EditText content = form.findViewById(R.id.feedbacks_dialog_content);
      EditText email = form.findViewById(R.id.feedbacks_dialog_email);
      View send = form.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
      send.performClick();
      assertEquals(app.getString(R.string.feedbacks_content_null_warn), ShadowToast.getTextOfLatestToast());
      content.setText("The map froze after the first zone");
      email.setText("player@mail");
      send.performClick();
      assertEquals(app.getString(R.string.feedbacks_email_invalid), ShadowToast.getTextOfLatestToast());
      assertTrue(form.isShowing());

      email.setText("ilovedev@app.example");
      send.performClick();
      assertFalse(form.isShowing());
      await(new Callable<Boolean>() {
         @Override
         public Boolean call() throws Exception {
            return StubServers.received(feedbackServer).size() > posted
                  && app.getString(R.string.feedbacks_success).equals(ShadowToast.getTextOfLatestToast());
         }
      });
      String body = StubServers.received(feedbackServer).get(posted);
      assertTrue(body.contains("The map froze after the first zone"));
      assertTrue(body.contains("ilovedev@app.example"));
      assertTrue(AppPrefs.getFlag("DEBUG_IMG", false));
   }

   /**
    * A game launched hours ago with locked supplies gets the share-to-unlock card; a share
    * from its sheet unlocks the game's supply groups and the next resume says so. Once the get card
    * was used, a resume also shows the invite dialog, once, whose button opens the share sheet.
    */
   @Test
   public void shareUnlocksSuppliesAndTheInviteDialogShowsOnce() throws Exception {
      install(PUBG);
      install("com.twitter.android", "com.twitter.composer.ComposerActivity");
      AppPrefs.putFlag(PUBG, true);
      PrefsUtils.putLong(app, PUBG + "_start_game_time", System.currentTimeMillis() - 3 * 60 * 60 * 1000L);
      SupplyGroupEntity airdrops = new SupplyGroupEntity();
      airdrops.id = "pubg_airdrops";
      airdrops.pkg = PUBG;
      airdrops.locked = 1;
      DataManager.getInstance().saveSupplyGroup(airdrops);
      PrefsUtils.putBoolean(app, "download_app", true);
      ActivityController<MainActivity> controller = launchAgain();
      MainActivity main = controller.get();

      View unlockCard = main.findViewById(R.id.ry_advance);
      assertEquals(View.VISIBLE, unlockCard.getVisibility());
      unlockCard.performClick();
      ShadowDialog.getLatestDialog().findViewById(R.id.rl_twitter).performClick();
      assertEquals("com.twitter.android", nextActivity().getComponent().getPackageName());
      assertEquals(0, DataManager.getInstance().getSupplyGroup("pubg_airdrops").locked);
      assertEquals(View.GONE, unlockCard.getVisibility());
      assertFalse(AppPrefs.getFlag(PUBG, true));

      controller.pause().resume();
      idle(400);
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congrats!"));
      Dialog invite = ShadowDialog.getLatestDialog();
      assertEquals(1, PrefsUtils.getInt(app, "dialog_num", 0));
      invite.findViewById(R.id.tv_invite).performClick();
      assertFalse(invite.isShowing());
      ShadowDialog.getLatestDialog().findViewById(R.id.rl_twitter).performClick();
      assertEquals("com.twitter.android", nextActivity().getComponent().getPackageName());
      awaitEvent("invite_popup_share_click");
      controller.pause().resume();
      idle(400);
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
   }

   /**
    * Streak rules: a launch after a gap starts the count again at 1; a grid launch the day after
    * adds a day, and a streak above 2 that beats the current game's takes the favourite flag.
    */
   @Test
   public void launchesCountStreaksAndMoveTheFavourite() {
      install(PUBG);
      install(FORTNITE);
      long now = System.currentTimeMillis();
      AppDatabase.getInstance().saveGameDao().insertAll(Arrays.asList(savedGame(PUBG, 5, now - 3 * DAY), savedGame(FORTNITE, 2, now - DAY)));
      MainActivity main = launchAgain().get();
      assertEquals(PUBG, SaveGameManager.getInstance().getCurrentSaveGame().packageName);

      main.findViewById(R.id.start_btn).performClick();
      assertEquals(1, AppDatabase.getInstance().saveGameDao().findByPackage(PUBG).days);
      RecyclerView grid = main.findViewById(R.id.rv_game);
      int position = FORTNITE.equals(SaveGameManager.getInstance().getSavedGames().get(0).packageName) ? 0 : 1;
      grid.findViewHolderForAdapterPosition(position).itemView.performClick();
      SaveGameEntity fortnite = AppDatabase.getInstance().saveGameDao().findByPackage(FORTNITE);
      assertEquals(3, fortnite.days);
      assertTrue(fortnite.isLovePlay);
      assertFalse(AppDatabase.getInstance().saveGameDao().findByPackage(PUBG).isLovePlay);
   }

   /**
    * Card selection: the permission card first, then the config's cards of types 1 to 6 that are
    * switched on and that their handler lets in; the invite entry (100) only stores its switch.
    */
   @Test
   public void cardsAreChosenByTypeSwitchAndHandler() {
      install(FORTNITE);
      AppPrefs.putFlag("app_start_game", true);
      AppPrefs.putFlag("rating_app", true);
      PrefsUtils.putBoolean(app, "show_invite_dialog", true);
      SharedPrefs.putString(app, "appsp", "key_bigfoot_config", "{\"card\":["
            + "{\"type\":1,\"card_switch\":false},{\"type\":2,\"card_switch\":true},"
            + "{\"type\":3,\"card_switch\":true},{\"type\":4,\"card_switch\":true},"
            + "{\"type\":5,\"card_switch\":true},{\"type\":6,\"card_switch\":true},"
            + "{\"type\":9,\"card_switch\":true},{\"type\":100,\"card_switch\":false}]}");
      CardAdapter adapter = new CardAdapter(app, new ArrayList<CardModel>());
      new GameStartPresenter(null, null).loadCards(app, adapter);
      List<Integer> types = new ArrayList<>();
      for (Object card : adapter.getData()) {
         types.add(((CardModel) card).getItemType());
      }
      assertEquals(Arrays.asList(0, 5, 6), types);
      assertFalse(PrefsUtils.getBoolean(app, "show_invite_dialog", true));
   }
}
