/*
 * Swaps in a media route button whose remote indicator is taken from the app's media router theme
 * and tinted. Both constructors call setButtonColor after the parent constructor, so its drawable
 * replaces the parent's indicator.
 */
package com.lge.media.lgsmartspeaker.playback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.mediarouter.R;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;

public class CustomMediaRouteButton extends MediaRouteButton{
    public CustomMediaRouteButton(Context context) {
        super(context);
        setButtonColor(context);
    }

    public CustomMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonColor(context);
    }

    private void setButtonColor(Context context){
        // Wrapping the context in the app's router theme makes the attribute lookup below resolve
        // against that theme rather than the caller's own.
        Context wrapperContext = new ContextThemeWrapper(context, com.lge.media.lgsmartspeaker.R.style.Theme_MediaRouter);
        TypedArray typedArray = wrapperContext.obtainStyledAttributes(null, R.styleable.MediaRouteButton, com.lge.media.lgsmartspeaker.R.attr.mediaRouteButtonStyle, 0);
        final Drawable remoteIndicator = typedArray.getDrawable(2);
        // The drawable is read before recycling, because a typed array must not be used after
        // recycle.
        typedArray.recycle();
        // If the style gives no drawable at that index, the button keeps its existing indicator.
        if (remoteIndicator != null) {
            // tint the remote indicator white
            DrawableCompat.setTint(remoteIndicator, -1);
            setRemoteIndicatorDrawable(remoteIndicator);
        }
    }

}
