/*
 * Holds the speaker-list-view reply (current function, volume with its bounds, name, mute, current
 * radio and several status flags) and copies it onto a SpeakerInfo. Keys the reply omits leave
 * their boxed fields null. The getters return those fields directly and throw NullPointerException
 * when data is null. updateInfo skips each null, and its volume step also consults info's own
 * connection state and recent-sighting check as well as this reply's cmd.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.radio.items.CurrentRadioInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class SpeakerListViewInfoResponse extends SmartSpeakerResponse<SpeakerListViewInfoResponse.Data> implements Serializable {
    static class Data {
// ------------------------------------- Field ------------------------------------//
        @Expose @SerializedName(value = "i_curr_func") Integer currentFunction;
        @Expose @SerializedName(value = "i_vol") Integer volume;
        @Expose @SerializedName(value = "i_vol_max") Integer volumeMax;
        @Expose @SerializedName(value = "i_vol_min") Integer volumeMin;
        @Expose @SerializedName(value = "s_user_name") String userName;
        @Expose @SerializedName(value = "b_mute") Boolean mute;
        /**
         * The radio object is bound as a nested CurrentRadioInfo and later copied onto info by
         * reference.
         */
        @Expose @SerializedName(value = "o_curr_radio") CurrentRadioInfo currentRadio;
        @Expose @SerializedName(value = "b_update") Boolean update;

        @Expose @SerializedName(value = "b_support_avsmrm") Boolean supportAmazonAlexa;
        @Expose @SerializedName(value = "b_avsmrm_status") Boolean amazonAlexaSessionStatus;
        @Expose @SerializedName(value = "i_calibration_status") Integer calibrationStatus;
        @Expose @SerializedName(value = "b_spotify_connect") Boolean spotifyConnected;
        @Expose @SerializedName(value = "b_func_pictogram") Boolean functionPictogram;

        @Expose @SerializedName(value = "b_soundbarmode") Boolean soundBarMode;
    }

    // ------------------------------------- Getter ------------------------------------//
    public Integer getFunction() {
        return data.currentFunction;
    }
    public Boolean isUpdating() {
        return data.update;
    }
    public String getSpeakerName() {
        return data.userName;
    }
    public Integer getVolume() {
        return data.volume;
    }
    public Boolean isMute() {
        return data.mute;
    }
    public Integer getVolumeMax() {
        return data.volumeMax;
    }
    public Integer getVolumeMin() {
        return data.volumeMin;
    }
    public CurrentRadioInfo getCurrentRadioInfo() {
        return data.currentRadio;
    }
    public Boolean supportAmazonAlexa() {
        return data.supportAmazonAlexa;
    }
    public Boolean getSessionStatus() {
        return data.amazonAlexaSessionStatus;
    }
    public Integer getCalibrationStatus() {
        return data.calibrationStatus;
    }
    public Boolean isSpotifyConnected() {
        return data.spotifyConnected;
    }
    public Boolean getFunctionPictogram(){
        return data.functionPictogram;
    }
    public Boolean isSoundBarMode() {
        return data.soundBarMode;
    }

    /**
     * Copies present values onto info in a fixed order; this order matters for powerOn, which both
     * the volume step and the mute step can write.
     */
    @Override
    public void updateInfo(SpeakerInfo info) {

        if (getFunction() != null) {
            info.channelCount = getFunction();
        }

        if (isUpdating() != null) {
            info.online = isUpdating();
        }

        if (getSpeakerName() != null) {
            info.name = getSpeakerName();
        }

        // A present volume is required before either the brightness update or the notibyset check
        // can run; a reply without i_vol skips both.
        if (getVolume() != null) {
            // The reported volume is taken only when neither check holds
            if (!info.getConnected() && !info.seenWithin(600L)) {
                info.brightness = getVolume();
            }
            // Exact, case-sensitive match on the reply's cmd; it clears powerOn whether or not the
            // brightness update ran.
            if ("notibyset".equals(cmd)) {
                info.powerOn = false;
            }
        }

        // Runs after the notibyset reset, so a present b_mute wins: cmd "notibyset" with i_vol 5
        // and b_mute true leaves powerOn true, while the same reply without b_mute leaves it
        // false.
        if (isMute() != null) {
            info.powerOn = isMute();
        }

        if (getVolumeMax() != null) {
            info.contrast = getVolumeMax();
        }

        if (getVolumeMin() != null) {
            info.treble = getVolumeMin();
        }

        if (getCurrentRadioInfo() != null) {
            // Assigns the parsed object itself, so info shares it with this response.
            info.currentRadio = getCurrentRadioInfo();
        }

        if (getCalibrationStatus() != null) {
            // Same two targets as in SettingViewInfoResponse, so the reply applied last decides
            // them.
            info.calibrationState = getCalibrationStatus();
            info.calibrationStatus = getCalibrationStatus();
        }

        if (getSessionStatus() != null) {
            info.firmwareUpdateAvailable = getSessionStatus();
            info.loginSession = getSessionStatus();
        }

        // Each remaining flag maps onto one SpeakerInfo field, except sound bar mode, which fills
        // two.
        if(supportAmazonAlexa() != null){
            info.pendingUpdate = supportAmazonAlexa();
        }

        if(isSpotifyConnected() != null){
            info.gestureEnabled = isSpotifyConnected();
        }

        if(getFunctionPictogram() != null){
            info.ledDimmed = getFunctionPictogram();
        }


        if (isSoundBarMode() != null) {
            info.cloudLinked = isSoundBarMode();
            info.tvSoundShareOn = isSoundBarMode();
        }

    }
}
