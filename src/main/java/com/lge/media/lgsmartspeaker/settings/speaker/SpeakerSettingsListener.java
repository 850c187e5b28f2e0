/*
 * Declares the callback a settings dialog implements to receive setting-view responses for its
 * speaker, along with the retry callback it extends.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;

public interface SpeakerSettingsListener {

    interface ViewInfoListener extends RetryCallback {

        void onSettingViewInfo(SettingViewInfoResponse response);
    }

}
