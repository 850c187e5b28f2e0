// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.c (missing sibling; Cast
// is not served by any registry).
package com.google.android.gms.b.c;

import android.graphics.Bitmap;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): listener of an image
 * holder (b_2), told each bitmap it loaded.
 */
public interface c {
    void zza(Bitmap bitmap);
}
