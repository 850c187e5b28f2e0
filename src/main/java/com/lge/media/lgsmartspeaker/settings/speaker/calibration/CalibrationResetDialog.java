/*
 * Asks the user to confirm a calibration reset and reports the answer to its target fragment
 * through onActivityResult, with result code 119 and a boolean "calibration_reset_result" extra.
 * Reset sends true, while the cancel button and cancelling by back or an outside touch send false.
 * With no target fragment nothing is reported, but the dialog still closes.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.calibration;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class CalibrationResetDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener {

    public static CalibrationResetDialog newInstance() {
        CalibrationResetDialog manager = new CalibrationResetDialog();
        return manager;
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        // Inflated with no parent, and the body text is set only if inflation returned a view.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_layout, null);
        if (dialogView != null) {
            ((TextView) dialogView.findViewById(R.id.dialog_body_text)).setText(R.string.settings_calibration_reset_body);
        }
        // Both buttons share this dialog as their listener, so onClick tells them apart by the
        // which argument.
        builder.setPositiveButton(R.string.reset, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return dialogView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling does not go through onClick, so the false result is sent here as well;
        // without this the target would never learn that the dialog was closed.
        super.onCancel(dialog);
        if (getTargetFragment() != null) {
            Intent data = new Intent();
            data.putExtra("calibration_reset_result", false);
            getTargetFragment().onActivityResult(getTargetRequestCode(), 119, data);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent data = new Intent();

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (getTargetFragment() != null) {
                    data.putExtra("calibration_reset_result", false);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 119, data);
                }
                dialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (getTargetFragment() != null) {
                    data.putExtra("calibration_reset_result", true);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 119, data);
                }
                dialogInterface.dismiss();
                break;
        }
    }
}
