/*
 * Builds an EQ_VIEW_INFO request from a Data holding current EQ, save flag, bass, treble,
 * enhanced-bass, clear-vocal and lrBalance values. Each setter assigns one boxed field and returns
 * the same Data. A caller can therefore chain only the values it wants to change and finish with
 * build, which wraps the Data with the given command or SET.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class EqViewInfoRequest extends SmartSpeakerRequest<EqViewInfoRequest.Data> {
    public EqViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.EQ_VIEW_INFO.toString(), command);
    }

    private EqViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.EQ_VIEW_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
        /**
         * All fields are boxed, so a value the caller never set stays null and is distinguishable
         * from 0 or false.
         */
        @Expose
        @SerializedName("i_curr_eq")
        Integer currentEq;
        @Expose
        @SerializedName("b_save")
        Boolean save;
        @Expose
        @SerializedName("i_bass")
        Integer bass;
        @Expose
        @SerializedName("i_treble")
        Integer treble;

        @Expose
        @SerializedName("b_enhanced_bass")
        Boolean enhancedBass;
        @Expose
        @SerializedName("b_clear_vocal")
        Boolean clearVocal;
        @Expose
        @SerializedName("i_lrbal")
        Integer lrBalance;

        /**
         * Stores the value as given with no range check in this class; for example,
         * setLrBalance(-5) sends i_lrbal -5.
         */
        public EqViewInfoRequest.Data setLrBalance(int lrBalance) {
            this.lrBalance = lrBalance;
            return this;
        }

        public EqViewInfoRequest.Data setEq(int eq) {
            this.currentEq = eq;
            return this;
        }

        public EqViewInfoRequest.Data setBass(int bass) {
            this.bass = bass;
            return this;
        }

        public EqViewInfoRequest.Data setTreble(int treble) {
            this.treble = treble;
            return this;
        }

        public EqViewInfoRequest.Data setEnhancedBass(boolean isOn) {
            this.enhancedBass = isOn;
            return this;
        }

        public EqViewInfoRequest.Data setClearVocal(boolean isOn) {
            this.clearVocal = isOn;
            return this;
        }

        /**
         * Sets b_save independently of the other values, so it can be combined with any of them in
         * one request.
         */
        public EqViewInfoRequest.Data setSave(boolean save) {
            this.save = save;
            return this;
        }

        public EqViewInfoRequest build(COMMAND command) {
            return new EqViewInfoRequest(command, this);
        }

        /**
         * Uses the SET command; use build(COMMAND) for any other command.
         */
        public EqViewInfoRequest build() {
            return new EqViewInfoRequest(COMMAND.SET, this);
        }
    }
}
