/*
 * Dialog offered after the location permission is denied and the system will no longer show a
 * rationale. Its positive button opens this app's page in system settings, and its negative button
 * does nothing beyond closing. The dialog closes itself whenever the fragment pauses.
 */
package com.lge.media.lgsmartspeaker.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lge.media.lgsmartspeaker.MusicflowDialogFragment;
import com.lge.media.lgsmartspeaker.R;

public class PermissionDialogFragment extends MusicflowDialogFragment {
    public static PermissionDialogFragment newInstance() {
        return new PermissionDialogFragment();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            // The "package" URI carries this app's package name, which makes the settings action
            // open this app's details page. The null check skips the call if the fragment is
            // detached.
            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", getActivity().getPackageName(), null)));
        }
    }

    /**
     * No action; the dialog's own button handling closes it.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    @Override
    protected View createDialogView(AlertDialog.Builder builder) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        builder.setTitle(R.string.location_permission_title);
        View contentView = layoutInflater.inflate(R.layout.dialog_common_layout, null);
        // The body text is only set when inflation returned a view.
        if (contentView != null) {
            TextView bodyText = contentView.findViewById(R.id.dialog_body_text);
            bodyText.setText(R.string.location_permission_description);
        }
        builder.setPositiveButton(getString(R.string.goto_location_permission_setting), (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> onCancelClicked(dialog, which))
                .setCancelable(false);
        return contentView;
    }

    @Override
    public void onPause() {
        // Dismissing on pause closes the dialog once the user moves to Settings or leaves the
        // screen. The allowing-state-loss variant avoids an exception if state has already been
        // saved.
        dismissAllowingStateLoss();
        super.onPause();
    }
}
