/*
 * Wires the fragment layout's two footer buttons to its methods: button1 calls skip and button2
 * calls next, each through a debouncing listener that drops rapid repeat clicks. unbind removes
 * both listeners and drops the view references, and it may run only once because a second call
 * throws IllegalStateException.
 */
package com.lge.media.lgsmartspeaker.setup.ble.connect;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnectSpeakerFragment_ViewBinding implements Unbinder {
    private ConnectSpeakerFragment target;

    private View skipView;

    private View nextView;

    public ConnectSpeakerFragment_ViewBinding(final ConnectSpeakerFragment target, View source) {
        this.target = target;

        View view;
        // Both ids are required, so the layout must contain button1 and button2.
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.skip();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'next'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.next();
            }
        });
    }

    @Override
    public void unbind() {
        ConnectSpeakerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        skipView.setOnClickListener(null);
        skipView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
