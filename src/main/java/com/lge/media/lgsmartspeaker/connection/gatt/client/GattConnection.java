/*
 * Wraps one BluetoothGatt for the device resolved from a MAC address and reports its events to a
 * BleCallback. connect opens the link. gattCallback events are re-posted after 300 ms onto the
 * Android main thread by postCallback, and dispatchCallback forwards them to the listener. A
 * successful connection triggers service discovery one second later, and successful discovery
 * enables notifications on characteristic 6. Reads and writes become GattOperations in a
 * CommandQueue, and each read or write result re-drains the queue, so operations run one after
 * another.
 */
package com.lge.media.lgsmartspeaker.connection.gatt.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.CharacteristicReader;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.CharacteristicWriter;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.GattConnector;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.GattNotifier;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.GattOperation;
import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Effectively an async wrapper around a BluetoothGatt instance which holds
 * an internal command queue for sending Bluetooth GATT read/write commands
 * wrapped in subclasses of {@link GattOperation}.
 */
public class GattConnection {
    public static final String TAG = "c";

    public enum GattConnectionState {
        CONNECTING,     // connecting to the device's GATT server
        CONNECTED,      // connected to the GATT server
        DISCONNECTED,   // disconnected (or failed to connect) to GATT server
    }

    private CommandQueue<GattOperation> commandQueue;
    /**
     * Receives every dispatched event; when it is null, events are dropped.
     */
    private BleCallback listener;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Counts consecutive status-133 disconnects while connecting; it is reset by a connect event
     * and by any other disconnect.
     */
    private int retryCount = 0;
    /**
     * Set to CONNECTING by connect and updated only by the connection callbacks.
     */
    private GattConnectionState state = GattConnectionState.DISCONNECTED;
    public enum GattEvent {
        CONNECTED,
        DISCONNECTED,
        SERVICE_DISCOVERED,
        CHARACTERISTIC_READ,
        CHARACTERISTIC_WRITE,
        CHARACTERISTIC_CHANGED
    }
    /**
     * Resolves the remote device and builds the command queue only; no link exists until connect
     * is called.
     */
    public GattConnection(String macAddress, BleCallback listener) {
        this.listener = listener;
        BluetoothAdapter adapter = ((BluetoothManager) MediaApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.device = adapter.getRemoteDevice(macAddress);

        initCommandQueue();
    }

    /**
     * Each event is delayed 300 ms and handled on the main thread, so listener methods and
     * scheduleDrain calls always run there, in timer order.
     */
    private void postCallback(BluetoothGattCharacteristic characteristic, boolean result, GattEvent event) {
        Log.d(TAG, "processCallback() => " + event);
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    dispatchCallback(event, result, characteristic, i);
                }, it -> {
                    it.printStackTrace();
                });
    }

    private void dispatchCallback(GattEvent event, boolean result, BluetoothGattCharacteristic characteristic, Long aLong) {
        if (listener  == null) return;
        switch (event) {
            case SERVICE_DISCOVERED:
                if (result) {
                    // Notifications are enabled before the listener hears of discovery, so status
                    // updates can follow its status request.
                    new GattNotifier()  // request notification when GATT is connected
                            .enableNotification(gatt, GattUuids.serviceUuid, GattUuids.characteristic6Uuid, true);
                }
                listener.onServiceDiscovered2(device, result);
                break;
            case CHARACTERISTIC_READ:
                listener.onCharacteristicRead2(device, characteristic, result);
                // Releases the next queued operation now that this read has finished.
                commandQueue.scheduleDrain();
                break;
            case CHARACTERISTIC_WRITE:
                // Writes arrive split into packets, so the value is reassembled and its first
                // character dropped; for example, a reassembled "x5" reaches the listener as "5".
                String s2 = new String(CharacteristicWriter.reassemble(characteristic.getValue()));
                listener.onCharacteristicWrite2(device, characteristic, s2.substring(1), result);
                commandQueue.scheduleDrain();
                break;
            case CHARACTERISTIC_CHANGED:
                listener.onCharacteristicChanged2(device, characteristic);
                break;
            case CONNECTED:
                listener.onConnected2(device);
                break;
            case DISCONNECTED:
                listener.onDisconnected2(device);
                break;
        }
    }

    private void discoverServices(Long aLong) {
        // The discovery timer can fire after closeGatt has cleared the field, and this null check
        // turns that case into a no-op.
        if (gatt != null) {
            gatt.discoverServices();
        }
    }

    private void writeBytes(UUID service, UUID characteristic, byte[] value) {
        CharacteristicWriter op = new CharacteristicWriter();
        // Each packet gets its own writer operation, queued in packet order.
        op.prepareWrite(gatt, service, characteristic, value);
        commandQueue.enqueue(op);
    }

    private void initCommandQueue() {
        commandQueue = new CommandQueue<GattOperation>() {
            // Operations that are not writers are reported as failed reads; either way the posted
            // event re-drains the queue.
            private void reportFailure(final GattOperation op, Boolean result) {
                Log.e(TAG, "failed to send command");
                postCallback(op.getCharacteristic(), false, (op instanceof CharacteristicWriter ?
                        GattEvent.CHARACTERISTIC_WRITE : GattEvent.CHARACTERISTIC_READ));
            }

            @Override
            public void deliver(CommandQueue<GattOperation> queue, GattOperation op) {
                // The operation runs right away on the queue's IO thread. Only a false result
                // passes the filter and is reported as a failure; a true result waits for the
                // matching GATT callback.
                Observable.just(op.execute(gatt))
                        .doOnError((rx.functions.Action1<Throwable>) it -> it.printStackTrace())
                        .filter((rx.functions.Func1<Boolean, Boolean>) i -> i == false)
                        .subscribe(it -> reportFailure(op, it), it -> it.printStackTrace());
            }
        };
    }

    private void onGattConnected() {
        state = GattConnectionState.CONNECTED;
        // CONNECTED is posted at 300 ms and discovery starts at 1000 ms, so onConnected2 precedes
        // the discovery result.
        postCallback(null, true,
                GattEvent.CONNECTED);
        // discover services after a delay
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> { discoverServices(i); }, it -> it.printStackTrace());
    }

    private void onGattDisconnected() {
        state = GattConnectionState.DISCONNECTED;
        postCallback(null, true,
                GattEvent.DISCONNECTED);
    }

    public void readCharacteristic(UUID service, UUID characteristic) {
        Log.e(TAG, "readCharacteristic()");
        CharacteristicReader op = new CharacteristicReader();
        try {
            // If preparing the read throws, nothing is queued and a failed read event is posted
            // instead.
            op.prepareRead(gatt, service, characteristic);
            commandQueue.enqueue(op);
        } catch (Exception e) {
            e.printStackTrace();
            postCallback(op.getCharacteristic(), false,
                    GattEvent.CHARACTERISTIC_READ);
        }
    }

    public void writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, String command) {
        Log.e(TAG, "writeCharacteristic()");
        // The command is encoded with the platform default charset and split into packets.
        // Observable.from emits synchronously on the calling thread, so all packets are queued, in
        // order, before this method returns.
        Observable.from(CharacteristicWriter.splitIntoPackets(command.getBytes()))
                .doOnError((rx.functions.Action1<Throwable>) it -> it.printStackTrace())
                .subscribe(it -> writeBytes(serviceUuid, characteristicUuid, it),
                        it -> it.printStackTrace());
    }

    public boolean connect() {
        // The state is set before connecting, so a status-133 callback can tell that a connection
        // attempt is in progress.
        state = GattConnectionState.CONNECTING;
        gatt = new GattConnector().connectGatt2(device, gattCallback);
        return gatt != null;
    }

    public GattConnectionState getState() {
        return state;
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connected event with a non-success status falls through to disconnect, close and a
            // DISCONNECTED report.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.e(TAG, "BluetoothProfile.STATE_CONNECTED");
                // reset retry count
                retryCount = 0;

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, String.format("[%s] connected to GATT server", gatt.getDevice().toString()));
                    onGattConnected();
                    return;
                } else {
                    Log.e(TAG, "failed to connect to GATT server");
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.e(TAG, "BluetoothProfile.STATE_DISCONNECTED");

                if (status == 133) {
                    Log.e(TAG, "failed to connect to GATT server because of 133 error");
                    // retry the connection once while still connecting
                    if (state == GattConnectionState.CONNECTING && ++retryCount < 2) {
                        // Closing clears the gatt field before the delayed reconnect replaces it.
                        closeGatt();
                        Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(l -> handleRetry(gatt, l), it -> it.printStackTrace());
                        return;
                    }
                }
                // reset retry count
                retryCount = 0;
            } else {
                // Intermediate states such as connecting or disconnecting are ignored.
                return;
            }
            // Uses the callback's own gatt argument, since the field may already be null.
            gatt.disconnect();
            closeGatt();
            onGattDisconnected();
        }

        private void handleRetry(BluetoothGatt gatt, Long l) {
            // A fresh connect is attempted; only a false result, meaning no gatt object was
            // created, leads to handleDisconnect.
            Observable.just(connect())
                    .doOnError((rx.functions.Action1<Throwable>) it -> it.printStackTrace())
                    .filter((rx.functions.Func1<Boolean, Boolean>) it -> !it)
                    .subscribe(it -> handleDisconnect(gatt, it), it -> it.printStackTrace());
        }

        private void handleDisconnect(BluetoothGatt gatt, Boolean ret) {
            Log.e(TAG, String.format("[%s] disconnected from GATT server.", gatt.getDevice().toString()));
            closeGatt();
            onGattDisconnected();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            postCallback(null, status == BluetoothGatt.GATT_SUCCESS,
                    GattEvent.SERVICE_DISCOVERED);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            characteristic.getValue();
            postCallback(characteristic, status == BluetoothGatt.GATT_SUCCESS,
                    GattEvent.CHARACTERISTIC_READ
            );
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            postCallback(characteristic, status == BluetoothGatt.GATT_SUCCESS,
                    GattEvent.CHARACTERISTIC_WRITE);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Change notifications are always reported as successful.
            postCallback(characteristic, true,
                    GattEvent.CHARACTERISTIC_CHANGED);
        }
    };

    public synchronized void disconnect() {
        if (gatt != null) {
            synchronized (gatt) {
                gatt.disconnect();
            }
        }
    }

    /**
     * Clears the field after closing, so later discovery attempts see null and do nothing.
     */
    public synchronized void closeGatt() {
        if (gatt != null) {
            synchronized (gatt) {
                gatt.close();
            }
            gatt = null;
        }
    }
    /**
     * Disconnects before closing; both steps hold this object's lock.
     */
    public synchronized void reset() {
        disconnect();
        closeGatt();
    }
}
