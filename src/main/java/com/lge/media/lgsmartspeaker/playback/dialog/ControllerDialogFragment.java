/*
 * Controller fragment whose dialog is always a ControllerDialog; the public no-argument
 * constructor lets the fragment manager re-create it after state restore.
 */
package com.lge.media.lgsmartspeaker.playback.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class ControllerDialogFragment extends MediaRouteControllerDialogFragment {

    public ControllerDialogFragment() {
        super();
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle bundle) {
        return new ControllerDialog(context);
    }
}
