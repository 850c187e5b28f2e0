/*
 * Maps each numeric input-function index a speaker reports to a title, an icon and three
 * diagnostic status strings. Constructors with fewer arguments chain down to the six-argument one
 * and fill the missing status strings with the empty diagnostics string. fromFunctionIndex looks
 * up a constant by its index, and the two hasMultiple checks scan a speaker's channel map.
 * updateTitleRes rewrites a constant's title in place, so every later reader of that constant sees
 * the change.
 */
package com.lge.media.lgsmartspeaker.speakerlist.function;

import com.lge.media.lgsmartspeaker.R;

public enum FunctionType {
    WIFI(0, R.string.wifi, R.drawable.icon_music_function_wifi, R.string.zz_android_diagnostics_connected_to_homeap, R.string.zz_android_diagnostics_connected_to_homeap),
    BLUETOOTH(1, R.string.bluetooth, R.drawable.icon_music_function_bt, R.string.zz_android_diagnostics_connected_to_bluetooth_device, R.string.diagnostics_bluetooth_standby, R.string.zz_android_diagnostics_problem_with_bluetooth_and_connection),
    PORTABLE(2, R.string.portable, R.drawable.icon_music_function_portable, R.string.zz_android_diagnostics_listen_via_aux, R.string.zz_android_diagnostics_listen_via_aux),
    AUX(3, R.string.aux, R.drawable.icon_music_function_portable, R.string.zz_android_diagnostics_listen_via_aux, R.string.zz_android_diagnostics_listen_via_aux),
    OPTICAL1(4, R.string.optical, R.drawable.icon_music_function_optical, R.string.diagnostics_connected_to_optical),
    HDMI1(6, R.string.hdmi1, R.drawable.icon_music_function_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi),
    ARC(7, R.string.arc, R.drawable.icon_music_function_hdmi, R.string.diagnostics_connected_to_hdmiarc),
    OPTICAL2(9, R.string.optical2, R.drawable.icon_music_function_optical, R.string.diagnostics_connected_to_optical),
    HDMI2(10, R.string.hdmi2, R.drawable.icon_music_function_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi),
    HDMI3(11, R.string.hdmi3, R.drawable.icon_music_function_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi, R.string.zz_android_diagnostics_listen_via_hdmi),
    LGTV(12, R.string.lg_tv, R.drawable.icon_music_function_lgtv, R.string.diagnostics_connected_to_lg_sound_sync_wireless, R.string.diagnostics_lg_sound_sync_standby, R.string.zz_android_diagnostics_problem_with_bluetooth_and_lg_sound_sync),
    MIC(13, R.string.mic, R.drawable.icon_music_function_portable),
    C4A(14, R.string.c4a, R.drawable.img_music_album_list),
    OPTICAL_HDMIARC(15, R.string.optical_hdmi_arc, R.drawable.icon_music_function_arc),
    LG_OPTICAL(16, R.string.lg_optical, R.drawable.icon_music_function_optical, R.string.diagnostics_connected_to_lg_sound_sync_wired),
    FM(17, R.string.fm, R.drawable.icon_music_function_fm, R.string.zz_android_diagnostics_playing_with_fm),
    USB(18, R.string.usb, R.drawable.icon_music_function_usb, R.string.diagnostics_connected_to_usb, R.string.diagnostics_not_connected_to_usb),
    USB_FOR_BROWSING(19, R.string.usb, R.drawable.icon_music_function_usb, R.string.diagnostics_connected_to_usb, R.string.diagnostics_not_connected_to_usb),
    EARC(20, R.string.earc, R.drawable.icon_music_function_hdmi, R.string.diagnostics_connected_to_hdmiearc)
    ;

    /**
     * Numeric code exchanged with the speaker. Values rise in declaration order, and no constant
     * has index 5 or 8.
     */
    public int functionIndex;
    /**
     * Not final, because updateTitleRes replaces it for the optical and HDMI constants.
     */
    public int titleRes;
    public int functionIconRes;
    public int connectedRes;
    public int notConnectedRes;
    /**
     * String resource that getStatusResource returns when a problem is reported. It is the empty
     * diagnostics string unless a sixth argument is given.
     */
    public int error;


