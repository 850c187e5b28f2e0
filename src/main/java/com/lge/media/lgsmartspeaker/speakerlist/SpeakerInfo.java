/*
 * Holds one speaker's identity, network address and device state, and carries it between Android
 * components as a Parcelable. An instance is built either from a jmdns service event, which fills
 * only the identity, model, assistant flag and address, or from a parcel written by writeToParcel.
 * The parcel constructor and writeToParcel must handle the same fields in the same order with the
 * same types, and booleans travel as the ints 1 or 0. Fields outside that sequence, such as
 * serialNumber, the two timestamps, connected and the settings-screen group, come back with their
 * declared defaults after a round trip.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.media.lgsmartspeaker.radio.items.CurrentRadioInfo;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;

public class SpeakerInfo implements Parcelable {
    public static final String TAG = "c";

    public String serialNumber;
    public String name;
    public String hardwareVersion;
    public String firmwareVersion;
    public String buildNumber;
    public int alarmVolume;
    public boolean pendingUpdate;
    /**
     * These default to the empty string rather than null and are parceled, so an unset value comes
     * back as empty.
     */
    public String locale = "";
    public String language = "";
    public String region = "";
    public String timeZone = "";
    /**
     * Epoch milliseconds of the last markSeen call, 0 until then; not parceled.
     */
    private long lastSeenTime;
    private long lastPingTime;
    /**
     * Host and port used to reach the speaker; the jmdns constructor leaves it null only when the
     * event carries no service info.
     */
    private InetSocketAddress address;
    public String deviceId;
    public String friendlyName;
    public String serviceName;
    public int volume;
    public int modelType;
    public int sampleRate;
    public int bufferSize;
    public int channelCount;
    public int[] channelMap;
    public boolean groupMaster;
    public String groupId;
    public String groupLabel;
    public int maxVolume;
    public int minVolume;
    public int stepSize;
    public int balance;
    public int[] eqBands;
    public int brightness;
    public int contrast;
    public int treble;
    public boolean powerOn = false;
    public boolean online = false;
    public String sourceName;
    public String sourceId;
    public String artist;
    public String album;
    public String track;
    public String playState;
    public String coverUrl;
    public boolean shuffle;
    public boolean repeat;
    public boolean mute;
    public boolean surroundEnabled;
    public boolean bassBoost;
    public boolean nightMode;
    public boolean voiceAssist;
    public boolean touchLock;
    public boolean ledEnabled;
    public boolean proximitySensor;
    public boolean optionFlag;
    public boolean hasCalibration;
    public int brightnessLevel;
    public int contrastLevel;
    public int trebleLevel;
    public int bassLevel;
    public int balanceLeft;
    public int balanceRight;
    public int fadeFront;
    public int fadeRear;
    public int eqPreset;
    public int eqLow;
    public int eqMid;
    public int eqHigh;
    public int delayMs;
    public int latency;
    public int inputLevel;
    public int outputLevel;
    public int micLevel;
    public int timerMinutes;
    public int sleepMinutes;
    public int wakeHour;
    public int wakeMinute;
    public int snoozeMinutes;
    public boolean alarmEnabled;
    public boolean hasRadio;
    public boolean assistantEnabled;
    public CurrentRadioInfo currentRadio;
    public boolean radioPlaying;
    public boolean streaming;
    public boolean bluetoothConnected;
    public int signalStrength;
    public int batteryLevel;
    public int temperature;
    public boolean firmwareUpdateAvailable;
    public boolean gestureEnabled;
    public boolean ledDimmed;
    public boolean cloudLinked;
    public boolean remoteLocked;
    /**
     * Defaults to true, but a parcel read replaces it with the written value.
     */
    public boolean enabled = true;
    /**
     * calibrationState is parceled; calibrationStatus below has the same default but is not.
     */
    public int calibrationState = CalibrationStatus.NOT_SUPPORTED.getStatus();
    public boolean calibrating = false;
    // Settings-screen values under their own names, filled by the responses' updateInfo; not in
    // the parcel.
    public int currentEq;
    public int[] supportedEqs;
    public boolean isMeridian;
    public boolean castUnsupported;
    public boolean nightModeAlwaysAvailable;
    public boolean tvSoundShareOn;
    public int calibrationStatus = CalibrationStatus.NOT_SUPPORTED.getStatus();
    public boolean loginSession;
    public String ipv4Address;
    public String ipv6Address;
    public boolean autoPower;
    public int avSync;
    public int wooferLevel;
    public int centerLevel, centerLevelMax, centerLevelMin;
    public int dialogLevel, dialogLevelMax, dialogLevelMin;
    public int topLevel, topLevelMax, topLevelMin;
    public int sideLevel, sideLevelMax, sideLevelMin;
    public int rearLevel, rearLevelMax, rearLevelMin;
    public int rearTopLevel, rearTopLevelMax, rearTopLevelMin;

    /**
     * Not parceled, so a speaker read from a parcel always starts as not connected.
     */
    private boolean connected = false;

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SpeakerInfo> CREATOR
            = new Parcelable.Creator<SpeakerInfo>() {

        public SpeakerInfo createFromParcel(Parcel in) {
            return new SpeakerInfo(in);
        }

        public SpeakerInfo[] newArray(int size) {
            return new SpeakerInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one method but not the other shifts every later read onto the wrong value. A boolean is
     * true only when its int is exactly 1.
     */
    protected SpeakerInfo(Parcel in) {
        address = (InetSocketAddress) in.readSerializable();
        deviceId = in.readString();
        friendlyName = in.readString();
        name = in.readString();
        serviceName = in.readString();
        volume = in.readInt();
        modelType = in.readInt();
        sampleRate = in.readInt();
        bufferSize = in.readInt();
        channelCount = in.readInt();
        // writeIntArray stores a length and then the values, and a null array comes back as null.
        channelMap = in.createIntArray();
        groupMaster = in.readInt() == 1;
        groupId = in.readString();
        groupLabel = in.readString();
        maxVolume = in.readInt();
        minVolume = in.readInt();
        stepSize = in.readInt();
        balance = in.readInt();
        eqBands = in.createIntArray();
        locale = in.readString();
        language = in.readString();
        region = in.readString();
        timeZone = in.readString();
        brightness = in.readInt();
        contrast = in.readInt();
        treble = in.readInt();
        powerOn = in.readInt() == 1;
        online = in.readInt() == 1;
        sourceName = in.readString();
        sourceId = in.readString();
        artist = in.readString();
        album = in.readString();
        track = in.readString();
        playState = in.readString();
        coverUrl = in.readString();
        shuffle = in.readInt() == 1;
        repeat = in.readInt() == 1;
        mute = in.readInt() == 1;
        surroundEnabled = in.readInt() == 1;
        bassBoost = in.readInt() == 1;
        nightMode = in.readInt() == 1;
        voiceAssist = in.readInt() == 1;
        touchLock = in.readInt() == 1;
        ledEnabled = in.readInt() == 1;
        proximitySensor = in.readInt() == 1;
        optionFlag = in.readInt() == 1;
        brightnessLevel = in.readInt();
        contrastLevel = in.readInt();
        trebleLevel = in.readInt();
        bassLevel = in.readInt();
        balanceLeft = in.readInt();
        balanceRight = in.readInt();
        fadeFront = in.readInt();
        fadeRear = in.readInt();
        eqPreset = in.readInt();
        eqLow = in.readInt();
        eqMid = in.readInt();
        eqHigh = in.readInt();
        delayMs = in.readInt();
        latency = in.readInt();
        inputLevel = in.readInt();
        outputLevel = in.readInt();
        micLevel = in.readInt();
        alarmVolume = in.readInt();
        timerMinutes = in.readInt();
        sleepMinutes = in.readInt();
        wakeHour = in.readInt();
        wakeMinute = in.readInt();
        snoozeMinutes = in.readInt();
        alarmEnabled = in.readInt() == 1;
        hasCalibration = in.readInt() == 1;
        hasRadio = in.readInt() == 1;
        assistantEnabled = in.readInt() == 1;
        // Goes through Java serialization, like address at the start of the parcel.
        currentRadio = (CurrentRadioInfo) in.readSerializable();
        radioPlaying = in.readInt() == 1;
        streaming = in.readInt() == 1;
        bluetoothConnected = in.readInt() == 1;
        signalStrength = in.readInt();
        batteryLevel = in.readInt();
        temperature = in.readInt();
        enabled = in.readInt() == 1;
        calibrationState = in.readInt();
        calibrating = in.readInt() == 1;
        firmwareUpdateAvailable = in.readInt() == 1;
        gestureEnabled = in.readInt() == 1;
        ledDimmed = in.readInt() == 1;
        cloudLinked = in.readInt() == 1;
        remoteLocked = in.readInt() == 1;
    }

    /**
     * Fills deviceId, assistantEnabled, modelType and address from the given record; every other
     * field keeps its default. If ts.getInfo() returns null, the address stays null.
     */
    public SpeakerInfo(javax.jmdns.ServiceEvent ts, String deviceId) {
        // Set before the null check, so deviceId is kept even when the event has no service info.
        this.deviceId = deviceId;

        final javax.jmdns.ServiceInfo info = ts.getInfo();
        if (info == null) {
            return;
        }

        final String assistantStr = info.getPropertyString("ASSISTANT");
        if (assistantStr != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other
            // present value sets false.
            assistantEnabled = Boolean.parseBoolean(assistantStr);
        }

        final String modelTypeStr = info.getPropertyString("Model_Type");
        if (modelTypeStr != null) {
            // A value that is not a decimal integer makes parseInt throw NumberFormatException,
            // which leaves the constructor.
            modelType = Integer.parseInt(modelTypeStr);
        }

        final String ipv4 = info.getPropertyString("ipv4");
        final String ipv6 = info.getPropertyString("ipv6");

        // The ipv4 property wins; ipv6 is used only when ipv4 is absent. InetAddress.getByName
        // parses a literal address without a lookup but resolves a host name.
        try {
            if (ipv4 != null) {
                address = new InetSocketAddress(InetAddress.getByName(ipv4), info.getPort());
            } else if (ipv6 != null) {
                address = new InetSocketAddress(InetAddress.getByName(ipv6), info.getPort());
            }

        } catch (final UnknownHostException e) {
            // A value that cannot be resolved is printed and leaves address null, so the fallback
            // below runs.
            e.printStackTrace();
        }

        // fall back to the addresses the service was resolved to
        if (address == null) {
            InetAddress host = null;

            if (info.getInet4Addresses().length != 0) {
                host = info.getInet4Addresses()[0];

            } else if (info.getInet6Addresses().length != 0) {
                host = info.getInet6Addresses()[0];
            }

            // If the service reported neither an IPv4 nor an IPv6 address, host stays null and
            // InetSocketAddress uses the wildcard address with the service port.
            address = new InetSocketAddress(host, info.getPort());
        }
    }

    public String getName() {
        return this.name;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * True when now minus lastSeenTime is at most millis. Example: markSeen at time 10000, then a
     * call at 13000 gives 3000, so millis 5000 returns true and millis 2000 false. Before any
     * markSeen lastSeenTime is 0, so the difference is the whole epoch time.
     */
    public boolean seenWithin(final long millis) {
        return new Date().getTime() - lastSeenTime <= millis;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Returns deviceId, the same value as getDeviceId.
     */
    public String getSpeakerId() {
        return this.deviceId;
    }

    /**
     * Same test as seenWithin, measured from the last markPinged call.
     */
    public boolean pingedWithin(final long millis) {
        return new Date().getTime() - lastPingTime <= millis;
    }

    public InetSocketAddress getAddress() {
        return this.address;
    }

    public boolean getConnected() {
        return this.connected;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public void markSeen() {
        // Records the current time in epoch milliseconds for seenWithin.
        lastSeenTime = new Date().getTime();
    }

    public void markPinged() {
        lastPingTime = new Date().getTime();
    }

    @Override
    public String toString() {
        // Requires a non-null address; getHostName may do a reverse name lookup when the address
        // was built from a literal IP.
        return String.format(Locale.US, "%s, %s [%s]", deviceId, name, address.getHostName());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format and follows neither the declaration order nor any
        // grouping; for example alarmVolume goes after micLevel. Keep it identical to the parcel
        // constructor.
        dest.writeSerializable(address);
        dest.writeString(deviceId);
        dest.writeString(friendlyName);
        dest.writeString(name);
        dest.writeString(serviceName);
        dest.writeInt(volume);
        dest.writeInt(modelType);
        dest.writeInt(sampleRate);
        dest.writeInt(bufferSize);
        dest.writeInt(channelCount);
        dest.writeIntArray(channelMap);
        dest.writeInt(groupMaster ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(groupLabel);
        dest.writeInt(maxVolume);
        dest.writeInt(minVolume);
        dest.writeInt(stepSize);
        dest.writeInt(balance);
        dest.writeIntArray(eqBands);
        dest.writeString(locale);
        dest.writeString(language);
        dest.writeString(region);
        dest.writeString(timeZone);
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeInt(treble);
        dest.writeInt(powerOn ? 1 : 0);
        dest.writeInt(online ? 1 : 0);
        dest.writeString(sourceName);
        dest.writeString(sourceId);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(track);
        dest.writeString(playState);
        dest.writeString(coverUrl);
        dest.writeInt(shuffle ? 1 : 0);
        dest.writeInt(repeat ? 1 : 0);
        dest.writeInt(mute ? 1 : 0);
        dest.writeInt(surroundEnabled ? 1 : 0);
        dest.writeInt(bassBoost ? 1 : 0);
        dest.writeInt(nightMode ? 1 : 0);
        dest.writeInt(voiceAssist ? 1 : 0);
        dest.writeInt(touchLock ? 1 : 0);
        dest.writeInt(ledEnabled ? 1 : 0);
        dest.writeInt(proximitySensor ? 1 : 0);
        dest.writeInt(optionFlag ? 1 : 0);
        dest.writeInt(brightnessLevel);
        dest.writeInt(contrastLevel);
        dest.writeInt(trebleLevel);
        dest.writeInt(bassLevel);
        dest.writeInt(balanceLeft);
        dest.writeInt(balanceRight);
        dest.writeInt(fadeFront);
        dest.writeInt(fadeRear);
        dest.writeInt(eqPreset);
        dest.writeInt(eqLow);
        dest.writeInt(eqMid);
        dest.writeInt(eqHigh);
        dest.writeInt(delayMs);
        dest.writeInt(latency);
        dest.writeInt(inputLevel);
        dest.writeInt(outputLevel);
        dest.writeInt(micLevel);
        dest.writeInt(alarmVolume);
        dest.writeInt(timerMinutes);
        dest.writeInt(sleepMinutes);
        dest.writeInt(wakeHour);
        dest.writeInt(wakeMinute);
        dest.writeInt(snoozeMinutes);
        dest.writeInt(alarmEnabled ? 1 : 0);
        dest.writeInt(hasCalibration ? 1 : 0);
        dest.writeInt(hasRadio ? 1 : 0);
        dest.writeInt(assistantEnabled ? 1 : 0);
        dest.writeSerializable(currentRadio);
        dest.writeInt(radioPlaying ? 1 : 0);
        dest.writeInt(streaming ? 1 : 0);
        dest.writeInt(bluetoothConnected ? 1 : 0);
        dest.writeInt(signalStrength);
        dest.writeInt(batteryLevel);
        dest.writeInt(temperature);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(calibrationState);
        dest.writeInt(calibrating ? 1 : 0);
        dest.writeInt(firmwareUpdateAvailable ? 1 : 0);
        dest.writeInt(gestureEnabled ? 1 : 0);
        dest.writeInt(ledDimmed ? 1 : 0);
        dest.writeInt(cloudLinked ? 1 : 0);
        dest.writeInt(remoteLocked ? 1 : 0);
    }
}
