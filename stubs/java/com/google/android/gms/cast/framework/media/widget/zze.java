// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.media.widget.zze (not served by
// any registry).
package com.google.android.gms.cast.framework.media.widget;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * Stand-in for a Google Cast framework widget helper (not served by any registry; SDK-internal
 * name): reads a SeekBar's thumb so that it can be restored later.
 */
public final class zze {
    private zze() {
    }

    public static Drawable zza(SeekBar seekBar) {
        return seekBar.getThumb();
    }
}
