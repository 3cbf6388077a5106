// Stand-in for the Thales SDK push handler (com.thales.thales_sdk.sdk.push.FcmService), which is not
// served. It keeps the push token and the last message handed to it and passes that message's card
// number (data entry "cardNumber", if any) to the delegate once one is set.
package com.thales.thales_sdk.sdk.push;

import com.google.firebase.messaging.RemoteMessage;

public final class FcmService {

    /** Told the card number a push message is about. */
    public interface PushMessageDelegate {
        void onPushMessage(String cardNumber);
    }

    private static FcmService instance;
    private String token;
    private RemoteMessage pendingMessage;
    private PushMessageDelegate delegate;

    private FcmService() {
    }

    public static synchronized FcmService getFcmService() {
        if (instance == null) {
            instance = new FcmService();
        }
        return instance;
    }

    public synchronized void onNewToken(String token) {
        this.token = token;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized void onMessageReceived(RemoteMessage message) {
        pendingMessage = message;
        deliver();
    }

    public synchronized void setPushMessageDelegate(PushMessageDelegate delegate) {
        this.delegate = delegate;
        deliver();
    }

    private void deliver() {
        if (delegate != null && pendingMessage != null) {
            RemoteMessage message = pendingMessage;
            pendingMessage = null;
            delegate.onPushMessage(message.getData().get("cardNumber"));
        }
    }
}
