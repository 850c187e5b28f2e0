/*
 * Seek-bar dialog for a speaker's dialog level. The bar holds raw steps from 0 up to the max plus
 * the size of the offset, and the text shows the step plus the offset. When a drag ends, the raw
 * step is sent to the speaker, and levels the speaker reports move the bar. OK reports result code
 * 116 to the target fragment and closes the dialog.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.dialoglevel;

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

public class DialogLevelDialog extends ProgressBaseDialog {

    public static DialogLevelDialog newInstance(String address, int dialogLevel, int maxDialogLevel, int offsetDilaogLevel) {

        DialogLevelDialog manager = new DialogLevelDialog();

        Bundle args = new Bundle();

        args.putString("selected_speaker", address);
        args.putInt("value", dialogLevel);
        args.putInt("max", maxDialogLevel);
        args.putInt("offset", offsetDilaogLevel);
        manager.setArguments(args);

        return manager;
    }

    @Override
    protected void setupView(AlertDialog.Builder builder, View contentView) {

        builder.setTitle(getResources().getString(R.string.settings_dilaog_level));

        zeroValueTextView.setText(String.valueOf(offset));
        maxValueTextView.setText(String.valueOf(maxValue));
        textView.setText(String.valueOf(progressValue + offset));
        // With offset -5 and max 5, the bar max becomes 10, progress 0 shows -5, and progress 2
        // shows -3.
        seekBar.setMax(maxValue + Math.abs(offset));
        seekBar.setProgress(progressValue);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for drags and for onSettingViewInfo updates alike, keeping the text in step
                // with the bar.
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

                // Sent once per drag, when the finger lifts, with the unshifted progress.
                presenter.sendRequest(speaker.getAddress(), new SettingViewInfoRequest.Data().
                        setDialogLevel(progressValue).
                        build());

            }
        });

            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                onConfirmClicked(dialog, which);
            });

    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        // Only the result code signals confirmation; no data intent goes back.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 116, null);
        // dismissAllowingStateLoss closes the dialog even if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    protected void initAccessibilityInfo(AccessibilityNodeInfo info) {
        info.setContentDescription(getString(R.string.label_dialog_control, seekBar.getProgress() + offset));
    }

    @Override
    public void onSettingViewInfo(SettingViewInfoResponse response) {
        // A response without a dialog level leaves the bar unchanged, and nothing is touched once
        // the dialog is detached.
        if (isAdded() && response.getDialogLevel() != null) {
            seekBar.setProgress(response.getDialogLevel());
        }
    }
}
