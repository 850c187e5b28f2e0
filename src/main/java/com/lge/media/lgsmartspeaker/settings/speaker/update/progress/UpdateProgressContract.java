/*
 * Lists the callbacks the update presenter calls on its progress screen: a percentage, one call
 * per phase, the cancel outcomes and errors, plus retry from RetryCallback.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.update.progress;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface UpdateProgressContract {

    interface View2 extends RetryCallback {
        void setProgress(int progress);
        void onRetryConnection();
        void disableCoachMark();
        void dismissCoachMarkIfShown();
        void onCancelFailed();
        void onCancelSucceeded();
        void onError();
    }


}
