/*
 * Keeps one process-wide facade that binds the local playback service and the cast service and
 * forwards transport and queue commands to whichever of the two is selected as controller. Both
 * ServiceConnections store their service in static fields. Once both are bound,
 * refreshPlaybackState runs selectActiveService and notifies the listener. The cast listener
 * re-runs that selection whenever the cast service reports play or pause. startServices must run
 * before commands have any effect; until a controller exists, commands are no-ops that return
 * false, except playIndex, updateQueueItem and the queue edits, which return true.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.playback.callback.PlaybackControl;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;

import java.util.List;

public class PlaybackController {

    public static final String TAG = "c";

    /**
     * Target of every forwarded command. It stays null until both services have connected and a
     * selection has run, and it is static so the static selectActiveService can set it.
     */
    private static PlaybackService2 controller;
    private static PlaybackService playbackService;
    private static GoogleCastService castService;
    private static PlaybackController instance;

    /**
     * UI callback told after each state refresh; clearListener drops it.
     */
    private PlaybackFragment.PlaybackInfoListener listener;

    private ServiceConnection playbackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to PlaybackService2.LocalBinder and its service is downcast, so a
            // binder of any other type throws ClassCastException here.
            PlaybackService2.LocalBinder binder = (PlaybackService2.LocalBinder) service;

            playbackService = (PlaybackService) binder.getService();

            // This does nothing until the cast service is also bound, so whichever connection
            // arrives second triggers the first selection.
            refreshPlaybackState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playbackService = null;
        }
    };

    private ServiceConnection castConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlaybackService2.LocalBinder binder = (PlaybackService2.LocalBinder) service;

            castService = (GoogleCastService) binder.getService();
            // Registering castListener lets cast play and pause events re-route commands;
            // onServiceDisconnected removes it before the reference is dropped.
            castService.addPlaybackListener(castListener);

            refreshPlaybackState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            castService.removePlaybackListener(castListener);
            castService = null;
        }
    };

    private PlaybackControl castListener = new PlaybackControl() {
        @Override
        public void play() {
            // The flag is whether the controller selected before this event is playing, read
            // before handleCastChange re-selects.
            handleCastChange(controller != null && controller.isPlaying());
        }

        @Override
        public void pause() {
            // On pause the selection only re-runs, with no pause or play handed between services.
            selectActiveService();
        }
    };

    private PlaybackController() {

    }

    /**
     * Created lazily on the first call and reused afterwards; the service references live in
     * static fields, not in the instance.
     */
    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    /**
     * Only cancels the controller's delayed task; the services stay bound until stopServices.
     */
    public void disconnect() {
        if (controller != null) {
            controller.cancelDelayedTask();
        }
    }

    public boolean pause() {
        if (controller != null) {
            return controller.pause();
        }
        return false;
    }

    public boolean play() {
        if (controller != null) {
            return controller.play();
        }

        return false;
    }

    public void stop() {
        if (controller != null) {
            controller.stop();
        }
    }

    public void skipPrevious() {
        if (controller != null) {
            controller.onIdleTimeout();
        }
    }

    public boolean isPlaying() {
        if (controller != null) {
            return controller.isPlaying();
        }

        return false;
    }

    public boolean isCastConnected() {
        if (controller != null) {
            // Reports the selected controller's isLoading result, the same flag
            // selectActiveService uses to prefer the cast service.
            return controller.isLoading();
        }

        return false;
    }

    public void startServices(Context context) {
        // Each service is started only if binding succeeded. On Android O and later the foreground
        // variant is used, which obliges the service to call startForeground shortly after it
        // starts.
        if (context.bindService(new Intent(context, PlaybackService.class), playbackConnection, Context.BIND_AUTO_CREATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, PlaybackService.class));
            } else {
                context.startService(new Intent(context, PlaybackService.class));
            }
        }

        // The cast service follows the same bind-then-start sequence; its connection callback
        // registers castListener.
        if (context.bindService(new Intent(context, GoogleCastService.class), castConnection, Context.BIND_AUTO_CREATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, GoogleCastService.class));
            } else {
                context.startService(new Intent(context, GoogleCastService.class));
            }
        }
    }

    public void setListener(PlaybackFragment.PlaybackInfoListener listener) {
        this.listener = listener;
    }

    private void refreshPlaybackState() {
        // Selection compares both services, so nothing happens and the listener is not told until
        // both references are set.
        if (playbackService == null || castService == null) {
            return;
        }

        selectActiveService();

        if (listener != null) {
            listener.onUpdatePlaybackInfo();
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void stopServices(Context context) {
        // An explicit unbind does not invoke onServiceDisconnected, so the static service
        // references and controller are not cleared here.
        context.unbindService(playbackConnection);
        context.unbindService(castConnection);
    }

    public boolean playIndex(int position, long milliseconds) {
        if (controller != null) {
            // The controller's result is not used; the method reports true even when no controller
            // is selected.
            controller.playIndex(position, milliseconds);
        }

        return true;
    }

    public boolean seekTo(long milliseconds) {
        if (controller != null) {
            return controller.seekTo(milliseconds);
        }

        return false;
    }

    public boolean cycleRepeatMode() {
        if (controller != null) {
            controller.cycleRepeatMode();
            return true;
        }

        return false;
    }

    public boolean toggleShuffle() {
        if (controller != null) {
            controller.toggleShuffle();
            return true;
        }

        return false;
    }

    public boolean skipTrack(boolean shouldForward) {
        if (controller != null) {
            return controller.skipTrack(shouldForward);
        }

        return false;
    }

    public PlaybackService2.RepeatMode getRepeatMode() {
        // With no controller the mode reads as ALL; otherwise it is the static value held by
        // PlaybackService2, not a per-instance query.
        return controller != null ? PlaybackService2.getRepeatMode() : PlaybackService2.RepeatMode.ALL;
    }

    public boolean isShuffleEnabled() {
        // Shuffle is read statically, but it is reported false while no controller is selected.
        return controller != null && PlaybackService2.isShuffle();
    }

    // Routes commands to the cast service while it is connected, otherwise to local playback.
    private static void selectActiveService() {
        // Example: if castService.isLoading() is true, controller becomes castService; if false,
        // playbackService. If either service is null, controller keeps its previous value,
        // possibly null.
        if (playbackService != null && castService != null) {
            controller = castService.isLoading() ? castService : playbackService;
        }
    }

    public boolean notifyListFull() {
        // It is false when no controller is selected, so the queue edits below then return true
        // without doing anything.
        return controller != null && controller.notifyListFull();
    }

    /**
     * While notifyListFull() reports a full list (500 or more tracks), queue edits are refused
     * with false. With no controller they are skipped but still return true.
     */
    public boolean appendAll(List<MediaItem2> items) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.appendAll(items);
        }

        return true;
    }

    public boolean insertNext(MediaItem2 item) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.insertNext(item);
        }

        return true;
    }

    public boolean insertAllNext(List<MediaItem2> items) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.insertAllNext(items);
        }

        return true;
    }

    public boolean playOrAppend(MediaItem2 item) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.playOrAppend(item);
        }

        return true;
    }

    public boolean addAll(List<MediaItem2> items) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.addAll(items);
        }

        return true;
    }

    public PlaybackService getPlaybackService() {
        return playbackService;
    }

    public void skipToPrevious() {
        if (controller != null) {
            controller.skipToPrevious();
        }
    }

    public PlaybackService2 getController() {
        return controller;
    }

    public boolean updateQueueItem(int position, long milliseconds) {
        if (controller != null) {
            // Forwards to prepareIndex rather than playIndex and, like playIndex, returns true
            // whether or not a controller exists.
            controller.prepareIndex(position, milliseconds);
        }

        return true;
    }

    public void removeTracks(List<Integer> list) {
        if (controller != null) {
            controller.removeTracks(list);
        }
    }

    public GoogleCastService getCastService() {
        return castService;
    }

    public void removeAt(int position) {
        if (controller != null) {
            controller.removeAt(position);
        }
    }

    /**
     * Same full-list guard as the other queue edits.
     */
    public boolean append2(MediaItem2 item) {
        if (notifyListFull()) {
            return false;
        }

        if (controller != null) {
            controller.append2(item);
        }

        return true;
    }

    public void handleCastChange(boolean active) {
        // Playback is handed over only when a controller exists, AppUtils reports a Wi-Fi network
        // and active is true. The old controller is paused, selection re-runs, and play goes to
        // the newly selected controller. In every other case selection only re-runs.
        if (controller != null && AppUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI && active) {
            controller.pause();
            selectActiveService();
            controller.play();
        } else {
            selectActiveService();
        }
    }
}
