/*
 * Media route dialog factory that supplies ChooserDialogFragment and ControllerDialogFragment; the
 * controller goes through the public newControllerDialogFragment, which returns the concrete type
 * to callers that use it directly.
 */
package com.lge.media.lgsmartspeaker.playback.dialog;

import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

public class DialogFactory extends MediaRouteDialogFactory {

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new ChooserDialogFragment();
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return newControllerDialogFragment();
    }

    public ControllerDialogFragment newControllerDialogFragment() {
        return new ControllerDialogFragment();
    }
}
