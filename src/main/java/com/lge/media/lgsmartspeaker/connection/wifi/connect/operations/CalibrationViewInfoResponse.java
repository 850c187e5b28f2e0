/*
 * Exposes the calibration reply's step flags, play value, woofer and mic states and error flag
 * through getters over Data. updateInfo first marks the reply as an error when isResultOk reports
 * failure. It then copies the error flag into the speaker info's calibrating field.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class CalibrationViewInfoResponse extends SmartSpeakerResponse<CalibrationViewInfoResponse.Data> implements Serializable {

    public Boolean isInitialized() {
        return data.initialize;
    }

    public Boolean isStarted() {
        return data.start;
    }

    public Integer getPlayStatus() {
        return data.play;
    }

    public Boolean isApplied() {
        return data.apply;
    }

    public Boolean isWooferConnected() {
        return data.isWooferConnected;
    }

    public Boolean isError() {
        return data.error;
    }

    public Boolean isMicMuted() {
        return data.isMicMuted;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {
        // Writing error before it is read means a failed result forces calibrating to true, even
        // if the device sent b_calibration_error false or omitted it.
        if (!isResultOk()) {
            data.error = true;
        }
        // A null error, which happens only when the result was ok and the key was absent, becomes
        // false. For example, an ok reply without b_calibration_error sets calibrating to false.
        info.calibrating = isError() != null ? isError() : false;
    }

    static class Data {
        @Expose
        @SerializedName("b_initialize_calibration")
        Boolean initialize;
        @Expose
        @SerializedName("b_start")
        Boolean start;
        @Expose
        @SerializedName("i_play")
        Integer play;
        @Expose
        @SerializedName("b_apply")
        Boolean apply;
        @Expose
        @SerializedName("b_woofer_connected")
        Boolean isWooferConnected;
        @Expose
        @SerializedName("b_calibration_error")
        Boolean error;
        @Expose
        @SerializedName("b_mic_muted")
        Boolean isMicMuted;
    }
}
