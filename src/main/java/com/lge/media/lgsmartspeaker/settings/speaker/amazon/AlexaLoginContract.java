/*
 * Callback contract that the Alexa login presenter uses to hand speaker metadata to its screen and
 * to report that authorization data was sent.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.amazon;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.AvsMetadataResponse;

public interface AlexaLoginContract {
    interface LoginView extends RetryCallback {

        void onMetadataReceived(AvsMetadataResponse metadataResponse);

        void onRetryConnection();
    }
}
