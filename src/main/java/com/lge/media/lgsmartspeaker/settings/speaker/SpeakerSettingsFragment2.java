/*
 * Shows and edits the settings of one selected speaker as a list. onStart attaches the presenter
 * and asks the speaker for its settings with a GET request. onSettingViewInfo turns each non-null
 * field of a SettingViewInfoResponse into a SettingsItem whose valueListener is one of the private
 * handlers here, then rebuilds the shared items list. Taps and toggles reach those handlers
 * through onItemClick and onToggle, which index into that list. Handlers send a
 * SettingViewInfoRequest to the speaker's address, open a dialog targeted at this fragment, swap
 * in another fragment, or start an activity. Dialog results come back by request code to
 * onActivityResult.
 */
package com.lge.media.lgsmartspeaker.settings.speaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.CalibrationViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.FactorySetRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerRecyclerDialog;
import com.lge.media.lgsmartspeaker.settings.SettingsItem;
import com.lge.media.lgsmartspeaker.settings.SettingsRecyclerAdapter;
import com.lge.media.lgsmartspeaker.settings.app.AppSettingsAdapter;
import com.lge.media.lgsmartspeaker.settings.app.timezone.WebViewFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.amazon.AmazonAlexaSettingActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.avsync.AvSyncDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationResetDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.calibration.CalibrationStatus;
import com.lge.media.lgsmartspeaker.settings.speaker.centerlevel.CenterLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.dialoglevel.DialogLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.equalizer.MeridianEqualizerFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.equalizer.SoundEffectFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.f.SideLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.g.TimerDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.h.TopLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.rearlevel.RearTopLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker.RearLevelDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker.RearSpeakerFragment;
import com.lge.media.lgsmartspeaker.settings.speaker.rename.RenameDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.reset.ResetConfirmDialog;
import com.lge.media.lgsmartspeaker.settings.speaker.smartdiagnostics.SmartDiagnosticsActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.update.UpdateSettingActivity;
import com.lge.media.lgsmartspeaker.settings.speaker.woofer.WooferLevelDialog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the list's item listener and as the presenter's view callback, so speaker replies
 * and user input both arrive in this fragment and meet in the items list.
 */
