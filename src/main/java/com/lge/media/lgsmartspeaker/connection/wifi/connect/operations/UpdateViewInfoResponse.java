/*
 * Reads a firmware-update status reply: Gson fills Data with two sets of per-component version
 * strings (o_system_ver and o_server_ver), an update flag, a progress value and a state string.
 * updateInfo copies the system versions into SpeakerInfo and sets its online flag from the flag,
 * the state and the result. The needToUpdate methods pair each system version with its server
 * counterpart and rank them with compareVersions. Every getter reads data directly, so it must be
 * non-null; updateInfo checks that before calling any of them.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.connect.operations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;

import java.io.Serializable;

public class UpdateViewInfoResponse extends SmartSpeakerResponse<UpdateViewInfoResponse.Data> implements Serializable {

    /**
     * Values of s_state that this class tests; STARTED, DOWNLOAD and INSTALL are the three that
     * updateInfo and isUpdating treat as an update in progress.
     */
    public static final String STARTED = "started";
    public static final String DOWNLOAD = "download";
    public static final String INSTALL = "install";
    public static final String CANCEL = "cancel";
    public static final String SUSPEND = "suspend";
    public static final String COMPLETE = "complete";


    /**
     * One set of component version strings, read once for o_system_ver and once for o_server_ver.
     * Gson leaves a field null when its key is absent, and the getters pass that null on.
     */
    static class Info {
        @SerializedName("s_main")
        @Expose
        String main;
        @SerializedName("s_micom")
        @Expose
        String micom;
        @SerializedName("s_meq")
        @Expose
        String meq;
        @SerializedName("s_dsp")
        @Expose
        String dsp;
        @SerializedName("s_hdmi")
        @Expose
        String hdmi;

        @SerializedName("s_dapp")
        @Expose
        String dapp;
        @SerializedName("s_touch")
        @Expose
        String touch;
        @SerializedName("s_c4a")
        @Expose
        String c4a;
        @SerializedName("s_region")
        @Expose
        String region;
    }

    /**
     * Any field may be null when the reply omits its key; getUpdate, getProgress and getState
     * return these fields unchanged, so callers must handle null before unboxing.
     */
    static class Data {
        @SerializedName("o_system_ver")
        @Expose
        Info systemVersion;
        @SerializedName("o_server_ver")
        @Expose
        Info serverVersion;
        @SerializedName("b_update")
        @Expose
        Boolean update;
        @SerializedName("i_progress")
        @Expose
        Integer progress;
        @SerializedName("s_state")
        @Expose
        String state;
    }


    @Override
    public void updateInfo(SpeakerInfo speakerInfo) {

        // Without a payload there is nothing to copy, and the online flag keeps its previous
        // value; the getters below would otherwise dereference null.
        if (this.data == null) {
            return;
        }

        // Each system version overwrites its SpeakerInfo field only when present, so a missing
        // component keeps the earlier value; for example, a reply with only s_main changes
        // sourceName and nothing else.
        if (getSystemMainVersion() != null) {
            speakerInfo.sourceName = getSystemMainVersion();
        }
        if (getSystemMeqVersion() != null) {
            speakerInfo.sourceId = getSystemMeqVersion();
        }
        if (getSystemMicomVersion() != null) {
            speakerInfo.artist = getSystemMicomVersion();
        }
        if (getSystemHdmiVersion() != null) {
            speakerInfo.album = getSystemHdmiVersion();
        }
        if (getSystemDspVersion() != null) {
            speakerInfo.track = getSystemDspVersion();
        }
        if (getSystemDappVersion() != null) {
            speakerInfo.serialNumber = getSystemDappVersion();
        }
        if (getSystemTouchVersion() != null) {
            speakerInfo.firmwareVersion = getSystemTouchVersion();
        }
        if (getSystemChromecastVersion() != null) {
            speakerInfo.hardwareVersion = getSystemChromecastVersion();
        }
        if (getSystemRegionVersion() != null) {
            speakerInfo.buildNumber = getSystemRegionVersion();
        }

        final String state = getState();

        // The update counts as running if b_update is true or the state is started, download or
        // install. If isResultOk() is true, online becomes true. If it is false, an install state
        // leaves online unchanged and any other state falls through to false. Example: b_update
        // false with state "complete" gives false; b_update true with state "download" and a
        // failed result also gives false.
        if ((getUpdate() != null && getUpdate())
                || (state != null && (STARTED.equals(state) || DOWNLOAD.equals(state) || INSTALL.equals(state)))) {

            if (isResultOk()) {
                speakerInfo.online = true;
                return;
            } else {
                // a failed result during installation leaves the flag untouched
                if (INSTALL.equals(state)) {
                    return;
                }
            }
        }

        speakerInfo.online = false;
    }


    // system version info

    public String getSystemMainVersion() {
        // Each version getter yields null when either the Info object or its field is absent; the
        // check methods rely on that to skip a component.
        return this.data.systemVersion != null && this.data.systemVersion.main != null ? this.data.systemVersion.main : null;
    }

    public String getSystemMicomVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.micom != null ? this.data.systemVersion.micom : null;
    }

    public String getSystemMeqVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.meq != null ? this.data.systemVersion.meq : null;
    }

    public String getSystemDspVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.dsp != null ? this.data.systemVersion.dsp : null;
    }

    public String getSystemHdmiVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.hdmi != null ? this.data.systemVersion.hdmi : null;
    }

    public String getSystemDappVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.dapp != null ? this.data.systemVersion.dapp : null;
    }

    public String getSystemTouchVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.touch != null ? this.data.systemVersion.touch : null;
    }

    public String getSystemChromecastVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.c4a != null ? this.data.systemVersion.c4a : null;
    }

    public String getSystemRegionVersion() {
        return this.data.systemVersion != null && this.data.systemVersion.region != null ? this.data.systemVersion.region : null;
    }

    // server version info

    public String getServerMainVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.main != null ? this.data.serverVersion.main : null;
    }

    public String getServerMicomVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.micom != null ? this.data.serverVersion.micom : null;
    }

    public String getServerMeqVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.meq != null ? this.data.serverVersion.meq : null;
    }

    public String getServerDspVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.dsp != null ? this.data.serverVersion.dsp : null;
    }

    public String getServerHdmiVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.hdmi != null ? this.data.serverVersion.hdmi : null;
    }

    public String getServerDappVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.dapp != null ? this.data.serverVersion.dapp : null;
    }

    public String getServerTouchVersion() {
        return this.data.serverVersion != null && this.data.serverVersion.touch != null ? this.data.serverVersion.touch : null;
    }

    // Additional info

    public Boolean getUpdate() {
        return this.data.update;
    }

    public Integer getProgress() {
        return this.data.progress;
    }

    public String getState() {
        return this.data.state;
    }

    /**
     * Unlike updateInfo, this looks only at the state string and ignores b_update, so b_update
     * true with a null state gives false.
     */
    public boolean isUpdating() {
        if (data.state != null &&
                (UpdateViewInfoResponse.STARTED.equals(data.state) ||
                        UpdateViewInfoResponse.DOWNLOAD.equals(data.state) ||
                        UpdateViewInfoResponse.INSTALL.equals(data.state))) {
            return true;
        }
        return false;
    }

    /**
     * True when both version objects arrived, even if every string inside them is null; the
     * per-component check methods test the strings themselves.
     */
    public boolean hasVersion() {
        if (this.data.systemVersion != null && this.data.serverVersion != null) {
            return true;
        }
        return false;
    }

    /**
     * Guards compareVersions, which calls split on both arguments and so cannot take null.
     */
    public boolean checkMain() {
        if (getSystemMainVersion() != null && getServerMainVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkMicom() {
        if (getSystemMicomVersion() != null && getServerMicomVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkMeq() {
        if (getSystemMeqVersion() != null && getServerMeqVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkDsp() {
        if (getSystemDspVersion() != null && getServerDspVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkHdmi() {
        if (getSystemHdmiVersion() != null && getServerHdmiVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkDapp() {
        if (getSystemDappVersion() != null && getServerDappVersion() != null) {
            return true;
        }
        return false;
    }

    public boolean checkTouch() {
        if (getSystemTouchVersion() != null && getServerTouchVersion() != null) {
            return true;
        }
        return false;
    }

    /**
     * Compares dot-separated versions part by part: two number parts by value, so "1.10" is after
     * "1.9", any other part as text. When the shorter one is a prefix, the longer one is after it.
     */
    private static int compareVersions(String version, String other) {
        // String.split drops trailing empty strings, so "1.2." splits into the same two parts as
        // "1.2". An empty version gives one empty part, which is then compared as text.
        final String[] parts = version.split("\\.");
        final String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.min(parts.length, otherParts.length); i++) {
            // Limiting number parts to 18 digits keeps Long.parseLong within long range, since 18
            // digits stay below Long.MAX_VALUE. Longer or non-digit parts fall back to
            // String.compareTo, so "9a" sorts after "10" because '9' comes after '1'.
            final int result = parts[i].matches("\\d{1,18}") && otherParts[i].matches("\\d{1,18}")
                    ? Long.compare(Long.parseLong(parts[i]), Long.parseLong(otherParts[i]))
                    : parts[i].compareTo(otherParts[i]);
            if (result != 0) {
                return result;
            }
        }
        // When all shared parts are equal, the longer version is later, so comparing "1.2.0" with
        // "1.2" gives 1, and equal strings give 0.
        return parts.length - otherParts.length;
    }

    public boolean needToUpdateMain() {
        if (!checkMain()) {
            return false;
        }

        // The server version is passed first, so a positive result means the server's is later. A
        // server "1.10" against a system "1.9" returns true, while a system version ahead of the
        // server returns false.
        final String main = getSystemMainVersion();
        final String mainServer = getServerMainVersion();

        // Equal versions give false.
        if (compareVersions(mainServer, main) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateMicom() {
        if (!checkMicom()) {
            return false;
        }

        final String micom = getSystemMicomVersion();
        final String micomServer = getServerMicomVersion();

        if (compareVersions(micomServer, micom) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateMeq() {
        if (!checkMeq()) {
            return false;
        }

        final String meq = getSystemMeqVersion();
        final String meqServer = getServerMeqVersion();

        if (compareVersions(meqServer, meq) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateDsp() {
        if (!checkDsp()) {
            return false;
        }

        final String dsp = getSystemDspVersion();
        final String dspServer = getServerDspVersion();

        if (compareVersions(dspServer, dsp) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateHdmi() {
        if (!checkHdmi()) {
            return false;
        }

        final String hdmi = getSystemHdmiVersion();
        final String hdmiServer = getServerHdmiVersion();

        if (compareVersions(hdmiServer, hdmi) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateDapp() {
        if (!checkDapp()) {
            return false;
        }

        final String dapp = getSystemDappVersion();
        final String dappServer = getServerDappVersion();

        if (compareVersions(dappServer, dapp) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdateTouch() {
        if (!checkTouch()) {
            return false;
        }

        final String touch = getSystemTouchVersion();
        final String touchServer = getServerTouchVersion();

        if (compareVersions(touchServer, touch) > 0) {
            return true;
        }
        return false;
    }

    public boolean needToUpdate() {
        // Short-circuits in the order main, micom, dsp, meq, hdmi, dapp, touch and stops at the
        // first component whose server version is later. A component missing on either side never
        // makes the result true.
        return needToUpdateMain() || needToUpdateMicom() || needToUpdateDsp() || needToUpdateMeq()
                || needToUpdateHdmi() || needToUpdateDapp() || needToUpdateTouch();
    }
}
