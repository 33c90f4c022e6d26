/*
 * Checks and opens notification settings and posts app notifications. showNotification builds a
 * high-priority notification titled with the app name, which launches the given intent stack when
 * tapped. It registers a channel on Android O and later and updates launcher badges with the
 * unread count. It then posts the notification under an id taken from the current time.
 */
package com.fenrebex.personneltreasure.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.R;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * <p>
 * Description : 系统通知相关工具类.<br/>
 */

public class NotificationUtil {

    /**
     * 判断是否开启推送
     */
    public static boolean areNotificationsEnabled(Context mContext) {
        // Reflects the user's per-app notification switch through the support library.
        NotificationManagerCompat notification = NotificationManagerCompat.from(mContext);
        return notification.areNotificationsEnabled();
    }

    public static void openNotificationSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK lets a non-Activity context, such as the application, start the settings
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            // 出现异常则跳转到系统设置界面
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * Auto-cancel defaults to true, so the notification goes away when tapped.
     */
    public static void showNotification(Context context, Intent[] intents, String argsContent) {
        showNotification(context,intents,argsContent,true);
    }

    public static void showNotification(Context context, Intent[] intents, String argsContent,boolean autoCancel) {
        Context appContext = PersonnelTreasureApplication.getInstance();
        String contentTitle = CommonUtil.getString(R.string.app_name);
        // The millisecond clock, truncated to int, is both the notification id and the
        // PendingIntent request code. So calls in different milliseconds post separate
        // notifications with separate intents instead of replacing earlier ones.
        int id = (int) System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "tencent");
        PendingIntent mPendingIntent;
        // Above R, meaning API 31 and later, a PendingIntent must state its mutability, so
        // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            mPendingIntent = PendingIntent.getActivities(appContext, id, intents, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivities(appContext, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentTitle(contentTitle);
        builder.setContentText(argsContent);
        builder.setSmallIcon(2131231201);
        builder.setContentIntent(mPendingIntent);
        builder.setTicker(contentTitle + ":" + argsContent);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(autoCancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name is both the channel id and its name; creating a channel whose id
            // already exists adds no second channel, so repeated calls are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(contentTitle, contentTitle, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // This replaces the channel id given in the builder constructor, so on API 26 and
            // later notifications go to the app-name channel registered just above.
            builder.setChannelId(contentTitle);
        }
        Notification notification = builder.build();
        // Badges are set through ShortcutBadger and through the Honor-specific helper with the
        // same unread count before the notification is posted.
        ShortcutBadger.applyNotification(appContext, notification, UnReadCountReceiver.getUnReadCount());
        ShortcutBadger.applyCount(appContext, UnReadCountReceiver.getUnReadCount());
        HonorShortcutBadger.setBadgeNum(appContext, UnReadCountReceiver.getUnReadCount());
        if (mNotificationManager != null) {
            mNotificationManager.notify(id, notification);
        }
    }


}
