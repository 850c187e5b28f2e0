/*
 * Extends RadioInfo with a mode string, which Gson maps from the s_mode key.
 */
package com.lge.media.lgsmartspeaker.radio.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PresetRadioInfo extends RadioInfo {
    @Expose @SerializedName("s_mode")
    public String mode;
}
