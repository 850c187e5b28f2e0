/*
 * Lists each row shown on a speaker settings screen and how it is drawn: a title string, an
 * optional subtitle or icon, and flags for a trailing arrow, an on/off switch, option text and a
 * tie to level control. Each constant uses one of two constructors, and that choice decides which
 * optional fields it can set. The getters only read these values back.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import com.lge.media.lgsmartspeaker.R;

public enum SpeakerSettingItem {
    /**
     * The second argument picks the constructor. A boolean, as here, means the six-argument form
     * with an icon and a level flag; an int, as in NIGHT, means the five-argument form with a
     * subtitle.
     */
    NAME_CHANGE(R.string.settings_change_name, false, false, false, 0, false),

    SOUND_EFFECT(R.string.settings_sound_effect, true, false, false, 0, false),

    NIGHT(R.string.settings_night, R.string.settings_night_description, false, true, false),
    NIGHT_TIME(R.string.settings_night_time, R.string.settings_night_description, false, true, false),
    DRC(R.string.settings_drc, R.string.settings_drc_description, false, true, false),
    NEURAL_X(R.string.settings_neural_x, R.string.settings_neural_x_description, false, true, false),
    DIALOG_CONTROL(R.string.settings_dilaog_level, R.string.settings_dilaog_level_description, true, false, true),
    AUTO_VOLUME(R.string.settings_auto_volume, R.string.settings_auto_volume_description, false, true, false),
    AV_SYNC(R.string.settings_av_sync, R.string.settings_av_sync_description, true, false, true),
    CALIBRATION(R.string.settings_calibration, R.string.settings_calibration_description, false, false, false),
    /**
     * The six rows from WOOFER_LEVEL to REAR_TOP_SPEAKER_LEVEL are the only constants with
     * relatedToLevelControl true. REAR_SPEAKER_OUT shares their arrow and option text but not that
     * flag.
     */
    WOOFER_LEVEL(R.string.settings_woofer_level, true, false, true, 0, true),
    CENTER_SPEAKER_LEVEL(R.string.settings_center_sound_level, true, false, true, 0, true),
    TOP_SOUND_LEVEL(R.string.settings_top_sound_level, true, false, true, 0, true),
    SIDE_SPEAKER_LEVEL(R.string.settings_side_sound_level, true, false, true, 0, true),
    REAR_SPEAKER_LEVEL(R.string.settings_rear_sound_level, true, false, true, 0, true),
    REAR_TOP_SPEAKER_LEVEL(R.string.settings_rear_top_level, true, false, true, 0, true),
    REAR_SPEAKER_OUT(R.string.settings_rear_box, true, false, true, 0, false),

    START_SOUND(R.string.settings_start_sound, R.string.settings_start_sound_description, false, true, false),
    TV_REMOTE(R.string.settings_use_tv_remote_controller, R.string.settings_use_tv_remote_controller_description, false, true, false),
    AUTO_POWER(R.string.settings_auto_power, R.string.settings_auto_power_description, false, true, false),
    BLUETOOTH_STANDBY(R.string.settings_bluetooth_standby, R.string.settings_bluetooth_standby_description, false, true, false),
    BLUETOOTH_CONNECTION_RESTRICTION(R.string.settings_bluetooth_connection_limit, R.string.settings_bluetooth_connection_limit_description, false, true, false),
    SLEEP_TIMER(R.string.settings_sleep, true, false, true, 0, false),

    RESET(R.string.settings_reset, false, false, false, 0, false),
    SMART_DIAGNOSIS(R.string.smart_diagnostics, false, false, false, 0, false),
    SOFTWARE_VERSION(R.string.settings_software_version_info, false, false, false, 0, false),

    IP_INFO(R.string.settings_ip_information, false, false, false, 0, false),
    SHARE_USAGE_DATA(R.string.settings_share_usage_data, R.string.settings_share_usage_data_description, false, true, false),

    LEARN_ABOUT_CHROME_CAST(R.string.settings_learn_about_google_cast_privacy, false, false, false, 0, false),

    /**
     * The only constant with a nonzero imageRes.
     */
    AMAZON_ALEXA(R.string.settings_amazon_alexa, true, false, false, R.drawable.icon_music_logo_alexa_02, false),

    FAQ(R.string.settings_faq, false, false, false, 0, false);


    /**
     * Fields a constructor does not set keep Java's defaults: 0 for the resource ids and false for
     * the flag. Since 0 is never a valid Android resource id, callers can test for it.
     */
    private int titleRes;
    private int subTitleRes;
    private int imageRes;
    private boolean hasArrow;
    private boolean hasOnOff;
    private boolean hasOptionText;
    private boolean relatedToLevelControl;


    /**
     * Leaves imageRes at 0 and relatedToLevelControl false. For example, NIGHT gets a subtitle and
     * a switch but no arrow, icon or option text.
     */
    SpeakerSettingItem(int titleRes, int subTitleRes, boolean hasArrow, boolean hasOnOff, boolean hasOptionText) {
        this.titleRes = titleRes;
        this.subTitleRes = subTitleRes;
        this.hasArrow = hasArrow;
        this.hasOnOff = hasOnOff;
        this.hasOptionText = hasOptionText;
    }

    /**
     * Leaves subTitleRes at 0. For example, SLEEP_TIMER gets an arrow and option text but no
     * subtitle and no icon.
     */
    SpeakerSettingItem(int titleRes, boolean hasArrow, boolean hasOnOff, boolean hasOptionText, int imageRes, boolean relatedToLevelControl) {
        this.titleRes = titleRes;
        this.hasArrow = hasArrow;
        this.hasOnOff = hasOnOff;
        this.hasOptionText = hasOptionText;
        this.imageRes = imageRes;
        this.relatedToLevelControl = relatedToLevelControl;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns 0 for every constant built with the six-argument constructor.
     */
    public int getSubTitleRes() {
        return subTitleRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean hasArrow() {
        return hasArrow;
    }

    public boolean hasOnOff() {
        return hasOnOff;
    }

    public boolean hasOptionText() {
        return hasOptionText;
    }

    /**
     * True only for the six level rows.
     */
    public boolean isRelatedToLevelControl() {
        return relatedToLevelControl;
    }
}
