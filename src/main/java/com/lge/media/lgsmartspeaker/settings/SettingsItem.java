/*
 * Holds the display state of one settings row, which SettingsRecyclerAdapter reads when binding.
 * The has flags choose which widgets appear, switchOn drives both the switch and radio images, and
 * enabled greys the row out.
 */
package com.lge.media.lgsmartspeaker.settings;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.settings.speaker.SpeakerSettingItem;

public class SettingsItem {
    public String title;
    public String subtitle;
    public int iconRes;
    public String optionText;
    public boolean checked;
    public boolean hasRadio;
    public boolean hasSwitch;
    public boolean hasOptionText;
    public boolean hasArrow;
    public boolean switchOn;
    public int index;
    public boolean enabled;

    public SettingsRecyclerFragment.ValueChangeListener valueListener;

    public SettingsItem() {
        checked = false;
        hasRadio = false;
        hasSwitch = false;
        hasOptionText = false;
        hasArrow = false;
        switchOn = false;
        enabled = true;
    }

    /**
     * Builds a row from a speaker setting. Title and subtitle resource ids are resolved through
     * the application. A zero id leaves subtitle null or iconRes at zero, so the adapter hides
     * that widget. checked comes from isRelatedToLevelControl, while hasRadio and switchOn stay
     * false.
     */
    public SettingsItem(SpeakerSettingItem speakerSettingItem){
        checked = false;
        hasRadio = false;
        hasSwitch = false;
        hasOptionText = false;
        hasArrow = false;
        switchOn = false;
        enabled = true;

        title = MediaApplication.getInstance().getString(speakerSettingItem.getTitleRes());

        if (speakerSettingItem.getSubTitleRes() != 0) {
            subtitle = MediaApplication.getInstance().getString(speakerSettingItem.getSubTitleRes());
        }

        if (speakerSettingItem.getImageRes() != 0) {
            iconRes = speakerSettingItem.getImageRes();
        }

        hasSwitch = speakerSettingItem.hasOnOff();
        hasOptionText = speakerSettingItem.hasOptionText();
        hasArrow = speakerSettingItem.hasArrow();
        checked = speakerSettingItem.isRelatedToLevelControl();
    }
}
