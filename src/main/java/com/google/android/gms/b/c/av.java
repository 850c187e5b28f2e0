/*
 * Base for position-text controllers; subclasses format milliseconds, and an on-by-default flag is
 * read by a() and set by a(boolean).
 */
package com.google.android.gms.b.c;

import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public abstract class av extends UIController {
    private boolean a = true;

    protected av() {
    }

    public abstract void a(long millis);

    public boolean a() {
        return this.a;
    }

    public void a(boolean enabled) {
        this.a = enabled;
    }
}
