/*
 * Extends the third-party sliding panel layout so the sliding panel is not sized into the top
 * system window inset. When the view fits system windows, a listener stores the latest insets.
 * After the normal measure, onMeasure re-measures the second child with that inset removed. It
 * then writes the resulting travel into the superclass's private mSlideRange by reflection. Until
 * insets arrive, or if the field is not found, measuring is left to the superclass.
 */
package com.lge.media.lgsmartspeaker.widget;

import android.content.Context;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {
    protected Field slideRangeField;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            // If the lookup fails, slideRangeField stays null and onMeasure skips its extra pass.
            slideRangeField = getClass().getSuperclass().getDeclaredField("mSlideRange");
            slideRangeField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Without fitsSystemWindows no listener is set, insets stays null and the base measurement
        // stands.
        if (ViewCompat.getFitsSystemWindows(this)) {
            ViewCompat.setOnApplyWindowInsetsListener(this, new InsetsListener());
        }
    }

    private WindowInsetsCompat insets = null;

    // Re-measures the sliding panel without the top inset and updates the parent's slide range.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (slideRangeField == null || insets == null) {
            return;
        }
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int maxHeight = heightSize - getPaddingTop() - getPaddingBottom();

        // Child 1 is taken as the sliding panel.
        final View slidePanel = getChildAt(1);
        final LayoutParams lp = (LayoutParams) slidePanel.getLayoutParams();
        // Example: 1920 height, no padding, a top inset of 63 gives a 1857 limit.
        final int slidePanelHeight = maxHeight - insets.getSystemWindowInsetTop();

        int childWidthSpec;
        // Width follows the usual rules; only the height limit below subtracts the inset, and a
        // fixed lp.height is used as given.
        if (lp.width == LayoutParams.WRAP_CONTENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        } else if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }

        int childHeightSpec;
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(slidePanelHeight,
                    MeasureSpec.AT_MOST);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(slidePanelHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }

        slidePanel.measure(childWidthSpec, childHeightSpec);

        try {
            // Travel is the panel's measured height minus the collapsed height: 1857 measured with
            // a 68 pixel panel height leaves 1789.
            slideRangeField.setInt(this, slidePanel.getMeasuredHeight() - getPanelHeight());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the insets unchanged and requests no layout, so a change takes effect at the next
     * measure pass.
     */
    final class InsetsListener implements android.support.v4.view.OnApplyWindowInsetsListener {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            SlidingUpPanelLayout.this.insets = insets;
            return insets;
        }
    }
}
