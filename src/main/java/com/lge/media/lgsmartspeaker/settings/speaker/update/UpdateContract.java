/*
 * Defines the three callbacks through which UpdatePresenter hands a speaker's update-info results
 * to the loading, version and fail screens.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;

public interface UpdateContract {
    interface UpdateView extends RetryCallback {
        void showVersionInfo(UpdateViewInfoResponse response);
        void onRetryConnection();
        void disableCoachMark();
    }
}
