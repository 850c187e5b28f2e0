/*
 * Shows a seek bar dialog for a speaker's rear sound level, where adding offset to the bar
 * position gives the signed level that is displayed. Moving the bar updates the label and
 * accessibility focus. Releasing a drag sends the raw bar position to the speaker through the
 * presenter. Incoming setting responses move the bar to the level the speaker reports.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearspeaker;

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

public class RearLevelDialog extends ProgressBaseDialog {

    /**
     * Packs the speaker address, starting bar position, upper display bound and offset into the
     * arguments bundle under the keys "selected_speaker", "value", "max" and "offset".
     */
    public static RearLevelDialog newInstance(String speakerAddress, int progress, int max, int offset) {
        RearLevelDialog dialog = new RearLevelDialog();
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
        builder.setTitle(getResources().getString(R.string.settings_rear_sound_level));
        // The end labels show the signed range: the left end shows offset itself and the right end
        // shows maxValue.
        zeroValueTextView.setText(String.valueOf(offset));
        maxValueTextView.setText(String.valueOf(maxValue));
        textView.setText(String.valueOf(progressValue + offset));

        // The bar runs from 0 to maxValue + |offset| and the label adds offset back; with offset
        // -6 and maxValue 6 the bar spans 0..12, so position 0 shows -6 and position 12 shows 6.
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(progressValue + offset));
                // Sending an accessibility-focused event on every change prompts screen readers to
                // reread the value.
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(progressValue + offset));
                // Only the end of a touch drag sends a request, so one drag yields one request;
                // the value sent is the raw bar position, not the offset-adjusted number on the
                // label.
                presenter.sendRequest(speaker.getAddress(), new SettingViewInfoRequest.Data().setRearLevel(progressValue).build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onPositiveClick(dialogInterface, i));
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {
        int seekProgress = seekBar.getProgress();
        // The content description uses the same offset-adjusted value as the label.
        info.setContentDescription(getString(R.string.label_rearlevel, seekProgress + offset));
    }

    private void onPositiveClick(final DialogInterface dialogInterface, final int id) {
        // Reports result code 107 to the target fragment before closing.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 107, null);
        dismissAllowingStateLoss();
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // The isAdded guard keeps a response that arrives after the dialog is detached from
        // touching its views or resources.
        if (isAdded()) {
            if (response.getRearLevel() != null) {
                // setProgress fires onProgressChanged when the value changes, so the label
                // follows; no request goes out, since only onStopTrackingTouch sends one.
                seekBar.setProgress(response.getRearLevel());
            } else if (speaker != null && EqualizerPreset.fromIndex(speaker.maxVolume) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                dismissAllowingStateLoss();
            }
        }
    }
}
