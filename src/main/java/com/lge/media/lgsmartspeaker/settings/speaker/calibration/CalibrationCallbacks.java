/*
 * Declares the view contracts that calibration presenters call back into, one each for the ready,
 * calibrating and complete screens; each also extends RetryCallback.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface CalibrationCallbacks {

    interface ReadyView extends RetryCallback {

        void showCancelled(boolean success);
                
        void showStep(int step);

        void showLoading(boolean show);

    }

    interface CalibratingView extends RetryCallback {

        /**
         * CalibratingPresenter calls this when the speaker reports the second calibration step.
         */
        void onRetryConnection();
        void onStarted(boolean success);
        void onError(boolean retry);

    }

    interface CompleteView extends RetryCallback {

        void showFailure(boolean retry);
        void showResult(boolean retry, boolean goHome);
        void showSuccess(boolean show);

    }

}
