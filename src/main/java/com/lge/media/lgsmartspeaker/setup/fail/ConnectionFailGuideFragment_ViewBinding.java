/*
 * Wires ConnectionFailGuideFragment to its layout for ButterKnife.bind. It fills failImageView and
 * routes four buttons to the fragment: button1 to skip(), button2 to next(), button3 to
 * gotoManualSetup() and setup_info_button to guide(). Every lookup is required, so the layout must
 * hold all these IDs even when onCreateView later hides button3.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ConnectionFailGuideFragment_ViewBinding implements Unbinder {

    private ConnectionFailGuideFragment target;

    private View skipButton;
    private View nextButton;
    private View manualSetupButton;
    private View guideButton;


    public ConnectionFailGuideFragment_ViewBinding(final ConnectionFailGuideFragment target, View source) {
        this.target = target;

        target.failImageView = Utils.findRequiredViewAsType(source, R.id.fail_imageview, "field 'failImageView'", ImageView.class);

        skipButton = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");

        skipButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.skip();
            }
        });

        nextButton = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");

        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.next();
            }
        });

        manualSetupButton = Utils.findRequiredView(source, android.R.id.button3, "method 'gotoManualSetup'");

        // The listener stays attached while onCreateView keeps button3 hidden; a view that is GONE
        // takes no clicks.
        manualSetupButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoManualSetup();
            }
        });

        guideButton = Utils.findRequiredView(source, R.id.setup_info_button, "method 'guide'");

        // Debouncing drops repeated clicks that come before it resets, so a fast double tap starts
        // the guide activity once.
        guideButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.guide();
            }
        });
    }

    /**
     * Nothing is cleared here, so the fragment keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
