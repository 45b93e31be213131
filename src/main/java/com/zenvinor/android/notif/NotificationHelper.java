package com.zenvinor.android.notif;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zenvinor.R;

import java.io.File;

public class NotificationHelper {

    public static void notif(Activity activity, File downloadFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        String type = "image/*";

        intent.setDataAndType(Uri.fromFile(downloadFile), type);

        // Request code 0 and no flags; since intent matching compares the data URI, each different
        // file still gets its own PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent , 0);

        // Build notification
        Notification noti = new NotificationCompat.Builder(activity)
                .setContentTitle(activity.getString(R.string.download_completed))
                .setContentText(downloadFile.getAbsolutePath())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pIntent).build();
        // Auto-cancel clears the notification once the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);

        // The id is the hash of the absolute path, so saving to the same path again replaces the
        // earlier notification instead of adding another.
        notificationManager.notify(downloadFile.getAbsolutePath().hashCode(), noti);
    }
}
