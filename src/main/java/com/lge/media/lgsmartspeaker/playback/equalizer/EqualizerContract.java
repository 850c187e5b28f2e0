/*
 * Defines the callbacks an equalizer dialog must provide so EqualizerPresenter can pass speaker
 * replies to it: full info, toggle states, retry requests and coach-mark handling.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import com.lge.media.lgsmartspeaker.RetryCallback;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;

public interface EqualizerContract {
    interface View2 extends RetryCallback {
        void showInfo(EqViewInfoResponse res);
        void setEnhancedBassState(boolean state);
        void onRetryConnection();
        void setClearVocalState(boolean state);

        void disableCoachMark();
        void dismissCoachMarkIfShown();
    }
}
