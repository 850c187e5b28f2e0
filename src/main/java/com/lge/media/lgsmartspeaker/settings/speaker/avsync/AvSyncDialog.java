/*
 * Dialog with a seek bar for the speaker's AV sync delay, where each step is 10 ms across 0 to 300
 * ms. The label follows the thumb as it moves. A SettingViewInfoRequest is sent only when the user
 * releases the thumb. OK reports result code 110 to the target fragment, and incoming setting-info
 * replies move the bar to the speaker's value.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.avsync;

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
import com.lge.media.lgsmartspeaker.settings.speaker.ProgressBaseDialog;

public class AvSyncDialog extends ProgressBaseDialog {

    /**
     * Stores the values under the argument keys; setupView later sets offset to 0 and maxValue to
     * 300 whatever was passed here.
     */
    public static AvSyncDialog newInstance(String speakerName, int progressValue, int maxValue, int offsetValue) {
        AvSyncDialog avSyncDialog = new AvSyncDialog();
        Bundle args = new Bundle();
        args.putString("selected_speaker", speakerName);
        args.putInt("value", progressValue);
        args.putInt("max", maxValue);
        args.putInt("offset", offsetValue);
        avSyncDialog.setArguments(args);
        return avSyncDialog;
    }

    private void onOkClicked(DialogInterface dialog, int which) {
        if (getTargetFragment() != null) {
            // Reports 110 with no data intent; the dialog is dismissed only when a target fragment
            // is set.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 110, null);
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void setupView(AlertDialog.Builder builder,View mDialogView) {
        builder.setTitle(getResources().getString(R.string.settings_av_sync));
        offset = 0;
        maxValue = 300;

        zeroValueTextView.setText(getString(R.string.zz_android_settings_ms, offset));
        maxValueTextView.setText(getString(R.string.zz_android_settings_ms, maxValue));
        // Shown in milliseconds, so a progress of 12 reads "120 ms".
        textView.setText(getString(R.string.zz_android_settings_ms, progressValue * 10));

        // Thirty steps of 10 ms give the 300 ms maximum shown on the right-hand label.
        seekBar.setMax(30);
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                AvSyncDialog.this.progressValue = seekBar.getProgress();
                AvSyncDialog.this.textView.setText(getString(R.string.zz_android_settings_ms, progressValue * 10));

                seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once per release rather than on every change, and the value is in steps,
                // not milliseconds.
                AvSyncDialog.this.progressValue = seekBar.getProgress();
                AvSyncDialog.this.textView.setText(getString(R.string.zz_android_settings_ms, progressValue * 10));

                AvSyncDialog.this.presenter.sendRequest(speaker.getAddress(),
                        new SettingViewInfoRequest.Data().setAvSync(progressValue).build());
            }
        });

        builder.setPositiveButton(android.R.string.ok, this::onOkClicked);
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {
        // Spoken in milliseconds, matching the visible label.
        info.setContentDescription(getString(R.string.label_avsync, seekBar.getProgress() * 10));
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // isAdded drops replies that arrive after the dialog has left its host. setProgress also
        // fires onProgressChanged, which refreshes the label, but sends no request.
        if (isAdded() && response.getAvSync() != null) {
            seekBar.setProgress(response.getAvSync());
        }
    }
}
