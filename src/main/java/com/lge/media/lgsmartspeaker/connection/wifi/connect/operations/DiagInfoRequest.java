/*
 * Builds a DIAG_INFO request whose Data selects rssi, ssid and Bluetooth state. Each getX method
 * reads nothing. Instead it assigns a fixed value (0, a string, or true) to its field, making that
 * field non-null, and returns the Data for chaining. build wraps the Data with the given command
 * or SET.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class DiagInfoRequest extends SmartSpeakerRequest<DiagInfoRequest.Data> {
    public DiagInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.DIAG_INFO.toString(), command);
    }

    private DiagInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.DIAG_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
        @Expose
        @SerializedName("i_rssi")
        Integer rssi;
        @Expose
        @SerializedName("s_ssid")
        String ssid;
        @Expose
        @SerializedName("b_fine_bt")
        Boolean isBtFine;

        /**
         * Despite the name, this is a setter that chains: it returns this Data, not a reading.
         */
        public Data getRssi() {
            this.rssi = 0;
            return this;
        }

        public Data getSsid() {
            this.ssid = "";
            return this;
        }

        public Data getBluetoothDiagnostics() {
            this.isBtFine = true;
            return this;
        }

        public DiagInfoRequest build(COMMAND command) {
            return new DiagInfoRequest(command, this);
        }

        public DiagInfoRequest build() {
            return this.build(COMMAND.SET);
        }
    }
}
