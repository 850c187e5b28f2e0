/*
 * Presenter for the error screen that only holds the speaker. Its listen hooks register nothing,
 * so no speaker messages reach the error view.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration.error;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

public class CalibrationErrorPresenter extends BasePresenter {

    public static final String TAG = "a";

    CalibrationErrorPresenter(SpeakerInfo speakerInfo) {
        this.speaker = speakerInfo;
    }

    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {

    }
}
