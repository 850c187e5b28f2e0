package com.lge.media.lgsmartspeaker;

/**
 * Implemented by screens that want Back key presses passed to them.
 */
public interface BackPressListener {
    /**
     * Invoked when Back button is pressed
     */
    boolean onBackPressed();
}
