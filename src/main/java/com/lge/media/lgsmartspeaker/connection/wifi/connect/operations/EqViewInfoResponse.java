/*
 * Reads the EQ reply's current EQ, bass, treble, enhanced-bass and clear-vocal values and its EQ
 * list. updateInfo copies every present value into SpeakerInfo. Each value is null-checked on its
 * own, so a partial reply updates only the fields it carries and leaves the rest unchanged.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public class EqViewInfoResponse extends SmartSpeakerResponse<EqViewInfoResponse.Data> implements Serializable {

    public Integer getCurrentEQ() {
        return data.currentEq;
    }

    public Integer getBass() {
        return data.bass;
    }

    public Integer getTreble() {
        return data.treble;
    }

    public Boolean getEnhancedBass() {
        return data.enhancedBass;
    }

    public Boolean getClearVocal() {
        return data.clearVocal;
    }

    public Integer[] getEqList() {
        return data.eqList;
    }

    @Override
    public void updateInfo(SpeakerInfo info) {
        if (getCurrentEQ() != null) {
            // The current EQ is written to both maxVolume and currentEq; for example, i_curr_eq 4
            // sets both to 4.
            info.maxVolume = getCurrentEQ();
            info.currentEq = getCurrentEQ();
        }

        if (getBass() != null) {
            info.stepSize = getBass();
        }

        if (getTreble() != null) {
            info.balance = getTreble();
        }

        // The boxed list is converted by ArrayUtils.toPrimitive before it is stored.
        if (getEqList() != null) {
            // ArrayUtils.toPrimitive throws NullPointerException if any element of the list is
            // null.
            info.eqBands = ArrayUtils.toPrimitive(getEqList());
            // supportedEqs gets the same array reference as eqBands, so a later change to one
            // array's elements shows in the other.
            info.supportedEqs = info.eqBands;
        }

        // Either flag being present, even as false, sets both of these to true; a reply with
        // neither flag leaves them untouched.
        if (getClearVocal() != null || getEnhancedBass() != null) {
            info.bluetoothConnected = true;
            info.isMeridian = true;
        }

        // The raw flag is copied, so a false in the reply overwrites an earlier true.
        if (getEnhancedBass() != null) {
            info.radioPlaying = getEnhancedBass();
        }

        if (getClearVocal() != null) {
            info.streaming = getClearVocal();
        }
    }

    static class Data {
        @Expose
        @SerializedName("i_curr_eq")
        Integer currentEq;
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
        @SerializedName("ai_eq_list")
        Integer[] eqList;
    }
}
