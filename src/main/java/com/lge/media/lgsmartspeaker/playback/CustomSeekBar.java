/*
 * Seek bar that drops accessibility events of the view-selected type and passes every other event
 * type to the normal handling.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Only this event type is filtered, so it never reaches accessibility services.
        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED){
            // do nothing.
        }
        else
            super.sendAccessibilityEvent(eventType);
    }
}
