/*
 * Circle target for the coach mark overlay that fills a disc with the base paint and then clears
 * its inside, leaving a ring as thick as the paint's stroke width.
 */
package com.lge.media.lgsmartspeaker.coachmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class CircleAnchor extends CoachMarkTarget {

    private int centerX;
    private int centerY;
    private final float radius;

    public CircleAnchor(Context context, int centerX, int centerY, float radius) {
        super(context);
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /**
     * Edges are the centre plus or minus the radius, truncated to int; centre 100 with radius 40.5
     * gives left 59 and right 140.
     */
    public int getLeft() {
        return (int) (centerX - radius);
    }

    public int getRight() {
        return (int) (centerX + radius);
    }

    public int getBottom() {
        return (int) (centerY + radius);
    }

    @Override
    public void draw(Canvas canvas) {

        // Clears the inside of the ring so the content below shows through
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Paint paint2 = new Paint();
        paint2.setColor(0x00FFFFFF);
        paint2.setAlpha(0x00);
        paint2.setXfermode(mode);
        paint2.setAntiAlias(true);

        if (canvas != null) {
            canvas.drawCircle(centerX, centerY, radius, paint);
            // The inner circle is smaller by the stroke width, and CLEAR erases it, so radius 50
            // with stroke 6 leaves a 6-pixel ring.
            canvas.drawCircle(centerX, centerY, radius - paint.getStrokeWidth(), paint2);
        }

    }
}
