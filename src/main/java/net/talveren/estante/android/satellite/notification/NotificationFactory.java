/*
 * Turns a received push payload into a displayable Notification when the push library asks this
 * factory to generate one. The title falls back to the app name, and a tap reopens MainActivity.
 * On Android 8.0 and later, the method registers the channel each time before building, and the
 * notification is posted on that channel.
 */
package net.talveren.estante.android.satellite.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pushwoosh.notification.AbsNotificationFactory;
import com.pushwoosh.notification.PushData;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.main.MainActivity;

/**
 * Builds the app's own notification for a received push: launcher icon, the push header (or the
 * app name) as title, the message as text, and a tap that brings MainActivity to the front.
 */
public class NotificationFactory extends AbsNotificationFactory {

    /** Notification channel of the push messages (API 26+) */
    public static final String CHANNEL_ID = "push";

    @Override
    public Notification onGenerateNotification(PushData data) {
        Context context = getContext();

        String title = data.getHeader();
        // isEmpty covers both a null header and a "" header.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. SINGLE_TOP reuses a
        // MainActivity that is already at the top of its task; that instance gets onNewIntent
        // instead of a second copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and the same extra-free intent give every notification the same
        // PendingIntent. FLAG_IMMUTABLE stops other apps from filling in or altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this id changes nothing, so repeating it
            // for each notification costs nothing extra. On API 26 and later the builder below
            // needs the channel id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // Auto-cancel removes the notification once the user taps it.
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(data.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
    }
}
