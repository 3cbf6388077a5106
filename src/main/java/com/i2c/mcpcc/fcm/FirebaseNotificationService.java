/*
 * Turns incoming FCM data messages into system notifications and keeps the FCM token stored.
 * onMessageReceived builds a PushPayload, falls back to the app name for an empty title, and
 * records the sender in Crashlytics. CPS and MG messages then go to the imported FcmService, whose
 * delegate later calls displayNotification with card-number text; all other messages call
 * displayNotification directly with the payload body. displayNotification picks the notification
 * target from whether an acsTokenId is present and whether the app is in the foreground, then
 * calls buildNotification. onNewToken forwards each new token to FcmService and saves it in
 * default shared preferences.
 */
package com.i2c.mcpcc.fcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.splash.Splash;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.thales.thales_sdk.sdk.push.FcmService;

import java.util.List;
import java.util.Map;

public class FirebaseNotificationService extends FirebaseMessagingService {
    /**
     * Intent action for notifications that do not start Splash, used for the foreground 3DS case
     * and for all non-3DS messages.
     */
    public static final String TAG_PUSH_NOTIFICATION = "pushNotification";
    /**
     * Serves as the request code of every PendingIntent made here and as the notification id below
     * Android O.
     */
    private static final int LOCAL_NOTIFICATION_ID = 1251;

    /**
     * On Android O and above it posts through channel "0" with notification id 0; below O it posts
     * without a channel under LOCAL_NOTIFICATION_ID. Each branch uses one fixed id, so a new
     * notification replaces the one shown before it.
     */
    private void buildNotification(String title, String description, Context context, Intent intent, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed and its name is the current title. Creating a channel whose
            // id already exists only updates its name and description, so the high importance
            // applies only the first time.
            NotificationChannel notificationChannel = new NotificationChannel("0", title, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mBuilder.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(description)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description));
            // Fixed id 0: a later notification replaces this one instead of stacking beside it.
            notificationManager.notify(0, mBuilder.build());
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Builder with no channel id, because channels do not exist before Android O.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(title)
                            .setContentText(description)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            .setSound(defaultSoundUri)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(title)
                                    .bigText(description));

            NotificationManager localNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            localNotificationManager.notify(LOCAL_NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Three outcomes. A token with the app in the foreground gives a notification, 3DS state in
     * the cache manager, and an attempt to open the 3DS screen. A token with the app in the
     * background gives a notification that starts Splash. No token gives a plain notification.
     */
    private void displayNotification(Context context, String title, String description, Map<String, String> remoteMessageData) {
        String encryptedTransToken = remoteMessageData.get("acsTokenId");
        // The token comes from the acsTokenId entry. A missing or empty value counts as a non-3DS
        // event.
        if (encryptedTransToken != null && !AppUtils.isNullOrEmpty(encryptedTransToken)) {
            if (isAppForground(context)) {//  Forground
                Intent intent = new Intent(TAG_PUSH_NOTIFICATION);
                PendingIntent pendingIntent;
                // Android 12 and above require each PendingIntent to declare its mutability, so
                // FLAG_IMMUTABLE is added only above R.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                            intent, PendingIntent.FLAG_ONE_SHOT);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                buildNotification(title, description, context, intent, pendingIntent);
                // The 3DS flag and the token go into the cache manager before the verification
                // screen is opened.
                AppManager.getCacheManager().setIs3DSFlowRequired(true);
                AppManager.getCacheManager().setEncryptedTransToken(encryptedTransToken);
                Activity activity = App.getCurrentActivity();
                // The screen is opened only when the current activity is a BaseActivity. Otherwise
                // only the notification and the cached values remain.
                if (activity instanceof BaseActivity) {
                    DashboardMenuItem menuItem = new DashboardMenuItem();
                    menuItem.setTaskId("m_3DSVerification");
                    if (menuItem != null) {
                        ((BaseActivity) activity).openFragment(menuItem);
                    }
                }
            } else {
                // In the background the notification starts Splash with the flag and token as
                // extras. The same two values are also written to default shared preferences, so
                // they are stored apart from the intent.
                Intent intent = new Intent(context, Splash.class);
                intent.putExtra("is3DSFlowRequired", true);
                intent.putExtra("acsTokenId", encryptedTransToken);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("is3DSFlowRequired", true).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("acsTokenId",
                                encryptedTransToken).apply();
                PendingIntent pendingIntent;
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request
                    // code take this intent's extras, so it carries the newest token and not an
                    // older one.
                    pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                buildNotification(title, description, context, intent, pendingIntent);
            }
        } else {//  Some Oher Event Instead of 3DS
            // Same implicit-action intent as the foreground 3DS case, but no cache or preference
            // state is written.
            Intent intent = new Intent(TAG_PUSH_NOTIFICATION);
            PendingIntent pendingIntent;
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                        intent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, LOCAL_NOTIFICATION_ID,
                        intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            buildNotification(title, description, context, intent, pendingIntent);
        }
    }

    /**
     * This Method Checks whether the APP is in Foreground or Background
     *
     * @param context Context
     * @return True in case APP is in Foreground
     */
    public boolean isAppForground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null. That case is treated as background.
        if (appProcesses == null) {
            return false;
        }
        // Only a process whose name equals the package name and whose importance is exactly
        // IMPORTANCE_FOREGROUND counts. For example, a visible but not foreground importance
        // returns false.
        for (ActivityManager.RunningAppProcessInfo appInfo : appProcesses) {
            if (appInfo.processName.equals(context.getPackageName()) &&
                    appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored entirely.
        if (!remoteMessage.getData().isEmpty()) {
            Map<String, String> messageData = remoteMessage.getData();
            PushPayload mPayload = PushPayload.fromMap(messageData);

            if (AppUtils.isNullOrEmpty(mPayload.getTitle())) {
                mPayload.setTitle(getApplicationContext().getString(R.string.app_name));
            }

            // Every data message logs a non-fatal exception whose text is the bundle holding the
            // sender value, even when the sender is null.
            Bundle crash = new Bundle();
            crash.putString("FNSDiagnostic", messageData.get("sender"));
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException(crash.toString()));

            // The sender is compared case-insensitively with the SenderType names. A missing
            // sender fails both tests and takes the plain path.
            if (SenderType.CPS.name().equalsIgnoreCase(messageData.get("sender")) || SenderType.MG.name().equalsIgnoreCase(messageData.get("sender"))) {
                // The message goes to FcmService first, then the delegate is set. When that
                // delegate runs with a card number, the body is built by
                // Methods.replaceWidgetPlaceholdersWithDefault from the
                // $pushNotificationCardNumber$ key and the card number, not taken from the payload
                // body.
                FcmService.getFcmService().onMessageReceived(remoteMessage);
                FcmService.getFcmService().setPushMessageDelegate(cardNumber -> {
                    displayNotification(getApplicationContext(),
                            mPayload.getTitle(),
                            Methods.replaceWidgetPlaceholdersWithDefault(getApplicationContext(), "$pushNotificationCardNumber$", cardNumber),
                            messageData);
                });
            } else {
                // Senders other than CPS and MG show the payload's own title and body.
                displayNotification(getApplicationContext(),
                        mPayload.getTitle(),
                        mPayload.getBody(),
                        messageData);
            }
        }
    }

    /**
     * The token is passed to FcmService, then saved under registrationId, overwriting any earlier
     * token.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        FcmService.getFcmService().onNewToken(token);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                putString("registrationId", token).apply();
    }

    /**
     * Enum names are matched against the message's sender field in onMessageReceived.
     */
    enum SenderType {
        CPS,
        MG
    }
}
