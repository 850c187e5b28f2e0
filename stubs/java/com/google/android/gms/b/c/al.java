// Stand-in for the Google Cast framework's internal class com.google.android.gms.b.c.al (missing sibling;
// Cast is not served by any registry).
package com.google.android.gms.b.c;

/**
 * Stand-in for a Google Cast framework internal class (SDK-internal name, not served by any registry): the two ways of labelling
 * a stream position, as int constants (an obfuscated enum): {@link #a} relative to the media, {@link #b}
 * as wall-clock time of a live stream. {@link #a()} gives all values.
 */
final class al {
    static int a = 1;
    static int b = 2;

    private al() {
    }

    static int[] a() {
        return new int[] {a, b};
    }
}
