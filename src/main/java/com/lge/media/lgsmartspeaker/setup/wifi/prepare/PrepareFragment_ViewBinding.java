/*
 * Connects PrepareFragment to its layout. It stores the prepare_animation ImageView in the
 * fragment and routes button1 to skip(), button2 to next() and setup_info_button to guide(), each
 * through a debouncing listener that drops rapid repeat clicks. All three views are kept so that
 * unbind can detach their listeners.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.prepare;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class PrepareFragment_ViewBinding implements Unbinder {
    private PrepareFragment target;

    private View skipButton;
    private View nextButton;
    private View guideButton;

    public PrepareFragment_ViewBinding(PrepareFragment target, View source) {
        this.target = target;

        // The lookup is required, so a layout without prepare_animation fails at bind time.
        target.prepareAnimation = Utils.findRequiredViewAsType(source, R.id.prepare_animation, "field 'prepareAnimation'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
        skipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.setup_info_button, "method 'guide'");
        guideButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.guide();
            }
        });
    }

    @Override
    public void unbind() {
        PrepareFragment target = this.target;
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the field leaves the fragment holding no reference to the old view after
        // unbind.
        target.prepareAnimation = null;

        skipButton.setOnClickListener(null);
        skipButton = null;
        nextButton.setOnClickListener(null);
        nextButton = null;
        guideButton.setOnClickListener(null);
        guideButton = null;
    }
}
