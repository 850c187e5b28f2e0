/*
 * Groups the callback that receives the filtered list of speakers after each scan batch.
 */
package com.lge.media.lgsmartspeaker.setup.ble.search;

import java.util.ArrayList;

import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;

public interface ScanCallbacks {

    public interface SpeakerListListener {
        void onSpeakersUpdated(ArrayList<BleDevice> arrayList);
    }
}
