/*
 * Reads the network name and password echoed in a share-AP reply; the getters read data directly
 * and throw NullPointerException when data is null.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class ShareApInfoResponse extends SmartSpeakerResponse<ShareApInfoResponse.Data> implements Serializable {
    static class Data {
// ------------------------------------- Field ------------------------------------//
        @Expose @SerializedName(value = "s_ssid") String ssid;
        @Expose @SerializedName(value = "s_pwd") String password;
    }

    // ------------------------------------- Getter ------------------------------------//
    public String getSsid() {
        return data.ssid;
    }
    public String getPassword() {
        return data.password;
    }

    /**
     * Does nothing, so applying this reply leaves SpeakerInfo unchanged; callers read the
     * credentials through the getters instead.
     */
    @Override
    public void updateInfo(SpeakerInfo info) {}
}
