/*
 * ButterKnife binding whose constructor looks up the retry row and status text for
 * RegisteredSpeakerListFragment and routes clicks on button1 and button2 to its retry and confirm
 * methods. unbind undoes all of this and may run only once.
 */
package com.lge.media.lgsmartspeaker.setup.ble.register;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lge.media.lgsmartspeaker.R;

public class RegisteredSpeakerListFragment_ViewBinding implements Unbinder {
    private RegisteredSpeakerListFragment target;

    private View retryView;
    private View confirmView;

    public RegisteredSpeakerListFragment_ViewBinding(final RegisteredSpeakerListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // so the layout must contain both views.
        target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'retryLayout'", LinearLayout.class);
        target.connectedTextView = Utils.findRequiredViewAsType(source, R.id.connected_text, "field 'connectedTextView'", TextView.class);
        view = Utils.findRequiredView(source, android.R.id.button1, "method 'retry'");
        retryView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a fast double tap calls retry once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.retry();
            }
        });
        view = Utils.findRequiredView(source, android.R.id.button2, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.confirm();
            }
        });
    }

    @Override
    public void unbind() {
        RegisteredSpeakerListFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared");
        this.target = null;

        target.retryLayout = null;
        target.connectedTextView = null;

        // Both click listeners are removed, so the buttons no longer reach the fragment.
        retryView.setOnClickListener(null);
        retryView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
