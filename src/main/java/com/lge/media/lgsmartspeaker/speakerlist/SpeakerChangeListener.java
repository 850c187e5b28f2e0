/*
 * Callback whose single method receives the speaker chosen as selected.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

public interface SpeakerChangeListener {
    void onSpeakerSelected(SpeakerInfo speaker);
}
