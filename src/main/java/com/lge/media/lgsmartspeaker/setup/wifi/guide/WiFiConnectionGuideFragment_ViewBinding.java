/*
 * Connects WiFiConnectionGuideFragment to its inflated layout. The constructor looks up four views
 * by id and stores them in the fragment's fields, then routes clicks on button1 to next() through
 * a debouncing listener that drops rapid repeat clicks. unbind reverses all of this. Every lookup
 * is required, so a layout that lacks one of the ids fails at bind time.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class WiFiConnectionGuideFragment_ViewBinding implements Unbinder {
    private WiFiConnectionGuideFragment target;

    /**
     * The button is kept only so that unbind can detach its listener.
     */
    private View nextButton;

    public WiFiConnectionGuideFragment_ViewBinding(WiFiConnectionGuideFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
        target.wifiAnimation = Utils.findRequiredViewAsType(source, R.id.connection_guide_animation, "field 'wifiAnimation'", ImageView.class);
        target.dimView = Utils.findRequiredView(source, R.id.dim_view, "field 'dimView'");
        // turningOnTextView is the platform text1 view, not an app-specific id.
        target.turningOnTextView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'turningOnTextView'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'next'");
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        WiFiConnectionGuideFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressLayout = null;
        target.wifiAnimation = null;
        target.dimView = null;
        target.turningOnTextView = null;

        nextButton.setOnClickListener(null);
        nextButton = null;
    }
}
