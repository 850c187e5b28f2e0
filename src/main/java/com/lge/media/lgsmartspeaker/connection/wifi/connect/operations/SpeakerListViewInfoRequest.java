/*
 * Builds the speaker-list-view request. The one-argument constructor gives a request with no
 * payload, while Data collects function, mute and volume through chained setters and build wraps
 * it, defaulting to SET.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class SpeakerListViewInfoRequest extends SmartSpeakerRequest<SpeakerListViewInfoRequest.Data> {

    /**
     * Leaves data null, unlike the private constructor that Data.build uses.
     */
    public SpeakerListViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.SPK_LIST_VIEW_INFO.toString(), command);
    }

    private SpeakerListViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.SPK_LIST_VIEW_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
// ------------------------------------- Field ------------------------------------//
        @Expose @SerializedName(value = "i_curr_func") Integer function;
        @Expose @SerializedName(value = "b_mute") Boolean mute;
        @Expose @SerializedName(value = "i_vol") Integer volume;

        public SpeakerListViewInfoRequest build() {
            return build(COMMAND.SET);
        }

        public SpeakerListViewInfoRequest build(COMMAND command) {
            return new SpeakerListViewInfoRequest(command, this);
        }

        /**
         * Setters box their primitive argument, and any value never set stays null. Example: new
         * Data().setVolume(10).build() yields a SET request whose Data has volume 10 and null
         * function and mute.
         */
        public Data setFunction(int function) {
            this.function = function;
            return this;
        }

        public Data setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Data setVolume(int volume) {
            this.volume = volume;
            return this;
        }
    }
}
