/*
 * Callbacks ConnectSpeakerPresenter uses to report completion, ask for a new password, redraw the
 * list, or report failure.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.util.ArrayList;

public interface ConnectSpeakerContract {

    interface ConnectSpeakerView {

        void onConnectionCompleted(ArrayList<SpeakerInfo> speakers);

        void onRetryConnection();

        void refreshList();

        void showConnectionFailure();
    }
}
