/*
 * Declares the screen callbacks: scan results from ScanCallbacks.SpeakerListListener, end of
 * search with a count, and list refreshes.
 */
package com.lge.media.lgsmartspeaker.setup.ble.found;

import com.lge.media.lgsmartspeaker.setup.ble.search.ScanCallbacks;

public interface FoundSpeakerContract {
    interface FoundSpeakerView extends ScanCallbacks.SpeakerListListener {
        void onSearchFinished(int foundSpeakerCount);

        void onListUpdated();
    }
}
