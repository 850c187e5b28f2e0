/*
 * Builds RADIO_VIEW_INFO messages for radio control: FM mode, tune and seek direction, and adding,
 * removing or moving presets. Each chained setter on Data fills one field. build wraps that same
 * Data in a request, SET unless another command is given. Fields never set stay null.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class RadioViewInfoRequest extends SmartSpeakerRequest<RadioViewInfoRequest.Data> {

    /**
     * Sends only the message type and command, with no Data attached here.
     */
    public RadioViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.RADIO_VIEW_INFO.toString(), command);
    }

    /**
     * Reached through Data.build. The builder is kept by reference.
     */
    private RadioViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.RADIO_VIEW_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
        @SerializedName("i_fm_mode")
        @Expose
        Integer fmMode;

        @SerializedName("b_tune_up")
        @Expose
        Boolean tuneUp;

        @SerializedName("b_seek_up")
        @Expose
        Boolean seekUp;

        @SerializedName("i_add_to_preset")
        @Expose
        Integer addToPreset;

        @SerializedName("i_rem_from_preset")
        @Expose
        Integer removeFromPreset;

        @SerializedName("i_move_preset")
        @Expose
        Integer movePreset;

        public Data() {
        }

        /**
         * Stores the argument exactly as setFmMode does and returns the builder.
         */
        public Data getFmMode(int fmMode) {
            this.fmMode = fmMode;
            return this;
        }

        public Data setFmMode(int fmMode) {
            this.fmMode = fmMode;
            return this;
        }

        /**
         * Both true and false leave tuneUp non-null. Only a builder on which tune is never called
         * keeps it null. seek works the same way for seekUp.
         */
        public Data tune(boolean up) {
            this.tuneUp = up;
            return this;
        }

        public Data seek(boolean up) {
            this.seekUp = up;
            return this;
        }

        /**
         * Preset numbers for add, remove and move pass through without a range check.
         */
        public Data addPreset(int preset) {
            this.addToPreset = preset;
            return this;
        }

        public Data removePreset(int preset) {
            this.removeFromPreset = preset;
            return this;
        }

        public Data changePreset(int preset) {
            this.movePreset = preset;
            return this;
        }

        public RadioViewInfoRequest build() {
            return build(COMMAND.SET);
        }

        /**
         * Reusing one builder for two builds makes both requests share its fields.
         */
        public RadioViewInfoRequest build(COMMAND command) {
            return new RadioViewInfoRequest(command, this);
        }
    }
}
