/*
 * Shows a seek bar for the speaker's top sound level and sends the value the user settles on. The
 * bar holds a 0-based progress, while the labels show that progress shifted by offset. A value is
 * sent when dragging stops, and OK reports result code 109 to the target fragment. Responses from
 * the speaker move the bar. If a response has no top level and the speaker's current preset is
 * TV_SOUND_MODE_SHARE, the dialog closes instead.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.h;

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

public class TopLevelDialog extends ProgressBaseDialog {

    public static TopLevelDialog newInstance(String param1, int value, int max, int offset) {
        TopLevelDialog dialog = new TopLevelDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", param1);
        args.putInt("value", value);
        args.putInt("max", max);
        args.putInt("offset", offset);
        dialog.setArguments(args);
        return dialog;
    }

    private void onTopLevelConfirmed(DialogInterface dialog, int which) {
        // With no target fragment, nothing is reported and the dialog is not dismissed here.
        // Otherwise only result code 109 is sent, since the level already reached the speaker in
        // onStopTrackingTouch.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), 109, null);
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void setupView(AlertDialog.Builder builder, View view) {
        builder.setTitle(getResources().getString(R.string.settings_top_sound_level));
        // The end labels show the displayed range, from offset to maxValue.
        zeroValueTextView.setText(String.valueOf(offset));
        maxValueTextView.setText(String.valueOf(maxValue));
        textView.setText(String.valueOf(progressValue + offset));

        // The bar spans the whole shifted range; e.g. maxValue 6 and offset -6 give max 12, so
        // progress 0 shows -6 and progress 12 shows 6.
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including setProgress calls from onSettingViewInfo,
                // because fromUser is not checked. It also refocuses accessibility so the new
                // value is read out.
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
                // Sends the raw progress, not the offset value shown in the label.
                presenter.sendRequest(speaker.getAddress(), new SettingViewInfoRequest.Data()
                        .setTopLevel(progressValue)
                        .build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onTopLevelConfirmed(dialog, which));
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo node) {
        // The spoken description uses the same shifted value as the label.
        node.setContentDescription(getString(R.string.label_toplevel, seekBar.getProgress() + offset));
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        if (isAdded()) {
            if (response.getTopLevel() != null) {
                // The speaker's value is applied as raw progress, on the same 0-based scale that
                // onStopTrackingTouch sends.
                seekBar.setProgress(response.getTopLevel());
            } else if (speaker != null && EqualizerPreset.fromIndex(speaker.currentEq) == EqualizerPreset.TV_SOUND_MODE_SHARE) {
                dismissAllowingStateLoss();
            }
        }
    }
}
