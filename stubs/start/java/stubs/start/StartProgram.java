package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServers;

/**
 * Starts the program the way Android does, under Robolectric, on this host: the stub servers
 * (stubs/server) up, the Application the manifest names created, then the launcher activity from
 * its launcher intent or, by -Dstart, any other activity, service or provider of the manifest.
 * Services and activities the program starts on the way are run too (a component of another
 * process gets that process's Application first). At the end it prints what the screen shows (the
 * visible texts and view ids of the resumed activity and of the views added to the window manager,
 * the last toast, the notifications) and saves the screen as target/start/NAME.png.
 *
 * Not a test: it runs only when -Dstart is given.
 *   mvn -B -o test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Dstart=launcher
 * -Dstart=launcher, or the class name (whole, or the part after the last dot) of a component of
 * the manifest. Optional: -Dstart.action=ACTION and -Dstart.data=URI for the intent (for a provider:
 * the URI to query, by default content://AUTHORITY), -Dstart.wait=MS for how long the program runs
 * before the screen is taken (default 3000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
   private final Map<String, Application> processes = new HashMap<>();
   private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
   private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
   private Application app;

   @BeforeClass
   public static void onlyWhenAsked() {
      Assume.assumeNotNull(System.getProperty("start"));
   }

   @Test
   public void start() throws Exception {
      // Up before the main looper first runs, so before the program's first call to a server; here
      // rather than before the Application, as the https side must use the security provider
      // Robolectric installs for the test.
      StubServers.start();
      app = RuntimeEnvironment.getApplication();
      // This host has no Google Play services: binding their advertising-id service fails, as it
      // does on such a device (Robolectric would otherwise accept the binding and never connect).
      shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
      online();
      processes.put(app.getPackageName(), app);
      System.out.println("process " + app.getPackageName() + ": " + app.getClass().getName());
      installProviders(app.getPackageName());
      run(1000);

      String name = System.getProperty("start");
      PackageManager pm = app.getPackageManager();
      Intent intent;
      ComponentInfo component;
      if (name.isEmpty() || name.equals("launcher") || name.equals("true")) {
         intent = pm.getLaunchIntentForPackage(app.getPackageName());
         component = pm.getActivityInfo(intent.getComponent(), 0);
      } else {
         component = find(name);
         intent = new Intent().setClassName(app.getPackageName(), component.name);
      }
      if (System.getProperty("start.action") != null) {
         intent.setAction(System.getProperty("start.action"));
      }
      if (System.getProperty("start.data") != null) {
         intent.setData(Uri.parse(System.getProperty("start.data")));
      }
      System.out.println("start: " + intent);

      if (component instanceof ProviderInfo) {
         process(component.processName);
         Uri uri = intent.getData() != null ? intent.getData()
               : Uri.parse("content://" + ((ProviderInfo) component).authority);
         query(uri);
      } else if (component instanceof ServiceInfo) {
         startService(intent, (ServiceInfo) component);
      } else {
         startActivity(intent, (ActivityInfo) component);
      }
      run(Long.parseLong(System.getProperty("start.wait", "3000")));
      screen(component.name.substring(component.name.lastIndexOf('.') + 1));
   }

   /**
    * A connected, validated network, as NetworkUtil and WorkManager's CONNECTED constraint ask; the
    * callbacks already registered (WorkManager's) are told of it.
    */
   private void online() {
      ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
      NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
      shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
      for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
         callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
      }
   }

   /** A component of the manifest by its class name or the part after its last dot. */
   private ComponentInfo find(String name) throws Exception {
      PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
            PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
      List<ComponentInfo> all = new ArrayList<>();
      for (ComponentInfo[] some : new ComponentInfo[][] {info.activities, info.services, info.providers}) {
         if (some != null) {
            for (ComponentInfo one : some) {
               all.add(one);
            }
         }
      }
      for (ComponentInfo one : all) {
         if (one.name.equals(name) || one.name.endsWith("." + name)) {
            return one;
         }
      }
      StringBuilder names = new StringBuilder();
      for (ComponentInfo one : all) {
         names.append("\n  ").append(one.name);
      }
      throw new IllegalArgumentException("no activity, service or provider " + name + " in the manifest:" + names);
   }

   /** The Application of a process, created as Android does when a component of it first starts. */
   private void process(String processName) throws Exception {
      if (processName == null || processes.containsKey(processName)) {
         return;
      }
      System.out.println("process " + processName + ": " + app.getClass().getName());
      ShadowApplication.setProcessName(processName);
      Application other = app.getClass().newInstance();
      ReflectionHelpers.callInstanceMethod(Application.class, other, "attach",
            ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
      processes.put(processName, other);
      installProviders(processName);
      other.onCreate();
      run(500);
   }

   /**
    * Creates the providers of a process, as Android does when it starts the process (Robolectric
    * would create each only when first asked for).
    */
   private void installProviders(String processName) throws Exception {
      PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
      for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
         if (processName.equals(provider.processName)) {
            ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority.split(";")[0]));
         }
      }
   }

   private void startService(Intent intent, ServiceInfo info) throws Exception {
      process(info.processName);
      ServiceController<? extends Service> controller = services.get(info.name);
      if (controller == null) {
         controller = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create();
         services.put(info.name, controller);
      } else {
         controller.withIntent(intent);
      }
      controller.startCommand(0, services.size());
   }

   private void startActivity(Intent intent, ActivityInfo info) throws Exception {
      process(info.processName);
      ActivityController<? extends Activity> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
      if (previous != null) {
         previous.pause();
      }
      activities.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
      if (previous != null) {
         previous.stop();
      }
   }

   private void query(Uri uri) {
      Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
         System.out.println("query " + uri + ": null");
         return;
      }
      System.out.println("query " + uri + ": " + cursor.getCount() + " rows " + String.join(", ", cursor.getColumnNames()));
      while (cursor.moveToNext()) {
         StringBuilder row = new StringBuilder();
         for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.append(i == 0 ? "  " : " | ").append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i));
         }
         System.out.println(row);
      }
      cursor.close();
   }

   /**
    * Lets the program run for about this long: the main looper's clock moves with the wall clock,
    * services and activities it starts are run, a service that stopped itself is destroyed, a
    * finished activity goes and the one below resumes.
    */
   private void run(long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      do {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
         Thread.sleep(100);
         // A service that stopped itself is destroyed, as Android does; its next start creates it anew.
         services.values().removeIf(service -> {
            if (!shadowOf(service.get()).isStoppedBySelf()) {
               return false;
            }
            System.out.println("stopped service: " + service.get().getClass().getName());
            service.destroy();
            return true;
         });
         for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceInfo info = (ServiceInfo) resolve(started, true);
            System.out.println("started service: " + started + (info == null ? " (not in this app)" : ""));
            if (info != null) {
               startService(started, info);
            }
         }
         for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            ActivityInfo info = (ActivityInfo) resolve(started, false);
            System.out.println("started activity: " + started + (info == null ? " (not in this app)" : ""));
            if (info != null) {
               startActivity(started, info);
            }
         }
         int top = activities.size() - 1;
         if (top >= 0 && activities.get(top).get().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.remove(top);
            System.out.println("finished activity: " + finished.get().getClass().getName());
            finished.pause();
            if (top > 0) {
               activities.get(top - 1).restart().resume();
            }
            finished.stop().destroy();
         }
      } while (System.currentTimeMillis() < end);
   }

   /** The app's own service or activity an intent names or resolves to; null for other apps'. */
   private ComponentInfo resolve(Intent intent, boolean service) throws Exception {
      PackageManager pm = app.getPackageManager();
      ComponentName name = intent.getComponent();
      if (name == null) {
         if (service) {
            android.content.pm.ResolveInfo info = pm.resolveService(intent, 0);
            name = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
         } else {
            name = intent.resolveActivity(pm);
         }
      }
      if (name == null || !name.getPackageName().equals(app.getPackageName())) {
         return null;
      }
      try {
         return service ? pm.getServiceInfo(name, 0) : pm.getActivityInfo(name, 0);
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   /** Prints what the screen shows and saves it as target/start/NAME.png. */
   private void screen(String name) throws Exception {
      List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
      if (!activities.isEmpty()) {
         System.out.println("resumed activity: " + activities.get(activities.size() - 1).get().getClass().getName());
      }
      DisplayMetrics display = app.getResources().getDisplayMetrics();
      Bitmap shot = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(shot);
      canvas.drawColor(Color.BLACK);
      Rect frame = new Rect(0, 0, display.widthPixels, display.heightPixels);
      List<View> covered = new ArrayList<>();
      for (int i = 0; i < activities.size() - 1; i++) {
         covered.add(activities.get(i).get().getWindow().getDecorView());
      }
      for (View window : windows) {
         if (covered.contains(window)) {
            continue; // a stopped activity's window, hidden under the resumed one
         }
         System.out.println("window " + window.getClass().getName() + " " + window.getWidth() + "x" + window.getHeight() + ":");
         print(window, "  ", app.getResources());
         if (window.getVisibility() != View.VISIBLE || window.getWidth() == 0 || window.getHeight() == 0) {
            continue;
         }
         Rect place = new Rect(frame);
         if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), frame, params.x, params.y, place);
         }
         canvas.save();
         canvas.translate(place.left, place.top);
         window.draw(canvas);
         canvas.restore();
      }
      if (ShadowToast.getTextOfLatestToast() != null) {
         System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
      }
      for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
         System.out.println("notification: \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
               + "\" \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
      }
      File png = new File(System.getProperty("basedir", "."), "target/start/" + name + ".png");
      png.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(png)) {
         shot.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen saved: " + png.getAbsolutePath());
   }

   /** The visible views that carry an id or a text, one a line, indented by nesting. */
   private static void print(View view, String indent, Resources resources) {
      if (view.getVisibility() != View.VISIBLE) {
         return;
      }
      StringBuilder line = new StringBuilder();
      if (view.getId() != View.NO_ID) {
         try {
            line.append(" #").append(resources.getResourceEntryName(view.getId()));
         } catch (Resources.NotFoundException e) {
            line.append(" #").append(view.getId());
         }
      }
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
         line.append(" \"").append(((TextView) view).getText()).append('"');
      }
      String inner = indent;
      if (line.length() > 0) {
         System.out.println(indent + view.getClass().getSimpleName() + line);
         inner = indent + "  ";
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), inner, resources);
         }
      }
   }
}
