/*
 * Finds the two seek bars and two value labels by id and assigns them to ToneControlDialog's
 * fields; unbind clears them once and throws if called again.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ToneControlDialog_ViewBinding implements Unbinder {
    private ToneControlDialog target;

    public ToneControlDialog_ViewBinding(ToneControlDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has the wrong type. No
        // listeners are set here; the dialog adds its own.
        target.progressBass = Utils.findRequiredViewAsType(source, R.id.bass_custom_progressbar, "field 'progressBass'", SeekBar.class);
        target.progressTreble = Utils.findRequiredViewAsType(source, R.id.treble_custom_progressbar, "field 'progressTreble'", SeekBar.class);
        target.bassText = Utils.findRequiredViewAsType(source, R.id.bass_value, "field 'bassText'", TextView.class);
        target.trebleText = Utils.findRequiredViewAsType(source, R.id.treble_value, "field 'trebleText'", TextView.class);
    }

    @Override
    public void unbind() {
        ToneControlDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBass = null;
        target.progressTreble = null;
        target.bassText = null;
        target.trebleText = null;
    }
}
