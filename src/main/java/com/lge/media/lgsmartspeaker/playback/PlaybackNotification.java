/*
 * Shows and drives a foreground media notification for PlaybackService2 and receives broadcasts
 * from its buttons. A MediaControllerCompat, connected through connectSession, supplies the
 * transport controls that button broadcasts are turned into, and its callback pushes metadata and
 * state changes. updateMetadata and updatePlaybackState let the service push changes directly.
 * register installs the receiver and callback and posts the notification, while unregister undoes
 * both. The metadata and playbackState fields are shared by every path and feed
 * updateNotification. connectSession must succeed before a button broadcast arrives, since
 * handleAction uses the transport controls it sets.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;

import com.squareup.picasso.Picasso;
import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.MediaButtonReceiver;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

public class PlaybackNotification extends BroadcastReceiver {

    /**
     * Keyed by drawable resource id, so updatePlayPauseAction can fetch the matching broadcast by
     * the icon it chose.
     */
    protected final SparseArray<PendingIntent> pendingIntents = new SparseArray<>();
    /**
     * Guards register and unregister against repeats and decides whether updates redraw the
     * notification.
     */
    protected boolean registered = false;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Taken from the theme's colorPrimary, falling back to dark gray, and used as the
     * notification's tint.
     */
    protected int accentColor;

    public PlaybackNotification(Context context) {
        this.context = context;
        accentColor = AppUtils.getThemeColor(R.attr.colorPrimary, Color.DKGRAY);
        // The channel must exist before the first notification is built, since the builder names
        // the same channel id.
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        createChannel();
        String pkg = this.context.getPackageName();
        // All five use request code 100 but differ by action, so the system keeps them as separate
        // PendingIntents. FLAG_CANCEL_CURRENT voids any earlier matching intent, so only those
        // made by the newest instance still fire.
        pendingIntents.put(R.drawable.playback_noti_ex_pause,
                PendingIntent.getBroadcast(this.context,
                        100,
                        new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_PAUSE").setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        pendingIntents.put(R.drawable.playback_noti_ex_play,
                PendingIntent.getBroadcast(this.context,
                        100,
                        new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_PLAY").setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        pendingIntents.put(R.drawable.playback_noti_ex_prev,
                PendingIntent.getBroadcast(this.context,
                        100,
                        new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_PREV").setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        pendingIntents.put(R.drawable.playback_noti_ex_next,
                PendingIntent.getBroadcast(this.context,
                        100,
                        new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_NEXT").setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT));
        pendingIntents.put(R.drawable.playback_noti_ex_stop_normal,
                PendingIntent.getBroadcast(this.context,
                        100,
                        new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_STOP").setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Channels exist only from API 26, so older devices return immediately.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel("smartspeaker_channel_id",
                    "smartspeaker_channel", NotificationManager.IMPORTANCE_DEFAULT);
            // Clearing the sound keeps each state or track update from making a notification tone.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the intent that opens MainActivity when the notification body is tapped.
     */
    private PendingIntent createLaunchIntent(boolean showPlayback) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, MainActivity.class));
        // The two variants use request codes 102 and 101 because extras do not make PendingIntents
        // distinct; with one code, FLAG_UPDATE_CURRENT would rewrite the other variant's extra.
        int reqId = 102;
        if (showPlayback) {
            intent.putExtra("com.lge.media.lgsmartspeaker.SHOW_PLAYBACK_ON_STARTUP", true);
            reqId = 101;
        }
        return PendingIntent.getActivity(context, reqId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleAction(intent.getAction());
    }

    /**
     * Maps each registered button action to the matching transport control; null or unknown
     * actions do nothing.
     */
    private void handleAction(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.lge.media.lgsmartspeaker.action.MEDIA_NEXT":
                transportControls.skipToNext();
                break;
            case "com.lge.media.lgsmartspeaker.action.MEDIA_PAUSE":
                transportControls.pause();
                break;
            case "com.lge.media.lgsmartspeaker.action.MEDIA_PLAY":
                transportControls.play();
                break;
            case "com.lge.media.lgsmartspeaker.action.MEDIA_PREV":
                transportControls.skipToPrevious();
                break;
            case "com.lge.media.lgsmartspeaker.action.MEDIA_STOP":
                transportControls.stop();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the whole notification from the stored metadata and playback state and posts it
     * through startForeground.
     */
    private void updateNotification(final PlaybackService2 service) {
        updatePlayPauseAction();
        // Once past this check, playbackState is non-null, so updatePlayPauseAction has already
        // created playPauseAction.
        if (metadata == null || playbackState == null) {
            return;
        }

        MediaStyle style = new MediaStyle()
                .setMediaSession(mediaToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createCloseIntent());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "smartspeaker_channel_id");

        // Actions are added in a fixed order: previous if allowed, play/pause, next if allowed,
        // then close. Compact view indexes refer to that order.
        long actions = playbackState.getActions();
        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.playback_noti_ex_prev, context.getString(R.string.zz_android_media_prev),
                    pendingIntents.get(R.drawable.playback_noti_ex_prev));
        }
        builder.addAction(new NotificationCompat.Action.Builder(playPauseAction.icon, playPauseAction.title,
                playPauseAction.actionIntent).build());
        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.playback_noti_ex_next, context.getString(R.string.zz_android_media_next),
                    pendingIntents.get(R.drawable.playback_noti_ex_next));
        }
        builder.addAction(R.drawable.ic_notification_close_normal, context.getString(R.string.exit), createCloseIntent());

        // If both skip actions are enabled
        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0
                && (actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            // set indexes of the actions to be shown in compact mode
            style.setShowActionsInCompactView(0, 1, 2);
        } else {
            // Otherwise show only the first action
            style.setShowActionsInCompactView(new int[] { 0 });
        }
        // The embedded bitmap is read only when an art URI is present. Without a URI, the default
        // image is used and no download is attempted.
        Bitmap albumArt = null;
        boolean isUrlEmpty = true;
        String artUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        if (artUrl != null && !artUrl.isEmpty()) {
            albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
            isUrlEmpty = false;
        }
        Bitmap largeIcon = null;
        boolean queryAlbum = false;

        // A recycled bitmap cannot be drawn, so it falls back to the default image. Otherwise a
        // mutable copy is used so the notification never shares the metadata's bitmap.
        if (albumArt != null && !albumArt.isRecycled()) {
            largeIcon = albumArt.copy(albumArt.getConfig(), true);
        } else {
            largeIcon = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.img_music_album_list);
            // Marks the default image for replacement by a download, but only when a URI exists.
            // For example, a non-empty URI with no embedded bitmap shows the default art first,
            // then loadAlbumArt fetches the URI.
            queryAlbum = !isUrlEmpty;
        }

        final String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        final String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        final String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);

        builder.setStyle(style)
                .setColor(accentColor)
                .setShowWhen(false)
                .setWhen(0L)
                .setSmallIcon(R.drawable.ic_stat_music)
                .setVisibility(1)
                .setContentTitle(title)
                .setContentText(artist)
                .setSubText(album)
                .setContentIntent(createLaunchIntent(true))
                .setDeleteIntent(createStopIntent())
                .setLargeIcon(largeIcon);

        Notification notification = builder.build();
        // Id 444 is reused on every update, so each call replaces the same notification;
        // unregister and loadAlbumArt use the same id.
        service.startForeground(444, notification);

        if (queryAlbum) {
            loadAlbumArt(Uri.parse(artUrl), notification);
        }
    }

    /**
     * Chooses the pause action while the state is STATE_PLAYING and the play action for any other
     * state, such as paused, buffering or stopped.
     */
    private void updatePlayPauseAction() {
        if (playbackState == null) {
            return;
        }
        String playPauseLabel = null;
        int icon;
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            playPauseLabel = context.getString(R.string.zz_android_media_pause);
            icon = R.drawable.playback_noti_ex_pause;
        } else {
            playPauseLabel = context.getString(R.string.zz_android_media_play);
            icon = R.drawable.playback_noti_ex_play;
        }
        // After the first call, the same Action object is changed in place instead of replaced.
        if (playPauseAction == null) {
            playPauseAction = new NotificationCompat.Action(icon, playPauseLabel,
                    pendingIntents.get(icon));
        } else {
            playPauseAction.icon = icon;
            playPauseAction.title = playPauseLabel;
            playPauseAction.actionIntent = pendingIntents.get(icon);
        }
    }

    /**
     * The controller fields are set by connectSession; metadata and playbackState are also written
     * by register, the update methods and the callback.
     */
    private MediaSessionCompat.Token mediaToken;
    private MediaControllerCompat.TransportControls transportControls;
    private MediaMetadataCompat metadata;
    private PlaybackStateCompat playbackState;
    private NotificationCompat.Action playPauseAction;
    private MediaControllerCompat mediaController;
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            PlaybackNotification.this.metadata = metadata;
            // Redraws only when the new metadata has at least one key and the playback controller
            // returns a service to post through.
            if (PlaybackNotification.this.metadata.size() > 0 &&
                    PlaybackController.getInstance().getController() != null) {
                updateNotification(PlaybackController.getInstance().getController());
            }
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            // Only a change of state code is handled, so position or action updates within the
            // same state are ignored. Entering STATE_STOPPED is stored but does not redraw.
            if (playbackState.getState() != state.getState()) {
                playbackState = state;
                if (playbackState.getState() != PlaybackStateCompat.STATE_STOPPED &&
                        PlaybackController.getInstance().getController() != null) {
                    updateNotification(PlaybackController.getInstance().getController());
                }
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Reconnects through the service's current token; if it is the same token,
            // connectSession returns without change.
            connectSession();
        }
    };

    /**
     * MEDIA_CLOSE is not among the actions register subscribes to, so this receiver does not act
     * on it; it is used both as the cancel button and as the exit action.
     */
    private PendingIntent createCloseIntent() {
        Intent intent = new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_CLOSE");
        return PendingIntent.getBroadcast(context, 104, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sent when the notification is dismissed. It is addressed explicitly to MediaButtonReceiver,
     * with its own request code 103, rather than to this receiver.
     */
    private PendingIntent createStopIntent() {
        Intent stopIntent = new Intent("com.lge.media.lgsmartspeaker.action.MEDIA_STOP");
        ComponentName componentName = new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName());
        stopIntent.setComponent(componentName);
        return PendingIntent.getBroadcast(context, 103,
                stopIntent, 0);
    }

    /**
     * Safe to call when not registered; it removes the callback, cancels notification 444 and
     * drops the broadcast receiver.
     */
    public void unregister() {
        if (!registered) {
            return;
        }
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        try {
            notificationManager.cancel(444);
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        registered = false;
    }

    /**
     * Loads the art asynchronously into the expanded layout's icon view and reposts notification
     * 444. It is skipped when the URI is empty or the notification has no expanded content view.
     */
    protected void loadAlbumArt(Uri uri, Notification notification) {
        if (uri != null && !uri.toString().isEmpty() && notification.bigContentView != null) {
            Picasso.with(context).load(uri).error(R.drawable.img_music_album_list).into(
                    notification.bigContentView, R.id.icon,
                    444, notification);
        }
    }

    /**
     * The metadata is stored even when unregistered; the notification is redrawn only while
     * registered.
     */
    public void updateMetadata(final MediaMetadataCompat metadata, PlaybackService2 svc) {
        this.metadata = metadata;
        if (registered) {
            updateNotification(svc);
        }
    }

    public void updatePlaybackState(final PlaybackStateCompat state,
            PlaybackService2 svc) {
        // Only a different state code replaces the stored state. PLAYING followed by PLAYING at a
        // new position is dropped.
        if (playbackState == null
                || playbackState.getState() != state.getState()) {
            playbackState = state;
            if (registered) {
                updateNotification(svc);
            }
        }
    }

    public void register(PlaybackService2 svc) {
        if (registered) {
            return;
        }
        // With a live controller, the session's current metadata and state replace whatever was
        // stored before.
        if (mediaController != null) {
            mediaController.registerCallback(controllerCallback);
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.lge.media.lgsmartspeaker.action.MEDIA_NEXT");
        filter.addAction("com.lge.media.lgsmartspeaker.action.MEDIA_PAUSE");
        filter.addAction("com.lge.media.lgsmartspeaker.action.MEDIA_PLAY");
        filter.addAction("com.lge.media.lgsmartspeaker.action.MEDIA_PREV");
        filter.addAction("com.lge.media.lgsmartspeaker.action.MEDIA_STOP");
        context.registerReceiver(this, filter);

        // The fallbacks ensure updateNotification passes its null check. Empty metadata gives a
        // notification with no title, artist or album text.
        if (metadata == null) {
            metadata = new MediaMetadataCompat.Builder().build();
        }
        if (playbackState == null) {
            // The synthetic state allows both skips, so a first notification shows previous,
            // play/pause and next in compact view. Its position is 0 and speed 1.0, with playing
            // or paused taken from the service.
            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID);
            int state = svc.isPlaying() ? PlaybackStateCompat.STATE_PLAYING :
                    PlaybackStateCompat.STATE_PAUSED;
            builder.setState(state, 0, 1.0f);
            playbackState = builder.build();
        }
        registered = true;
        updateNotification(svc);
    }

    /**
     * Attaches to the session token published by PlaybackService2. It does nothing when no token
     * exists yet or when already attached to that same token.
     */
    public void connectSession() {
        MediaSessionCompat.Token token = PlaybackService2.getSessionToken();
        if (token == null) {
            return;
        }
        if (mediaToken != null && mediaToken.equals(token)) {
            return;
        }
        // The old controller's callback is removed before it is replaced, so it no longer calls
        // back into this class.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        try {
            mediaController = new MediaControllerCompat(context, token);
            mediaToken = token;
            transportControls = mediaController.getTransportControls();
            // When not yet registered, the callback is attached later by register, which keeps it
            // from running before the notification exists.
            if (registered) {
                mediaController.registerCallback(controllerCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
