/*
 * Defines a single no-argument callback for notifying that an action happened.
 */
package com.lge.media.lgsmartspeaker.playback;

public interface PlaybackListener {
    interface Callback {
        void onAction();
    }
}
