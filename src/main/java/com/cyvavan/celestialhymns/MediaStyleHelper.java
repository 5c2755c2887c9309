/*
 * Builds a notification for the playing track from a MediaSessionCompat. Title, subtitle and
 * description come from the session controller's current metadata. Tapping the notification opens
 * MusicActivity, and dismissing it sends CLOSE_ACTION to BackgroundAudioService. On Android O and
 * later, the low-importance playback channel the builder posts to is registered first. The builder
 * is returned unbuilt, so the caller can add further settings before building it.
 */
package com.cyvavan.celestialhymns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class MediaStyleHelper {

    /**
     * The same id names the channel registered in from and the channel the builder targets. On O
     * and later, a notification posted to an unregistered channel is not shown.
     */
    private static String NOTIFICATION_CHANNEL_ID = Constants.ACTION.NOTIFICATION_CHANNEL_ID;

    private BackgroundAudioService mservice;


    public static NotificationCompat.Builder from(
            Context context, MediaSessionCompat mediaSession) {
        // Precondition: the session must already have metadata set, because its description is
        // read without a null check.
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        MediaDescriptionCompat description = mediaMetadata.getDescription();

        // This runs on every call. Registering a channel with an existing id only updates its name
        // and description, so repeated calls create no duplicates.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            String notificationChannelName = "Media playback";
            // IMPORTANCE_LOW posts without sound, even though the notification is rebuilt as
            // playback changes.
            int notificationImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, notificationChannelName, notificationImportance);
            mChannel.setDescription("Media Playback controls");
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Intent intent = new Intent(context, MusicActivity.class);
        intent.setAction(Constants.ACTION.MAIN_ACTION);
        // CLEAR_TOP together with SINGLE_TOP brings back an existing MusicActivity instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int requestID = 0;
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // replaces its contents rather than creating another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingActivityIntent  = PendingIntent.getActivity(context,requestID,intent,flags);
        Intent mServiceIntent = new Intent(context, BackgroundAudioService.class);
        mServiceIntent.setAction(Constants.ACTION.CLOSE_ACTION);
        // Swiping the notification away sends CLOSE_ACTION to the service.
        PendingIntent serviceIntent= PendingIntent.getService(context, 0, mServiceIntent, 0);

        // The channel id is passed here as well, so on O and later the notification goes to the
        // channel registered above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder
                .setSmallIcon(R.drawable.ic_music)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setContentIntent(pendingActivityIntent)
                .setDeleteIntent(serviceIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel(Context context) {

    }

}
