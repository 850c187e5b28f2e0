/*
 * Turns media-button key presses, headphone-unplug broadcasts and the app's own action strings
 * into playback commands. onReceive reduces every incoming intent to one action string, then
 * dispatchAction looks up the current controller through the PlaybackController singleton and acts
 * on it. Stop is the exception: it stops both the cast service and the playback service directly
 * rather than going through the controller. Nothing is kept between broadcasts, and every call
 * reads the services from PlaybackController again.
 */
package com.lge.media.lgsmartspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService2;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;

public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * A null or unrecognised action matches no branch and does nothing. The play and pause
     * branches check isPlaying first, so a repeated command does not flip the state back.
     */
    private void dispatchAction(String action) {
        if ("com.lge.media.lgsmartspeaker.action.MEDIA_STOP".equals(action)) {
            GoogleCastService castService = PlaybackController.getInstance().getCastService();
            if (castService != null) {
                castService.stop();
            }
            PlaybackService playbackService = PlaybackController.getInstance().getPlaybackService();
            if (playbackService != null) {
                playbackService.stop();
            }
        } else {
            // All other commands go to whichever controller PlaybackController currently returns;
            // when it returns null the command is dropped.
            PlaybackService2 playbackService = PlaybackController.getInstance().getController();
            if (playbackService != null) {
                if ("com.lge.media.lgsmartspeaker.action.MEDIA_PLAY_PAUSE".equals(action)) {
                    if (!playbackService.isPlaying()) {
                        playbackService.play();
                    } else {
                        playbackService.pause();
                    }
                } else if ("com.lge.media.lgsmartspeaker.action.MEDIA_PLAY".equals(action)) {
                    if (!playbackService.isPlaying()) {
                        playbackService.play();
                    }
                } else if ("com.lge.media.lgsmartspeaker.action.MEDIA_PAUSE".equals(action)) {
                    if (playbackService.isPlaying()) {
                        playbackService.pause();
                    }
                } else if ("com.lge.media.lgsmartspeaker.action.MEDIA_NEXT".equals(action)) {
                    // When skipTrack(true) reports false, playback is stopped instead of staying
                    // on the current track.
                    if (!playbackService.skipTrack(true)) {
                        playbackService.stop();
                    }
                } else if ("com.lge.media.lgsmartspeaker.action.MEDIA_PREV".equals(action)) {
                    playbackService.skipToPrevious();
                } else if ("com.lge.media.lgsmartspeaker.action.BECOMING_NOISY".equals(action)) {
                    // Pauses only when the controller is a PlaybackService instance; any other
                    // controller keeps playing when the audio becomes noisy.
                    if (playbackService instanceof PlaybackService
                            && playbackService.isPlaying()) {
                        playbackService.pause();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The system noisy broadcast is renamed to the internal action, so dispatchAction handles
        // it like any other command.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            action = "com.lge.media.lgsmartspeaker.action.BECOMING_NOISY";
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            Bundle bundle = intent.getExtras();
            // A media-button intent without extras is ignored.
            if (bundle == null) {
                return;
            }
            KeyEvent keyEvent = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half is handled, so one button press yields one command rather
            // than two.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            int keyCode = keyEvent.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // A headset hook button acts as play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_PLAY_PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_STOP";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_NEXT";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_PREV";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_PLAY";
                    break;
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    action = "com.lge.media.lgsmartspeaker.action.MEDIA_CLOSE";
                    break;
                // Any other key code is ignored.
                default:
                    return;
            }
        }

        // Intents that are neither noisy nor media-button broadcasts arrive here with their own
        // action unchanged, so the internal action strings can be sent directly.
        dispatchAction(action);
    }
}
