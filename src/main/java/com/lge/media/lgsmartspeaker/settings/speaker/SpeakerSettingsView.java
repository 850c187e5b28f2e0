/*
 * Declares the callbacks a speaker settings view receives: setting-view info, equalizer info,
 * connection retry and two coach-mark controls, on top of the retry callback it extends.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;

public interface SpeakerSettingsView {
    interface SpeakerSettingsViewCallbacks extends RetryCallback {
        void onSettingViewInfo(SettingViewInfoResponse response);

        void onEqualizerInfo(SettingsItem response);

        void onRetryConnection();

        void disableCoachMark();

        void dismissCoachMarkIfShown();
    }
}
