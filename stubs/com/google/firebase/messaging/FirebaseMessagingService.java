// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging is not in
// this build): the service the app extends to receive pushes and new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each push message; does nothing unless overridden. */
    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /** Called when the registration token changes; does nothing unless overridden. */
    public void onNewToken(@NonNull String token) {
    }
}
