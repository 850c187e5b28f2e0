/*
 * Builds a C4A_SETTING_INFO request carrying an agreement value and a timezone string. setC4aInfo
 * fills both fields together, and build wraps the Data with the given command or SET.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class C4aSettingInfoRequest extends SmartSpeakerRequest<C4aSettingInfoRequest.Data> {

    public C4aSettingInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.C4A_SETTING_INFO.toString(), command);
    }

    private C4aSettingInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.C4A_SETTING_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
        @Expose
        @SerializedName("i_agree")
        Integer agree;
        @Expose
        @SerializedName("s_timezone")
        String timezone;

        /**
         * The agreement is fixed at 1 here; no method in Data assigns any other value. For
         * example, setC4aInfo with a zone name sends i_agree 1 plus that name.
         */
        public Data setC4aInfo(String timezone) {
            this.agree = 1;
            this.timezone = timezone;
            return this;
        }

        public C4aSettingInfoRequest build(COMMAND command) {
            return new C4aSettingInfoRequest(command, this);
        }

        public C4aSettingInfoRequest build() {
            return new C4aSettingInfoRequest(COMMAND.SET, this);
        }
    }
}
