// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.bm (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

import android.os.Looper;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): base of a game manager
 * request: a pending result that the request's reply callback (b) completes. a() sends it.
 */
public abstract class bm extends BasePendingResult<Result> {
    dh b;

    public bm(be gameManager) {
        super(Looper.getMainLooper());
    }

    public abstract void a();
}
