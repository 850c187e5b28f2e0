/*
 * Runs a BLE scan and turns each batch of found devices into a list of nearby speakers for one
 * listener. startScan registers this object as the scanner's result listener and then starts the
 * scan. Each onDevicesFound batch is filtered by signal strength and advertised service UUID, and
 * speakers are tagged with flags from their manufacturer data. The listener receives the whole
 * list once the batch completes, and stopScan stops the scan and unregisters.
 */
package com.lge.media.lgsmartspeaker.setup.ble.search;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import com.lge.media.lgsmartspeaker.connection.bluetooth.BleScanner;
import com.lge.media.lgsmartspeaker.connection.bluetooth.scan.AdStructure;
import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;
import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;

import rx.Observable;
import rx.functions.Action1;

public class SpeakerScanPresenter implements OnDevicesFoundListener {

    public static final String TAG = "d";
    protected BleScanner bleScanner;
    private ScanCallbacks.SpeakerListListener listener;

    public SpeakerScanPresenter(ScanCallbacks.SpeakerListListener listener) {
        this.listener = listener;
        this.bleScanner = new BleScanner();
    }

    private void notifyListener(ArrayList<BleDevice> bleSpeakerArrayList) {
        this.listener.onSpeakersUpdated(bleSpeakerArrayList);
    }

    private void addIfInRange(ArrayList<BleDevice> bleSpeakerList, BleDevice device) {
        // The RSSI test runs first, so weak devices are never parsed. It is strict: -99 dBm passes
        // and -100 does not.
        if (device.getRssi().intValue() > -100 && isSpeakerDevice(device)) {
            bleSpeakerList.add(device);
        }
    }

    // Type 7 holds the advertised 128-bit service UUIDs, type 255 the manufacturer data
    private boolean isSpeakerDevice(BleDevice scanResult) {
        Map<Integer, AdStructure> adStructureMap = AdStructure.parse(scanResult.getData());
        if (GattUuids.serviceUuid.equals(AdStructure.toUuid(adStructureMap.get(Integer.valueOf(7))))) {
            if (adStructureMap.containsKey(255)) {
                byte[] byteAdData = adStructureMap.get(255).getData();
                if (byteAdData != null && byteAdData.length > 2) {
                    // Masking turns the signed byte into 0 to 255, so a byte of -2 is stored as
                    // flags 254. Missing or shorter manufacturer data leaves flags unchanged.
                    Log.e(TAG, "speaker type : " + (byteAdData[2] & 255));
                    scanResult.setFlags(byteAdData[2] & 255);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDevicesFound(Map<String, BleDevice> devicesMap) {
        ArrayList<BleDevice> bleSpeakersList = new ArrayList<>();
        // Runs synchronously on the caller's thread. An empty map still completes, so the listener
        // receives an empty list. An exception in the filter ends the stream in the error handler,
        // and the listener is not called for that batch.
        Observable.from(devicesMap.values()).doOnError((Action1<Throwable>) Throwable::printStackTrace).subscribe(device -> addIfInRange(bleSpeakersList, device), Throwable::printStackTrace, () -> notifyListener(bleSpeakersList));
    }

    public boolean startScan() {
        // The listener is set before the scan starts, so the first results already have a
        // receiver.
        this.bleScanner.setResultListener(this);
        return this.bleScanner.startScan();
    }

    public void stopScan() {
        this.bleScanner.stopScan2();
        this.bleScanner.clearResultListener();
    }
}
