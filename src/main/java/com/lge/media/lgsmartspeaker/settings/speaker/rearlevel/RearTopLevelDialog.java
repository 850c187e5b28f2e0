/*
 * Dialog with a seek bar for a speaker's rear top level. The level shown is offset + progress. The
 * bar runs from 0 to maxValue + |offset|, and its end labels show offset and maxValue. Releasing
 * the thumb sends the raw progress to the speaker in a setting view-info request. Setting
 * view-info replies move the bar to the reported level. If a reply lacks that level and
 * speaker.maxVolume maps to TV_SOUND_MODE_SHARE, the dialog closes. OK reports result code 120 to
 * the target fragment.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.rearlevel;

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

public class RearTopLevelDialog extends ProgressBaseDialog {

    /**
     * min is stored under "offset", the value added to the bar's progress when the level is
     * displayed.
     */
    public static RearTopLevelDialog newInstance(String address, int level, int max, int min) {
        RearTopLevelDialog dialog = new RearTopLevelDialog();

        Bundle args = new Bundle();
        args.putString("selected_speaker", address);
        args.putInt("value", level);
        args.putInt("max", max);
        args.putInt("offset", min);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Reports 120 with no intent, since each release has already sent its level. Without a target
     * fragment, nothing is reported here.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 120, null);
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void setupView(AlertDialog.Builder builder, View dialog) {
        // dialog title
        builder.setTitle(getResources().getString(R.string.settings_rear_top_level));

        zeroValueTextView.setText(String.valueOf(offset));
        maxValueTextView.setText(String.valueOf(maxValue));
        textView.setText(String.valueOf(offset + progressValue));

        // The bar spans the whole signed range: offset -6 with maxValue 6 gives a bar max of 12,
        // so progress 0 shows -6 and progress 12 shows 6.
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including setProgress calls from onSettingViewInfo, and
                // only updates the label; no request is sent here.
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(offset + progressValue));
                // lets accessibility services announce the new value
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(offset + progressValue));
                // Sends raw progress, not offset + progress. With offset -6, progress 4 sends 4
                // while the label shows -2.
                presenter.sendRequest(speaker.getAddress(), new SettingViewInfoRequest.Data().setRearTopLevel(progressValue).build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, (dialog1, which) -> this.onPositiveClick(dialog1, which));
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo rearTopLevelInfo) {
        // Uses the same offset + progress value as the label, so screen readers hear what is
        // shown.
        rearTopLevelInfo.setContentDescription(getString(R.string.label_rear_top_level, seekBar.getProgress() + offset));
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // isAdded makes replies that arrive after the dialog is removed do nothing.
        if (isAdded()) {
            if (response.getRearTopLevel() != null) {
                // The reported level is used directly as progress, matching what
                // onStopTrackingTouch sends. setProgress then fires onProgressChanged, which
                // refreshes the label.
                seekBar.setProgress(response.getRearTopLevel());
            } else {
                if (speaker != null) {
                    if (EqualizerPreset.fromIndex(speaker.maxVolume) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                        dismissAllowingStateLoss();
                    }
                }
            }
        }
    }
}
