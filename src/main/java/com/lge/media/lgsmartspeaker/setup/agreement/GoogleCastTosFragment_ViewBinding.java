/*
 * Connects the fragment's accept button (button1) to agree. findRequiredView fails if the layout
 * lacks button1, and the debouncing listener drops a rapid second tap so agree does not run twice
 * in a row.
 */
package com.lge.media.lgsmartspeaker.setup.agreement;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GoogleCastTosFragment_ViewBinding implements Unbinder {
    private GoogleCastTosFragment target;

    private View agreeButton;

    public GoogleCastTosFragment_ViewBinding(final GoogleCastTosFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'agree'");
        agreeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.agree();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the fragment reference is cleared here, and the click listener stays on the button.
        this.target = null;
    }
}