    /**
     * Used for constants with no diagnostic text, such as MIC. All three status strings become the
     * empty diagnostics string.
     */
    FunctionType(int functionIndex, int titleRes, int functionIconRes) {
        this(functionIndex, titleRes, functionIconRes, R.string.diagnostics_string_empty);
    }

    FunctionType(int functionIndex, int titleRes, int functionIconRes, int connectedRes) {
        this(functionIndex, titleRes, functionIconRes, connectedRes, R.string.diagnostics_string_empty, R.string.diagnostics_string_empty);
    }

    FunctionType(int functionIndex, int titleRes, int functionIconRes, int connectedRes, int notConnectedRes) {
        this(functionIndex, titleRes, functionIconRes, connectedRes, notConnectedRes, R.string.diagnostics_string_empty);
    }

    FunctionType(int functionIndex, int titleRes, int functionIconRes, int connectedRes, int notConnectedRes, int error) {
        this.functionIndex = functionIndex;
        this.titleRes = titleRes;
        this.functionIconRes = functionIconRes;
        this.connectedRes = connectedRes;
        this.notConnectedRes = notConnectedRes;
        this.error = error;
    }

    /**
     * Scans every constant in order. An index that no constant has, such as 5, falls back to WIFI
     * instead of returning null.
     */
    public static FunctionType fromFunctionIndex(int index) {
        for (FunctionType functionType : FunctionType.values()) {
            if (functionType.functionIndex == index) {
                return functionType;
            }
        }

        return FunctionType.WIFI;
    }

    /**
     * Counts channel-map entries equal to HDMI1's 6 or HDMI2's 10. A map of {6, 10} gives true,
     * while {6} or a null map gives false. A repeated index counts each time, so {6, 6} also gives
     * true.
     */
    public static boolean hasMultipleHdmi(int[] channelMap) {
        int count = 0;

        if (channelMap != null) {
            for (int index : channelMap) {
                if (index == HDMI1.functionIndex || index == HDMI2.functionIndex) {
                    count++;
                }
            }
        }

        return (count > 1);
    }

    /**
     * Same count for OPTICAL1's 4 and OPTICAL2's 9. A null map or a single optical entry gives
     * false.
     */
    public static boolean hasMultipleOptical(int[] channelMap) {
        int count = 0;

        if (channelMap != null) {
            for (int index : channelMap) {
                if (index == OPTICAL1.functionIndex || index == OPTICAL2.functionIndex) {
                    count++;
                }
            }
        }

        return (count > 1);
    }

    /**
     * A problem outranks connection state: (true, true) returns error, (false, true) returns
     * connectedRes, and (false, false) returns notConnectedRes.
     */
    public int getStatusResource(boolean hasProblem, boolean isConnected) {
        if (hasProblem) {
            return error;
        }
        if (isConnected) {
            return connectedRes;
        }
        return notConnectedRes;
    }

    /**
     * Optical constants are always reset to their own title, whatever hasMulti is. HDMI constants
     * get their numbered title when hasMulti is true and the shared HDMI-in title when it is
     * false, so HDMI2 with hasMulti false shows the same title as HDMI1.
     */
    public void updateTitleRes(boolean hasMulti) {
        switch (this) {
            case OPTICAL1:
            case OPTICAL2:
                this.titleRes =
                        (this == OPTICAL1) ? R.string.optical : R.string.optical2
                ;
                break;
            case HDMI1:
            case HDMI2:
            case HDMI3:
                this.titleRes = hasMulti ?
                        (this == HDMI1) ? R.string.hdmi1 :
                        (this == HDMI2) ? R.string.hdmi2 :
                                R.string.hdmi3
                        :
                        R.string.hdmi_in
                ;
                break;
        }
    }
}
