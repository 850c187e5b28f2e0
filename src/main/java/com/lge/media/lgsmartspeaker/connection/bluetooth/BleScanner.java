/*
 * Runs a timed Bluetooth LE scan and collects the named devices it finds into a map keyed by
 * device address. startScan checks the default adapter, stops any earlier scan, builds a fresh
 * ScannerBase that reports back through onScanResult, clears the map and arms a stop timer. Each
 * result is moved to the computation scheduler and merged under a shared lock, so seeing an
 * address again updates its RSSI and scan record instead of adding an entry. When the timer fires
 * on the main thread, the scan stops and the whole map goes to the result listener.
 */
package com.lge.media.lgsmartspeaker.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.lge.media.lgsmartspeaker.connection.ble.scan.core.BleScanResult;
import com.lge.media.lgsmartspeaker.connection.bluetooth.scan.ScannerBase;
import com.lge.media.lgsmartspeaker.setup.ble.BleDevice;
import com.lge.media.lgsmartspeaker.setup.ble.search.OnDevicesFoundListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BleScanner implements ScanCallback2 {
    public static final String TAG = "a";

    // member variables for for BLE scanning
    private OnDevicesFoundListener resultListener;
    private ScannerBase scanner;
    /**
     * Ten seconds from startScan until the timer stops the scan and reports.
     */
    private long scanTimeoutMs = 10000;
    /**
     * Only one timer is kept: arming a new one cancels the old, so an earlier timer cannot cut a
     * restarted scan short.
     */
    private Subscription stopTimer;

    // list-related
    private final Object lock = new Object();
    /**
     * Keyed by Bluetooth address, so each address appears at most once; written from computation
     * threads and read on the main thread.
     */
    private final Map<String, BleDevice> devices;

    public BleScanner() {
        devices = new ConcurrentHashMap<>();
    }

    private void scheduleStop(long timeoutMs) {
        if (stopTimer != null) {
            stopTimer.unsubscribe();
        }
        // The timer runs on a new thread, but its callback is moved to the Android main thread, so
        // the listener is called there.
        stopTimer = Observable.timer(timeoutMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::stopOnTimeout, Throwable::printStackTrace);
    }

    private void processScanResult(BleScanResult result, Integer i) {
        recordDevice(result);
    }

    private void stopOnTimeout(Long t) {
        synchronized (lock) {
            stopScan2();
            // The listener gets this map itself, so a later startScan that clears it also empties
            // what the listener was given.
            resultListener.onDevicesFound(devices);
        }
    }

    private void recordDevice(BleScanResult sr) {
        synchronized (lock) {
            // Advertisements without a device name are dropped and never reach the listener.
            if (TextUtils.isEmpty(sr.device.getName())) {
                return;
            }

            BleDevice device = devices.get(sr.device.getAddress());
            if (device == null) {
                device = new BleDevice(sr.device, sr.rssi, sr.scanRecord);
                devices.put(sr.device.getAddress(), device);
            } else {
                // existing device
                device.setRssi(sr.rssi);
                device.setData(sr.scanRecord);
            }
        }
    }

    private void createScanner() {
        scanner = new com.lge.media.lgsmartspeaker.connection.bluetooth.scan.BleScanner(this);
    }

    private static Observable<Integer> startTrigger() {
        return Observable.just(1);
    }

    /**
     * Clear result listener
     */
    public void clearResultListener() {
        resultListener = null;
    }

    /**
     * ScanCallback interface - ScanCallback2
     */
    @Override
    public void onScanResult(BleScanResult result) {
        // Moves work off the scanner's callback thread: the single emitted value runs
        // processScanResult on the computation scheduler.
        Observable.defer(BleScanner::startTrigger)
                .subscribeOn(Schedulers.computation())
                .subscribe(e -> processScanResult(result, e),
                        Throwable::printStackTrace);
    }

    /**
     * Public interface
     * Set listener for scan result
     */
    public void setResultListener(OnDevicesFoundListener l) {
        resultListener = l;
    }

    /**
     * Start BLE scan
     */
    public boolean startScan() {
        if (BluetoothAdapter.getDefaultAdapter() == null ||
            !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }

        // Stopping first means a repeated startScan replaces the running scan instead of running
        // two.
        stopScan2();
        try {
            createScanner();
        }
        catch (UnsupportedClassVersionError e) {
            e.printStackTrace();
            return false;
        }

        synchronized (lock) {
            devices.clear();
        }

        scanner.start();
        scheduleStop(scanTimeoutMs);

        return true;
    }

    /**
     * Stop BLE scan
     */
    public void stopScan2() {
        Log.i(TAG, "stopScan()");
        // Reads the field once, so the null check and the stop act on the same scanner.
        ScannerBase scanner = this.scanner;
        if (scanner != null && scanner.isScanning()) {
            scanner.stop();
        }
        this.scanner = null;
    }
}
