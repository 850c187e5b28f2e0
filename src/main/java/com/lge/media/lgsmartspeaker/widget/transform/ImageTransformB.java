package com.lge.media.lgsmartspeaker.widget.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that dims the image for the shadow behind the album art: a half
 * transparent black is laid over the opaque pixels only, so transparent corners stay transparent.
 */
public class ImageTransformB implements Transformation {

    private static final int DIM_COLOR = 0x80000000;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(output).drawColor(DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "dim(" + Integer.toHexString(DIM_COLOR) + ")";
    }
}
