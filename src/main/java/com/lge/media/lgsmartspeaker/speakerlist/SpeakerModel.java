/*
 * Maps a numeric speaker type code to string and drawable resource ids for its name, logo, logo
 * label and icons. Each lookup scans the constants in declaration order, returns the first match
 * and falls back to SOUNDBAR's resource when no constant has the type. SOUNDBAR and
 * SOUNDBAR_ASSISTANT share type 0, so only getModelLogo, which also matches the assistant flag,
 * can return a SOUNDBAR_ASSISTANT value.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import com.lge.media.lgsmartspeaker.R;

public enum SpeakerModel {
    /**
     * Arguments in order: type code, name string, logo label string, icon, logo drawable, default
     * icon, assistant flag.
     */
    SOUNDBAR(0, R.string.zz_android_type_soundbar, R.string.label_speaker_logo_soundbar, R
            .drawable.img_music_soundbar, R.drawable.img_music_logo_soundbar, R.drawable
            .img_music_soundbar, false),
    WIFI_SPEAKER(1, R.string.zz_android_type_wifi_speaker, R.string
            .label_speaker_logo_xboom, R.drawable.img_music_speaker, R.drawable
            .img_music_logo_xboom, R.drawable.img_music_speaker, true),
    SOUNDBAR_ASSISTANT(0, R.string.zz_android_type_soundbar, R.string
            .label_speaker_logo_soundbar, R.drawable.img_music_soundbar, R.drawable
            .img_music_logo_soundbar_assistant, R.drawable.img_music_soundbar, true),;
    private int type;
    private int modelName;
    private int modelIcon;
    private int modelLogo;
    private int modelLogoName;
    private int modelDefaultIcon;
    private boolean isAssistant;

    /**
     * The parameter order differs from the field order: the third argument is the logo label and
     * the fifth is the logo.
     */
    SpeakerModel(int type, int modelName, int modelLogoName, int modelIcon, int modelLogo,
                 int modelDefaultIcon, boolean isAssistant) {
        this.type = type;
        this.modelName = modelName;
        this.modelIcon = modelIcon;
        this.modelLogoName = modelLogoName;
        this.modelLogo = modelLogo;
        this.modelDefaultIcon = modelDefaultIcon;
        this.isAssistant = isAssistant;
    }

    /**
     * SpeakerManager uses this to give an unnamed speaker a default name; type 7, for example,
     * matches no constant and returns the soundbar name.
     */
    public static int getModelName(int type) {
        for (SpeakerModel model : values()) {

            if (type == model.type) {
                return model.modelName;
            }
        }
        return SOUNDBAR.modelName;
    }

    /**
     * Matches type and assistant flag together: (0, true) gives the assistant soundbar logo, while
     * (1, false) matches nothing and falls back to the plain soundbar logo.
     */
    public static int getModelLogo(int type, boolean isAssistant) {
        for (SpeakerModel model : values()) {

            if (type == model.type && isAssistant == model.isAssistant) {
                return model.modelLogo;
            }
        }
        return SOUNDBAR.modelLogo;
    }

    public static int getModelIcon(int type) {
        for (SpeakerModel model : values()) {

            if (type == model.type) {
                return model.modelIcon;
            }
        }
        return SOUNDBAR.modelIcon;
    }

    public static int getModelLogoName(int type) {
        for (SpeakerModel model : values()) {

            if (type == model.type) {
                return model.modelLogoName;
            }
        }
        return SOUNDBAR.modelLogoName;
    }

    public static int getModelDefaultIcon(int type) {
        for (SpeakerModel model : values()) {

            if (type == model.type) {
                return model.modelDefaultIcon;
            }
        }
        return SOUNDBAR.modelDefaultIcon;
    }
}
