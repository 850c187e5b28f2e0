/*
 * Extends RadioInfo with two more Gson-mapped string fields, read from the s_ps and s_pty keys.
 */
package com.lge.media.lgsmartspeaker.radio.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentRadioInfo extends RadioInfo {
    @Expose @SerializedName("s_ps")
    public String ps;

    @Expose @SerializedName("s_pty")
    public String pty;
}
