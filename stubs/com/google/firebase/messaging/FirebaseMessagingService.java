// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no registry here serves.
// There is no push connection here: messages reach onMessageReceived only when delivered to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Firebase's service returns a binder from onBind; this one returns null.
    return null;
  }
}
