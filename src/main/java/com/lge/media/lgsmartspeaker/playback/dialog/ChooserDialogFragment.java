/*
 * Chooser fragment that builds a ThemedChooserDialog in place of the library's default chooser
 * dialog; the bundle argument is not used.
 */
package com.lge.media.lgsmartspeaker.playback.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;

public class ChooserDialogFragment extends MediaRouteChooserDialogFragment {

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle bundle) {
        return new ThemedChooserDialog(context);
    }
}
