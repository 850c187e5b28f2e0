/*
 * Wires ChangeApGuideFragment to its layout for ButterKnife.bind. It fills the progressLayout and
 * dimView fields, sends clicks on button1, labelled cancel, to skip(), and sends clicks on button2
 * to next(). Utils.findRequiredView fails if any of these IDs is missing from the inflated view.
 */
package com.lge.media.lgsmartspeaker.setup.fail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class ChangeApGuideFragment_ViewBinding implements Unbinder {

    private ChangeApGuideFragment target;

    private View skipButton;
    private View nextButton;


    public ChangeApGuideFragment_ViewBinding(final ChangeApGuideFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'progressLayout'", LinearLayout.class);
        target.dimView = Utils.findRequiredView(source, R.id.dim_view, "field 'dimView'");

        skipButton = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");

        // The debouncing listener drops repeated clicks that come before it resets, so a fast
        // double tap runs skip() once.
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
    }

    /**
     * Nothing is cleared here, so the fragment keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
