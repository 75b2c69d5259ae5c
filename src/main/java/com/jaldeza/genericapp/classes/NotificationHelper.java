/*
 * Builds and posts status-bar notifications for a message, with a downloaded picture when one can
 * be loaded. showNotification is the entry point: it drops empty messages, wraps the caller's
 * intent in a PendingIntent, then picks a path. It tries loadBitmap when an image URL is given and
 * uses the big-picture path only if a bitmap came back; otherwise it uses the text path. Both
 * private show methods register the same channel and channel group on Android O and later, fill in
 * the shared builder, and post with an id taken from the static counters in NotificationIds.
 * loadBitmap calls Picasso's synchronous get, which blocks the calling thread while the image
 * downloads.
 */
package com.jaldeza.genericapp.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class NotificationHelper {

    private static String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Used for system services, resources, colors and Picasso, and kept for the helper's lifetime.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Showing notification with a big picture
     */
    private void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent) {

        // The expanded view shows the title, a plain-text summary and the bitmap; Html.fromHtml
        // strips the tags, so "<b>Sale</b> today" becomes "Sale today".
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Lights and vibration are set on the channel because from O on they come from the channel
        // rather than from the builder.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            //Notification channel should only be created for devices running Android 26
            // (Android Oreo) or higher.

            NotificationChannel mChannel =
                    new NotificationChannel("CHANNEL_ID_MAB_OPENCART", "CHANNEL_MAB_OPENCART", importance);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values alternate between off and on durations in milliseconds, starting with a 100
            // ms wait before the first buzz.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            // Android keeps an existing channel's settings when the same id is created again, so
            // changes to lights or vibration here do not reach a device that already has the
            // channel.
            notificationManager.createNotificationChannel(mChannel);
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("CHANNEL_DEFAULT", "EXPORT_COMPLETED");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }

        Notification notification;
        // The id must match the channel created above, because on O and later a notification on a
        // channel that does not exist is not shown. The later setWhen call replaces the 0, so the
        // timestamp is the posting time.
        notification = mBuilder.setChannelId("CHANNEL_ID_MAB_OPENCART")
                .setTicker(title).setWhen(0)
                .setColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green))
                .setAutoCancel(true)
                .setContentTitle(title).setContentIntent(resultPendingIntent)
                .setSound(alarmSound).setWhen(System.currentTimeMillis())
                .setStyle(bigPictureStyle)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .build();

        // The post-increment posts with the current value, so the first picture notification uses
        // id 101.
        notificationManager.notify(NotificationIds.pictureNotificationId++, notification);

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // With the post-increment above, each call moves the counter on by 2, so picture ids run
        // 101, 103, 105 and stay odd. Inbox ids stay even, so the two kinds never share an id and
        // a new notification does not replace an older one in the tray.
        NotificationIds.pictureNotificationId++;
    }

    /**
     * Showing notification with text only
     */
    private void showInboxNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            //Notification channel should only be created for devices running Android 26
            // (Android Oreo) or higher.
            NotificationChannel mChannel =
                    new NotificationChannel("CHANNEL_ID_MAB_OPENCART", "CHANNEL_MAB_OPENCART", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            notificationManager.createNotificationChannel(mChannel);

            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("CHANNEL_DEFAULT", "EXPORT_COMPLETED");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        }
        Notification notification;
        // BigTextStyle lets the whole message show when the notification is expanded, instead of
        // one cut-off line.
        notification = mBuilder.setChannelId("CHANNEL_ID_MAB_OPENCART")
                .setTicker(title).setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green))
                .setAutoCancel(true)
                .setContentTitle(title).setContentIntent(resultPendingIntent)
                .setSound(alarmSound).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .build();

        // Posts with the current even id, starting at 100; the extra increment below keeps inbox
        // ids even.
        notificationManager.notify(NotificationIds.inboxNotificationId++, notification);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationIds.inboxNotificationId++;
    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    public Bitmap loadBitmap(String url) {
        // Stays null when Picasso throws an IOException, which showNotification takes as the
        // signal to fall back to a text notification. Exceptions other than IOException are not
        // caught here.
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.with(context).load(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void showNotification(String title, String message, Intent callingIntent, String imageUrl) {

        // TextUtils.isEmpty is true for both null and "", so neither posts anything.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Changes the caller's intent in place. With CLEAR_TOP and SINGLE_TOP together, an
        // existing instance of the target activity receives the intent through onNewIntent instead
        // of being created again, and activities above it are finished.
        callingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Creating notification
        Intent resultIntent = callingIntent;

        // Each notification gets its own request code, so FLAG_CANCEL_CURRENT does not cancel the
        // pending intent of a notification still in the tray.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A fresh builder on each call, so settings from an earlier notification do not carry
        // over.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        String alertSound = "android.resource://" + context.getPackageName()
                + "/raw/notification";

        Uri soundUri = Uri.parse(alertSound);

        // Example: imageUrl "" goes straight to the text path; a URL whose download fails gives a
        // null bitmap and also the text path; only a loaded bitmap gets the picture path.
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = loadBitmap(imageUrl);
            if (bitmap != null) {
                showBigPictureNotification(bitmap, mBuilder, R.mipmap.ic_launcher,
                        title, message, resultPendingIntent);
            } else {
                showInboxNotification(mBuilder, R.mipmap.ic_launcher,
                        title, message, resultPendingIntent);
            }
        } else {
            showInboxNotification(mBuilder, R.mipmap.ic_launcher,
                    title, message, resultPendingIntent);
        }

    }
}
