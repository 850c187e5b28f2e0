/*
 * Callbacks for the connection manager's session list changing, growing or shrinking, plus
 * per-session selection.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import com.lge.media.lgsmartspeaker.setup.ble.BleSetupSession;

public interface SpeakerListListener {
    void onListChanged();

    void onSpeakersAdded();

    void onSpeakersRemoved();

    interface SpeakerSelectionListener extends SpeakerListListener {
        void onSpeakerSelected(BleSetupSession session);
    }
}
