/*
 * Gson model for sound settings: function, volume, mute and woofer level under their JSON keys;
 * boxed types leave absent keys null.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoundSettings implements Serializable {
    @Expose
    @SerializedName("i_function")
    public Integer function;

    @Expose
    @SerializedName("i_volume")
    public Integer volume;

    @Expose
    @SerializedName("b_mute")
    public Boolean mute;

    @Expose
    @SerializedName("i_woofer_level")
    public Integer wooferLevel;
}
