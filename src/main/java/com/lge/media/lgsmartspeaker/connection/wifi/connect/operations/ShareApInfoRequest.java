/*
 * Builds the request that sends a Wi-Fi network name and password to a speaker. Callers fill Data
 * through setHomeApInfo, then build wraps it in a request of message type SHARE_AP_INFO.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class ShareApInfoRequest extends SmartSpeakerRequest<ShareApInfoRequest.Data> {

    /**
     * Private, so Data.build is the only way to create one; it stores the Data instance itself, so
     * later setter calls on that Data change the request.
     */
    private ShareApInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.SHARE_AP_INFO.toString(), command);
        super.data = data;
    }

    public static class Data {
// ------------------------------------- Field ------------------------------------//
        @Expose @SerializedName(value = "s_ssid") String ssid;
        @Expose @SerializedName(value = "s_pwd") String password;

        public ShareApInfoRequest build() {
            return build(SmartSpeakerRequest.COMMAND.SET);
        }

        public ShareApInfoRequest build(SmartSpeakerRequest.COMMAND command) {
            return new ShareApInfoRequest(command, this);
        }

        public Data setHomeApInfo(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            return this;
        }
    }
}
