/*
 * Builds SETTING_VIEW_INFO messages covering the speaker name and its sound, power, display and
 * connection settings. Each chained setter on Data fills one wire key and returns the builder, so
 * a request carries only the settings the caller touched; the rest stay null. getSpeakerName and
 * getSleepTime fill their fields with fixed values instead of caller input. build wraps the same
 * Data in a request, SET by default, while the public constructor sends only the type and command.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;

public class SettingViewInfoRequest extends SmartSpeakerRequest<SettingViewInfoRequest.Data> {

    /**
     * No Data is attached, so only the message type and command are set.
     */
    public SettingViewInfoRequest(COMMAND command) {
        super(SmartSpeakerMessageType.SETTING_VIEW_INFO.toString(), command);
    }

    /**
     * Reached through Data.build. The builder is held by reference, not copied.
     */
    private SettingViewInfoRequest(COMMAND command, Data data) {
        super(SmartSpeakerMessageType.SETTING_VIEW_INFO.toString(), command);
        this.data = data;
    }

    public static class Data {
        @Expose(serialize = true, deserialize = true)
        @SerializedName("s_user_name")
        String userName;

        /**
         * The EQ mode number is passed through as given.
         */
        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_curr_eq")
        Integer currentEq;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_dialog_level")
        Integer dialogLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_neuralx")
        Boolean neuralX;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_rear_level")
        Integer rearLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_side_level")
        Integer sideLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_top_level")
        Integer topLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_rear_top_level")
        Integer rearTopLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_woofer_level")
        Integer wooferLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_center_level")
        Integer centerLevel;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_night_mode")
        Boolean nightMode;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_drc")
        Boolean drc;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_auto_power")
        Boolean autoPower;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_sleep_time")
        Integer sleepTime;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_av_sync")
        Integer avSync;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_tv_remote")
        Boolean tvRemote;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_conn_bt_limit")
        Boolean connectBtLimit;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_night_time")
        Boolean nightTime;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_boot_snd")
        Boolean bootSound;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_bt_standby")
        Boolean btStandby;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_auto_vol")
        Boolean autoVol;

        /**
         * Holds the integer mode set by setSharing.
         */
        @Expose(serialize = true, deserialize = true)
        @SerializedName("i_c4a_sharing")
        Integer c4aSharing;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_rear")
        Boolean rear;

        @Expose(serialize = true, deserialize = true)
        @SerializedName("b_auto_display")
        Boolean autoDisplay;

        public Data() {
        }

        /**
         * Sets userName to the fixed string "name", not to a caller value.
         */
        public Data getSpeakerName() {
            this.userName = "name";
            return this;
        }

        /**
         * Sets sleepTime to 0, not to a caller value.
         */
        public Data getSleepTime() {
            this.sleepTime = 0;
            return this;
        }

        /**
         * Overwrites whatever getSpeakerName stored, because the later call wins.
         */
        public Data setSpeakerName(String name) {
            this.userName = name;
            return this;
        }

        public Data setCurrentEq(int mode) {
            this.currentEq = mode;
            return this;
        }

        /**
         * The level setters (dialog, rear, side, top, rear top, woofer and center) store the int
         * as given, with no range check.
         */
        public Data setDialogLevel(int level) {
            this.dialogLevel = level;
            return this;
        }

        /**
         * The boolean setters box their argument. Calling one with false still sets the field,
         * which differs from never calling it and leaving null.
         */
        public Data setNeuralX(boolean enabled) {
            this.neuralX = enabled;
            return this;
        }

        public Data setRearLevel(int level) {
            this.rearLevel = level;
            return this;
        }

        public Data setSideLevel(int level) {
            this.sideLevel = level;
            return this;
        }

        public Data setTopLevel(int level) {
            this.topLevel = level;
            return this;
        }

        public Data setRearTopLevel(int level) {
            this.rearTopLevel = level;
            return this;
        }

        public Data setWooferLevel(int level) {
            this.wooferLevel = level;
            return this;
        }

        public Data setCenterLevel(int level) {
            this.centerLevel = level;
            return this;
        }

        public Data setNightMode(boolean enabled) {
            this.nightMode = enabled;
            return this;
        }

        public Data setDrc(boolean enabled) {
            this.drc = enabled;
            return this;
        }

        public Data setAutoPower(boolean enabled) {
            this.autoPower = enabled;
            return this;
        }

        /**
         * Replaces the 0 stored by getSleepTime when both are called, provided this one comes
         * later.
         */
        public Data setSleepTime(int time) {
            this.sleepTime = time;
            return this;
        }

        /**
         * Fills avSync (i_av_sync) with the value unchanged.
         */
        public Data setAvSync(int level) {
            this.avSync = level;
            return this;
        }

        public Data setTvRemote(boolean enabled) {
            this.tvRemote = enabled;
            return this;
        }

        /**
         * Fills connectBtLimit, wire key b_conn_bt_limit.
         */
        public Data setBtLimit(boolean enabled) {
            this.connectBtLimit = enabled;
            return this;
        }

        public Data setNightTime(boolean enabled) {
            this.nightTime = enabled;
            return this;
        }

        /**
         * Fills bootSound, wire key b_boot_snd.
         */
        public Data setStartSound(boolean enabled) {
            this.bootSound = enabled;
            return this;
        }

        public Data setBtStandby(boolean enabled) {
            this.btStandby = enabled;
            return this;
        }

        /**
         * Fills autoVol, wire key b_auto_vol.
         */
        public Data setAutoVolume(boolean enabled) {
            this.autoVol = enabled;
            return this;
        }

        /**
         * Fills c4aSharing, wire key i_c4a_sharing.
         */
        public Data setSharing(int mode) {
            this.c4aSharing = mode;
            return this;
        }

        public Data setRear(boolean enabled) {
            this.rear = enabled;
            return this;
        }

        public Data setAutoDisplay(boolean enabled) {
            this.autoDisplay = enabled;
            return this;
        }

        /**
         * Defaults the command to SET.
         */
        public SettingViewInfoRequest build() {
            return build(COMMAND.SET);
        }

        /**
         * Wraps this same Data. Building twice from one builder makes both requests share its
         * fields.
         */
        public SettingViewInfoRequest build(COMMAND command) {
            return new SettingViewInfoRequest(command, this);
        }
    }

}
