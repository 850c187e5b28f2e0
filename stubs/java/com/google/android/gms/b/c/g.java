// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.g (missing sibling; Cast
// is not served by any registry).
package com.google.android.gms.b.c;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): a helper object an image
 * holder (b_2) creates and keeps; nothing of it is called.
 */
final class g {
    g() {
    }
}
