package material.com.top.notification.cloud_messaging;

import com.garsario.data.repository.cloud.GameMeApi;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the FCM messages: each one is shown by FcmNotifier, and a new registration token is
 * sent to the push server.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FcmNotifier.showRemoteMessage(this, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        GameMeApi.pushFcmToken(token, null);
    }
}
