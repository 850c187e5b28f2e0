/*
 * Binds ConnectSpeakerFragment's progress bar and remaining-time text from the inflated view.
 * findRequiredViewAsType throws if either id is missing or has the wrong type.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.connect;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ConnectSpeakerFragment_ViewBinding implements Unbinder {
    private ConnectSpeakerFragment target;

    public ConnectSpeakerFragment_ViewBinding(ConnectSpeakerFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_horizontal, "field 'progressBar'", ProgressBar.class);
        target.remainTimeTextView = Utils.findRequiredViewAsType(source, R.id.remain_time_text, "field 'remainTimeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the fragment reference is dropped; the fragment's view fields stay set.
        this.target = null;
    }
}
