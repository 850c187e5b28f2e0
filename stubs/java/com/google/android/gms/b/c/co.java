// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.co (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): number helpers.
 */
final class co {
    private co() {
    }

    /** The value clamped to [lo, hi]. */
    static int a(int value, int lo, int hi) {
        if (value < lo) {
            return lo;
        }
        return value > hi ? hi : value;
    }
}
