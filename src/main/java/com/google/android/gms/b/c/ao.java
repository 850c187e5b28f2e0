package com.google.android.gms.b.c;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch so the seek bar cannot be dragged
final class ao implements View.OnTouchListener {
    /**
     * The controller argument is ignored and no state is kept.
     */
    ao(an seekBarProgressController) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
