package material.com.top.notification.cloud_messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;
import material.com.top.R;
import material.com.top.ui.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FcmMessagingServiceTest {

   /**
    * A data-only message shows nothing; a message with a notification is shown, under the app
    * name when it has no title, and its data reaches MainActivity as extras.
    */
   @Test
   public void messagesWithANotificationAreShownWithTheirData() {
      Application app = BaseApplication.getInstance();
      NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      Map<String, String> data = new HashMap<>();
      data.put("copy_writing", "Season 5 is live");
      FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();

      service.onMessageReceived(new RemoteMessage(null, data));
      assertEquals(0, shadowOf(notificationManager).size());

      service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification(null, "Season 5 is live"), data));
      Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
      assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
      assertEquals("Season 5 is live", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      assertNotNull(notificationManager.getNotificationChannel(app.getString(R.string.push_notification_channel_id)));
      Intent open = shadowOf(notification.contentIntent).getSavedIntent();
      assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
      assertEquals("Season 5 is live", open.getStringExtra("copy_writing"));
   }
}
