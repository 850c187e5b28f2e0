/*
 * Connects the fragment to its layout: the view with id android.R.id.button1 gets a debouncing
 * click listener that calls confirm, and unbind removes that listener and drops both references.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisteredSpeakerListFragment_ViewBinding implements Unbinder {
    private RegisteredSpeakerListFragment target;

    private View confirmView;

    public RegisteredSpeakerListFragment_ViewBinding(final RegisteredSpeakerListFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    public void unbind() {
        // A second unbind call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
