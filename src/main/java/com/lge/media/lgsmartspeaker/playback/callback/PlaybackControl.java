/*
 * Contract with two calls, play and pause; each implementation decides what they do.
 */
package com.lge.media.lgsmartspeaker.playback.callback;

public interface PlaybackControl {

    void play();

    void pause();
}
