/*
 * Seek-bar dialog for a speaker's center sound level. The bar holds raw steps starting at 0, while
 * the labels and text show each step shifted by the offset. A new level is sent to the speaker
 * when a drag ends, and levels the speaker reports move the bar. OK reports result code 113 to the
 * target fragment and closes the dialog.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.centerlevel;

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

public class CenterLevelDialog extends ProgressBaseDialog {

    public static CenterLevelDialog newInstance(String address, int centerLevel, int maxCenterLevel, int offsetCentreLevel) {

        CenterLevelDialog manager = new CenterLevelDialog();

        Bundle args = new Bundle();

        args.putString("selected_speaker", address);
        args.putInt("value", centerLevel);
        args.putInt("max", maxCenterLevel);
        args.putInt("offset", offsetCentreLevel);
        manager.setArguments(args);

        return manager;
    }

    @Override
    protected void setupView(AlertDialog.Builder builder, View contentView) {

        builder.setTitle(getResources().getString(R.string.settings_center_sound_level));

        // With offset -6 and max 6, the labels read -6 and 6 and the bar max becomes 12; progress
        // 0 then shows -6 and progress 12 shows 6.
        zeroValueTextView.setText(String.valueOf(offset));
        maxValueTextView.setText(String.valueOf(maxValue));
        textView.setText(String.valueOf(progressValue + offset));
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This also runs when onSettingViewInfo sets the progress, so the shown value
                // follows the speaker's report. The accessibility event lets screen readers pick
                // up the change.
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(progressValue + offset));
                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressValue = seekBar.getProgress();
                textView.setText(String.valueOf(progressValue + offset));
                // The raw progress is sent, not the shifted value, and only once the drag ends
                // rather than on every step.
                presenter.sendRequest(speaker.getAddress(), new SettingViewInfoRequest.Data().
                        setCenterLevel(progressValue).
                        build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            onConfirmClicked(dialog, which);
        });

    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        // No data intent is sent; the result code alone tells the target that the dialog was
        // confirmed.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 113, null);
        // Allowing state loss avoids an exception if the host's state was already saved when OK is
        // tapped.
        dismissAllowingStateLoss();
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {
        // Describes the shifted value, matching what the text shows.
        info.setContentDescription(getString(R.string.label_centerlevel, seekBar.getProgress() + offset));
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // The isAdded check keeps a response from touching the views once the dialog is detached.
        if (isAdded()) {
            if (response.getCenterLevel() != null) {
                // The reported level is taken as raw progress, the same unit that is sent.
                seekBar.setProgress(response.getCenterLevel());
            } else {
                // No center level reported: close the dialog when the speaker is in TV sound share mode
                if (null != speaker && EqualizerPreset.fromIndex(speaker.maxVolume) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                    dismissAllowingStateLoss();
                }
            }
        }
    }
}
