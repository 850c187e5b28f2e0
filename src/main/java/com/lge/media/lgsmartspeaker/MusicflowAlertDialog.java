/*
 * AlertDialog subclass that applies the app's AlertDialog_Musicflow theme when it is built.
 */
package com.lge.media.lgsmartspeaker;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MusicflowAlertDialog extends AlertDialog {

    public MusicflowAlertDialog(Context context) {
        super(context, R.style.AlertDialog_Musicflow);
    }

}
