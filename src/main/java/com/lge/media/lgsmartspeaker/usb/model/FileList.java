/*
 * Named item carrying an exposed list of FileItem entries under the JSON key ao_flist.
 */
package com.lge.media.lgsmartspeaker.usb.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileList extends BaseItem {
    @Expose
    @SerializedName("ao_flist")
    public List<FileItem> fileList;
}
