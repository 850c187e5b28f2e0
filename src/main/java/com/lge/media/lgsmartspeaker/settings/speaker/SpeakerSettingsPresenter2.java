/*
 * Keeps an ordered map of settings rows keyed by their localized titles and updates the rows from
 * speaker view-info messages. startListening and stopListening add and remove one listener for
 * three message types. handleResponse drops any message that is not from the current speaker's
 * address or that arrives when no callback view is attached. Setting-info replies are either
 * passed to the view as they are ("notibyget") or applied to the rows from SpeakerInfo fields; EQ
 * replies update the sound-effect row. Both of those paths then call onRetryConnection, while
 * update and factory-reset messages only dismiss the coach mark.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.content.Context;

import com.lge.media.lgsmartspeaker.BasePresenter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.SmartSpeakerMessageType;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.EqViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FactorySetResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UpdateViewInfoResponse;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;

public class SpeakerSettingsPresenter2 extends BasePresenter {

    public static final String TAG = "e";
    /**
     * Registered and removed as one group, so both calls must pass this same array and listener.
     */
    private static final SmartSpeakerMessageType[] VIEW_INFO_TYPES = new SmartSpeakerMessageType[]{
            SmartSpeakerMessageType.SETTING_VIEW_INFO,
            SmartSpeakerMessageType.UPDATE_VIEW_INFO,
            SmartSpeakerMessageType.EQ_VIEW_INFO};

    /**
     * Keys are strings from context.getString, so lookups only hit when the strings match the ones
     * used to fill the map. A missing key gives null, which the two setters ignore.
     */
    private LinkedHashMap<String, SettingsItem> items = new LinkedHashMap<>();
    /**
     * Holding one listener object lets stopListening remove exactly the reference that
     * startListening added.
     */
    private SpeakerManager.MessageListener listener = this::handleResponse;

    SpeakerSettingsPresenter2(SpeakerInfo speakerInfo, Context context) {
        this.context = context;
        this.speakerInfo = speakerInfo;
    }

    /**
     * A null item is ignored, as in setItemChecked.
     */
    private void setItemValue(SettingsItem item, String value) {
        if (item != null) item.optionText = value;
    }

    private void setItemChecked(SettingsItem item, boolean checked) {
        if (item != null) item.switchOn = checked;
    }

    private void handleResponse(InetSocketAddress address, SmartSpeakerResponse response) {
        // A null view also fails the instanceof test, so messages arriving with no view attached
        // are dropped here.
        if (!(view instanceof SpeakerSettingsView.SpeakerSettingsViewCallbacks) || speakerInfo == null || !speakerInfo.getAddress().equals(address)) {
            return;
        }
        SpeakerSettingsView.SpeakerSettingsViewCallbacks callbacks = (SpeakerSettingsView.SpeakerSettingsViewCallbacks) view;

        if (response instanceof SettingViewInfoResponse) {
            SettingViewInfoResponse res = (SettingViewInfoResponse) response;
            // These replies go to the view unchanged; the rows are left as they are and
            // onRetryConnection is not called.
            if ("notibyget".equals(response.cmd)) {
                callbacks.onSettingViewInfo(res);
                return;
            }
            applySettingViewInfo(res);
        } else if (response instanceof EqViewInfoResponse) {
            EqViewInfoResponse res = (EqViewInfoResponse) response;

            if (res.getCurrentEQ() == null) return;

            SettingsItem item = items.get(context.getString(R.string.settings_sound_effect));
            // The label comes from the preset at index speakerInfo.maxVolume, not from the
            // response's own EQ value.
            setItemValue(item, context.getString(EqualizerPreset.fromIndex(speakerInfo.maxVolume).resID));
            for(SettingsItem item2: items.values()){
                // Only rows flagged as checked change state: they are disabled while the preset is
                // TV_SOUND_MODE_SHARE and enabled for any other preset.
                if(item2.checked){
                    item2.enabled = EqualizerPreset.fromIndex(speakerInfo.maxVolume) != EqualizerPreset.TV_SOUND_MODE_SHARE;
                }
            }
        } else if (response instanceof UpdateViewInfoResponse) {
            // The coach mark is dismissed only while the update reports that it is in progress.
            if (((UpdateViewInfoResponse) response).isUpdating()) callbacks.dismissCoachMarkIfShown();
            return;
        } else if (response instanceof FactorySetResponse) {
            callbacks.dismissCoachMarkIfShown();
            return;
        } else return;

        // Reached only after a setting-info reply has been applied or an EQ reply has been
        // handled; every other branch has already returned.
        callbacks.onRetryConnection();
    }

    @Override
    public void startListening() {
        SpeakerManager.getInstance().addMessageListeners(VIEW_INFO_TYPES, listener);
    }

    void applySettingViewInfo(SettingViewInfoResponse response) {

        // Without a context no row keys can be built, and without a speaker there are no values to
        // copy.
        if (speakerInfo == null || context == null) return;
        SettingsItem item;

        // In every block below the response field only triggers the update; the value shown is
        // always read from speakerInfo.
        if (response.getDrc() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_drc)), speakerInfo.shuffle);
        }

        if (response.getAutoVolume() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_auto_volume)), speakerInfo.repeat);
        }

        if (response.getAutoPower() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_auto_power)), speakerInfo.autoPower);
        }

        if (response.getAvSync() != null) {
            // Shown in steps of 10 ms; for example, a brightnessLevel of 12 gives "120ms".
            setItemValue(items.get(context.getString(R.string.settings_av_sync)), speakerInfo.brightnessLevel * 10 + "ms");
        }

        if (response.getWooferLevel() != null) {
            // The value is the sum of two SpeakerInfo fields; for example, 3 and -1 show as "2".
            setItemValue(items.get(context.getString(R.string.settings_woofer_level)), String.valueOf(speakerInfo.contrastLevel + speakerInfo.trebleLevel));
        }

        if (response.getCenterLevel() != null) {
            setItemValue(items.get(context.getString(R.string.settings_center_sound_level)), String.valueOf(speakerInfo.balanceLeft + speakerInfo.balanceRight));
        }

        if (response.getRearLevel() != null) {
            setItemValue(items.get(context.getString(R.string.settings_rear_sound_level)), String.valueOf(speakerInfo.fadeRear + speakerInfo.eqPreset));
        }

        if (response.getTopLevel() != null) {
            setItemValue(items.get(context.getString(R.string.settings_top_sound_level)), String.valueOf(speakerInfo.eqMid + speakerInfo.eqHigh));
        }

        if (response.getRearTopLevel() != null) {
            setItemValue(items.get(context.getString(R.string.settings_rear_top_level)), String.valueOf(speakerInfo.latency + speakerInfo.inputLevel));
        }

        if (response.getSideLevel() != null) {
            setItemValue(items.get(context.getString(R.string.settings_side_sound_level)), String.valueOf(speakerInfo.micLevel + speakerInfo.alarmVolume));
        }

        if (response.getDialogLevel() != null) {

            // The row's enabled state is copied from speakerInfo.enabled before its value is set,
            // and neither happens when the row is absent.
            item = items.get(context.getString(R.string.settings_dilaog_level));
            if (item != null) {
                item.enabled = speakerInfo.enabled;
                setItemValue(items.get(context.getString(R.string.settings_dilaog_level)), String.valueOf(speakerInfo.sleepMinutes + speakerInfo.wakeHour));
            }
        }

        if (response.getRear() != null) {
            setItemValue(items.get(context.getString(R.string.settings_rear_box)),
                    speakerInfo.surroundEnabled
                            ? context.getString(R.string.settings_rear_box_surround)
                            : context.getString(R.string.settings_rear_box_origin));
        }

        if (response.getBootSound() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_start_sound)), speakerInfo.bassBoost);
        }

        if (response.getTvRemote() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_use_tv_remote_controller)), speakerInfo.nightMode);
        }

        if (response.getNightMode() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_night)), speakerInfo.voiceAssist);
        }

        if (response.getNightTime() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_night_time)), speakerInfo.touchLock);
        }

        if (response.getBtStandby() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_bluetooth_standby)), speakerInfo.ledEnabled);
        }

        if (response.getBtConnectLimit() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_bluetooth_connection_limit)), speakerInfo.proximitySensor);
        }

        if (response.getSleepTime() != null) {
            String snoozeTime;
            // A negative value shows the "off" text, while 0 and above show the raw number, so 0
            // appears as "0".
            if (speakerInfo.snoozeMinutes < 0) {
                snoozeTime = context.getString(R.string.off);
            } else {
                snoozeTime = String.valueOf(speakerInfo.snoozeMinutes);
            }
            setItemValue(items.get(context.getString(R.string.settings_sleep)), snoozeTime);
        }

        if (response.getCurrentEQ() != null) {
            SettingsItem item2 = items.get(context.getString(R.string.settings_sound_effect));
            setItemValue(item2, context.getString(EqualizerPreset.fromIndex(speakerInfo.maxVolume).resID));
            for(SettingsItem item3: items.values()){
                // Unlike the label above, the enabled state here is decided by the preset from the
                // response's own current EQ.
                if(item3.checked){
                    item3.enabled = EqualizerPreset.fromIndex(response.getCurrentEQ()) != EqualizerPreset.TV_SOUND_MODE_SHARE;
                }
            }
        }

        // The cast has no instanceof check, so a direct caller must ensure the view implements the
        // callbacks or the cast throws ClassCastException.
        if (response.getSpeakerName() != null) {
            ((SpeakerSettingsView.SpeakerSettingsViewCallbacks) this.view).disableCoachMark();
        }

        if (response.getSharing() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_share_usage_data)), speakerInfo.alarmEnabled);
        }

        // Either address triggers the update, and the whole row is handed to the view's
        // onEqualizerInfo.
        if (response.getIPV4Address() != null || response.getIPV6Address() != null) {
            SettingsItem item2 = items.get(context.getString(R.string.settings_ip_information));
            if (item2 != null) {
                ((SpeakerSettingsView.SpeakerSettingsViewCallbacks) this.view).onEqualizerInfo(item2);
            }
        }

        if (response.getNeuralX() != null) {
            setItemChecked(items.get(context.getString(R.string.settings_neural_x)), speakerInfo.hasRadio);
        }

        // Refreshes only the dialog-level row's enabled state and leaves its value unchanged.
        if (response.enableDialog() != null) {
            item = items.get(context.getString(R.string.settings_dilaog_level));
            if (item != null) {
                item.enabled = speakerInfo.enabled;
            }
        }
    }

    @Override
    public void stopListening() {
        SpeakerManager.getInstance().removeMessageListeners(VIEW_INFO_TYPES, listener);
    }

    /**
     * Returns the live map rather than a copy, so callers' edits change what this presenter
     * updates.
     */
    LinkedHashMap<String, SettingsItem> getItems(){
        return this.items;
    }

}
