/*
 * Declares the callbacks a radio screen receives, new radio state or a request to refresh, on top
 * of the retry callback it inherits.
 */
package com.lge.media.lgsmartspeaker.radio;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.RadioViewInfoResponse;

public interface RadioContract {
    interface RadioListener extends RetryCallback {
        void onRadioInfo(final RadioViewInfoResponse response);

        void onRefresh();
    }
}
