// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): its AAR
// tree is too heavy for this build and there is no messaging backend here.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Hands out this app instance's registration token: a random one made on first use and kept for
 * the process, as no messaging server issues real ones here.
 */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }
}
