/*
 * Asks the user whether to go to the smart Wi-Fi setting and reports the answer to the fragment
 * set as its target. Either button calls that fragment's onActivityResult with the stored request
 * code, then dismisses the dialog. The result code is 200 for the positive button and 201 for
 * cancel. Nothing is reported when no target is set.
 */
package com.lge.media.lgsmartspeaker.setup.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class SmartWifiOffDialog extends MusicflowDialogFragment {

    public static SmartWifiOffDialog newInstance() {
        return new SmartWifiOffDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, together with its target fragment and
        // request code.
        setRetainInstance(true);
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    200,
                    new Intent());
        }
        dialog.dismiss();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    201,
                    new Intent());
        }
        dialog.dismiss();
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        builder.setTitle(R.string.turn_off_smart_wifi_service);
        View view = layoutInflater.inflate(R.layout.dialog_common_layout, null);
        // If inflation gave no view, the dialog still has a title and buttons but no body text.
        if (view != null) {
            TextView bodyText = (TextView) view.findViewById(R.id.dialog_body_text);
            bodyText.setText(R.string.go_to_smart_wifi_service);
        }

        builder.setNegativeButton(android.R.string.cancel, (dialog, i) -> onNegativeClick(dialog, i));
        // The positive button's label comes from goto_location_permission_setting, and its result
        // code stays 200.
        builder.setPositiveButton(R.string.goto_location_permission_setting,
                (dialog, i) -> onPositiveClick(dialog, i));

        return view;
    }
}
