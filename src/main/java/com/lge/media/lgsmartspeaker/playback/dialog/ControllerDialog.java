/*
 * Controller dialog styled with MediaRouteControllerDialogTheme whose media control area is the
 * view inflated from R.layout.empty instead of the library's default controls.
 */
package com.lge.media.lgsmartspeaker.playback.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.view.View;

import com.lge.media.lgsmartspeaker.R;

public class ControllerDialog extends MediaRouteControllerDialog {

    public ControllerDialog(Context context) {
        super(context, R.style.MediaRouteControllerDialogTheme);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.empty, null);
    }
}
