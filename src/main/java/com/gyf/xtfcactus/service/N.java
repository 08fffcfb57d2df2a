/*
 * Posts a notification whose tap opens this app's launcher activity, with the app icon drawn into
 * a bitmap as the small icon. showNofation gets the launcher class name from
 * getLauncherActivityName, loads it by reflection, and wraps it in an immutable PendingIntent. On
 * Android 8.0 and later it also creates a high-importance channel before posting. Any exception is
 * printed and swallowed, so a failure before notify means nothing is posted.
 */
package com.gyf.xtfcactus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.List;

public class N {
  public static void showNofation(Context context, String channelId, String channelName, boolean openSound, boolean badge, int id, String title, String content, int num) {
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    try {
      // If no launcher activity of this package is found, the empty name makes Class.forName
      // throw, and the catch skips posting.
      Intent intent = new Intent(context, Class.forName(getLauncherActivityName(context)));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      Notification.Builder builder = new Notification.Builder(context);
      builder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).setSmallIcon(Icon.createWithBitmap(getCurIconBitmap(context)));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(badge);
        // With sound off, the channel's sound is cleared; only with sound on is maximum priority
        // set on the builder.
        if (!openSound) {
          notificationChannel.setSound(null, null);
        } else {
          builder.setPriority(Notification.PRIORITY_MAX);
        }
        // Re-creating a channel that already exists does not change its importance or sound, so
        // later calls with a different openSound keep the first settings.
        notificationManager.createNotificationChannel(notificationChannel);
        builder.setNumber(num);
        builder.setChannelId(channelId);
      }
      // Posting again with the same id replaces the earlier notification.
      notificationManager.notify(id, builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Bitmap getCurIconBitmap(Context context) {
    try {
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
      Drawable d = context.getPackageManager().getApplicationIcon(appInfo);
      // Drawables without an intrinsic size report -1, which makes createBitmap throw, so this
      // returns null.
      Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      d.draw(canvas);
      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String getLauncherActivityName(Context context) {
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PackageManager mgr = context.getPackageManager();
    // The query matches launcher activities of other packages too, so the loop keeps the first one
    // from this package.
    List<ResolveInfo> list = mgr.queryIntentActivities(mainIntent, 0);
    if (list != null && !list.isEmpty()) {
      for (ResolveInfo info : list) {
        if (info.activityInfo.packageName.equals(context.getPackageName())) {
          return info.activityInfo.name;
        }
      }
    }
    return "";
  }
}
