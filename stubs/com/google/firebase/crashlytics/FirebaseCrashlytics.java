// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): its AAR
// tree is too heavy for this build and needs a configured FirebaseApp. Reports go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Keeps the user id and logs recorded (non-fatal) exceptions with it instead of uploading them.
 */
public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public void recordException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "non-fatal for user '" + userId + "'", throwable);
        }
    }
}
