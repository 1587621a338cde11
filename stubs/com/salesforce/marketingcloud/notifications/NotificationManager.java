// Stand-in for the Marketing Cloud push SDK's notification poster (the real one is not available).
package com.salesforce.marketingcloud.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts marketing pushes to the notification drawer; a tap opens the intent that the app's
 * {@link NotificationLaunchIntentProvider} gives, or else the app's launcher screen.
 */
public class NotificationManager {

    public interface NotificationLaunchIntentProvider {
        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage notificationMessage);
    }

    private static final String CHANNEL_ID = "marketing_cloud";

    private final Context context;
    private volatile NotificationLaunchIntentProvider launchIntentProvider;

    public NotificationManager(Context context) {
        this.context = context;
    }

    public void setNotificationLaunchIntentProvider(NotificationLaunchIntentProvider provider) {
        this.launchIntentProvider = provider;
    }

    @SuppressWarnings("deprecation")
    public void notify(NotificationMessage message) {
        android.app.NotificationManager system =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Marketing",
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title())
                .setContentText(message.alert())
                .setAutoCancel(true)
                .setContentIntent(launchIntent(message));
        system.notify(message.id() == null ? 0 : message.id().hashCode(), builder.build());
    }

    private PendingIntent launchIntent(NotificationMessage message) {
        NotificationLaunchIntentProvider provider = launchIntentProvider;
        if (provider != null) {
            return provider.getNotificationPendingIntent(context, message);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
    }
}
