/*
 * Declares the callback the rear speaker presenter uses to make its view redraw from speaker
 * state.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker;

import com.lge.media.lgsmartspeaker.RetryCallback;

public interface RearSpeakerContract {
    interface View2 extends RetryCallback {
        void onRetryConnection();
    }
}
