/*
 * Routes clicks on ChangeApFragment's button1 to skip() through a debouncing listener and keeps
 * the view so that unbind can detach it. unbind clears the target and throws if it is called a
 * second time.
 */
package com.lge.media.lgsmartspeaker.setup.wifi.prepare;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeApFragment_ViewBinding implements Unbinder {
    private ChangeApFragment target;

    private View skipButton;

    /**
     * button1 must exist in the layout, or binding fails.
     */
    public ChangeApFragment_ViewBinding(ChangeApFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'skip'");
        skipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeApFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        skipButton.setOnClickListener(null);
        skipButton = null;
    }
}
