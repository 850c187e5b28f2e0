/*
 * Chooser dialog styled with MediaRouteChooserDialogTheme that is cancelled when the user taps
 * outside it.
 */
package com.lge.media.lgsmartspeaker.playback.dialog;

import android.content.Context;
import android.support.v7.app.MediaRouteChooserDialog;

import com.lge.media.lgsmartspeaker.R;

public class ThemedChooserDialog extends MediaRouteChooserDialog {
    public ThemedChooserDialog(Context context) {
        super(context, R.style.MediaRouteChooserDialogTheme);
        setCanceledOnTouchOutside(true);
    }
}
