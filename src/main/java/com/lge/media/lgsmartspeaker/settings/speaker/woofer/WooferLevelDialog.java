/*
 * Shows a seek bar dialog for a speaker's woofer level in decibels, using the same offset scheme
 * as the rear level dialog. The raw bar position plus offset is shown through the
 * zz_android_settings_db format string. A finished drag sends the raw position to the speaker
 * through the presenter, and setting responses carrying a woofer level move the bar to match. OK
 * reports result code 108 to the target fragment.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.woofer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SettingViewInfoResponse;
import com.lge.media.lgsmartspeaker.playback.equalizer.EqualizerPreset;
import com.lge.media.lgsmartspeaker.settings.speaker.ProgressBaseDialog;

public class WooferLevelDialog extends ProgressBaseDialog {
    /**
     * Packs the address, starting bar position, upper display bound and offset under
     * "selected_speaker", "value", "max" and "offset".
     */
    public static WooferLevelDialog newInstance(String speakerAddress, int progress, int max, int offset) {
        WooferLevelDialog dialog = new WooferLevelDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerAddress);
        args.putInt("value", progress);
        args.putInt("max", max);
        args.putInt("offset", offset);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected void setupView(AlertDialog.Builder builder, View dialogView) {
        builder.setTitle(getResources().getString(R.string.settings_woofer_level));
        // Each label formats a signed value through the same dB string; the ends show offset and
        // maxValue.
        zeroValueTextView.setText(getString(R.string.zz_android_settings_db, offset));
        maxValueTextView.setText(getString(R.string.zz_android_settings_db, maxValue));
        textView.setText(getString(R.string.zz_android_settings_db, progressValue + offset));

        // The bar range is 0..maxValue + |offset|; with offset -10 and maxValue 10, position 0
        // shows -10 dB and position 20 shows 10 dB.
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = seekBar.getProgress();
                textView.setText(getString(R.string.zz_android_settings_db, progressValue + offset));
                // Announces focus on each change so screen readers reread the new level.
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressValue = seekBar.getProgress();
                textView.setText(getString(R.string.zz_android_settings_db, progressValue + offset));

                // Sent only when a drag ends, carrying the raw bar position rather than the shown
                // dB value.
                presenter.sendRequest(speaker.getAddress(),
                    new SettingViewInfoRequest.Data().setWooferLevel(progressValue).build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onPositiveClick(dialogInterface, i));
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {
        int seekProgress = seekBar.getProgress();
        // The content description uses the offset-adjusted level, matching the label.
        info.setContentDescription(getString(R.string.label_wooferlevel, seekProgress + offset));
    }

    private void onPositiveClick(final DialogInterface dialogInterface, final int id) {
        // The result is reported and dismissal requested only when a target fragment was set.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 108, null);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // Skips responses that arrive while the dialog is not attached.
        if (isAdded()) {
            if (response.getWooferLevel() != null) {
                // setProgress triggers onProgressChanged when the value changes, refreshing the
                // label without sending a request.
                seekBar.setProgress(response.getWooferLevel());
            } else if (speaker != null && EqualizerPreset.fromIndex(speaker.maxVolume) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                dismissAllowingStateLoss();
            }
        }
    }
}
