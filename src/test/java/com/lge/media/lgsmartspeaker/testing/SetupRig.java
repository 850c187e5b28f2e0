package com.lge.media.lgsmartspeaker.testing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lge.media.lgsmartspeaker.MainActivity;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.gatt.operation.CharacteristicWriter;
import com.lge.media.lgsmartspeaker.connection.gatt.uuid.GattUuids;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.speaker.SpeakerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone and speakers of the setup tests: the phone's Bluetooth, location and Wi-Fi scan, a BLE speaker's
 * advertisement and GATT side (its service, the reads Robolectric does not shadow, and every written chunk), and speaker
 * stand-ins made from stubs/speaker/kitchen.json on the setup addresses.
 */
public final class SetupRig {
    private SetupRig() {
    }

    /** Home Wi-Fi seen in the scan, Bluetooth on (LE if ble), GPS on, location permission granted, terms agreed. */
    public static void phone(String homeSsid, boolean ble) {
        Application app = RuntimeEnvironment.getApplication();
        joinWifi(homeSsid);
        android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
        home.SSID = homeSsid;
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(home));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Device.runServices(PlaybackService.class, GoogleCastService.class);
        app.getSharedPreferences("shared_prefs", 0).edit().putBoolean("skip_setup_wizard", true)
                .putBoolean("terms_of_use", true).putBoolean("agree_google_cast", true).apply();
    }

    /**
     * The phone is on the Wi-Fi network ssid. (Device.homeWifi sets the SSID already quoted, and WifiInfo quotes it
     * again: here it is set plain, so getSSID() gives "ssid" in quotes as on a phone.)
     */
    public static void joinWifi(String ssid) {
        Device.homeWifi(ssid);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Opens the speaker list and taps its add button: returns the setup activity it starts (the list goes behind it). */
    public static Intent addSpeakerFromList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        Device.waitFor(() -> false, 300);
        shadowOf(main).clickMenuItem(R.id.speaker_add_item);
        Device.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        controller.pause().stop();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A speaker stand-in like kitchen.json on the given address and device id, started (not announced). */
    public static SpeakerStandIn standIn(String address, String deviceId) throws IOException {
        return new SpeakerStandIn(SpeakerRig.config("kitchen", address, deviceId));
    }

    /** Every chunk the app wrote over GATT, oldest first. */
    private static final List<Write> WRITES = Collections.synchronizedList(new ArrayList<>());

    private static final class Write {
        final String address;
        final UUID uuid;
        final byte[] bytes;

        Write(String address, UUID uuid, byte[] bytes) {
            this.address = address;
            this.uuid = uuid;
            this.bytes = bytes;
        }
    }

    public static void clearWrites() {
        WRITES.clear();
    }

    /** The chunks written to one characteristic of one speaker, as sent (header byte first). */
    public static List<byte[]> chunks(String address, UUID uuid) {
        List<byte[]> out = new ArrayList<>();
        synchronized (WRITES) {
            for (Write w : WRITES) {
                if (w.address.equals(address) && w.uuid.equals(uuid)) {
                    out.add(w.bytes);
                }
            }
        }
        return out;
    }

    /** The values written to one characteristic, each put together from its chunks as the speaker does. */
    public static List<String> values(String address, UUID uuid) {
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (byte[] chunk : chunks(address, uuid)) {
            byte[] plain = CharacteristicWriter.reassemble(chunk);
            int total = (plain[0] >> 4) & 0x0F;
            int seq = plain[0] & 0x0F;
            if (seq == 0) {
                current.setLength(0);
            }
            current.append(new String(plain, 1, plain.length - 1, StandardCharsets.UTF_8));
            if (seq == total - 1) {
                out.add(current.toString());
            }
        }
        return out;
    }

    /** BluetoothGatt as the speaker's GATT server answers it, keeping each written chunk. */
    @Implements(BluetoothGatt.class)
    public static class SpeakerGatt extends ShadowBluetoothGatt {
        @Override
        @Implementation(minSdk = Build.VERSION_CODES.O)
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            WRITES.add(new Write(address, characteristic.getUuid(), characteristic.getValue().clone()));
            return super.writeCharacteristic(characteristic);
        }

        String address;
    }

    /** A speaker in setup mode: it advertises the setup service and serves it over GATT when the app connects. */
    public static final class BleSpeaker {
        public final String address;
        private BluetoothGatt gatt;
        private BluetoothGattService service;

        /**
         * @param name the advertised name (the app keeps what stands before its last "(")
         * @param id   the speaker's id, served as E7 (first part) and E8 (rest)
         */
        public BleSpeaker(String address, String name, int typeFlags, String id) {
            this.address = address;
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            shadowOf(device).setName(name);
            service = new BluetoothGattService(GattUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (UUID uuid : new UUID[]{GattUuids.characteristic1Uuid, GattUuids.characteristic2Uuid, GattUuids.characteristic5Uuid,
                    GattUuids.characteristic9Uuid}) {
                service.addCharacteristic(new BluetoothGattCharacteristic(served(uuid), BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            int half = id.length() / 2;
            service.addCharacteristic(readable(GattUuids.characteristic7Uuid, id.substring(0, half) + "  "));
            service.addCharacteristic(readable(GattUuids.characteristic8Uuid, id.substring(half)));
            BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(served(GattUuids.characteristic6Uuid),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            status.addDescriptor(new BluetoothGattDescriptor(GattUuids.clientConfigUuid,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(status);
            shadowOf(device).setGattConnectionInterceptor(this::accept);

            byte[] uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(GattUuids.serviceUuid.getLeastSignificantBits()).putLong(GattUuids.serviceUuid.getMostSignificantBits()).array();
            ByteBuffer adv = ByteBuffer.allocate(62);
            adv.put(new byte[]{2, 0x01, 0x06});
            adv.put((byte) 17).put((byte) 0x07).put(uuid);
            adv.put(new byte[]{4, (byte) 0xFF, (byte) 0xC4, 0x00, (byte) typeFlags});
            byte[] scanRecord = new byte[adv.position()];
            adv.flip();
            adv.get(scanRecord);
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), -60, 0L);
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
        }

        private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(served(uuid), BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(value.getBytes(StandardCharsets.UTF_8));
            return c;
        }

        /** A UUID as the phone's Bluetooth stack hands it over: equal to the app's constant, not the same object. */
        private static UUID served(UUID uuid) {
            return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
        }

        /** The app connects: the speaker offers its service and accepts the link. */
        private void accept(BluetoothGatt newGatt) {
            gatt = newGatt;
            SpeakerGatt shadow = Shadow.extract(newGatt);
            shadow.address = address;
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(service.getCharacteristic(GattUuids.characteristic6Uuid));
            shadow.notifyConnection(address);
        }

        public boolean connected() {
            return gatt != null;
        }

        /** Notifies a setup status on E6: an ASCII digit, as the speaker does. */
        public void status(char digit) {
            BluetoothGattCharacteristic c = service.getCharacteristic(GattUuids.characteristic6Uuid);
            c.setValue(new byte[]{(byte) digit});
            ((SpeakerGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, c);
        }
    }
}
