/*
 * Seek bar that turns a press far from the thumb into one fixed-size step instead of a jump.
 * onTouchEvent compares the touch with progress; a far press sets dragging and the release calls
 * stepProgress, while near presses use normal seek bar handling. The listener is kept so
 * stepProgress can report progress and step direction.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomStepSeekBar extends AppCompatSeekBar {
    /**
     * OnStepChangeListener: notified when a step forward/backward is performed.
     *
     */
    public interface OnStepChangeListener extends OnSeekBarChangeListener {
        void onStepForward(CustomStepSeekBar seekBar);
        void onStepBackward(CustomStepSeekBar seekBar);
    }

    /**
     * A press is far when it lies more than this fraction of max from progress; with max 100,
     * farther than 10.
     */
    private static float dragThreshold = 0.1f;

    private SeekBar.OnSeekBarChangeListener changeListener;
    private boolean dragging;
    private int stepSize = 2;

    public CustomStepSeekBar(Context context) {
        super(context);
    }

    public CustomStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void stepProgress(float difference) {
        int oldProgress = getProgress();
        setProgress( difference > 0 ? (oldProgress + stepSize) : (oldProgress - stepSize) );

        if( changeListener != null ) {
            // A zero step skips the progress callback, but a step listener still hears a
            // direction.
            if( stepSize != 0 ) {
                changeListener.onProgressChanged(this, getProgress(), true);
            }

            if( changeListener instanceof OnStepChangeListener ) {
                OnStepChangeListener listener = (OnStepChangeListener) changeListener;
                if( difference > 0 )
                    listener.onStepForward(this);
                else
                    listener.onStepBackward(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int trueWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int thumbPos = (int)event.getX() - getPaddingLeft();
        // Example: width 500 after padding, touch 250 past the left padding and max 100 give scale
        // 0.5 and touchProgress 50; at progress 20, difference is 30.
        float scale = (float) thumbPos / (float) trueWidth;
        float max = getMax();
        float touchProgress = scale * max;
        float difference = touchProgress - getProgress();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Far presses are consumed without the superclass, so the thumb does not jump.
                if( Math.abs(touchProgress - getProgress()) > dragThreshold * max ) {
                    dragging = true;
                    return true;
                }
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                if( dragging || super.onTouchEvent(event) ) {
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if( dragging ) {
                    // Direction comes from the release position, so a drag ending on the thumb's
                    // other side steps the other way.
                    stepProgress(difference);
                }
                else if( !super.onTouchEvent(event) ) {
                    return false;
                }
                dragging = false;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel never steps; it only clears the flag.
                if( !dragging && !super.onTouchEvent(event) ) {
                    return false;
                }
                dragging = false;
                return true;

            default:
                return false;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        changeListener = listener;
    }

    /**
     * Sets the size by which the progress changes when a step is performed.
     */
    public void setStep(int size) {
        stepSize = size;
    }
}
