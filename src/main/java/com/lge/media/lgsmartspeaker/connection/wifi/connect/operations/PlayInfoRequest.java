/*
 * Builds play-control messages tagged with the PLAY_INFO message type. A caller fills a Data
 * builder through its chained setters and calls build, which wraps that same Data object in a
 * request. Fields left unset stay null. Repeat modes are taken in PlayInfoResponse's numbering and
 * rewritten into the request's own codes.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class PlayInfoRequest extends SmartSpeakerRequest<PlayInfoRequest.Data> {

    /**
     * Creates a request carrying only the message type and command, with no Data attached here.
     */
    public PlayInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.PLAY_INFO.toString(), command);
    }

    /**
     * Called only from Data.build. It keeps the builder by reference, so setters called on that
     * builder later still change this request.
     */
    private PlayInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.PLAY_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {

        @SerializedName("i_play_ctrl")
        @Expose
        Integer playCtrl;

        @SerializedName("i_position")
        @Expose
        Integer position;

        @SerializedName("i_repeat")
        @Expose
        Integer repeat;

        @SerializedName("b_shuffle")
        @Expose
        Boolean shuffle;

        public Data() {
        }

        /**
         * Stores a control code such as PlayInfoResponse.PLAY or PAUSE unchanged, unlike
         * setRepeat.
         */
        public Data setControl(int control) {
            this.playCtrl = control;
            return this;
        }

        public Data setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Translates PlayInfoResponse repeat constants into the request's numbering: REPEAT_OFF 0
         * becomes 1, REPEAT_ONE 1 becomes 2, REPEAT_FOLDER 2 becomes 3, and REPEAT_ALL 3 becomes
         * 0. Any other mode leaves repeat as it was.
         */
        public Data setRepeat(int mode) {
            switch (mode) {
                case PlayInfoResponse.REPEAT_OFF:
                    repeat = 1;
                    break;
                case PlayInfoResponse.REPEAT_ONE:
                    repeat = 2;
                    break;
                case PlayInfoResponse.REPEAT_FOLDER:
                    repeat = 3;
                    break;
                case PlayInfoResponse.REPEAT_ALL:
                    repeat = 0;
                    break;
            }
            return this;
        }

        public Data setShuffle(boolean enabled) {
            this.shuffle = enabled;
            return this;
        }

        /**
         * Defaults the command to SET.
         */
        public PlayInfoRequest build() {
            return build(COMMAND.SET);
        }

        public PlayInfoRequest build(COMMAND command) {
            return new PlayInfoRequest(command, this);
        }

    }

}
