/*
 * Tracks smart speakers found by mDNS discovery and routes their responses to registered
 * listeners. Discovery events fill speakersById and, two seconds after a speaker appears, ask it
 * for product info. handleResponse then sends follow-up requests and moves a speaker into the
 * address-sorted speakers list once its list-view info arrives. Responses are handed on the
 * Android main thread to message listeners, which are grouped by message type and held by weak
 * reference. Socket-close events drop the matching speakers and notify view listeners. All state
 * is static, so every caller of getInstance shares it.
 */
package com.lge.media.lgsmartspeaker.speakerlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SpeakerConnectionManager;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.C4aSettingInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.C4aSettingInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FunctionViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ProductInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.ProductInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SpeakerListViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.discovery.MdnsDiscovery;
import com.lge.media.lgsmartspeaker.setup.wifi.prepare.ChangeApFragment;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SpeakerManager {

    private static final String TAG = "d";

    private static SpeakerManager instance;
    /**
     * Message listeners per message type, created in getInstance under lock, so getInstance must
     * run before any listener is added or looked up. Entries are weak references; cleared ones are
     * pruned when a response of that type is dispatched.
     */
    private static org.springframework.util.MultiValueMap<SmartSpeakerMessageType, WeakReference<MessageListener>> messageListeners;

    /**
     * Every discovered speaker keyed by device id. It is a ConcurrentHashMap, so the loops below
     * can remove entries while iterating entrySet without a ConcurrentModificationException.
     */
    private static Map<String, SpeakerInfo> speakersById = new ConcurrentHashMap<>();
    /**
     * Speakers that have answered with list-view info, kept sorted by host address; the find
     * methods search only this list. Writers change it while holding its monitor.
     */
    private static ArrayList<SpeakerInfo> speakers = new ArrayList<>();
    private static MdnsDiscovery discoveryService;
    /**
     * View listeners receive onSpeakerFound and onSpeakerRemoved; list listeners receive
     * onSpeakerSelected.
     */
    private static ArrayList<SpeakerListCallback> viewListeners = new ArrayList<>();
    private static ArrayList<SpeakerChangeListener> listListeners = new ArrayList<>();
    /**
     * An instance field, so startDiscovery and stopDiscovery register and remove the same listener
     * object.
     */
    private SpeakerConnectionManager.SocketClosedListener socketClosedListener = (inetSocketAddress, ap) ->
            onSocketClosed(inetSocketAddress, ap);
    private static MdnsDiscovery.Listener discoveryListener = (changeType, deviceId, result) ->
            onSmartSpeakerEvent(changeType, deviceId, result);
    /**
     * Guards creation and use of messageListeners.
     */
    private static final Object lock = new Object();

    private static int compareByAddress(SpeakerInfo first, SpeakerInfo second) {

        return first.getAddress().getAddress().getHostAddress()
                .compareTo(second.getAddress().getAddress().getHostAddress());
    }

    public interface MessageListener {
        void onMessageReceived(InetSocketAddress sender, SmartSpeakerResponse response);
    }

    private SpeakerManager() {
    }

    /**
     * Creates the shared instance on the first call, then makes sure the listener map exists
     * before returning it.
     */
    public static SpeakerManager getInstance() {
        if (instance == null) {
            instance = new SpeakerManager();
        }

        synchronized (lock) {
            if (messageListeners == null) {
                messageListeners = new org.springframework.util.LinkedMultiValueMap<SmartSpeakerMessageType, WeakReference<MessageListener>>();
            }
        }

        return instance;
    }

    /**
     * Handles mDNS add and remove events. When the developer preference is on, each event is also
     * passed to AppUtils.writeLog.
     */
    private static void onSmartSpeakerEvent(MdnsDiscovery.ChangeType changeType, String deviceId,
                                            javax.jmdns.ServiceEvent result) {
        SharedPreferences preferences = MediaApplication.getInstance().getSharedPreferences
                ("shared_prefs", Context.MODE_PRIVATE);
        switch (changeType) {
            case ADDED:
                if (preferences != null) {
                    if(preferences.getBoolean(".developer.enabled", false)) {
                        AppUtils.writeLog("speaker " + "onSmartSpeakerAdded" + " : " + result);
                    }
                }
                Log.e(TAG, "speaker " + "onSmartSpeakerAdded" + " : " + result);
                Log.e(TAG, "mapSize : " + speakersById.size());
                // Events without a device id are ignored.
                if (!TextUtils.isEmpty(deviceId)) {
                    final SpeakerInfo speaker = new SpeakerInfo(result, deviceId);

                    // A known id whose announced address already has a connection needs nothing
                    // more.
                    if (speakersById.containsKey(deviceId) && SpeakerConnectionManager
                            .getInstance().isConnected(speaker.getAddress())) {
                        break;
                    }

                    // Reaching here with the address connected means the id is new, so that
                    // connection is dropped. Otherwise every other id mapped to this address is
                    // removed from both collections.
                    if (SpeakerConnectionManager.getInstance().isConnected(speaker
                            .getAddress())) {
                        SpeakerConnectionManager.getInstance().disconnect(speaker.getAddress());
                    } else {
                        // Drop stale entries that use the same address under another id
                        for (Map.Entry<String, SpeakerInfo> entry : speakersById.entrySet()) {
                            if (speaker.getAddress().equals(entry.getValue().getAddress())) {
                                speakersById.remove(entry.getKey());
                                boolean removeResult;
                                synchronized (speakers) {
                                    removeResult = speakers.remove(entry.getValue());
                                }
                                Log.e(TAG, "speaker " + "Removed" + " : " + removeResult);
                            }
                        }
                    }
                    // The previous entry for this id has its address disconnected before the new
                    // SpeakerInfo replaces it.
                    if (speakersById.containsKey(deviceId)) {
                        SpeakerConnectionManager.getInstance().disconnect(speakersById.get
                                (deviceId).getAddress());
                    }
                    // The new entry replaces any previous one for this id; it joins speakers only
                    // later, in handleResponse.
                    speakersById.put(deviceId, speaker);

                    // Ask for product info after a short delay
                    Observable.timer(2000L, TimeUnit
                            .MILLISECONDS).observeOn(Schedulers.io()).subscribe(aLong -> {
                        // Runs on an io thread after two seconds; a ProductInfoResponse from the
                        // speaker is handled in handleResponse.
                        requestProductInfo(speaker, aLong);
                    }, tt -> {
                        tt.printStackTrace();
                    });
                }
                break;
            case REMOVED:
                if (preferences != null) {
                    if(preferences.getBoolean(".developer.enabled", false)) {
                        AppUtils.writeLog("speaker " + "onSmartSpeakerRemoved" + " : " + deviceId);
                    }
                }
                Log.e(TAG, "speaker " + "onSmartSpeakerRemoved" + " : " + deviceId);
                // This branch only disconnects; it does not remove the entry from either
                // collection itself.
                if (speakersById.containsKey(deviceId)) {
                    SpeakerConnectionManager.getInstance().disconnect(speakersById.get(deviceId)
                            .getAddress());
                }
                break;
            default:
                break;
        }
    }

    /**
     * aLong is the timer tick and is unused; the request is built with setTime().
     */
    private static void requestProductInfo(SpeakerInfo speaker, Long aLong) {

        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(), new
                ProductInfoRequest.Data().setTime().build());
    }

    /**
     * Removes every entry whose address equals the closed socket's address and reports each
     * removed device id to the view listeners on the main thread. A null address matches nothing.
     */
    private static void onSocketClosed(InetSocketAddress inetSocketAddress, boolean ap) {
        Log.e(TAG, "socketClosedListener" + " : " + inetSocketAddress);

        for (Map.Entry<String, SpeakerInfo> entry : speakersById.entrySet()) {
            if (inetSocketAddress != null && inetSocketAddress.equals(entry.getValue()
                    .getAddress())) {
                speakersById.remove(entry.getKey());
                boolean removeResult;
                synchronized (speakers) {
                    removeResult = speakers.remove(entry.getValue());
                }
                Log.e(TAG, "speaker " + "Removed" + " : " + removeResult);
                Observable.just(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ab -> {
                    notifyViewRemoved(entry, ab);
                }, ss -> {
                    ss.printStackTrace();
                });

            }
        }

    }

    /**
     * Runs on the main thread. Calls each listener that is still reachable and removes cleared or
     * null references from the list as it goes.
     */
    private static void dispatchResponse(List messageListeners, InetSocketAddress sender,
                                         SmartSpeakerResponse smartSpeakerResponse, Integer
                                                 ab) {
        Iterator<WeakReference<MessageListener>> iterator = messageListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<MessageListener> ref = iterator.next();
            if (ref != null && ref.get() != null) {
                ref.get().onMessageReceived(sender, smartSpeakerResponse);
            } else {
                iterator.remove();
            }
        }
    }

    private static void notifyViewRemoved(Map.Entry<String, SpeakerInfo> entry, Integer ab) {
        for (SpeakerListCallback callback : viewListeners) {
            callback.onSpeakerRemoved(entry.getKey());
        }
    }

    /**
     * Passes the speaker itself, not its id, to each list listener's onSpeakerSelected.
     */
    private static void notifyListAdded(Map.Entry<String, SpeakerInfo> entry, Integer ab) {
        for (SpeakerChangeListener callback : listListeners) {
            callback.onSpeakerSelected(entry.getValue());
        }
    }

    /**
     * Prefers the time zone id saved under date_time_set_time_zone_id; when that is missing or
     * empty, falls back to the device's default zone id.
     */
    private static String getTimeZoneId() {
        String timeZoneId = MediaApplication.getInstance().getSharedPreferences
                ("shared_prefs", Context.MODE_PRIVATE).getString("date_time_set_time_zone_id", "");

        return TextUtils.isEmpty(timeZoneId) ? new
                GregorianCalendar().getTimeZone().getID() : timeZoneId;

    }

    /**
     * True only when the Wi-Fi connection info has an SSID that does not contain
     * ChangeApFragment.SSID_PREFIX. Any exception, a missing WifiManager or a null SSID gives
     * false.
     */
    private boolean isWifiConnected() {
        try {
            WifiManager wifiManager = (WifiManager) MediaApplication.getInstance()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null && wifiInfo.getSSID() != null && !wifiInfo.getSSID().contains
                        (ChangeApFragment.SSID_PREFIX)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches on device id, not on the display name, and searches only speakers, so an entry still
     * waiting for list-view info is not found. Returns null when nothing matches.
     */
    public SpeakerInfo findSpeakerByName(String name) {
        for (SpeakerInfo speaker : speakers) {
            if (speaker.getDeviceId().equals(name)) {
                return speaker;
            }
        }
        return null;
    }

    /**
     * Exact InetSocketAddress match, host and port, among listed speakers only; null when none
     * matches.
     */
    public SpeakerInfo findSpeakerByAddress(InetSocketAddress address) {
        for (SpeakerInfo speaker : speakers) {
            if (speaker.getAddress().equals(address)) {
                return speaker;
            }
        }
        return null;
    }

    /**
     * A second registration of the same listener object for the same type is ignored, so repeated
     * calls do not cause double delivery.
     */
    public void addMessageListener(SmartSpeakerMessageType type, MessageListener listener) {
        synchronized (lock) {
            if (messageListeners.containsKey(type)) {
                for (WeakReference<MessageListener> ref : messageListeners.get(type)) {
                    if (ref.get() == listener) {
                        return;
                    }
                }
            }
            messageListeners.add(type, new WeakReference<MessageListener>(listener));
        }
    }

    /**
     * Unlike message listeners, these lists hold strong references and accept duplicates; callers
     * must remove what they add.
     */
    public void addListListener(SpeakerChangeListener listener) {
        listListeners.add(listener);
    }

    public void addViewListener(SpeakerListCallback listener) {
        viewListeners.add(listener);
    }

    /**
     * Applies a response to the speaker whose address matches the sender, issues follow-up
     * requests based on its type, then forwards it to the message listeners for its type.
     * Responses from unknown senders skip the first part but are still forwarded.
     */
    public void handleResponse(InetSocketAddress sender, SmartSpeakerResponse response) {
        for (SpeakerInfo speaker : speakersById.values()) {
            if (sender.equals(speaker.getAddress())) {
                response.updateInfo(speaker);
                // Product info leads to three steps: EQ data is fetched if none is stored and
                // Bluetooth is not connected, the speaker is announced to view listeners, and the
                // settings request carrying the time zone id is sent.
                if (response instanceof ProductInfoResponse) {
                    if (isWifiConnected() && speaker.eqBands == null && !speaker
                            .bluetoothConnected) {
                        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                                new EqViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
                    }
                    for (SpeakerListCallback callback : viewListeners) {
                        callback.onSpeakerFound(speaker);
                    }
                    if (isWifiConnected()) {
                        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                                new C4aSettingInfoRequest.Data().setC4aInfo(getTimeZoneId())
                                        .build());
                    }

                }
                // After a successful settings reply, the settings request is sent again as long as
                // the speaker reports no calibration and Wi-Fi is up.
                if (response instanceof C4aSettingInfoResponse && response.isResultOk()) {
                    if (!speaker.hasCalibration && isWifiConnected()) {
                        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                                new C4aSettingInfoRequest.Data().setC4aInfo(getTimeZoneId())
                                        .build());
                    }
                }
                // The first list-view reply moves the speaker into speakers. An empty name, but
                // not a null one, is replaced by the model's default name string; a missing
                // channel map triggers a function-view request.
                if (response instanceof SpeakerListViewInfoResponse && !speakers.contains(speaker)) {

                    if (speaker.getName() != null && speaker.getName().length() == 0) {
                        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                                new SettingViewInfoRequest.Data().setSpeakerName
                                        (MediaApplication.getInstance().getString(SpeakerModel
                                                .getModelName(speaker.modelType)))
                                        .build());
                    }
                    if (speaker.channelMap == null) {
                        SpeakerConnectionManager.getInstance().sendRequest(speaker.getAddress(),
                                new FunctionViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
                    }
                    // Insertion and re-sort happen under the list monitor, so readers that also
                    // lock it see a sorted list.
                    synchronized (speakers) {
                        speakers.add(speaker);
                        Collections.sort(speakers, (first, second) -> compareByAddress(first, second));
                    }
                }
                // Only the first entry with a matching address is updated.
                break;
            }
        }

        // response.msg must equal the name of a SmartSpeakerMessageType constant. Otherwise
        // valueOf throws, the catch below only prints the exception, and no listener is called.
        try {
            synchronized (lock) {
                List<WeakReference<MessageListener>> messageListeners = SpeakerManager.messageListeners
                        .get(SmartSpeakerMessageType.valueOf(response.msg));
                if (messageListeners != null) {
                    // Delivery moves to the main thread; the list captured here is the live list
                    // held in the map.
                    Observable.just(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ab -> {
                        dispatchResponse(messageListeners, sender, response, ab);
                    }, tt -> {
                        tt.printStackTrace();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addMessageListeners(SmartSpeakerMessageType[] types, MessageListener listener) {
        for (SmartSpeakerMessageType type : types) {
            addMessageListener(type, listener);
        }
    }

    /**
     * Returns null for an unknown id; a null id makes ConcurrentHashMap throw
     * NullPointerException.
     */
    public SpeakerInfo getSpeaker(String deviceId) {
        if (speakersById.containsKey(deviceId)) {
            return speakersById.get(deviceId);
        }

        return null;
    }

    /**
     * A snapshot of every discovered speaker, including ones not yet in the sorted list, in map
     * order rather than address order.
     */
    public ArrayList<SpeakerInfo> getSpeakers() {
        return new ArrayList<>(speakersById.values());
    }

    /**
     * Removes at most one reference to this exact listener object for the type.
     */
    public void removeMessageListener(SmartSpeakerMessageType type, MessageListener listener) {
        synchronized (lock) {
            if (messageListeners.containsKey(type)) {
                for (Iterator<WeakReference<MessageListener>> iterator = messageListeners.get(type)
                        .iterator(); iterator.hasNext(); ) {
                    WeakReference<MessageListener> ref = iterator.next();
                    if (ref.get() == listener) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public void removeListListener(SpeakerChangeListener listener) {
        listListeners.remove(listener);
    }

    public void removeViewListener(SpeakerListCallback listener) {
        viewListeners.remove(listener);
    }

    /**
     * Tells list listeners on the main thread about the first entry at this address; a null or
     * unknown address does nothing.
     */
    public void notifySpeakerAdded(InetSocketAddress address) {
        for (Map.Entry<String, SpeakerInfo> entry : speakersById.entrySet()) {
            if (address != null && address.equals(entry.getValue().getAddress())) {
                Observable.just(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ab -> {
                    notifyListAdded(entry, ab);
                }, ss -> {
                    ss.printStackTrace();
                });
                break;
            }
        }
    }

    public void removeMessageListeners(SmartSpeakerMessageType[] types, MessageListener listener) {
        for (SmartSpeakerMessageType type : types) {
            removeMessageListener(type, listener);
        }
    }

    /**
     * Returns the shared sorted list itself, not a copy; writers change it while holding its
     * monitor.
     */
    public ArrayList<SpeakerInfo> getSpeakerList() {

        return speakers;
    }

    /**
     * Does not close connections; SpeakerListPresenter.reset calls stopDiscovery first for that.
     */
    public void clearSpeakers() {
        speakersById.clear();
        synchronized (speakers) {
            speakers.clear();
        }
    }

    /**
     * Builds the discovery service for the smart-device mDNS service type on first use, or after
     * stopDiscovery cleared it, then starts it. A startup error is only printed, and the
     * socket-close listener is registered either way.
     */
    public void startDiscovery() {
        Log.e(TAG, "startDiscovery()");
        try {
            if (discoveryService == null) {
                discoveryService = new MdnsDiscovery(
                        MediaApplication.getInstance(),
                        "_lg-smart-device._tcp.local.", discoveryListener, 3000);
            }
            discoveryService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpeakerConnectionManager.getInstance().addListener(socketClosedListener);
    }

    /**
     * Removes the socket-close listener before disconnecting everything, then stops and drops the
     * discovery service so the next startDiscovery builds a new one.
     */
    public void stopDiscovery() {
        Log.e(TAG, "stopDiscovery()");
        SpeakerConnectionManager.getInstance().removeListener(socketClosedListener);
        SpeakerConnectionManager.getInstance().disconnectAll();
        try {

            if (discoveryService != null) {
                discoveryService.stop();
                discoveryService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
