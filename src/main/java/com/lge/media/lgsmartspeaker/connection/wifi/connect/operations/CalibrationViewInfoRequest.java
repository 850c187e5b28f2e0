/*
 * Builds a CALIBRATION_VIEW_INFO request whose Data holds calibration steps: initialize, start, a
 * play value, apply and a woofer-connected flag. Each chaining setter fills one boxed field, so
 * steps the caller does not set stay null. build wraps the Data with the given command or with
 * SET.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class CalibrationViewInfoRequest extends SmartSpeakerRequest<CalibrationViewInfoRequest.Data> {
    public CalibrationViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.CALIBRATION_VIEW_INFO.toString(), command);
    }

    private CalibrationViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.CALIBRATION_VIEW_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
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

        public Data initialize(boolean toInit) {
            this.initialize = toInit;
            return this;
        }

        public Data start(boolean toStart) {
            this.start = toStart;
            return this;
        }

        /**
         * Stores the int exactly as given; this class applies no range check.
         */
        public Data play(int sound) {
            this.play = sound;
            return this;
        }

        public Data apply(boolean toApply) {
            this.apply = toApply;
            return this;
        }

        public CalibrationViewInfoRequest build(COMMAND command) {
            return new CalibrationViewInfoRequest(command, this);
        }

        /**
         * Delegates to build(COMMAND), so the SET default is defined in one place.
         */
        public CalibrationViewInfoRequest build() {
            return this.build(COMMAND.SET);
        }
    }
}
