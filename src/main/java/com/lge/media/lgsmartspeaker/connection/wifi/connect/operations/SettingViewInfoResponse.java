/*
 * Holds a speaker's settings reply and copies it onto a SpeakerInfo. The Gson annotations bind
 * each JSON key to a boxed Data field whose type matches the key prefix (b_ Boolean, i_ Integer,
 * s_ String), so a key the reply omits leaves its field null. The getters read Data directly.
 * updateInfo calls them in a fixed order and writes each non-null value into one or two
 * SpeakerInfo fields, leaving the others untouched, so a partial reply changes only what it
 * carries.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class SettingViewInfoResponse extends SmartSpeakerResponse<SettingViewInfoResponse.Data> implements Serializable {

    /**
     * Fields are boxed rather than primitive, so a missing key reads as null instead of false or
     * 0; updateInfo depends on that null to skip the value.
     */
    public static class Data {
        @Expose @SerializedName(value = "b_drc") Boolean drc;
        @Expose @SerializedName(value = "b_auto_vol") Boolean autoVol;
        @Expose @SerializedName(value = "b_auto_display") Boolean autoDisplay;
        @Expose @SerializedName(value = "b_auto_power") Boolean autoPower;
        @Expose @SerializedName(value = "i_av_sync") Integer avSync;
        /**
         * Each channel (woofer, center, rear, top, side, dialog, and rear-top further down) is
         * reported as a current level plus its max and min bounds, each under its own key.
         */
        @Expose @SerializedName(value = "i_woofer_level") Integer wooferLevel;
        @Expose @SerializedName(value = "i_woofer_max") Integer wooferMax;
        @Expose @SerializedName(value = "i_woofer_min") Integer wooferMin;
        @Expose @SerializedName(value = "i_center_level") Integer centerLevel;
        @Expose @SerializedName(value = "i_center_max") Integer centerMax;
        @Expose @SerializedName(value = "i_center_min") Integer centerMin;
        @Expose @SerializedName(value = "i_rear_level") Integer rearLevel;
        @Expose @SerializedName(value = "i_rear_max") Integer rearMax;
        @Expose @SerializedName(value = "i_rear_min") Integer rearMin;
        @Expose @SerializedName(value = "i_top_level") Integer topLevel;
        @Expose @SerializedName(value = "i_top_max") Integer topMax;
        @Expose @SerializedName(value = "i_top_min") Integer topMin;
        @Expose @SerializedName(value = "i_side_level") Integer sideLevel;
        @Expose @SerializedName(value = "i_side_max") Integer sideMax;
        @Expose @SerializedName(value = "i_side_min") Integer sideMin;
        @Expose @SerializedName(value = "i_dialog_level") Integer dialogLevel;
        @Expose @SerializedName(value = "i_dialog_max") Integer dialogMax;
        @Expose @SerializedName(value = "i_dialog_min") Integer dialogMin;
        @Expose @SerializedName(value = "b_rear") Boolean rear;
        @Expose @SerializedName(value = "b_boot_snd") Boolean bootSound;
        @Expose @SerializedName(value = "b_tv_remote") Boolean tvRemote;
        @Expose @SerializedName(value = "b_night_mode") Boolean nightMode;
        @Expose @SerializedName(value = "b_night_time") Boolean nightTime;
        @Expose @SerializedName(value = "b_bt_standby") Boolean btStandby;
        @Expose @SerializedName(value = "b_conn_bt_limit") Boolean connectBtLimit;
        @Expose @SerializedName(value = "i_sleep_time") Integer sleepTime;
        /**
         * Current EQ is kept as the raw integer the device sends; updateInfo copies it unchanged.
         */
        @Expose @SerializedName(value = "i_curr_eq") Integer currentEq;
        @Expose @SerializedName(value = "s_user_name") String userName;


        @Expose @SerializedName(value = "b_enable_dialog") Boolean enableDialog;
        @Expose @SerializedName(value = "b_nighttime_enable") Boolean enableNightTime;
        @Expose @SerializedName(value = "b_set_device_name") Boolean enableDeviceName;


        /**
         * Sharing arrives as an integer, not a boolean; updateInfo reduces it to true only for the
         * value 1.
         */
        @Expose @SerializedName(value = "i_c4a_sharing") Integer c4aSharing;
        @Expose @SerializedName(value = "b_support_diag") Boolean supportDiagnostics;
        /**
         * Both addresses are kept as the strings the device sends, with no parsing or validation.
         */
        @Expose @SerializedName(value = "s_ipv4_addr") String ipv4Address;
        @Expose @SerializedName(value = "s_ipv6_addr") String ipv6Address;
        @Expose @SerializedName(value = "b_neuralx") Boolean neuralX;

        @Expose @SerializedName(value = "b_support_avsmrm") Boolean supportAvsmrm;
        @Expose @SerializedName(value = "b_avsmrm_status") Boolean avsmrmStatus;
        @Expose @SerializedName(value = "i_calibration_status") Integer calibrationStatus;
        @Expose @SerializedName(value = "i_rear_top_level") Integer rearTopLevel;
        @Expose @SerializedName(value = "i_rear_top_max") Integer rearTopMax;
        @Expose @SerializedName(value = "i_rear_top_min") Integer rearTopMin;


        @Expose @SerializedName(value = "b_soundbarmode") Boolean soundBarMode;
    }

    // ------------------------------------- Getter ------------------------------------//
    public String getSpeakerName() {
        // Every getter dereferences data without a check, so all of them throw
        // NullPointerException when data is null, and each returns null for a key the reply
        // omitted.
        return data.userName;
    }

    public String getIPV4Address() {
        return data.ipv4Address;
    }

    public String getIPV6Address() {
        return data.ipv6Address;
    }

    public Integer getSharing() {
        // Returns the raw sharing integer; the boolean view exists only inside updateInfo.
        return data.c4aSharing;
    }

    public Integer getCurrentEQ() {
        return data.currentEq;
    }

    public Integer getRearTopLevel() {
        return data.rearTopLevel;
    }

    public Integer getRearTopMax() {
        return data.rearTopMax;
    }

    public Integer getRearTopMin() {
        return data.rearTopMin;
    }

    public Integer getCalibrationStatus() {
        return data.calibrationStatus;
    }

    public Boolean getAvsmrmStatus() {
        return data.avsmrmStatus;
    }

    public Boolean isSupportDiagnostics() {
        // updateInfo never reads this flag, so callers must query it here; unboxing the Boolean
        // into a boolean throws NullPointerException when the key was absent.
        return data.supportDiagnostics;
    }

    public Boolean getNeuralX() {
        return data.neuralX;
    }

    public Boolean isSupportAvsmrm() {
        // Like the diagnostics flag, this is read only through its getter and never copied onto
        // SpeakerInfo.
        return data.supportAvsmrm;
    }

    public Boolean getDrc() {
        return data.drc;
    }

    public Boolean getAutoVolume() {
        return data.autoVol;
    }

    public Boolean getAutoDisplay() {
        return data.autoDisplay;
    }

    public Boolean getAutoPower() {
        return data.autoPower;
    }

    public Integer getAvSync() {
        return data.avSync;
    }

    public Integer getWooferLevel() {
        return data.wooferLevel;
    }

    public Integer getWooferMax() {
        return data.wooferMax;
    }

    public Integer getWooferMin() {
        return data.wooferMin;
    }

    public Integer getCenterLevel() {
        return data.centerLevel;
    }

    public Integer getCenterMax() {
        return data.centerMax;
    }

    public Integer getCenterMin() {
        return data.centerMin;
    }

    public Integer getRearLevel() {
        return data.rearLevel;
    }

    public Integer getRearMax() {
        return data.rearMax;
    }

    public Integer getRearMin() {
        return data.rearMin;
    }

    public Integer getTopLevel() {
        return data.topLevel;
    }

    public Integer getTopMax() {
        return data.topMax;
    }

    public Integer getTopMin() {
        return data.topMin;
    }

    public Integer getSideLevel() {
        return data.sideLevel;
    }

    public Integer getSideMax() {
        return data.sideMax;
    }

    public Integer getSideMin() {
        return data.sideMin;
    }

    public Integer getDialogLevel() {
        return data.dialogLevel;
    }

    public Integer getDialogMax() {
        return data.dialogMax;
    }

    public Integer getDialogMin() {
        return data.dialogMin;
    }

    public Boolean getRear() {
        return data.rear;
    }

    public Boolean getBootSound() {
        return data.bootSound;
    }

    public Boolean getTvRemote() {
        return data.tvRemote;
    }

    public Boolean getNightMode() {
        return data.nightMode;
    }

    public Boolean getNightTime() {
        return data.nightTime;
    }

    public Boolean getBtStandby() {
        return data.btStandby;
    }

    public Boolean getBtConnectLimit() {
        return data.connectBtLimit;
    }

    public Integer getSleepTime() {
        return data.sleepTime;
    }

    public Boolean enableDialog() {
        return data.enableDialog;
    }

    public Boolean enableNightTime() {
        return data.enableNightTime;
    }

    public Boolean enableDeviceName() {
        // Also read only through this getter; updateInfo skips it.
        return data.enableDeviceName;
    }

    public Boolean isSoundBarMode() {
        return data.soundBarMode;
    }

    /**
     * Copies every present setting onto info. Each block checks its getter for null first, so an
     * absent key never overwrites a value info already holds. No target field is written by more
     * than one block, so the order of the blocks doesn't change the result. Values go across
     * as-is, with no check against the reported min and max. Example: a reply holding only b_drc
     * true and i_av_sync 3 sets info.shuffle to true and both info.brightnessLevel and info.avSync
     * to 3, leaving every other field as it was.
     */
    @Override
    public void updateInfo(SpeakerInfo info) {
        if (getDrc() != null) {
            info.shuffle = getDrc();
        }

        if (getAutoVolume() != null) {
            info.repeat = getAutoVolume();
        }

        if (getAutoDisplay() != null) {
            info.mute = getAutoDisplay();
        }

        if (getAutoPower() != null) {
            info.autoPower = getAutoPower();
        }

        if (getAvSync() != null) {
            // Values with two targets are written to both, so each pair holds the same number
            // after an update.
            info.brightnessLevel = getAvSync();
            info.avSync = getAvSync();
        }

        if (getWooferLevel() != null) {
            info.contrastLevel = getWooferLevel();
            info.wooferLevel = getWooferLevel();
        }

        // Bounds are copied independently of the level; e.g. i_woofer_min 0 and i_woofer_max 12
        // set info.trebleLevel to 0 and info.bassLevel to 12 even when i_woofer_level is absent.
        if (getWooferMin() != null) {
            info.trebleLevel = getWooferMin();
        }

        if (getWooferMax() != null) {
            info.bassLevel = getWooferMax();
        }

        if (getCenterLevel() != null) {
            info.balanceLeft = getCenterLevel();
            info.centerLevel = getCenterLevel();
        }

        if (getCenterMin() != null) {
            info.balanceRight = getCenterMin();
            info.centerLevelMin = getCenterMin();
        }

        if (getCenterMax() != null) {
            info.fadeFront = getCenterMax();
            info.centerLevelMax = getCenterMax();
        }

        if (getRearLevel() != null) {
            info.fadeRear = getRearLevel();
            info.rearLevel = getRearLevel();
        }

        if (getRearMax() != null) {
            info.eqLow = getRearMax();
            info.rearLevelMax = getRearMax();
        }

        if (getRearMin() != null) {
            info.eqPreset = getRearMin();
            info.rearLevelMin = getRearMin();
        }

        if (getTopLevel() != null) {
            info.eqMid = getTopLevel();
            info.topLevel = getTopLevel();
        }

        if (getTopMax() != null) {
            info.delayMs = getTopMax();
            info.topLevelMax = getTopMax();
        }

        if (getTopMin() != null) {
            info.eqHigh = getTopMin();
            info.topLevelMin = getTopMin();
        }

        if (getSideLevel() != null) {
            info.micLevel = getSideLevel();
            info.sideLevel = getSideLevel();
        }

        if (getSideMax() != null) {
            info.timerMinutes = getSideMax();
            info.sideLevelMax = getSideMax();
        }

        if (getSideMin() != null) {
            info.alarmVolume = getSideMin();
            info.sideLevelMin = getSideMin();
        }

        if (getDialogLevel() != null) {
            info.sleepMinutes = getDialogLevel();
            info.dialogLevel = getDialogLevel();
        }

        if (getDialogMax() != null) {
            info.wakeMinute = getDialogMax();
            info.dialogLevelMax = getDialogMax();
        }

        if (getDialogMin() != null) {
            info.wakeHour = getDialogMin();
            info.dialogLevelMin = getDialogMin();
        }

        // The Boolean flags from here down to the Bluetooth limit each map to a single SpeakerInfo
        // field.
        if (getRear() != null) {
            info.surroundEnabled = getRear();
        }

        if (getBootSound() != null) {
            info.bassBoost = getBootSound();
        }

        if (getTvRemote() != null) {
            info.nightMode = getTvRemote();

        }

        if (getNightMode() != null) {
            info.voiceAssist = getNightMode();
        }
        if (getNightTime() != null) {
            info.touchLock = getNightTime();
        }
        if (getBtStandby() != null) {
            info.ledEnabled = getBtStandby();
        }
        if (getBtConnectLimit() != null) {
            info.proximitySensor = getBtConnectLimit();
        }
        // Sleep time is a single integer with no bounds in the reply, copied only to
        // info.snoozeMinutes.
        if (getSleepTime() != null) {
            info.snoozeMinutes = getSleepTime();
        }
        if (getCurrentEQ() != null) {
            info.maxVolume = getCurrentEQ();
            info.currentEq = getCurrentEQ();
        }
        // Only null is skipped, so an empty s_user_name still replaces info.name with an empty
        // string.
        if (getSpeakerName() != null) {
            info.name = getSpeakerName();
        }


        if (getSharing() != null) {
            // Unboxes the sharing value and compares it with 1: 1 gives true, while 0, 2 or any
            // other value gives false, so info.alarmEnabled is overwritten whenever the key is
            // present.
            info.alarmEnabled = getSharing() == 1;
        }

        // Address strings are stored without parsing, so whatever text the device sends, including
        // an empty string, ends up in both fields.
        if (getIPV4Address() != null) {
            info.playState = getIPV4Address();
            info.ipv4Address = getIPV4Address();
        }

        if (getIPV6Address() != null) {
            info.coverUrl = getIPV6Address();
            info.ipv6Address = getIPV6Address();
        }

        if (getNeuralX() != null) {
            info.hasRadio = getNeuralX();
        }

        // Only the dialog enable flag is copied here; the device-name enable flag is left to its
        // getter.
        if (enableDialog() != null) {
            info.enabled = enableDialog();
        }


        // Calibration status fills the same two fields that SpeakerListViewInfoResponse writes, so
        // whichever reply is applied last decides their values.
        if (getCalibrationStatus() != null) {
            info.calibrationState = getCalibrationStatus();
            info.calibrationStatus = getCalibrationStatus();
        }

        if (getRearTopLevel() != null) {
            // Rear-top values follow the same level, max and min pattern as the other channels,
            // each written to a pair of fields.
            info.latency = getRearTopLevel();
            info.rearTopLevel = getRearTopLevel();
        }

        if (getRearTopMax() != null) {
            info.outputLevel = getRearTopMax();
            info.rearTopLevelMax = getRearTopMax();
        }

        if (getRearTopMin() != null) {
            info.inputLevel = getRearTopMin();
            info.rearTopLevelMin = getRearTopMin();
        }

        // As with calibration, the session flag shares its two targets with
        // SpeakerListViewInfoResponse.
        if (getAvsmrmStatus() != null) {
            info.firmwareUpdateAvailable = getAvsmrmStatus();
            info.loginSession = getAvsmrmStatus();
        }


        // Sound bar mode also shares its two targets with SpeakerListViewInfoResponse.
        if (isSoundBarMode() != null) {
            info.cloudLinked = isSoundBarMode();
            info.tvSoundShareOn = isSoundBarMode();
        }

        // The night-time enable flag is written to two fields, which therefore match after this
        // block runs.
        if (enableNightTime() != null) {
            info.remoteLocked = enableNightTime();
            info.nightModeAlwaysAvailable = enableNightTime();
        }

    }
}
