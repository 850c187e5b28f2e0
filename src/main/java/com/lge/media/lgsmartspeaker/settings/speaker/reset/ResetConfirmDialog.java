/*
 * Asks the user to confirm a speaker reset and reports the answer to the target fragment. It calls
 * onActivityResult with result code 111 and a boolean "reset_result" extra: true for the confirm
 * button, false for the cancel button or for cancelling the dialog. The dialog is itself the
 * listener for both buttons.
 */
package com.lge.media.lgsmartspeaker.settings.speaker.reset;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class ResetConfirmDialog extends MusicflowDialogFragment implements DialogInterface.OnClickListener {

    public static ResetConfirmDialog newInstance() {
        ResetConfirmDialog fragment = new ResetConfirmDialog();
        return fragment;
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setTitle(R.string.settings_reset);
        View modify = inflater.inflate(R.layout.dialog_common_layout, null);

        // Guards the body text lookup; the view is returned either way, even if null.
        if (modify != null) {
            TextView bodyText = modify.findViewById(R.id.dialog_body_text);
            bodyText.setText(R.string.zz_android_settings_reset_descryption);
        }

        // Both buttons go to onClick, which tells them apart by which.
        builder.setPositiveButton(R.string.settings_reset_confirm, this);
        builder.setNegativeButton(android.R.string.cancel, this);

        return modify;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("reset_result", false);
            this.getTargetFragment().onActivityResult(getTargetRequestCode(), 111, intent);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh intent per click; extras are put on it only when a target fragment exists.
        Intent intent = new Intent();

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (getTargetFragment() != null) {
                    intent.putExtra("reset_result", true);
                    this.getTargetFragment().onActivityResult(getTargetRequestCode(), 111, intent);
                }

                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (getTargetFragment() != null) {
                    intent.putExtra("reset_result", false);
                    this.getTargetFragment().onActivityResult(getTargetRequestCode(), 111, intent);
                }

                // dismiss() does not trigger onCancel, so the target receives false only once.
                dialog.dismiss();
            // Any other button value sends nothing.
            default:
                break;
        }
    }
}
