// Stand-in for the Google Cast SDK's com.google.android.gms.cast.AdBreakInfo (not served by any registry).
package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK's AdBreakInfo (not served by any registry): an ad break in a
 * media item. The stand-in's receiver plays no ads, so none is ever created; callers only pass
 * lists of it on.
 */
public class AdBreakInfo {
    private AdBreakInfo() {
    }
}
