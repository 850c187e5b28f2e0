/*
 * Receives each speaker that is found, and removals keyed by device id.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

public interface SpeakerListCallback {
    void onSpeakerFound(SpeakerInfo speaker);
    void onSpeakerRemoved(String deviceId);
}
