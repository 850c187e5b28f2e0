/*
 * Looks up the dialog's RecyclerView (android.R.id.list) and its three text views in the content
 * view and assigns them to the dialog's fields; unbind clears those fields again.
 */
package com.lge.media.lgsmartspeaker.playback.equalizer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lge.media.lgsmartspeaker.R;

public class EqualizerRecyclerDialog_ViewBinding implements Unbinder {
    private EqualizerRecyclerDialog target;

    public EqualizerRecyclerDialog_ViewBinding(EqualizerRecyclerDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.list, "field 'recyclerView'",
                RecyclerView.class);
        target.dolbyAtmosTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dolby_atmos_textview, "field " +
                        "'dolbyAtmosTextView'",
                TextView.class);
        target.dtsXTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dts_x_textview, "field 'dtsXTextView'",
                TextView.class);
        target.tvSoundShareTextView = butterknife.internal.Utils.findRequiredViewAsType(source,
                R.id.tv_sound_share_textview, "field 'tvSoundShareTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is nulled before the fields are cleared, so a second unbind throws
        // IllegalStateException instead of clearing twice.
        EqualizerRecyclerDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.dolbyAtmosTextView = null;
        target.dtsXTextView = null;
        target.tvSoundShareTextView = null;
    }
}
