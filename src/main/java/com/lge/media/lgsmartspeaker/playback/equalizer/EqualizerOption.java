/*
 * Mutable holder of a label, an integer value and an enabled flag, which is false by default.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

public class EqualizerOption {
    public boolean enabled = false;
    public String label;
    public int value;
}
