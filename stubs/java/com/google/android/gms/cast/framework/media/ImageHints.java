// Stand-in for the Google Cast SDK's com.google.android.gms.cast.framework.media.ImageHints (not served by
// any registry).
package com.google.android.gms.cast.framework.media;

/**
 * Stand-in for the Google Cast framework's ImageHints (not served by any registry): the kind and
 * pixel size of an image a UI wants.
 */
public class ImageHints {
    private final int type;
    private final int widthInPixels;
    private final int heightInPixels;

    public ImageHints(int type, int widthInPixels, int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }

    public int getType() {
        return type;
    }

    public int getWidthInPixels() {
        return widthInPixels;
    }

    public int getHeightInPixels() {
        return heightInPixels;
    }
}
