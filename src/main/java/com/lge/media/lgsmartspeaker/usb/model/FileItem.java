/*
 * Extends the named item with an exposed Integer index read from the JSON key i_index.
 */
package com.lge.media.lgsmartspeaker.usb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileItem extends BaseItem {
    @Expose
    @SerializedName("i_index")
    public Integer index;
}
