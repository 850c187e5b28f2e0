// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.f (missing sibling; Cast
// is not served by any registry).
package com.google.android.gms.b.c;

import android.graphics.Bitmap;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): receives the bitmap an
 * image load (d) produced, null when it failed.
 */
interface f {
    void a(Bitmap bitmap);
}
