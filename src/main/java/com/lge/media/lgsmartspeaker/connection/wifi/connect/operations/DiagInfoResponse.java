/*
 * Exposes diagnostics from the reply: rssi, ssid, Bluetooth and amplifier health, and an ao_init
 * block of SoundSettings. updateInfo acts only on messages whose cmd is notibyset. In that case it
 * copies each non-null init value into a SpeakerInfo field; any other reply changes nothing.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.model.SoundSettings;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class DiagInfoResponse extends SmartSpeakerResponse<DiagInfoResponse.Data> implements Serializable {

    public Integer getRssi() {
        return data.rssi;
    }

    public String getSsid() {
        return data.ssid;
    }

    public Boolean isBluetoothFine() {
        return data.isBtFine;
    }

    public Boolean isAmpFine() {
        return data.isAmpFine;
    }

    public SoundSettings getInitData() {
        return data.init;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {

        // Calling equals on the literal means a null cmd simply skips the update instead of
        // throwing.
        if ("notibyset".equals(cmd)) {
            if (data.init != null) {
                // Each SoundSettings value goes to the SpeakerInfo field named on its line, and a
                // null value leaves that field as it was.
                if (data.init.volume != null)
                    info.brightness = data.init.volume;
                if (data.init.mute != null)
                    info.powerOn = data.init.mute;
                // A woofer level of -1 is skipped just like null, so the previous contrastLevel
                // stays; a level of 3 would be copied.
                if (data.init.wooferLevel != null && data.init.wooferLevel != -1)
                    info.contrastLevel = data.init.wooferLevel;
                if (data.init.function != null)
                    info.channelCount = data.init.function;
            }
        }
    }

    static class Data {
        @Expose
        @SerializedName("i_rssi")
        Integer rssi;
        @Expose
        @SerializedName("s_ssid")
        String ssid;
        @Expose
        @SerializedName("b_fine_bt")
        Boolean isBtFine;
        @Expose
        @SerializedName("b_fine_amp")
        Boolean isAmpFine;
        @Expose
        @SerializedName("ao_init")
        SoundSettings init;
    }
}
