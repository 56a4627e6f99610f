/*
 * Posts a simple notification with the given title and text on the channel that Login registers.
 * Every call uses notification id 1, so a new message replaces the one still shown instead of
 * adding another.
 */
package com.at.societyshield;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {
    public static void displaynotification(Context context , String title, String message)
    {
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(context,Login.channel_id)
                .setSmallIcon(R.drawable.ic_baseline_email_24)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(1,mBuilder.build());
    }
}
