package com.lge.media.lgsmartspeaker.setup.wifi.connect;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.util.ArrayList;

public interface ConnectSpeakerContract {
    /**
     * Callbacks ConnectPresenter sends to the connect screen. remainTimeSeconds counts down to 0.
     */
    interface Listener {
        void onRemainTimeChanged(int remainTimeSeconds);

        void onConnectFailed(SpeakerInfo speaker);

        void onSpeakersFound(ArrayList<SpeakerInfo> speakerList);
    }
}
