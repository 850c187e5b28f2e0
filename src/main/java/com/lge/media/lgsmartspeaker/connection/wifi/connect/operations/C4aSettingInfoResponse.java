/*
 * Reads i_agree from the reply, and updateInfo turns it into the speaker info's hasCalibration
 * flag.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class C4aSettingInfoResponse extends SmartSpeakerResponse<C4aSettingInfoResponse.Data> implements Serializable {

    public Integer getAgree() {
        return data.agree;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {
        // A missing i_agree leaves hasCalibration untouched. A value of 1 sets it true, and any
        // other value, such as 0, sets it false.
        if (getAgree() != null) {
            info.hasCalibration = getAgree() == 1;
        }
    }

    static class Data {
        @Expose
        @SerializedName("i_agree")
        Integer agree;
    }
}
