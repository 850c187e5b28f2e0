/*
 * Base for shapes drawn on the coach mark overlay; the constructor builds one anti-aliased paint
 * from the colour and stroke-width resources, and subclasses draw with it.
 */
package com.lge.media.lgsmartspeaker.coachmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.lge.media.lgsmartspeaker.R;

public abstract class CoachMarkTarget {
    /**
     * Package-private so subclasses here can draw with it; CircleAnchor also reads its stroke
     * width to size the ring's hole.
     */
    Paint paint;

    CoachMarkTarget(Context context) {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.coach_mark_color1));
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.coach_mark_stroke_width));
        paint.setAntiAlias(true);
    }

    public abstract void draw(Canvas canvas);
}
