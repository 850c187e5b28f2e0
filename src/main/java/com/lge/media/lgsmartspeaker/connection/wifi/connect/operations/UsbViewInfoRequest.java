package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

/**
 * Request sent under the MUSIC_LIST message type. A payload is attached only when built through
 * Data.
 */
public class UsbViewInfoRequest extends SmartSpeakerRequest<UsbViewInfoRequest.Data> {

    /**
     * @param command request command.
     * @param data request data.
     */
    private UsbViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.MUSIC_LIST.toString(), command);
        this.data = data;
    }

    /**
     * @param command request command.
     */
    public UsbViewInfoRequest(COMMAND command) {
        // Leaves data unset, so no index is sent.
        super(SmartSpeakerMessageType.MUSIC_LIST.toString(), command);
    }

    public static class Data {
        @SerializedName("i_index")
        @Expose
        Integer index;

        /**
         * Build a request instance with a set command. Shorthand for {@link
         * #build(COMMAND) build(COMMAND.SET)}.
         */
        public UsbViewInfoRequest build() {
            return build(COMMAND.SET);
        }

        public UsbViewInfoRequest build(COMMAND command) {
            // Shares this Data instance with the request, so later calls to playMusic change it
            // too.
            return new UsbViewInfoRequest(command, this);
        }

        /**
         * Play the selected music.
         *
         * @param index music position
         */
        public Data playMusic(int index) {
            // The index is stored as given. No range check against the file count happens here.
            this.index = index;
            return this;
        }

    }
}
