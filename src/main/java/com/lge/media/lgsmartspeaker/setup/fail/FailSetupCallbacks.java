/*
 * Declares what a speaker wait reports: the awaited speaker was found, or the wait ran out.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

public interface FailSetupCallbacks {

    public interface SetupListener {

        void onSpeakerFound(SpeakerInfo speakerInfo);

        void onTimeout();
    }
}
