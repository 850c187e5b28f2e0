/*
 * Links speaker-list UI actions to PlaybackController by forwarding transport controls, toggling
 * play and pause on the connect action, and matching discovered speakers against the cast session
 * address. register and unregister add it to SpeakerManager as a listener. onSpeakerFound moves to
 * the Android main thread, then compares the speaker's address with the one from initSession and
 * fires callback.onAction on a match. A seek on the cast device blocks connectSpeaker for 2000 ms.
 * lastController records which controller was paused, so the next connect press can resume it
 * rather than restart.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.os.Handler;
import android.os.Message;

import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListCallback;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;

import rx.Observable;

public class SpeakerPlaybackPresenter implements SpeakerListCallback {

    public static final String TAG = "d";

    private PlaybackController playbackManager;
    /**
     * Weak, so the presenter does not keep a paused service alive; it is only compared by identity
     * with the current controller.
     */
    private WeakReference<PlaybackService2> lastController;
    private PlaybackListener.Callback callback;
    // A pending message 1 marks a recent seek on the cast device.
    private Handler handler = new Handler() {
        // Nothing is done on delivery; only whether message 1 is still queued matters.
        @Override
        public void handleMessage(Message msg) {

        }
    };

    public SpeakerPlaybackPresenter(PlaybackListener.Callback callback) {
        this.playbackManager = PlaybackController.getInstance();
        this.lastController = null;
        this.callback = callback;
    }

    public void disconnect() {
        playbackManager.disconnect();
    }

    public void playPrevious() {
        playbackManager.skipToPrevious();
    }

    public void playNext() {
        // When skipping forward reports false, playback is stopped instead.
        if (!playbackManager.skipTrack(true)) {
            playbackManager.stop();
        }
    }

    public void toggleShuffle() {
        playbackManager.toggleShuffle();
    }

    public boolean isShuffleEnabled() {
        return playbackManager.isShuffleEnabled();
    }

    public void cycleRepeatMode() {
        playbackManager.cycleRepeatMode();
    }

    public PlaybackService2.RepeatMode getRepeatMode() {
        return playbackManager.getRepeatMode();
    }

    public void skipPrevious() {
        playbackManager.skipPrevious();
    }

    public boolean seekToPosition(long milliseconds) {
        // Only seeks on the cast service arm the guard; the seek itself is forwarded either way.
        if (playbackManager.getController() instanceof GoogleCastService) {

            if (handler.hasMessages(1)) {
                // Removing the old message restarts the window: seeks at 0 ms and 1500 ms keep the
                // guard until 3500 ms.
                handler.removeMessages(1);
            }

            handler.sendEmptyMessageDelayed(1, 2000L);
        }
        return playbackManager.seekTo(milliseconds);
    }

    public void connectSpeaker() {
        if (handler.hasMessages(1)) {
            return;
        }

        // A press while playing pauses and remembers the paused controller.
        if (playbackManager.isPlaying()) {
            playbackManager.pause();
            lastController = new WeakReference<>(playbackManager.getController());
            return;
        }

        // Resumes only if the same controller is still selected. If the selection changed or
        // nothing was paused before, the call below restarts at the stored index and position.
        if (lastController != null && lastController.get() == playbackManager.getController()) {
            playbackManager.play();
            return;
        }

        playbackManager.playIndex(PlaybackService2.getCurrentIndex(), PlaybackService2.getPosition());
    }

    public void register() {
        SpeakerManager.getInstance().addViewListener(this);
    }

    public void unregister() {
        SpeakerManager.getInstance().removeViewListener(this);
    }

    public boolean isOtherSpeaker() {
        // True when no controller is selected or the selected one's isLoading is false.
        return !playbackManager.isCastConnected();
    }

    private void checkSpeakerAddress(SpeakerInfo speaker, Integer i) {
        if (playbackManager.getCastService() == null) {
            return;
        }

        InetAddress session = playbackManager.getCastService().initSession();

        if (session == null) {
            return;
        }

        // The callback fires only when the speaker's address equals the session address; the
        // emitted value i is not used.
        if (speaker.getAddress().getAddress().equals(session)) {
            callback.onAction();
        }
    }

    @Override
    public void onSpeakerFound(SpeakerInfo speaker) {
        // Emits one item on the Android main thread; errors are printed, not rethrown.
        Observable.just(1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> checkSpeakerAddress(speaker, i), Throwable::printStackTrace);
    }

    @Override
    public void onSpeakerRemoved(String id) {

    }

    public SpeakerInfo findCurrentSpeaker() {
        if (playbackManager.getCastService() == null) {
            return null;
        }

        InetAddress session = playbackManager.getCastService().initSession();

        if (session == null) {
            return null;
        }

        // Returns the first match in SpeakerManager's list order.
        for (SpeakerInfo speaker : SpeakerManager.getInstance().getSpeakers()) {
            if (speaker.getAddress().getAddress().equals(session)) {
                return speaker;
            }
        }
        return null;
    }

    public boolean isCurrentSpeakerListed() {
        InetAddress session = playbackManager.getCastService().initSession();

        for (SpeakerInfo speaker : SpeakerManager.getInstance().getSpeakers()) {
            // A speaker counts as listed only when its address matches and releaseSession returns
            // false.
            if (speaker.getAddress().getAddress().equals(session) && !playbackManager.getCastService().releaseSession()) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnectedIpv4() {
        GoogleCastService castService = playbackManager.getCastService();

        // False unless the cast service is bound and reports isLoading.
        if (castService == null || !castService.isLoading()) {
            return false;
        }

        InetAddress session = castService.initSession();

        // IPv4 only, so an IPv6 session address gives false.
        return session != null && session instanceof Inet4Address;
    }
}
