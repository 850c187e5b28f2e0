/*
 * Serializable Gson model holding a frequency as text and a preset number, read from the s_freq
 * and i_preset_no keys.
 */
package com.lge.media.lgsmartspeaker.radio.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RadioInfo implements Serializable {
    @Expose @SerializedName("s_freq")
    public String frequency;

    @Expose @SerializedName("i_preset_no")
    public Integer presetNumber;
}
