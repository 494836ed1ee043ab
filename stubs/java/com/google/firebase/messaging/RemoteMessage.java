// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (not
// served): a received message, with its notification title and body and its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
   private final Notification notification;
   private final Map<String, String> data;

   /**
    * notification is null for a data-only message.
    */
   public RemoteMessage(Notification notification, Map<String, String> data) {
      this.notification = notification;
      this.data = data;
   }

   public Notification getNotification() {
      return notification;
   }

   public Map<String, String> getData() {
      return data;
   }

   public static class Notification {
      private final String title;
      private final String body;

      public Notification(String title, String body) {
         this.title = title;
         this.body = body;
      }

      public String getTitle() {
         return title;
      }

      public String getBody() {
         return body;
      }
   }
}
