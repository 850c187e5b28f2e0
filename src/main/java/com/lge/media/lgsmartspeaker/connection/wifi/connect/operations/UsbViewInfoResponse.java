/*
 * Reads the USB music list reply: Gson fills in the file count, the index and the directory list.
 * The getters return these fields as received, or null when a key is absent.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.usb.model.FileList;

import java.io.Serializable;
import java.util.List;

public class UsbViewInfoResponse extends SmartSpeakerResponse<UsbViewInfoResponse.Data> implements
        Serializable {


    static class Data {
        @SerializedName("i_fcount")
        @Expose
        Integer fileCount;
        @SerializedName("i_index")
        @Expose
        Integer index;

        @SerializedName("ao_dlist")
        @Expose
        List<FileList> directoryInfoList;

    }

    public Integer getNumberOfSongs() {
        return this.data.fileCount;
    }

    public Integer getIndex() {
        return this.data.index;
    }

    public List<FileList> getUsbInfo() {
        return this.data.directoryInfoList;
    }

    /**
     * Leaves SpeakerInfo untouched; the getters hand back this reply's data instead.
     */
    @Override
    public void updateInfo(SpeakerInfo speakerInfo) {
    }
}