public class SpeakerSettingsFragment2
extends SpeakerSettingsFragment
implements SettingsRecyclerAdapter.ItemViewHolder.ItemListener, SpeakerSettingsView.SpeakerSettingsViewCallbacks {
    /**
     * When nightModeAlwaysAvailable is set, the short-circuit skips the equalizer check, so the
     * request is sent and no dialog opens. Otherwise an active Dolby Atmos or DTS:X preset opens
     * the external equalizer dialog, and the request is dropped.
     */
    private void onNightTimeChanged(String string2, boolean bl) {
        if (this.speakerInfo.nightModeAlwaysAvailable || !this.showExternalEqualizerIfActive()) {
            this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setNightTime(bl).build());
        }
    }

    /**
     * Uses the same guard as onNightTimeChanged: the change reaches the speaker only when night
     * mode is always available or no external equalizer preset is active.
     */
    private void onNightModeChanged(String string2, boolean bl) {
        if (this.speakerInfo.nightModeAlwaysAvailable || !this.showExternalEqualizerIfActive()) {
            this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setNightMode(bl).build());
        }
    }

    /**
     * The checks run in order: if the external equalizer dialog opens, the TV sound share check is
     * skipped. Only when neither applies is the effect screen pushed, with the Meridian screen for
     * Meridian speakers and the generic one for the rest.
     */
    private void onSoundEffectClicked(String string2, boolean bl) {
        if (!this.showExternalEqualizerIfActive() && !this.showTvSoundShareIfActive()) {
            this.replaceFragment(this.speakerInfo.isMeridian ? MeridianEqualizerFragment.newInstance(this.speakerInfo.getSpeakerId())
                    : SoundEffectFragment.newInstance(this.speakerInfo.getSpeakerId()), true);
        }
    }

    /**
     * Request code 105 is the one onActivityResult matches to read "selected_name" and send the
     * new speaker name.
     */
    private void onNameChangeClicked(String string2, boolean bl) {
        this.showDialog(RenameDialog.newInstance(this.speakerInfo.name), 105, "custom_speaker_dialog");
    }

    /**
     * Stores the speaker id under "selected_speaker" and the Alexa flag under
     * "key_goto_amazon_settings". onCreate reads that flag to open the Alexa settings at once.
     */
    public static SpeakerSettingsFragment2 newInstance(String string2, boolean bl) {
        SpeakerSettingsFragment2 speakerSettingsFragment2 = new SpeakerSettingsFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("selected_speaker", string2);
        bundle.putBoolean("key_goto_amazon_settings", bl);
        speakerSettingsFragment2.setArguments(bundle);
        return speakerSettingsFragment2;
    }

    /**
     * Range limits come from the response captured when the item was built, while the current
     * level comes from speakerInfo, so a stale response can give older limits than the level
     * shown.
     */
    private void onWooferLevelClicked(SettingViewInfoResponse settingViewInfoResponse, String string2, boolean bl) {
        this.showDialog(WooferLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.wooferLevel,
                settingViewInfoResponse.getWooferMax(), settingViewInfoResponse.getWooferMin()), 108, "woofer_level_setting_dialog");
    }

    /**
     * Does nothing once the fragment is detached from its activity. Otherwise it sets this
     * fragment as the dialog's target under requestCode and shows the dialog with the given tag on
     * the activity's support fragment manager.
     */
    private void showDialog(MusicflowDialogFragment dialog, int requestCode, String tag) {
        if (this.getActivity() != null) {
            dialog.setTargetFragment(this, requestCode);
            dialog.show(this.getActivity().getSupportFragmentManager(), tag);
        }
    }

    /**
     * The Long from the timer is ignored. The activity is finished only if the fragment still has
     * one when the timer fires.
     */
    private void finishAfterReset(Long l) {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    /**
     * Builds the subtitle from speakerInfo's addresses, not from the response. With both addresses
     * it gives two lines, "IPv4 : " and "IPv6 : ", each followed by its address. With only one it
     * gives that bare address. With neither it returns early and leaves the subtitle as it was.
     */
    private void setIpAddressText(SettingsItem settingsItem) {
        String text;
        if (this.speakerInfo.ipv4Address != null && this.speakerInfo.ipv6Address != null) {
            text = "IPv4 : " + this.speakerInfo.ipv4Address + "\nIPv6 : " + this.speakerInfo.ipv6Address;
        } else if (this.speakerInfo.ipv4Address != null) {
            text = this.speakerInfo.ipv4Address;
        } else {
            if (this.speakerInfo.ipv6Address == null) {
                return;
            }
            text = this.speakerInfo.ipv6Address;
        }
        settingsItem.subtitle = text;
    }

    /**
     * Opens the privacy policy address from resources in a WebViewFragment titled with the Google
     * Cast privacy string, and adds it to the back stack.
     */
    private void onLearnAboutGoogleCastClicked(String string2, boolean bl) {
        this.replaceFragment(WebViewFragment.newInstance(this.getResources().getString(R.string.zz_android_settings_google_cast_learn_privacy_policy_address),
                this.getResources().getString(R.string.settings_learn_about_google_cast_privacy), false), true);
    }

    /**
     * The speaker expects an integer here, so the switch state is mapped to 1 for on and 0 for
     * off.
     */
    private void onShareUsageDataChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setSharing(bl ? 1 : 0).build());
    }

    /**
     * Started through the activity, so result code 18 goes back to the hosting activity's
     * onActivityResult, not to this fragment's.
     */
    private void onSoftwareVersionClicked(String string2, boolean bl) {
        if (this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), UpdateSettingActivity.class);
            intent.putExtra("selected_speaker", this.speakerInfo.getSpeakerId());
            this.getActivity().startActivityForResult(intent, 18);
        }
    }

    /**
     * Like the software version screen, this is started by the activity with request code 19 and
     * carries the speaker id under "selected_speaker".
     */
    private void onSmartDiagnosisClicked(String string2, boolean bl) {
        if (this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), SmartDiagnosticsActivity.class);
            intent.putExtra("selected_speaker", this.speakerInfo.getSpeakerId());
            this.getActivity().startActivityForResult(intent, 19);
        }
    }

    /**
     * Sends an implicit VIEW intent for the FAQ link string, so whichever app handles that URI
     * opens it.
     */
    private void onFaqClicked(String string2, boolean bl) {
        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.faq_link))));
    }

    /**
     * Request code 111 is matched in onActivityResult, where a true "reset_result" sends the
     * factory reset.
     */
    private void onResetClicked(String string2, boolean bl) {
        this.showDialog(ResetConfirmDialog.newInstance(), 111, "reset_dialog");
    }

    private void onAmazonAlexaClicked(String string2, boolean bl) {
        this.startAmazonAlexaSettings();
    }

    /**
     * Request code 106 leads onActivityResult to read "timer_result" and send it as the sleep
     * time.
     */
    private void onSleepTimerClicked(String string2, boolean bl) {
        this.showDialog(TimerDialog.newInstance(), 106, "timer_setting_dialog");
    }

    private void onBluetoothRestrictionChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setBtLimit(bl).build());
    }

    private void onBluetoothStandbyChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setBtStandby(bl).build());
    }

    private void onAutoPowerChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setAutoPower(bl).build());
    }

    private void onTvRemoteChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setTvRemote(bl).build());
    }

    private void onStartSoundChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setStartSound(bl).build());
    }

    /**
     * Skips the adapter refresh while the fragment is not added, so no list update runs on a
     * detached fragment.
     */
    private void notifyListChanged() {
        if (this.isAdded()) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void onRearSpeakerOutClicked(String string2, boolean bl) {
        this.replaceFragment(RearSpeakerFragment.newInstance(this.speakerInfo.getSpeakerId()), true);
    }

    /**
     * Passes the current rear top level and its max and min from speakerInfo. Request code 120 has
     * no branch in this fragment's onActivityResult.
     */
    private void onRearTopLevelClicked(String string2, boolean bl) {
        this.showDialog(RearTopLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.rearTopLevel, this.speakerInfo.rearTopLevelMax, this.speakerInfo.rearTopLevelMin), 120, "rear_top_level_setting_dialog");
    }

    /**
     * Shows the external equalizer dialog instead when Dolby Atmos or DTS:X is active.
     */
    private boolean showExternalEqualizerIfActive() {
        // Any other preset index returns false and shows nothing, so callers go on with their own
        // action.
        if (this.speakerInfo.currentEq != EqualizerPreset.DOLBY_ATMOS.index
                && this.speakerInfo.currentEq != EqualizerPreset.DTS_X.index) {
            return false;
        }
        // Opens the external equalizer dialog and returns true, which tells the caller to skip its
        // request or screen.
        this.showDialog(EqualizerRecyclerDialog.newInstance(this.speakerInfo.getSpeakerId()), 103, "external_equalizer_dialog");
        return true;
    }

    /**
     * Gives the dialog the current rear level and its range from speakerInfo, with request code
     * 107.
     */
    private void onRearLevelClicked(String string2, boolean bl) {
        this.showDialog(RearLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.rearLevel, this.speakerInfo.rearLevelMax, this.speakerInfo.rearLevelMin), 107, "rear_speaker_level_setting_dialog");
    }

    /**
     * Informs the user instead when the TV sound share mode is active.
     */
    private boolean showTvSoundShareIfActive() {
        // Either test alone is enough to block: a current preset that maps to TV sound share, or
        // the tvSoundShareOn flag.
        if (EqualizerPreset.fromIndex(this.speakerInfo.currentEq) != EqualizerPreset.TV_SOUND_MODE_SHARE && !this.speakerInfo.tvSoundShareOn) {
            return false;
        }
        // Shows a message titled with the sound effect string and returns true, so
        // onSoundEffectClicked opens no effect screen.
        this.showMessageDialog(this.getString(R.string.settings_sound_effect), this.getString(R.string.settings_tv_sound_share));
        return true;
    }

    /**
     * Gives the dialog the side level and its range from speakerInfo, with request code 117.
     */
    private void onSideLevelClicked(String string2, boolean bl) {
        this.showDialog(SideLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.sideLevel, this.speakerInfo.sideLevelMax, this.speakerInfo.sideLevelMin), 117, "side_level_setting_dialog");
    }

    /**
     * Returns true after finishing with result code 0 when no speaker is loaded. Callers stop
     * there, so no handler dereferences a null speakerInfo.
     */
    private boolean handleMissingSpeaker() {
        if (this.speakerInfo == null) {
            this.finishWithResult(0);
            return true;
        }
        return false;
    }

    /**
     * Called from onCreate and from the Alexa item. It passes the speaker id and
     * speakerInfo.loginSession, and does nothing without a host activity.
     */
    private void startAmazonAlexaSettings() {
        if (this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), AmazonAlexaSettingActivity.class);
            intent.putExtra("selected_speaker", this.speakerInfo.getSpeakerId());
            intent.putExtra("key_login_session", this.speakerInfo.loginSession);
            this.getActivity().startActivityForResult(intent, 21);
        }
    }

    /**
     * Gives the dialog the top level and its range from speakerInfo, with request code 109.
     */
    private void onTopLevelClicked(String string2, boolean bl) {
        this.showDialog(TopLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.topLevel, this.speakerInfo.topLevelMax, this.speakerInfo.topLevelMin), 109, "top_level_setting_dialog");
    }

    /**
     * Gives the dialog the center level and its range from speakerInfo, with request code 113.
     */
    private void onCenterLevelClicked(String object, boolean bl) {
        CenterLevelDialog centerLevelDialog = CenterLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.centerLevel, this.speakerInfo.centerLevelMax, this.speakerInfo.centerLevelMin);
        this.showDialog(centerLevelDialog, 113, "center_speaker_level_setting_dialog");
    }

    /**
     * A CALIBRATED speaker gets a confirmation dialog whose result (code 119) resets calibration.
     * Any other status starts CalibrationActivity through the host activity with code 20.
     */
    private void onCalibrationClicked(String string2, boolean bl) {
        if (CalibrationStatus.fromValue(this.speakerInfo.calibrationStatus) == CalibrationStatus.CALIBRATED) {
            this.showDialog(CalibrationResetDialog.newInstance(), 119, "calibration_reset_dialog");
        } else if (this.getActivity() != null) {
            Intent intent = new Intent(this.getActivity(), CalibrationActivity.class);
            intent.putExtra("selected_speaker", this.speakerInfo.getSpeakerId());
            this.getActivity().startActivityForResult(intent, 20);
        }
    }

    private void onAvSyncClicked(String string2, boolean bl) {
        // Unlike the level dialogs, this passes 0 for the last two arguments instead of a range
        // read from speakerInfo.
        AvSyncDialog avSyncDialog = AvSyncDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.avSync, 0, 0);
        this.showDialog(avSyncDialog, 110, "av_sync_setting_dialog");
    }

    /**
     * An active Dolby Atmos or DTS:X preset opens the external equalizer dialog and drops the
     * change. Here there is no nightModeAlwaysAvailable bypass.
     */
    private void onAutoVolumeChanged(String string2, boolean bl) {
        if (!this.showExternalEqualizerIfActive()) {
            this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setAutoVolume(bl).build());
        }
    }

    /**
     * Gives the dialog the dialog level and its range from speakerInfo, with request code 116.
     */
    private void onDialogLevelClicked(String string2, boolean bl) {
        this.showDialog(DialogLevelDialog.newInstance(this.speakerInfo.getSpeakerId(), this.speakerInfo.dialogLevel, this.speakerInfo.dialogLevelMax, this.speakerInfo.dialogLevelMin), 116, "dialog_level_setting_dialog");
    }

    private void onNeuralXChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setNeuralX(bl).build());
    }

    private void onDrcChanged(String string2, boolean bl) {
        this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setDrc(bl).build());
    }

    /**
     * Resets the description line to the speaker's name, and does nothing if no speaker is loaded.
     */
    @Override
    public void disableCoachMark() {
        if (this.speakerInfo != null) {
            this.description.setText(this.speakerInfo.name);
        }
    }

    /**
     * Finishes the host activity, but only while the fragment is added and still has one.
     */
    @Override
    public void dismissCoachMarkIfShown() {
        if (this.isAdded() && this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    /**
     * Builds the list adapter over the shared items list, with this fragment as its item listener.
     */
    @Override
    protected SettingsRecyclerAdapter showCoachMarkIfEnabled() {
        return new AppSettingsAdapter(this.getActivity(), this.items, this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setActionBarTitleRes(R.string.settings);
        // 0 is View.VISIBLE, so the description line under the title is shown.
        this.description.setVisibility(0);
    }

    @Override
    public void onActivityResult(int n, int n2, Intent intent) {
        // The superclass runs first. Nothing here runs without result data, a presenter and a
        // speaker, so a cancelled dialog that returns no intent changes nothing.
        super.onActivityResult(n, n2, intent);
        if (intent != null && this.presenter != null && this.speakerInfo != null) {
            if (n == 105) {
                String string2 = intent.getStringExtra("selected_name");
                this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setSpeakerName(string2).build());
            } else if (n == 106) {
                // -2 is the default for a missing extra and counts as no choice. For example, a
                // result without "timer_result" sends no sleep time.
                int n3 = intent.getIntExtra("timer_result", -2);
                if (n3 != -2) {
                    this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest.Data().setSleepTime(n3).build());
                }
            } else if (n == 111) {
                if (intent.getBooleanExtra("reset_result", false)) {
                    // The factory reset request goes out before the delay starts, and the 200 ms
                    // timer then finishes the activity on the main thread. Errors from the timer
                    // are only printed.
                    this.presenter.send(this.speakerInfo.getAddress(), new FactorySetRequest());
                    // Close the screen shortly after the factory reset was sent
                    rx.Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(l -> this.finishAfterReset(l), Throwable::printStackTrace);
                }
            } else if (n == 119) {
                boolean bl = intent.getBooleanExtra("calibration_reset_result", false);
                if (bl) {
                    // Sends a calibration request with initialize(true), then shows a toast. The
                    // toast does not wait for a reply.
                    this.presenter.send(this.speakerInfo.getAddress(), new CalibrationViewInfoRequest.Data().initialize(true).build());
                    this.showToastRes(R.string.settings_calibration_reset_toast);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Without a speaker, no presenter is created, and onStart, onActivityResult and
        // onSettingViewInfo then skip their work.
        super.onCreate(bundle);
        EventLogger.logMonitorEvent("lg_mf2_monitoring_spk_setting");
        if (this.speakerInfo != null) {
            this.presenter = new SpeakerSettingsPresenter2(this.speakerInfo, this.getActivity());
            // A null saved state means first creation, so the Alexa screen opens once and not
            // again when the fragment is recreated.
            if (bundle == null && this.getArguments() != null && this.getArguments().getBoolean("key_goto_amazon_settings")) {
                this.startAmazonAlexaSettings();
            }
        }
    }

    @Override
    public void onEqualizerInfo(SettingsItem settingsItem) {
        // Fills the given item's subtitle from speakerInfo's IP addresses, with the same rules as
        // for the IP item built in onSettingViewInfo.
        this.setIpAddressText(settingsItem);
    }

    @Override
    public boolean onItemLongClick(View view, int n, long l) {
        // Returns false, so long presses are not consumed.
        return false;
    }

    @Override
    public void onRetryConnection() {
        // Only refreshes the adapter. No new settings request is sent here.
        if (this.speakerInfo != null) {
            this.notifyListChanged();
        }
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse settingViewInfoResponse) {
        if (this.speakerInfo != null && this.presenter != null) {
            // Items are keyed by title. If a title is already in the map, put replaces its item
            // and keeps its earlier place in the insertion order.
            LinkedHashMap<String, SettingsItem> linkedHashMap = ((SpeakerSettingsPresenter2)this.presenter).getItems();
            // enableDeviceName is a Boolean with three states. True adds the rename item, false
            // leaves it out, and null adds it only when the speaker supports cast.
            if (settingViewInfoResponse.enableDeviceName() != null && settingViewInfoResponse.enableDeviceName() != false || settingViewInfoResponse.enableDeviceName() == null && !this.speakerInfo.castUnsupported) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.NAME_CHANGE);
                settingsItem.valueListener = this::onNameChangeClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getCurrentEQ() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.SOUND_EFFECT);
                // -1 from the speaker keeps hasOptionText false. Any other preset index marks the
                // item as showing option text.
                if (settingViewInfoResponse.getCurrentEQ() != -1) {
                    settingsItem.hasOptionText = true;
                }
                settingsItem.valueListener = this::onSoundEffectClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getNightMode() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.NIGHT);
                settingsItem.valueListener = this::onNightModeChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getNightTime() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.NIGHT_TIME);
                settingsItem.valueListener = this::onNightTimeChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getDrc() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.DRC);
                settingsItem.valueListener = this::onDrcChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getNeuralX() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.NEURAL_X);
                settingsItem.valueListener = this::onNeuralXChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getDialogLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.DIALOG_CONTROL);
                settingsItem.valueListener = this::onDialogLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getAutoVolume() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.AUTO_VOLUME);
                settingsItem.valueListener = this::onAutoVolumeChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getAvSync() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.AV_SYNC);
                settingsItem.valueListener = this::onAvSyncClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getCalibrationStatus() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.CALIBRATION);
                settingsItem.valueListener = this::onCalibrationClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getWooferLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.WOOFER_LEVEL);
                // A lambda instead of a method reference, so the click handler keeps this response
                // and reads the woofer min and max from it later.
                settingsItem.valueListener = (s, z) -> this.onWooferLevelClicked(settingViewInfoResponse, s, z);
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getCenterLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.CENTER_SPEAKER_LEVEL);
                settingsItem.valueListener = this::onCenterLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getTopLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.TOP_SOUND_LEVEL);
                settingsItem.valueListener = this::onTopLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getSideLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.SIDE_SPEAKER_LEVEL);
                settingsItem.valueListener = this::onSideLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getRearLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.REAR_SPEAKER_LEVEL);
                settingsItem.valueListener = this::onRearLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getRearTopLevel() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.REAR_TOP_SPEAKER_LEVEL);
                settingsItem.valueListener = this::onRearTopLevelClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getRear() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.REAR_SPEAKER_OUT);
                settingsItem.valueListener = this::onRearSpeakerOutClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getBootSound() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.START_SOUND);
                settingsItem.valueListener = this::onStartSoundChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getTvRemote() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.TV_REMOTE);
                settingsItem.valueListener = this::onTvRemoteChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getAutoPower() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.AUTO_POWER);
                settingsItem.valueListener = this::onAutoPowerChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getBtStandby() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.BLUETOOTH_STANDBY);
                settingsItem.valueListener = this::onBluetoothStandbyChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getBtConnectLimit() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.BLUETOOTH_CONNECTION_RESTRICTION);
                settingsItem.valueListener = this::onBluetoothRestrictionChanged;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.getSleepTime() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.SLEEP_TIMER);
                settingsItem.valueListener = this::onSleepTimerClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            if (settingViewInfoResponse.isSupportAvsmrm() != null) {
                SettingsItem settingsItem = new SettingsItem(SpeakerSettingItem.AMAZON_ALEXA);
                settingsItem.valueListener = this::onAmazonAlexaClicked;
                linkedHashMap.put(settingsItem.title, settingsItem);
            }
            // Reset and software version are added on every call with no field check. The rest,
            // other than FAQ and cast, depend on a non-null response field.
            SettingsItem resetItem = new SettingsItem(SpeakerSettingItem.RESET);
            resetItem.valueListener = this::onResetClicked;
            linkedHashMap.put(resetItem.title, resetItem);
            // Adds FAQ only when the app's language code equals Korean ("ko").
            if (Locale.KOREA.getLanguage().equals(AppUtils.getLanguageCode())) {
                SettingsItem faqItem = new SettingsItem(SpeakerSettingItem.FAQ);
                faqItem.valueListener = this::onFaqClicked;
                linkedHashMap.put(faqItem.title, faqItem);
            }
            if (settingViewInfoResponse.isSupportDiagnostics() != null) {
                SettingsItem diagnosisItem = new SettingsItem(SpeakerSettingItem.SMART_DIAGNOSIS);
                diagnosisItem.valueListener = this::onSmartDiagnosisClicked;
                linkedHashMap.put(diagnosisItem.title, diagnosisItem);
            }
            SettingsItem versionItem = new SettingsItem(SpeakerSettingItem.SOFTWARE_VERSION);
            versionItem.valueListener = this::onSoftwareVersionClicked;
            linkedHashMap.put(versionItem.title, versionItem);
            // The item is added when the response carries either address, but its text comes from
            // speakerInfo through setIpAddressText.
            if (settingViewInfoResponse.getIPV4Address() != null || settingViewInfoResponse.getIPV6Address() != null) {
                SettingsItem ipItem = new SettingsItem(SpeakerSettingItem.IP_INFO);
                this.setIpAddressText(ipItem);
                linkedHashMap.put(ipItem.title, ipItem);
            }
            if (settingViewInfoResponse.getSharing() != null) {
                SettingsItem shareItem = new SettingsItem(SpeakerSettingItem.SHARE_USAGE_DATA);
                shareItem.valueListener = this::onShareUsageDataChanged;
                linkedHashMap.put(shareItem.title, shareItem);
            }
            // Depends on speakerInfo, not on the response, like the null case of the rename check
            // above.
            if (!this.speakerInfo.castUnsupported) {
                SettingsItem castItem = new SettingsItem(SpeakerSettingItem.LEARN_ABOUT_CHROME_CAST);
                castItem.valueListener = this::onLearnAboutGoogleCastClicked;
                linkedHashMap.put(castItem.title, castItem);
            }
            ((SpeakerSettingsPresenter2)this.presenter).applySettingViewInfo(settingViewInfoResponse);
            // Replaces the whole list with the map's values in insertion order, so positions used
            // by onItemClick and onToggle follow this order.
            this.items.clear();
            this.items.addAll(linkedHashMap.values());
            // Refreshes the adapter only while the fragment is added.
            if (this.isAdded()) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches the view before sending, so the presenter has a view to call back when the
        // reply is handled.
        if (this.presenter != null && this.speakerInfo != null) {
            this.presenter.attachView(this);
            this.presenter.send(this.speakerInfo.getAddress(), new SettingViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
        }
    }

    @Override
    public void onToggle(int n, boolean bl) {
        // Uses the position given by the adapter directly and passes the new switch state bl to
        // the item's handler.
        if (!this.handleMissingSpeaker()) {
            SettingsItem settingsItem = this.items.get(n);
            settingsItem.valueListener.handleEvent(settingsItem.optionText, bl);
        }
    }

    @Override
    public void onItemClick(View view, int n, long l) {
        // Negative positions and a missing speaker are ignored. Items without a valueListener,
        // such as the IP item, do nothing on tap.
        if (this.handleMissingSpeaker() || n < 0) {
            return;
        }
        SettingsItem settingsItem = this.items.get(n);
        if (settingsItem.valueListener == null) {
            return;
        }
        // Plain items get false as a placeholder. Switch items get the opposite of switchOn, so
        // tapping a switch that is on sends false.
        if (!settingsItem.hasSwitch) {
            settingsItem.valueListener.handleEvent(settingsItem.optionText, false);
        } else {
            settingsItem.valueListener.handleEvent(settingsItem.optionText, settingsItem.switchOn ^ true);
            // switchOn is read after the handler runs, and no handler here changes it, so an on
            // switch announces "off" and an off switch announces "on".
            view.announceForAccessibility(this.getString(settingsItem.switchOn ? R.string.off : R.string.label_on));
        }
    }

}
