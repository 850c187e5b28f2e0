/*
 * Decodes a RADIO_VIEW_INFO reply: preset counts, FM mode, the current station and the preset
 * list. It then merges part of this into a SpeakerInfo. Gson maps o_curr_radio to a
 * CurrentRadioInfo and ao_preset_list to an array of PresetRadioInfo.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.radio.items.CurrentRadioInfo;
import com.lge.media.lgsmartspeaker.radio.items.PresetRadioInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class RadioViewInfoResponse extends SmartSpeakerResponse<RadioViewInfoResponse.Data> implements Serializable {

    static class Data {
        @Expose
        @SerializedName("i_preset_used_cnt")
        Integer presetUsedCount;

        @Expose
        @SerializedName("i_preset_total_cnt")
        Integer presetTotalCount;

        @Expose
        @SerializedName("i_fm_mode")
        Integer fmMode;

        @Expose
        @SerializedName("o_curr_radio")
        CurrentRadioInfo currentRadio;

        @Expose
        @SerializedName("ao_preset_list")
        PresetRadioInfo[] presetList;
    }

    /**
     * Returns the used count from i_preset_used_cnt, not the total.
     */
    public Integer getPresetCount() {
        return data.presetUsedCount;
    }

    public Integer getPresetTotalCount() {
        return data.presetTotalCount;
    }

    public Integer getFmMode() {
        return data.fmMode;
    }

    public CurrentRadioInfo getCurrentRadioInfo() {
        return data.currentRadio;
    }

    /**
     * Returns the array Gson built, not a copy, so changes made by the caller alter this response.
     * It is null when the key is absent.
     */
    public PresetRadioInfo[] getPresetRadioList() {
        return data.presetList;
    }

    @Override
    public void updateInfo(SpeakerInfo speakerInfo) {
        // Null values are skipped and leave the existing SpeakerInfo field as it was. The
        // current-radio object is shared with SpeakerInfo, not copied.
        if (getCurrentRadioInfo() != null)
            speakerInfo.currentRadio = getCurrentRadioInfo();

        if (getPresetCount() != null)
            speakerInfo.batteryLevel = getPresetCount();

        if (getPresetTotalCount() != null)
            speakerInfo.signalStrength = getPresetTotalCount();

        if (getFmMode() != null)
            speakerInfo.temperature = getFmMode();
    }
}
