/*
 * Gson model with one exposed string field stored under the JSON key s_name.
 */
package com.lge.media.lgsmartspeaker.usb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseItem implements Serializable {
    @Expose
    @SerializedName("s_name")
    public String name;
}
